/*
 * Hands out drawables of four kinds, each with its own return type: on-screen ones wrapped in a
 * TLcdGLDrawableHolder, off-screen ones as ILcdGLOffScreenDrawable, ones on a foreign context as
 * ILcdGLExternalDrawable, and JavaFX ones. The overloads of each kind take growing subsets of the
 * same arguments in a fixed order: capabilities, then chooser, then device, then the drawable to
 * share with. A usual sequence is to call createGLCapabilities, set what is needed on the result,
 * and pass it to one of the create methods.
 */
package com.luciad.view.opengl.binding;

import java.awt.GraphicsDevice;

/**
 * Creates the drawables of a binding: on-screen ones (a heavyweight AWT component, or a lightweight
 * Swing one), off-screen ones, and ones on a context that another program owns. Where a drawable
 * to share with is given, the new drawable shares its OpenGL objects (textures, buffers, ...).
 * Arguments that are null take their defaults: the default capabilities, a
 * {@link TLcdGLCapabilitiesChooser}, the default screen device, no sharing.
 */
public interface ILcdGLDrawableFactory {

  /**
   * Gives a fresh capabilities object for the create methods below; a chooser such as
   * TLcdGLCapabilitiesChooser later scores what the platform offers against it.
   */
  ILcdGLCapabilities createGLCapabilities();

  TLcdGLDrawableHolder createGLDrawable();

  TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities);

  TLcdGLDrawableHolder createGLDrawable(GraphicsDevice aGraphicsDevice);

  TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities, GraphicsDevice aGraphicsDevice);

  TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser);

  TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, GraphicsDevice aGraphicsDevice);

  /**
   * Only the longest on-screen and off-screen overloads take aShareWith, so sharing needs every
   * other argument given, as null wherever the default is wanted.
   */
  TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, GraphicsDevice aGraphicsDevice, ILcdGLDrawable aShareWith);

  TLcdGLDrawableHolder createLightweightGLDrawable();

  TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities);

  TLcdGLDrawableHolder createLightweightGLDrawable(GraphicsDevice aGraphicsDevice);

  TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities, GraphicsDevice aGraphicsDevice);

  TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser);

  TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, GraphicsDevice aGraphicsDevice);

  TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, GraphicsDevice aGraphicsDevice, ILcdGLDrawable aShareWith);

  /**
   * The size given here is only a start; setSize on the returned drawable changes it later.
   */
  ILcdGLOffScreenDrawable createGLOffScreenDrawable(int aWidth, int aHeight);

  ILcdGLOffScreenDrawable createGLOffScreenDrawable(int aWidth, int aHeight, ILcdGLCapabilities aGLCapabilities);

  ILcdGLOffScreenDrawable createGLOffScreenDrawable(int aWidth, int aHeight, ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser);

  ILcdGLOffScreenDrawable createGLOffScreenDrawable(int aWidth, int aHeight, ILcdGLCapabilities aGLCapabilities, ILcdGLCapabilitiesChooser aGLCapabilitiesChooser, ILcdGLDrawable aShareWith);

  /**
   * Takes no capabilities, chooser or device, since the context belongs to the program that drives
   * the drawable.
   */
  ILcdGLExternalDrawable createExternalGLDrawable();

  /**
   * @return a drawable that paints in a JavaFX node
   */
  ILcdGLDrawable createJavaFXDrawable();

  /**
   * @return true when drawables of this factory can share their OpenGL objects
   */
  boolean isContextSharingSupported();
}
