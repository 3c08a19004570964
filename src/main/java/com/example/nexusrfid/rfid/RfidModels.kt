/*
 * Extension checks on CollectorModel that tell which models are homologation entries and which
 * support the tag locator.
 */
package com.example.nexusrfid.rfid

/**
 * Compares the enum constant name, so renaming a constant drops it from this check; the set is
 * rebuilt on each call.
 */
fun CollectorModel.isHomologation(): Boolean = this.name in setOf(
    "HONEYWELL_IH21",
    "HONEYWELL_IP30",
    "ACURA",
    "BAT",
    "BAT_R9016",
    "DOTR_R900",
    "EMBISPHERE",
    "IDENTIX_C4000",
    "MARKANTI_AUTOID9",
    "IMPINJ_ONLINE",
    "REST_READER"
)

/**
 * Only C72, R6 and MC339U return true.
 */
fun CollectorModel.isLocatorSupported(): Boolean = this == CollectorModel.C72 || this == CollectorModel.R6 || this == CollectorModel.MC339U
