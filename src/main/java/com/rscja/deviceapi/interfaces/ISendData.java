/*
 * Sends raw byte packets, either one-way or waiting up to a timeout for a reply.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.team.qcom.Packet.PacketExchange;

public interface ISendData {
    boolean send(byte[] packet);

    PacketExchange.Result sendAndReceive(byte[] packet, int timeout);
}
