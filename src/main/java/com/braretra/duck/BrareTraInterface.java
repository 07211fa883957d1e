/*
 * Hook that reloadAudio calls after casting the client's method_1483 result to it.
 */
package com.braretra.duck;

public interface BrareTraInterface {
    void brareTra$reloadSounds();
}
