/*
 * Declares how a painter provider hands out a PainterFactory. The factory resolves a Style from a
 * data object and its shape, builds a GXY painter from the object, shape and a style, and supplies
 * a label painter provider.
 */
package com.luciad.internal.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.lvdb.style.Style;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;

public interface LvdbPainterProvider {

  /**
   * Returns the <code>PainterFactory</code> for this painter provider.
   *
   * @return the <code>PainterFactory</code> for this painter provider.
   */
  PainterFactory getPainterFactory();

  public interface PainterFactory {

    ILcdGXYPainter createPainter(ILcdDataObject aDataObject, ILcdShape aShape, Style aStyle);

    Style resolveStyle(ILcdDataObject aDataObject, ILcdShape aShape);

    ILcdGXYLabelPainterProvider getLabelPainterProvider();

  }
}
