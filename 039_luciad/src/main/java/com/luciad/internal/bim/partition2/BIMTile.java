/*
 * Represents one node of a BIM tile tree. It holds the node's geometry objects, its children and
 * lazily computed bounds. getContents turns the objects into renderable content on each call.
 * Objects go either into one tessellated mesh or, when splitting is on, into one instanced mesh
 * per material group. computeBounds must run on a tile before getBounds or getBoundsInReference is
 * used, because both require the bounds field to be set. computeBounds walks the subtree and
 * merges child bounds into their parents. A static set shared by every tile makes sure each
 * failing object is logged only once.
 */
package com.luciad.internal.bim.partition2;

import com.luciad.format.object3d.Object3DMesh;
import com.luciad.internal.SystemPropertySupport;
import com.luciad.internal.bim.instancing.BoundedParametricObject;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh3.TessellatedFeature;
import com.luciad.internal.format.tiled3d.tiling.ContentRefinement;
import com.luciad.internal.format.tiled3d.tiling.RefinementType;
import com.luciad.internal.format.tiled3d.tiling.Tile;
import com.luciad.internal.format.tiled3d.tiling.TileContent;
import com.luciad.internal.util.BoundsUtil;
import com.luciad.internal.util.MathUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.editable.GeodeticBoundsShape;
import com.luciad.shape.editable.GeodeticPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.BoundsTransformException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.BackingMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * This class represents a Tiled3D tile in the BIM tiling.
 */
public class BIMTile implements Tile<Object3DMesh> {
  private static final com.luciad.util.logging.Logger logger = com.luciad.util.logging.LoggerFactory.getLogger(BIMTile.class);
  /**
   * Assigned in the static block at the end of the class from a system property that defaults to
   * 0.001. discretizeToPoints uses it as the lower limit of the tessellation error.
   */
  public static final double minGeometricError;
  public static final double UNSET_ERROR = -1;

  /**
   * Mutable and filled through addChild or addChildren. getSourceName finds this tile's position
   * by looking it up in the parent's list, so parent and children must be kept consistent.
   */
  private final List<BIMTile> children;
  private BIMTile parent;
  private final int level;
  private final List<BimGeometry> objects;
  private final TileReferenceContext referenceContext;

  /**
   * Each getContents call asks these suppliers for a new mesh. They are null for tiles made by
   * createRoot.
   */
  private final Supplier<BimMesh> pointSupplier;
  private final Supplier<InstancedBimMesh> meshSupplier;
  private final int subdivisionLevel;
  private final double geometricError;
  private final double discretizationError;
  private final RefinementType refinementType;

  /** Set of objects which failed to tessellate, used to log these failures only once */
  private static final Set<BimGeometry> reportedFailures = Collections.newSetFromMap(new BackingMap<>());

  /**
   * Stays null until computeBounds runs. The geocentric and geodetic variants are only filled when
   * the reference context is geo-referenced.
   */
  private TLcdXYZBounds bounds;
  private TLcdXYZBounds geocentricBounds;
  private TLcdXYZBounds geodeticBounds;

  /**
   * When true, flat objects are sent to instanced meshes grouped by material key, and the others
   * are tessellated into the point mesh. When false, every object is tessellated.
   */
  private final boolean splitObjects;

  public static BIMTile createRoot(BIMTile parent, int level, TileReferenceContext referenceContext, double geometricError, RefinementType refinementType) {
    // A root has no objects and splitting turned off, so partitionObjects yields no ungrouped
    // objects and no groups. getContents therefore returns an empty list and never calls the null
    // suppliers.
    return new BIMTile(parent, level, Collections.emptyList(), referenceContext, null, null, -1, geometricError, 0.0, refinementType, false);
  }

  public BIMTile(BIMTile parent,
                 int level,
                 List<BimGeometry> objects,
                 TileReferenceContext referenceContext,
                 Supplier<BimMesh> pointSupplier,
                 Supplier<InstancedBimMesh> meshSupplier,
                 int subdivisionLevel,
                 double geometricError,
                 double discretizationError,
                 RefinementType refinementType,
                 boolean splitObjects) {
    this.children = new ArrayList<>();
    this.parent = parent;
    this.level = level;
    this.objects = objects;
    this.referenceContext = referenceContext;
    this.pointSupplier = pointSupplier;
    this.meshSupplier = meshSupplier;
    this.subdivisionLevel = subdivisionLevel;
    this.geometricError = geometricError;
    this.discretizationError = discretizationError;
    this.refinementType = refinementType;
    this.splitObjects = splitObjects;
  }

  public BIMTile getParent() {
    return parent;
  }

  @Override
  public List<? extends Tile<Object3DMesh>> getChildren() {
    return children;
  }

  @Override
  public List<TileContent<Object3DMesh>> getContents() {
    // The result holds at most one tessellated content for the ungrouped objects, followed by one
    // instanced content per material group, in the map's iteration order.
    List<TileContent<Object3DMesh>> result = new ArrayList<>();
    ObjectPartition partition = partitionObjects();

    // Tessellate the ungrouped objects
    if (!partition.getUngroupedObjects().isEmpty()) {
      result.add(discretizeToPoints(partition.getUngroupedObjects(), partition.getMaterial()));
    }

    // Render instanced meshes
    for (Map.Entry<MaterialGroupKey, List<BimGeometry>> groupedObjectsEntry : partition.getGroupedObjects().entrySet()) {
      BimMaterial material = groupedObjectsEntry.getKey().getMaterial();
      result.add(discretizeToMeshes(groupedObjectsEntry.getValue(), material));
    }
    return result;
  }

  private ObjectPartition partitionObjects() {
    // A default material, passed to every tessellation and used as the second part of every group
    // key. Each group's own material is read back from its key.
    BimMaterial material = BimMaterial.builder().build();
    List<BimGeometry> ungroupedObjects;
    Map<MaterialGroupKey, List<BimGeometry>> groupedObjects;

    if (splitObjects) {
      // Partitions on isFlat. The false bucket holds non-flat objects, which are tessellated. The
      // true bucket holds flat objects, which are regrouped by material key. getOrDefault covers a
      // bucket that received no objects.
      Map<Boolean, List<BimGeometry>> splitObjects = this.objects.stream().collect(Collectors.groupingBy(BimGeometry::isFlat));

      ungroupedObjects = splitObjects.getOrDefault(false, Collections.emptyList());
      groupedObjects = splitObjects.getOrDefault(true, Collections.emptyList())
                                   .stream()
                                   .collect(Collectors.groupingBy(
                                           obj -> MaterialGroupKey.of(obj, material)));
    } else {
      ungroupedObjects = this.objects;
      groupedObjects = Collections.emptyMap();
    }
    return new ObjectPartition(material, ungroupedObjects, groupedObjects);
  }

  private TileContent<Object3DMesh> discretizeToPoints(List<BimGeometry> ungroupedObjects, BimMaterial material) {

    BimMesh pointMesh = pointSupplier.get();
    // Sets a floor on the allowed error. For example, a discretizationError of 0.0 with the
    // default minimum gives 0.001, while 0.05 stays 0.05.
    double maxError = Math.max(minGeometricError, discretizationError);

    for (BimGeometry geometry : ungroupedObjects) {
      try {
        TessellatedFeature feature = geometry.tessellate(this.subdivisionLevel, material, maxError);
        // Objects that tessellate to no vertices are left out of the mesh instead of being added
        // as empty features.
        if (feature.getVertexCount() > 0) {
          pointMesh.addFeature(feature, geometry.getFeatureId());
        }
      } catch (Exception e) {
        // The add call returns false when the object is already in the static set. Each failing
        // object is therefore warned about once for all tiles, and it is left out of the mesh each
        // time.
        if (reportedFailures.add(geometry)) {
          BIMTile.logger.warn(() -> "error discretizing " + geometry + ": " + e.getMessage());
        }
      }
    }
    return new TileContent<>(pointMesh, pointMesh.estimateMemorySize());
  }

  private TileContent<Object3DMesh> discretizeToMeshes(List<BimGeometry> group, BimMaterial material) {
    InstancedBimMesh geometry = meshSupplier.get();
    // The appearance comes from the group key, so all instances in this mesh share one material.
    geometry.setAppearance(material);
    for (BimGeometry obj : group) {
      try {
        geometry.addInstance(obj);
      } catch (Exception e) {
        if (reportedFailures.add(obj)) {
          BIMTile.logger.warn(() -> "error discretizing " + obj + ": " + e.getMessage());
        }
      }
    }
    return new TileContent<>(geometry, geometry.estimateMemorySize());
  }

  @Override
  public boolean isLeaf() {
    return children.isEmpty();
  }

  @Override
  public ContentRefinement getContentRefinement() {
    return ContentRefinement.DEFAULT;
  }

  @Override
  public ILcdBounds getBounds() {
    // Throws if computeBounds has not yet run on this tile.
    Objects.requireNonNull(this.bounds);
    return this.bounds;
  }

  @Override
  public ILcdBounds getBoundsInReference(ILcdModelReference ref) {
    Objects.requireNonNull(this.bounds);
    // The original reference is checked first. If it is itself geocentric or geodetic, the model
    // bounds are returned instead of the cached variants.
    if (ref.equals(this.referenceContext.getOriginalReference())) {
      return this.bounds;
    } else if (ref instanceof TLcdGeocentricReference) {
      return this.geocentricBounds;
    } else if (ref instanceof TLcdGeodeticReference) {
      return this.geodeticBounds;
    } else {
      try {
        TLcdXYZBounds targetBounds = BoundsUtil.createBounds(ref);
        // Any other reference is handled by transforming the model bounds from the context's model
        // reference into fresh bounds. A failed transformation surfaces as an
        // IllegalStateException.
        ReferenceTransformation transformation = new ReferenceTransformation(this.referenceContext.getModelReference(), ref);
        transformation.transformBounds(this.getBounds(), targetBounds);
        return targetBounds;
      } catch (BoundsTransformException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  @Override
  public double getGeometricError() {
    return this.geometricError;
  }

  public String getSourceName() {
    // Builds a dotted path of child indices from the root. For example, the second child of the
    // first child of the root gives "r.0.1.". A tile missing from its parent's list gets index -1.
    return null == this.parent
           ? "r."
           : this.parent.getSourceName() + this.parent.getChildren().indexOf(this) + ".";
  }

  public boolean hasObjects() {
    return !this.objects.isEmpty();
  }

  public void addChild(BIMTile tile) {
    this.children.add(tile);
  }

  public void addChildren(Collection<BIMTile> tiles) {
    this.children.addAll(tiles);
  }

  public List<BimGeometry> getObjects() {
    return this.objects;
  }

  public int getLevel() {
    return this.level;
  }

  public void setParent(BIMTile parent) {
    this.parent = parent;
  }

  public RefinementType getRefinementType() {
    return this.refinementType;
  }

  /**
   * Recursively calculate the bounds of all the objects contained in this tile.
   * The points are sampled on the corners and sides of the bounds of each object.
   */
  void computeBounds() {
    // Returns early when the bounds are already computed, so a subtree is processed only once even
    // if computeBounds is called again.
    if (this.bounds != null) return;

    boolean geoReferenced = referenceContext.isGeoReferenced();
    this.bounds = new TLcdXYZBounds();
    if (geoReferenced) {
      this.geocentricBounds = new TLcdXYZBounds();
      this.geodeticBounds = new GeodeticBoundsShape();
    }
    // Leaves and tiles with ADD refinement add their own objects to the bounds. For other parents,
    // only the union of their children's bounds is used.
    if (this.isLeaf() || this.getRefinementType() == RefinementType.ADD) {
      TLcdXYZPoint modelPoint = new TLcdXYZPoint();
      TLcdXYZPoint geocentricPoint = new TLcdXYZPoint();
      GeodeticPoint geodeticPoint = new GeodeticPoint();
      this.objects.stream().map(BoundedParametricObject::getShapeBounds).forEach(b -> {
        // Three stops on each of three axes give 27 samples per object: corners, edge midpoints,
        // face centres and the centre. Sampling these extra points lets the geocentric and
        // geodetic bounds follow a transformation that is not linear.
        double[] interpolationStops = {0, .5, 1};
        for (double i : interpolationStops) {
          for (double j : interpolationStops) {
            for (double k : interpolationStops) {
              try {
                sampleBoundsPoint(b, i, j, k, modelPoint);
                this.bounds.setToIncludePoint3D(modelPoint);
                if (geoReferenced) {
                  this.referenceContext.transformModelToGeocentric(modelPoint, geocentricPoint);
                  this.geocentricBounds.setToIncludePoint3D(geocentricPoint);
                  // The chained transform goes model to geocentric to geodetic, so this point ends
                  // up in geodetic coordinates.
                  this.referenceContext.transformModelToGeocentricChained(modelPoint, geodeticPoint);
                  this.geodeticBounds.addPoint(geodeticPoint);

                }
              } catch (TLcdOutOfBoundsException e) {
                // A sample that cannot be transformed stops the bounds computation with an
                // unchecked exception.
                throw new IllegalStateException(e);
              }
            }
          }
        }
      });
    }
    if (!this.isLeaf()) {
      this.children.forEach(c -> {
        // Children are computed before their bounds are merged, so the recursion fills the whole
        // subtree from the bottom up.
        c.computeBounds();
        this.bounds.setTo3DUnion(c.bounds);
        if (geoReferenced) {
          this.geocentricBounds.setTo3DUnion(c.geocentricBounds);
          this.geodeticBounds.setTo3DUnion(c.geodeticBounds);
        }
      });
    }
  }

  private void sampleBoundsPoint(ILcdBounds b, double x, double y, double z, ILcd3DEditablePoint point) {
    // On each axis, interpolates between the low edge and the low edge plus the extent at the
    // given fraction.
    double newX = MathUtil.interpolate(b.getLocation().getX(), (b.getLocation().getX() + b.getWidth()), x);
    double newY = MathUtil.interpolate(b.getLocation().getY(), (b.getLocation().getY() + b.getHeight()), y);
    double newZ = MathUtil.interpolate(b.getLocation().getZ(), (b.getLocation().getZ() + b.getDepth()), z);
    point.move3D(newX, newY, newZ);
  }

  @Override
  public String toString() {
    return "TLinBIM3DTile{" +
           "level: " + this.level +
           ", geometricError: " + this.geometricError +
           ", discretizationError: " + this.discretizationError +
           ", refinementType: " + this.refinementType +
           '}';
  }

  @Override
  public Tile getParentNode() {
    return this.getParent();
  }

  static {
    // Runs once when the class loads. It reads the minimum error as a Double and logs through the
    // class logger declared above.
    minGeometricError = (Double)SystemPropertySupport.getProperty("com.luciad.bim.tiling.minGeometricError", 0.001, logger).getValue();
  }
}
