package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.painter.TLcdGXYBufferPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * Abstract implementation of an ILcdMS2525bGXYLinePainter for painting buffered line and polygons.
 */
abstract class ALcdMS2525bGXYLineBufferPainter extends TLcdGXYBufferPainter implements ILcdMS2525bGXYLinePainter {

  private double curveStep = 0.025;

  protected TLcdXYZPoint tempWorldPoint = new TLcdXYZPoint();
  protected Point viewPoint1 = new Point();
  protected Point viewPoint2 = new Point();

  // Indicates whether this painter paints polylines.
  protected boolean isPolyline;

  // Stroke for drawing lines and selection.
  protected Stroke defaultStroke;
  protected Stroke lineStroke;
  protected Stroke dashedStroke;
  protected Object symbolObject;
  protected ILcd2DEditablePointList editablePointList;
  private AxisBuffer axisBuffer = new AxisBuffer(new AxisPointList());
  protected static final double HALF_PI = Math.PI / 2;

  private ILinSymbologyStyle defaultStyle;
  private ILinSymbologyStyle objectStyle;

  public ALcdMS2525bGXYLineBufferPainter(boolean isPolyline) {
    // The superclass always paints the AxisBuffer wrapper. The setObject override below only swaps
    // the symbol object behind it, so the superclass's own object stays the same for the painter's
    // lifetime.
    super.setObject(axisBuffer);

    this.isPolyline = isPolyline;
    setLineStyle(null);
    setFillStyle(null);
  }

  /**
   * Sets the given object as the symbol object for this painter.
   * The object is updated anytime this method is called.
   * @param aObject the symbol object.
   */
  public void setObject(Object aObject) {
    symbolObject = aObject;
    // The symbol object must implement ILcd2DEditablePointList, or this cast fails. AxisPointList
    // forwards every edit to this reference.
    editablePointList = (ILcd2DEditablePointList) aObject;
    // This must run after symbolObject is assigned, because updateWidth reads the width from the
    // new symbol object.
    axisBuffer.updateWidth();
    objectStyle = TLinSymbologyPainterUtility.getStyle(aObject);
  }

  /**
   * Paint the object that is set with the setObject()
   * This method should not leave the Graphics object in a different state
   * than it was originally.
   *
   * @param aGraphics the <code>Graphics</code> in which the painting must occur.
   * @param aMode     Specifies the of the object
   *                  to paint.
   * @param aGXYContext the <code>ILcdGXYContext</code> to be queried for information that must be taken into
   *                    account to paint.
   */
  public abstract void paintLine(Graphics aGraphics, int aMode, ILcdPointList aPointList, double aWidth, ILcdGXYContext aGXYContext) throws TLcdOutOfBoundsException;

  /**
   * Paint the object that is set with the setObject()
   * This method should not leave the Graphics object in a different state
   * than it was originally.
   *
   * @param aGraphics the <code>Graphics</code> in which the painting must occur.
   * @param aMode     Specifies the of the object
   *                  to paint.
   * @param aGXYContext the <code>ILcdGXYContext</code> to be queried for information that must be taken into
   *                    account to paint.
   */
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(symbolObject);
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();

    Color old_color = aGraphics.getColor();
    Stroke old_stroke = ((Graphics2D) aGraphics).getStroke();

    // The symbol width is converted to angular units of the model reference before being handed to
    // paintLine.
    double ww = ScaleUtil.toAngularWidth(TLinSymbologyPainterUtility.getWidth(symbolObject), modelXYWorldTransformation.getModelReference());

    ILinSymbologyStyle style = getStyle();
    // The strokes are rebuilt from the current style on every paint. getStroke returns whatever
    // the last paint left here, which is null before the first paint.
    defaultStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    lineStroke = new BasicStroke(style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    dashedStroke = new BasicStroke(style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{15, 6}, 0);

    Color color = TLinSymbologyPainterUtility.getColor(symbolObject, style);
    Color selectionColor = style.getSelectionColor();

    try {
      // The line is painted only for mode bit 1 or bit 0x10, on a copy of the graphics. An
      // out-of-bounds point skips the line, but the selection pass below still runs.
      if (((aMode & 1) == 1) ||
          ((aMode & 0x10) == 16)) {

        Graphics gg = aGraphics.create();
        gg.setColor(color);
        paintLine(gg, aMode, points, ww, aGXYContext);
        gg.dispose();
      }
    } catch (TLcdOutOfBoundsException e) {
      // Ignore.
    }

    ((Graphics2D) aGraphics).setStroke(lineStroke);
    aGraphics.setColor(selectionColor);
    // The superclass buffer outline is painted only for mode bit 0x20 or 0x100, using lineStroke
    // and the selection color. Both are reset to the saved values afterwards.
    if (((aMode & 0x20) == 32) | ((aMode & 0x100) == 256)) {
      super.paint(aGraphics, aMode, aGXYContext);
    }

    ((Graphics2D) aGraphics).setStroke(old_stroke);
    aGraphics.setColor(old_color);
  }

  /**
   * Override so we can remove all the points that constitute the line and let the painter handle reshaping of these lines.
   *
   * @param aGraphics a graphics context
   * @param mode      the edit mode.
   * @param aContext  a graphics context
   * @return the result of the super implementation.
   */
  public boolean edit(Graphics aGraphics, int mode, ILcdGXYContext aContext) {
    // Only for edit mode 512, and only when the symbol is a line, the existing points are removed
    // before the superclass edit reshapes the axis.
    if (mode == 512) {
      AxisBuffer lonlat_buffer = (AxisBuffer) getObject();
      TLcdLonLatPolyline lonlat_polyline = (TLcdLonLatPolyline) lonlat_buffer.getAxisPolyline();
      AxisPointList lonlat_buffer_axis = (AxisPointList) lonlat_polyline.get2DEditablePointList();

      ILcdPointList point_list = TLinSymbologyPainterUtility.getPointList(lonlat_buffer_axis.getObject());
      if (TLinSymbologyPainterUtility.isLine(lonlat_buffer_axis.getObject())) {
        TLinSymbologyPainterUtility.removeExistingPoints(point_list);
      }
    }
    return super.edit(aGraphics, mode, aContext);
  }

  protected Stroke getStroke() {
    if (TLinGraphicStyleSupport.isAnticipated(symbolObject)) {
      return dashedStroke;
    }
    return lineStroke;
  }


  /**
   * A class to enable setting the width of an ellipsoidal buffer.
   */
  class AxisBuffer extends TLcdLonLatBuffer {
    protected AxisBuffer(AxisPointList axis) {
      // The initial width of 300000 is replaced by updateWidth on the first setObject.
      super(new TLcdLonLatPolyline(axis), 300000);
    }

    /**
     * Buffer width equals scale times symbol width. setWidth stores width / scale back, so both
     * stay consistent. For example, with scale 2, setWidth(1000) stores 500 on the symbol. NaN
     * widths are ignored.
     */
    protected void updateWidth() {
      double scale = getScale();
      super.setWidth(scale * TLinSymbologyPainterUtility.getWidth(symbolObject));
    }

    public void setWidth(double width) {
      if (!Double.isNaN(width)) {
        double scale = getScale();
        TLinSymbologyPainterUtility.setWidth(symbolObject, width / scale);
        super.setWidth(width);
      }
    }
  }

  /**
   * With the default scale of 1, the buffer width equals the symbol width.
   */
  protected double getScale() {
    return 1;
  }

  /**
   * Axis point list that delegates to the editable point list of the symbol object.
   */
  class AxisPointList implements ILcd2DEditablePointList {

    /**
     * With no symbol object, the mutators do nothing, the point count is 0 and getPoint returns
     * null.
     */
    public Object getObject() {
      return symbolObject;
    }

    public void insert2DPoint(int i, double x, double y) {
      if (symbolObject != null) {
        editablePointList.insert2DPoint(i, x, y);
      }
    }

    public void move2DPoint(int i, double x, double y) {
      if (symbolObject != null) {
        editablePointList.move2DPoint(i, x, y);
      }
    }

    public void removePointAt(int i) {
      if (symbolObject != null) {
        editablePointList.removePointAt(i);
      }
    }

    public void translate2D(double dx, double dy) {
      if (symbolObject != null) {
        editablePointList.translate2D(dx, dy);
      }
    }

    public void translate2DPoint(int index, double dx, double dy) {
      if (symbolObject != null) {
        editablePointList.translate2DPoint(index, dx, dy);
      }
    }

    public ILcdPoint getPoint(int i) {
      return symbolObject != null ? editablePointList.getPoint(i) : null;
    }

    public int getPointCount() {
      return symbolObject != null ? editablePointList.getPointCount() : 0;
    }
  }

  /**
   * Gets the style of this painter.
   *
   * @return The style of this painter.
   */
  public ILinSymbologyStyle getStyle() {
    // The object's own style wins. The default style is fetched once and cached until
    // setDefaultStyle replaces it.
    if (objectStyle != null) {
      return objectStyle;
    }
    if (defaultStyle == null) {
      defaultStyle = TLinSymbologyPainterUtility.getDefaultStyle(getObject());
    }
    return defaultStyle;
  }

  /**
   * Sets the default style of this painter, used when the object has no style of its own.
   *
   * @param aStyle the new default style of this painter.
   */
  public void setDefaultStyle(ILinSymbologyStyle aStyle) {
    defaultStyle = aStyle;
  }

  public void appendQuadraticCurve(double aX0,
                                   double aY0,
                                   double aX1,
                                   double aY1,
                                   double aX2,
                                   double aY2,
                                   ILcdGeneralPath aPathSFCT) {

    double x1 = aX0;
    double y1 = aY0;
    // Quadratic Bézier: B(t) = P0 + t(2(1 - t)(P1 - P0) + t(P2 - P0)). A step of 0.025 gives about
    // 40 segments. Only lineTo is used, so the path must already be positioned at (aX0, aY0).
    for (double t = curveStep; t <= 1.0; t += curveStep) {

      double x2 = aX0 + (t * (2.0 * (1.0 - t) * (aX1 - aX0) + (t * (aX2 - aX0))));
      double y2 = aY0 + (t * (2.0 * (1.0 - t) * (aY1 - aY0) + (t * (aY2 - aY0))));

      aPathSFCT.lineTo(x2, y2);
      x1 = x2;
      y1 = y2;

      // Accumulated floating-point steps may stop t just short of 1. This appends the exact end
      // point so the curve always reaches P2.
      if ((t + curveStep) > 1.0 && t < 1.0) {
        aPathSFCT.lineTo(aX2, aY2);
      }
    }
  }

  /**
   * Linear interpolation, for example a fraction of 0.25 between 10 and 30 gives 15.
   */
  public double interpolate(double aX1, double aX2, double aFraction) {
    return aX1 + ((aX2 - aX1) * aFraction);
  }

}
