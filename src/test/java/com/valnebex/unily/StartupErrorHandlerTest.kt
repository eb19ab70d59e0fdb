package com.valnebex.unily

import org.junit.Assert.assertEquals
import org.junit.Test

class StartupErrorHandlerTest {
    private class RecordingAction : StartupErrorAction {
        val calls = mutableListOf<String>()
        override fun onResume() { calls += "resume" }
        override fun onPause() { calls += "pause" }
        override fun perform() { calls += "perform" }
    }

    @Test
    fun genericBrandPerformsTheActionAndBrandedOnlyPausesIt() {
        val generic = RecordingAction()
        val branded = RecordingAction()
        StartupErrorHandler.create(AppBrand.GENERIC).handle(generic)
        StartupErrorHandler.create(AppBrand.BRANDED).handle(branded)
        assertEquals(listOf("perform"), generic.calls)
        assertEquals(listOf("pause"), branded.calls)
    }
}
