/*
 * Mutable value object for surface properties, with a getter and setter pair per property; colour,
 * accumulation, depth and stencil sizes are counted in bits. A desired instance is filled in
 * through the setters, and the chosen one is read back from the drawable after creation.
 */
package com.luciad.view.opengl.binding;

/**
 * The properties of an OpenGL surface: buffer depths, double buffering, stereo, multisampling and
 * hardware acceleration. A drawable reports the capabilities it was given through
 * {@link ILcdGLDrawable#getChosenGLCapabilities()}.
 */
public interface ILcdGLCapabilities extends Cloneable {

  boolean getDoubleBuffered();
  void setDoubleBuffered(boolean aDoubleBuffered);
  boolean getStereo();
  void setStereo(boolean aStereo);
  int getDepthBits();
  void setDepthBits(int aBits);
  int getStencilBits();
  void setStencilBits(int aBits);
  int getRedBits();
  void setRedBits(int aBits);
  int getGreenBits();
  void setGreenBits(int aBits);
  int getBlueBits();
  void setBlueBits(int aBits);
  int getAlphaBits();
  void setAlphaBits(int aBits);
  int getAccumRedBits();
  void setAccumRedBits(int aBits);
  int getAccumGreenBits();
  void setAccumGreenBits(int aBits);
  int getAccumBlueBits();
  void setAccumBlueBits(int aBits);
  int getAccumAlphaBits();
  void setAccumAlphaBits(int aBits);
  boolean isHardwareAccelerated();
  /**
   * The accumulation bits are per channel, like the colour bits: red, green, blue and alpha each
   * have their own pair.
   */
  void setHardwareAccelerated(boolean aAccelerated);
  boolean isMultisampled();
  void setMultisampled(boolean aMultisample);
  int getSampleCount();
  /**
   * The sample count counts samples per pixel and is kept apart from the multisampled flag, so
   * both setters have to be called when asking for multisampling.
   */
  void setSampleCount(int aSamples);

  /**
   * Copies the settings so that a caller can adjust a request through the setters without changing
   * an instance someone else holds.
   */
  Object clone();
}
