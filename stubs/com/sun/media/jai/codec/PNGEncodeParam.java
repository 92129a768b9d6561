/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

/**
 * Settings for PNG encoding.
 */
public abstract class PNGEncodeParam implements ImageEncodeParam {

  /**
   * Settings for PNG encoding of true color images.
   */
  public static class RGB extends PNGEncodeParam {
  }
}
