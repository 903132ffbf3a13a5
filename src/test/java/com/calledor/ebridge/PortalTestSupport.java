package com.calledor.ebridge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.squareup.otto.Bus;

import com.calledor.ebridge.aalcLib.MainWebViewActivity;

import app.webbridge.AppConfig;
import kr.dravitro.webviewlibrary.eventBus.OttoEventBusProvider;
import portal.PortalServer;

/** Shared steps of the tests that run the app against the portal server's stand-in. */
final class PortalTestSupport {

    /**
     * How long a wait for the app's background work may take: a fresh JVM per test class loads the
     * network stack on its first call, which on a loaded machine takes well over ten seconds.
     */
    static final long TIMEOUT_MS = 60000;

    private PortalTestSupport() {
    }

    /** Starts the stand-in on a free port and points the app at it, as the start command does. */
    static PortalServer startPortal(File data) throws IOException {
        clearEventBus();
        // A device has its shared storage mounted; downloads check for it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PortalServer server = PortalServer.start(0, data);
        System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /**
     * Screens of earlier tests are never destroyed and stay subscribed to the app's one event bus,
     * where they would react to this test's events; a process starts with none.
     */
    static void clearEventBus() {
        try {
            for (String name : new String[] {"handlersByType", "producersByType"}) {
                Field field = Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(OttoEventBusProvider.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        OttoEventBusProvider.setM_bBlocking(false);
    }

    static void stopPortal(PortalServer server) {
        System.clearProperty(AppConfig.SERVER_BASE_URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the home screen the way the app does: the intro starts it (a saved account). */
    static MainWebViewActivity startHome() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        return Robolectric.buildActivity(MainWebViewActivity.class, awaitStarted(MainWebViewActivity.class)).setup().get();
    }

    /** Runs the main looper until the app starts an activity of the given type. */
    static Intent awaitStarted(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
            sleep();
        }
        fail("no " + type.getSimpleName() + " was started");
        return null;
    }

    /** Runs the main looper until the condition holds. */
    static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Draws the activity's window frame by frame for a while, as a device's display does; view
     * animations that advance while drawing (e.g. a drawer sliding) run to their end.
     */
    static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
