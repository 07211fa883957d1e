package com.braretra;

import com.mojang.serialization.Codec;
import com.braretra.duck.BrareTraInterface;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_353;
import net.minecraft.class_364;
import net.minecraft.class_370;
import net.minecraft.class_443;
import net.minecraft.class_7172;
import net.minecraft.class_7919;

import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.EXTDisconnect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class BrareTraMod implements ClientModInitializer {

    public static final String MOD_ID = "sound-reloader";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Time of the last reload, used to debounce repeated reload requests.
     */
    private static volatile long lastReloadTime = 0;
    private static final long RELOAD_COOLDOWN_MS = 5000;

    /** Delay before reloading once a device reconnect is detected. */
    private static final long SETTLE_MS = 3000;

    @Override
    public void onInitializeClient() {
        ModConfig.init();
        LOGGER.info("[Sound Reloader] Initialized – monitoring audio devices for reconnection.");

        // Start the AudioDeviceMonitor once the client has started – it will detect new
        // javax.sound.sampled source mixers. It is interrupted when the client stops.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            // Started only after the client has started so it runs alongside the running client;
            // daemon so it never keeps the JVM alive.
            Thread monitorThread = new Thread(new AudioDeviceMonitor(), "sound-device-monitor");
            monitorThread.setDaemon(true);
            monitorThread.start();
            // Stops the monitor's loop at the next sleep or poll check.
            ClientLifecycleEvents.CLIENT_STOPPING.register(c -> monitorThread.interrupt());
        });

        // Secondary: poll the connection state of the active OpenAL device.
        registerAlcConnectedChecker();

        registerScreenOptions();
    }

    /**
     * Adds the reload mode option to the option list of the sound options screen.
     */
    private static void registerScreenOptions() {
        // Weak keys let discarded option lists be collected; the set stops the option being added
        // twice to the same list if init fires again.
        Set<class_353> patched = Collections.newSetFromMap(new WeakHashMap<>());
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Only the sound options screen gets the option.
            if (!(screen instanceof class_443)) return;

            // Find the first option list in this screen.
            for (class_364 element : screen.method_25396()) {
                if (element instanceof class_353 optionList) {
                    // The break below runs whether or not the list was new, so only the first
                    // option list is ever patched.
                    if (patched.add(optionList)) {
                        ModConfig config = ModConfig.INSTANCE;

                        // Three-way option: Off / On / On + Popup, saved on change
                        class_7172<Integer> modeOption = new class_7172<>(
                                "options.braretra.mode",
                                value -> class_7919.method_47407(
                                        class_2561.method_43473()
                                                .method_10852(class_2561.method_43470("Off").method_27692(class_124.field_1061)).method_10852(class_2561.method_43470(": Sound reloading is disabled.\n"))
                                                .method_10852(class_2561.method_43470("On").method_27692(class_124.field_1054)).method_10852(class_2561.method_43470(": Reloads audio on device reconnect. No popup.\n"))
                                                .method_10852(class_2561.method_43470("On + Popup").method_27692(class_124.field_1060)).method_10852(class_2561.method_43470(": Reloads audio and shows a popup."))
                                ),
                                (optionText, value) -> switch (value) {
                                    case 0 -> class_2561.method_43470("Off").method_27692(class_124.field_1061);
                                    case 1 -> class_2561.method_43470("On").method_27692(class_124.field_1054);
                                    // Any value other than 0 or 1 is shown as the popup mode.
                                    default -> class_2561.method_43470("On + Popup").method_27692(class_124.field_1060);
                                },
                                new class_7172.class_7173<>(
                                        List.of(0, 1, 2),
                                        Codec.INT
                                ),
                                config.mode,
                                value -> {
                                    // Mutates the shared instance read by both monitors and saves
                                    // immediately on each change.
                                    config.mode = value;
                                    config.save();
                                }
                        );

                        optionList.method_20408(new class_7172[] { modeOption });
                    }
                    break;
                }
            }
        });
    }

    /**
     * Registers an end-of-tick check that queries {@code ALC_CONNECTED}
     * from the currently active OpenAL playback device every 20 ticks.
     * Once the device is connected again and at least {@value #SETTLE_MS} ms
     * have passed since it was lost, a reload is triggered.
     */
    private static void registerAlcConnectedChecker() {
        // One-element arrays give the tick lambda mutable state; all access is on the client tick
        // thread.
        final int[] ticksSinceCheck = {0};
        final boolean[] deviceLost = {false};
        final long[] lostTime = {0L};

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Check once every 20 ticks
            if (++ticksSinceCheck[0] < 20) return;
            ticksSinceCheck[0] = 0;

            long context = ALC10.alcGetCurrentContext();
            // No current context or device means no sound engine is active, so the check is
            // skipped without touching the lost state.
            if (context == 0L) return;
            long device = ALC10.alcGetContextsDevice(context);
            if (device == 0L) return;

            // Without this extension the connected query is not supported, so the device is never
            // treated as lost.
            if (!ALC10.alcIsExtensionPresent(device, "ALC_EXT_disconnect")) return;

            boolean connected = ALC10.alcGetInteger(device, EXTDisconnect.ALC_CONNECTED) != 0;

            if (!connected) {
                if (!deviceLost[0]) {
                    deviceLost[0] = true;
                    lostTime[0] = System.currentTimeMillis();
                    LOGGER.info("[Sound Reloader] OpenAL device disconnected.");
                }
            } else if (deviceLost[0]) {
                // Measured from the first disconnect, not from reconnection: a device back after 1
                // s waits until 3 s have passed since loss, one back after 10 s reloads on the
                // next check.
                if (System.currentTimeMillis() - lostTime[0] >= SETTLE_MS) {
                    deviceLost[0] = false;
                    LOGGER.info("[Sound Reloader] OpenAL device reconnected – triggering reload.");
                    if (ModConfig.INSTANCE != null && ModConfig.INSTANCE.mode != 0) {
                        reloadAudio();
                    }
                }
            }
        });
    }

    /**
     * Reloads audio, respecting the cooldown and the configured popup mode.
     */
    public static void reloadAudio() {
        // Both monitors use this path, so a device seen by both within the cooldown reloads only
        // once.
        reloadAudio(false);
    }

    /**
     * Performs a full sound engine reload on the client thread, optionally
     * forcing the popup toast even when the mode is not set to the popup mode.
     * Unless forced, calls within the cooldown of the last reload are ignored.
     *
     * @param forceToast if true, skip the cooldown and always show the toast;
     *                   if false, respect the setting ({@code mode == 2}).
     */
    public static void reloadAudio(boolean forceToast) {
        long now = System.currentTimeMillis();
        // Example: reloads at t=0 and t=4000 ms, the second is dropped; one at t=5000 ms proceeds.
        // Forced calls skip this but still reset the cooldown.
        if (!forceToast && now - lastReloadTime < RELOAD_COOLDOWN_MS) {
            return; // debounce: suppress duplicate scheduled reloads
        }
        // Set before the reload is scheduled, so a request that then aborts (null client or sound
        // manager) still starts the cooldown.
        lastReloadTime = now;

        class_310 client = class_310.method_1551();
        if (client == null) return;

        // Scheduled on the client thread because callers include the monitor thread and the sound
        // engine is not touched off-thread here.
        client.execute(() -> {
            try {
                // Re-checked inside the task, since the sound manager may be gone by the time the
                // task runs.
                if (client.method_1483() == null) return;
                LOGGER.info("[Sound Reloader] Reloading sound engine…");
                ((BrareTraInterface) client.method_1483()).brareTra$reloadSounds();
                LOGGER.info("[Sound Reloader] Sound engine reloaded successfully.");

                // 2 = Popup mode shows the toast; a forced reload always shows it.
                if (forceToast || ModConfig.INSTANCE.mode == 2) {
                    class_370.method_1990(client.method_1566(),
                            class_370.class_9037.field_47583,
                            class_2561.method_43470("Sound Reloader"),
                            class_2561.method_43470("Audio Reloaded!"));
                }
            } catch (Exception e) {
                // Caught so a failed reload is only logged and does not propagate out of the
                // scheduled client task.
                LOGGER.error("[Sound Reloader] Failed to reload sound engine.", e);
            }
        });
    }
}
