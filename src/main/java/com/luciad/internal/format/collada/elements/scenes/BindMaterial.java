/*
 * Wraps the one technique_common section of a material binding; getTechniqueCommon returns null
 * until the setter runs.
 */
package com.luciad.internal.format.collada.elements.scenes;

/**
 * Represents a &lt;bind_material&gt;-element inside an
 * {@link InstanceGeometry}
 */
public class BindMaterial {

  private BindMaterialTechniqueCommon techniqueCommon;

  public BindMaterialTechniqueCommon getTechniqueCommon() {
    return techniqueCommon;
  }

  public void setTechniqueCommon(BindMaterialTechniqueCommon aTechniqueCommon) {
    techniqueCommon = aTechniqueCommon;
  }

}
