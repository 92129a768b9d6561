/*
 * Models a grid as three ordered axis lists plus the spatial-structure relations that contain it.
 * The setters keep the lists by reference without copying. They also leave each axis's partOfU,
 * partOfV and partOfW sets untouched, so those reverse links have to be filled separately. accept
 * dispatches to visitIfcGrid.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;
import java.util.Set;

public class TLinIfcGrid extends ALinIfcProduct {

  /**
   * Lists keep axis order and allow duplicates, unlike the Set used for containedInStructure
   * below.
   */
  private List<TLinIfcGridAxis> uAxes;
  private List<TLinIfcGridAxis> vAxes;
  private List<TLinIfcGridAxis> wAxes;

  /**
   * Inverse attribute.
   */
  private Set<TLinIfcRelContainedInSpatialStructure> containedInStructure;

  public List<TLinIfcGridAxis> getUAxes() {
    return uAxes;
  }

  public void setUAxes(List<TLinIfcGridAxis> uAxes) {
    this.uAxes = uAxes;
  }

  public List<TLinIfcGridAxis> getVAxes() {
    return vAxes;
  }

  public void setVAxes(List<TLinIfcGridAxis> vAxes) {
    this.vAxes = vAxes;
  }

  public List<TLinIfcGridAxis> getWAxes() {
    return wAxes;
  }

  public void setWAxes(List<TLinIfcGridAxis> wAxes) {
    this.wAxes = wAxes;
  }

  /**
   * Returns the stored set itself; changes through it alter this grid.
   */
  public Set<TLinIfcRelContainedInSpatialStructure> getContainedInStructure() {
    return containedInStructure;
  }

  public void setContainedInStructure(Set<TLinIfcRelContainedInSpatialStructure> containedInStructure) {
    this.containedInStructure = containedInStructure;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGrid(this);
  }

}
