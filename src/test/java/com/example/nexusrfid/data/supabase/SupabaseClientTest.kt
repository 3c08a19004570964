/*
 * Runs SupabaseClient against a BackendStandIn started fresh before each test and stopped after
 * it. The tests cover sign-in with the operator profile and catalog reads, the exact messages for
 * a wrong password, a token the server never issued and an unreachable server, and the inventory
 * lock outcomes per reader.
 */
package com.example.nexusrfid.data.supabase

import com.example.nexusrfid.backend.BackendStandIn
import com.example.nexusrfid.data.inventory.InventoryAccessResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SupabaseClientTest {
    private lateinit var backend: BackendStandIn
    private lateinit var client: SupabaseClient

    @Before
    fun start() {
        backend = BackendStandIn.start()
        client = SupabaseClient(backend.baseUrl)
    }

    @After
    fun stop() {
        backend.stop()
    }

    @Test
    fun signInLoadsProfileAndCatalog() {
        // The returned session's access token is what every later fetch passes back to the server.
        val session = client.signIn("operador", "nexus123")
        assertEquals("operador", session.username)
        assertTrue(session.accessToken.isNotBlank())

        val operator = client.fetchOperatorContext(session)
        assertEquals("dep-loja", operator.defaultDepartmentId)
        assertEquals(setOf("dep-loja", "dep-estoque"), operator.allowedDepartmentIds)
        // The operator's default reader power comes from the profile as an integer, 25 for this
        // account.
        assertEquals(25, operator.defaultReaderPower)

        assertEquals(listOf("Loja", "Estoque", "Expedicao"), client.fetchDepartments(session).map { it.name })
        val product = client.fetchProducts(session).first()
        assertEquals("10.01.0231-0", product.code)
        assertEquals("Branco", product.colorName)
        assertEquals("V26 - Verao 2026", product.collection)
    }

    @Test
    fun wrongPasswordShowsTheServerMessage() {
        // The message is compared word for word, so changing either the server text or the
        // client's mapping breaks this test.
        val error = assertThrows(SupabaseException::class.java) { client.signIn("operador", "errada") }
        assertEquals("Usuario ou senha invalidos.", error.message)
    }

    @Test
    fun tokenNotIssuedByTheServerIsRefused() {
        // Built by hand rather than returned by signIn, so the server rejects its token and the
        // client reports an expired session.
        val forged = SupabaseSession(accessToken = "forjado", refreshToken = null, userId = "x", username = "operador")
        val error = assertThrows(SupabaseException::class.java) { client.fetchInventories(forged) }
        assertEquals("Sessao expirada. Entre novamente.", error.message)
    }

    @Test
    fun lockOutcomesForOwnerOtherReaderClosedAndMissing() {
        val session = client.signIn("operador", "nexus123")
        assertEquals(InventoryAccessResult.Opened, client.openInventory(session, "inv-0001", "reader-a"))
        // Opening again with the same reader still succeeds: the holder of the lock can reopen.
        assertEquals(InventoryAccessResult.Opened, client.openInventory(session, "inv-0001", "reader-a"))
        // A different reader is refused while reader-a holds the lock.
        assertEquals(InventoryAccessResult.InUseByAnotherReader, client.openInventory(session, "inv-0001", "reader-b"))
        client.releaseInventory(session, "inv-0001", "reader-a")
        // Releasing frees the lock, so reader-b can now take it.
        assertEquals(InventoryAccessResult.Opened, client.openInventory(session, "inv-0001", "reader-b"))
        // inv-0003 exists but is closed, and inv-9999 does not exist, each giving its own result.
        assertEquals(InventoryAccessResult.Closed, client.openInventory(session, "inv-0003", "reader-a"))
        assertEquals(InventoryAccessResult.NotFound, client.openInventory(session, "inv-9999", "reader-a"))
    }

    @Test
    fun unreachableServerGivesTheConnectionMessage() {
        val port = backend.port
        backend.stop()
        val error = assertThrows(SupabaseException::class.java) {
            SupabaseClient("http://127.0.0.1:$port").signIn("operador", "nexus123")
        }
        assertEquals("Servidor indisponivel. Verifique a conexao.", error.message)
        backend = BackendStandIn.start(port)
    }
}
