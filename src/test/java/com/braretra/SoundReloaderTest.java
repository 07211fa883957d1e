/*
 * Tests the mod in one JVM against the stubbed game. Boot loads the mod once through the launcher,
 * which applies its mixins and runs its client entrypoint, and then builds one client that every
 * test shares. Tests drive that client by hand with start, tick and stop. They read results only
 * through the sound manager's reload counter, the toast list and the config file, all of which
 * carry over between tests. Tests that count reloads therefore read the counter first, and
 * real-time sleeps let the mod's cooldown, device monitor and settle delay pass.
 */
package com.braretra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mockStatic;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_353;
import net.minecraft.class_437;
import net.minecraft.class_443;
import net.minecraft.class_7172;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.openal.ALC10;
import org.mockito.MockedStatic;
import standin.Devices;
import standin.Launcher;

/** Boots the mod as the stand-in loader does and drives the stand-in client. */
class SoundReloaderTest {
    /**
     * Relative to the working directory, the same config/ folder that the loader stub creates and
     * hands out.
     */
    private static final Path CONFIG = Path.of("config", "sound-reloader.json");
    /**
     * Captured in boot before any test rewrites the file, so the default-setting check sees what
     * loading wrote.
     */
    private static String configAtStart;
    private static class_310 client;
    private static List<String> toasts;

    @BeforeAll
    static void boot() throws Exception {
        // With no file left over, loading has to write the default setting that configAtStart then
        // captures.
        Files.deleteIfExists(CONFIG);
        Launcher.loadMod();
        configAtStart = Files.readString(CONFIG);
        client = new class_310();
        // This is the toast manager's own list, so it grows as the mod shows toasts, and tests
        // clear it in place.
        toasts = client.method_1566().shown;
    }

    /** The sound manager is read through the client only: a test-class field of its type would load it before the mixins apply. */
    private static int reloads() {
        return client.method_1483().reloads;
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) client.tick();
    }

    @Test
    void startWritesDefaultSettingAndRunsMonitorWhileClientRuns() throws Exception {
        assertTrue(configAtStart.contains("\"mode\": 2"));
        client.start();
        // Looked up by name among all live threads; orElseThrow fails the test if start launched
        // no monitor.
        Thread monitor = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("sound-device-monitor")).findFirst().orElseThrow();
        assertTrue(monitor.isDaemon());
        client.stop();
        // The join is bounded, so a monitor that outlives stop fails the next assertion instead of
        // hanging the run.
        monitor.join(5000);
        assertFalse(monitor.isAlive());
    }

    @Test
    void settingLoadsModeAndRewritesEmptyOrMalformedFile() throws Exception {
        // Each round first loads a valid mode 1, so reading 2 after the broken write shows the
        // fallback to the default rather than a leftover value.
        for (String broken : new String[] {"", "{\"mode\": "}) {
            Files.writeString(CONFIG, "{\"mode\": 1}");
            ModConfig.init();
            assertEquals(1, ModConfig.INSTANCE.mode);
            Files.writeString(CONFIG, broken);
            ModConfig.init();
            assertEquals(2, ModConfig.INSTANCE.mode);
            assertTrue(Files.readString(CONFIG).contains("\"mode\": 2"));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void soundOptionsScreenGetsOneModeOptionThatSavesTheMode() throws Exception {
        class_443 screen = new class_443();
        class_353 secondList = new class_353();
        screen.method_25396().add(secondList);
        class_437 otherScreen = new class_437();
        class_353 otherList = new class_353();
        otherScreen.method_25396().add(otherList);
        // The sound screen is opened twice and a plain screen once; the assertions expect exactly
        // one option in the sound screen's own list and nothing in any other list.
        for (class_437 opened : List.of(screen, screen, otherScreen)) {
            ScreenEvents.AFTER_INIT.invoker().afterInit(client, opened, 854, 480);
        }
        assertEquals(1, screen.list.options.size());
        assertTrue(secondList.options.isEmpty() && otherList.options.isEmpty());

        class_7172<Integer> option = (class_7172<Integer>) screen.list.options.get(0);
        List<String> texts = new ArrayList<>();
        // setValue calls the change callback only when the value differs, so this loop also saves
        // each mode in turn and ends at 2.
        for (int mode = 0; mode < 3; mode++) {
            option.setValue(mode);
            texts.add(option.text(null).toString());
        }
        assertEquals(List.of("Off", "On", "On + Popup"), texts);
        // Mode 2 was set last, so 1 differs and the change callback runs; the file then holds mode
        // 1.
        option.setValue(1);
        assertEquals(1, ModConfig.INSTANCE.mode);
        assertTrue(Files.readString(CONFIG).contains("\"mode\": 1"));
    }

    @Test
    void reloadRunsOnClientThreadThroughMixinOncePerCooldown() throws Exception {
        Thread.sleep(5000); // past the cooldown of earlier tests' reloads
        int reloads = reloads();
        toasts.clear();
        ModConfig.INSTANCE.mode = 2;
        // After two calls in a row, no reload shows before the tick and the tick yields only one,
        // so the second call falls inside the cooldown.
        BrareTraMod.reloadAudio();
        BrareTraMod.reloadAudio();
        assertEquals(reloads, reloads());
        client.tick();
        assertEquals(reloads + 1, reloads());
        assertEquals(List.of("Sound Reloader: Audio Reloaded!"), toasts);

        ModConfig.INSTANCE.mode = 1;
        // Passing true still reloads right after the first reload, inside the cooldown, and a
        // second toast is expected although the mode is 1.
        BrareTraMod.reloadAudio(true);
        client.tick();
        assertEquals(reloads + 2, reloads());
        assertEquals(2, toasts.size());
    }

    @Test
    void pluggedDeviceReloadsOnceUnlessModeIsOff() throws Exception {
        int reloads = reloads();
        toasts.clear();
        ModConfig.INSTANCE.mode = 0;
        client.start();
        // Plugging comes a second after start, and each plug is followed by a 6 s wait, so the
        // monitor thread has had time to run before the tick that carries out any reload.
        Thread.sleep(1000);
        Devices.plug("Speakers");
        Thread.sleep(6000);
        client.tick();
        // At mode 0 the new Speakers device causes no reload.
        assertEquals(reloads, reloads());

        ModConfig.INSTANCE.mode = 1;
        Devices.plug("Headset");
        Thread.sleep(6000);
        client.tick();
        client.stop();
        // Only Headset, plugged at mode 1, gives a reload, and mode 1 shows no toast.
        assertEquals(reloads + 1, reloads());
        assertTrue(toasts.isEmpty());
    }

    @Test
    void openAlCheckReloadsOnceDeviceIsBackAfterSettleDelay() throws Exception {
        int reloads = reloads();
        ModConfig.INSTANCE.mode = 1;
        client.start();
        ticks(20);
        // Twenty ticks at mode 1, before the mock exists, cause no reload.
        assertEquals(reloads, reloads());

        int[] connected = {0};
        // Static mock of ALC10: the current context and its device are 1, every extension is
        // reported present, and alcGetInteger returns connected[0], which the test flips from 0 to
        // 1; all other calls get Mockito's defaults.
        try (MockedStatic<ALC10> alc = mockStatic(ALC10.class, call -> switch (call.getMethod().getName()) {
            case "alcGetCurrentContext", "alcGetContextsDevice" -> 1L;
            case "alcIsExtensionPresent" -> true;
            case "alcGetInteger" -> connected[0];
            default -> RETURNS_DEFAULTS.answer(call);
        })) {
            ticks(20);
            connected[0] = 1;
            // Twenty ticks at 0 and then 21 at 1 still bring no reload right after the value comes
            // back.
            ticks(21);
            assertEquals(reloads, reloads());
            Thread.sleep(5000);
            // After 5 s more, another 21 ticks give exactly one reload.
            ticks(21);
            assertEquals(reloads + 1, reloads());
        }
        // This is outside the try, so stop and the sound manager's close call the real ALC10
        // again.
        client.stop();
    }
}
