/*
 * Groups Material objects under an id and name, keeping them in the order addMaterial received
 * them.
 */
package com.luciad.internal.format.collada.elements.materials;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a &lt;library_materials&gt;-element in a collada document.
 */
public class LibraryMaterials {
  private String id;
  private String name;
  /**
   * Final but mutable: getMaterials returns this live list, which also accepts duplicates.
   */
  private final List<Material> materials = new ArrayList<Material>();

  public List<Material> getMaterials() {
    return materials;
  }

  public void addMaterial(Material aMaterial) {
    materials.add(aMaterial);
  }

  public String getId() {
    return id;
  }

  public void setId(String aId) {
    id = aId;
  }

  public String getName() {
    return name;
  }

  public void setName(String aName) {
    name = aName;
  }
}
