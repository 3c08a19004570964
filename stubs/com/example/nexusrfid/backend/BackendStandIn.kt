// Stand-in for the app's backend, which is not part of this repository: the Supabase-style auth
// and tables that data/supabase/SupabaseClient.kt calls (sign-in, operator profile, departments,
// products, inventories with their locks, read batches) and the portal's AMC product search that
// data/amc/AmcProductClient.kt calls. One small HTTP server on 127.0.0.1, seeded from
// stubs/backend-seed.json (or the file named by -Dnexusrfid.backendSeed); it issues tokens at
// sign-in and checks them on every other call; writes are kept in memory while it runs. Product
// photos are served, as a public storage bucket, from the backend-storage folder beside the seed.
package com.example.nexusrfid.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class BackendStandIn private constructor(seed: JSONObject, private val storageDir: File) {
    private lateinit var server: HttpServer
    private val users: List<JSONObject> = seed.getJSONArray("users").objects()
    private val departments = seed.getJSONArray("departments")
    private val products: List<JSONObject> = seed.getJSONArray("products").objects()
    private val inventories = LinkedHashMap<String, JSONObject>()
    private val reads = mutableListOf<JSONObject>()
    private val tokens = ConcurrentHashMap<String, JSONObject>()

    init {
        seed.getJSONArray("inventories").objects().forEach { inventories[it.getString("id")] = it }
    }

    var port: Int = 0
        private set
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun stop() {
        server.stop(0)
    }

    /** Serves again on the same port after stop(), with the tokens and writes it had: a backend back from an outage. */
    fun restart() {
        listen(port)
    }

    private fun listen(wanted: Int) {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        port = server.address.port
    }

    /** The stored inventory row, as the app last wrote it. */
    fun inventory(id: String): JSONObject? = synchronized(this) { inventories[id]?.let { JSONObject(it.toString()) } }

    /** The reads uploaded for one inventory, in arrival order. */
    fun readsOf(inventoryId: String): List<JSONObject> = synchronized(this) {
        reads.filter { it.optString("inventoryId") == inventoryId }
    }

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestMethod == "GET" && exchange.requestURI.path.startsWith(StoragePath)) {
            serveStorage(exchange)
            return
        }
        val (status, reply) = try {
            synchronized(this) { route(exchange) }
        } catch (error: Exception) {
            400 to JSONObject().put("error", "Requisicao invalida: ${error.message}")
        }
        val bytes = reply.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Pair<Int, Any> {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val query = parseQuery(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }

        if (method == "POST" && path == "/auth/v1/token") return signIn(JSONObject(body.ifBlank { "{}" }))

        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val user = token?.let { tokens[it] }
            ?: return 401 to JSONObject().put("error", "Sessao expirada. Entre novamente.")

        return when {
            method == "GET" && path == "/rest/v1/operator_profiles" -> {
                // PostgREST style filter user_id=eq.<id>; a user sees only their own profile.
                val wanted = query["user_id"]?.removePrefix("eq.")
                val rows = JSONArray()
                if (wanted == null || wanted == user.getString("id")) rows.put(user.getJSONObject("profile"))
                200 to rows
            }
            method == "GET" && path == "/rest/v1/departments" -> 200 to departments
            method == "GET" && path == "/rest/v1/products" -> 200 to JSONArray(products.map(::withPhotoUrls))
            method == "GET" && path == "/rest/v1/inventories" -> 200 to JSONArray(inventories.values.toList())
            method == "POST" && path == "/rest/v1/inventories" -> {
                val row = JSONObject(body)
                val id = row.getString("id")
                // Upsert: fields sent replace the stored ones, others stay.
                val stored = inventories[id] ?: JSONObject()
                row.keys().forEach { key -> stored.put(key, row.get(key)) }
                inventories[id] = stored
                201 to stored
            }
            method == "POST" && path == "/rest/v1/rpc/open_inventory" -> 200 to JSONObject().put("result", open(JSONObject(body)))
            method == "POST" && path == "/rest/v1/rpc/release_inventory" -> {
                val request = JSONObject(body)
                val row = inventories[request.getString("inventoryId")]
                if (row != null && row.optString("lockOwner") == request.getString("lockOwner")) {
                    row.put("lockOwner", JSONObject.NULL)
                    if (row.optString("status") == "InUse") row.put("status", "Open")
                }
                200 to JSONObject()
            }
            method == "POST" && path == "/rest/v1/inventory_reads" -> {
                val batch = JSONObject(body)
                val inventoryId = batch.getString("inventoryId")
                if (inventories[inventoryId] == null) {
                    404 to JSONObject().put("error", "Inventario nao encontrado.")
                } else {
                    batch.getJSONArray("reads").objects().forEach { read ->
                        reads += read.put("inventoryId", inventoryId)
                            .put("readerAddress", batch.opt("readerAddress"))
                            .put("readerModel", batch.opt("readerModel"))
                            .put("readerName", batch.opt("readerName"))
                    }
                    201 to JSONObject().put("stored", batch.getJSONArray("reads").length())
                }
            }
            method == "GET" && path == "/api/amc/produtos" -> 200 to JSONObject().put("products", JSONArray(searchProducts(query["q"].orEmpty()).map(::withPhotoUrls)))
            else -> 404 to JSONObject().put("error", "Rota nao encontrada: $method $path")
        }
    }

    private fun signIn(request: JSONObject): Pair<Int, Any> {
        val user = users.firstOrNull {
            it.getString("username") == request.optString("username") &&
                it.getString("password") == request.optString("password")
        } ?: return 400 to JSONObject().put("error", "Usuario ou senha invalidos.")
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return 200 to JSONObject()
            .put("access_token", token)
            .put("refresh_token", UUID.randomUUID().toString())
            .put("expires_in", 3600)
            .put(
                "user",
                JSONObject()
                    .put("id", user.getString("id"))
                    .put("username", user.getString("username"))
                    .put("email", user.optString("email")),
            )
    }

    /** A file of the public bucket, or 404. */
    private fun serveStorage(exchange: HttpExchange) {
        val name = exchange.requestURI.path.removePrefix(StoragePath)
        val file = File(storageDir, name)
        exchange.requestBody.close()
        if (name.contains("..") || !file.isFile) {
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
            return
        }
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, file.length())
        exchange.responseBody.use { it.write(file.readBytes()) }
    }

    /** Photo paths in the seed are on this server; they go out as full URLs. */
    private fun withPhotoUrls(product: JSONObject): JSONObject {
        val copy = JSONObject(product.toString())
        listOf("imageCorUrl", "frontImageUrl", "backImageUrl").forEach { key ->
            val value = copy.optString(key)
            if (value.startsWith("/")) copy.put(key, baseUrl + value)
        }
        return copy
    }

    /** One lock owner per inventory; the same owner may open it again. */
    private fun open(request: JSONObject): String {
        val row = inventories[request.getString("inventoryId")] ?: return "NotFound"
        val owner = request.getString("lockOwner")
        if (row.optString("status") == "Closed") return "Closed"
        val current = if (row.isNull("lockOwner")) "" else row.optString("lockOwner")
        if (current.isNotBlank() && current != owner) return "InUseByAnotherReader"
        row.put("lockOwner", owner)
        row.put("status", "InUse")
        return "Opened"
    }

    /** Matches the reference (with or without its dots and dash), the reduced code, the EAN or the name. */
    private fun searchProducts(query: String): List<JSONObject> {
        val q = query.trim()
        if (q.isBlank()) return emptyList()
        val compact = q.replace(".", "").replace("-", "")
        return products.filter { product ->
            product.optString("reference").replace(".", "").replace("-", "") == compact ||
                product.optString("reducedCode") == q ||
                product.optString("ean") == q ||
                product.optString("name").contains(q, ignoreCase = true)
        }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split("&").filter { it.isNotBlank() }.associate { part ->
            val key = part.substringBefore("=")
            key to URLDecoder.decode(part.substringAfter("=", ""), "UTF-8")
        }

    companion object {
        fun start(
            port: Int = 0,
            seedFile: File = File(System.getProperty("nexusrfid.backendSeed") ?: "stubs/backend-seed.json"),
        ): BackendStandIn {
            val standIn = BackendStandIn(
                JSONTokener(seedFile.readText()).nextValue() as JSONObject,
                File(seedFile.absoluteFile.parentFile, "backend-storage"),
            )
            standIn.listen(port)
            return standIn
        }

        private const val StoragePath = "/storage/v1/object/public/"

        private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }
    }
}
