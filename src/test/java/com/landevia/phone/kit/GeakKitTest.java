/*
 * Checks GeakKit against a CompanionApp installed afresh in each test. Support and connection
 * queries read its provider, and connect-state broadcasts from setConnectState reach registered
 * handlers as mapped codes. Sends arrive in its message list as intents with the expected action,
 * package and extras. Negative cases cover a missing companion, support switched off, an unknown
 * raw state, unregistering, and empty or null arguments.
 */
package com.landevia.phone.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import com.landevia.kit.CompanionApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * GeakKit 的各项功能，对端为 stubs/ 中配套应用的替身
 */
@RunWith(RobolectricTestRunner.class)
public class GeakKitTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Each callback is logged as old>new, so a whole sequence of changes can be compared with one
	 * toString.
	 */
	private final List<String> changes = new ArrayList<String>();
	private final GeakKit.ConnectStateChangeHandler handler = new GeakKit.ConnectStateChangeHandler() {
		@Override
		public void onConnectStateChange(Context context, int statePre, int stateNew) {
			changes.add(statePre + ">" + stateNew);
		}
	};

	@Test
	public void kitSupported() {
		CompanionApp.install();
		assertTrue(GeakKit.isKitSupported(context));
	}

	@Test
	public void connected() {
		CompanionApp app = CompanionApp.install();
		app.setConnectState(12);
		assertTrue(GeakKit.isConnect(context));
	}

	@Test
	public void connectStateChangeReachesHandler() {
		CompanionApp app = CompanionApp.install();
		// Registering hands back the same handler, which is what the caller later passes to
		// unregister.
		assertEquals(handler, GeakKit.registerConnectStateChangeHandler(context, handler));
		app.setConnectState(11);
		app.setConnectState(12);
		// Starting from the initial raw 10, raw 11 and then 12 arrive as 2>3 and 3>1, so handlers
		// see GeakKit's mapped codes rather than the raw ones.
		assertEquals("[2>3, 3>1]", changes.toString());
	}

	@Test
	public void defaultMessageReachesCompanion() {
		CompanionApp app = CompanionApp.install();
		GeakKit.sendDefaultMessage(context, "标题", "内容", "应用");
		GeakKit.sendDefaultMessageWithShockAndTang(context, "标题2", "内容2", "应用2");
		List<Intent> messages = app.messages();
		assertEquals(2, messages.size());
		Intent plain = messages.get(0);
		assertEquals(Constants.ACTION_SEND_DEFAULT_MSG, plain.getAction());
		assertEquals("com.landevia.kit", plain.getPackage());
		assertEquals("标题", plain.getStringExtra(Constants.COL_DEFAULT_MSG_TITLE));
		assertEquals("内容", plain.getStringExtra(Constants.COL_DEFAULT_MSG_MESSAGE));
		assertEquals("应用", plain.getStringExtra(Constants.COL_DEFAULT_MSG_APP_NAME));
		// A default of true makes these asserts prove that the plain send sets both flags to false
		// rather than leaving them out.
		assertFalse(plain.getBooleanExtra(Constants.COL_DEFAULT_MSG_IS_SHOCK, true));
		assertFalse(plain.getBooleanExtra(Constants.COL_DEFAULT_MSG_IS_TANG, true));
		Intent loud = messages.get(1);
		assertEquals("标题2", loud.getStringExtra(Constants.COL_DEFAULT_MSG_TITLE));
		assertTrue(loud.getBooleanExtra(Constants.COL_DEFAULT_MSG_IS_SHOCK, false));
		assertTrue(loud.getBooleanExtra(Constants.COL_DEFAULT_MSG_IS_TANG, false));
	}

	@Test
	public void customMessageReachesCompanion() {
		CompanionApp app = CompanionApp.install();
		GeakKit.sendCustomMessage(context, "weather", "晴");
		Intent custom = app.messages().get(0);
		assertEquals(Constants.ACTION_SEND_CUSTOM_MSG, custom.getAction());
		assertEquals("com.landevia.kit", custom.getPackage());
		assertEquals("weather", custom.getStringExtra(Constants.COL_CUSTOM_MSG_ACTION));
		assertEquals("晴", custom.getStringExtra(Constants.COL_CUSTOM_MSG_MESSAGE));
	}

	@Test
	public void queriesAreFalseAndNothingIsSentWithoutCompanionOrSupport() {
		// With no companion installed, both queries give false and a send broadcasts nothing at
		// all.
		assertFalse(GeakKit.isKitSupported(context));
		assertFalse(GeakKit.isConnect(context));
		GeakKit.sendCustomMessage(context, "weather", "晴");
		assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		CompanionApp app = CompanionApp.install();
		// kitSupport is a public field, so the provider's answer can be switched off after
		// install.
		app.kitSupport = 0;
		assertFalse(GeakKit.isKitSupported(context));
		app.setConnectState(11);
		assertFalse(GeakKit.isConnect(context));
	}

	@Test
	public void unknownStateIsDisconnectedAndHandlerStopsAfterUnregister() {
		CompanionApp app = CompanionApp.install();
		// Registering null gives back null.
		assertNull(GeakKit.registerConnectStateChangeHandler(context, null));
		GeakKit.registerConnectStateChangeHandler(context, handler);
		app.setConnectState(11);
		// Raw 99 is unknown and is reported as 2, the same code raw 10 maps to, hence 3>2 in the
		// log.
		app.setConnectState(99);
		GeakKit.unregisterConnectStateChangeHandler(context, handler);
		// This change comes after unregistering, so it must not add a third entry.
		app.setConnectState(12);
		assertEquals("[2>3, 3>2]", changes.toString());
	}

	@Test
	public void emptyArgumentsThrowAndSendNothing() {
		CompanionApp app = CompanionApp.install();
		// Each row empties or nulls exactly one argument, and every row must throw on its own.
		String[][] defaults = { { "", "m", "a" }, { "t", "", "a" }, { "t", "m", null } };
		for (String[] args : defaults) {
			try {
				GeakKit.sendDefaultMessage(context, args[0], args[1], args[2]);
				fail("应抛出 IllegalArgumentException");
			} catch (IllegalArgumentException expected) {
			}
		}
		String[][] customs = { { "", "m" }, { "a", null } };
		for (String[] args : customs) {
			try {
				GeakKit.sendCustomMessage(context, args[0], args[1]);
				fail("应抛出 IllegalArgumentException");
			} catch (IllegalArgumentException expected) {
			}
		}
		// Nothing reached the companion, so the argument checks run before any broadcast is sent.
		assertTrue(app.messages().isEmpty());
	}
}
