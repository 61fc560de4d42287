package com.ixdazo.stcharge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import cpos.CposServer;

/**
 * Shared helpers for the invoice tests; the server and the waiting loop are used across test
 * classes.
 */
public class TestSupport {

	private static CposServer server;

	/** The server stand-in, started once on a free port; the app is pointed at it. */
	public static CposServer server() throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port. The static field keeps one server, and its
			// saved invoices, for every test in this JVM.
			server = new CposServer(0, Paths.get("stubs/server/cpos"));
		}
		System.setProperty("cpos.url", server.url());
		return server;
	}

	/** Runs the main looper until the condition holds, as background threads post to it. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms give the condition about ten seconds before the final assert fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

}
