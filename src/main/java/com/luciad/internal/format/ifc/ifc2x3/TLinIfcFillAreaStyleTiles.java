/*
 * Describes a tiled fill by a repeat factor, a set of tile shapes and a scale ratio; as an
 * ILinIfcFillStyleSelect it fits in the fill style set of TLinIfcFillAreaStyle, and accept calls
 * visitIfcFillAreaStyleTiles.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcFillAreaStyleTiles extends ALinIfcGeometricRepresentationItem implements ILinIfcFillStyleSelect {

  private TLinIfcOneDirectionRepeatFactor tilingPattern;
  /**
   * Its elements are select values such as TLinIfcFillAreaStyleTileSymbolWithStyle; the set is
   * kept by reference, not copied.
   */
  private Set<ILinIfcFillAreaStyleTileShapeSelect> tiles;
  private TLinIfcPositiveRatioMeasure tilingScale;

  public TLinIfcOneDirectionRepeatFactor getTilingPattern() {
    return tilingPattern;
  }

  public void setTilingPattern(TLinIfcOneDirectionRepeatFactor aTilingPattern) {
    tilingPattern = aTilingPattern;
  }

  public Set<ILinIfcFillAreaStyleTileShapeSelect> getTiles() {
    return tiles;
  }

  public void setTiles(Set<ILinIfcFillAreaStyleTileShapeSelect> aTiles) {
    tiles = aTiles;
  }

  public TLinIfcPositiveRatioMeasure getTilingScale() {
    return tilingScale;
  }

  public void setTilingScale(TLinIfcPositiveRatioMeasure aTilingScale) {
    tilingScale = aTilingScale;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFillAreaStyleTiles(this);
  }
}
