package com.luciad.internal.format.raster;

import com.luciad.util.TLcdColorMap;

import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;

/**
 * ColorModel utilities
 */
public class TLinColorModelUtil {
  /**
   * Read once when the class loads, so changing the system property later has no effect.
   */
  private static boolean allowColorModelOverride = false;

  static {
    allowColorModelOverride = Boolean.parseBoolean( System.getProperty( "com.luciad.format.raster.allowColorModelOverride", "false" ) );
  }

  /**
   * Returns whether the color model embedded in the file may be overridden by an external color model.
   * This is true only if the property 'com.luciad.format.raster.allowColorModelOverride' is set to 'true'.
   * The default value is 'false'.
   *
   * @return Whether the color model embedded in the file may be overridden by an external color model.
   */
  public static boolean isAllowColorModelOverride() {
    return allowColorModelOverride;
  }

  /**
   * Create a signed version of the given {@link IndexColorModel}.
   *
   * @param aIndexColorModel The {@link IndexColorModel} that should be converted to a signed version.
   * @return A signed version of the given {@link IndexColorModel}.
   */
  public static ColorModel createSignedIndexColorModel( IndexColorModel aIndexColorModel ) {
    int[] color_map = new int[ aIndexColorModel.getMapSize() ];
    aIndexColorModel.getRGBs( color_map );
    return new ShortIndexColorModel( aIndexColorModel.getPixelSize(), aIndexColorModel.getMapSize(), color_map, 0, aIndexColorModel.hasAlpha(),
                                     aIndexColorModel.getTransparentPixel() );
  }

  /**
   * Palette for signed 16-bit samples. Its pixel values are read as unsigned indices into the
   * color map.
   */
  private static class ShortIndexColorModel
      extends IndexColorModel {

    public ShortIndexColorModel( int aBits, int aSize, int[] aColorMap, int aStart, boolean aHasAlpha, int aTransparentPixel ) {
      super( aBits, aSize, aColorMap, aStart, aHasAlpha, aTransparentPixel, DataBuffer.TYPE_USHORT );

      // The constructor does not accept a signed short transfer type, so it is set afterwards.
      this.transferType = DataBuffer.TYPE_SHORT;
    }

    @Override
    public int[] getComponents( Object pixel, int[] components, int offset ) {
      // Masking reads the signed sample as unsigned: -1 becomes index 65535 and -32768 becomes
      // 32768.
      return getComponents( ( (short[]) pixel )[ 0 ] & 0xffff, components, offset );
    }

  }

  /**
   * Compares two {@link TLcdColorMap}s for equality. Returns {@code true} if and only if both are {@code null} or equal.
   *
   * @param aOne   {@link TLcdColorMap}
   * @param aOther {@link TLcdColorMap}
   *
   * @return {@code true} if and only if both are {@code null} or equal.
   */
  public static boolean equals( TLcdColorMap aOne, TLcdColorMap aOther ) {
    if ( aOne == aOther ) {
      return true;
    } else if ( aOne == null || aOther == null ) {
      return false;
    } else {
      return aOne.equals( aOther );
    }
  }

  /**
   * Compares two {@link ColorModel}s for equality. Returns {@code true} if and only if both are {@code null} or equal.
   * <p/>
   * In case both ColorModels are a {@link IndexColorModel} , they are equal if they have the same {@link IndexColorModel#getMapSize()}
   * and every color in the map is the same.
   *
   * @param aOne   ColorModel
   * @param aOther ColorModel
   *
   * @return {@code true} if and only if the ColorModels are either both equal or both {@code null}.
   */
  public static boolean equals( ColorModel aOne, ColorModel aOther ) {
    if ( aOne == aOther ) {
      return true;
    } else if ( aOne == null || aOther == null ) {
      return false;
    } else if ( !aOne.equals( aOther ) ) {
      return false;
    } else if ( aOne instanceof IndexColorModel && !( aOther instanceof IndexColorModel ) ||
                !( aOne instanceof IndexColorModel ) && aOther instanceof IndexColorModel ) {
      return false;
    } else {
      if ( aOne instanceof IndexColorModel ) {
        IndexColorModel aIndexedOne = (IndexColorModel) aOne;
        IndexColorModel aIndexedOther = (IndexColorModel) aOther;
        if ( aIndexedOne.getMapSize() != aIndexedOther.getMapSize() ) {
          return false;
        } else {
          for ( int i = 0, n = aIndexedOne.getMapSize(); i < n; i++ ) {
            if ( aIndexedOne.getRGB( i ) != aIndexedOther.getRGB( i ) ) {
              return false;
            }
          }
        }
      }
      // Two palettes with equal colors still differ if one holds bytes and the other signed
      // shorts.
      return aOne.getTransferType() == aOther.getTransferType();
    }
  }

  /**
   * Returns a color model that is best suited to represent a loaded image.
   *
   * @param aColorModel The color model embedded into the source file.
   * @param aForcedTransparentColorIndex An index value into the color model's palette
   *                                     that should be used as the transparent color.
   *                                     If a negative value is given, no such index is forced.
   *
   * @return An optimal color model for rendering images loaded from this file.
   */
  public static ColorModel getOptimalColorModel( ColorModel aColorModel, int aForcedTransparentColorIndex ) {
    ColorModel cm = aColorModel;
    if ( cm != null ) {
      // Models of any other kind, and null, are returned unchanged.
      if ( cm instanceof IndexColorModel ) {
        cm = optimizeIndexColorModel( (IndexColorModel) cm, aForcedTransparentColorIndex );
      } else if ( cm.getNumComponents() == 1 && cm.getPixelSize() <= 8 ) {
        cm = toIndexColorModel( cm, aForcedTransparentColorIndex );
      } else if ( cm instanceof DirectColorModel ) {
        cm = optimizeDirectColorModel( (DirectColorModel) cm );
      } else if ( cm instanceof ComponentColorModel ) {
        cm = optimizeComponentColorModel( (ComponentColorModel) cm );
      }
    }
    return cm;
  }

  private static IndexColorModel optimizeIndexColorModel( IndexColorModel aIndexColorModel, int aForcedTransparentColorIndex ) {
    final int map_size = aIndexColorModel.getMapSize();
    // A palette that already has 256 or more entries and no forced transparent index is kept as
    // is.
    if ( aForcedTransparentColorIndex >= 0 || map_size < 256 ) {
      // Pad the palette to at least 256 entries; the extra entries stay 0.
      int optimized_map_size =  ( map_size < 256 ? 256 : map_size );
      int[] rgb = new int[optimized_map_size];
      aIndexColorModel.getRGBs( rgb );
      // A forced transparent index turns on alpha and replaces the file's own transparent pixel.
      // The last argument 0 is DataBuffer.TYPE_BYTE.
      return new IndexColorModel( aIndexColorModel.getPixelSize(), optimized_map_size, rgb, 0,
                                  aIndexColorModel.hasAlpha() || ( aForcedTransparentColorIndex >= 0 ),
                                  aForcedTransparentColorIndex >= 0 ? aForcedTransparentColorIndex : aIndexColorModel.getTransparentPixel(), 0 );
    }
    return aIndexColorModel;
  }

  private static IndexColorModel toIndexColorModel( ColorModel aColorModel, int aTransparentColorIndex ) {
    // Samples pixel values 0 through 255, so the palette always has 256 entries whatever the
    // source pixel size.
    int[] rgb = new int[256];
    for ( int i = 0; i < 256; i++ ) {
      rgb[i] = aColorModel.getRGB( i );
    }
    // A negative transparent index is outside the palette, so IndexColorModel sets no transparent
    // pixel.
    return new IndexColorModel( aColorModel.getPixelSize(), 256, rgb, 0, aColorModel.hasAlpha(), aTransparentColorIndex, 0 );
  }

  private static ColorModel optimizeDirectColorModel( DirectColorModel aDirectColorModel ) {
    // Models with three components have no alpha. The result keeps the RGB masks and reads the top
    // byte of each 32-bit pixel as alpha.
    if ( aDirectColorModel.getNumComponents() == 3 ) {
      return new DirectColorModel( 32, aDirectColorModel.getRedMask(), aDirectColorModel.getGreenMask(), aDirectColorModel.getBlueMask(), 0xff000000 );
    }
    return aDirectColorModel;
  }

  private static ColorModel optimizeComponentColorModel( ComponentColorModel aComponentColorModel ) {
    // Repacks interleaved components into one int per pixel. Component i becomes byte i, with mask
    // 0xFF << (i * 8). For example, component 2 gets mask 0x00FF0000.
    if ( aComponentColorModel.getNumColorComponents() >= 3 && aComponentColorModel.getPixelSize() >= 24 ) {
      // Transparent black is encoded first: only an alpha component can be non-zero for it. The
      // opaque color probes then skip that index.
      int alpha_component = findNonZeroComponent( aComponentColorModel, 0xFF000000, -1 );
      int red_component = findNonZeroComponent( aComponentColorModel, 0xFFFF0000, alpha_component );
      int green_component = findNonZeroComponent( aComponentColorModel, 0xFF00FF00, alpha_component );
      int blue_component = findNonZeroComponent( aComponentColorModel, 0xFF0000FF, alpha_component );
      return new DirectColorModel( aComponentColorModel.getColorSpace(), 32,
                                   ( red_component == -1 ? 0 : ( 0xFF << ( red_component << 3 ) ) ),
                                   ( green_component == -1 ? 0 : ( 0xFF << ( green_component << 3 ) ) ),
                                   ( blue_component == -1 ? 0 : ( 0xFF << ( blue_component << 3 ) ) ),
                                   ( alpha_component == -1 ? 0xFF000000 : ( 0xFF << ( alpha_component << 3 ) ) ),
                                   aComponentColorModel.isAlphaPremultiplied(),
                                   DataBuffer.TYPE_INT );
    }
    return aComponentColorModel;
  }

  /**
   * Returns the first component, other than the alpha component, that is non-zero when aRGBA is
   * encoded, or -1 if there is none.
   */
  private static int findNonZeroComponent( ComponentColorModel aComponentColorModel, int aRGBA, int aAlphaComponent ) {
    int[] components = aComponentColorModel.getComponents(
        aComponentColorModel.getDataElements( aRGBA, null ), null, 0 );
    for ( int i = 0; i < components.length; i++ ) {
      if ( i != aAlphaComponent && components[i] != 0 ) {
        return i;
      }
    }
    return -1;
  }

}
