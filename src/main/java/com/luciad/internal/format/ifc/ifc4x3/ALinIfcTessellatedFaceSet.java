/*
 * Keeps the point list of a tessellated face set together with the colour and texture maps
 * attached to it, as plain fields. Implementing ILinIfcBooleanOperand lets instances be passed
 * wherever that type is accepted, and concrete subclasses supply accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcTessellatedFaceSet
 * Explicit attributes:
 *   Coordinates : IfcCartesianPointList3D
 *   HasColours : SET [0:?] OF IfcIndexedColourMap
 *   HasTextures : SET [0:?] OF IfcIndexedTextureMap
 */
public abstract class ALinIfcTessellatedFaceSet extends ALinIfcTessellatedItem implements ILinIfcBooleanOperand  {
  private TLinIfcCartesianPointList3D coordinates;
  /**
   * Both map sets start as null, not empty, so readers must handle a null return from the getters.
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
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
