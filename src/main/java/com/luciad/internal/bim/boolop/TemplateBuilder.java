/*
 * Gathers geometries into a template. Each added geometry goes both into an inner PolyObject
 * builder, which becomes the template geometry, and into a list keyed by its material. validate
 * builds that inner PolyObject, and computeBounds then takes its bounds and anchor point, so it
 * relies on validate having run first.
 */
package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Build a Template given a template geometry.
 */
public class TemplateBuilder extends ContourBuilder {
  /**
   * Groups keep geometries as added, while the inner builder flattens nested PolyObjects. A
   * HashMap also accepts a null material as key.
   */
  private final Map<BimMaterial, List<BimGeometry>> fGroups;
  private BimGeometry fTemplate;
  private final PolyObjectBuilder fBuilder;

  TemplateBuilder() {
    fGroups = new HashMap<>();
    // all added geometry is also collected into a single PolyObject that becomes the template
    fBuilder = (PolyObjectBuilder) ((PolyObjectBuilder) PolyObject.newBuilder()
        .setFeatureId(-1))
        .setMaterial(null);
  }

  /**
   * Add a {@link BimGeometry} to this template.
   */
  public TemplateBuilder add(BimGeometry aPartialGeom) {
    fBuilder.add(aPartialGeom);
    fGroups.computeIfAbsent(aPartialGeom.getMaterial(), k -> new ArrayList<>()).add(aPartialGeom);
    return this;
  }

  protected Template buildTemplate() {
    return new Template(fFeatureId, fMaterial, fBounds, fAnchorPoint, fTemplate, fGroups);
  }

  @Override
  protected void validate() throws ContourBuildException {
    fTemplate = (BimGeometry) fBuilder.build();
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    // Delegates the empty check, so a template with no added geometry is rejected.
    fBuilder.checkInputs();
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    fBounds = fTemplate.getObjectBounds();
    fAnchorPoint = fTemplate.getAnchorPoint();
  }

  @Override
  protected ParametricObject createObject() {
    return buildTemplate();
  }
}
