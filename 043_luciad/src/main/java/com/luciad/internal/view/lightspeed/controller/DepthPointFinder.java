package com.luciad.internal.view.lightspeed.controller;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.view.resources.rendertarget.TLinFBObject;
import com.luciad.internal.view.lightspeed.TLinViewUpdater;
import com.luciad.internal.view.lightspeed.resources.cache.gl.TLinGLRenderTargetResource;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * This class captures the depth buffer from the last time the view was painted and allows for finding
 * the depth from a given point to identify world points visible in the view.
 * Additionally, the class allows for calculating a plane through the world coordinates found for given
 * view point and its neighbours.
 */
class DepthPointFinder extends ALspViewAdapter {
  /**
   * Threshold under which the least-squares matrix counts as singular, so the plane fit is not
   * solved.
   */
  private static final double EPSILON = 1e-10;

  /**
   * Hotspot in whole pixels; column and row offsets in the depth values are measured from this
   * pixel.
   */
  private final int viewX;
  private final int viewY;

  /**
   * Filled when depth writes are disabled during the transparent non-draping phase.
   */
  private DepthValues primaryDepthValues;
  /**
   * Filled through the view updater when depth writes are enabled.
   */
  private DepthValues secondaryDepthValues;
  /**
   * Set once creating the FBO fails, so later paints do not try again and depth is read without an
   * FBO.
   */
  private boolean fboUnavailable = false;

  /**
   * Creates a depth point finder, which will capture depth values around a hotspot.
   * Depth values are captured in the next paint of a view.
   * @param aViewPoint hotpsot
   */
  public DepthPointFinder(ILcdPoint aViewPoint) {
    this.viewX = (int) aViewPoint.getX();
    this.viewY = (int) aViewPoint.getY();
  }

  @Override
  public void postPaintPhase(ILspView aView, ILcdGLDrawable aGLDrawable, TLspPaintPhase aPhase) {
    // Capture happens after the transparent, non-draping phase, when the depth buffer holds the
    // painted 3D content.
    if (aPhase.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING &&
        aPhase.getPaintOpacity() == TLspPaintPhase.PaintOpacity.TRANSPARENT) {
      captureDepth(aView, aGLDrawable);
    }
  }

  private void captureDepth(ILspView aView, ILcdGLDrawable aGLDrawable) {
    ALspViewXYZWorldTransformation w2v = aView.getViewXYZWorldTransformation();
    // Only 3D transformations are supported; anything else throws.
    if (!(w2v instanceof TLspViewXYZWorldTransformation3D)) {
      throw new IllegalArgumentException("This calculator can only calculate interaction points for 3D views");
    }

    TLinViewUpdater viewUpdater = null;
    TLspViewServices viewServices = aView.getServices();
    if (viewServices instanceof ILinInternalViewServices) {
      viewUpdater = ((ILinInternalViewServices) viewServices).getViewUpdater();
    }

    boolean[] check = new boolean[1];
    // 2930 is GL_DEPTH_WRITEMASK
    aGLDrawable.getGL().glGetBooleanv(2930, check);
    //When depth writes are disabled, read the depth buffer directly; otherwise use the view updater
    if (!check[0]) {
      ILspRenderTarget depthFBO = bindDepthFbo(aGLDrawable, aView);
      primaryDepthValues = DepthValues.create(w2v.getView(), aGLDrawable, viewX, viewY, depthFBO != null);
      unbindRenderTarget(aGLDrawable, depthFBO);
    } else if (viewUpdater != null) {
      secondaryDepthValues = DepthValues.create(w2v.getView(), aGLDrawable, viewUpdater, viewX, viewY);
    }
  }

  private ILspRenderTarget bindDepthFbo(ILcdGLDrawable aGLDrawable, ILspView aView) {
    if ((Boolean) TLinViewUpdater.USE_FBO.getValue() && !fboUnavailable) {
      TLinGLRenderTargetResource glResource = getOrCreateDepthResource(aGLDrawable, aView);

      if (glResource == null) {
        return null;
      }

      TLinFBObject depthFBO = (TLinFBObject) glResource.getRenderTarget();
      Dimension renderSize = TLinContextUtilities.getRenderSize(aView);
      // OpenGL rows count from the bottom, so the view y is flipped. Example: height 600, viewY
      // 100 gives row 499.
      DepthValues.bindReadFrameBuffer(aGLDrawable, depthFBO.getFrameBufferName(), viewX, (int) renderSize.getHeight() - viewY - 1);
      glResource.bind(aGLDrawable);
      return glResource;
    } else {
      return null;
    }
  }

  private TLinGLRenderTargetResource getOrCreateDepthResource(ILcdGLDrawable aGLDrawable, ILspView aView) {
    ILspGLResourceCache glrc = aView.getServices().getGLResourceCache();
    // The cache key is the view and this class, so all finders for one view share a single FBO.
    Object[] keys = {aView, DepthPointFinder.class};
    TLinGLRenderTargetResource glResource = (TLinGLRenderTargetResource) glrc.get(keys);

    if (glResource == null) {
      TLinFBObject depthFBO = DepthValues.createDepthFbo();

      // Wrap it in a resource for caching
      glResource = new TLinGLRenderTargetResource("Depth calculator FBO", depthFBO, depthFBO.getBytes());

      // On failure the resource is not cached and null is returned, which makes the caller read
      // depth without an FBO.
      try {
        glResource.init(aGLDrawable);
      } catch (RuntimeException e) {
        //There is some resource problem - stop trying to create the FBO and accept that
        //we can't calculate the depth here
        fboUnavailable = true;
        return null;
      }
      glrc.put(keys, glResource);
    }
    return glResource;
  }

  private void unbindRenderTarget(ILcdGLDrawable aGLDrawable, ILspRenderTarget aDepthFBO) {
    if (aDepthFBO != null) {
      aDepthFBO.unbind(aGLDrawable);
    }
  }

  /**
   * Finds a point within the depth range of this depth point finder.
   * The point is searched around the center point for which the depth was calculated
   * @param aViewPoint approximate view point, in view coordinates
   * @param aView view
   * @param aResultViewPointSFCT view point, adjusted within the neares neighbourhood of aViewPoint, if found.
   * @return true: a point was found, false: no point was found, the resulting point is left unchanged.
   */
  public boolean findPointInPrimaryDepth(ILcdPoint aViewPoint, ILspView aView, ILcd3DEditablePoint aResultViewPointSFCT) {
    return primaryDepthValues != null && searchClosestDepthPoint(primaryDepthValues, aViewPoint, aView, aResultViewPointSFCT);
  }

  public boolean findPointInSecondaryDepth(ILcdPoint aViewPoint, ILspView aView, ILcd3DEditablePoint aResultViewPointSFCT) {
    return secondaryDepthValues != null && searchClosestDepthPoint(secondaryDepthValues, aViewPoint, aView, aResultViewPointSFCT);
  }

  /**
   * Moves the given point to the found view point, with the depth captured at that point.
   * If no valid depth is available, the point is set to NaN.
   * @param aFoundViewPoint nearest point, in view coordinates
   * @param aViewPointSFCT view coordinates point, adjusted to aFoundViewPoint
   */
  public void moveToFoundPoint(ILcdPoint aFoundViewPoint, ILcd3DEditablePoint aViewPointSFCT) {
    if (primaryDepthValues == null) {
      aViewPointSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
    } else {
      setPointFromDepth(primaryDepthValues, aFoundViewPoint, aViewPointSFCT);
    }
  }

  /**
   * Computes the points on the tangent plane to aFoundViewPoint at its four neighbours in the view.
   * The four points lie one pixel left, right, above and below the found view point, with the depth
   * taken from a plane fitted through the surrounding depth values.
   * @param aFoundViewPoint hotspot of this depth point finder
   * @param aView associated view
   * @param aLeftSFCT Left tangent point, view coordinates
   * @param aRightSFCT Right tangent point, view coordinates
   * @param aBelowSFCT Below tangent point, view coordinates
   * @param aAboveSFCT Above tangent point, view coordinates
   */
  public void computePrimaryTangentPoints(ILcdPoint aFoundViewPoint, ILspView aView,
                                          ILcd3DEditablePoint aLeftSFCT, ILcd3DEditablePoint aRightSFCT, ILcd3DEditablePoint aBelowSFCT, ILcd3DEditablePoint aAboveSFCT) {
    tangentPointsForDepth(aFoundViewPoint, primaryDepthValues, aView, aLeftSFCT, aRightSFCT, aBelowSFCT, aAboveSFCT);
  }

  public void computeSecondaryTangentPoints(ILcdPoint aFoundViewPoint, ILspView aView,
                                            ILcd3DEditablePoint aLeftSFCT, ILcd3DEditablePoint aRightSFCT, ILcd3DEditablePoint aBelowSFCT, ILcd3DEditablePoint aAboveSFCT) {
    tangentPointsForDepth(aFoundViewPoint, secondaryDepthValues, aView, aLeftSFCT, aRightSFCT, aBelowSFCT, aAboveSFCT);
  }

  private void tangentPointsForDepth(ILcdPoint aFoundViewPoint, DepthValues aDepthValues, ILspView aView,
                                     ILcd3DEditablePoint aLeftSFCT, ILcd3DEditablePoint aRightSFCT, ILcd3DEditablePoint aBelowSFCT, ILcd3DEditablePoint aAboveSFCT) {
    if (aDepthValues == null) {
      aLeftSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aRightSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aAboveSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aBelowSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
    } else {
      computeTangentPointsFromDepth(aDepthValues, aFoundViewPoint, aView, aLeftSFCT, aRightSFCT, aBelowSFCT, aAboveSFCT);
    }
  }

  private void setPointFromDepth(DepthValues aDepthValues, ILcdPoint aViewPoint, ILcd3DEditablePoint aViewPointSFCT) {
    float depth = aDepthValues.depthAt(aViewPoint);
    // Depths of exactly 0 or 1 lie on the near or far plane and count as nothing hit.
    if (depth > 0 && depth < 1) {
      aViewPointSFCT.move3D(aViewPoint.getX(), aViewPoint.getY(), depth);
    } else {
      aViewPointSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
  }

  /**
   * Picks the nearest depth in the captured window, then looks for a pixel closer to the hotspot
   * that lies on the same surface.
   */
  private boolean searchClosestDepthPoint(DepthValues aDepthValues, ILcdPoint aViewPoint, ILspView aView, ILcd3DEditablePoint aResultViewPointSFCT) {
    boolean foundOnePoint = false;
    double touchedViewX = -1;
    double touchedViewY = -1;
    // The result point's current z is the starting bound, so only depths smaller than the incoming
    // z are accepted; a z of 0 or less means nothing is found.
    double minViewDepth = aResultViewPointSFCT.getZ();
    int foundColumn = -1;
    int foundRow = -1;
    //Scan the captured depth range
    for (int row = aDepthValues.getRowStart(); row < aDepthValues.getRowStart() + aDepthValues.getRowCount(); row++) {
      for (int column = aDepthValues.getColumnStart(); column < aDepthValues.getColumnStart() + aDepthValues.getColumnCount(); column++) {

        float minDepth = aDepthValues.getDepth(row, column);
        if (minDepth > 0 && minDepth < 1) {
          if (minDepth < minViewDepth) {
            foundOnePoint = true;
            minViewDepth = minDepth;
            touchedViewX = (double) aViewPoint.getX() + column;
            touchedViewY = (double) aViewPoint.getY() + row;
            foundColumn = column;
            foundRow = row;
          }
        }
      }
    }
    if (foundOnePoint) {
      ILcd3DEditablePoint minDepthViewPoint = new TLcdXYZPoint(touchedViewX, touchedViewY, minViewDepth);
      ILcd3DEditablePoint minDepthWorldPoint = new TLcdXYZPoint();

      ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
      v2w.viewPoint2WorldSFCT(minDepthViewPoint, minDepthWorldPoint);

      // The 1% margin keeps the neighbour at the estimated distance itself inside the limit.
      double maxWorldDistance = estimateNeighbourDistance(minDepthViewPoint, minDepthWorldPoint, aDepthValues, aView) * 1.01;

      // Chebyshev distance of the nearest pixel. Example: offset (3, -5) gives 5, so rings 0 to 4
      // are scanned.
      int maxViewDistanceFromCenter = Math.max(Math.abs(foundColumn), Math.abs(foundRow));
      //Scan rings around the view point, from the center outwards up to the offset of the point found above.
      for (int i = 0; i < maxViewDistanceFromCenter; i++) {
        boolean found = searchDepthRing(aDepthValues, aViewPoint, minDepthWorldPoint, maxWorldDistance, i, aView, minDepthViewPoint);
        if (found) {
          break;
        }
      }
      aResultViewPointSFCT.move3D(minDepthViewPoint);
    }
    return foundOnePoint;
  }

  /**
   * Looks only at pixels whose Chebyshev distance from the hotspot equals aViewDistance, that is
   * one square ring.
   */
  private boolean searchDepthRing(DepthValues aDepthValues, ILcdPoint aViewPoint, ILcdPoint aMinDepthWorldPoint, double aMaxWorldDistance, int aViewDistance, ILspView aView, ILcd3DEditablePoint aResultViewPointSFCT) {
    boolean foundOnePoint = false;
    double touchedViewX = -1;
    double touchedViewY = -1;
    // Starts at the far plane, so any valid depth in the ring can win.
    double minViewDepth = 1;
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();

    ILcd3DEditablePoint currentViewPoint = new TLcdXYZPoint();
    ILcd3DEditablePoint currentWorldPoint = new TLcdXYZPoint();
    //Scan the given distance for points that are close enough to the expected position
    for (int row = -aViewDistance; row < aViewDistance + 1; row++) {
      for (int column = -aViewDistance; column < aViewDistance + 1; column++) {
        int viewDistance = Math.max(Math.abs(column), Math.abs(row));
        if (viewDistance == aViewDistance) {
          float viewDepth = aDepthValues.getDepth(row, column);
          if (viewDepth > 0 && viewDepth < 1) {
            double viewX = aViewPoint.getX() + column;
            double viewY = aViewPoint.getY() + row;
            currentViewPoint.move3D(viewX, viewY, viewDepth);
            v2w.viewPoint2WorldSFCT(currentViewPoint, currentWorldPoint);
            double worldDistance = TLcdCartesian.distance3D(currentWorldPoint, aMinDepthWorldPoint);
            if (viewDepth < minViewDepth &&
                worldDistance < aMaxWorldDistance) {
              foundOnePoint = true;
              minViewDepth = viewDepth;
              touchedViewX = viewX;
              touchedViewY = viewY;
            }
          }
        }
      }
    }
    if (foundOnePoint) {
      aResultViewPointSFCT.move3D(touchedViewX, touchedViewY, minViewDepth);
    }
    return foundOnePoint;
  }

  /**
   * Returns a typical world distance between the found point and its valid neighbours, or NaN when
   * fewer than two are valid.
   */
  private double estimateNeighbourDistance(ILcdPoint aFoundViewPoint, ILcdPoint aFoundWorldPoint, DepthValues aDepthValues, ILspView aView) {
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();

    int columnFound = (int) aFoundViewPoint.getX() - viewX;
    int rowFound = (int) aFoundViewPoint.getY() - viewY;
    ILcd3DEditablePoint tempViewPoint = new TLcdXYZPoint();
    ILcd3DEditablePoint tempWorldPoint = new TLcdXYZPoint();
    List<Double> points = new ArrayList<Double>();

    for (int sampleY = -aDepthValues.getRadiusY(); sampleY <= aDepthValues.getRadiusY(); sampleY++) {
      for (int sampleX = -aDepthValues.getRadiusX(); sampleX <= aDepthValues.getRadiusX(); sampleX++) {
        int row = rowFound + sampleY;
        int column = columnFound + sampleX;
        float depth = aDepthValues.getDepth(row, column);
        if (depth > 0 && depth < 1) {
          tempViewPoint.move3D(aFoundViewPoint.getX() + sampleX, aFoundViewPoint.getY() + sampleY, depth);
          v2w.viewPoint2WorldSFCT(tempViewPoint, tempWorldPoint);
          points.add(TLcdCartesian.distance3D(tempWorldPoint, aFoundWorldPoint));
        }
      }
    }
    if (points.size() > 1) {
      Collections.sort(points);
      // Index 0 is normally the found point itself at distance 0, so the scan starts from the
      // nearest neighbour.
      int maxIndex = 1;
      //Extend the range of sorted distances until the distance jumps
      for (int i = maxIndex + 1; i < points.size(); i++) {
        // A distance more than double the previous one is taken as a jump to another surface.
        // Example: 0, 1.0, 1.2, 1.5, 4.0 returns 1.5.
        if (points.get(i) > points.get(i - 1) * 2) {
          //Penalty for jumps, give up
          break;
        } else {
          maxIndex = i;
        }
      }
      return points.get(maxIndex);
    } else {
      return Double.NaN;
    }
  }

  private void computeTangentPointsFromDepth(DepthValues aDepthValues, ILcdPoint aFoundViewPoint, ILspView aView,
                                             ILcd3DEditablePoint aLeftSFCT, ILcd3DEditablePoint aRightSFCT, ILcd3DEditablePoint aBelowSFCT, ILcd3DEditablePoint aAboveSFCT) {

    int columnFound = (int) aFoundViewPoint.getX() - viewX;
    int rowFound = (int) aFoundViewPoint.getY() - viewY;
    ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();

    TLcdXYZPoint foundWorldPoint = new TLcdXYZPoint();
    v2w.viewPoint2WorldSFCT(aFoundViewPoint, foundWorldPoint);

    double maxDistance = estimateNeighbourDistance(aFoundViewPoint, foundWorldPoint, aDepthValues, aView);

    boolean canCalculateTangentPoints = !Double.isNaN(maxDistance);

    Matrix3d coefficients = null;
    Vector3d rhs = null;

    if (canCalculateTangentPoints) {
      ILcd3DEditablePoint tempViewPoint = new TLcdXYZPoint();
      ILcd3DEditablePoint tempWorldPoint = new TLcdXYZPoint();
      coefficients = new Matrix3d();
      rhs = new Vector3d();

      //Calculate a least-square plane of point cloud from the depth image data around the
      //center position in view coordinates
      for (int sampleY = -aDepthValues.getRadiusY(); sampleY <= aDepthValues.getRadiusY(); sampleY++) {
        for (int sampleX = -aDepthValues.getRadiusX(); sampleX <= aDepthValues.getRadiusX(); sampleX++) {
          int row = rowFound + sampleY;
          int column = columnFound + sampleX;
          float depth = aDepthValues.getDepth(row, column);
          if (depth > 0 && depth < 1) {
            tempViewPoint.move3D(aFoundViewPoint.getX() + sampleX, aFoundViewPoint.getY() + sampleY, depth);
            v2w.viewPoint2WorldSFCT(tempViewPoint, tempWorldPoint);
            double worldDistance = TLcdCartesian.distance3D(foundWorldPoint, tempWorldPoint);
            //A point with a distance in world coordinates that is too large, makes for a
            //not very good plane fit. Ignore such points
            if (worldDistance < maxDistance * 1.1) {
              // Normal equations for the plane depth = a*x + b*y + c over pixel offsets;
              // coefficients times (a, b, c) equals rhs.
              coefficients.m00 += sampleX * sampleX;
              coefficients.m01 += sampleX * sampleY;
              coefficients.m02 += sampleX;
              coefficients.m10 += sampleX * sampleY;
              coefficients.m11 += sampleY * sampleY;
              coefficients.m12 += sampleY;
              coefficients.m20 += sampleX;
              coefficients.m21 += sampleY;
              coefficients.m22 += 1;

              rhs.x += sampleX * depth;
              rhs.y += sampleY * depth;
              rhs.z += depth;
            }
          }
        }
      }
      double determinant = coefficients.determinant();
      // Size of the full sample window. Example: radii 2 and 1 give 5 * 3 = 15 samples.
      int sampleCount = ((aDepthValues.getRadiusX() * 2 + 1) * ((aDepthValues.getRadiusY() * 2 + 1)));
      // The fit is rejected when the matrix is near singular or fewer than a third of the window's
      // samples were accepted.
      canCalculateTangentPoints =
          !(Math.abs(determinant) <= EPSILON || (coefficients.m22 < sampleCount / 3));
    }

    if (!canCalculateTangentPoints) {
      aLeftSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aRightSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aAboveSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
      aBelowSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
    } else {
      //Invert the coefficient matrix and compute the coefficients for plane through the data points
      Vector3d result = new Vector3d();
      Matrix3d invertedA = new Matrix3d();
      invertedA.invert(coefficients);
      invertedA.transform(rhs, result);

      // result.z is c, the plane depth at offset (0, 0) around the found pixel, not at the
      // hotspot.
      double centerZ = result.z;
      //Compensate that we want the point on the surface of the plane, and not the point where x = 0, y = 0.
      double diffCenterZ = centerZ - aFoundViewPoint.getZ();

      //Depths on the plane at offsets -1 and 1 from the center.
      double leftZ = -1 * result.x + result.z - diffCenterZ;
      double rightZ = 1 * result.x + result.z - diffCenterZ;
      double aboveZ = -1 * result.y + result.z - diffCenterZ;
      double belowZ = 1 * result.y + result.z - diffCenterZ;

      aLeftSFCT.move3D(aFoundViewPoint.getX() - 1, aFoundViewPoint.getY(), leftZ);
      aRightSFCT.move3D(aFoundViewPoint.getX() + 1, aFoundViewPoint.getY(), rightZ);
      aAboveSFCT.move3D(aFoundViewPoint.getX(), aFoundViewPoint.getY() - 1, aboveZ);
      aBelowSFCT.move3D(aFoundViewPoint.getX(), aFoundViewPoint.getY() + 1, belowZ);
    }
  }

}
