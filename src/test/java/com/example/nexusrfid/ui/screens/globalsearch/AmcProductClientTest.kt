/*
 * Tests the product lookup client against a local HTTP server bound to the loopback address on a
 * free port. The server answers every request with one fixed status and body, and records each raw
 * query. Each test calls reply before building the client on baseUrl. It then checks the Result
 * that search returns: either its failure message or the items it keeps. The server is stopped
 * after every test.
 */
package com.example.nexusrfid.ui.screens.globalsearch

import com.example.nexusrfid.data.amc.AmcProductClient
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AmcProductClientTest {
    /**
     * Port 0 lets the system pick any free port, and a backlog of 0 means the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val requests = mutableListOf<String>()
    /**
     * A getter, so the URL uses the port the server actually bound.
     */
    private val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    /** Replies with the given status and body to every request, recording its query. */
    private fun reply(status: Int, body: String) {
        // The context "/" matches every path, so the client's exact path does not matter here.
        server.createContext("/") { exchange ->
            requests += exchange.requestURI.rawQuery.orEmpty()
            val bytes = body.toByteArray()
            // A length of -1 sends headers with no body, so the exchange is only closed. A
            // non-empty body is declared with its exact byte count and then written.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun errorReplyShowsTheServerMessageOrTheStatus() {
        // The "error" field of the JSON reply becomes the failure message as it stands.
        reply(401, """{"error":"Sessao expirada. Entre novamente."}""")
        assertEquals(
            "Sessao expirada. Entre novamente.",
            AmcProductClient(baseUrl).search("10.01", "token").exceptionOrNull()?.message
        )
        // Exactly one request went out, and its whole query is the reference as q; the token does
        // not appear in it.
        assertEquals("q=10.01", requests.single())
    }

    @Test
    fun errorReplyWithoutBodyReportsTheStatus() {
        // With no body to read, the message falls back to one naming the status code.
        reply(503, "")
        assertEquals(
            "Falha na consulta AMC (503).",
            AmcProductClient(baseUrl).search("401122", "token").exceptionOrNull()?.message
        )
    }

    @Test
    fun blankReferenceOrTokenIsRefusedBeforeAnyRequest() {
        reply(200, """{"products":[]}""")
        val client = AmcProductClient(baseUrl)
        // A reference of only spaces counts as blank. The empty token is refused with the session
        // message, and the empty request list shows that neither call reached the server.
        assertEquals("Informe uma referencia ou reduzido.", client.search("  ", "token").exceptionOrNull()?.message)
        assertEquals("Sessao expirada. Entre novamente.", client.search("401122", "").exceptionOrNull()?.message)
        assertTrue(requests.isEmpty())
    }

    @Test
    fun productsWithoutReducedCodeOrReferenceAreDropped() {
        // Of three entries only the first survives. The second has an empty reducedCode and the
        // third is not an object. The kept item's blank name becomes "Produto AMC", and its
        // collection is "V26 - Verao", built from code and description.
        reply(
            200,
            """{"products":[
                {"reducedCode":"401122","reference":"10.01.0231-0","name":" ","colorDescription":"Branco",
                 "frontImageUrl":"http://img/f.jpg","backImageUrl":"","collectionCode":"V26","collectionDescription":"Verao"},
                {"reducedCode":"","reference":"10.01.0231-0","name":"Sem reduzido"},
                "not an object"
            ]}"""
        )
        val items = AmcProductClient(baseUrl).search("401122", "token").getOrThrow()
        assertEquals(1, items.size)
        assertEquals("Produto AMC", items[0].name)
        assertEquals("401122", items[0].reducedCode)
        assertEquals("V26 - Verao", items[0].collection)
    }
}
