/*
 * Mutable holder for an identifier, a name and one TechniqueBase subtype. The identifier is
 * written through setIdentifier and read through getID.
 */
package com.luciad.internal.format.document.model;

public class Image {

  private String identifier;
  private String name;
  private TechniqueBase technique;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getID() {
    return identifier;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public TechniqueBase getTechnique() {
    return technique;
  }

  public void setTechnique(TechniqueBase technique) {
    this.technique = technique;
  }
}
