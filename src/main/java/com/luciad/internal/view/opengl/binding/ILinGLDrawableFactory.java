package com.luciad.internal.view.opengl.binding;

import com.luciad.view.opengl.binding.ILcdGLCapabilities;
import com.luciad.view.opengl.binding.ILcdGLCapabilitiesChooser;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLDrawableFactory;
import com.luciad.view.opengl.binding.TLcdGLDrawableHolder;

import java.awt.GraphicsDevice;

/**
 * A GL drawable factory that also makes the panels of Lightspeed views: the component of the
 * returned holder is an {@link ILinGLPanel} that shows the drawable and hands its events, printing
 * and hierarchy changes to the given view operator.
 */
public interface ILinGLDrawableFactory extends ILcdGLDrawableFactory {

  /**
   * Creates a heavyweight drawable in a GL panel.
   *
   * @param aGLCapabilities        the requested capabilities, or null for the default ones
   * @param aGLCapabilitiesChooser the chooser of the capabilities, or null for the default one
   * @param aGraphicsDevice        the device to create the drawable on, or null for the default one
   * @param aShareWith             the drawable to share the context with, or null
   * @param aViewOperator          the view side of the panel
   * @return the panel and its drawable
   */
  TLcdGLDrawableHolder createGLDrawable(ILcdGLCapabilities aGLCapabilities,
                                        ILcdGLCapabilitiesChooser aGLCapabilitiesChooser,
                                        GraphicsDevice aGraphicsDevice,
                                        ILcdGLDrawable aShareWith,
                                        ILinGLPanelViewOperator aViewOperator);

  /**
   * Creates a lightweight (Swing) drawable, which is itself the GL panel.
   *
   * @param aGLCapabilities        the requested capabilities, or null for the default ones
   * @param aGLCapabilitiesChooser the chooser of the capabilities, or null for the default one
   * @param aGraphicsDevice        the device to create the drawable on, or null for the default one
   * @param aShareWith             the drawable to share the context with, or null
   * @param aViewOperator          the view side of the panel
   * @return the panel and its drawable
   */
  TLcdGLDrawableHolder createLightweightGLDrawable(ILcdGLCapabilities aGLCapabilities,
                                                   ILcdGLCapabilitiesChooser aGLCapabilitiesChooser,
                                                   GraphicsDevice aGraphicsDevice,
                                                   ILcdGLDrawable aShareWith,
                                                   ILinGLPanelViewOperator aViewOperator);
}
