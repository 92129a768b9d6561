/*
 * A raster model whose colors come from a color map. setColorMap copies the map's levels and
 * colors into a TransparentColorMap that spans the full short range, and installs it as an indexed
 * color model. A null map leaves the current color model unchanged.
 */
package com.luciad.internal.lucy.addons.tea;

import java.awt.Color;

public class ColorMapRasterModel extends com.luciad.format.raster.bp {
  private double resolution = TerrainAltitudeProviders.defaultResolution;
  private double offset = 0;

  public ColorMapRasterModel() {
    setOutlineColor( Color.cyan );
    M( resolution );
    cw( offset );
    cy( true );
  }

  public void setColorMap(com.luciad.util.TLcdColorMap aColorMap) {
    if (aColorMap != null) {
      setColorModel( new com.luciad.util.TLcdIndexColorModel( 16, buildColorMap(aColorMap) ) );
    }
  }

  /**
   * Only levels, colors, master opacity and one more setting are carried over. The interval always
   * covers Short.MIN_VALUE to Short.MAX_VALUE, whatever range the given map had.
   */
  private static com.luciad.util.TLcdColorMap buildColorMap(com.luciad.util.TLcdColorMap aColorMap) {
    double[] levels = new double[ aColorMap.getLevelCount() ];
    for ( int i=0; i<aColorMap.getLevelCount(); i++ ) {
      levels[i] = aColorMap.getLevel( i );
    }
    Color[] colors = new Color[aColorMap.getColorCount()];
    for ( int i=0; i<aColorMap.getColorCount(); i++ ) {
      colors[i] = aColorMap.getColor( i );
    }
    TransparentColorMap map = new TransparentColorMap(
        new com.luciad.util.TLcdInterval( Short.MIN_VALUE, Short.MAX_VALUE ),
        levels,
        colors );
    map.abo( aColorMap.getMasterOpacity() );
    map.a( aColorMap.gdE() );
    return map;
  }
}
