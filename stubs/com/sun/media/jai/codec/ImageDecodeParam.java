/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

/**
 * Settings for an {@link ImageDecoder}.
 */
public interface ImageDecodeParam extends Cloneable {
}
