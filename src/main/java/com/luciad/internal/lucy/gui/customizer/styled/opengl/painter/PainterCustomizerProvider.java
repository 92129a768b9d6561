package com.luciad.internal.lucy.gui.customizer.styled.opengl.painter;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;

/**
 * Creates customizer panels for painters of an OpenGL layer.
 */
public interface PainterCustomizerProvider {
  /**
   * Returns <code>true</code> if this customizer provider can create a customizer panel instance for the given layer and painters.
   * When this method returns <code>true</code>, the {@link #createCustomizerPanel(ILcdGLLayer, String, String, ILcdGLPainter...)}
   * method can be called.
   *
   * @param aLayer   the layer for which to create a customizable panel.
   * @param aPrefix  the current property prefix.
   * @param aPainter the painter(s) for which to create the panel.
   *
   * @return <code>true</code> if this implementation can make a panel for the given layer and painters; <code>false</code> in other cases.
   */
  boolean accepts( ILcdGLLayer aLayer, String aPrefix, ILcdGLPainter... aPainter );

  /**
   * Creates a panel for the given layer and painter(s).
   *
   * @param aLayer   the layer for which to create a customizable panel.
   * @param aPrefix  the current property prefix.
   * @param aName    the name of the customizable panel.
   * @param aPainter the painter(s) for which to create a customizer panel.
   *
   * @return a panel for the given painter(s).
   */
  ILcyCustomizerPanel createCustomizerPanel( ILcdGLLayer aLayer, String aPrefix, String aName, ILcdGLPainter... aPainter );
}
