package com.example.nexusrfid.data.mock

import com.example.nexusrfid.data.sync.Produto
import com.example.nexusrfid.rfid.RfidDevice
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Local product data the app keeps beside the cloud catalog: the tagged products (which the
 * simulator reads and the tag dossier looks up), their rich data by reference, and the drawer.
 */
object MockDataSource {
    /**
     * Replaced as a whole by [replaceProducts]; readers on other threads see either list.
     */
    val products: MutableList<Produto> = CopyOnWriteArrayList()

    fun replaceProducts(items: List<Produto>) {
        products.clear()
        products.addAll(items)
    }

    /**
     * Rich data for a compact reference (no "." or "-"); blank fields when no product has it.
     */
    fun getRichInfoForRef(ref: String): RichProductInfo {
        // Stored refs are compacted but ref is compared as given, so the caller passes it
        // compacted: "12.345-6" matches only "123456". The first match wins.
        val product = products.firstOrNull { compactRef(it.referencia) == ref }
            ?: return RichProductInfo()
        return RichProductInfo(
            colorCode = product.codigoCor,
            colorName = product.cor,
            colorImageUrl = product.colorImageUrl,
            imageUrls = product.imageUrls,
            collection = product.colecao,
        )
    }

    /**
     * Trim runs last, so spaces inside the reference stay.
     */
    private fun compactRef(value: String): String =
        value.replace(".", "").replace("-", "").trim()

    /**
     * Routes with a screen, plus "login", which the drawer draws last as the log-out action.
     */
    val drawerItems: List<DrawerMenuItem> = listOf(
        DrawerMenuItem(route = "global_search", label = "Buscar"),
        DrawerMenuItem(route = "inventory", label = "Inventários"),
        DrawerMenuItem(route = "settings", label = "Ajustes"),
        DrawerMenuItem(route = "login", label = "Sair"),
    )

    const val appVersion: String = "v1.0.0"

    /** Values the settings preview shows. */
    val settingsPreviewState = SettingsPreviewState(
        statusMessage = "Conectado a R6 Demo",
        connectedDevice = RfidDevice(name = "R6 Demo", address = "00:11:22:33:44:55", isPaired = true, rssi = -48),
        soundEnabled = true,
        isSearchingDevices = false,
    )

    /** Devices the settings preview lists. */
    val r6PreviewDevices: List<RfidDevice> = listOf(
        RfidDevice(name = "R6 Demo", address = "00:11:22:33:44:55", isPaired = true, rssi = -48),
        RfidDevice(name = "UHF Reader", address = "00:11:22:33:44:66", isPaired = false, rssi = -67),
    )
}

/**
 * A product's rich data: colour, photos and collection.
 */
data class RichProductInfo(
    val colorCode: String = "",
    val colorName: String = "",
    val colorImageUrl: String = "",
    val imageUrls: List<String> = emptyList(),
    val collection: String = "",
)

data class SettingsPreviewState(
    val statusMessage: String,
    val connectedDevice: RfidDevice?,
    val soundEnabled: Boolean,
    val isSearchingDevices: Boolean,
)
