/*
 * Paints runways as buffered surfaces: each runway shape is widened into a geo buffer extending
 * half the runway width on each side, built once and stored in the runway's own cache so painting
 * and bounds computation share it. The buffer type follows the layer's model reference, a lon-lat
 * buffer for geodetic references and an XY buffer otherwise. The inherited painter then draws or
 * bounds that buffer instead of the runway. Objects that are not runways are ignored by all three
 * overridden methods.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.TLcdFeaturedRunway;
import com.luciad.ais.model.aerodrome.TLcdRunway;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdXYGeoBuffer;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.TLcdGLGeoBufferPaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;

public class RunwayPainter extends TLcdGLPaintablePainter2 {

  public RunwayPainter() {
    setPaintableFactory(new TLcdGLGeoBufferPaintableFactory());
  }

  @Override
  public void paint(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    if (aObject instanceof TLcdRunway) {
      TLcdRunway runway = (TLcdRunway) aObject;
      // Same cache key as boundsSFCT, so whichever runs first builds the buffer and the other
      // reuses it; the cached buffer keeps the width and reference type seen when it was created.
      ILcdGeoBuffer geoBuffer = (ILcdGeoBuffer) runway.getCachedObject("TLcyGLRunwayPainter.GeoBuffer");

      if (geoBuffer == null) {
        double width = runway.getWidth();
        // A zero width falls back to 10, giving a buffer distance of 5 on each side; a width of 45
        // gives 22.5.
        if (width == 0) {
          width = 10;
        }

        ILcdModel model = aContext.getLayer().getModel();
        if (model.getModelReference() instanceof ILcdGeodeticReference) {
          geoBuffer = new TLcdLonLatGeoBuffer(runway, width / 2);
          ((TLcdLonLatGeoBuffer) geoBuffer).setEndCapStyle(2);
        } else {
          geoBuffer = new TLcdXYGeoBuffer(runway, width / 2);
          ((TLcdXYGeoBuffer) geoBuffer).setEndCapStyle(2);
        }

        runway.insertIntoCache("TLcyGLRunwayPainter.GeoBuffer", geoBuffer);
      }

      if (!(runway instanceof TLcdFeaturedRunway)) {
        setPaintFill(false);
      }
      // The geo buffer, not the runway, is painted, so the geo-buffer paintable factory set in the
      // constructor applies.
      super.paint(aDrawable, geoBuffer, aMode, aContext);
    }
  }

  @Override
  public void anchorPointSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aContext, ILcd3DEditablePoint aILcd3DEditablePoint) throws TLcdNoBoundsException {
    if (aObject instanceof TLcdRunway) {
      TLcdRunway runway = (TLcdRunway) aObject;
      try {
        // The anchor is the runway's first point transformed to world coordinates; an
        // out-of-bounds transformation is rethrown unchecked rather than as TLcdNoBoundsException.
        aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(runway.getPoint(0), aILcd3DEditablePoint);
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public void boundsSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds aILcd3DEditableBounds) throws TLcdNoBoundsException {
    if (aObject instanceof TLcdRunway) {
      TLcdRunway runway = (TLcdRunway) aObject;
      ILcdGeoBuffer geoBuffer = (ILcdGeoBuffer) runway.getCachedObject("TLcyGLRunwayPainter.GeoBuffer");

      if (geoBuffer == null) {
        double width = runway.getWidth();
        if (width == 0) {
          width = 10;
        }

        ILcdModel model = aContext.getLayer().getModel();
        if (model.getModelReference() instanceof ILcdGeodeticReference) {
          geoBuffer = new TLcdLonLatGeoBuffer(runway, width / 2);
          ((TLcdLonLatGeoBuffer) geoBuffer).setEndCapStyle(2);
        } else {
          geoBuffer = new TLcdXYGeoBuffer(runway, width / 2);
          ((TLcdXYGeoBuffer) geoBuffer).setEndCapStyle(2);
        }

        runway.insertIntoCache("TLcyGLRunwayPainter.GeoBuffer", geoBuffer);
      }
      // Bounds come from the buffer, so they cover the widened area rather than only the runway's
      // points.
      super.boundsSFCT(aDrawable, geoBuffer, aMode, aContext, aILcd3DEditableBounds);
    }
  }
}
