package com.luciad.internal.bim.boolop;

import com.luciad.shape.ILcdBounds;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A template puts a set of BimGeometry in groups by material, while also specifying which base geometry
 * to use for tessellation.
 */
public class Template extends BimGeometry {
  /**
   * The merged template drives tessellation, bounds, anchor, validity and dimension. The groups
   * are read only by discretizeGroups.
   */
  private final BimGeometry fTemplate;
  private final Map<BimMaterial, List<BimGeometry>> fGroups;

  Template(int aFeatureId, BimMaterial aMaterial, TLcdXYZBounds aObjectBounds, TLcdXYZPoint aAnchorPoint,
           BimGeometry aTemplate, Map<BimMaterial, List<BimGeometry>> aGroups) {
    // A template carries no transform of its own, so it passes the identity.
    super(aFeatureId, aMaterial, aObjectBounds, aAnchorPoint, GeometryMath.identity());
    fTemplate = aTemplate;
    fGroups = aGroups;
    enableCache();
  }

  @Override
  public boolean isInstanceable() {
    return false;
  }

  @Override
  public List<BimGeometry> getHoles() {
    return Collections.singletonList(fTemplate);
  }

  @Override
  public String getTypeName() {
    return String.format("Template(%d)", fTemplate.getFeatureId());
  }

  @Override
  public int getDimension() {
    return fTemplate.getDimension();
  }

  /**
   * Create a new builder for a Template.
   *
   * @return a new builder
   */
  public static TemplateBuilder newBuilder() {
    return new TemplateBuilder();
  }

  @Override
  public ContourResult buildMesh(int aFeatureId, BimMaterial aMaterial, double aToleranceCm) throws ContourException {
    // Tessellates only the merged template geometry, never the individual groups.
    return fTemplate.tessellate(aFeatureId, resolveMaterial(aMaterial), aToleranceCm);
  }

  /**
   * Returns a list of discretizations for each individual group in this template.
   *
   * @param aFeatureId    the feature id
   * @param aMaterial     the material
   * @param aToleranceCm the discretization tolerance
   * @return a list with an entry for each group in the template
   * @throws ContourException if a contour generation failed
   */
  public List<ContourResult> discretizeGroups(int aFeatureId, BimMaterial aMaterial, double aToleranceCm) throws ContourException {
    // Produces one result per material group. The order follows the map's iteration, and the map
    // built by TemplateBuilder is a HashMap, so it is not the order of add calls. Geometries
    // without a material share the null-key group.
    List<ContourResult> crs = new ArrayList<>();
    for (List<BimGeometry> geoms : fGroups.values()) {
      ContourResult cr = new ContourResult();
      for (BimGeometry g : geoms) {
        // Each geometry is appended with its own object id, so the pieces stay distinguishable
        // inside the combined group mesh.
        MeshUtils.appendMesh(cr,
            g.tessellate(aFeatureId, resolveMaterial(aMaterial), aToleranceCm),
            g.getObjectId());
      }
      crs.add(cr);
    }
    return crs;
  }

  @Override
  public int filterFeatureId(int aFeatureId, double aToleranceCm) {
    return fTemplate.filterFeatureId(aFeatureId, aToleranceCm);
  }

  @Override
  public TLcdXYZBounds getObjectBounds() {
    return fTemplate.getObjectBounds();
  }

  @Override
  public TLcdXYZPoint getAnchorPoint() {
    return fTemplate.getAnchorPoint();
  }

  @Override
  public boolean isValid() {
    return fTemplate.isValid();
  }

  @Override
  public boolean equals(Object o) {
    // Equality uses the base-class state plus the template's object id. The groups are not
    // compared, and hashCode uses the same two inputs.
    if (o instanceof Template r) {
      if (!super.equals(o)) {
        return false;
      }
      return super.equals(o) &&
          Objects.equals(fTemplate.getObjectId(), r.fTemplate.getObjectId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), fTemplate.getObjectId());
  }

  @Override
  public ILcdBounds getBounds() {
    // The bounds are the single anchor point, while the shape bounds are the template's object
    // bounds.
    return getAnchorPoint();
  }

  @Override
  public TLcdXYZBounds getShapeBounds() {
    return getObjectBounds();
  }
}
