/*
 * Wraps one painter and runs its painting, hit testing and bounds through the clipper VWh, which
 * is built from a model and holds the ClipMode. The delegate NL comes from the constructor or from
 * VWg.getGXYPainter on each setObject, and hh records that object. paint and isTouched hand VWh.a
 * a callback that takes a shape, possibly null, and calls NL. boundsSFCT asks NL for bounds and,
 * in INCLUSIVE mode, limits them to the projected parts from VWh.C.
 */
package com.luciad.view.gxy.editor;

import com.luciad.view.graphics.cB;
import com.luciad.view.graphics.cv;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.util.stream.IntStream;

/**
 * This painter renders an underlying painter on specific areas and optionally
 * excludes these areas from painting. This behavior is configured using
 * a {@link ClipMode}.
 */
public class Q implements com.luciad.view.graphics.I, com.luciad.view.graphics.J
{
  /**
   * Nothing is assigned to NL here, so until setObject runs, paint and isTouched have no delegate,
   * and the bounds and anchor methods throw aL.
   */
  public Q(com.luciad.view.graphics.J painter, com.luciad.model.ILcdModel model) {
    VWg = painter;
    VWh = new com.luciad.internal.view.gxy.c.f(model);
  }

  /**
   * The painter is wrapped in cB to act as the provider, and it is also stored as NL right away.
   */
  public Q(com.luciad.view.graphics.I painter, com.luciad.model.ILcdModel model) {
    this(new cB(painter), model);
    NL = painter;
  }

  public com.luciad.model.ILcdModel eKS() {
    return VWh.eKS();
  }

  public com.luciad.view.graphics.L eKT() {
    return VWh.eKT();
  }

  public void c(com.luciad.view.graphics.L listener) {
    VWh.c(listener);
  }

  public ClipMode eKR() {
    return VWh.eKR();
  }

  public void a(ClipMode clipMode) {
    VWh.a(clipMode);
  }

  public com.luciad.view.graphics.I dsj() {
    return NL;
  }

  public com.luciad.view.graphics.J eKO() {
    return VWg;
  }

  @Override
  public void setObject(Object object) {
    // NL is whatever the provider returns for object; when that is null, the bounds and anchor
    // calls throw aL.
    NL = VWg.getGXYPainter(object);
    this.hh = object;
  }

  @Override
  public Object getObject() {
    return hh;
  }

  private com.luciad.internal.view.gxy.c.f VWh;

  @Override
  public void paint(final Graphics graphics, final int mode, final com.luciad.view.gxy.o context) {
    // The callback ignores its shape argument and paints through NL with the same mode and
    // context; its null return value is not used by paint.
    VWh.a(graphics, context, shape -> {
      NL.paint(graphics, mode, context);
      return null;
    }, dsj());
  }

  @Override
  public void boundsSFCT( Graphics graphics, int mode, final com.luciad.view.gxy.o ctx, final com.luciad.shape.shape2D.m bounds ) throws com.luciad.util.aL {
    if ( NL != null  ) {
      // The delegate writes into a copy, so the real bounds can be rebuilt from it below.
      final com.luciad.shape.shape2D.m cbounds = bounds.cloneAs2DEditableBounds();
      NL.boundsSFCT( graphics, mode, ctx, cbounds);

      if ( eKR() == ClipMode.INCLUSIVE ) {
        // Clip parts are in world coordinates: project them to view coordinates
        // to get the clipped bounds.

        com.luciad.view.gxy.R mv = ctx.ghp();

        com.luciad.internal.view.gxy.c.g[] parts = VWh.C(ctx);
        boolean hasPos = false;

        for ( com.luciad.internal.view.gxy.c.g part : parts ) {
          cv path = part.eKU();
          com.luciad.shape.shape2D.TLcdXYPoint origin = new com.luciad.shape.shape2D.TLcdXYPoint(path.X(0, 0), path.Y(0, 0));

          Point p = new Point();
          // Point holds int fields, so each projected corner falls on a whole pixel.
          mv.a(origin, p);

          final com.luciad.shape.shape2D.TLcdXYBounds sfctClipBounds = new com.luciad.shape.shape2D.TLcdXYBounds(p.x, p.y, 0.0, 0.0);

          // Only entries with first index 0 are read; the first point seeds a zero-size box, and
          // each later point up to Jb(0) enlarges it.
          for (int i = 1; i < path.Jb(0); i++) {
            com.luciad.shape.shape2D.TLcdXYPoint tmp = new com.luciad.shape.shape2D.TLcdXYPoint(path.X(0, i), path.Y(0, i));
            Point point = new Point();
            mv.a(tmp, point);
            sfctClipBounds.setToIncludePoint2D(point.x, point.y);
          }

          // Example, as x,y,w,h: part boxes (0,0,10,10) and (20,0,10,10) against delegate bounds
          // (5,0,20,5) give (5,0,5,5) and (20,0,5,5), and their union (5,0,20,5) is the result.
          if (sfctClipBounds.interacts2D(cbounds)) {
            sfctClipBounds.setTo2DIntersection(cbounds);

            if ( !hasPos ) {
              bounds.move2D(sfctClipBounds.getLocation());
              bounds.setWidth(sfctClipBounds.getWidth());
              bounds.setHeight(sfctClipBounds.getHeight());
              hasPos = true;
            } else {
              bounds.setTo2DUnion(sfctClipBounds);
            }
          }
        }

        // Nothing visible: empty bounds far outside the view.
        if (!hasPos) {
          bounds.move2D(Integer.MIN_VALUE, Integer.MIN_VALUE);
          bounds.setWidth(0.0);
          bounds.setHeight(0.0);
        }
      } else {
        // In any mode other than INCLUSIVE, the delegate's bounds are copied unchanged.
        bounds.move2D(cbounds.getLocation());
        bounds.setWidth(cbounds.getWidth());
        bounds.setHeight(cbounds.getHeight());
      }
    } else {
      throw new com.luciad.util.aL("No delegate painter available for object " + hh);
    }
  }


  @Override
  public boolean isTouched( final Graphics graphics, final int mode, final com.luciad.view.gxy.o context ){
    return VWh.a(graphics, context, shape -> {
      // A null shape counts as touched; otherwise at least one of the context.ghq() positions
      // (acm(i), acn(i)) must be in the shape before NL is asked.
      boolean isTouched = shape == null || IntStream.range(0, context.ghq()).anyMatch(i -> shape.contains(context.acm(i), context.acn(i)));

      if (isTouched) {
        isTouched = NL.isTouched(graphics, mode, context);
      }

      // If VWh.a yields no value, orElse reports the object as not touched.
      return isTouched;
    }, dsj()).orElse(false);
  }

  @Override
  public void anchorPointSFCT( Graphics graphics, int mode, com.luciad.view.gxy.o ctx, Point p ) throws com.luciad.util.aL {
    if ( NL != null ) {
      NL.anchorPointSFCT(graphics, mode, ctx, p);
    } else {
      throw new com.luciad.util.aL("No delegate painter available for object " + hh);
    }
  }

  /**
   * Snapping and custom cursors are never offered, whatever NL supports.
   */
  @Override
  public boolean supportSnap( Graphics graphics, com.luciad.view.gxy.o context ){
    return false;
  }

  @Override
  public Object snapTarget( Graphics graphics, com.luciad.view.gxy.o context ){
    return null;
  }

  @Override
  public Cursor getCursor( Graphics graphics, int mode, com.luciad.view.gxy.o context ){
    return null;
  }

  @Override
  public String getDisplayName(){
    return "Clipped " + (NL != null ? NL.getDisplayName() : "null painter");
  }

  @Override
  public void addPropertyChangeListener( PropertyChangeListener listener ){
    if ( NL != null ) {
      NL.addPropertyChangeListener(listener);
    }
  }

  @Override
  public void removePropertyChangeListener( PropertyChangeListener listener ){
    NL.removePropertyChangeListener(listener);
  }


  /**
   * Clones this painter. Also clones the delegate painter and clipper, so
   * that clipping state is preserved.
   */
  @Override
  public Object clone() {
    try {
      Q p = (Q) super.clone();
      p.NL = (com.luciad.view.graphics.I) NL.clone();
      p.VWh = (com.luciad.internal.view.gxy.c.f) VWh.clone();
      // setObject fetches NL again from VWg for the same object, replacing the NL clone made just
      // above.
      p.setObject(getObject());
      return p;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  @Override
  public com.luciad.view.graphics.I getGXYPainter(Object o) {
    setObject(o);
    return NL != null ? this : null;
  }

  private final com.luciad.view.graphics.J VWg;
  private com.luciad.view.graphics.I NL;
  private transient Object hh;
}
