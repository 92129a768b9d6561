package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;

/**
 * <code>ILcyGLDrawingIconPaintable</code> is an ILcdGLPaintable where the icon can be set/get.
 */
public interface ILcyGLDrawingIconPaintable extends ILcdGLPaintable {

  /**
   * The icon can be replaced after the paintable exists.
   */
  void setIcon( ILcdIcon icon );

  ILcdIcon getIcon();
}
