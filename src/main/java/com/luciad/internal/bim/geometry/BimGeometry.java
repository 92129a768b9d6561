package com.luciad.internal.bim.geometry;

import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.boolop.Template;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.internal.bim.partition2.TilingSettings;
import com.luciad.internal.util.Describable;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Base class for tessellatable BIM geometry. It holds a feature id, an optional material and an
 * optional per-segment-count mesh cache. When instance detection is on, it also holds a reference
 * frame of origin, second point and direction.
 */
public abstract class BimGeometry extends ParametricObject implements Describable {

  /**
   * The feature id
   */
  private final int featureId;
  /**
   * Shared by every subclass, so ids are distinct across all geometry types. getAndIncrement keeps
   * them distinct even when objects are built on several threads.
   */
  private static final AtomicLong idCounter = new AtomicLong();
  private final long objectId = idCounter.getAndIncrement();

  /**
   * The material
   */
  private final BimMaterial material;

  /**
   * The contour mesh cache. It is set to null if it is not used.
   */
  private Map<Integer, SoftReference<ContourResult>> contourCache;

  /**
   * These three stay null unless TilingSettings.detectInstancesProperty was true at construction
   * time.
   */
  private final Point3d originPoint;
  private final Point3d secondPoint;
  private final Vector3d direction;

  /**
   * Constructor
   *
   * @param featureId   the index of the feature
   * @param material    the material
   * @param bounds      the bounds
   * @param anchorPoint the anchor point
   */
  protected BimGeometry(int featureId, BimMaterial material, TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint) {
    this(featureId, material, bounds, anchorPoint, GeometryMath.identity());
  }

  /**
   * Derives the frame from a source geometry. Both points go through the transform as points, and
   * the direction goes through it as a normal. The suppliers only run when instance detection is
   * on.
   */
  protected BimGeometry(int featureId, BimMaterial material, TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, BimGeometry source, Matrix4d transform) {
    this(
        featureId,
        material,
        bounds, anchorPoint,
        () -> GeometryMath.transformPoint(source.getOriginPoint(), transform),
        () -> GeometryMath.transformPoint(source.getSecondPoint(), transform),
        () -> GeometryMath.transformNormal(source.getDirection(), transform)
    );
  }

  /**
   * Takes over the source's frame unchanged, as the same objects its getters return.
   */
  protected BimGeometry(int featureId, BimMaterial material, TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, BimGeometry source) {
    this(featureId, material, bounds, anchorPoint, source::getOriginPoint, source::getSecondPoint, source::getDirection);
  }

  /**
   * Derives the frame from the transform matrix itself through GeometryMath.
   */
  protected BimGeometry(int featureId, BimMaterial material, TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, Matrix4d transform) {
    this(
        featureId,
        material,
        bounds,
        anchorPoint,
        () -> GeometryMath.getTranslation(transform),
        () -> GeometryMath.getOrigin(transform),
        () -> GeometryMath.getZAxis(transform)
    );
  }

  /**
   * Each supplier is called at most once, and only when instance detection is enabled, so the
   * frame costs nothing otherwise. The getValue result is unboxed, so a null value would throw a
   * NullPointerException.
   */
  protected BimGeometry(int featureId, BimMaterial material, TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, Supplier<Point3d> originSupplier,
                        Supplier<Point3d> secondPointSupplier, Supplier<Vector3d> directionSupplier) {
    super(bounds, anchorPoint);
    this.featureId = featureId;
    this.material = material;
    // Caching is off until enableCache is called.
    this.contourCache = null;
    if (TilingSettings.detectInstancesProperty.getValue()) {
      this.originPoint = originSupplier.get();
      this.secondPoint = secondPointSupplier.get();
      this.direction = directionSupplier.get();
    } else {
      this.originPoint = null;
      this.secondPoint = null;
      this.direction = null;
    }
  }

  public Point3d getOriginPoint() {
    return originPoint;
  }

  public Point3d getSecondPoint() {
    return secondPoint;
  }

  public Vector3d getDirection() {
    return direction;
  }

  /**
   * This method is not threadsafe
   */
  public ContourResult tessellate(int maxSegmentCount, BimMaterial material, double geographicLength) throws ContourException {
    // Not thread-safe because the cache HashMap is read and written without synchronization.
    ContourResult result;
    if (contourCache != null) {
      ContourResult cached = null;
      // The cache key is maxSegmentCount only. A later call with the same count but a different
      // geographicLength gets the mesh built for the first length.
      SoftReference<ContourResult> ref = contourCache.get(maxSegmentCount);
      if (ref != null) {
        // The soft reference may have been cleared under memory pressure, in which case the mesh
        // is rebuilt below.
        cached = ref.get();
      }
      if (cached == null) {
        // The cached mesh is built with a null material, so one entry can serve every requested
        // material.
        cached = buildMesh(maxSegmentCount, null, geographicLength);
        contourCache.put(maxSegmentCount, new SoftReference<>(cached));
      }
      // Each call returns a new result filled from the cached mesh, with the material resolved at
      // append time.
      result = new ContourResult();
      MeshUtils.appendMesh(result, cached, resolveMaterial(material));
    } else {
      result = buildMesh(maxSegmentCount, resolveMaterial(material), geographicLength);
    }
    return result;
  }

  /**
   * Builds the mesh resulting from the tessellation of this geometry
   *
   * @param maxSegmentCount the number of segments used to approximate curves during discretization.
   * @param material        the material
   * @param geographicLength the length passed on to the contour discretization
   * @return the resulting mesh
   * @throws ContourException on error
   */
  protected abstract ContourResult buildMesh(int maxSegmentCount, BimMaterial material, double geographicLength) throws ContourException;

  /**
   * Enable the cache
   */
  public void enableCache() {
    // Replaces any existing map, so meshes cached so far are dropped.
    this.contourCache = new HashMap<>();
  }

  /**
   * Returns the system unique id of this object
   */
  public long getObjectId() {
    return objectId;
  }

  /**
   * Returns the feature id
   */
  public int getFeatureId() {
    return featureId;
  }

  /**
   * Returns the feature id as a string
   */
  public String getId() {
    return Integer.toString(featureId);
  }

  /**
   * Returns the material of this geometry
   *
   * @return the material
   */
  public BimMaterial getMaterial() {
    return material;
  }

  /**
   * Resolves the material to use for mesh generation
   *
   * @param request request material
   * @return the material to use in mesh generation
   */
  protected BimMaterial resolveMaterial(BimMaterial request) {
    // The geometry's own material wins. The requested material is used only when this geometry has
    // none.
    return material == null ? request : material;
  }

  /**
   * Returns whether this geometry is flat
   */
  public boolean isFlat() {
    return false;
  }

  @Override
  public boolean isInstanceable() {
    return true;
  }

  public Template getBoundary() {
    return null; // no boundary
  }

  public List<? extends BimGeometry> getHoles() {
    // Raw immutable empty list. Adding to it throws UnsupportedOperationException.
    return Collections.EMPTY_LIST;
  }

  public abstract String getTypeName();

  public int getDimension() {
    return 1;
  }

  @Override
  public String describeBounds() {
    // The object id comes first so log lines can be matched to one instance.
    return "ObjectId=" + objectId + "; " + super.describeBounds();
  }
}
