/*
 * Mixes BrareTraInterface into class_1144 so reloadAudio's cast of the method_1483 result
 * succeeds.
 */
package com.braretra.mixin;

import com.braretra.duck.BrareTraInterface;

import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_1144.class)
public abstract class SoundManagerAccessor implements BrareTraInterface {

    @Shadow
    public abstract void method_38566();

    @Override
    public void brareTra$reloadSounds() {
        // Delegates straight to the target's shadowed method_38566, adding no checks.
        method_38566();
    }
}
