/*
 * Entry point for building panoramic elements; each call gives a new, independent builder.
 */
package com.luciad.panoramic.model;

/**
 * Creates the elements of panoramic image models.
 */
public final class PanoramicElements {

  private PanoramicElements() {
  }

  public static PanoramicElementBuilder newBuilder() {
    return new PanoramicElementBuilder();
  }
}
