/*
 * Checks that IlsPainter takes the bounds of an ILS from the bounds of its glide path, as measured
 * by a stub painter.
 */
package com.luciad.internal.lucy.addons.ais;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.ais.model.navaid.TLcdFeaturedGlidePath;
import com.luciad.ais.model.navaid.TLcdFeaturedILS;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import java.beans.PropertyChangeListener;
import org.junit.jupiter.api.Test;

class IlsPainterTest {

  @Test
  void boundsTakeTheVerticalExtentOfTheComponents() throws Exception {
    TLcdFeaturedGlidePath glidePath = new TLcdFeaturedGlidePath(0);
    // The glide path stands at (4, 50, 20), so the stub gives it a column from z 20 up to z 120.
    glidePath.move3D(4, 50, 20);
    TLcdFeaturedILS ils = new TLcdFeaturedILS(0);
    ils.setGlidePath(glidePath);
    // Only the first of the four painters is supplied, and the expected bounds match the glide
    // path's column alone.
    IlsPainter painter = new IlsPainter(new ColumnPainter(), null, null, null);

    // These bounds start at z 500 with depth 1. The expected z 20 and depth 100 show that the
    // start values are overwritten, not merged; a union would reach z 501, a depth of 481.
    TLcdXYZBounds bounds = new TLcdXYZBounds(0, 0, 500, 1, 1, 1);
    painter.boundsSFCT(null, ils, null, null, bounds);
    assertEquals(20, bounds.getLocation().getZ(), 1e-9);
    assertEquals(100, bounds.getDepth(), 1e-9);
  }

  /**
   * Bounds of a point: a 1 by 1 column, 100 high, standing on it.
   */
  private static class ColumnPainter implements ILcdGLPainter {
    /**
     * Painting, anchor points and listeners are no-ops here; only bounds matter to the test.
     */
    @Override
    public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    }

    @Override
    public void boundsSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aBoundsSFCT) {
      // The cast means any object that is not an ILcdPoint throws ClassCastException, so the test
      // passing shows the glide path itself reaches this method.
      ILcdPoint point = (ILcdPoint) aObject;
      aBoundsSFCT.move3D(point.getX(), point.getY(), point.getZ());
      aBoundsSFCT.setWidth(1);
      aBoundsSFCT.setHeight(1);
      aBoundsSFCT.setDepth(100);
    }

    @Override
    public void anchorPointSFCT(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT) {
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aListener) {
    }
  }
}
