/*
 * Builds, once per instance, the 4x4 transform that places a style's mesh at a location in the
 * view, and applies it as an OpenGL paint style. The constructor records the view origin, composes
 * the matrix in buildMatrix and copies it into a column-major array. pushTransform multiplies that
 * array onto the modelview stack and popTransform restores the stack, so each push must be matched
 * by a pop. buildMatrix post-multiplies every step, so mesh vertices receive the steps in reverse
 * order: centering first and the translation to the location last. PlacementUtils supplies the
 * origin, the up vector and the local frame.
 */
package com.luciad.internal.view.placement;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.math.geom.DistanceUtils;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.Attitude;
import com.luciad.util.Orientable;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.gl.style.PaintStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.PlacementStyle;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.api.GlApi;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

public class PlacementMatrix implements PaintStyle {
  /**
   * Point the placement is expressed relative to; updateOrigin sets it from the view's world
   * origin or eye point, and applyTranslation subtracts it from the location.
   */
  private final ILcd3DEditablePoint origin = new TLcdXYZPoint();

  private ScaledLocation locationData;
  private TLspContext context;
  private PlacementStyle style;
  private ILcdPoint anchor;

  /**
   * Composed placement transform; glMatrix holds the same values laid out for OpenGL.
   */
  Matrix4d matrix;
  double[] glMatrix;

  /**
   * The matrix is built only here, so later changes to the location, style or origin have no
   * effect until a new instance is created.
   */
  public PlacementMatrix(ScaledLocation aLocationData, TLspContext aContext, PlacementStyle aStyle, ILcdPoint anAnchor,
                         boolean aCameraFacing) {
    locationData = aLocationData;
    context = aContext;
    style = aStyle;
    anchor = anAnchor;
    // Must run before buildMatrix, because applyTranslation subtracts the origin; with the origin
    // still at (0,0,0) the translation would be absolute.
    updateOrigin(aContext);
    matrix = new Matrix4d();
    matrix.setIdentity();

    buildMatrix(aLocationData, aContext, aStyle, matrix, aCameraFacing);

    // Transposes into the column-major order glMultMatrixd expects: element (row, col) goes to
    // index 4 * col + row, so the translation in (0,3), (1,3), (2,3) lands at indices 12, 13 and
    // 14.
    glMatrix = new double[16];
    for (int row = 0; row < 4; row++) {
      for (int col = 0; col < 4; col++) {
        glMatrix[4 * col + row] = matrix.getElement(row, col);
      }
    }
  }

  public ScaledLocation getLocationData() {
    return locationData;
  }

  public TLspContext getContext() {
    return context;
  }

  public PlacementStyle getStyle() {
    return style;
  }

  /**
   * Saves the current modelview matrix before multiplying so that popTransform can restore it; the
   * matrix mode is set first because the multiply acts on whichever stack is current.
   */
  @Override
  public void pushTransform(ILcdGLDrawable paintContext) {
    GlApi gl = paintContext.getGL();
    gl.glMatrixMode(GlApi.GL_MODELVIEW);
    gl.glPushMatrix();
    gl.glMultMatrixd(glMatrix);
  }

  @Override
  public void popTransform(ILcdGLDrawable paintContext) {
    GlApi gl = paintContext.getGL();
    gl.glMatrixMode(GlApi.GL_MODELVIEW);
    gl.glPopMatrix();
  }

  /**
   * Two matrices are equal when their context, location data and style are equal; the anchor and
   * camera-facing flag passed to the constructor are not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    PlacementMatrix that = (PlacementMatrix) o;

    if (!context.equals(that.context)) {
      return false;
    }
    if (! locationData.equals(that.locationData)) {
      return false;
    }
    if (! style.equals(that.style)) {
      return false;
    }

    return true;
  }

  /**
   * Each step post-multiplies aManager, so the step written last acts on the mesh vertices first.
   * The base translation and frame rotation come first, then the terrain height shift along the
   * resulting local Z axis, then orientation, style rotation, scale, style translation and
   * centering.
   */
  private void buildMatrix(ScaledLocation aLocationData, TLspContext aContext, PlacementStyle aStyle, Matrix4d aManager, boolean aCameraFacing) {
    ILcdBounds bounds = aStyle.getMesh().getBounds();

    applyTranslation(aLocationData, aContext, aManager);
    // Geocentric worlds always get the up-aligned local frame at the base point; in other worlds
    // the camera-facing rotation is applied only when requested.
    if (aContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      applyReferenceRotation(aLocationData, aManager);
    } else if (aCameraFacing) {
      applyGeoRotation(aContext, aManager);
    }

    // Receives the base point in model coordinates; stays at (0,0,0) if the conversion fails and
    // there is no anchor.
    TLcdXYZPoint intersection = new TLcdXYZPoint();

    // The model-space position is needed only by the three terrain-dependent elevation modes, both
    // to sample terrain and to read the location's own height.
    if (ElevationMode.ABOVE_TERRAIN.equals(aStyle.getElevationMode())
        || ElevationMode.OBJECT_DEPENDENT.equals(aStyle.getElevationMode())
        || ElevationMode.ON_TERRAIN.equals(aStyle.getElevationMode())) {
      try {
        aContext.getModelXYZWorldTransformation().worldPoint2modelSFCT(aLocationData.getBasePoint(), intersection);
      } catch (TLcdOutOfBoundsException ex) {
        // Fall back to the anchor point
        if (anchor != null) {
          intersection.move3D(anchor);
        }
      }
    }

    // && binds tighter than ||, so OBJECT_DEPENDENT uses the terrain height only when the
    // location's model height is exactly 0. The model reference must be geodetic here, or the cast
    // throws ClassCastException. Example: terrain 100, exaggeration 2 and location height 30 give
    // a shift of 200 for ABOVE_TERRAIN and 170 for ON_TERRAIN.
    if (ElevationMode.ABOVE_TERRAIN.equals(aStyle.getElevationMode())
        || ElevationMode.OBJECT_DEPENDENT.equals(aStyle.getElevationMode()) && intersection.getZ() == 0
        || ElevationMode.ON_TERRAIN.equals(aStyle.getElevationMode())) {
      // Terrain height at the location, scaled with the view's vertical scale
      double z = aContext.getView().getServices().getTerrainSupport().getHeightProvider(
          (ILcdGeodeticReference)aContext.getModelReference(), false).retrieveHeight(intersection) * aContext.getView().getAltitudeExaggerationFactor();
      // A NaN height leaves the matrix without any terrain shift.
      if (!Double.isNaN(z)) {
        if (ElevationMode.ON_TERRAIN.equals(aStyle.getElevationMode())) {
          // On terrain: compensate for the location's own height
          z -= intersection.getZ();
        }
        // Because this comes after the frame rotation, the shift runs along the local Z axis, not
        // the world Z axis.
        Matrix4d translation = new Matrix4d();
        translation.setIdentity();
        translation.setTranslation(new Vector3d(0, 0, z));
        aManager.mul(translation);
      }
    }

    // Only location data that also implements Orientable (the base ScaledLocation does not) adds a
    // heading, and Attitude data also adds pitch and roll.
    if (aLocationData instanceof Orientable) {
      applyOrientation((Orientable) aLocationData, aContext, aManager);
    }
    applyStyleRotation(getStyle(), aManager);

    double[] scale = new double[3];
    switch (aStyle.getScalingMode()) {
      case WORLD_SCALING: {
        // World scaling fits the largest mesh extent to the style's world size: a 2 x 4 x 1 mesh
        // with world size 100 gets factor 25 on every axis, while a mesh with zero extent gives an
        // infinite factor.
        double maxSize = Math.max(Math.max(bounds.getWidth(), bounds.getHeight()), bounds.getDepth());
        double sc = aStyle.getWorldSize() / maxSize;
        scale[2] = sc;
        scale[1] = sc;
        scale[0] = sc;
        // The minimum applies only when it is positive. computeScale gives the on-screen pixel
        // size of the world-sized object; if that is 5 and the minimum is 20, all three factors
        // are multiplied by 4.
        if (aStyle.getMinimumPixelSize() > 0) {
          // If a minimum size is defined, make sure the object is not rendered any smaller
          double viewScale = computeScale(aContext, aStyle.getWorldSize(), aLocationData.getBasePoint());
          if (viewScale < aStyle.getMinimumPixelSize()) {
            double change = aStyle.getMinimumPixelSize() / viewScale;
            scale[2] = scale[2] * change;
            scale[1] = scale[2];
            scale[0] = scale[2];
          }
        }
        break;
      }
      // Per-axis factors come straight from the style, so this is the only mode that can scale the
      // axes unequally.
      case SCALE_FACTOR: {
        scale[0] = aStyle.getScaleX();
        scale[1] = aStyle.getScaleY();
        scale[2] = aStyle.getScaleZ();
        break;
      }
      case VIEW_SCALING: {
        // View scaling keeps a constant on-screen size: if the mesh's largest extent of 10 covers
        // 50 pixels at the current camera and the style's pixel size is 100, every factor is 2.
        double objectSize = Math.max(Math.max(bounds.getWidth(), bounds.getHeight()), bounds.getDepth());
        double viewScale = computeScale(aContext, objectSize, aLocationData.getBasePoint());
        double sc = aStyle.getPixelSize() / viewScale;
        scale[2] = sc;
        scale[1] = sc;
        scale[0] = sc;
        break;
      }
    }

    // The constructor argument is row-major, so the factors sit on the diagonal.
    Matrix4d styleScale = new Matrix4d(new double[]{
            scale[0], 0, 0, 0,
            0, scale[1], 0, 0,
            0, 0, scale[2], 0,
            0, 0, 0, 1
    });
    aManager.mul(styleScale);

    // The same matrix object is reused for the translation steps. Because it is multiplied after
    // the scale, this offset reaches the vertices before scaling and is therefore in mesh units.
    // The depth term adds a multiple of half the mesh depth: depth 4 and factor 1 raise z by 2.
    styleScale.setIdentity();
    styleScale.setTranslation(new Vector3d(aStyle.getTranslationX(), aStyle.getTranslationY(), aStyle.getTranslationZ() +
                                                                       aStyle.getDepthOffsetFactor() * bounds.getDepth() / 2));

    aManager.mul(styleScale);

    // Moves the centre of the bounds to the mesh origin before any other step: a box at (0,0,0) of
    // size 2 x 4 x 6 is shifted by (-1, -2, -3).
    if (aStyle.isCenterOnBounds()) {
      ILcdPoint loc = bounds.getLocation();
      double cx = loc.getX() + bounds.getWidth() / 2;
      double cy = loc.getY() + bounds.getHeight() / 2;
      double cz = loc.getZ() + bounds.getDepth() / 2;

      styleScale.setIdentity();
      styleScale.setTranslation(new Vector3d(-cx, -cy, -cz));

      aManager.mul(styleScale);
    }
  }

  /**
   * Returns how many pixels an object of world size scale covers at aGeometry, divided by the
   * view's world scale from ViewScaleUtils.
   */
  private double computeScale(TLspContext context, double scale, ILcdPoint aGeometry) {
    double result;

    ALspViewXYZWorldTransformation transformation = context.getViewXYZWorldTransformation();
    if (transformation instanceof TLspViewXYZWorldTransformation3D) {
      TLspViewXYZWorldTransformation3D t = (TLspViewXYZWorldTransformation3D)transformation;
      double distance = DistanceUtils.distance(aGeometry, t.getEyePoint());
      int height = context.getView().getHeight();

      // Perspective projection: pixels = size / distance / (2 tan(fov / 2)) * viewHeight. A size
      // of 10 at distance 100 with a 90 degree field of view in an 800 pixel high view covers 10 /
      // 100 / 2 * 800 = 40 pixels.
      double toFOV = Math.tan(Math.PI * t.getFieldOfView() / 180.0 / 2.0);
      double worldSize = scale / distance / (2.0 * toFOV) * height;

      result = worldSize;
    } else {
      // Any view transformation that is not 3D uses its uniform scale, whatever the object's
      // position.
      result = scale * transformation.getScale();
    }

    return result / ViewScaleUtils.getWorldScale(context);
  }

  /**
   * Builds a rotation from the axes of a topocentric reference centred on the anchor. The three
   * unit axes are offset to the anchor's world position, expressed in that reference, normalized
   * there, converted back and offset back to the origin. If any conversion is out of bounds the
   * exception is ignored, and since the multiply comes last, no partial rotation is applied.
   */
  private void applyGeoRotation(TLspContext context, Matrix4d aManager) {
    if (!(context.getXYZWorldReference() instanceof ILcdGeodeticReference)) {
      // Only apply this rotation for geodetic worlds
      return;
    }

    ILcd3DEditablePoint centerPoint = new TLcdXYZPoint();

    try {
      context.getModelXYZWorldTransformation().modelPoint2worldSFCT(anchor, centerPoint);

      Point3D xAxis = new Point3D(1, 0, 0);
      Point3D yAxis = new Point3D(0, 1, 0);
      Point3D zAxis = new Point3D(0, 0, 1);

      xAxis.translate3D(centerPoint.getX(), centerPoint.getY(), centerPoint.getZ());
      yAxis.translate3D(centerPoint.getX(), centerPoint.getY(), centerPoint.getZ());
      zAxis.translate3D(centerPoint.getX(), centerPoint.getY(), centerPoint.getZ());

      // create topocentric reference around the anchor
      ILcdEllipsoid e = ((ILcdGeodeticReference) context.getXYZWorldReference()).getGeodeticDatum();
      TLcdTopocentricReference ref = new TLcdTopocentricReference(e, anchor);
      TLcdDefaultModelXYZWorldTransformation transformation = new TLcdDefaultModelXYZWorldTransformation(ref, context.getXYZWorldReference());

      // transform the axes to this reference, normalize them and transform them back
      transformation.worldPoint2modelSFCT(xAxis, xAxis);
      transformation.worldPoint2modelSFCT(yAxis, yAxis);
      transformation.worldPoint2modelSFCT(zAxis, zAxis);
      xAxis.normalize();
      yAxis.normalize();
      zAxis.normalize();
      transformation.modelPoint2worldSFCT(xAxis, xAxis);
      transformation.modelPoint2worldSFCT(yAxis, yAxis);
      transformation.modelPoint2worldSFCT(zAxis, zAxis);

      xAxis.translate3D(-centerPoint.getX(), -centerPoint.getY(), -centerPoint.getZ());
      yAxis.translate3D(-centerPoint.getX(), -centerPoint.getY(), -centerPoint.getZ());
      zAxis.translate3D(-centerPoint.getX(), -centerPoint.getY(), -centerPoint.getZ());

      // The argument is row-major, so each transformed axis becomes one column of the rotation.
      Matrix4d rot = new Matrix4d(new double[]{
            xAxis.getX(), yAxis.getX(), zAxis.getX(), 0,
            xAxis.getY(), yAxis.getY(), zAxis.getY(), 0,
            xAxis.getZ(), yAxis.getZ(), zAxis.getZ(), 0,
            0, 0, 0, 1
       });

      aManager.mul(rot);

    } catch (TLcdOutOfBoundsException ex) {
      // Ignore
    }
  }

  /**
   * Translates to the base point, taken relative to origin. When the location has a non-zero scale
   * and the view exaggerates altitude, the point is first pushed along its up vector.
   */
  private ILcdPoint applyTranslation(ScaledLocation aLocationData, TLspContext aContext, Matrix4d aManager) {
    ILcdPoint location = aLocationData.getBasePoint();
    double viewScale = aContext.getView().getAltitudeExaggerationFactor();

    ILcdPoint pt;
    // Offset is (exaggeration - 1) * scale: exaggeration 3 and scale 10 move the point 20 units
    // along the up vector.
    if (aLocationData.getScale() == 0 || viewScale == 1) {
      pt = location;
    } else {
      pt = new TLcdXYZPoint();

      Point3D normal = PlacementUtils.computeUpVector(location, context.getXYZWorldReference());

      PlacementUtils.applyOffset(viewScale, location, aLocationData.getScale(), normal, pt);
    }

    Matrix4d translation = new Matrix4d();
    translation.setIdentity();
    // Subtracting origin expresses the position relative to the point chosen by updateOrigin.
    translation.setTranslation(new Vector3d(pt.getX() - origin.getX(), pt.getY() - origin.getY(), pt.getZ() - origin.getZ()));

    aManager.mul(translation);

    return pt;
  }

  /**
   * Heading rotates about -Z, so positive degrees turn clockwise when seen from +Z; Attitude data
   * then adds pitch about X and roll about Y, in that order.
   */
  protected void applyOrientation(Orientable aLocationData, TLspContext aContext, Matrix4d aManager) {
    double rotation = aLocationData.getOrientation();

    // A NaN heading is treated as 0 degrees so that the matrix stays finite.
    if (Double.isNaN(rotation)) {
      rotation = 0;
    }

    Matrix4d rotationMatrix = new Matrix4d();
    // The constant converts degrees to radians.
    rotationMatrix.set(new AxisAngle4d(0, 0, -1, rotation * 0.017453292519943295));

    aManager.mul(rotationMatrix);

    if (aLocationData instanceof Attitude) {
      Attitude locationData = (Attitude)aLocationData;
      rotationMatrix.set(new AxisAngle4d(1, 0, 0, locationData.getPitch() * 0.017453292519943295));
      aManager.mul(rotationMatrix);

      rotationMatrix.set(new AxisAngle4d(0, 1, 0, locationData.getRoll() * 0.017453292519943295));
      aManager.mul(rotationMatrix);
    }
  }

  /**
   * Style yaw rotates about +Z, unlike the -Z heading in applyOrientation, so a positive yaw turns
   * counterclockwise. Yaw, pitch and roll compose in that order and act on the vertices after the
   * scale and offsets.
   */
  protected void applyStyleRotation(PlacementStyle aStyle, Matrix4d aManager) {
    Matrix4d rotationMatrix = new Matrix4d();

    rotationMatrix.set(new AxisAngle4d(0, 0, 1, aStyle.getYaw() * 0.017453292519943295));
    aManager.mul(rotationMatrix);

    rotationMatrix.set(new AxisAngle4d(1, 0, 0, aStyle.getPitch() * 0.017453292519943295));
    aManager.mul(rotationMatrix);

    rotationMatrix.set(new AxisAngle4d(0, 1, 0, aStyle.getRoll() * 0.017453292519943295));
    aManager.mul(rotationMatrix);
  }

  /**
   * Uses the frame from PlacementUtils whose Z column is the up vector at the base point.
   */
  private void applyReferenceRotation(ScaledLocation aLocationData, Matrix4d aManager) {
    aManager.mul(PlacementUtils.computeOrientationMatrix(aLocationData.getBasePoint(), context.getXYZWorldReference()));
  }

  public ILcdPoint getOrigin() {
    return origin;
  }

  /**
   * Moves origin to the current view's world origin or eye point; calling this after construction
   * changes getOrigin but not the matrix already built.
   */
  public void updateOrigin(TLspContext aContext) {
    origin.move3D(PlacementUtils.getReferenceShape(aContext));
  }

  /**
   * Returns the anchor given to the constructor, which may be null; it is the centre of the
   * camera-facing rotation and the fallback model position for terrain lookups.
   */
  public ILcdPoint getLocation() {
    return anchor;
  }
}
