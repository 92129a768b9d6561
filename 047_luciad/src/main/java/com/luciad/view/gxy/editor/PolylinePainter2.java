package com.luciad.view.gxy.editor;

import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.Style;

/**
 * GXYPainter for the polyline parts of a MultiShape.
 */
class PolylinePainter2 extends MultiShapePainterImpl {

  /**
   * Public mutable switch that enables trace logging on construction.
   */
  public static boolean TRACEON = false;
  /**
   * One editor serves every part. getPainter rebinds it to the requested part each time.
   */
  private ShapeEditor linePainter = new ShapeEditor(4);

  public PolylinePainter2(Style aLineStyle) {
    if (TRACEON) {
      DynamicSegmentationPainter.sLogger.trace("Created polyline painter");
    }
    linePainter.setLineStyle(aLineStyle);
  }

  @Override
  protected final ILcdGXYPainter getPainter(ILcdShapeList aMultiShape, int aPartIndex) {
    // The returned painter is only valid for this part until the next getPainter call.
    linePainter.setObject(aMultiShape.getShape(aPartIndex));
    return linePainter;
  }

  /**
   * Gets the style associated to this shape painter.
   *
   * @return The style associated to this shape painter.
   */
  public Style getLineStyle() {
    return linePainter.getLineStyle();
  }

  /**
   * Sets the style of this shape painter.
   *
   * @param aStyle The new style for this shape painter.
   */
  public void setLineStyle(Style aStyle) {
    linePainter.setLineStyle(aStyle);
  }

  /**
   * Returns <code>true</code> if the painter is caching its' rendition, <code>false</code> otherwise.
   *
   * @return <code>true</code> if the painter is caching its' rendition, <code>false</code> otherwise.
   * @see #setPaintCache(boolean)
   */
  public boolean isPaintCache() {
    return linePainter.getPaintCache();
  }

  /**
   * Sets whether the painter will cache its' rendition in order to accelerate drawing.
   *
   * @param aPaintCache <code>true</code> if this painter should cache its' rendition, <code>false</code> otherwise.
   * @see #isPaintCache()
   */
  public void setPaintCache(boolean aPaintCache) {
    linePainter.setPaintCache(aPaintCache);
  }

  @Override
  public Object clone() {
    PolylinePainter2 copy = (PolylinePainter2) super.clone();
    // Without this the copy would share the bound object, style and cache settings with the
    // original.
    copy.linePainter = (ShapeEditor) linePainter.clone();
    return copy;
  }
}
