package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcIndexedColourMap extends ALinIfcPresentationItem {
  private ALinIfcTessellatedFaceSet mappedTo;
  private TLinIfcNormalisedRatioMeasure opacity;
  private TLinIfcColourRgbList colours;
  /**
   * The caller's list instance is stored as is, so later changes to it show through here, and
   * getColourIndex exposes the same instance for change.
   */
  private List<TLinIfcPositiveInteger> colourIndex;

  public TLinIfcIndexedColourMap() {
  }

  public ALinIfcTessellatedFaceSet getMappedTo() {
    return mappedTo;
  }

  public void setMappedTo(ALinIfcTessellatedFaceSet mappedTo) {
    this.mappedTo = mappedTo;
  }

  public TLinIfcNormalisedRatioMeasure getOpacity() {
    return opacity;
  }

  public void setOpacity(TLinIfcNormalisedRatioMeasure opacity) {
    this.opacity = opacity;
  }

  public TLinIfcColourRgbList getColours() {
    return colours;
  }

  public void setColours(TLinIfcColourRgbList colours) {
    this.colours = colours;
  }

  public List<TLinIfcPositiveInteger> getColourIndex() {
    return colourIndex;
  }

  public void setColourIndex(List<TLinIfcPositiveInteger> colourIndex) {
    this.colourIndex = colourIndex;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcIndexedColourMap(this);
  }
}
