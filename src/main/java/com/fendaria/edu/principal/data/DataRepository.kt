/*
 * Builds JSON request bodies and sends sign-in and code requests to two API bases. One shared
 * instance, created in a private holder object, owns two Retrofit services built from the BASE_URL
 * and EBASE_URL configs. signIn and getVerifyCode wrap their params with generalRequestBody and
 * hand the call to rxRequest. Every body has the shape {"global": ..., "query": ...}, where global
 * carries the stored token and user id plus a device block that is mostly empty.
 */
package com.fendaria.edu.principal.data

import com.fendaria.edu.library.XcSp
import com.fendaria.edu.library.app.Configurator
import com.fendaria.edu.library.app.XcCore
import com.fendaria.edu.library.base.IBaseView
import com.fendaria.edu.library.extension.loge
import com.fendaria.edu.library.extension.rxRequest
import com.fendaria.edu.library.http.RequestBodyCompat
import com.fendaria.edu.library.http.RetrofitCreator
import com.fendaria.edu.library.util.SPUtil
import com.fendaria.edu.principal.domain.SignInInfo
import com.fendaria.edu.principal.domain.VerifyCode
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class DataRepository {
    private object DataRepositoryHolder {
        internal var INSTANCE = DataRepository()
    }

    companion object {
        fun getInstance() = DataRepositoryHolder.INSTANCE

        /**
         * Reads INSTANCE once, when the companion is initialised, so it and getInstance() return
         * the same object unless INSTANCE is later reassigned.
         */
        @JvmField
        val instance = DataRepositoryHolder.INSTANCE
    }

    /**
     * Both services are created when the instance is constructed, and the cast fails if the config
     * value is missing or not a String.
     */
    val service = RetrofitCreator.getInstance().getApiService(XcCore.getConfigs(Configurator.ConfigKeys.BASE_URL) as String
        , ApiService::class.java)
    val eService = RetrofitCreator.getInstance().getEApiService(XcCore.getConfigs(Configurator.ConfigKeys.EBASE_URL) as String
        , ApiService::class.java)

    /**
     * The property getter already compiles to getService, so the JVM name serviceOf avoids a
     * signature clash for Java callers.
     */
    @JvmName("serviceOf")
    fun getService() = service

    @JvmName("eServiceOf")
    fun getEService() = eService

    /**
     * 登录
     */
    fun signIn(params: Array<Pair<String, Any>>, listener: (bean: SignInInfo) -> Unit, view: IBaseView?){
        var body = generalRequestBody(params)
        rxRequest(service.signIn(body),
          listener,view
        )
    }



    /**
     * isShowProgress defaults to true and is forwarded to rxRequest.
     */
    fun getVerifyCode(params: Array<Pair<String, Any>> ,listener: (bean: VerifyCode?) -> Unit,view: IBaseView?,isShowProgress: Boolean = true){
        var body = generalRequestBody(params)
        rxRequest(service.getVerifyCode(body),
          listener,view,isShowProgress
        )
    }

    /**
     * For example, params [("rows","100")] yields {"global":{...},"query":{"rows":"100"}}. A
     * repeated key keeps its last value, and null params give an empty query.
     */
    fun generalRequestBody(params: Array<Pair<String, Any>>?): RequestBody{
        val json = JSONObject()
        json.put("global",getGlobalJson())

        val query = JSONObject()
        if (params!=null) {
            for (item in params) {
                query.put(item.first, item.second)
                // Logs every key and value, including phone numbers and codes passed to signIn or
                // getVerifyCode.
                loge("请求参数:"+item.first+"="+item.second)
            }
        }
        json.put("query",query)
        return RequestBodyCompat.compatCreate(MediaType.parse("application/json"),json.toString())
    }

    @JvmName("generalRequestBodyOf")
    fun generalRequestBody(vararg params: Pair<String, Any>): RequestBody = generalRequestBody(arrayOf(*params))

    /**
     * query becomes the body's query unchanged, without per-key logging.
     */
    fun generalRequestBodyH5(query:JSONObject): RequestBody{
        val json = JSONObject()
        json.put("global",getGlobalJson())
        json.put("query",query)
        return RequestBodyCompat.compatCreate(MediaType.parse("application/json"),json.toString())
    }
    /**
     * Built fresh on each call, so a token saved after sign-in is picked up by the next request.
     */
    private fun getGlobalJson():JSONObject{
        val global = JSONObject()
        global.put("ssid","")
        // Missing token or user id are sent as empty strings rather than omitted.
        global.put("token", SPUtil.getInstance().getString(XcSp.TOKEN,""))
        global.put("uid",SPUtil.getInstance().getString(XcSp.USER_ID,""))
        val st = JSONObject()
        st.put("adid","")
        st.put("app_ver","1.0")
        st.put("channel","")
        st.put("density","")
        st.put("device_id","")
        st.put("imei","")
        st.put("location","")
        st.put("mac","")
        st.put("network","")
        st.put("os_ver","")
        st.put("phone_model","")
        st.put("platform","3")
        st.put("reqcodeversion","")
        st.put("screen","")
        st.put("sp","")
        st.put("vendor","")
        st.put("zipcode","")
        global.put("st", st)
        return global
    }
}
