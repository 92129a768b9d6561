package com.luciad.view.gxy.editor;

import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.graphics.GXYPainter;
import com.luciad.view.graphics.LabelContext;
import com.luciad.view.graphics.LabelGeometry;

/**
 * Painter which can append its curve to an AWT path or to a general path.
 */
public interface CompositeCurveElement extends GXYPainter {


  /**
   * Appends this painter's curve for the given label index to an AWT path.
   */
  public boolean appendAWTPath(LabelContext aLabelContext, int aLabelIndex, LabelGeometry aAWTPath);


  /**
   * Same as appendAWTPath, but the target is a GXYNavigationState.
   */
  public boolean appendGeneralPath(LabelContext aLabelContext, int aLabelIndex, GXYNavigationState aShape2D);


}
