package com.valnebex.unily

import app.components.KotlinVersionSource
import app.json.JsonValidator
import app.offline.store.DownloadStatus
import app.offline.store.DownloadStatusConverter
import app.push.UrlNormalizer
import app.push.UrlValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmallRulesTest {
    @Test
    fun jsonValidatorAcceptsOnlyObjects() {
        assertTrue(JsonValidator.isValidJson("{\"a\":1}"))
        assertFalse(JsonValidator.isValidJson("[1]"))
        assertFalse(JsonValidator.isValidJson(""))
    }

    @Test
    fun urlNormalizerAddsHttpsOnlyWithoutAScheme() {
        assertEquals("https://a.example", UrlNormalizer.normalizeUrl("a.example"))
        assertEquals("http://a.example", UrlNormalizer.normalizeUrl("http://a.example"))
    }

    @Test
    fun urlValidatorPassesBlankAndTelAndRejectsWhatUrlRejects() {
        assertTrue(UrlValidator.isValidUrl(" "))
        assertTrue(UrlValidator.isValidUrl("tel:123"))
        assertTrue(UrlValidator.isValidUrl("https://a.example/x"))
        assertFalse(UrlValidator.isValidUrl("a.example/x"))
    }

    @Test
    fun statusComparesCodeAndLocalFlag() {
        val timeout = Status.getClientTimeout()
        assertEquals("504 Client Timeout", timeout.toString())
        assertTrue(timeout.isServerError())
        assertEquals(timeout, timeout.withDescription("x"))
        assertNotEquals(timeout, Status(504, "Gateway Timeout"))
        assertFalse(Status(404, "Not Found").isServerError())
    }

    @Test
    fun downloadStatusConverterRoundTripsNames() {
        val converter = DownloadStatusConverter()
        assertEquals(DownloadStatus.OUT_OF_DATE, converter.fromName(converter.toName(DownloadStatus.OUT_OF_DATE)))
        assertNull(converter.fromName(null))
        assertEquals("null", converter.toName(null))
    }

    @Test
    fun robolectricAndKotlinAreDetected() {
        assertTrue(RobolectricDetector.isRobolectric())
        assertEquals(KotlinVersion.CURRENT.toString(), KotlinVersionSource.getKotlinVersion())
    }

    @Test
    fun startupErrorHandlersPerformOrPause() {
        val calls = mutableListOf<String>()
        val action = object : StartupErrorAction {
            override fun onResume() { calls += "resume" }
            override fun onPause() { calls += "pause" }
            override fun perform() { calls += "perform" }
        }
        StartupErrorHandler.create(AppBrand.GENERIC).handle(action)
        StartupErrorHandler.create(AppBrand.BRANDED).handle(action)
        assertEquals(listOf("perform", "pause"), calls)
    }
}
