// Stand-in for the audio output devices: mixers with one source line each, plugged and unplugged by hand.
package standin;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class Devices extends MixerProvider {
    private static final Map<Mixer.Info, Mixer> OUTPUTS = new ConcurrentHashMap<>();

    public static void plug(String name) {
        Mixer.Info info = new Mixer.Info(name, "stand-in", "audio output device", "1") {};
        Line.Info[] sourceLines = {new Line.Info(SourceDataLine.class)};
        OUTPUTS.put(info, (Mixer) Proxy.newProxyInstance(null, new Class<?>[] {Mixer.class}, (proxy, method, args) ->
                switch (method.getName()) {
                    case "getMixerInfo" -> info;
                    case "getSourceLineInfo" -> sourceLines;
                    // Any other Mixer call, such as getLine or open, throws here, where a real
                    // mixer serves it.
                    default -> throw new UnsupportedOperationException(method.getName());
                }));
    }

    public static void unplug(String name) {
        OUTPUTS.keySet().removeIf(info -> info.getName().equals(name));
    }

    @Override
    public Mixer.Info[] getMixerInfo() {
        return OUTPUTS.keySet().toArray(new Mixer.Info[0]);
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        Mixer mixer = info == null ? null : OUTPUTS.get(info);
        if (mixer == null) throw new IllegalArgumentException("No such device: " + info);
        return mixer;
    }
}
