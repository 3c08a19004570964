/*
 * Wraps the backend's sign-in and table calls in blocking methods that each build a JSON body or
 * query path, pass it to request() and map the parsed reply onto the app's types. signIn produces
 * the SupabaseSession that every other method takes back, so it has to succeed first; the
 * session's access token then goes out as a Bearer header. request() owns the HTTP connection and
 * the timeouts, and it turns every transport, status or parse failure inside it into a
 * SupabaseException. The private JSON helpers at the end read optional, null and blank fields the
 * same way for all the fetchers.
 */
package com.example.nexusrfid.data.supabase

import com.example.nexusrfid.data.inventory.InventoryAccessResult
import com.example.nexusrfid.data.inventory.InventoryOperationType
import com.example.nexusrfid.data.inventory.InventoryRecord
import com.example.nexusrfid.data.inventory.InventoryStatus
import com.example.nexusrfid.data.mock.ProductListItem
import com.example.nexusrfid.data.mock.ProductTargetState
import com.example.nexusrfid.ui.app.PendingInventoryReadBatch
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Sign-in (auth) and the tables the app reads and writes (rest). Every call blocks, so callers run
 * it off the main thread; every failure is a SupabaseException whose message is shown to the user.
 */
class SupabaseClient(
    private val baseUrl: String,
) {
    /**
     * Posts the credentials with no session, so no Authorization header is sent; access_token must
     * be in the reply, while the refresh token, email and expiry may be missing.
     */
    fun signIn(username: String, password: String): SupabaseSession {
        val body = JSONObject()
            .put("username", username)
            .put("password", password)
        val json = request("POST", "/auth/v1/token?grant_type=password", null, body).asObject()
        // A reply with no user object still gives a session: the id becomes empty, and the
        // username falls back to the one that was typed.
        val user = json.optJSONObject("user") ?: JSONObject()
        // expires_in is in seconds; a reply without it gives a session with no known expiry.
        val expiresIn = json.optLong("expires_in", 0L)
        // Worked example: expires_in 3600 read at time T gives T + 3,600,000 ms; zero or a
        // negative value also leaves the expiry null.
        return SupabaseSession(
            accessToken = json.getString("access_token"),
            refreshToken = json.optStringOrNull("refresh_token"),
            userId = user.optString("id"),
            username = user.optString("username").ifBlank { username },
            email = user.optStringOrNull("email"),
            expiresAtMillis = if (expiresIn > 0) System.currentTimeMillis() + expiresIn * 1000 else null,
        )
    }

    /**
     * Looks up the signed-in user's profile with an eq filter on user_id. Only the first row is
     * used, and no row at all is an error, not an empty context.
     */
    fun fetchOperatorContext(session: SupabaseSession): OperatorContext {
        // The id is URL-encoded so that characters such as & or = in it cannot split or change the
        // query string.
        val rows = request("GET", "/rest/v1/operator_profiles?user_id=eq.${encode(session.userId)}", session, null).asArray()
        val row = rows.optJSONObject(0) ?: throw SupabaseException("Perfil do operador nao encontrado.")
        // isNull is checked first for the reader power and the sound flag, because optInt and
        // optBoolean would turn a missing or null field into 0 or false. isActive defaults to true
        // and showAdvancedRfid to false when absent. Both id lists become sets, so duplicates and
        // blank entries are dropped.
        return OperatorContext(
            operatorId = row.optString("operatorId"),
            fullName = row.optString("fullName"),
            departmentId = row.optStringOrNull("departmentId"),
            role = row.optString("role"),
            isActive = row.optBoolean("isActive", true),
            permissions = row.optJSONArray("permissions").toStringList().toSet(),
            allowedDepartmentIds = row.optJSONArray("allowedDepartmentIds").toStringList().toSet(),
            defaultDepartmentId = row.optStringOrNull("defaultDepartmentId"),
            defaultReaderModel = row.optStringOrNull("defaultReaderModel"),
            defaultReaderPower = if (row.isNull("defaultReaderPower")) null else row.optInt("defaultReaderPower"),
            soundEnabled = if (row.isNull("soundEnabled")) null else row.optBoolean("soundEnabled"),
            defaultInitialRoute = row.optStringOrNull("defaultInitialRoute"),
            showAdvancedRfid = row.optBoolean("showAdvancedRfid", false),
            theme = row.optStringOrNull("theme"),
        )
    }

    /**
     * Maps every object row to a department; objects() skips array elements that are not objects,
     * and a missing id or name becomes an empty string.
     */
    fun fetchDepartments(session: SupabaseSession): List<SupabaseDepartment> {
        val rows = request("GET", "/rest/v1/departments", session, null).asArray()
        return rows.objects().map { row ->
            SupabaseDepartment(id = row.optString("id"), name = row.optString("name"))
        }
    }

    /**
     * The reference check runs on the untrimmed value, but isNotBlank also rejects a reference of
     * only whitespace, so every kept product has a non-empty trimmed code. Image URLs keep front
     * before back and drop blanks. The collection joins code and description with " - ": "V24" and
     * "Summer" give "V24 - Summer", one alone gives just that one, and neither gives an empty
     * string.
     */
    fun fetchProducts(session: SupabaseSession): List<ProductListItem> {
        val rows = request("GET", "/rest/v1/products", session, null).asArray()
        // Same fields as the AMC search; rows without a reference are left out.
        return rows.objects()
            .filter { it.optString("reference").isNotBlank() }
            .map { row ->
                ProductListItem(
                    name = row.optString("name").trim(),
                    code = row.optString("reference").trim(),
                    reducedCode = row.optString("reducedCode").trim(),
                    ean = row.optString("ean").trim(),
                    epc = row.optString("epc").trim(),
                    targetState = ProductTargetState.Pending,
                    colorCode = row.optString("colorCode").trim(),
                    colorName = row.optString("colorDescription").trim(),
                    size = row.optString("size").trim(),
                    colorImageUrl = row.optString("imageCorUrl").trim(),
                    imageUrls = listOf(
                        row.optString("frontImageUrl").trim(),
                        row.optString("backImageUrl").trim(),
                    ).filter { it.isNotBlank() },
                    collection = listOf(
                        row.optString("collectionCode").trim(),
                        row.optString("collectionDescription").trim(),
                    ).filter { it.isNotBlank() }.joinToString(" - "),
                )
            }
    }

    /**
     * Every row becomes a record. A field the row lacks falls back to an empty string, 0 for
     * updatedAtMillis, an empty tag list, false for readerPowerFixed and "Inventário" for the type
     * label.
     */
    fun fetchInventories(session: SupabaseSession): List<InventoryRecord> {
        val rows = request("GET", "/rest/v1/inventories", session, null).asArray()
        return rows.objects().map { row ->
            val status = row.optString("status")
            // The server's lockOwner column is kept as lockedBySession. readerPower is read only
            // when present and non-null, so a missing power is null, not 0.
            InventoryRecord(
                id = row.optString("id"),
                publicId = row.optString("publicId"),
                department = row.optString("department"),
                name = row.optString("name"),
                responsible = row.optString("responsible"),
                scheduledDate = row.optString("scheduledDate"),
                updatedAtMillis = row.optLong("updatedAtMillis"),
                // The status is stored by its name; anything unknown reads as Open.
                status = InventoryStatus.entries.firstOrNull { it.name.equals(status, ignoreCase = true) }
                    ?: InventoryStatus.Open,
                tags = row.optJSONArray("tags").toStringList(),
                tagsLidas = row.optJSONArray("tagsLidas").toStringList(),
                operationType = InventoryOperationType.fromRemote(row.optStringOrNull("operationType")),
                typeLabel = row.optString("typeLabel").ifBlank { "Inventário" },
                notes = row.optStringOrNull("notes"),
                lockedBySession = row.optStringOrNull("lockOwner"),
                readerPower = if (row.isNull("readerPower")) null else row.optInt("readerPower"),
                readerPowerFixed = row.optBoolean("readerPowerFixed", false),
            )
        }
    }

    /**
     * Writes every field as one row, including the full tags and tagsLidas lists. Nullable fields
     * go out as JSON null, because putting a Kotlin null into a JSONObject removes the key
     * instead.
     */
    fun upsertInventory(session: SupabaseSession, payload: InventorySyncPayload) {
        val body = JSONObject()
            .put("id", payload.id)
            .put("publicId", payload.publicId)
            .put("department", payload.department)
            .put("name", payload.name)
            .put("responsible", payload.responsible)
            .put("scheduledDate", payload.scheduledDate)
            .put("status", payload.status)
            .put("operationType", payload.operationType)
            .put("typeLabel", payload.typeLabel)
            .put("notes", payload.notes ?: JSONObject.NULL)
            .put("lockOwner", payload.lockOwner ?: JSONObject.NULL)
            .put("updatedAtMillis", payload.updatedAtMillis)
            .put("tags", JSONArray(payload.tags))
            .put("tagsLidas", JSONArray(payload.tagsLidas))
            .put("readerPower", payload.readerPower ?: JSONObject.NULL)
            .put("readerPowerFixed", payload.readerPowerFixed)
        // The reply is ignored. Because the call has a body, request() also sends the
        // merge-duplicates Prefer header, which asks the server to merge into an existing row with
        // the same key rather than reject it.
        request("POST", "/rest/v1/inventories", session, body)
    }

    /**
     * Asks the server to open the inventory for this lock owner and returns its verdict.
     */
    fun openInventory(session: SupabaseSession, inventoryId: String, lockOwner: String): InventoryAccessResult {
        val body = JSONObject().put("inventoryId", inventoryId).put("lockOwner", lockOwner)
        val json = request("POST", "/rest/v1/rpc/open_inventory", session, body).asObject()
        val result = json.optString("result")
        // The result must equal an InventoryAccessResult name exactly, case included, unlike the
        // inventory status; a missing or unknown result throws instead of being given a default.
        return InventoryAccessResult.entries.firstOrNull { it.name == result }
            ?: throw SupabaseException("Resposta invalida ao abrir o inventario.")
    }

    /**
     * Only failure matters here: the reply is discarded, but an error reply still throws.
     */
    fun releaseInventory(session: SupabaseSession, inventoryId: String, lockOwner: String) {
        val body = JSONObject().put("inventoryId", inventoryId).put("lockOwner", lockOwner)
        request("POST", "/rest/v1/rpc/release_inventory", session, body)
    }

    /**
     * Sends the whole batch in one request. Each read, with its duplicate flag, ignored reason and
     * own timestamp, becomes one object under the batch's inventory and reader fields.
     */
    internal fun uploadReads(session: SupabaseSession, batch: PendingInventoryReadBatch) {
        val reads = JSONArray()
        batch.reads.forEach { read ->
            reads.put(
                JSONObject()
                    .put("epc", read.epc)
                    .put("rawEpc", read.rawEpc ?: JSONObject.NULL)
                    .put("rssi", read.rssi ?: JSONObject.NULL)
                    .put("isDuplicate", read.isDuplicate)
                    .put("ignoredReason", read.ignoredReason ?: JSONObject.NULL)
                    .put("readAtMillis", read.readAtMillis),
            )
        }
        val body = JSONObject()
            .put("inventoryId", batch.inventoryId)
            .put("readerAddress", batch.readerAddress ?: JSONObject.NULL)
            .put("readerModel", batch.readerModel ?: JSONObject.NULL)
            .put("readerName", batch.readerName ?: JSONObject.NULL)
            .put("reads", reads)
        request("POST", "/rest/v1/inventory_reads", session, body)
    }

    /**
     * Sends one request and returns the parsed reply (a JSONObject or a JSONArray). A server that
     * can't be reached and a non-2xx reply both become a SupabaseException.
     */
    private fun request(method: String, path: String, session: SupabaseSession?, body: JSONObject?): Any {
        // Declared outside the try so that the finally block can disconnect even when opening the
        // connection or writing the body fails.
        var connection: HttpURLConnection? = null
        try {
            connection = (URL("$baseUrl$path").openConnection() as HttpURLConnection).apply {
                requestMethod = method
                // 15 s to connect and 45 s to read; a timeout is an IOException, so it is reported
                // as the server being unavailable.
                connectTimeout = 15_000
                readTimeout = 45_000
                setRequestProperty("Accept", "application/json")
                if (session != null) {
                    // signIn is the only call that passes no session, so it is the only call sent
                    // without a Bearer token.
                    setRequestProperty("Authorization", "Bearer ${session.accessToken}")
                }
                if (body != null) {
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    // Every call with a body carries this Prefer header, including the reads
                    // upload and the RPC calls, not just the inventory upsert.
                    setRequestProperty("Prefer", "resolution=merge-duplicates")
                }
            }
            if (body != null) {
                // The body is written and closed before responseCode is read; reading responseCode
                // is what sends the request and waits for the status.
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            // Error replies carry their body on errorStream; a blank body parses as "{}".
            val payload = (if (status in 200..299) connection.inputStream else connection.errorStream)
                ?.bufferedReader()
                ?.use { it.readText() }
                .orEmpty()
                .ifBlank { "{}" }
            // An error body is parsed too, so that its error field can become the message; a body
            // that cannot be parsed throws here.
            val json = JSONTokener(payload).nextValue()
            if (status !in 200..299) {
                // Example: a 500 with an empty body parses as {} with no error field, giving
                // "Falha na comunicacao com o servidor (500)."; a body whose error field is "x"
                // gives just "x".
                val error = (json as? JSONObject)?.optString("error").orEmpty()
                throw SupabaseException(error.ifBlank { "Falha na comunicacao com o servidor ($status)." })
            }
            return json
        } catch (error: SupabaseException) {
            // Caught first and rethrown unchanged, so the message built above is not replaced by
            // the generic one from the Exception branch.
            throw error
        } catch (error: IOException) {
            // Covers a missing connection, timeouts and stream errors.
            throw SupabaseException("Servidor indisponivel. Verifique a conexao.")
        } catch (error: Exception) {
            // Anything else, such as a JSONException from parsing, means the reply could not be
            // read.
            throw SupabaseException("Resposta invalida do servidor.")
        } finally {
            // Runs on success and on every failure; connection is still null if building the URL
            // failed.
            connection?.disconnect()
        }
    }

    /** A reply of the other JSON kind is as invalid as an unreadable one. */
    private fun Any.asArray(): JSONArray = this as? JSONArray ?: throw SupabaseException("Resposta invalida do servidor.")

    private fun Any.asObject(): JSONObject = this as? JSONObject ?: throw SupabaseException("Resposta invalida do servidor.")

    private fun encode(value: String): String = URLEncoder.encode(value, Charsets.UTF_8.name())

    /**
     * An absent field, JSON null and a blank value all become null, so callers cannot tell the
     * three apart.
     */
    private fun JSONObject.optStringOrNull(name: String): String? =
        if (isNull(name)) null else optString(name).ifBlank { null }

    /**
     * A missing array gives an empty list. Elements are read with optString, so non-string values
     * become their text, and blank ones are dropped.
     */
    private fun JSONArray?.toStringList(): List<String> =
        if (this == null) emptyList() else (0 until length()).map { optString(it) }.filter { it.isNotBlank() }

    /**
     * Elements that are not objects are skipped, so they don't fail the whole reply.
     */
    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }
}
