/*
 * Queries the portal's AMC product endpoint with a bearer token and maps the JSON reply to
 * ProductListItem values. search checks its input, opens one GET connection and reads the body
 * from the success or error stream. Any throwable, including validation, network and JSON errors,
 * is returned as Result.failure instead of being thrown. Every item starts Pending with an empty
 * EPC.
 */
package com.example.nexusrfid.data.amc

import com.example.nexusrfid.data.mock.ProductListItem
import com.example.nexusrfid.data.mock.ProductTargetState
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

class AmcProductClient(
    private val portalBaseUrl: String = "https://portal.example",
) {
    /**
     * Does blocking network I/O, so on Android it has to run off the main thread.
     */
    fun search(query: String, accessToken: String): Result<List<ProductListItem>> {
        // Declared outside try so the finally block can disconnect it even when a later step
        // throws.
        var connection: HttpURLConnection? = null
        return try {
            // The require messages are user-facing and reach the caller as Result.failure through
            // the catch below.
            require(query.isNotBlank()) { "Informe uma referencia ou reduzido." }
            require(accessToken.isNotBlank()) { "Sessao expirada. Entre novamente." }

            // The query is trimmed, then form-encoded; for example, " AB 12 " is sent as q=AB+12.
            val encodedQuery = URLEncoder.encode(query.trim(), Charsets.UTF_8.name())
            connection = (URL("$portalBaseUrl/api/amc/produtos?q=$encodedQuery").openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 15_000
                readTimeout = 45_000
                setRequestProperty("Authorization", "Bearer $accessToken")
                setRequestProperty("Accept", "application/json")
            }

            val status = connection.responseCode
            // A missing error stream or an empty body becomes "{}" so that JSONObject parsing does
            // not throw on it.
            val payload = (if (status in 200..299) connection.inputStream else connection.errorStream)
                ?.bufferedReader()
                ?.use { it.readText() }
                .orEmpty()
                .ifBlank { "{}" }
            val json = JSONObject(payload)

            // A non-2xx reply uses the server's error field as the message, else a generic message
            // that includes the status, such as 401.
            if (status !in 200..299) {
                throw IllegalStateException(json.optString("error").ifBlank { "Falha na consulta AMC ($status)." })
            }

            val products = json.optJSONArray("products")
            val items = buildList {
                if (products != null) {
                    for (index in 0 until products.length()) {
                        // Entries that are not objects are skipped instead of failing the whole
                        // list.
                        val item = products.optJSONObject(index) ?: continue
                        val reducedCode = item.optString("reducedCode").trim()
                        val reference = item.optString("reference").trim()
                        // Rows missing either the reduced code or the reference are dropped
                        // without an error.
                        if (reducedCode.isNotBlank() && reference.isNotBlank()) {
                            // Blank image URLs are filtered out. Collection code 01 with
                            // description Basic gives "01 - Basic", and the code alone gives "01".
                            add(
                                ProductListItem(
                                    name = item.optString("name").trim().ifBlank { "Produto AMC" },
                                    code = reference,
                                    reducedCode = reducedCode,
                                    ean = item.optString("ean").trim(),
                                    epc = "",
                                    targetState = ProductTargetState.Pending,
                                    colorCode = item.optString("colorCode").trim(),
                                    colorName = item.optString("colorDescription").trim(),
                                    size = item.optString("size").trim(),
                                    colorImageUrl = item.optString("imageCorUrl").trim(),
                                    imageUrls = listOf(
                                        item.optString("frontImageUrl").trim(),
                                        item.optString("backImageUrl").trim(),
                                    ).filter { it.isNotBlank() },
                                    collection = listOf(
                                        item.optString("collectionCode").trim(),
                                        item.optString("collectionDescription").trim(),
                                    ).filter { it.isNotBlank() }.joinToString(" - "),
                                ),
                            )
                        }
                    }
                }
            }

            Result.success(items)
        } catch (error: Throwable) {
            Result.failure(error)
        } finally {
            // Runs on both the success and the failure path, after the body has been read.
            connection?.disconnect()
        }
    }
}
