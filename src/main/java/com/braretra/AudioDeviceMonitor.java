package com.braretra;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

/**
 * Monitors the list of available {@link Mixer}s (javax.sound.sampled) by polling.
 * When a new source mixer appears (indicating a device has been connected/reconnected),
 * a sound reload is triggered after a short settle delay.
 */
public class AudioDeviceMonitor implements Runnable {

    /** How often to poll for mixer changes, in milliseconds. */
    private static final int POLL_INTERVAL_MS = 2000;

    /** Delay before reloading once new devices are detected (let them stabilise). */
    private static final int RECONNECT_SETTLE_MS = 3000;

    /** Snapshot of mixer names seen on the previous poll. */
    private Set<String> previousMixers = new HashSet<>();

    @Override
    public void run() {
        // The first snapshot is taken before the loop, so devices present at start-up never count
        // as newly appeared and never trigger a reload.
        previousMixers = getMixerNames();
        BrareTraMod.LOGGER.info("[Sound Reloader] Watching {} audio device(s): {}",
                previousMixers.size(), previousMixers);

        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(POLL_INTERVAL_MS);
                poll();
            } catch (InterruptedException e) {
                // Restores the interrupt flag cleared by sleep so the loop condition and any
                // caller still see the stop request.
                Thread.currentThread().interrupt();
                break;
            }
        }
        BrareTraMod.LOGGER.info("[Sound Reloader] Audio device monitor stopped.");
    }

    private void poll() throws InterruptedException {
        Set<String> current = getMixerNames();

        // Find newly appeared mixers (i.e. devices that were not in last snapshot)
        Set<String> appeared = new HashSet<>(current);
        // Only additions matter; a removed mixer is dropped from the snapshot and triggers a
        // reload again only when it reappears.
        appeared.removeAll(previousMixers);

        if (!appeared.isEmpty()) {
            BrareTraMod.LOGGER.info(
                    "[Sound Reloader] New audio device(s) detected: {} – waiting {}ms before reload.",
                    appeared, RECONNECT_SETTLE_MS);

            // Give the driver a moment to finish initialising the new device
            Thread.sleep(RECONNECT_SETTLE_MS);

            // Checked after the settle delay, so a mode switched to 0 during the wait still
            // suppresses the reload.
            if (ModConfig.INSTANCE != null && ModConfig.INSTANCE.mode != 0) {
                BrareTraMod.reloadAudio();
            }
        }

        // Taken from the poll start, so mixers that appear during the settle sleep are detected on
        // the next poll.
        previousMixers = current;
    }

    /**
     * Returns the names of all currently available source mixers
     * (i.e. mixers that provide an output line).
     */
    private static Set<String> getMixerNames() {
        // Keyed by name: two mixers sharing a name collapse into one entry, and a rename counts as
        // a new device.
        return Arrays.stream(AudioSystem.getMixerInfo())
                .filter(info -> {
                    Mixer mixer = AudioSystem.getMixer(info);
                    // Keeps only mixers with at least one source (output) line, so capture-only
                    // devices never cause a reload.
                    return mixer.getSourceLineInfo().length > 0;
                })
                .map(Mixer.Info::getName)
                .collect(Collectors.toCollection(HashSet::new));
    }
}
