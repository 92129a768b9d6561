/*
 * Plain holder linking a material's id and name to the single InstanceEffect that describes its
 * appearance; every field stays null until set.
 */
package com.luciad.internal.format.collada.elements.materials;

public class Material {
  private String id;
  private String name;
  private InstanceEffect instanceEffect;

  public Material() {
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

  public InstanceEffect getInstanceEffect() {
    return instanceEffect;
  }

  public void setInstanceEffect(InstanceEffect aInstanceEffect) {
    instanceEffect = aInstanceEffect;
  }
}
