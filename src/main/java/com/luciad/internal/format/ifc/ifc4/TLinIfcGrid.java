/*
 * Models a grid as three ordered axis lists, a predefined type enum and a set of
 * spatial-containment relationships. The axes are Lists, which keep order and duplicates, while
 * the relationships are a Set. Each TLinIfcGridAxis also holds partOfU, partOfV and partOfW sets
 * pointing back at grids, and these setters do not update them. accept dispatches to visitIfcGrid.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

/**
 * Represents an IfcGrid.
 * @hidden
 */
public class TLinIfcGrid extends ALinIfcProduct {

  private List<TLinIfcGridAxis> uAxes;
  private List<TLinIfcGridAxis> vAxes;
  private List<TLinIfcGridAxis> wAxes;
  private ELinIfcGridTypeEnum predefinedType;
  private Set<TLinIfcRelContainedInSpatialStructure> containedInStructure;

  public List<TLinIfcGridAxis> getUAxes() {
    return uAxes;
  }

  public void setUAxes(List<TLinIfcGridAxis> aUAxes) {
    uAxes = aUAxes;
  }

  public List<TLinIfcGridAxis> getVAxes() {
    return vAxes;
  }

  public void setVAxes(List<TLinIfcGridAxis> aVAxes) {
    vAxes = aVAxes;
  }

  public List<TLinIfcGridAxis> getWAxes() {
    return wAxes;
  }

  public void setWAxes(List<TLinIfcGridAxis> aWAxes) {
    wAxes = aWAxes;
  }

  public ELinIfcGridTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcGridTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public Set<TLinIfcRelContainedInSpatialStructure> getContainedInStructure() {
    return containedInStructure;
  }

  public void setContainedInStructure(
      Set<TLinIfcRelContainedInSpatialStructure> aContainedInStructure) {
    containedInStructure = aContainedInStructure;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGrid(this);
  }

}
