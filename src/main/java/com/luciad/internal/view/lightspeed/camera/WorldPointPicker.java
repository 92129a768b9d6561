package com.luciad.internal.view.lightspeed.camera;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.internal.view.lightspeed.util.TLinZeroElevationIntersectionUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Point;
import java.nio.FloatBuffer;

/**
 * Picks points in world coordinates for a given view point coordinate.
 * The implementation relies on the depth buffer when picking the closest surface, and on
 * ray intersections with the ellipsoid or the ground plane otherwise.
 */
public class WorldPointPicker {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(WorldPointPicker.class);

  /**
   * Scratch points are kept per thread so that concurrent picks do not overwrite each other's
   * intermediate values.
   */
  private ThreadLocal<TLcdXYZPoint> closestPoint = new ThreadLocal<TLcdXYZPoint>() {
    protected TLcdXYZPoint createPoint() {
      return new TLcdXYZPoint();
    }

    @Override
    protected TLcdXYZPoint initialValue() {
      return createPoint();
    }
  };
  private ThreadLocal<TLcdXYZPoint> rayTargetPoint = new ThreadLocal<TLcdXYZPoint>() {
    protected TLcdXYZPoint createPoint() {
      return new TLcdXYZPoint();
    }

    @Override
    protected TLcdXYZPoint initialValue() {
      return createPoint();
    }
  };

  public WorldPointPicker(ALspViewXYZWorldTransformation aV2W) {
  }

  public void pickWorldPoint(ILspView aView, Point aViewPoint, ALspViewXYZWorldTransformation.LocationMode aLocationMode, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    ILcdGLDrawable glDrawable = TLinViewUtilitiesInternal.getGLDrawable(aView);
    if (aLocationMode == ALspViewXYZWorldTransformation.LocationMode.CLOSEST_SURFACE && glDrawable != null) {
      // The view to world transformation applies the identical world-to-view transformation in reverse using
      // the same model view and projection matrices. This will result in our earlier transformed world points
      // to be transformed back to the original view coordinates given the system has a reasonable precision level.
      // This pick implementation relies on this behavior to pick the closest surface by determining the
      // closest surface (worldZ = 0) in world coordinates for any screen location.
      // This allows us to efficiently pick points on drapes, meshes, terrain and any draped fill styles.
      if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        // When the context cannot be made current, nothing is written to aWorldPointSFCT and no
        // exception is thrown.
        if (glDrawable.canMakeCurrent()) {
          try {
            glDrawable.makeCurrent();
          } catch (RuntimeException re) {
            sLogger.error("Failed to make the GL context current: " + re.getClass() + ", " + re);
            // The failure is logged and then rethrown, so the caller still sees the original
            // exception.
            throw re;
          }
          try {
            ILcdGL gl = glDrawable.getGL();
            float[] depthValue = new float[1];
            // 6402 = GL_DEPTH_COMPONENT, 5126 = GL_FLOAT
            gl.glReadPixels(aViewPoint.x, aView.getHeight() - 1 - aViewPoint.y, 1, 1, 6402,
                            5126, FloatBuffer.wrap(depthValue));
            // A depth of 1.0 is the cleared far-plane value, which means no geometry was drawn
            // under this pixel.
            if (depthValue[0] < 1.0f) {
              closestPoint.get().move3D(
                      aViewPoint.x,
                      aViewPoint.y,
                      depthValue[0]
              );
              // Unprojecting the view x, y and the sampled depth gives back the world point of the
              // nearest drawn surface.
              aView.getViewXYZWorldTransformation().viewPoint2WorldSFCT(closestPoint.get(), aWorldPointSFCT);
              // If we aren't draping on terrain, the depth buffer can tell us either about a mesh surface or an ellipse surface.
              // To check if the ellipse is closer, we can intersect the ray with the ellipsoid (= the earth) and see if the
              // intersection point is closer than the depth buffer value.
              if (!aView.getServices().getTerrainSupport().isDrapingOnTerrain()) {
                // A view depth of 0.1 only seeds the ray; the utility returns null when the
                // ellipsoid is not visible at this pixel.
                ILcdPoint worldOnEllipse = TLinZeroElevationIntersectionUtil.visibleAt(new TLcdXYZPoint(aViewPoint.x, aViewPoint.y, 0.1), aView);
                if (worldOnEllipse != null) {
                  TLcdXYZPoint viewOnEllipse = new TLcdXYZPoint();
                  aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(worldOnEllipse, viewOnEllipse);
                  // The ellipsoid point replaces the depth-buffer point only when it lies strictly
                  // nearer to the eye.
                  if (viewOnEllipse.getZ() < closestPoint.get().getZ()) {
                    aWorldPointSFCT.move3D(worldOnEllipse);
                  }
                }
              }
            } else {
              throw new TLcdOutOfBoundsException("No visible surfaces under the specified view point.");
            }
          } finally {
            // The drawable is released even when the pick throws, so the GL context does not stay
            // current on this thread.
            glDrawable.release();
          }
        }
      } else {
        // Without a 3D transformation, any depth unprojects to the same XY, so Z is forced to 0 to
        // put the point on the ground plane.
        closestPoint.get().move3D(aViewPoint.x, aViewPoint.y, .5f);
        aView.getViewXYZWorldTransformation().viewPoint2WorldSFCT(closestPoint.get(), aWorldPointSFCT);
        aWorldPointSFCT.translate3D(0, 0, -1 * aWorldPointSFCT.getZ());
      }
    } else {
      if (aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        TLspViewXYZWorldTransformation3D w2v = (TLspViewXYZWorldTransformation3D) aView.getViewXYZWorldTransformation();
        ILcdPoint eye = w2v.getEyePoint();
        // Depth 0 is the near plane; together with the eye point, it defines the pick ray through
        // this pixel.
        closestPoint.get().move3D(aViewPoint.x, aViewPoint.y, 0);
        w2v.viewPoint2WorldSFCT(closestPoint.get(), rayTargetPoint.get());
        if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
          if (!rayEllipsoidIntersection(eye, rayTargetPoint.get(),
                                        ((ILcdGeocentricReference) aView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid(),
                                        aWorldPointSFCT)) {
            throw new TLcdOutOfBoundsException("Specified view point has no projection on the surface of the globe");
          }
        } else {
          if (!intersectGroundPlane(eye, rayTargetPoint.get(), aWorldPointSFCT)) {
            throw new TLcdOutOfBoundsException("Specified view point has no projection on the ground plane");
          }
        }
      } else {
        closestPoint.get().move3D(aViewPoint.x, aViewPoint.y, .5f);
        aView.getViewXYZWorldTransformation().viewPoint2WorldSFCT(closestPoint.get(), aWorldPointSFCT);
        aWorldPointSFCT.translate3D(0, 0, -1 * aWorldPointSFCT.getZ());
      }
    }
  }

  private static boolean intersectGroundPlane(ILcdPoint aRayOrigin, ILcdPoint aRayTargetPoint, ILcd3DEditablePoint aIntersectionSFCT) {
    return TLinIntersectionUtil.rayHorizontalPlaneIntersection(aRayOrigin, aRayTargetPoint, 0, aIntersectionSFCT);
  }

  private static boolean rayEllipsoidIntersection(ILcdPoint aRayOrigin, ILcdPoint aRayTargetPoint, ILcdEllipsoid aEllipsoid, ILcd3DEditablePoint aIntersectionSFCT) {
    // The ray parameter range starts at 1.0, so only hits beyond the near-plane target point
    // count, up to any distance.
    return TLinIntersectionUtil.rayEllipsoidIntersection(aRayOrigin, aRayTargetPoint, aEllipsoid, 1.0, Double.MAX_VALUE, aIntersectionSFCT);
  }
}
