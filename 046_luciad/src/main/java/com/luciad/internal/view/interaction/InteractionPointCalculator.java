package com.luciad.internal.view.interaction;

import com.luciad.core.math.GeoMath;
import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.internal.lightspeed.view.render.depth.DepthFbo;
import com.luciad.internal.view.atmosphere.ViewRenderer;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.gpuresource.DelegatingGpuResource;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.PostRenderAdapter;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * This class calculates the positions of the points involved in user interactions with the displayed data.
 * Use of a dedicated depth FBO, if available, is prioritized.
 */
class InteractionPointCalculator extends PostRenderAdapter {
  /**
   * Lower bound on the absolute determinant of the plane-fit normal matrix. At or below it, the
   * samples are treated as too degenerate to invert.
   */
  private static final double EPSILON = 1E-10;

  /**
   * The anchor is truncated to whole pixels. Every grid captured here is centered on this pixel,
   * and sample offsets elsewhere are taken relative to it.
   */
  private final int pointX;
  private final int pointY;
  /**
   * Each grid stays null until captured and is replaced by every later capture. A single pass
   * fills at most one of the two.
   */
  private DepthSampleGrid primaryGrid;
  private DepthSampleGrid secondaryGrid;
  /**
   * Set once the depth FBO fails to initialize and never cleared. After that, this instance always
   * reads depth from whatever target is bound.
   */
  private boolean depthFboUnavailable = false;

  /**
   * @param aAnchorPoint The screen point that is of interest to compute a 3D location for.
   */
  public InteractionPointCalculator(ILcdPoint aAnchorPoint) {
    pointX = (int) aAnchorPoint.getX();
    pointY = (int) aAnchorPoint.getY();
  }

  @Override
  public void postPaintPhase(ILspView aView, ILcdGLDrawable aPaintContext,
                             TLspPaintPhase aRenderConfig) {

    // Only the non-draping, transparent pass captures depth. Every other pass leaves both grids
    // untouched.
    if (aRenderConfig.getPaintDraping() != PaintDraping.NOT_DRAPING) {
      return;
    }
    if (aRenderConfig.getPaintOpacity() != PaintOpacity.TRANSPARENT) {
      return;
    }

    updateInteractionPoints(aView, aPaintContext);
  }

  private void updateInteractionPoints(ILspView aView, ILcdGLDrawable aPaintContext) {
    ALspViewXYZWorldTransformation style = aView.getViewXYZWorldTransformation();

    if (!(style instanceof TLspViewXYZWorldTransformation3D)) {
      throw new IllegalArgumentException("This calculator can only calculate interaction points for 3D views");
    }

    ViewRenderer viewRenderer = null;
    TLspViewServices renderContext = aView.getServices();
    if (renderContext instanceof ViewHost) {
      viewRenderer = ((ViewHost) renderContext).getView();
    }

    // 2930 is the GL depth write mask
    byte[] depthWriteMask = new byte[1];
    aPaintContext.getGL().glGetBooleanv(2930, depthWriteMask);
    // A zero mask means depth writes are off, so depth is computed into our own target. Otherwise
    // the renderer's existing depth buffer is sampled, if there is a renderer.
    if (depthWriteMask[0] == 0) {
      // capture grid from our own depth calculator
      RenderSurface depthSurface = bindDepthCalculator(aPaintContext, aView);
      // A non-null surface means the FBO holds only the region around the anchor, so the grid
      // reads it from its own origin.
      primaryGrid = DepthSampleGrid.captureGrid(style.getView(), aPaintContext, pointX, pointY, depthSurface != null);
      // Unbinding right after the read sends later rendering back to the previous target.
      unbindDepthFbo(aPaintContext, depthSurface);
    }
    // capture grid from the view renderer's depth buffer
    else if (viewRenderer != null) {
      secondaryGrid = DepthSampleGrid.captureGridFromBuffer(style.getView(), aPaintContext, viewRenderer, pointX, pointY);
    }
  }

  private RenderSurface bindDepthCalculator(ILcdGLDrawable aPaintContext, ILspView aView) {
    // Returns null when the FBO is disabled or has failed. The capture then reads the full view's
    // depth around the anchor.
    if ((Boolean) ViewRenderer.useFBO.getValue() && !depthFboUnavailable) {
      DelegatingGpuResource surface = getOrCreateDepthFbo(aPaintContext, aView);
      if (surface == null) {
        return null;
      }
      final DepthFbo depthFbo = (DepthFbo) surface.getDelegate();

      final Dimension dimension = ViewScaleUtils.getViewDimension(aView);
      // GL rows run bottom-up. With a view height of 600, pointY 0 becomes row 599.
      DepthSampleGrid.prepareDepthRegion(aPaintContext, depthFbo.getTextureId(), pointX, (int) dimension.getHeight() - pointY - 1);
      surface.bind(aPaintContext);
      return surface;
    } else {
      return null;
    }
  }

  private DelegatingGpuResource getOrCreateDepthFbo(ILcdGLDrawable aPaintContext, ILspView aView) {
    ILspGLResourceCache imageEngine = aView.getServices().getGLResourceCache();
    // Keyed on the view and this class, so all calculators on one view share one cached FBO.
    Object[] key = new Object[] {aView, InteractionPointCalculator.class};
    DelegatingGpuResource depthFbo = (DelegatingGpuResource) imageEngine.get(key);
    if (depthFbo == null) {
      DepthFbo fbo = DepthSampleGrid.newDepthFbo();
      depthFbo = new DelegatingGpuResource("Depth calculator FBO", fbo, fbo.getBytes());
      try {
        depthFbo.initialize(aPaintContext);
      } catch (RuntimeException e) {
        // A failed FBO is not cached, and the FBO path is disabled for this instance.
        depthFboUnavailable = true;
        return null;
      }
      imageEngine.put(key, depthFbo);
    }
    return depthFbo;
  }

  private void unbindDepthFbo(ILcdGLDrawable aPaintContext, RenderSurface aDepthSurface) {
    if (aDepthSurface != null) {
      aDepthSurface.unbind(aPaintContext);
    }
  }

  /**
   * Determines whether geometry was found in the depth samples around this point. If so, it returns the location of the
   * nearest sample in view coordinates (screen x, screen y and depth).
   *
   * @param aScreenPoint The screen point that is of interest to compute a 3D location for.
   * @param aView        The view.
   * @param aSnapPoint   Contains the result: the location of the geometry in view coordinates.
   * @return <code>true</code> if geometry was found, <code>false</code> otherwise.
   */
  public boolean hitsPrimary(ILcdPoint aScreenPoint, ILspView aView, ILcd3DEditablePoint aSnapPoint) {
    return primaryGrid != null && findClosestSample(primaryGrid, aScreenPoint, aView, aSnapPoint);
  }

  /**
   * Determines whether geometry was found in the depth samples around this point. If so, it returns the location of the
   * nearest sample in view coordinates (screen x, screen y and depth).
   *
   * @param aScreenPoint The screen point that is of interest to compute a 3D location for.
   * @param aView        The view.
   * @param aSnapPoint   Contains the result: the location of the geometry in view coordinates.
   * @return <code>true</code> if geometry was found, <code>false</code> otherwise.
   */
  public boolean hitsSecondary(ILcdPoint aScreenPoint, ILspView aView, ILcd3DEditablePoint aSnapPoint) {
    return secondaryGrid != null && findClosestSample(secondaryGrid, aScreenPoint, aView, aSnapPoint);
  }

  /**
   * Determines the depth of the pixel at the given screen point. If that pixel contains no geometry, the location is undefined.
   *
   * @param aScreenPoint The screen point that is of interest to compute a 3D location for.
   * @param aSnapPoint   Contains the result: the screen location and depth of the geometry, or NaN if undefined.
   */
  public void snapToPrimary(ILcdPoint aScreenPoint, ILcd3DEditablePoint aSnapPoint) {
    if (primaryGrid == null) {
      aSnapPoint.move3D(Double.NaN, Double.NaN, Double.NaN);
    } else {
      setDepthAtPoint(primaryGrid, aScreenPoint, aSnapPoint);
    }
  }

  /**
   * Calculates four corner points that closely match geometry optimally centered on the pixel at the given point.
   * If no such geometry could be found, all points are set to (NaN, NaN, NaN).<br>
   * Also see {@link #getSecondaryCorners(Point2, ILspView, Movable3D, Movable3D, Movable3D, Movable3D)}.
   *
   * @param aScreenPoint The screen point that is of interest to compute a 3D location for.
   * @param aView        The view.
   * @param aLeft        The location to the left of aScreenPoint (x-1, y, z).
   * @param aRight       The location to the right of aScreenPoint (x+1, y, z).
   * @param aTop         The location to the top of aScreenPoint (x, y+1, z).
   * @param aBottom      The location to the bottom of aScreenPoint (x, y-1, z).
   */
  public void getPrimaryCorners(ILcdPoint aScreenPoint, ILspView aView, ILcd3DEditablePoint aLeft, ILcd3DEditablePoint aRight, ILcd3DEditablePoint aTop, ILcd3DEditablePoint aBottom) {
    fillCorners(aScreenPoint, primaryGrid, aView, aLeft, aRight, aTop, aBottom);
  }


  /**
   * Calculates four corner points that closely match geometry optimally centered on the pixel at the given point.
   * If no such geometry could be found, all points are set to (NaN, NaN, NaN).<br>
   * Also see {@link #getPrimaryCorners(Point2, ILspView, Movable3D, Movable3D, Movable3D, Movable3D)}.
   *
   * @param aScreenPoint The screen point that is of interest to compute a 3D location for.
   * @param aView        The view.
   * @param aLeft        The location to the left of aScreenPoint (x-1, y, z).
   * @param aRight       The location to the right of aScreenPoint (x+1, y, z).
   * @param aTop         The location to the top of aScreenPoint (x, y+1, z).
   * @param aBottom      The location to the bottom of aScreenPoint (x, y-1, z).
   */
  public void getSecondaryCorners(ILcdPoint aScreenPoint, ILspView aView, ILcd3DEditablePoint aLeft, ILcd3DEditablePoint aRight, ILcd3DEditablePoint aTop, ILcd3DEditablePoint aBottom) {
    fillCorners(aScreenPoint, secondaryGrid, aView, aLeft, aRight, aTop, aBottom);
  }

  private void fillCorners(ILcdPoint aScreenPoint, DepthSampleGrid aGrid, ILspView aView, ILcd3DEditablePoint aLeft, ILcd3DEditablePoint aRight, ILcd3DEditablePoint aTop, ILcd3DEditablePoint aBottom) {
    if (aGrid == null) {
      aLeft.move3D(Double.NaN, Double.NaN, Double.NaN);
      aRight.move3D(Double.NaN, Double.NaN, Double.NaN);
      aBottom.move3D(Double.NaN, Double.NaN, Double.NaN);
      aTop.move3D(Double.NaN, Double.NaN, Double.NaN);
    } else {
      fitCorners(aGrid, aScreenPoint, aView, aLeft, aRight, aTop, aBottom);
    }
  }

  /**
   * aScreenPoint is truncated to a grid pixel. Depths of exactly 0 or 1 count as empty and yield
   * NaN.
   */
  private void setDepthAtPoint(DepthSampleGrid aGrid, ILcdPoint aScreenPoint, ILcd3DEditablePoint aSnapPoint) {
    final float depth = aGrid.depthAt(aScreenPoint);
    if (depth > 0 && depth < 1) {
      aSnapPoint.move3D(aScreenPoint.getX(), aScreenPoint.getY(), depth);
    } else {
      aSnapPoint.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
  }

  /**
   * Scans the whole 11x11 window for the nearest depth. A sample counts only if its depth lies
   * strictly inside (0, 1) and below aSnapPoint's current Z, so that Z acts as an upper bound. A
   * NaN Z never hits.
   */
  private boolean findClosestSample(DepthSampleGrid aGrid, ILcdPoint aScreenPoint, ILspView aView, ILcd3DEditablePoint aSnapPoint) {
    boolean hit = false;
    double hitX = -1;
    double hitY = -1;
    double hitDepth = aSnapPoint.getZ();
    int hitDx = -1;
    int hitDy = -1;
    for (int dy = aGrid.getMinRow(); dy < aGrid.getMinRow() + aGrid.getRowCount(); dy++) {
      for (int dx = aGrid.getMinColumn(); dx < aGrid.getMinColumn() + aGrid.getColumnCount(); dx++) {
        final float depth = aGrid.sampleDepth(dy, dx);
        if (depth > 0 && depth < 1 && depth < hitDepth) {
          hit = true;
          hitDepth = depth;
          hitX = aScreenPoint.getX() + dx;
          hitY = aScreenPoint.getY() + dy;
          hitDx = dx;
          hitDy = dy;
        }
      }
    }

    if (hit) {
      TLcdXYZPoint hitPoint = new TLcdXYZPoint(hitX, hitY, hitDepth);
      TLcdXYZPoint hitWorld = new TLcdXYZPoint();
      aView.getViewXYZWorldTransformation().viewPoint2WorldSFCT(hitPoint, hitWorld);
      // The threshold is measured around the hit itself, and the 1% slack keeps samples lying at
      // exactly that distance. If it is NaN (fewer than two valid samples), no ring can match and
      // the nearest sample is kept.
      double threshold = 1.01 * computeDistanceThreshold(hitPoint, hitWorld, aGrid, aView);

      // To resolve ambiguities, prefer those that are closer to the cursor (within reason)
      int rings = Math.max(Math.abs(hitDx), Math.abs(hitDy));
      // Rings are searched outward from the cursor pixel (ring 0) up to, but not including, the
      // hit's own ring. The first ring holding a close-enough sample replaces the hit. A hit on
      // ring 0 skips the search.
      for (int i = 0; i < rings; i++) {
        if (searchRing(aGrid, aScreenPoint, hitWorld, threshold, i, aView, hitPoint)) {
          break;
        }
      }

      aSnapPoint.move3D(hitPoint);
    }
    return hit;
  }

  /**
   * Checks only the cells at Chebyshev distance aRing (ring 1 has 8 cells). Among those within
   * aThreshold world distance of aHitWorld, it keeps the smallest depth. aSolution is written only
   * on success.
   */
  private boolean searchRing(DepthSampleGrid aGrid, ILcdPoint aScreenPoint, ILcdPoint aHitWorld, double aThreshold, int aRing, ILspView aView, ILcd3DEditablePoint aSolution) {
    boolean hit = false;
    double bestX = -1;
    double bestY = -1;
    // Starting at 1 lets any valid depth become the first candidate.
    double bestDepth = 1;
    ALspViewXYZWorldTransformation style = aView.getViewXYZWorldTransformation();
    ILcd3DEditablePoint viewPoint = new TLcdXYZPoint();
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    for (int dy = -aRing; dy < aRing + 1; dy++) {
      for (int dx = -aRing; dx < aRing + 1; dx++) {
        if (Math.max(Math.abs(dx), Math.abs(dy)) != aRing) {
          continue;
        }
        final float depth = aGrid.sampleDepth(dy, dx);
        if (depth > 0 && depth < 1) {
          double xi = aScreenPoint.getX() + dx;
          double yi = aScreenPoint.getY() + dy;
          viewPoint.move3D(xi, yi, depth);
          style.viewPoint2WorldSFCT(viewPoint, worldPoint);
          double distance = GeoMath.distance(worldPoint, aHitWorld);
          if (depth < bestDepth && distance < aThreshold) {
            hit = true;
            bestDepth = depth;
            bestX = xi;
            bestY = yi;
          }
        }
      }
    }

    if (hit) {
      aSolution.move3D(bestX, bestY, bestDepth);
    }
    return hit;
  }

  /**
   * Derives a neighbour distance scale from the world distances between aHitWorld and every valid
   * sample in the window around aScreenPoint. aScreenPoint must lie within RADIUS of the anchor so
   * the offsets stay inside the captured buffer. Returns NaN with fewer than two valid samples.
   */
  private double computeDistanceThreshold(ILcdPoint aScreenPoint, ILcdPoint aHitWorld, DepthSampleGrid aGrid, ILspView aView) {
    ALspViewXYZWorldTransformation style = aView.getViewXYZWorldTransformation();
    int dx0 = (int) aScreenPoint.getX() - pointX;
    int dy0 = (int) aScreenPoint.getY() - pointY;
    ILcd3DEditablePoint viewPoint = new TLcdXYZPoint();
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    List<Double> distances = new ArrayList<Double>();
    for (int dy = -aGrid.getRowRadius(); dy <= aGrid.getRowRadius(); dy++) {
      for (int dx = -aGrid.getColumnRadius(); dx <= aGrid.getColumnRadius(); dx++) {
        final float dw = aGrid.sampleDepth(dy0 + dy, dx0 + dx);
        if (dw > 0 && dw < 1) {
          viewPoint.move3D(aScreenPoint.getX() + dx, aScreenPoint.getY() + dy, dw);
          style.viewPoint2WorldSFCT(viewPoint, worldPoint);
          distances.add(GeoMath.distance(worldPoint, aHitWorld));
        }
      }
    }

    // Compute distance threshold
    if (distances.size() > 1) {
      Collections.sort(distances);
      int steps = 1;
      // Starting at index 2 skips the comparison against the smallest distance. That distance is 0
      // when aHitWorld is one of the samples, and comparing against it would stop at once.
      // Example: [0, 1.0, 1.1, 1.4, 5.0] stops at 5.0 > 2.8 and returns 1.4.
      for (int i = 1 + 1; i < distances.size(); i++) {
        if (distances.get(i) > distances.get(i - 1) * 2) {
          break;
        } else {
          steps = i;
        }
      }
      return distances.get(steps);
    } else {
      return Double.NaN;
    }
  }

  /**
   * Fits depth = a*dx + b*dy + c by least squares over the samples within 1.1 times the threshold
   * of the center's world position. A and b accumulate the normal equations. Offsets are relative
   * to aScreenPoint, so c is the fitted depth there.
   */
  private void fitCorners(DepthSampleGrid aGrid, ILcdPoint aScreenPoint, ILspView aView, ILcd3DEditablePoint aLeft, ILcd3DEditablePoint aRight, ILcd3DEditablePoint aTop, ILcd3DEditablePoint aBottom) {
    // Determine the depth buffer transformation by finding a linear 3D plane that optimally matches neighboring samples
    int dx0 = (int) aScreenPoint.getX() - pointX;
    int dy0 = (int) aScreenPoint.getY() - pointY;
    ALspViewXYZWorldTransformation style = aView.getViewXYZWorldTransformation();
    TLcdXYZPoint centerWorld = new TLcdXYZPoint();
    style.viewPoint2WorldSFCT(aScreenPoint, centerWorld);
    double threshold = computeDistanceThreshold(aScreenPoint, centerWorld, aGrid, aView);
    boolean success = !Double.isNaN(threshold);
    Matrix3d A = null;
    Vector3d b = null;
    if (success) {
      ILcd3DEditablePoint viewPoint = new TLcdXYZPoint();
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      A = new Matrix3d();
      b = new Vector3d();
      for (int dy = -aGrid.getRowRadius(); dy <= aGrid.getRowRadius(); dy++) {
        for (int dx = -aGrid.getColumnRadius(); dx <= aGrid.getColumnRadius(); dx++) {
          final float dw = aGrid.sampleDepth(dy0 + dy, dx0 + dx);
          if (dw > 0 && dw < 1) {
            viewPoint.move3D(aScreenPoint.getX() + dx, aScreenPoint.getY() + dy, dw);
            style.viewPoint2WorldSFCT(viewPoint, worldPoint);
            if (GeoMath.distance(centerWorld, worldPoint) < 1.1 * threshold) {
              A.m00 += dx * dx;
              A.m01 += dx * dy;
              A.m02 += dx * 1;
              A.m10 += dx * dy;
              A.m11 += dy * dy;
              A.m12 += dy * 1;
              A.m20 += dx * 1;
              A.m21 += dy * 1;
              A.m22 += 1 * 1;

              b.x += dx * dw;
              b.y += dy * dw;
              b.z += 1 * dw;
            }
          }
        }
      }

      double determinant = A.determinant();
      int columns = aGrid.getColumnRadius() * 2 + 1;
      int rows = aGrid.getRowRadius() * 2 + 1;
      // Requires an invertible system and at least a third of the window. With integer division,
      // 11*11/3 is 40, so 40 or more samples are needed.
      success = Math.abs(determinant) > EPSILON && A.m22 >= columns * rows / 3;
    }

    if (!success) {
      // This is not valid geometry
      aLeft.move3D(Double.NaN, Double.NaN, Double.NaN);
      aRight.move3D(Double.NaN, Double.NaN, Double.NaN);
      aBottom.move3D(Double.NaN, Double.NaN, Double.NaN);
      aTop.move3D(Double.NaN, Double.NaN, Double.NaN);
    } else {
      // This is valid geometry
      Vector3d params = new Vector3d();
      Matrix3d Ainv = new Matrix3d();
      Ainv.invert(A);
      Ainv.transform(b, params);

      // Compute depths for some neighboring points using that 3D plane
      double depthOffset = params.z - aScreenPoint.getZ();
      double leftZ = -1 * params.x + params.z - depthOffset;
      double rightZ = 1 * params.x + params.z - depthOffset;
      double bottomZ = -1 * params.y + params.z - depthOffset;
      double topZ = 1 * params.y + params.z - depthOffset;
      aLeft.move3D(aScreenPoint.getX() - 1, aScreenPoint.getY(), leftZ);
      aRight.move3D(aScreenPoint.getX() + 1, aScreenPoint.getY(), rightZ);
      aBottom.move3D(aScreenPoint.getX(), aScreenPoint.getY() - 1, bottomZ);
      aTop.move3D(aScreenPoint.getX(), aScreenPoint.getY() + 1, topZ);
    }
  }

}
