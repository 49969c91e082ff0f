// Stand-in for the game SDK's server, which is not in this repository: a plain HTTP server on
// 127.0.0.1 that answers the plug-in's form-encoded POSTs in the server's envelope, computing each
// answer from what it is sent, for one player at a time. start() points "sdk.server" at it.
package com.ky.gamesdk.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/** [playedSeconds] is the player's summed play before this run. */
class SdkServer(@Volatile var playedSeconds: Int = 0) {

    private val mServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val mGameConfig: JsonObject = SdkServer::class.java.getResourceAsStream("/game_config.json")!!
        .reader(Charsets.UTF_8).use { JsonParser().parse(it).asJsonObject }

    @Volatile
    var verified = false
        private set

    /** Paths of the requests received, in order. */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    val url: String
        get() = "http://127.0.0.1:${mServer.address.port}/"

    fun start(): SdkServer {
        mServer.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        mServer.start()
        System.setProperty("sdk.server", url)
        return this
    }

    fun stop() = mServer.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        requests += path
        val form = exchange.requestBody.reader(Charsets.UTF_8).readText().split('&')
            .filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val reply = when (path) {
            "Auth/game_config_a2318" ->
                if (form["appId"] == mGameConfig["appId"].asString) envelope(0, "ok", mGameConfig["config"])
                else envelope(1001, "应用不存在")
            "Personal/certify" -> certify(form["name"].orEmpty(), form["card"].orEmpty())
            "Health/healthV3" -> {
                playedSeconds += form["duration"]?.toIntOrNull() ?: 0
                envelope(if (verified) 0 else 1504, "ok", mapOf("sum_duration" to playedSeconds))
            }
            "Health/gameDuration" -> {
                playedSeconds += form["duration"]?.toIntOrNull() ?: 0
                envelope(0, "ok")
            }
            // Nobody gets past a trial check here.
            "Personal/hangout_8m" -> envelope(0, "ok", mapOf("status" to 0))
            else -> null
        }
        val bytes = (reply ?: "not found").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun certify(name: String, card: String): String {
        if (name.isBlank()) return envelope(1101, "姓名不能为空")
        val birth = try {
            LocalDate.parse(card.take(14).drop(6), DateTimeFormatter.BASIC_ISO_DATE)
        } catch (e: DateTimeParseException) {
            return envelope(1102, "身份证号码有误")
        }
        verified = true
        return envelope(0, "认证成功", mapOf("age" to Period.between(birth, LocalDate.now()).years))
    }

    private fun envelope(result: Int, error: String, data: Any? = null): String =
        Gson().toJson(mapOf("result" to result, "error" to error, "data" to data))
}
