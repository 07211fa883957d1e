// Stand-in for DataFixerUpper's codec: only the constant an option's callbacks hold.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {};
}
