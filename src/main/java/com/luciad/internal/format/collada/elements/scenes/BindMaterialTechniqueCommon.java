/*
 * Collects InstanceMaterial entries for one bind_material section in insertion order; the live
 * list is returned, so callers see and can change it.
 */
package com.luciad.internal.format.collada.elements.scenes;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a &lt;technique_common&gt;-element inside a
 * {@link BindMaterial}
 */
public class BindMaterialTechniqueCommon {

  private List<InstanceMaterial> instanceMaterials = new ArrayList<InstanceMaterial>();

  public List<InstanceMaterial> getInstanceMaterials() {
    return instanceMaterials;
  }

  public void addInstanceMaterial(InstanceMaterial aInstanceMaterial) {
    instanceMaterials.add(aInstanceMaterial);
  }
}
