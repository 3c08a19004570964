/*
 * Checks rules inside NexusRfidAppState without the UI. applyCloudCatalog merges remote products
 * and departments into state. The signed-in operator limits which departments are kept.
 * deviceOrder sorts device lists. BackendRule starts a backend for each test and empties
 * MockDataSource's products. newState builds a new state from the application context and the
 * database's search DAO.
 */
package com.example.nexusrfid.ui.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nexusrfid.data.local.AppDatabase
import com.example.nexusrfid.data.mock.DepartmentListItem
import com.example.nexusrfid.data.mock.MockDataSource
import com.example.nexusrfid.data.mock.ProductListItem
import com.example.nexusrfid.data.supabase.SupabaseDepartment
import com.example.nexusrfid.data.sync.Produto
import com.example.nexusrfid.rfid.RfidDevice
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NexusRfidAppStateRulesTest {
    @get:Rule
    val backendRule = BackendRule()

    private fun newState(): NexusRfidAppState {
        val context = ApplicationProvider.getApplicationContext<Context>()
        return NexusRfidAppState(context, AppDatabase.getDatabase(context).searchDao())
    }

    @Test
    fun cloudCatalogCodesBecomeTenCharactersAndTakeTheRichData() {
        // The local product whose referencia matches a remote code supplies the richer fields:
        // color, color code, images and collection.
        MockDataSource.replaceProducts(
            listOf(
                Produto(
                    tagCode = "E200001",
                    name = "Camiseta",
                    referencia = "12.345-6",
                    cor = "Azul",
                    codigoCor = "002",
                    colecao = "V26",
                    imageUrls = listOf("http://img/1.jpg"),
                ),
            ),
        )
        val state = newState()
        state.applyCloudCatalog(
            listOf(
                ProductListItem(name = "Camiseta", code = "12.345-6", colorCode = "999"),
                ProductListItem(name = "Calca", code = "1234567890123", colorName = "Preto"),
            ),
            emptyList(),
        )
        val (short, long) = state.products
        // The digits of 12.345-6, 123456, are right-padded with zeros to 1234560000. 1234567890123
        // keeps its last ten digits, 4567890123.
        assertEquals("1234560000", short.code)
        assertEquals("Azul", short.colorName)
        assertEquals("002", short.colorCode)
        assertEquals(listOf("http://img/1.jpg"), short.imageUrls)
        assertEquals("V26", short.collection)
        assertEquals("4567890123", long.code)
        assertEquals("Preto", long.colorName)
        // With no local match, collection is empty and the remote colorName Preto stays.
        assertEquals("", long.collection)

        // An empty remote list keeps what is there.
        state.applyCloudCatalog(emptyList(), emptyList())
        assertEquals(2, state.products.size)
    }

    @Test
    fun departmentsAreLimitedToTheOperatorsAndDeduplicated() {
        val state = newState()
        // login returns null when sign-in succeeds.
        assertNull(runBlocking { state.login("operador", "nexus123") })
        state.applyCloudCatalog(
            emptyList(),
            listOf(
                SupabaseDepartment("dep-expedicao", "Expedicao"),
                SupabaseDepartment("dep-estoque", "Estoque"),
                SupabaseDepartment("dep-loja", "  LOJA   centro "),
                SupabaseDepartment("dep-estoque", "ESTOQUE"),
                SupabaseDepartment("dep-loja", "   "),
            ),
        )
        // Expedicao is outside the operator's departments and is dropped. Each id keeps its first
        // name, so dep-estoque stays Estoque. The dep-loja name has its spaces collapsed and each
        // word capitalised, and its blank duplicate is ignored.
        assertEquals(
            listOf(DepartmentListItem("dep-estoque", "Estoque"), DepartmentListItem("dep-loja", "Loja Centro")),
            state.departments.toList(),
        )
        // The operator's default department is selected.
        assertEquals("Loja Centro", state.selectedDepartmentName)
    }

    @Test
    fun devicesSortBySignalThenBondedThenNameThenAddress() {
        val strongest = RfidDevice("zeta", "00:03", rssi = -40)
        val bondedBeta = RfidDevice("Beta", "00:02", isPaired = true, rssi = -60)
        val bondedAlfa = RfidDevice("Alfa", "00:05", isPaired = true, rssi = -60)
        val alfaHigh = RfidDevice("alfa", "00:01", rssi = -60)
        val alfaLow = RfidDevice("alfa", "00:00", rssi = -60)
        val noSignal = RfidDevice("", "00:00")
        // Stronger rssi comes first. At equal signal, bonded devices come next, then by name, then
        // by address ascending, so 00:00 comes before 00:01. The device with no rssi ends last.
        val sorted = listOf(noSignal, alfaHigh, bondedBeta, strongest, alfaLow, bondedAlfa).sortedWith(deviceOrder)
        assertEquals(listOf(strongest, bondedAlfa, bondedBeta, alfaLow, alfaHigh, noSignal), sorted)
    }
}
