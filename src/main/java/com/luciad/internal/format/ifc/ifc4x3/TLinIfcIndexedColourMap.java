/*
 * Links colour data to a tessellated face set. It holds the target face set, an opacity, an RGB
 * colour list and a list of positive integers named as a colour index. All four are mutable
 * references with no checking. accept dispatches to the indexed-colour-map visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * The generated implementation of the ifc4x3 IfcIndexedColourMap class.
 */
public class TLinIfcIndexedColourMap extends ALinIfcPresentationItem {

  // Implementation of IfcIndexedColourMap

  private ALinIfcTessellatedFaceSet mappedTo;
  private TLinIfcNormalisedRatioMeasure opacity;
  private TLinIfcColourRgbList colours;
  /**
   * A List keeps order and duplicates, so each position and each repeated index is preserved as
   * supplied.
   */
  private List<TLinIfcPositiveInteger> colourIndex;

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
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIndexedColourMap(this);
  }
}
