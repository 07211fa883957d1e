// Stand-in for the game's sound manager: an OpenAL device and context, reopened on reload.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.openal.ALC10;

public class class_1144 {
    private long device;
    private long context;
    /** How many times the engine was reloaded. */
    public int reloads;

    /** Opens the default device and makes a context on it current; nothing where no device opens. */
    void open() {
        device = ALC10.alcOpenDevice((ByteBuffer) null);
        if (device == 0L) return;
        context = ALC10.alcCreateContext(device, (IntBuffer) null);
        ALC10.alcMakeContextCurrent(context);
    }

    void close() {
        if (device == 0L) return;
        ALC10.alcMakeContextCurrent(0L);
        ALC10.alcDestroyContext(context);
        ALC10.alcCloseDevice(device);
        device = 0L;
    }

    /** Reloads the sound engine: closes and reopens the device and its context. */
    public void method_38566() {
        close();
        open();
        reloads++;
    }
}
