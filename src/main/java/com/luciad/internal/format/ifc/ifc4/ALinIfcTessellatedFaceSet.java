/*
 * Holds a tessellated face set's 3D point list and its colour and texture map sets as plain
 * mutable fields. Subclasses must implement accept for a model visitor.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public abstract class ALinIfcTessellatedFaceSet extends ALinIfcTessellatedItem implements ILinIfcBooleanOperand {

  private TLinIfcCartesianPointList3D coordinates;
  /**
   * Setters store the given set itself, not a copy, so later changes by the caller show through
   * here; null until set.
   */
  private Set<TLinIfcIndexedColourMap> hasColours;
  private Set<ALinIfcIndexedTextureMap> hasTextures;

  public TLinIfcCartesianPointList3D getCoordinates() {
    return coordinates;
  }

  public void setCoordinates(TLinIfcCartesianPointList3D coordinates) {
    this.coordinates = coordinates;
  }

  public Set<TLinIfcIndexedColourMap> getHasColours() {
    return hasColours;
  }

  public void setHasColours(Set<TLinIfcIndexedColourMap> hasColours) {
    this.hasColours = hasColours;
  }

  public Set<ALinIfcIndexedTextureMap> getHasTextures() {
    return hasTextures;
  }

  public void setHasTextures(Set<ALinIfcIndexedTextureMap> hasTextures) {
    this.hasTextures = hasTextures;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
