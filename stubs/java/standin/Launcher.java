// Stand-in for Fabric Loader and the game's main: loads the mod as the loader does, then runs the client from a console.
package standin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_443;
import net.minecraft.class_7172;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static final Gson GSON = new Gson();
    private static JsonObject mod;
    private static Map<String, String> lang;
    private static class_443 screen;
    private static volatile boolean running = true;

    /** Reads fabric.mod.json, applies its mixins as classes load and calls its client entrypoints; once a JVM. */
    public static synchronized void loadMod() throws Exception {
        if (mod != null) return;
        mod = read("fabric.mod.json", JsonObject.class);
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Each entry is read as a plain config name; Fabric Loader also accepts an object giving a
        // config and its environment.
        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((MixinHost) MixinService.getService()).createTransformer();
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Classes are transformed only when the game loader first defines them, and
                // redefinitions and other loaders pass through unchanged; Fabric Loader instead
                // transforms game and mod classes inside its own class loader.
                if (loader != MixinHost.GAME_LOADER || redefined != null) return null;
                String className = name.replace('/', '.');
                return transformer.transformClassBytes(className, className, bytes);
            }
        });
        lang = read("assets/" + mod.get("id").getAsString() + "/lang/en_us.json", Map.class);
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            // Each client entrypoint is read as a class name and built with its no-argument
            // constructor; Fabric Loader also takes Class::member references and adapter objects.
            Class<?> type = Class.forName(entrypoint.getAsString(), true, MixinHost.GAME_LOADER);
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    private static <T> T read(String resource, Class<T> type) throws Exception {
        try (Reader in = new InputStreamReader(MixinHost.GAME_LOADER.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        }
    }

    /** Starts the client, ticks it 20 times a second and runs the console's commands on its thread. */
    public static void main(String[] args) throws Exception {
        loadMod();
        class_310 client = new class_310();
        Thread console = new Thread(() -> {
            Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
            while (in.hasNextLine()) {
                String command = in.nextLine().trim();
                client.execute(() -> run(client, command));
            }
        }, "console");
        console.setDaemon(true);
        console.start();
        client.start();
        while (running) {
            Thread.sleep(50);
            client.tick();
        }
        client.stop();
    }

    private static void run(class_310 client, String command) {
        String[] words = command.split("\\s+", 2);
        try {
            switch (words[0]) {
                case "screen" -> {
                    screen = new class_443();
                    ScreenEvents.AFTER_INIT.invoker().afterInit(client, screen, 854, 480);
                    printOptions();
                }
                case "click" -> {
                    screen.list.options.get(Integer.parseInt(words[1])).cycle();
                    printOptions();
                }
                case "plug" -> Devices.plug(words[1]);
                case "unplug" -> Devices.unplug(words[1]);
                case "quit" -> running = false;
                default -> System.out.println("Unknown command: " + command);
            }
        } catch (RuntimeException e) {
            System.out.println("Cannot " + command + ": " + e);
        }
    }

    private static void printOptions() {
        List<class_7172<?>> options = screen.list.options;
        for (int i = 0; i < options.size(); i++) {
            class_7172<?> option = options.get(i);
            class_2561 label = class_2561.method_43470(lang.getOrDefault(option.key(), option.key()));
            System.out.println(i + " " + label + ": " + option.text(label) + "\n" + option.tooltip());
        }
    }
}
