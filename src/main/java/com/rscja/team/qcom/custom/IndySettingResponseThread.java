package com.rscja.team.qcom.custom;

/**
 * Its class object is the lock QcomUHFTamperAPI.getInstance takes.
 */
class IndySettingResponseThread {
}
