/*
 * Builds Retrofit services through one lazily created instance that shares a single OkHttpClient
 * and Gson; each get call builds a new Retrofit for the given base URL, with Gson conversion and
 * RxJava2 call adapters.
 */
package com.fendaria.edu.library.http

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the two hosts (service on BASE_URL, eService on EBASE_URL).
 */
class RetrofitCreator private constructor() {
    private val client = OkHttpClient.Builder().build()

    /**
     * Response fields typed JSONObject are rebuilt as org.json objects from the JSON text.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(JSONObject::class.java, JsonDeserializer { json, _, _ -> JSONObject(json.toString()) })
        .create()

    fun <T> getApiService(baseUrl: String, service: Class<T>): T = create(baseUrl, service)

    /**
     * Same as getApiService; the two differ only by name.
     */
    fun <T> getEApiService(baseUrl: String, service: Class<T>): T = create(baseUrl, service)

    private fun <T> create(baseUrl: String, service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(service)

    companion object {
        private val INSTANCE by lazy { RetrofitCreator() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
