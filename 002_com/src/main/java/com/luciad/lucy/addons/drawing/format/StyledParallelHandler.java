/*
 * Paints, hit-tests, edits and bounds one shape set through setObject, held as a latitude plus two
 * values read with dsK and dsL. It mirrors StyledMeridianHandler with X and Y swapped. The
 * geometry is kept as a lon/lat anchor (movedShape, at dsK and getLat) and an X distance
 * (dragOffset, dsL minus dsK). prepareDrag fills both, from the stored shape or from the pointer
 * during an interaction, and paint and boundsSFCT each call it before reading them. isTouched
 * refills them from the stored shape.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.painters.i;
import com.luciad.internal.lucy.addons.drawing.e.d;
import com.luciad.internal.view.gxy.c.q;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Only instances of d are accepted by setObject; anything else throws IllegalArgumentException,
 * which keeps the casts to d below valid.
 */
class StyledParallelHandler extends aD {

  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(StyledParallelHandler.class.getName());
  public static final int CREATION_CLICKS = 2;
  private d styledParallel;
  /**
   * These buffers are reused by every conversion: toModelPoint returns resultPoint and toViewPoint
   * returns viewPoint themselves, so each result must be read before the next call of the same
   * method.
   */
  private Point viewPoint = new Point();
  private TLcdXYPoint scratchPoint = new TLcdXYPoint();
  private com.luciad.shape.b.R resultPoint = new com.luciad.shape.b.R();
  private TLcdLonLatPoint movedShape = new TLcdLonLatPoint();
  /**
   * X distance from the anchor to the far end, set together with movedShape.
   */
  private double dragOffset;

  public StyledParallelHandler() {
    setModelModelTransformationClass(j.class);
    setMode(4);
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof d) {
      styledParallel = (d) aObject;
      super.setObject(aObject);
    } else {
      throw new IllegalArgumentException("Only accepts objects of type TLcyStyledParallel");
    }
  }

  @Override
  public Object getObject() {
    return styledParallel;
  }

  private boolean prepareDrag(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    d styledParallel = (d) getObject();
    boolean canPaint = true;

    // With the 0x100 bit the anchor stays put and the far end's X follows the pointer, so dsK 10
    // and pointer X 25 give dragOffset 15.
    if ((aMode & 0x100) != 0) {
      ILcdPoint point;
      if ((point = getPointerPoint(aGraphics, aContext)) != null) {
        movedShape.move2D(styledParallel.dsK(), styledParallel.getLat());
        dragOffset = point.getX() - styledParallel.dsK();
      } else {
        canPaint = false;
      }

    } else if ((aMode & 0x40) != 0) {
      // With the 0x40 bit the preview depends on the index from ah. Index 0 moves the anchor to
      // the pointer and keeps the far end at dsL (dsL 40 and pointer X 15 give offset 25). Index 1
      // moves the anchor latitude and the far end X to the pointer. Other indexes shift the whole
      // shape by the pointer delta.
      int ctrlIndex = ah(aContext);
      if (ctrlIndex == 0) {
        ILcdPoint point;
        if ((point = getPointerPoint(aGraphics, aContext)) != null) {
          movedShape.move2D(point.getX(), point.getY());
          dragOffset = styledParallel.dsL() - point.getX();
        } else {
          canPaint = false;
        }
      } else if (ctrlIndex == 1) {
        ILcdPoint point;
        if ((point = getPointerPoint(aGraphics, aContext)) != null) {
          movedShape.move2D(styledParallel.dsK(), point.getY());
          dragOffset = point.getX() - styledParallel.dsK();
        } else {
          canPaint = false;
        }
      } else {
        // Dragged whole parallel
        movedShape.move2D(styledParallel.dsK(), styledParallel.getLat());
        // Keeping the offset while translating only the anchor moves both ends by the same delta.
        dragOffset = styledParallel.dsL() - styledParallel.dsK();

        // Apply the pointer movement
        ILcdPoint delta = getTranslationDelta(aContext);
        if (delta != null) {
          movedShape.translate2D(delta.getX(), delta.getY());
        } else {
          canPaint = false;
        }
      }

    } else if ((aMode & 0x80) != 0) {
      // With the 0x80 bit the latitude is kept and only X follows the pointer. Index 0 moves the
      // anchor while the far end stays at dsL, index 1 moves the far end, and other indexes give
      // no preview.
      int handle = ah(aContext);
      if (handle == 0) {
        ILcdPoint pt = getPointerPoint(aGraphics, aContext);
        if (pt != null) {
          movedShape.move2D(pt.getX(), styledParallel.getLat());
          dragOffset = styledParallel.dsL() - pt.getX();
        } else {
          canPaint = false;
        }
      } else if (handle == 1) {
        ILcdPoint pt = getPointerPoint(aGraphics, aContext);
        if (pt != null) {
          movedShape.move2D(styledParallel.dsK(), styledParallel.getLat());
          dragOffset = pt.getX() - styledParallel.dsK();
        } else {
          canPaint = false;
        }
      } else {
        canPaint = false;
      }
    } else {
      movedShape.move2D(styledParallel.dsK(), styledParallel.getLat());
      dragOffset = styledParallel.dsL() - styledParallel.dsK();
    }
    return canPaint;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    Object obj = getObject();
    if (!(obj instanceof d && obj != null)) return;

    L gxyPen = aContext.getGXYPen();
    com.luciad.transformation.ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
    com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation pointConverter = aContext.getGXYViewXYWorldTransformation();

    if ((aMode & 1) != 0) {

      // Bit 1 draws the body. A null point from prepareDrag logs and returns before bits 2 and 4,
      // while an aM thrown during drawing skips only the body.
      if (prepareDrag(aGraphics, aMode, aContext)) {
        try {
          setupGraphicsForLine(aGraphics, aMode, aContext);
          gxyPen.a(movedShape, transformation, pointConverter);
          gxyPen.a(dragOffset, transformation, pointConverter, aGraphics);

        } catch (aM aRootCause) {
          // ignore silently and continue drawing remaining graphics
        }
      } else {
        sLogger.a(() -> "paint: Could not paint object because one of its points is invalid");
        return;
      }
    }

    // Bits 2 and 4 each go to a separate superclass call carrying only that bit, after setMode(3).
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

    // The first matching bit decides the edit. 0x200 moves the shape to the pointer point, and
    // 0x400 or 0x100 pass the pointer X to jb. 0x40 moves the point at the index from ah, or
    // translates by the pointer delta for a negative index. 0x80 changes only that point's X and
    // keeps the latitude.
    if ((aMode & 0x200) != 0) {
      ILcdPoint point = getPointerPoint(aGraphics, aContext);
      if (point != null) {
        styledParallel.move2D(point);
        edited = true;
      }
    } else if ((aMode & 0x400) != 0 || (aMode & 0x100) != 0) {
      ILcdPoint point = getPointerPoint(aGraphics, aContext);
      if (point != null) {
        styledParallel.jb(point.getX());
        edited = true;
      }
    } else if ((aMode & 0x40) != 0) {
      int ctrlIndex = ah(aContext);
      if (ctrlIndex >= 0) {
        ILcdPoint point = getPointerPoint(aGraphics, aContext);
        if (point != null) {
          styledParallel.move2DPoint(ctrlIndex, point.getX(), point.getY());
          edited = true;
        }
      } else {
        ILcdPoint delta = getTranslationDelta(aContext);
        if (delta != null) {
          styledParallel.translate2D(delta.getX(), delta.getY());
          edited = true;
        }
      }
    } else if ((aMode & 0x80) != 0) {
      int handle = ah(aContext);
      if (handle >= 0) {
        ILcdPoint point = getPointerPoint(aGraphics, aContext);
        if (point != null) {
          styledParallel.move2DPoint(handle, point.getX(), styledParallel.getLat());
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
    // Same snap rule as StyledMeridianHandler: the target must be on the same layer, or on a layer
    // whose model reference passes c.ad, and it must be an ILcdPoint.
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

  private Point toViewPoint(ILcdPoint point, ILcdGXYContext aContext) {
    com.luciad.transformation.ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();
    com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation pointConverter = aContext.getGXYViewXYWorldTransformation();
    try {
      // This is the reverse of toModelPoint: model to world into scratchPoint, then world to view
      // into viewPoint. An aM at either step gives null, so the caller can stop.
      transformation.f(point, scratchPoint);
      pointConverter.a(scratchPoint, viewPoint);
      return viewPoint;
    } catch (aM aRootCause) {
      // ignore silently
      return null;
    }
  }

  private ILcdPoint getTranslationDelta(ILcdGXYContext aContext) {
    // The result is the model-space pointer movement since the previous event. x1 and y1 are read
    // before the second toModelPoint call because that call overwrites resultPoint, which is also
    // what this method returns.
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
    // With bit 2, any index of at least 0 from ah is a touch at once.
    if ((aMode & 2) != 0) {
      if (ah(aContext) >= 0) {
        return true;
      }
    }
    // Then check if entire object touched
    if ((aMode & 1) != 0) {
      // With bit 1 the stored shape, not the drag preview, goes to the pen's a call along with the
      // pointer and a sensitivity from q.getSensitivity.
      d styledParallel = (d) getObject();
      movedShape.move2D(styledParallel.dsK(), styledParallel.getLat());
      dragOffset = styledParallel.dsL() - styledParallel.dsK();

      touched = aContext.getGXYPen().a(movedShape, dragOffset, aContext.getX(), aContext.getY(), (aMode & 2) != 0, q
          .getSensitivity(aContext, aContext.getGXYPen().getHotPointSize()), aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation());
    }
    return touched;
  }

  /**
   * Bounds are in view coordinates and follow the same preview as paint, since prepareDrag
   * receives aMode. Three points along the offset are sampled: dsK 10 and dsL 30 give offset 20
   * and model X 10, 20 and 30 at the anchor latitude. The bounds start as a 1 by 1 box at the
   * first point and grow to include the others.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsToUpdate) throws TLcdNoBoundsException {
    if (styledParallel != null) {
      // If prepareDrag fails, the bounds are left unchanged and no exception is thrown. A null
      // view point stops the sampling and keeps what was included so far.
      if (prepareDrag(aGraphics, aMode, aContext)) {
        Point point1 = toViewPoint(movedShape, aContext);
        if (point1 != null) {
          // Each returned viewPoint is read before the next toViewPoint call overwrites it.
          aBoundsToUpdate.move2D(point1.getX(), point1.getY());
          aBoundsToUpdate.setWidth(1);
          aBoundsToUpdate.setHeight(1);
          movedShape.translate2D(dragOffset / 2, 0);
          Point point2 = toViewPoint(movedShape, aContext);
          if (point2 != null) {
            aBoundsToUpdate.setToIncludePoint2D(point2.getX(), point2.getY());

            movedShape.translate2D(dragOffset / 2, 0);
            Point point3 = toViewPoint(movedShape, aContext);
            if (point3 != null) {
              aBoundsToUpdate.setToIncludePoint2D(point3.getX(), point3.getY());
            }
          }
        }
      }
    } else {
      throw new aL("Object is null");
    }
  }
}
