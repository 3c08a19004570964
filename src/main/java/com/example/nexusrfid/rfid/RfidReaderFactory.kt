package com.example.nexusrfid.rfid

import android.content.Context
import com.example.nexusrfid.rfid.bluebird.BluebirdRfrReader
import com.example.nexusrfid.rfid.c72.ChainwayAutoReader
import com.example.nexusrfid.rfid.simulator.SimulatorReader
import com.example.nexusrfid.rfid.urovo.UrovoInternalReader
import com.example.nexusrfid.rfid.zebra.ZebraInternalReader

/**
 * The reader of each collector model; null for the models that have no reader class (R6 and the
 * homologation models).
 */
fun createRfidReader(model: CollectorModel, context: Context): RfidReader? = when (model) {
    // Every call builds a fresh reader on the given context; nothing here is cached, so each
    // caller releases the reader it got.
    CollectorModel.SIMULADOR -> SimulatorReader(context)
    CollectorModel.BLUEBIRD -> BluebirdRfrReader(context)
    CollectorModel.C72 -> ChainwayAutoReader(context)
    CollectorModel.MC339U -> ZebraInternalReader(context)
    CollectorModel.UROVO -> UrovoInternalReader(context)
    else -> null
}
