/*
 * Stand-in for the app's backend server, which cannot be had. A small HTTP server on this machine
 * that answers the POST paths of data/ApiService.kt with the {"code", "msg", "body"} envelope, from
 * an in-memory store seeded at start from the data files in seed/ (one per area; "@today" and
 * "@today-N" in them stand for today's date and N days before; "@seed/NAME" for the URL of the
 * picture seed/files/NAME). Each area of the app adds its paths in a file of its own beside this
 * one; ROUTE_FILES below lists them.
 */
package standin.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** A business error: the code and message go into the envelope. */
class ApiError(val code: Int, message: String) : Exception(message)

/** One request as a route sees it. */
class Call(val store: Store, val query: JsonObject, val session: JsonObject?, val files: List<Upload>, val baseUrl: String) {
    /** The signed-in session; routes that need one call this. */
    val user: JsonObject get() = session ?: throw ApiError(SIGN_IN_EXPIRED, "登录已过期，请重新登录")

    fun str(key: String): String = query.get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""

    fun need(key: String, message: String): String = str(key).ifEmpty { throw ApiError(1, message) }
}

class Upload(val name: String, val contentType: String, val bytes: ByteArray)

typealias Route = (Call) -> Any?

const val SIGN_IN_EXPIRED = 1001

class StandInServer(private val seed: File, port: Int = 0) {
    private val gson = GsonBuilder().serializeNulls().create()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val routes = HashMap<String, Pair<Boolean, Route>>()
    private val pages = HashMap<String, (String, String) -> String>()
    lateinit var store: Store
        private set

    /** Requests received so far, and those not yet answered. */
    val received = AtomicInteger()
    val inFlight = AtomicInteger()

    val url: String get() = "http://localhost:${http.address.port}/"

    init {
        reset()
        ROUTE_FILES.forEach { it(this) }
        http.createContext("/") { exchange ->
            received.incrementAndGet()
            inFlight.incrementAndGet()
            try {
                synchronized(this) { handle(exchange) }
            } finally {
                inFlight.decrementAndGet()
            }
        }
        http.executor = Executors.newFixedThreadPool(4)
    }

    /** Loads the seed again: every earlier write is gone. */
    fun reset() = synchronized(this) {
        val data = JsonObject()
        seed.listFiles { f -> f.name.endsWith(".json") }!!.sorted().forEach { file ->
            val text = Regex("@today(-\\d+)?").replace(file.readText(Charsets.UTF_8)) {
                LocalDate.now().minusDays(it.groupValues[1].ifEmpty { "0" }.toLong().let(Math::abs)).toString()
            }.replace("@seed/", url + "files/seed/")
            JsonParser.parseString(text).asJsonObject.entrySet().forEach { (table, rows) ->
                if (data.has(table)) data.getAsJsonArray(table).addAll(rows.asJsonArray) else data.add(table, rows)
            }
        }
        store = Store(data)
    }

    /** A POST path that needs a signed-in session (open = true: it does not). */
    fun route(path: String, open: Boolean = false, handler: Route) {
        routes[path] = open to handler
    }

    /** A GET page under prefix: handler(rest of the path, base URL) gives its HTML. */
    fun page(prefix: String, handler: (String, String) -> String) {
        pages[prefix] = handler
    }

    fun start(): StandInServer {
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val baseUrl = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "localhost") + "/"
        try {
            if (exchange.requestMethod == "GET") {
                serveGet(exchange, path, baseUrl)
                return
            }
            val route = routes[path] ?: return send(exchange, 404, "text/plain", "no route $path".toByteArray())
            val call = parse(exchange, baseUrl)
            if (!route.first && call.session == null) throw ApiError(SIGN_IN_EXPIRED, "登录已过期，请重新登录")
            val body = route.second(call)
            reply(exchange, 0, "ok", if (body is JsonElement) body else gson.toJsonTree(body ?: JsonObject()))
        } catch (e: ApiError) {
            reply(exchange, e.code, e.message ?: "", JsonNull.INSTANCE)
        } catch (e: Exception) {
            e.printStackTrace()
            reply(exchange, 500, "服务器错误：$e", JsonNull.INSTANCE)
        }
    }

    private fun serveGet(exchange: HttpExchange, path: String, baseUrl: String) {
        if (path.startsWith("/files/")) {
            val id = path.removePrefix("/files/")
            val file = store.file(id) ?: seedFile(id)
                ?: return send(exchange, 404, "text/plain", "no file".toByteArray())
            return send(exchange, 200, file.contentType, file.bytes)
        }
        val prefix = pages.keys.firstOrNull { path.startsWith(it) }
            ?: return send(exchange, 404, "text/plain", "no page $path".toByteArray())
        send(exchange, 200, "text/html; charset=utf-8", pages[prefix]!!(path.removePrefix(prefix), baseUrl).toByteArray())
    }

    /** A seeded picture: files/seed/<name> is seed/files/<name>. */
    private fun seedFile(id: String): Upload? {
        val file = File(seed, "files/" + id.removePrefix("seed/"))
        if (!id.startsWith("seed/") || !file.isFile) return null
        return Upload(file.name, "image/" + file.extension.replace("jpg", "jpeg"), file.readBytes())
    }

    private fun parse(exchange: HttpExchange, baseUrl: String): Call {
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val bytes = exchange.requestBody.readBytes()
        if (type.startsWith("multipart/form-data")) {
            val form = Multipart.parse(type, bytes)
            val query = JsonObject()
            form.fields.forEach { (k, v) -> query.addProperty(k, v) }
            return Call(store, query, store.session(query.get("token")?.asString, query.get("uid")?.asString), form.files, baseUrl)
        }
        val json = JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject
        val global = json.getAsJsonObject("global") ?: JsonObject()
        val session = store.session(global.get("token")?.asString, global.get("uid")?.asString)
        return Call(store, json.getAsJsonObject("query") ?: JsonObject(), session, emptyList(), baseUrl)
    }

    private fun reply(exchange: HttpExchange, code: Int, msg: String, body: JsonElement) {
        val envelope = JsonObject()
        envelope.addProperty("code", code)
        envelope.addProperty("msg", msg)
        envelope.add("body", body)
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).toByteArray())
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Each area's routes. */
        val ROUTE_FILES: List<(StandInServer) -> Unit> = listOf(::signInRoutes, ::accountRoutes, ::campusRoutes, ::addressRoutes,
            ::checkInRoutes, ::leaveRoutes, ::medicineRoutes, ::messageRoutes, ::videoRoutes, ::courseRoutes,
            ::homeworkRoutes, ::contentRoutes, ::pageRoutes, ::growthRoutes, ::statisticsRoutes)

        /** Starts the server: [port, default 8089] [seed folder, default stubs/server/seed]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: 8089
            val seed = File(args.getOrNull(1) ?: "stubs/server/seed")
            val server = StandInServer(seed, port).start()
            println("stand-in server listening at ${server.url}")
        }
    }
}
