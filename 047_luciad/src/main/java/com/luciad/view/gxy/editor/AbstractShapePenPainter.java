/*
 * Appends the curve of the painted object to a destination path, casting the context's pen to
 * LabelLayout and handing it a ShapeCurvePoints wrapper around the object cast to ILcdCurve. Only
 * the AWT variant also passes the view-to-world transformation.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdCurve;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.LabelLayout;

/**
 * Painter that appends the curve of its shape object to paths using the context's pen
 */
abstract class AbstractShapePenPainter extends AbstractGXYPainter implements CompositeCurveElement {

  @Override
  public boolean appendAWTPath(ILcdGXYContext label, int aFlags, LabelGeometry aDestination) {

    LabelLayout view = (LabelLayout) label.getGXYPen();
    view.appendCurveAWTPath(new ShapeCurvePoints((ILcdCurve) getObject()), false, label.getModelXYWorldTransformation(), label.getGXYViewXYWorldTransformation(), aDestination);

    // Always reports success; an object or pen of another type fails with ClassCastException
    // before this line.
    return true;
  }

  @Override
  public boolean appendGeneralPath(final ILcdGXYContext label, final int aFlags, final GXYNavigationState aDestination) {

    LabelLayout view = (LabelLayout) label.getGXYPen();
    view.appendCurveGeneralPath(new ShapeCurvePoints((ILcdCurve) getObject()), false, label.getModelXYWorldTransformation(), aDestination);

    return true;
  }
}
