package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.internal.view.opengl.binding.AwtEventHandler;
import com.luciad.internal.view.opengl.binding.GLFactory;
import com.luciad.util.PlatformSupport;
import com.luciad.view.opengl.binding.GlCapabilities;
import com.luciad.view.opengl.binding.GlDrawablePair;
import com.luciad.view.opengl.binding.GlExternalDrawable;
import com.luciad.view.opengl.binding.GlFormatSettings;
import com.luciad.view.opengl.binding.GlOffscreenDrawable;
import com.luciad.view.opengl.binding.GlSharedDrawable;

import java.awt.GraphicsDevice;

/**
 * Builds the LWJGL binding's drawables. On-screen drawables are either a lightweight
 * SwingGLDrawable or a heavyweight LwjglAwtPanel, chosen on each call by
 * PlatformSupport.preferLightweightDrawable(), while direct drawables are always the Swing
 * variant. Each returned pair holds the same object in both slots. Offscreen, current-context and
 * JavaFX drawables are built directly from the given size and format settings.
 */
class LwjglGLFactory implements GLFactory {

  /**
   * Reports support without any runtime check.
   */
  public boolean isSupported() {
    return true;
  }

  public GlFormatSettings createSurfaceSpec() {
    return new DefaultFormat();
  }

  public GlDrawablePair createDrawable(GlFormatSettings spec, GlCapabilities capabilities, GraphicsDevice device, GlSharedDrawable queue, AwtEventHandler eventHandler) {
    if (PlatformSupport.preferLightweightDrawable()) {
      SwingGLDrawable drawable = new SwingGLDrawable(eventHandler, 1, 1, spec);
      return new GlDrawablePair(drawable, drawable);
    } else {
      LwjglAwtPanel panel = new LwjglAwtPanel(spec, eventHandler);
      return new GlDrawablePair(panel, panel);
    }
  }

  /**
   * Makes the same choice as the overload above, but passes no event handler, so the panel
   * forwards AWT events to no handler.
   */
  public GlDrawablePair createDrawable(GlFormatSettings spec, GlCapabilities capabilities, GraphicsDevice device, GlSharedDrawable queue) {
    if (PlatformSupport.preferLightweightDrawable()) {
      SwingGLDrawable drawable = new SwingGLDrawable(null, 1, 1, spec);
      return new GlDrawablePair(drawable, drawable);
    } else {
      LwjglAwtPanel panel = new LwjglAwtPanel(spec);
      return new GlDrawablePair(panel, panel);
    }
  }

  public GlDrawablePair createDirectDrawable(GlFormatSettings spec, GlCapabilities capabilities, GraphicsDevice device, GlSharedDrawable queue, AwtEventHandler eventHandler) {
    // The Swing drawable is created at 1 by 1 pixels, as in the on-screen variants.
    SwingGLDrawable drawable = new SwingGLDrawable(eventHandler, 1, 1, spec);
    return new GlDrawablePair(drawable, drawable);
  }

  public GlDrawablePair createDirectDrawable(GlFormatSettings spec, GlCapabilities capabilities, GraphicsDevice device, GlSharedDrawable queue) {
    SwingGLDrawable drawable = new SwingGLDrawable(null, 1, 1, spec);
    return new GlDrawablePair(drawable, drawable);
  }

  public GlOffscreenDrawable createSurface(int width, int height, GlFormatSettings spec, GlCapabilities capabilities, GlSharedDrawable queue) {
    return new OffscreenGLDrawable(width, height, spec);
  }

  /**
   * The returned drawable records whatever context is current on the calling thread at this
   * moment, so call this only while a context is current.
   */
  public GlExternalDrawable createCurrentContext() {
    return new CurrentContextDrawable();
  }

  public GlSharedDrawable createFXDrawable() {
    return new TLinFXDrawable();
  }

  public GlSharedDrawable createSizedFXDrawable(int width, int height) {
    return new TLinFXDrawable(width, height);
  }
}
