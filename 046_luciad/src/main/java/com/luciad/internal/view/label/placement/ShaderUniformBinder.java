/*
 * Binds a shader program for a view as an OpenGL state and feeds it per-frame uniforms: setUp
 * binds the program and sets view size, altitude exaggeration, eye point, a min/max distance range
 * and scale and pixel-offset values, and cleanUp unbinds it. The program is built lazily and kept
 * in the view's GL resource cache, so it is looked up again on each setUp, cleanUp and getProgram
 * call. The view is held through a weak reference; once it has been collected, setUp and cleanUp
 * return without touching GL and getProgram returns null. The distance-update flag is reset at the
 * end of setUp, so disabling it lasts for one setUp only.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.atmosphere.RenderQualities;
import com.luciad.internal.view.render.capture.ShapeProjection;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.immutable.SmartGeocentricCameraCache;
import com.luciad.internal.view.painter.shader.ShaderProgram2;
import com.luciad.internal.view.placement.IconStyleUtil;
import com.luciad.math.geometry.GeoMath;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.XYZWorldReference;
import com.luciad.view.opengl.context.PaintContext;
import com.luciad.view.opengl.context.QueryAccessor;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.lang.ref.WeakReference;

public class ShaderUniformBinder implements ILspGLState {

  /**
   * Marker placed first in every cache key built by this class, next to the concatenated vertex
   * and fragment names.
   */
  private static final Object programCacheKey = new TLinIdentityString("ShaderPrograms");
  private final String vertexName;
  private final String fragmentName;

  private WeakReference<ILspView> viewRef;
  private boolean updateDistances = true;
  private boolean pitchScaling = false;
  private boolean bindTexture = false;

  private ShaderUniformBinder(ILspView aView, String aVertexName, String aFragmentName) {
    viewRef = new WeakReference<ILspView>(aView);
    vertexName = aVertexName;
    fragmentName = aFragmentName;
  }

  private ShaderProgram getOrCreateProgram(ILspView aView) {
    Object[] cacheKey = new Object[]{programCacheKey, vertexName + fragmentName};
    ShaderProgram program = (ShaderProgram) aView.getServices().getGLResourceCache().get(cacheKey);
    if (program == null) {
      // The same defines go to both shader stages: CLAMP_TO_PIXEL when RenderQualities reports no
      // custom painter for the view, otherwise none (null).
      String[] clampToPixel = getClampDefines(aView);
      program = new ShaderProgram2(new String[]{vertexName}, clampToPixel, new String[]{fragmentName}, clampToPixel);
      aView.getServices().getGLResourceCache().put(cacheKey, program);
    }
    return program;
  }

  private static String[] getClampDefines(ILspView aView) {
    if (!RenderQualities.hasCustomPainter(aView)) {
      return new String[]{"CLAMP_TO_PIXEL"};
    } else {
      return null;
    }
  }

  public ShaderProgram getProgram() {
    ILspView view = viewRef.get();
    if(view == null) return null;
    return getOrCreateProgram(view);
  }

  public static ShaderUniformBinder create(ILspView aView, String aVertexName, String aFragmentName) {
    return new ShaderUniformBinder(aView, aVertexName, aFragmentName);
  }

  /**
   * Affects only the next setUp call, because setUp sets the flag back to true when it finishes.
   */
  public void disableDistanceUpdate() {
    updateDistances = false;
  }

  /**
   * Makes computeDistanceRange shrink both distances by a factor derived from the camera pitch.
   */
  public void enablePitchScaling() {
    pitchScaling = true;
  }

  public void setBindTexture(boolean bindTexture) {
    this.bindTexture = bindTexture;
  }

  @Override
  public void setUp(ILcdGLDrawable context) {
    ILcdGL queryAccessor = context.getGL();

    ILspView view = viewRef.get();
    if(view == null) return;

    ShaderProgram program = getOrCreateProgram(view);
    program.bind(context);

    program.setUniform(queryAccessor, "viewSize", (float) view.getViewXYZWorldTransformation().getWidth(), (float) view.getViewXYZWorldTransformation().getHeight());
    program.setUniform(queryAccessor, "altitudeExaggerationFactor", view.getAltitudeExaggerationFactor());
    IconStyleUtil.applyGeocentricNormalFactor(viewRef.get(), queryAccessor, program);

    if(bindTexture){
      program.setSampler(queryAccessor, "texture", 0);
    }

    // Defaults used when distances are not updated or the view is not 3D: a default TLcdXYZPoint
    // as eye and a zero range.
    ILcdPoint eye = new TLcdXYZPoint();
    // First parameter is always the min distance and second the max distance
    float[] distanceRange = new float[2];

    // When skipped, the eye point stays a default TLcdXYZPoint and both distances stay 0.
    if (updateDistances && view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      eye = ((TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation()).getEyePoint();

      TLspContext layerViewRef = new TLspContext(null, view);
      computeDistanceRange(view, pitchScaling, distanceRange, layerViewRef);
    }

    program.setUniform(queryAccessor, "eyePoint", (float) eye.getX(), (float) eye.getY(), (float) eye.getZ());
    program.setUniform(queryAccessor, "minDistance", distanceRange[0]);
    program.setUniform(queryAccessor, "maxDistance", distanceRange[1]);

    double featureScaleFactor = ViewScaleUtils.getSafeCanvasScale(view);
    double rasterizationScaleFactor = ViewScaleUtils.getPixelRatio(view);
    program.setUniform(queryAccessor, "featureScaleFactor", featureScaleFactor);
    program.setUniform(queryAccessor, "rasterizationScaleFactor", rasterizationScaleFactor);
    program.setUniform(queryAccessor, "rasterizationPixelOffset",
                       (float) (double) ViewScaleUtils.getPixelOffsetX(view), (float) (double) ViewScaleUtils.getInvertedPixelOffsetY(view));

    // Restores the flag so a disableDistanceUpdate call covers exactly one setUp.
    updateDistances = true;
  }

  public static void computeDistanceRange(ILspView view, boolean pitchScaling, float[] distanceRange, TLspContext layerViewRef) {
    // Without a 3D transformation there is no eye or pitch to work from, so the range is reported
    // as zero.
    if (!(view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      distanceRange[1] = 0.0f;
      distanceRange[0] = 0.0f;
      return;
    }
    TLspViewXYZWorldTransformation3D transformation = (TLspViewXYZWorldTransformation3D) view.getViewXYZWorldTransformation();

    // The multiplier is sqrt(pitch / -89) clamped to [0.2, 1]: pitch -89 gives 1, pitch -22.25
    // gives sqrt(0.25) = 0.5, pitch -1 gives about 0.106 which is raised to 0.2.
    double pitchMultiplier = pitchScaling ? Math.sqrt(transformation.getPitch() / (-89)) : 1;
    pitchMultiplier = Math.max(0.2, pitchMultiplier);
    pitchMultiplier = Math.min(pitchMultiplier, 1.0);

    ILcdXYZWorldReference xyzWorldReference = view.getXYZWorldReference();

    // A NaN from the view bridge is treated as 0; the value also sets a lower bound of three times
    // itself on maxDistance.
    double altitudeExaggerationFactor = ViewScaleUtils.getViewBridge(view).getAltitude(layerViewRef);
    if (Double.isNaN(altitudeExaggerationFactor)) {
      altitudeExaggerationFactor = 0;
    }

    double mapDistance;

    // Distance from the eye to the map along the view direction, or the view distance when there is no intersection.
    ILcdPoint mapPoint = ShapeProjection.intersectSegmentWithTolerance(
        transformation.getEyePoint(),
        transformation.getReferencePoint(),
        xyzWorldReference,
        altitudeExaggerationFactor
    );
    // The intersection point yields the true eye-to-map distance; without one, the camera's own
    // distance to its reference point stands in.
    if (mapPoint != null) {
      mapDistance = GeoMath.distance3D(transformation.getEyePoint(), mapPoint);
    } else {
      mapDistance = transformation.getDistance();
    }

    double maxCenterDistance;
    // On a geocentric reference the far limit is the distance from the eye to the projected
    // horizon point on the ellipsoid; otherwise it is the slant length of a line rising 2 degrees
    // from the map to the eye height, for example eye Z 1000 gives 1000 / sin(2°) ≈ 28654, but
    // never less than mapDistance.
    if (xyzWorldReference instanceof ILcdGeocentricReference) {
      TLcdXYZPoint tangentPoint = new TLcdXYZPoint();
      SmartGeocentricCameraCache.projectHorizonAtOffset(
          transformation,
          ((ILcdGeocentricReference) xyzWorldReference).getGeodeticDatum().getEllipsoid(),
          altitudeExaggerationFactor,
          transformation.getReferencePoint(),
          tangentPoint
      );
      maxCenterDistance = GeoMath.distance3D(transformation.getEyePoint(), tangentPoint);
    } else {
      // We consider 2 degrees above the horizon to be enough.
      maxCenterDistance = Math.max(mapDistance, transformation.getEyePoint().getZ() / Math.sin(Math.toRadians(2)));
    }

    double maxDistance = Math.max(
        altitudeExaggerationFactor * 3,
        maxCenterDistance * pitchMultiplier
    );

    // Capping at maxDistance keeps the min distance from exceeding the max distance.
    double min = Math.min(
        maxDistance, mapDistance * pitchMultiplier
    );

    // The min distance lies a third of the way from min to max: min 1000 and max 4000 give 1000 +
    // 3000 * 0.33 = 1990.
    distanceRange[0] = (float) (min + (maxDistance - min) * 0.33);
    distanceRange[1] = (float) maxDistance;
  }

  @Override
  public void cleanUp(ILcdGLDrawable context) {
    ILspView view = viewRef.get();
    if(view == null) return;
    // Goes through getOrCreateProgram, so a program missing from the cache would be built here
    // just to be unbound.
    getOrCreateProgram(view).unbind(context);
  }
}
