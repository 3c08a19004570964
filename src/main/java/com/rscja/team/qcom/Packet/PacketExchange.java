package com.rscja.team.qcom.Packet;

/**
 * A packet sent to a device and the answer it got (ISendData.sendAndReceive).
 */
public class PacketExchange {

    /**
     * The answer to one sent packet.
     */
    public static class Result {
    }
}
