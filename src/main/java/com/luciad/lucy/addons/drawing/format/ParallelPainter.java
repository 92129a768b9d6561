package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gxy.DrawingEditUtil;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelShape;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A painter for a <code>ParallelShape</code>.
 */
class ParallelPainter extends TLcdGXYPointListPainter {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ParallelPainter.class.getName());

  public static final int HANDLE_MODE = 2;

  private ParallelShape styledParallel;
  /**
   * Scratch points reused on every call, so a point returned by toModelPoint, toAwtPoint or
   * getTranslation is overwritten by the next call and must be read before calling again.
   */
  private Point awtPoint = new Point();
  private TLcdXYPoint xyPoint = new TLcdXYPoint();
  private TLcdLonLatHeightPoint modelPoint = new TLcdLonLatHeightPoint();
  private TLcdLonLatPoint anchorPoint = new TLcdLonLatPoint();
  private double offset;

  /**
   * Creates a new painter for a <code>ParallelShape</code>.
   */
  public ParallelPainter() {
    setModelModelTransformationClass(TLcdGeoReference2GeoReference.class);
    // The parallel is drawn by paint itself; the superclass is only switched to mode 3 just before
    // it paints handles or snap targets.
    setMode(POLYLINE);
  }

  @Override
  public void setObject(Object aObject) {
    // Any other type is rejected, so getObject and the casts below can rely on a ParallelShape
    // once an object is set.
    if (!(aObject instanceof ParallelShape)) {
      throw new IllegalArgumentException("Only accepts objects of type TLcyStyledParallel");
    }
    styledParallel = (ParallelShape) aObject;
    super.setObject(aObject);
  }

  /**
   * Returns the parallel shape object.
   *
   * @return the parallel shape
   */
  @Override
  public Object getObject() {
    return styledParallel;
  }

  /**
   * Helper method that calculates the anchor point and the longitude offset of the line to paint for the given mode.
   *
   * @param aGraphics the graphics used for drawing.
   * @param aMode     the rendering mode.
   * @param aGXYContext  the graphics context.
   * @return true when an anchor point and offset were calculated.
   */
  private boolean prepareHandle(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ParallelShape parallel = (ParallelShape) getObject();
    boolean successfull = false;
    // Bit 0x100 draws the line from the stored start longitude to the current mouse or snap point,
    // so only the end longitude follows the pointer.
    if ((aMode & 0x100) != 0) {
      ILcdPoint point = getEditPoint(aGraphics, aGXYContext);
      if (point != null) {
        anchorPoint.move2D(parallel.getStartLon(), parallel.getLat());
        offset = point.getX() - parallel.getStartLon();
        successfull = true;
      }
    } else if ((aMode & 0x40) != 0) {
      // While translating, index 0 is the start point, 1 the end point, and any other value means
      // the whole line is dragged.
      int point_index = getTouchedPoint(aGXYContext);
      if (point_index == 0) {
        ILcdPoint point = getEditPoint(aGraphics, aGXYContext);
        if (point != null) {
          anchorPoint.move2D(point.getX(), point.getY());
          // The end stays put while the start follows the pointer, so the offset is measured from
          // the new start; with end 10 and pointer at 4 the offset is 6.
          offset = parallel.getEndLon() - point.getX();
          successfull = true;
        }
      } else if (point_index == 1) {
        ILcdPoint point = getEditPoint(aGraphics, aGXYContext);
        if (point != null) {
          // The end handle can change the latitude of the whole line, so the anchor takes the
          // pointer's latitude with the old start longitude.
          anchorPoint.move2D(parallel.getStartLon(), point.getY());
          offset = point.getX() - parallel.getStartLon();
          successfull = true;
        }
      } else {
        anchorPoint.move2D(parallel.getStartLon(), parallel.getLat());
        offset = parallel.getEndLon() - parallel.getStartLon();
        // The translation is only added after the untranslated anchor and offset are set, so the
        // line keeps its length; with no translation the paint is skipped.
        ILcdPoint translation = getTranslation(aGXYContext);
        if (translation != null) {
          anchorPoint.translate2D(translation.getX(), translation.getY());
          successfull = true;
        }
      }
    } else if ((aMode & 0x80) != 0) {
      // Bit 0x80 keeps the latitude fixed and moves only the longitude of the touched point; no
      // line is drawn when no point is touched.
      int point_index = getTouchedPoint(aGXYContext);
      if (point_index == 0) {
        ILcdPoint point = getEditPoint(aGraphics, aGXYContext);
        if (point != null) {
          anchorPoint.move2D(point.getX(), styledParallel.getLat());
          offset = parallel.getEndLon() - point.getX();
          successfull = true;
        }
      } else if (point_index == 1) {
        ILcdPoint point = getEditPoint(aGraphics, aGXYContext);
        if (point != null) {
          anchorPoint.move2D(parallel.getStartLon(), styledParallel.getLat());
          offset = point.getX() - parallel.getStartLon();
          successfull = true;
        }
      }
    } else {
      // Without an edit bit the stored shape is drawn as it is, which always succeeds.
      anchorPoint.move2D(parallel.getStartLon(), parallel.getLat());
      offset = parallel.getEndLon() - parallel.getStartLon();
      successfull = true;
    }

    return successfull;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The instanceof test already fails on null, so the second check adds nothing; with no object
    // nothing is painted.
    if (getObject() instanceof ParallelShape && getObject() != null) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation model_world = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation view_world = aGXYContext.getGXYViewXYWorldTransformation();

      // Bit 1 paints the body, bit 2 the handles and bit 4 the snap targets; more than one can be
      // set in a single call.
      if ((aMode & 1) != 0) {
        boolean ok = prepareHandle(aGraphics, aMode, aGXYContext);
        if (!ok) {
          sLogger.trace(() -> "paint: Could not paint object because one of its points is invalid");
          return;
        }
        try {
          super.setupGraphicsForLine(aGraphics, aMode, aGXYContext);
          pen.moveTo(anchorPoint, model_world, view_world);
          pen.drawHorizontalLineTo(offset, model_world, view_world, aGraphics);
        } catch (TLcdOutOfBoundsException e) {
          // the line cannot be transformed, so it is not painted
        }
      }
      if ((aMode & 2) != 0) {
        // The superclass has to be in POINT mode before painting handles or snap targets, since the
        // constructor leaves it in POLYLINE mode.
        super.setMode(POINT);
        super.paint(aGraphics, 2, aGXYContext);
      }
      if ((aMode & 4) != 0) {
        super.setMode(POINT);
        super.paint(aGraphics, 4, aGXYContext);
      }
    }
  }

  @Override
  public int getCreationClickCount() {
    return 2;
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    boolean changed = false;
    // The order of the tests decides which bit wins when several are set: placing at 0x200, then
    // end longitude at 0x400 or 0x100, then translate at 0x40, then reshape at 0x80.
    if ((aMode & 0x200) != 0) {
      ILcdPoint point = getEditPoint(aGraphics, aGXYContext);
      if (point != null) {
        styledParallel.move2D(point);
        changed = true;
      }
    } else if ((aMode & 0x400) != 0 || (aMode & 0x100) != 0) {
      ILcdPoint point = getEditPoint(aGraphics, aGXYContext);
      if (point != null) {
        // While creating or resizing, only the end longitude follows the pointer; the latitude set
        // by the first click is kept.
        styledParallel.setEndLon(point.getX());
        changed = true;
      }
    } else if ((aMode & 0x40) != 0) {
      int point_index = getTouchedPoint(aGXYContext);
      if (point_index >= 0) {
        ILcdPoint point = getEditPoint(aGraphics, aGXYContext);
        if (point != null) {
          styledParallel.move2DPoint(point_index, point.getX(), point.getY());
          changed = true;
        }
      } else {
        ILcdPoint translation = getTranslation(aGXYContext);
        if (translation != null) {
          styledParallel.translate2D(translation.getX(), translation.getY());
          changed = true;
        }
      }
    } else if ((aMode & 0x80) != 0) {
      int point_index = getTouchedPoint(aGXYContext);
      if (point_index >= 0) {
        ILcdPoint point = getEditPoint(aGraphics, aGXYContext);
        if (point != null) {
          // The current latitude is passed in, so the point moves only along the parallel.
          styledParallel.move2DPoint(point_index, point.getX(), styledParallel.getLat());
          changed = true;
        }
      }
    }
    // This is called even when nothing changed, so the shared edit bookkeeping runs on every edit
    // call.
    DrawingEditUtil.updateWorldPoint(aMode, aGXYContext, changed);
    return changed;
  }

  /**
   * Determines a snap target that is eligible to become a new point position based on the XY location of the
   * mouse pointer. In this case, a snap target is accepted if it is a point and lies in the same layer, or in a
   * layer whose model reference is equal for transformation to that of the edited object's layer.
   */
  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();
    boolean same_layer = snap_target_layer == object_layer;
    // The snap target layer is checked for null before its model is read; the edited object's
    // layer is used without a check.
    boolean same_model_ref = snap_target_layer != null && TLinReferenceUtil.equalForTransformation(
        object_layer.getModel().getModelReference(),
        snap_target_layer.getModel().getModelReference());
    boolean result = (same_layer || same_model_ref) && snap_target != null && snap_target instanceof ILcdPoint;
    return result;
  }

  /**
   * Determines a location, given as ILcdPoint in the model coordinate system, based on the XY location of the mouse pointer,
   * taking into account any existing snap targets. The location may no longer be needed after editing is complete and therefore
   * must not be referenced after this method returns. In addition, it must not be transformed in place.
   *
   * @param aGraphics the graphics context used for rendering
   * @param aGXYContext  provides input data and responsible for executing the handler and calling the renderer
   * @return the location to be used for editing
   */
  private ILcdPoint getEditPoint(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (acceptSnapTarget(aGraphics, aGXYContext)) {
      // A snapped point is returned as it is rather than copied, and callers only read it.
      return (ILcdPoint) aGXYContext.getSnapTarget();
    } else {

      return toModelPoint(aGXYContext.getX(), aGXYContext.getY(), aGXYContext);
    }
  }

  /**
   * Transforms the point from awt coordinates to model coordinates.
   *
   * @param aX      the X coordinate in the AWT coordinates system.
   * @param aY      the Y coordinate in the AWT coordinates system.
   * @param aGXYContext the graphics context.
   * @return the model point coordinate.
   */
  private ILcdPoint toModelPoint(int aX, int aY, ILcdGXYContext aGXYContext) {
    ILcdModelXYWorldTransformation model_world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation view_world = aGXYContext.getGXYViewXYWorldTransformation();

    try {
      // Both steps write into shared scratch points; a view point outside the world or model
      // bounds gives null and not a partial result.
      view_world.viewXYPoint2worldSFCT(aX, aY, xyPoint);
      model_world.worldPoint2modelSFCT(xyPoint, modelPoint);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
    return modelPoint;
  }

  /**
   * Transforms the point from model coordinates to awt coordinates.
   *
   * @param aModelPoint the point in the model coordinates system.
   * @param aGXYContext  the graphics context.
   * @return the awt point.
   */
  private Point toAwtPoint(ILcdPoint aModelPoint, ILcdGXYContext aGXYContext) {
    ILcdModelXYWorldTransformation model_world = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation view_world = aGXYContext.getGXYViewXYWorldTransformation();

    try {
      // The result is the shared awtPoint, so its coordinates must be read before the next call.
      model_world.modelPoint2worldSFCT(aModelPoint, xyPoint);
      view_world.worldPoint2viewAWTPointSFCT(xyPoint, awtPoint);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
    return awtPoint;
  }

  /**
   * Returns a translation, given in units of the model coordinate system, implied by the delta mouse position in AWT units.
   * The resulting point may no longer be needed after editing is complete and therefore,
   * must not be referenced after this method returns. In addition, it must not be transformed in place.
   *
   * @param aGXYContext  provides input data and responsible for executing the handler and calling the renderer
   * @return the translation amount in model units
   */
  private ILcdPoint getTranslation(ILcdGXYContext aGXYContext) {
    // The current coordinates are copied into locals because the second toModelPoint call
    // overwrites the same modelPoint.
    ILcdPoint point = toModelPoint(aGXYContext.getX(), aGXYContext.getY(), aGXYContext);
    if (point != null) {
      double current_lon = point.getX();
      double current_lat = point.getY();

      point = toModelPoint((aGXYContext.getX() - aGXYContext.getDeltaX()),
                           (aGXYContext.getY() - aGXYContext.getDeltaY()), aGXYContext);
      if (point != null) {
        double original_lon = point.getX();
        double original_lat = point.getY();

        // The delta is the model position now minus the one a delta earlier, for example lon 4.6 −
        // 4.0 = 0.6 and lat 50.9 − 51.0 = −0.1.
        modelPoint.move2D(current_lon - original_lon, current_lat - original_lat);
        return modelPoint;
      }
    }
    return null;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // With bit 2, touching a handle counts before the line is tested.
    if ((aMode & 2) != 0) {
      int point_target = getTouchedPoint(aGXYContext);
      if (point_target >= 0) {
        return true;
      }
    }
    if ((aMode & 1) != 0) {
      ParallelShape parallel = (ParallelShape) getObject();
      // This overwrites the anchor and offset fields, so a paint that follows recomputes them in
      // prepareHandle.
      anchorPoint.move2D(parallel.getStartLon(), parallel.getLat());
      offset = parallel.getEndLon() - parallel.getStartLon();
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      // Whether handles are included is passed on, and the sensitivity is derived from the pen's
      // hot point size.
      return pen.isHorizontalLineTouched(anchorPoint,
                                         offset, aGXYContext.getX(), aGXYContext.getY(), (aMode & 2) != 0,
                                         TLinGXYPainterUtil
                                             .getSensitivity(aGXYContext,
                                                             aGXYContext.getGXYPen()
                                                                 .getHotPointSize()),
                                         aGXYContext.getModelXYWorldTransformation(),
                                         aGXYContext.getGXYViewXYWorldTransformation());
    }

    return false;
  }

  // The view bounds are built from the start, middle and end points of the line.
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds a2DEditableBounds) throws TLcdNoBoundsException {
    // The bounds use the same mode-dependent anchor and offset as paint, so they follow a line
    // being edited.
    if (styledParallel != null) {
      boolean ok = prepareHandle(aGraphics, aMode, aGXYContext);
      if (ok) {
        Point awt_point = toAwtPoint(anchorPoint, aGXYContext);
        if (awt_point != null) {
          a2DEditableBounds.move2D(awt_point.getX(), awt_point.getY());
          // A 1×1 box at the start point is the seed that the later points widen.
          a2DEditableBounds.setWidth(1);
          a2DEditableBounds.setHeight(1);
          // The midpoint is added as well because a parallel can bend on screen, so the two ends
          // alone may not cover the line; with an offset of 20 the steps are 10 and 10.
          anchorPoint.translate2D(offset / 2.0, 0);
          awt_point = toAwtPoint(anchorPoint, aGXYContext);
          if (awt_point != null) {
            a2DEditableBounds.setToIncludePoint2D(awt_point.getX(), awt_point.getY());
            // The anchor is moved in place, so after this second half step it sits at the end
            // point and no longer holds the start.
            anchorPoint.translate2D(offset / 2.0, 0);
            awt_point = toAwtPoint(anchorPoint, aGXYContext);
            // If a later point cannot be transformed, the bounds keep only the points already
            // added and no exception is thrown.
            if (awt_point != null) {
              a2DEditableBounds.setToIncludePoint2D(awt_point.getX(), awt_point.getY());
            }
          }
        }
      }
    } else {
      // With no object set there is nothing to bound, which is reported by an exception rather
      // than empty bounds.
      throw new TLcdNoBoundsException("Object is null");
    }

  }

}
