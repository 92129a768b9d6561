/*
 * Groups planes into one geometry whose mesh is the tessellations of its planes appended together,
 * skipping any plane that fails to tessellate. The plane list is exposed through getHoles and
 * drives validity, dimension, the type name, the instance key and order-sensitive matching.
 * Instances come from PolyPlaneBuilder, whose checkInputs rejects an empty plane list.
 */
package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.instancing.MatchableObject;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.mesh2.Plane;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Matrix4d;

/**
 * A polyPlane groups a set of planes together as a list.
 */
public class PolyPlane extends BimGeometry {
  private static final Logger log = LoggerFactory.getLogger(PolyPlane.class);

  private final List<Plane> planes;

  /**
   * The first plane is passed to the superclass, so an empty list fails here with an
   * IndexOutOfBoundsException. The list is kept as given, not copied.
   */
  PolyPlane(int aFeatureId, BimMaterial aMaterial, TLcdXYZBounds aObjectBounds, TLcdXYZPoint aAnchorPoint, List<Plane> aPlanes) {
    super(aFeatureId, aMaterial, aObjectBounds, aAnchorPoint, aPlanes.get(0));
    planes = aPlanes;
  }

  @Override
  public boolean isValid() {
    return anyValid(planes.stream());
  }

  @Override
  public List<Plane> getHoles() {
    return planes;
  }

  @Override
  public String getTypeName() {
    return "PolyPlane_" + planes.size() + "_Planes";
  }

  @Override
  public int getDimension() {
    // The dimension is the plane count, e.g. three planes give 3.
    return planes.size();
  }

  /**
   * Create a new builder for an {@link PolyPlane}.
   *
   * @return a new builder
   */
  public static PolyPlaneBuilder newBuilder() {
    return new PolyPlaneBuilder();
  }

  @Override
  public ContourResult buildMesh(int aFeatureId, BimMaterial aMaterial, double aToleranceCm) throws ContourException {
    ContourResult cr = new ContourResult();
    for (Plane p : getHoles()) {
      try {
        MeshUtils.appendMesh(cr, p.tessellate(aFeatureId, resolveMaterial(aMaterial), aToleranceCm));
      } catch (ContourException ex) {
        // A failed plane is only logged at debug level and left out. The result may therefore hold
        // fewer planes, or be empty if every plane fails.
        log.debug("TLinParametricPolyPlane_discretizationError_Plane: " + ex.getMessage() + ": Discretization skips only this plane.");
      }
    }
    return cr;
  }

  @Override
  public String describeBounds() {
    return super.describeBounds() + "; Planes=" + planes.toString();
  }

  @Override
  public String getInstanceKey() {
    // Locale.US fixes the number format, e.g. two planes with keys a and b give PolyPlane(2){a,b}.
    return String.format(Locale.US, "PolyPlane(%d){%s}", planes.size(), planes.stream().map(MatchableObject::getInstanceKey).collect(Collectors.joining(",")));
  }

  @Override
  public boolean matches(Object aObj, Matrix4d aTransformA, Matrix4d aTransformB, double aToleranceCm) {
    if (aObj instanceof PolyPlane pp) {
      if (planes.size() != pp.planes.size()) {
        return false;
      }
      // Planes are compared pairwise by index, so the same planes in a different order do not
      // match.
      for (int i = 0; i < planes.size(); i++) {
        if (!planes.get(i).matches(pp.planes.get(i), aTransformA, aTransformB, aToleranceCm)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }
}
