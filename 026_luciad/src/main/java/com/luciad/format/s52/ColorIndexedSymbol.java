package com.luciad.format.s52;

import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Color indexed icon symbol.
 * The symbol contains the raster rendering data.
 */
class ColorIndexedSymbol extends IconSymbol {

  // raster data and color codes
  WritableRaster raster;
  Hashtable colorCodes;
  // anchor point
  int anchorX2;
  int anchorY2;

  // Local cache for color indexed icons, one per rerendering mode.
  private final AtomicReferenceArray<ColorIndexedIcon> cache2 =
      new AtomicReferenceArray<ColorIndexedIcon>( 6 );

  // translate into real color indexed icon.
  public ColorIndexedIcon resolve( ColorResolver cm, int rerenderingModus ) {
    // The same caching rule as SymbolVariant applies: the mode lies in 0 to 5, there is one icon
    // per mode, and the resolver given on the first call for a mode is the one kept.
    ColorIndexedIcon ref = cache2.get( rerenderingModus );
    if ( ref == null ) {
      ColorIndexedIconBuilder iconBuilder = new ColorIndexedIconBuilder();
      // The raster and colorCodes are handed over by reference, so every cached icon shares them
      // with this symbol.
      iconBuilder.setRaster( raster );
      iconBuilder.setAnchorX( anchorX2 );
      iconBuilder.setAnchorY( anchorY2 );
      iconBuilder.setPalette( cm );
      iconBuilder.setColorCodes( colorCodes );
      iconBuilder.setWidth( getIconWidth() );
      iconBuilder.setHeight( getIconHeight() );
      iconBuilder.setBoundsX( getAnchorX() );
      iconBuilder.setBoundsY( getAnchorY() );
      iconBuilder.setBoundsWidth( getOffsetX() );
      iconBuilder.setBoundsHeight( getOffsetY() );
      iconBuilder.setAnchorOffset( getSpacing() );
      iconBuilder.setLineOffset( getPadding() );
      iconBuilder.setColorMapper( cm );
      // build the icon
      ref = iconBuilder.getRenderer();
      // A losing thread drops its own icon and returns the one already stored.
      if ( !cache2.compareAndSet( rerenderingModus, null, ref ) ) {
        ref = cache2.get( rerenderingModus );
      }
    }
    return ref;
  }

  @Override
  public S52Symbol build( ColorResolver ctx, int mod ) {
    return resolve( ctx, mod );
  }

}
