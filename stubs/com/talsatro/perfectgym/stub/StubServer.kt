// Stands in for the gym's server, which this machine cannot reach: a small HTTP server on a free
// local port that serves the data of stub-data.json (see StubGym for its rules). Member calls need
// `Authorization: Bearer <token>` of a member in the file; without one they get 401.
package com.talsatro.perfectgym.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

class StubServer private constructor(private val server: HttpServer) {

    /** The base URL of the API, ending in "/". */
    val url: String = "http://127.0.0.1:${server.address.port}/"

    /** The gym's data; read it, or change it through the methods below, while the server runs. */
    val gym: StubGym = StubGym(gson.fromJson(loadData().replace(SERVER_PLACEHOLDER, url), StubData::class.java))

    fun stop() = server.stop(0)

    /** Adds a class; its id is the seed's, or the next free one when the seed has none. */
    fun addClass(seed: StubClassSeed): Long = synchronized(gym) { gym.addClass(seed).id }

    fun changeClass(id: Long, change: StubClass.() -> Unit) = synchronized(gym) { gym.changeClass(id, change) }

    fun deleteClass(id: Long) = synchronized(gym) { gym.deleteClass(id) }

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            val path = exchange.requestURI.path.trim('/').split('/')
            if (exchange.requestMethod == "GET" && path.size == 2 && path[0] == "images") {
                return send(exchange, 200, "image/png", image(path[1]))
            }
            200 to synchronized(gym) { route(exchange, path) }
        } catch (e: StubError) {
            e.code to mapOf("message" to e.message)
        } catch (e: Exception) {
            400 to mapOf("message" to (e.message ?: e.toString()))
        }
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    private fun route(exchange: HttpExchange, path: List<String>): Any? {
        val query = query(exchange)
        val since = query["since"]?.toLong()
        val companyIdQuery = query["companyId"]?.toLong()
        // The route with its numbers as {id}, e.g. "GET companies/{id}/clubs"; id is that number.
        val id = path.firstNotNullOfOrNull { it.toLongOrNull() }
        val route = exchange.requestMethod + " " + path.joinToString("/") { if (it.toLongOrNull() != null) "{id}" else it }
        val member by lazy {
            exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { gym.memberByToken(it) }
                ?: throw StubError(401, "Your session is not known: sign in again.")
        }
        val body by lazy { gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject() }
        return when (route) {
            "GET companies" -> gym.companies.map { gym.companyJson(it) }
            "GET companies/{id}/features" -> gym.features(company(id))
            "GET companies/{id}/clubs" -> gym.clubs(company(id), since)
            "GET companies/{id}/classesTypes" -> gym.types(company(id), since)
            "GET companies/{id}/classesTags" -> gym.tags(company(id), since)
            "GET companies/{id}/classesTypesTags" -> gym.typeTags(company(id), since)
            "GET companies/{id}/trainers" -> gym.trainers(company(id), since)
            "GET companies/{id}/classes" -> gym.classes(company(id), since)
            "GET companies/{id}/classesRatings" -> gym.ratingSummaries(company(id))
            "GET classes/{id}/participants" -> gym.participants(id!!)
            "POST classes/{id}/bookings" -> gym.book(member, id!!)
            "POST classes/{id}/streamingLink" -> member.let { gym.streamingLink(id!!) }
            "POST bookings/{id}/cancel" -> gym.cancel(member, id!!)
            "GET account" -> gym.account(member)
            "GET account/bookings" -> gym.bookings(member, companyIdQuery)
            "GET account/classesVisits" -> gym.visitsToRate(member, companyIdQuery)
            "POST account/classesRatings" -> gym.rate(member, body["classVisitId"].asLong, body["rating"].asInt)
            "POST account/classesVisits/{id}/dismiss" -> gym.dismissRating(member, id!!)
            "GET account/favouriteClassesTypes" -> gym.favouriteClassTypes(member)
            "POST account/favouriteClassesTypes" ->
                gym.setFavouriteClassType(member, body["classTypeId"].asLong, body["isFavourite"].asBoolean)
            "GET account/privacySettings" -> gym.privacy(member)
            "PUT account/privacySettings" -> gym.savePrivacy(
                member,
                body["showUserClassBookings"].asBoolean,
                body["showUserOnPerfectScoreLeaderboard"].asBoolean
            )
            else -> throw notFound()
        }
    }

    private fun company(id: Long?): Long = gym.company(id!!).id

    private fun notFound() = StubError(404, "There is no such address.")

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            val (key, value) = it.split('=', limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    /** A small image of one colour, chosen by its name, for the photos and logos of the data. */
    private fun image(name: String): ByteArray {
        val picture = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val graphics = picture.createGraphics()
        graphics.color = Color.getHSBColor((name.hashCode() and 0xff) / 255f, 0.5f, 0.8f)
        graphics.fillRect(0, 0, 64, 64)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val DATA_FILE = "stub-data.json"

        /** A system property that may name another data file. */
        const val DATA_PROPERTY = "perfectgym.stubData"

        /** Written in the data file where the server's own URL goes, as in "{server}images/x.png". */
        const val SERVER_PLACEHOLDER = "{server}"

        private val gson = Gson()

        /** Starts a server on a free port of 127.0.0.1. */
        fun start(): StubServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val stub = StubServer(http)
            http.createContext("/") { stub.handle(it) }
            http.start()
            return stub
        }

        /**
         * The data file: the one the system property names, else stub-data.json on the class
         * path, else stubs/stub-data.json in the working folder or one above it.
         */
        fun loadData(): String {
            System.getProperty(DATA_PROPERTY)?.let { return File(it).readText() }
            StubServer::class.java.classLoader.getResourceAsStream(DATA_FILE)?.use { return it.reader().readText() }
            generateSequence(File("").absoluteFile) { it.parentFile }
                .map { File(it, "stubs/$DATA_FILE") }
                .firstOrNull { it.isFile }
                ?.let { return it.readText() }
            throw IllegalStateException("$DATA_FILE not found")
        }
    }
}
