package com.rscja.team.qcom.socket;

/**
 * Connection keeping of a reader session (see UhfUartUR4Manage_qcom.setCheckConnectState).
 */
public class SocketManageUR4 {

    /**
     * Asked by the session's read thread when the line has been silent: an inventorying reader is
     * kept, an idle one is sent heartBeatData().
     */
    public interface CheckConnectState {
        boolean isInventorying();

        /**
         * Only asked for when isInventorying() returns false.
         */
        byte[] heartBeatData();
    }
}
