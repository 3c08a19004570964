/*
 * Lists the collector models the app can pick, each with the label shown for it. Entries whose
 * label ends in HOMOLOGACAO are the ones that isHomologation in RfidModels matches, but it matches
 * them by constant name.
 */
package com.example.nexusrfid.rfid

enum class CollectorModel(val label: String) {
    C72("C72"),
    R6("R6"),
    /**
     * The label differs from the constant name, and checks such as isHomologation compare the
     * constant name, not this label.
     */
    MC339U("MC33xxR"),
    UROVO("Urovo DT50"),
    BLUEBIRD("Bluebird RFR900/RFR901"),
    // Modelos de homologacao declarados.
    HONEYWELL_IH21("Honeywell IH21 - HOMOLOGACAO"),
    HONEYWELL_IP30("Honeywell IP30 - HOMOLOGACAO"),
    ACURA("Acura/TSL - HOMOLOGACAO"),
    BAT("BAT - HOMOLOGACAO"),
    BAT_R9016("BAT R9016 - HOMOLOGACAO"),
    DOTR_R900("DOTR R900 - HOMOLOGACAO"),
    EMBISPHERE("Embisphere - HOMOLOGACAO"),
    IDENTIX_C4000("Identix C4000 - HOMOLOGACAO"),
    MARKANTI_AUTOID9("Markanti AutoID9 - HOMOLOGACAO"),
    IMPINJ_ONLINE("Impinj Online - HOMOLOGACAO"),
    REST_READER("REST Reader - HOMOLOGACAO"),
    /**
     * The simulator has no HOMOLOGACAO suffix and is absent from the isHomologation set, so
     * requiredPermissions returns nothing for it.
     */
    SIMULADOR("Simulador RFID")
}
