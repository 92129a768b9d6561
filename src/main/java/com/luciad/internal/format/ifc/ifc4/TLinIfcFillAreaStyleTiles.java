/*
 * Describes a tiled fill style with an ordered tiling pattern of vectors, a set of styled tiles
 * and a scale factor. Each is kept in a plain field, and accept passes the object to the visitor's
 * tiles method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

/**
 * This entity is used for defining a style for filling areas by small styled tiles (symbols).
 */
public class TLinIfcFillAreaStyleTiles extends ALinIfcGeometricRepresentationItem implements ILinIfcFillStyleSelect {

  /**
   * This is a List, unlike the Set used for the tiles, so the pattern vectors keep their order and
   * may contain duplicates.
   */
  private List<TLinIfcVector> fTilingPattern;
  private Set<TLinIfcStyledItem> fTiles;
  private TLinIfcPositiveRatioMeasure fTilingScale;

  public List<TLinIfcVector> getTilingPattern() {
    return fTilingPattern;
  }

  public void setTilingPattern(List<TLinIfcVector> aTilingPattern) {
    fTilingPattern = aTilingPattern;
  }

  public Set<TLinIfcStyledItem> getTiles() {
    return fTiles;
  }

  public void setTiles(Set<TLinIfcStyledItem> aTiles) {
    fTiles = aTiles;
  }

  public TLinIfcPositiveRatioMeasure getTilingScale() {
    return fTilingScale;
  }

  public void setTilingScale(TLinIfcPositiveRatioMeasure aTilingScale) {
    fTilingScale = aTilingScale;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFillAreaStyleTiles(this);
  }
}
