package com.luciad.internal.lucy.gui.customizer.styled.opengl.layer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.opengl.ILcdGLLayer;

/**
 * Creates customizer panels for OpenGL layers.
 */
public interface LayerCustomizerProvider {
  /**
   * Returns <code>true</code> if this customizer provider can create a customizer panel instance for the given layer. When this
   * method returns <code>true</code>, the {@link #createCustomizerPanel(ILcdGLLayer, String, String)} method can be called.
   *
   * @param aLayer   the layer for which to create a customizable panel.
   * @param aPrefix  the current property prefix.
   *
   * @return <code>true</code> if this implementation can make a panel for the given layer; <code>false</code> in other cases.
   */
  boolean accepts( ILcdGLLayer aLayer, String aPrefix );

  /**
   * Creates a panel for the given layer.
   *
   * @param aLayer   the layer for which to create a customizable panel.
   * @param aPrefix  the current property prefix.
   * @param aName    the name of the customizable panel.
   *
   * @return a panel for the given layer.
   */
  ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer aLayer, String aPrefix, String aName );
}
