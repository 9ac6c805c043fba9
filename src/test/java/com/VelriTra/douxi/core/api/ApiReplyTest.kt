package com.VelriTra.douxi.core.api

import com.VelriTra.douxi.core.user.api.UserLoginReq
import com.VelriTra.retrofit2.factory.BaseRetrofitFactory
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

/** Login replies through the app's service interface, envelope reader and login wrapper. */
@RunWith(RobolectricTestRunner::class)
class ApiReplyTest {
    private var status = 200
    private var reply = ""
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            exchange.requestBody.readBytes()
            val bytes = reply.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val request = UserLoginReq("13800138000", "1234", "uuid", 0, "", "", 0L, "")

    private fun login(port: Int = server.address.port): BaseResult<*> =
        BaseRetrofitFactory("http://127.0.0.1:$port/").provideRetrofit().create(ApiService::class.java)
            .login(request).wrapLoginResult().blockingFirst()

    @After
    fun stop() = server.stop(0)

    @Test
    fun envelopeIsReadAndServerCodesGetTheLoginTexts() {
        reply = "{\"code\":0,\"msg\":\"ok\",\"encode\":false,\"data\":{\"userId\":\"u1\",\"isRegister\":1,\"sid\":\"s1\"}}"
        val ok = login()
        assertEquals(0, ok.code)
        assertEquals("s1", (ok.data as com.VelriTra.douxi.core.user.UserInfo).sid)

        reply = "{\"code\":1305,\"msg\":\"server text\",\"data\":null}"
        val wrongCode = login()
        assertEquals(1305, wrongCode.code)
        assertEquals("验证码不正确", wrongCode.msg)
        assertNull(wrongCode.data)

        reply = "{\"code\":1306,\"msg\":\"server text\"}"
        assertEquals("", login().msg)
    }

    @Test
    fun failuresBecomeClientErrorCodes() {
        status = 500
        reply = "oops"
        assertEquals(ErrorCodes.httpError, login().code)

        status = 200
        reply = "{\"code\":0,"
        assertEquals(ErrorCodes.parseError, login().code)

        val closed = java.net.ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        val refused = login(closed)
        assertEquals(ErrorCodes.connectError, refused.code)
        assertEquals("网络异常，无法连接", refused.msg)
    }
}
