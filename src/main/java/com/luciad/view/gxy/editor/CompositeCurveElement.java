package com.luciad.view.gxy.editor;

import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;

/**
 * Painter which can append its curve to an AWT path or to a general path.
 */
public interface CompositeCurveElement extends ILcdGXYPainter {


  /**
   * Appends this painter's curve for the given label index to an AWT path.
   */
  public boolean appendAWTPath(ILcdGXYContext aLabelContext, int aLabelIndex, LabelGeometry aAWTPath);


  /**
   * Same as appendAWTPath, but the target is a GXYNavigationState.
   */
  public boolean appendGeneralPath(ILcdGXYContext aLabelContext, int aLabelIndex, GXYNavigationState aShape2D);


}
