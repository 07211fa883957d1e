package com.braretra;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_FILE =
            FabricLoader.getInstance().getConfigDir().resolve("sound-reloader.json");

    /**
     * Null until init() runs; readers elsewhere null-check before reading mode.
     */
    public static ModConfig INSTANCE;

    /**
     * The user-selectable reload mode.
     * <ul>
     *   <li>0 – Disabled: no automatic reloads on device reconnect.</li>
     *   <li>1 – Silent: reload audio devices but don't show any popup.</li>
     *   <li>2 – Popup: reload audio devices and show the toast/popup in-game.</li>
     * </ul>
     */
    public int mode = 2;

    public static void init() {
        File file = CONFIG_FILE.toFile();
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                // An empty file gives null here and falls through to fresh defaults, which are
                // then written back.
                ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
                if (loaded != null) {
                    INSTANCE = loaded;
                    return;
                }
            } catch (IOException | JsonParseException e) {
                BrareTraMod.LOGGER.error("[Sound Reloader] Failed to load config, using defaults.", e);
            }
        }
        // Reached when the file is missing, empty, malformed or unreadable; saving writes the
        // default mode 2 to disk.
        INSTANCE = new ModConfig();
        INSTANCE.save();
    }

    public void save() {
        try (Writer writer = new FileWriter(CONFIG_FILE.toFile())) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            BrareTraMod.LOGGER.error("[Sound Reloader] Failed to save config.", e);
        }
    }
}
