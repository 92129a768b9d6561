/*
 * Produces the per-cell icons for grid decluttering. The values of each quantized scale's source
 * are drawn by the style's icon renderer through a RasterIcon, and that icon is wrapped in a
 * HaloIcon using the style's halo color and thickness. No icon is returned when the style is null
 * or disabled, or when the values are null.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.data.RasterData;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.HaloIcon;
import com.luciad.internal.view.density.listener.AbstractGridDeclutter;
import com.luciad.internal.view.density.listener.QuantizedScale;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.HaloAlgorithm;
import com.luciad.view.lightspeed.style.IconStyle2;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

class HaloIconStyler extends AbstractGridDeclutter {
  private final EnableableStyle style;

  public HaloIconStyler( ILcdModelReference aModelReference,
                         EnableableStyle aStyle, boolean aInteractive) {
    super( aModelReference, aInteractive );
    style = aStyle;
  }

  protected ILcdAnchoredIcon getIcon( QuantizedScale scale ) {
    // No icon style defined, so it should not be visible
    IconStyle2 iconStyle = (IconStyle2) style.getStyle();
    if ( iconStyle == null || !style.isEnabled() ) {
      return null;
    }

    // Create a halo icon from the source icon
    double[] values = scale.getSource().getValues();
    if ( values == null ) {
      return null;
    }
    return createHaloIcon( values, iconStyle );
  }

  private static ILcdAnchoredIcon createHaloIcon( double[] aValues, IconStyle2 iconStyle ) {
    RasterIcon rasterize = new RasterIcon( iconStyle.getIcon(), aValues );
    // The halo thickness is truncated toward zero, so 2.7 becomes 2.
    HaloIcon icon = new HaloIcon( rasterize, iconStyle.getHaloColor(), (int) iconStyle.getHaloThickness() );
    icon.setHaloAlgorithm( HaloAlgorithm.DEFAULT );
    icon.setUseImageCache( false );
    return icon;
  }

  /**
   * The style index is the source's band count, for example 3 for a three-band raster, and 1 when
   * RasterData.from finds no raster data.
   */
  protected int getStyleIndex( ILcdModelDescriptor aModelDescriptor, Object aSource ) {
    // Grab the data
    RasterData rasterData = RasterData.from( aSource );
    return rasterData == null ? 1 : rasterData.getInfo().getBands().size();
  }
}
