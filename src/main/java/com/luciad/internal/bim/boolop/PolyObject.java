/*
 * Combines several geometries into one, building its mesh by tessellating each child and appending
 * it tagged with that child's object id. Children that fail to tessellate are logged and skipped,
 * and an optional small-size test can drop the children when the overall bounds fall under the
 * tolerance. The child list serves as getHoles and drives the type name, summed dimension,
 * instance key and order-sensitive matching. PolyObjectBuilder uses the PolyObject_ type-name
 * prefix to flatten nested instances.
 */
package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.instancing.MatchableObject;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Matrix4d;

/**
 * A polyObject groups a set of objects into a single geometry.
 */
public class PolyObject extends BimGeometry {
  private static final Logger log = LoggerFactory.getLogger(PolyObject.class);
  private final List<BimGeometry> objects;
  private final boolean skipSmall;

  /**
   * Create a new instance of the geometry.
   *
   * @param aFeatureId      the feature id
   * @param aMaterial       the material
   * @param aObjectBounds   the bounds of the geometry
   * @param aAnchorPoint    the anchor point of the geometry
   * @param aObjects        the sub-objects
   * @param aSkipSmallTiles should very small tiles be skipped during discretization?
   */
  public PolyObject(int aFeatureId, BimMaterial aMaterial, TLcdXYZBounds aObjectBounds, TLcdXYZPoint aAnchorPoint,
                    List<BimGeometry> aObjects, boolean aSkipSmallTiles) {
    // The first child goes to the superclass, so an empty list fails with an
    // IndexOutOfBoundsException.
    super(aFeatureId, aMaterial, aObjectBounds, aAnchorPoint, aObjects.get(0));
    objects = aObjects;
    skipSmall = aSkipSmallTiles;
  }

  /**
   * Create a new builder for an {@link PolyObject}.
   *
   * @return a new builder
   */
  public static PolyObjectBuilder newBuilder() {
    return new PolyObjectBuilder();
  }

  @Override
  public boolean isValid() {
    return anyValid(objects.stream());
  }

  @Override
  public List<BimGeometry> getHoles() {
    return objects;
  }

  @Override
  public String getTypeName() {
    // A set keeps each child type name once, in no fixed order, e.g. three children of two types
    // give PolyObject_3_objects with two names in the brackets.
    Set<String> types = new HashSet<>();
    for (BimGeometry o : getHoles()) {
      types.add(o.getTypeName());
    }
    return "PolyObject_" + objects.size() + "_objects[" + types + "]";
  }

  @Override
  public int getDimension() {
    // Sums the children's dimensions, so nested counts add up, e.g. children of dimension 2 and 3
    // give 5.
    return objects.stream().mapToInt(BimGeometry::getDimension).sum();
  }

  @Override
  public ContourResult buildMesh(int aFeatureId, BimMaterial aMaterial, double aToleranceCm) throws ContourException {
    ContourResult cr = new ContourResult();
    for (BimGeometry g : getHoles()) {
      try {
        boolean add = true;
        // The size test applies only when skipping is on and the tolerance is positive. It reads
        // this PolyObject's own bounds, not the child's, so it keeps or drops all children alike.
        // For example, bounds of 2 by 3 by 4 cm with a 5 cm tolerance give a largest side of 4,
        // below 5, so nothing is appended.
        if (skipSmall && aToleranceCm > 0.0) {
          TLcdXYZBounds tileShape = getObjectBounds();
          if (Math.max(tileShape.getWidth(), Math.max(tileShape.getHeight(), tileShape.getDepth())) < aToleranceCm) {
            add = false;
          }
        }
        if (add) {
          MeshUtils.appendMesh(cr, g.tessellate(aFeatureId, resolveMaterial(aMaterial), aToleranceCm), g.getObjectId());
        }
      } catch (ContourException ex) {
        log.debug("TLinParametricPolyObject_discretizationError_Object: " + ex.getMessage() + ": Discretization skips only this object.");
      }
    }
    return cr;
  }

  @Override
  public String describeBounds() {
    return super.describeBounds() + "; Objects=" + objects.toString();
  }

  @Override
  public String getInstanceKey() {
    return String.format(Locale.US, "PolyObject(%d){%s}", objects.size(), objects.stream().map(MatchableObject::getInstanceKey).collect(Collectors.joining(",")));
  }

  @Override
  public boolean matches(Object aObj, Matrix4d aTransformA, Matrix4d aTransformB, double aToleranceCm) {
    if (aObj instanceof PolyObject po) {
      if (objects.size() != po.objects.size()) {
        return false;
      }
      for (int i = 0; i < objects.size(); i++) {
        if (!objects.get(i).matches(po.objects.get(i), aTransformA, aTransformB, aToleranceCm)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
}
