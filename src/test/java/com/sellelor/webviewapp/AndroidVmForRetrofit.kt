package com.sellelor.webviewapp

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Retrofit answers on the main thread, as on a device, only when it takes the VM for Android ("Dalvik");
 * under Robolectric it would answer on OkHttp's threads. Runs before each test's application starts.
 */
class AndroidVmForRetrofit : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        // Platform chooses its platform when the class initialises, so this only works if nothing
        // loaded it earlier. The finally restores the real VM name even if loading fails.
        try { Class.forName("retrofit2.Platform") } finally { System.setProperty("java.vm.name", vm) }
    }
}
