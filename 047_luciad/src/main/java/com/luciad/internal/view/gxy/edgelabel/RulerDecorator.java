/*
 * Decorates a delegate and forwards object access, anchor, bounds, hit-test, snap and cursor calls
 * to it unchanged. Only paint adds behaviour: it turns on anti-aliasing and, when the subclass
 * reports a line style, applies that style and draws arrowheads before the delegate paints. Each
 * arrow's position and angle come from computeAzimuth. That method uses the ellipsoid path when
 * the transformation's model reference yields an ellipsoid and the interpolation is geodesic,
 * rhumb or GREAT_CIRCLE, and world coordinates otherwise.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.geodesy.L;
import com.luciad.internal.samples.gxy.common.ScreenAngleCalculator;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.aj;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.aL;
import com.luciad.util.aM;
import com.luciad.view.graphics.I;
import com.luciad.view.graphics.K;
import com.luciad.view.graphics.R;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

public abstract class RulerDecorator extends com.luciad.view.gxy.i {

  protected static final String GREAT_CIRCLE = "Great_Circle";
  /**
   * clone gives each copy the delegate's own clone, so calls on a copy go there.
   */
  private I delegate;

  public RulerDecorator(I gXYPainter) {
    this.delegate = gXYPainter;
  }

  public void setObject(Object object) {
    this.delegate.setObject(object);
  }

  public Object getObject() {
    return this.delegate.getObject();
  }

  public void anchorPointSFCT(Graphics graphics, int maskMode, com.luciad.view.gxy.o labelContext, Point point) throws aL {
    this.delegate.anchorPointSFCT(graphics, maskMode, labelContext, point);
  }

  public void paint(Graphics graphics, int maskMode, com.luciad.view.gxy.o labelContext) {
    Graphics2D g2d = (Graphics2D) graphics;
    // The previous hint is saved so the finally block restores it even if painting throws, which
    // keeps anti-aliasing from leaking into later drawing on the same Graphics.
    Object previous = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    try {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      this.paintRuler(graphics, maskMode, labelContext);
    } finally {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, previous);
    }
  }

  private void paintRuler(Graphics graphics, int maskMode, com.luciad.view.gxy.o labelContext) {
    // Style and arrows are skipped entirely when the subclass has no line style, but the delegate
    // always paints last.
    if (this.hasLineStyle()) {
      K lineStyle = this.getLineStyle();
      if (lineStyle != null) {
        lineStyle.setupGraphics(graphics, this.getObject(), maskMode, labelContext);
      }
      paintArrows((Graphics2D) graphics, labelContext);
    }
    this.delegate.paint(graphics, maskMode, labelContext);
  }

  // Draws an arrowhead halfway along each segment that has a non-zero length.
  private void paintArrows(Graphics2D g2d, com.luciad.view.gxy.o labelContext) {
    com.luciad.shape.I poly = (com.luciad.shape.I) this.getObject();
    if (poly.getPointCount() > 1) {
      com.luciad.transformation.b mxwt = labelContext.bEV();
      R gv = labelContext.ghp();
      for (int i = 1; i < poly.getPointCount(); i++) {
        ILcdPoint prevSFCT = poly.getPoint(i - 1);
        ILcdPoint currSFCT = poly.getPoint(i);
        // A segment whose endpoints match within 1e-10 on both axes has no direction to point the
        // arrow along; for example, (3,4) to (3,4) is skipped.
        if ((Math.abs((prevSFCT).getX() - currSFCT.getX()) < 1e-10) && (Math.abs((prevSFCT).getY() - currSFCT.getY()) < 1e-10)) {
          continue;
        }
        try {
          TLcdXYPoint labelTranslation = new TLcdXYPoint();
          // Besides returning the angle in degrees, this writes the arrow's view position into
          // labelTranslation.
          double az = this.computeAzimuth(prevSFCT, currSFCT, mxwt, gv, labelTranslation);
          Path2D.Double difference = new Path2D.Double();
          double x = labelTranslation.getX();
          double y = labelTranslation.getY();
          double alpha = Math.cos(Math.toRadians(az));
          double beta = Math.sin(Math.toRadians(az));
          // The arrowhead is two strokes 10 units back from the tip, spread 5 units to either
          // side. With az = 0, alpha = 1 and beta = 0, they run from (x-10, y-5) and (x-10, y+5)
          // to (x, y), so the tip points along +x.
          difference.moveTo(x - alpha * 10 + beta * 5, y - beta * 10 - alpha * 5);
          difference.lineTo(x, y);
          difference.lineTo(x - alpha * 10 - beta * 5, y - beta * 10 + alpha * 5);
          g2d.draw(difference);
        } catch (aM e) {
          // segments that cannot be transformed get no arrowhead
        }
      }
    }

  }

  protected abstract K getLineStyle();

  protected abstract boolean hasLineStyle();

  protected String getInterpolation() {
    if (this.getObject() instanceof com.luciad.shape.s) {
      return ((com.luciad.shape.s) this.getObject()).getInterpolation();
    } else {
      return "geodesic";
    }
  }

  private double computeAzimuth(ILcdPoint point, ILcdPoint point1, com.luciad.transformation.b modelXYWorldTransformation, R gV, com.luciad.shape.shape2D.ILcd2DEditablePoint labelTranslation) throws aM {
    // A null ellipsoid, or an interpolation other than the three names, sends the segment to the
    // world-coordinate branch below.
    com.luciad.geodesy.f el = this.getEllipsoid2(modelXYWorldTransformation);
    String interpolation = this.getInterpolation();
    if (el != null && ("geodesic".equals(interpolation) || "rhumb".equals(interpolation) || GREAT_CIRCLE.equals(interpolation))) {
      // p starts as a copy of the start point, and each branch refills it using the 0.5 fraction.
      // The filled p then goes through the transformation and gV into labelTranslation.
      com.luciad.shape.shape2D.ILcd2DEditablePoint p = point.cloneAs2DEditablePoint();
      double az = 0d;
      if ("geodesic".equals(interpolation)) {
        el.a(point, point1, 0.5d, p);
        az = Math.toDegrees(el.o(p, point1));
      } else if (GREAT_CIRCLE.equals(interpolation)) {
        L.f(point, point1, 0.5d, p);
        az = Math.toDegrees(L.o(p, point1));
      } else if ("rhumb".equals(interpolation)) {
        // The rhumb branch first takes the azimuth from the unchanged copy, refills p using half
        // of el.p(point, point1) along that azimuth, and then takes the azimuth again from the new
        // p.
        az = el.q(p, point1);
        el.b(point, el.p(point, point1) * 0.5d, az, p);
        az = el.q(p, point1);
      }
      aj pd = new aj();
      modelXYWorldTransformation.f(p, pd);
      gV.b(pd, labelTranslation);
      final ScreenAngleCalculator helper = new ScreenAngleCalculator();
      // The 90 degrees are subtracted so that paintArrows' zero angle draws along +x. For example,
      // a screen angle of 90 yields 0, giving the tip direction traced in paintArrows.
      return helper.computeScreenAngle(p, az, modelXYWorldTransformation, gV) - 90d;
    } else {
      TLcdXYPoint world = new TLcdXYPoint();
      TLcdXYPoint world1 = new TLcdXYPoint();
      modelXYWorldTransformation.f(point, world);
      modelXYWorldTransformation.f(point1, world1);
      aj pd = new aj();
      com.luciad.c.a.d.a(world, world1, 0.5d, pd);
      gV.b(pd, labelTranslation);
      final ScreenAngleCalculator helper = new ScreenAngleCalculator();
      return helper.computeScreenAngle(world, world1, gV) - 90d;
    }
  }

  /**
   * Any other model reference, including null, yields null.
   */
  private com.luciad.geodesy.f getEllipsoid2(com.luciad.transformation.b ct) {
    final ILcdModelReference targetReference = ct.getModelReference();
    if (targetReference instanceof com.luciad.reference.a) {
      com.luciad.reference.a geodeticMR = (com.luciad.reference.a) targetReference;
      return geodeticMR.emi().getEllipsoid();
    }
    return null;
  }

  public boolean isTouched(Graphics graphics, int maskMode, com.luciad.view.gxy.o labelContext) {
    return this.delegate.isTouched(graphics, maskMode, labelContext);
  }

  public void boundsSFCT(Graphics graphics, int maskMode, com.luciad.view.gxy.o labelContext, com.luciad.shape.shape2D.m bounds) throws aL {
    this.delegate.boundsSFCT(graphics, maskMode, labelContext, bounds);
  }

  public boolean supportSnap(Graphics graphics, com.luciad.view.gxy.o labelContext) {
    return this.delegate.supportSnap(graphics, labelContext);
  }

  public Object snapTarget(Graphics graphics, com.luciad.view.gxy.o labelContext) {
    return this.delegate.snapTarget(graphics, labelContext);
  }

  public Cursor getCursor(Graphics graphics, int maskMode, com.luciad.view.gxy.o labelContext) {
    return this.delegate.getCursor(graphics, maskMode, labelContext);
  }

  public Object clone() {
    try {
      RulerDecorator rulerDecorator = (RulerDecorator) super.clone();
      rulerDecorator.delegate = (I) this.delegate.clone();
      return rulerDecorator;
    } catch (Throwable doesntHappen) {
      throw rethrow(doesntHappen);
    }
  }

  // Rethrows the given throwable unchanged, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked throwable escape without a throws clause. The
    // RuntimeException return type only lets callers write "throw rethrow(...)".
    throw (T) thrown;
  }
}
