/*
 * Getter-only description of a requested pixel format, with one accessor per property; callers
 * copy it through clone.
 */
package com.luciad.view.opengl.binding;

/**
 * The pixel format that a GL drawable asks for: buffering, colour, depth and stencil bits, sRGB and
 * multisampling. The native context code reads it to choose a matching pixel format.
 */
public interface GlFormatSettings extends Cloneable {

  boolean isDoubleBuffered();

  boolean isStereo();

  int getDepthBits();

  int getStencilBits();

  int getRedBits();

  int getGreenBits();

  int getBlueBits();

  int getAlphaBits();

  boolean isSrgb();

  /**
   * @return the number of samples per pixel
   */
  int getSampleCount();

  /**
   * @return whether a multisampled format is asked for
   */
  boolean isMultisampled();

  /**
   * Redeclared from Object so that a copy can be made through the interface alone; the result is
   * an Object and has to be cast back to GlFormatSettings.
   */
  Object clone();
}
