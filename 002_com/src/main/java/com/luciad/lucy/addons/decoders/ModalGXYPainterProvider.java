/*
 * Returns a painter for a shape only if the shape fits the current mode. MODE_POINT admits points,
 * MODE_LINE admits polypoints and curves, MODE_AREA admits polygons and other areas, and MODE_ALL
 * admits all of them. Shape lists are painted in every mode. Painters are created lazily, cached
 * in fields and rebound on each call. Composite painters receive a fresh copy of this provider,
 * which carries over the mode, styles and icon but none of the cached painters.
 * ModeAwareModelLayer uses this to paint in passes.
 */
package com.luciad.lucy.addons.decoders;

import java.awt.Color;

class ModalGXYPainterProvider implements com.luciad.view.gxy.ILcdGXYPainterProvider {

  public static final int MODE_ALL = 0;
  public static final int MODE_POINT = 1;
  public static final int MODE_LINE = 2;
  public static final int MODE_AREA = 3;

  // The line style of the painter.
  private com.luciad.view.gxy.ILcdGXYPainterStyle lineStyle;
  // The fill style of the painter.
  private com.luciad.view.gxy.ILcdGXYPainterStyle fillStyle;
  /**
   * Starts as 0, which is MODE_ALL, so a new provider serves every kind of shape until setMode is
   * called.
   */
  private int mode;

  ModalGXYPainterProvider() {
    // pointIcon is already set here because field initializers run before the constructor body.
    // The fill style uses alpha 100, which makes it a translucent gray.
    pointIcon.setFillColor(new Color(255, 0, 0));
    lineStyle = new com.luciad.view.gxy.bu(new Color(50, 50, 50), new Color(255, 0, 0));
    fillStyle = new com.luciad.view.gxy.bu(new Color(200, 200, 200, 100), new Color(255, 0, 0));
  }

  public com.luciad.view.gxy.ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * Changes the line style of the painter.
   * @param aStyle The new line style.
   */
  public void setLineStyle(com.luciad.view.gxy.ILcdGXYPainterStyle aStyle) {
    this.lineStyle = aStyle;
  }

  public com.luciad.view.gxy.ILcdGXYPainterStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * Changes the fill style of the painter.
   * @param aStyle The new fill style.
   */
  public void setFillStyle(com.luciad.view.gxy.ILcdGXYPainterStyle aStyle) {
    this.fillStyle = aStyle;
  }


  /**
   * The value is not checked. Any value outside 0 to 3 makes every mode-guarded branch fail, so
   * only shape lists would get a painter.
   */
  void setMode(int aMode) {
    this.mode = aMode;
  }

  public com.luciad.view.gxy.ILcdGXYPainter getGXYPainter(Object aObject) {
    // Shape lists are handled before any mode test. Each call passes a new copy of this provider
    // to the cached marker painter through b, so any style set since the last call is used.
    if (aObject instanceof com.luciad.shape.ILcdShapeList) {
      if (markerPainter == null) {
        markerPainter = new com.luciad.view.gxy.c.aO();
      }

      markerPainter.b(newPainterCopy());
      markerPainter.setObject(aObject);
      return markerPainter;
    }
    // The icon painter is made once and shares pointIcon, so the constructor's red fill applies to
    // every point.
    if (aObject instanceof com.luciad.shape.ILcdPoint && (mode == MODE_POINT || mode == MODE_ALL)) {
      if (iconPainter == null) {
        iconPainter = new com.luciad.view.gxy.painter.TLcdGXYIconPainter();
        iconPainter.setIcon(pointIcon);
      }
      iconPainter.setObject(aObject);
      return iconPainter;
    }
    // polylinePainter is shared with the polygon branch below, so each branch sets its own mode
    // and styles again on every call rather than trusting earlier settings.
    if (aObject instanceof com.luciad.shape.ILcdPolypoint && (mode == MODE_LINE || mode == MODE_ALL)) {
      if (polylinePainter == null) {
        polylinePainter = new com.luciad.view.gxy.painter.TLcdGXYPointListPainter();
      }
      polylinePainter.setLineStyle((getLineStyle()));
      polylinePainter.setMode(4);
      polylinePainter.setObject(aObject);
      return polylinePainter;
    }
    // Because the ILcdPolypoint test comes first, an object that is both a polypoint and a polygon
    // is handled by the line branch in MODE_LINE and MODE_ALL. It reaches this filled branch only
    // in MODE_AREA.
    if ((aObject instanceof com.luciad.shape.ILcdPolygon || aObject instanceof com.luciad.shape.ILcdComplexPolygon) && (mode == MODE_AREA || mode == MODE_ALL)) {
      if (polylinePainter == null) {
        polylinePainter = new com.luciad.view.gxy.painter.TLcdGXYPointListPainter();
      }
      polylinePainter.setLineStyle((getLineStyle()));
      polylinePainter.setFillStyle((getFillStyle()));
      polylinePainter.setMode(2);
      polylinePainter.setObject(aObject);
      return polylinePainter;
    }
    if (aObject instanceof com.luciad.shape.k && (mode == MODE_AREA || mode == MODE_ALL)) {
      if (polygonPainter == null) {
        polygonPainter = new com.luciad.view.gxy.c.x();
      }
      polygonPainter.setLineStyle((getLineStyle()));
      polygonPainter.setFillStyle((getFillStyle()));
      polygonPainter.setMode(2);
      polygonPainter.setObject(aObject);
      return polygonPainter;
    }
    if (aObject instanceof com.luciad.shape.j && (mode == MODE_AREA || mode == MODE_ALL)) {
      if (areaPainter == null) {
        areaPainter = new com.luciad.view.gxy.c.A();
      }
      areaPainter.setLineStyle((getLineStyle()));
      areaPainter.setFillStyle((getFillStyle()));
      areaPainter.setMode(2);
      areaPainter.setObject(aObject);
      return areaPainter;
    }
    if (aObject instanceof com.luciad.shape.l && (mode == MODE_LINE || mode == MODE_ALL)) {
      if (curvePainter == null) {
        curvePainter = new com.luciad.view.gxy.c.J();
      }
      curvePainter.setLineStyle(getLineStyle());
      curvePainter.setObject(aObject);
      return curvePainter;
    }
    // Example: in MODE_AREA the nested copy p is switched to MODE_LINE, so the members it paints
    // are drawn as lines only. In MODE_ALL, p keeps MODE_ALL.
    if (aObject instanceof com.luciad.shape.ILcdCompositeCurve && aObject instanceof com.luciad.shape.K && (mode == MODE_AREA || mode == MODE_ALL)) {
      if (hybridPainter == null) {
        hybridPainter = new com.luciad.view.gxy.c.W();
      }
      hybridPainter.setLineStyle(getLineStyle());
      hybridPainter.setFillStyle(getFillStyle());
      hybridPainter.setMode(2);
      hybridPainter.a(new com.luciad.shape.a.i());
      ModalGXYPainterProvider p = newPainterCopy();
      if (mode == MODE_AREA) {
        p.setMode(MODE_LINE);
      }
      hybridPainter.q(p);
      hybridPainter.setObject(aObject);
      return hybridPainter;
    }
    // This branch is reached by composite curves that did not match the branch above, or by any
    // composite curve while mode is MODE_LINE. A fresh copy of the provider is handed over on
    // every call.
    if (aObject instanceof com.luciad.shape.ILcdCompositeCurve && (mode == MODE_LINE || mode == MODE_ALL)) {
      if (shapeDomainPainter == null) {
        shapeDomainPainter = new com.luciad.view.gxy.c.S();
      }
      shapeDomainPainter.a(new com.luciad.shape.a.i());
      shapeDomainPainter.q(newPainterCopy());
      shapeDomainPainter.setObject(aObject);
      return shapeDomainPainter;
    }
    if (aObject instanceof com.luciad.shape.N && (mode == MODE_AREA || mode == MODE_ALL)) {
      if (compositePainter == null) {
        compositePainter = new com.luciad.view.gxy.c.aP();
      }
      compositePainter.setLineStyle(getLineStyle());
      compositePainter.setFillStyle(getFillStyle());
      compositePainter.setMode(2);
      compositePainter.a(new com.luciad.shape.a.i());
      compositePainter.s(newPainterCopy());
      compositePainter.setObject(aObject);
      return compositePainter;
    }
    // Reached when no branch applies, for example for a point while mode is MODE_LINE, or for an
    // unknown shape type.
    return null;
  }

  /**
   * Copies are made on every getGXYPainter call, so nested painters always see the current mode
   * and style objects while building their own painter caches.
   */
  private ModalGXYPainterProvider newPainterCopy() {
    // preserve only style
    return copyWithoutPainters();
  }

  /**
   * Relies on Object.clone, which shares the mode, style objects and icon with this instance. Each
   * cached painter field of the copy is then cleared. A CloneNotSupportedException is rethrown as
   * an unchecked UnsupportedOperationException.
   */
  public ModalGXYPainterProvider copyWithoutPainters() {
    try {
      ModalGXYPainterProvider r = (ModalGXYPainterProvider) super.clone();
      r.polylinePainter = null;
      r.iconPainter = null;
      r.markerPainter = null;
      r.polygonPainter = null;
      r.areaPainter = null;
      r.curvePainter = null;
      r.hybridPainter = null;
      r.shapeDomainPainter = null;
      r.compositePainter = null;
      return r;
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Delegates to copyWithoutPainters, so a clone never shares cached painters with this instance.
   */
  public Object clone() throws CloneNotSupportedException {
    // preserve only style
    return copyWithoutPainters();
  }

  private com.luciad.gui.TLcdSymbol pointIcon = new com.luciad.gui.TLcdSymbol(3);

  private com.luciad.view.gxy.c.aO markerPainter;
  private com.luciad.view.gxy.painter.TLcdGXYIconPainter iconPainter;
  private com.luciad.view.gxy.painter.TLcdGXYPointListPainter polylinePainter;
  private com.luciad.view.gxy.c.x polygonPainter;
  private com.luciad.view.gxy.c.A areaPainter;
  private com.luciad.view.gxy.c.J curvePainter;
  private com.luciad.view.gxy.c.W hybridPainter;
  private com.luciad.view.gxy.c.S shapeDomainPainter;
  private com.luciad.view.gxy.c.aP compositePainter;


}
