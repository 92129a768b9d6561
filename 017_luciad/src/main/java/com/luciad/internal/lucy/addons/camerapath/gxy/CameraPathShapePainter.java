/*
 * Paints and hit-tests a CameraPath, whose curves are sampled by the pen into view-space
 * polylines, one sub-path per curve. paint draws the body in layers: the alternate path only when
 * the object is neither edited nor selected, then the main path as a solid pass overlaid by a
 * dashed pass. During an edit gesture it draws an edited copy, so the model object stays
 * untouched. Bounds, touch testing and path appending all repeat the same per-curve conversion.
 * The scratch fields awtPath, worldPoint and previousPoint are shared across these methods and are
 * overwritten on every use.
 */
package com.luciad.internal.lucy.addons.camerapath.gxy;

import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModel;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.ILcdParameterizedPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.List;

/**
 * This painter is used to draw a CameraPath. It supports both drawing and editing the path.
 * Handles and snap targets are painted by the super class painter.
 */
public class CameraPathShapePainter extends TLcdGXYPointListPainter {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdGXYPointListPainter.class);

  /**
   * Reused by paintCurves, boundsSFCT and isTouched; each of them resets it before filling it.
   */
  private transient TLcdAWTPath awtPath = new TLcdAWTPath();
  /**
   * Also serves as the in-place buffer for the model-to-world-to-view conversion in
   * anchorPointSFCT.
   */
  private transient TLcdXYZPoint worldPoint = new TLcdXYZPoint();
  private transient TLcdXYZPoint previousPoint = new TLcdXYZPoint();

  public CameraPathShapePainter() {
    setLineStyle(new CameraPathLineStyle());
  }

  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    CameraPath camera_path = (CameraPath) getObject();
    int point_count = camera_path.getPointCount();
    if (point_count <= 0) {
      return;
    }
    
    // Save rendering hints.
    RenderingHints hints = null;
    // The line style enables anti-aliasing, so the hints are saved here and restored at the end.
    // The early return above happens before this point, so it needs no restore.
    if (aGraphics instanceof Graphics2D) {
      hints = ((Graphics2D) aGraphics).getRenderingHints();
    }

    // Body
    if ((aRenderMode & 1) != 0) {
      // While creating, reshaping or translating, edit a copy of the path and render that copy.
      boolean need_edit_copy = (aRenderMode & 0x100) != 0;
      need_edit_copy = need_edit_copy || (aRenderMode & 0x80) != 0;
      need_edit_copy = need_edit_copy || (aRenderMode & 0x40) != 0;
      if (need_edit_copy) {
        // The copy gets its own new CameraViewModel. CameraPath.copyState then fills in the path's
        // state.
        CameraPath temp_camera_path = new CameraPath(new CameraViewModel());
        CameraPath.copyState(camera_path, temp_camera_path);
        // The edit acts on getObject(), so the copy must be installed before edit and the real
        // path restored right after. From here on only the local variable refers to the edited
        // copy.
        setObject(temp_camera_path);
        edit(aGraphics, TLinGXYPainterUtil.paintModeToEditMode(aRenderMode), aGXYContext);
        setObject(camera_path);
        camera_path = temp_camera_path;
      }

      // Not editing and not selected (0x20).
      if ((aRenderMode & 0x100) == 0 &&
          (aRenderMode & 0x80) == 0 &&
          (aRenderMode & 0x40) == 0 &&
          (aRenderMode & 0x20) == 0) {
        // paint the alternate curves.
        CameraPath camera_path2 = camera_path.getAlternatePath();
        // Drawn before the main curves, so the main path lands on top. With FLAG_SECONDARY and no
        // 0x20 bit, both passes use width 1: a dark translucent solid line under a light
        // translucent dashed line.
        paintCurves(aGraphics, camera_path2, aRenderMode | CameraPathLineStyle.FLAG_SECONDARY | CameraPathLineStyle.FLAG_SOLID, aGXYContext);
        paintCurves(aGraphics, camera_path2, aRenderMode | CameraPathLineStyle.FLAG_SECONDARY | CameraPathLineStyle.FLAG_DASHED, aGXYContext);
      }
      // The main curves.
      paintCurves(aGraphics, camera_path, aRenderMode | CameraPathLineStyle.FLAG_HIGHLIGHTED | CameraPathLineStyle.FLAG_SOLID, aGXYContext);
      // For plain mode 1, CameraPathLineStyle gives the solid pass DARK_COLOR at width 4 and the
      // dashed pass LIGHT_COLOR at width 2 with a {4,7} dash. The result is a dark outline with
      // light dashes inside it. The 0x20 bit swaps the colors.
      paintCurves(aGraphics, camera_path, aRenderMode | CameraPathLineStyle.FLAG_HIGHLIGHTED | CameraPathLineStyle.FLAG_DASHED, aGXYContext);
    }
    // Handles
    if ((aRenderMode & 2) != 0) {
      // Only bit 2 is passed, so the superclass paints handles without drawing its own body over
      // these curves.
      super.paint(aGraphics, 2, aGXYContext);
    }

    // Snap targets
    if ((aRenderMode & 4) != 0) {
      super.paint(aGraphics, 4, aGXYContext);
    }

    // restore rendering hints.
    if (aGraphics instanceof Graphics2D){
      ((Graphics2D) aGraphics).setRenderingHints(hints);
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    CameraPath camera_path = (CameraPath) getObject();

    ALcdGXYPen pen = (ALcdGXYPen) aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    awtPath.reset();
    // breakLine after each curve keeps consecutive curves as separate sub-paths rather than
    // joining them.
    List<ILcdCurve> curves = camera_path.getCurves();
    for (ILcdCurve curve : curves) {
      pen.appendParameterizedPath(new CurveParameterizedPath(curve), true, mwt, vwt, awtPath);
      awtPath.breakLine();
    }
    Rectangle rectangle = new Rectangle();
    // The rectangle is in AWT view pixels. It is copied into aBoundsSFCT field by field.
    awtPath.calculateAWTBoundsSFCT(rectangle);

    aBoundsSFCT.move2D(rectangle.x, rectangle.y);
    aBoundsSFCT.setWidth(rectangle.width);
    aBoundsSFCT.setHeight(rectangle.height);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // Anchor at the center of the path.
    CameraPath camera_path = (CameraPath) getObject();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    try {
      // Parameter 0.5 is the midpoint of the whole path. If the path throws out-of-bounds, the
      // error is logged and aPointSFCT keeps whatever it held before.
      camera_path.computePointSFCT(0.5, worldPoint);
      mwt.modelPoint2worldSFCT(worldPoint, worldPoint);
      vwt.worldPoint2viewAWTPointSFCT(worldPoint, aPointSFCT);
    } catch (TLcdOutOfBoundsException aException) {
      LOGGER.error(aException.getMessage(), aException);
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    // Handles are tested first, with only bit 2, so a hit on a handle returns true before any
    // curve sampling.
    if ((aRenderMode & 2) != 0) {
      if (super.isTouched(aGraphics, 2, aGXYContext)) {
        return true;
      }
    }

    // For pointing, we also take into account the spline as a poly line.
    CameraPath camera_path = (CameraPath) getObject();

    ALcdGXYPen pen = (ALcdGXYPen) aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    awtPath.reset();
    List<ILcdCurve> curves = camera_path.getCurves();
    for (ILcdCurve curve : curves) {
      pen.appendParameterizedPath(new CurveParameterizedPath(curve), true, mwt, vwt, awtPath);
      awtPath.breakLine();
    }

    // Tests the curves as polylines at the context position minus its delta. The tolerance comes
    // from the pen's hot-point size.
    return awtPath.isPolylineTouched(
        aGXYContext.getX() - aGXYContext.getDeltaX(),
        aGXYContext.getY() - aGXYContext.getDeltaY(),
        TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize())
    );
  }
  
  /**
   * Returns the index of the segment that is touched. Returns -1 if no segment is touched. 'Touched' is defined by the
   * context and the used GXYPen.
   *
   * @param aGraphics    The device context on which we paint.
   * @param aRenderMode  The context in which we paint.
   * @param aGXYContext  The context in which we paint.
   * @return The segment index.
   */
  public int getTouchedSegment(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    CameraPath camera_path = (CameraPath) getObject();
    ALcdGXYPen pen = (ALcdGXYPen) aGXYContext.getGXYPen();
    int x_origin = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y_origin = aGXYContext.getY() - aGXYContext.getDeltaY();
    int sensitivity = TLinGXYPainterUtil.getSensitivity(aGXYContext, pen.getHotPointSize());
    // Each curve is sampled at parameters 1/1000 up to 999/1000 and each consecutive pair is
    // tested as a straight line. The first hit in curve order wins: a hit between 0.412 and 0.413
    // returns getCurveSegmentIndex(curve, 0.413).
    int point_count = 1000;
    List<ILcdCurve> curves = camera_path.getCurves();
    for (ILcdCurve curve : curves) {
      curve.computePointSFCT(0, worldPoint);
      for (int j = 1; j < point_count; j++) {
        double param = (double) j / point_count;
        // The previous sample is copied out before worldPoint is overwritten, because both scratch
        // points are reused for every step.
        previousPoint.move3D(worldPoint);
        curve.computePointSFCT(param, worldPoint);
        if (pen.isLineTouched(previousPoint, worldPoint, x_origin, y_origin, false, sensitivity, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation())) {
          return camera_path.getCurveSegmentIndex(curve, param);
        }
      }
    }
    // Returned when no sampled line is touched, including for a path with no curves.
    return -1;
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    CameraPath camera_path = (CameraPath) getObject();
    ALcdGXYPen pen = (ALcdGXYPen) aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // Appends to the caller's path without resetting it, so existing content stays in front of
    // these curves.
    List<ILcdCurve> curves = camera_path.getCurves();
    for (ILcdCurve curve : curves) {
      pen.appendParameterizedPath(new CurveParameterizedPath(curve), true, mwt, vwt, aAWTPathSFCT);
      aAWTPathSFCT.breakLine();
    }
    return true;
  }

  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    CameraPath camera_path = (CameraPath) getObject();
    ALcdGXYPen pen = (ALcdGXYPen) aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    aGXYContext.getGXYViewXYWorldTransformation();

    List<ILcdCurve> curves = camera_path.getCurves();
    for (ILcdCurve curve : curves) {
      // This overload of the pen takes only the model-to-world transformation, so the general path
      // is filled in world coordinates.
      pen.appendParameterizedPath(new CurveParameterizedPath(curve), true, mwt, aGeneralPathSFCT);
      aGeneralPathSFCT.breakLine();
    }
    return true;
  }

  private void paintCurves(Graphics aGraphics, CameraPath aCameraPath, int aRenderMode, ILcdGXYContext aGXYContext) {
    ALcdGXYPen pen = (ALcdGXYPen) aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // The whole path is built before setupGraphicsForLine, whose mode flags pick the stroke and
    // color for this single pass.
    awtPath.reset();
    List<ILcdCurve> curves = aCameraPath.getCurves();
    for (ILcdCurve curve : curves) {
      pen.appendParameterizedPath(new CurveParameterizedPath(curve), true, mwt, vwt, awtPath);
      awtPath.breakLine();
    }

    setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);
    awtPath.drawPolyline(aGraphics);
  }


  /**
   * {@link ILcdParameterizedPath} implementation based on an {@link ILcdCurve} instance.
   */
  private static class CurveParameterizedPath implements ILcdParameterizedPath {
    private ILcdCurve curve;
    private TLcdXYZPoint point = new TLcdXYZPoint();

    public CurveParameterizedPath(ILcdCurve aCurve) {
      curve = aCurve;
    }

    @Override
    public void retrievePointAtSFCT(double aParam, ILcd2DEditablePoint aPoint) {
      // The curve writes a 3D point into the scratch point. move2D then copies only x and y into
      // the pen's point.
      curve.computePointSFCT(aParam, point);
      aPoint.move2D(point);
    }
  }
}
