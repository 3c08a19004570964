package com.example.nexusrfid.rfid.simulator

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.example.nexusrfid.data.mock.MockDataSource
import com.example.nexusrfid.rfid.RfidConnectionState
import com.example.nexusrfid.rfid.RfidDevice
import com.example.nexusrfid.rfid.RfidReader
import com.example.nexusrfid.rfid.RfidTagRead
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.random.Random

/**
 * Simulador local que emula a aproximação de tags RFID.
 * Gera leituras a partir dos produtos do MockDataSource, com RSSI subindo de -85 até -40 dBm
 * e depois caindo novamente.
 */
class SimulatorReader(private val context: Context) : RfidReader {

    /**
     * Fixed identity, so every scan "finds" the same device and any address passed to connect is
     * accepted.
     */
    private val device = RfidDevice("SIMULADOR RFID", "SIMULATOR:LOCAL")
    /**
     * All callbacks run on the main thread, so the simulation state below is only touched from
     * there and needs no locking.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Thread-safe queue, so readAvailableTags can drain it from a thread other than the main
     * looper.
     */
    private val pendingTagsQueue = ConcurrentLinkedQueue<RfidTagRead>()
    
    private var isInventoryRunning = false
    private var isConnected = false
    private var isScanning = false
    
    private var simulationRunnable: Runnable? = null
    
    // Controles para a simulação de aproximação física
    private var currentSimulatedTag: String? = null
    private var currentRssi = -85
    /**
     * Step is applied before each read, so the first read of a tag is already -85 plus the step.
     */
    private var rssiStep = 5 // Incremento (fica negativo ao afastar)
    private var readCountForCurrentTag = 0
    private var statusListener: ((RfidConnectionState, RfidDevice?) -> Unit)? = null

    override fun setStatusListener(listener: (RfidConnectionState, RfidDevice?) -> Unit) {
        statusListener = listener
        // Reports the current state right away, so a late subscriber does not wait for the next
        // change.
        listener.invoke(
            if (isConnected) RfidConnectionState.Connected else RfidConnectionState.Idle,
            if (isConnected) device else null
        )
    }

    override fun startScan(onDeviceFound: (RfidDevice) -> Unit) {
        isScanning = true
        statusListener?.invoke(RfidConnectionState.Scanning, null)
        // Mimics discovery latency; a stopScan within the second suppresses the callback through
        // the isScanning check.
        handler.postDelayed({
            if (isScanning) {
                onDeviceFound(device)
            }
        }, 1000)
    }

    override fun stopScan() {
        isScanning = false
        statusListener?.invoke(
            if (isConnected) RfidConnectionState.Connected else RfidConnectionState.Idle,
            if (isConnected) device else null
        )
    }

    override fun connect(address: String) {
        isConnected = true
        statusListener?.invoke(RfidConnectionState.Connected, device)
    }

    override fun disconnect() {
        isConnected = false
        stopInventory()
        statusListener?.invoke(RfidConnectionState.Disconnected, null)
    }

    override fun setPower(power: Int): Boolean = true

    /**
     * O simulador não aplica filtros; os recebe apenas para cumprir o contrato.
     */
    override fun setSearchFilters(filters: List<String>) {
    }

    override fun startInventory(): Boolean {
        // Inventory requires a prior connect, matching the real reader's contract.
        if (!isConnected) return false
        isInventoryRunning = true
        // Drops reads left from a previous run, so callers only see tags from this session.
        pendingTagsQueue.clear()
        startSimulationLoop()
        return true
    }

    override fun stopInventory(): Boolean {
        isInventoryRunning = false
        stopSimulationLoop()
        return true
    }

    override fun readAvailableTags(): List<RfidTagRead> {
        val list = mutableListOf<RfidTagRead>()
        // Drains everything queued so far; each read is returned exactly once.
        while (pendingTagsQueue.isNotEmpty()) {
            pendingTagsQueue.poll()?.let { list.add(it) }
        }
        return list
    }

    override fun release() {
        disconnect()
    }

    private fun startSimulationLoop() {
        // Cancels any running loop first, so repeated starts never post two runnables in parallel.
        stopSimulationLoop()
        
        // Puxa os itens cadastrados com tags válidas (não vazias)
        val mockProducts = MockDataSource.products.filter { it.tagCode.isNotBlank() }
        // With no tagged products there is nothing to emit, and inventory reports success while
        // producing no reads.
        if (mockProducts.isEmpty()) {
            Log.w("SimulatorReader", "Nenhum produto cadastrado no MockDataSource para simulação.")
            return
        }

        simulationRunnable = object : Runnable {
            override fun run() {
                // A runnable already posted when inventory stops ends here instead of rescheduling
                // itself.
                if (!isInventoryRunning) return

                // 1. Escolhe uma etiqueta aleatória sendo aproximada
                if (currentSimulatedTag == null) {
                    val randomProduct = mockProducts[Random.nextInt(mockProducts.size)]
                    currentSimulatedTag = randomProduct.tagCode
                    currentRssi = -85 // Começa longe
                    // The step is 3 to 6 dBm, since the upper bound is exclusive.
                    rssiStep = Random.nextInt(3, 7) // Velocidade de aproximação aleatória
                    readCountForCurrentTag = 0
                    Log.d("SimulatorReader", "Simulando aproximação da tag ${randomProduct.name} (EPC: ${randomProduct.tagCode})")
                }

                // 2. Atualiza o RSSI (aproxima e depois afasta)
                currentRssi += rssiStep
                // Clamps to -40 and reverses direction. With step 5, reads go -80, -75, ... -40
                // (9th read), then -45, -50, -55, at which point the 12-read cap frees the tag.
                if (currentRssi >= -40) {
                    // Atingiu o pico de proximidade, começa a afastar
                    currentRssi = -40
                    rssiStep = -rssiStep
                } else if (currentRssi <= -90) {
                    // Foi muito longe, libera a simulação da tag atual para sortear outra
                    currentSimulatedTag = null
                }

                // 3. Dispara a leitura da tag com o RSSI atual
                if (currentSimulatedTag != null) {
                    val simulatedRead = RfidTagRead(
                        epc = currentSimulatedTag!!,
                        rssi = currentRssi,
                        rawRssiString = "$currentRssi dBm"
                    )
                    pendingTagsQueue.add(simulatedRead)
                    readCountForCurrentTag++

                    // Após 12 leituras, libera a tag para variar o teste
                    if (readCountForCurrentTag >= 12) {
                        // With any step of 3 to 6, this cap is reached before the signal falls
                        // back to -90, so tags rotate every 12 reads.
                        currentSimulatedTag = null
                    }
                }

                // 4. Agenda o próximo passo da simulação (200ms - 400ms)
                val delay = Random.nextLong(200, 400)
                // Reschedules itself; the delay falls between 200 and 399 ms because the upper
                // bound is exclusive.
                handler.postDelayed(this, delay)
            }
        }
        handler.post(simulationRunnable!!)
    }

    private fun stopSimulationLoop() {
        simulationRunnable?.let { handler.removeCallbacks(it) }
        simulationRunnable = null
        // Forces a fresh tag and RSSI ramp on the next start.
        currentSimulatedTag = null
    }
}
