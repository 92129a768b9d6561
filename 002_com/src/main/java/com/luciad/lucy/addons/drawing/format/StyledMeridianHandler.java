/*
 * Paints, hit-tests and edits one shape set through setObject, held as a longitude plus two values
 * read with dsH and dsI. Its geometry is kept as a lon/lat anchor (movedShape, at getLon and dsH)
 * and a Y distance (dragOffset, dsI minus dsH). prepareDrag fills both, from the stored shape or,
 * during an interaction, from the pointer, and paint then hands them to the context pen. isTouched
 * refills them from the stored shape before its hit test. Pointer positions come from
 * getPointerPoint, which prefers an accepted snap point over converting the view position.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.painters.i;
import com.luciad.internal.lucy.addons.drawing.e.b;
import com.luciad.internal.view.gxy.c.q;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * setObject accepts only instances of b and throws IllegalArgumentException otherwise, so the
 * casts to b in prepareDrag and isTouched hold once an object is set.
 */
class StyledMeridianHandler extends aD {

  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(StyledMeridianHandler.class.getName());
  public static final int CREATION_CLICKS = 2;
  private b styledMeridian;
  /**
   * These conversion buffers are reused: toModelPoint writes into scratchPoint and resultPoint and
   * returns resultPoint itself, so a returned point stays valid only until the next conversion.
   */
  private TLcdXYPoint scratchPoint = new TLcdXYPoint();
  private com.luciad.shape.b.R resultPoint = new com.luciad.shape.b.R();
  private TLcdLonLatPoint movedShape = new TLcdLonLatPoint();
  private double dragOffset;

  public StyledMeridianHandler() {
    setModelModelTransformationClass(j.class);
    setMode(4);
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof b) {
      styledMeridian = (b) aObject;
      super.setObject(aObject);
    } else {
      throw new IllegalArgumentException("Only accepts objects of type TLcyStyledMeridian");
    }
  }

  @Override
  public Object getObject() {
    return styledMeridian;
  }

  private boolean prepareDrag(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    b styledMeridian = (b) getObject();
    boolean canPaint = true;

    // With the 0x100 bit the anchor stays put and the far end follows the pointer, so dsH 10 and
    // pointer Y 25 give dragOffset 15. A null pointer point means nothing is painted.
    if ((aMode & 0x100) != 0) {
      ILcdPoint point;
      if ((point = getPointerPoint(aGraphics, aContext)) != null) {
        movedShape.move2D(styledMeridian.getLon(), styledMeridian.dsH());
        dragOffset = point.getY() - styledMeridian.dsH();
      } else {
        canPaint = false;
      }

    } else if ((aMode & 0x40) != 0) {
      // With the 0x40 bit the preview depends on the index from ah. Index 0 moves the anchor to
      // the pointer and keeps the far end at dsI (dsI 40 and pointer Y 15 give offset 25). Index 1
      // moves the anchor X and the far end Y to the pointer. Any other index shifts the whole
      // shape.
      int ctrlIndex = ah(aContext);
      if (ctrlIndex == 0) {
        ILcdPoint point;
        if ((point = getPointerPoint(aGraphics, aContext)) != null) {
          movedShape.move2D(point.getX(), point.getY());
          dragOffset = styledMeridian.dsI() - point.getY();
        } else {
          canPaint = false;
        }
      } else if (ctrlIndex == 1) {
        ILcdPoint point;
        if ((point = getPointerPoint(aGraphics, aContext)) != null) {
          movedShape.move2D(point.getX(), styledMeridian.dsH());
          dragOffset = point.getY() - styledMeridian.dsH();
        } else {
          canPaint = false;
        }
      } else {
        // Dragged whole meridian
        movedShape.move2D(styledMeridian.getLon(), styledMeridian.dsH());
        // translate2D moves only the anchor, and the offset is relative to it, so the whole shape
        // shifts by the pointer delta.
        dragOffset = styledMeridian.dsI() - styledMeridian.dsH();

        // Apply the pointer movement
        ILcdPoint delta = getTranslationDelta(aContext);
        if (delta != null) {
          movedShape.translate2D(delta.getX(), delta.getY());
        } else {
          canPaint = false;
        }
      }

    } else if ((aMode & 0x80) != 0) {
      // With the 0x80 bit the longitude is kept and only Y follows the pointer. Index 0 moves the
      // anchor while the far end stays at dsI, index 1 moves the far end, and other indexes give
      // no preview.
      int handle = ah(aContext);
      if (handle == 0) {
        ILcdPoint pt = getPointerPoint(aGraphics, aContext);
        if (pt != null) {
          movedShape.move2D(styledMeridian.getLon(), pt.getY());
          dragOffset = styledMeridian.dsI() - pt.getY();
        } else {
          canPaint = false;
        }
      } else if (handle == 1) {
        ILcdPoint pt = getPointerPoint(aGraphics, aContext);
        if (pt != null) {
          movedShape.move2D(styledMeridian.getLon(), styledMeridian.dsH());
          dragOffset = pt.getY() - styledMeridian.dsH();
        } else {
          canPaint = false;
        }
      } else {
        canPaint = false;
      }
    } else {
      movedShape.move2D(styledMeridian.getLon(), styledMeridian.dsH());
      dragOffset = styledMeridian.dsI() - styledMeridian.dsH();
    }
    return canPaint;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    Object obj = getObject();
    if (!(obj instanceof b && obj != null)) return;

    L gxyPen = aContext.getGXYPen();
    com.luciad.transformation.ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
    com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation pointConverter = aContext.getGXYViewXYWorldTransformation();

    if ((aMode & 1) != 0) {

      // Bit 1 draws the body. If prepareDrag reports a null point, paint logs and returns, so bits
      // 2 and 4 are not painted either.
      if (prepareDrag(aGraphics, aMode, aContext)) {
        // An aM thrown while drawing drops only the body; bits 2 and 4 still paint.
        try {
          setupGraphicsForLine(aGraphics, aMode, aContext);
          gxyPen.a(movedShape, transformation, pointConverter);
          gxyPen.b(dragOffset, transformation, pointConverter, aGraphics);

        } catch (aM aRootCause) {
          // ignore silently and continue drawing remaining graphics
        }
      } else {
        sLogger.a(() -> "paint: Could not paint object because one of its points is invalid");
        return;
      }
    }

    // Bits 2 and 4 each get a separate superclass call carrying only that bit, after setMode(3).
    if ((aMode & 2) != 0) {
      setMode(3);
      super.paint(aGraphics, 2, aContext);
    }
    if ((aMode & 4) != 0) {
      setMode(3);
      super.paint(aGraphics, 4, aContext);
    }
  }

  @Override
  public int getCreationClickCount() {
    return CREATION_CLICKS;
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    boolean edited = false;

    // The first matching bit decides the edit. 0x200 moves the whole shape to the pointer point,
    // and 0x400 or 0x100 pass the pointer Y to iV. 0x40 moves the point at the index from ah, or
    // translates by the pointer delta when that index is negative. 0x80 changes only that point's
    // Y.
    if ((aMode & 0x200) != 0) {
      ILcdPoint point = getPointerPoint(aGraphics, aContext);
      if (point != null) {
        styledMeridian.move2D(point);
        edited = true;
      }
    } else if ((aMode & 0x400) != 0 || (aMode & 0x100) != 0) {
      ILcdPoint point = getPointerPoint(aGraphics, aContext);
      if (point != null) {
        styledMeridian.iV(point.getY());
        edited = true;
      }
    } else if ((aMode & 0x40) != 0) {
      int ctrlIndex = ah(aContext);
      if (ctrlIndex >= 0) {
        ILcdPoint point = getPointerPoint(aGraphics, aContext);
        if (point != null) {
          styledMeridian.move2DPoint(ctrlIndex, point.getX(), point.getY());
          edited = true;
        }
      } else {
        ILcdPoint delta = getTranslationDelta(aContext);
        if (delta != null) {
          styledMeridian.translate2D(delta.getX(), delta.getY());
          edited = true;
        }
      }
    } else if ((aMode & 0x80) != 0) {
      int handle = ah(aContext);
      if (handle >= 0) {
        ILcdPoint point = getPointerPoint(aGraphics, aContext);
        if (point != null) {
          styledMeridian.move2DPoint(handle, styledMeridian.getLon(), point.getY());
          edited = true;
        }
      }
    }
    i.a(aMode, aContext, edited);
    return edited;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aContext) {
    Object snap = aContext.getSnapTarget();
    A gxyLayer = aContext.getGXYLayer();
    A snapLayer = aContext.getSnapTargetLayer();
    boolean sameLayer = (snapLayer == gxyLayer);
    // A snap target is accepted when it is on this layer, or on a non-null layer whose model
    // reference passes c.ad against this layer's. In both cases it must also be an ILcdPoint.
    boolean isGXYLayer = snapLayer != null && com.luciad.internal.reference.format.c.ad(gxyLayer.getModel().getModelReference(), snapLayer.getModel().getModelReference());
    return (sameLayer || isGXYLayer) && snap != null && snap instanceof ILcdPoint;
  }

  private ILcdPoint getPointerPoint(Graphics aGraphics, ILcdGXYContext aContext) {
    if (acceptSnapTarget(aGraphics, aContext)) {
      return (ILcdPoint) aContext.getSnapTarget();
    } else {
      return toModelPoint(aContext.getX(), aContext.getY(), aContext);
    }
  }

  private ILcdPoint toModelPoint(int aScreenX, int aScreenY, ILcdGXYContext aContext) {
    com.luciad.transformation.ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
    com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation pointConverter = aContext.getGXYViewXYWorldTransformation();
    try {
      pointConverter.a(aScreenX, aScreenY, scratchPoint);
      transformation.d(scratchPoint, resultPoint);
      return resultPoint;
    } catch (aM aRootCause) {
      // ignore silently
      return null;
    }
  }

  private ILcdPoint getTranslationDelta(ILcdGXYContext aContext) {
    // The result is the model distance between the current pointer and the previous one (current
    // minus the context deltas); pointer (100, 50) with delta (10, 0) converts (100, 50) and (90,
    // 50). x1 and y1 are copied first because the second conversion overwrites resultPoint, which
    // is also the returned delta.
    ILcdPoint point1 = toModelPoint(aContext.getX(), aContext.getY(), aContext);
    if (point1 != null) {
      double x1 = point1.getX();
      double y1 = point1.getY();
      ILcdPoint point2 = toModelPoint(aContext.getX() - aContext.getDeltaX(), aContext.getY() - aContext.getDeltaY(), aContext);
      if (point2 != null) {
        double x2 = point2.getX();
        double y2 = point2.getY();
        resultPoint.move2D(x1 - x2, y1 - y2);
        return resultPoint;
      }
    }
    return null;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    boolean touched = false;
    // With bit 2, any index of at least 0 from ah counts as a touch at once.
    if ((aMode & 2) != 0) {
      if (ah(aContext) >= 0) {
        return true;
      }
    }
    // Then check if entire object touched
    if ((aMode & 1) != 0) {
      // With bit 1 the anchor and offset are rebuilt from the stored shape, not the drag preview.
      // The result comes from the pen's b call, given them, the pointer position and a sensitivity
      // from q.getSensitivity with the pen's hot point size.
      b styledMeridian = (b) getObject();
      movedShape.move2D(styledMeridian.getLon(), styledMeridian.dsH());
      dragOffset = styledMeridian.dsI() - styledMeridian.dsH();

      touched = aContext.getGXYPen()
          .b(movedShape, dragOffset, aContext.getX(), aContext.getY(), (aMode & 2) != 0, q.getSensitivity(aContext,
              aContext.getGXYPen().getHotPointSize()), aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation());
    }
    return touched;
  }

}
