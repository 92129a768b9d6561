/*
 * Holds a single constant, so every encoder given this option selects the one unaltered content
 * encoding.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

/**
 * The encoding option of the content files (b3dm, pnts) that the 3D tiles encoders write, set on
 * an encoder with {@code setOption} and handed to the content writers; {@link #NONE} writes the
 * content as it is.
 */
public enum ContentFormat {
  NONE
}
