package com.luciad.format.raster;

import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>Factory class for {@link ColorModel} instances, based on a model with
 * rasters of a given pixel size, and a fitting colormap.</p>
 *
 * <p>If possible, an index color model is created. For this, all rasters inside the model
 * must have the same pixel size and default value.</p>
 */
public final class TLcdColorModelFactory {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcdColorModelFactory.class );

  /**
   * Identity conversion: a raster value maps to the same number in colormap units, and data values
   * are truncated toward zero on the way back.
   */
  private static final ILcdRasterValueConverter DEFAULT_VALUE_CONVERTER = new ILcdRasterValueConverter() {
    @Override
    public int dataToRaster( double aDataValue ) {
      return (int) aDataValue;
    }

    @Override
    public double rasterToData( int aRasterValue ) {
      return aRasterValue;
    }

    @Override
    public ILcdISO19103UnitOfMeasure getUnit() {
      return null;
    }
  };

  private TLcdColorModelFactory() {
  }

  /**
   * Creates a color model to be used with the given raster model. All rasters in the model must have
   * the same pixel size; and will use the exact colors as defined by the given colormap.
   * @param aRasterModel the raster model; must not be {@code null}
   * @param aColorMap the color map to use; must not be {@code null}
   */
  public static ColorModel createColorModel( ILcdModel aRasterModel, TLcdColorMap aColorMap ) {
    if ( aRasterModel == null ) {
      throw new NullPointerException( "The model must not be null" );
    }
    // The null check sits here as well as in the worker method so that a null model fails before
    // the default converter is passed on.
    return createColorModel( aRasterModel, aColorMap, DEFAULT_VALUE_CONVERTER );
  }

  /**
   * Creates a color model to be used with the given raster model. All rasters in the model must have
   * the same pixel size; and will use the given color map to generate the colors.
   * @param aRasterModel the raster model; must not be {@code null}
   * @param aColorMap the color map to use; must not be {@code null}
   * @param aRasterValueConverter a converter that converts between the raster values and the units used in the colormap
   */
  public static ColorModel createColorModel( ILcdModel aRasterModel, TLcdColorMap aColorMap, ILcdRasterValueConverter aRasterValueConverter ) {
    return createIndexColorModel( aRasterModel, aColorMap, aRasterValueConverter );
  }

  /**
   * Returns a new color map whose level range is limited so that the default value of the model's rasters
   * falls outside of it, which makes that value invisible.
   * The raster's default value is the value that is returned when a tile request is done for a dataset tile that doesn't exist.
   * If no color map can be created, <code>null</code> is returned.
   * <p>The resulting color map can be passed to one of the createColorModel methods.</p>
   * @param aRasterModel the model of which the color map will be changed
   * @param aInput the model's original color map.
   * @return a new color map that may be used for the createColorModel methods.
   */
  public static TLcdColorMap makeDefaultValueInvisible( ILcdModel aRasterModel, TLcdColorMap aInput ) {
    TLcdIndexColorModel colorModel = createIndexColorModel( aRasterModel, aInput, DEFAULT_VALUE_CONVERTER );
    return colorModel != null ? colorModel.getColorMap() : null;
  }

  /**
   * Returns null, never throws, when no index color model fits: the descriptor is not a raster
   * one, no raster is found, pixel sizes or default values differ, or the pixel size is 0 or above
   * 16.
   */
  private static TLcdIndexColorModel createIndexColorModel( ILcdModel aRasterModel, TLcdColorMap aColorMap, ILcdRasterValueConverter aRasterValueConverter ) {
    if ( aRasterModel == null ) {
      throw new NullPointerException( "The model must not be null" );
    }
    if ( aColorMap == null ) {
      throw new NullPointerException( "The color map must not be null" );
    }
    // Both single-level and multilevel descriptors are accepted; elements of any other type in the
    // model are ignored by the loop.
    if ( aRasterModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor || aRasterModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor ) {
      // -1 marks "no raster seen yet", so the first raster met sets the pixel size and default
      // value that every later raster must match.
      int globalPixelSize = -1;
      int globalDefaultValue = 0;
      Enumeration it = aRasterModel.elements();
      boolean rasterFound = false;
      while ( it.hasMoreElements() ) {
        Object object = it.nextElement();
        if ( object instanceof ILcdRaster ) {
          rasterFound = true;
          ILcdRaster raster = (ILcdRaster) object;
          int pixelSize = raster.getPixelSize();
          int defaultValue = raster.getDefaultValue();
          if ( globalPixelSize == -1 ) {
            globalPixelSize = pixelSize;
            globalDefaultValue = defaultValue;
          } else if ( globalPixelSize != pixelSize || globalDefaultValue != defaultValue ) {
            LOGGER.trace( "The pixel size and default values are not the same for all rasters in [" + aRasterModel + "]. Cannot create color model." );
            return null;
          }
        } else if ( object instanceof ILcdMultilevelRaster ) {
          ILcdMultilevelRaster multi_level_raster = (ILcdMultilevelRaster) object;
          // Every level of a multilevel raster must agree too; a multilevel raster with zero
          // levels does not count as a raster found.
          for ( int index = 0; index < multi_level_raster.getRasterCount(); index++ ) {
            rasterFound = true;
            ILcdRaster raster = multi_level_raster.getRaster( index );
            int pixelSize = raster.getPixelSize();
            int defaultValue = raster.getDefaultValue();
            if ( globalPixelSize == -1 ) {
              globalPixelSize = pixelSize;
              globalDefaultValue = defaultValue;
            } else if ( globalPixelSize != pixelSize || globalDefaultValue != defaultValue ) {
              LOGGER.debug( "The pixel size and default values are not the same for all rasters in [" + aRasterModel + "]. Cannot create color model." );
              return null;
            }
          }
        }
      }
      if ( !rasterFound ) {
        LOGGER.debug( "No ILcdRaster instances found in model [" + aRasterModel + "]. Returning null." );
        return null;
      }
      if ( globalPixelSize == 0 ) {
        LOGGER.debug( "The pixel size in the rasters of " + aRasterModel + "] is 0. Returning null." );
        return null;
      } else if ( globalPixelSize > 16 ) {
        LOGGER.debug( "The pixel size in the rasters of [" + aRasterModel + "] is " + globalPixelSize + " which is too big for IndexColorModel. Returning null." );
        return null;
      }

      // globalPixelSize is at most 16 here, so the shifts below fit in an int.
      int dataMin = -(1 << (globalPixelSize - 1));
      int dataMax = (1 << (globalPixelSize - 1)) - 1;
      // Colormap bounds are rounded to ints so they can be compared with the integer data range;
      // the kept range is the overlap of both.
      int colorMapMin = (int) Math.round( aColorMap.getLevelInterval().getMin() );
      int colorMapMax = (int) Math.round( aColorMap.getLevelInterval().getMax() );
      int minValue = Math.max( dataMin, colorMapMin );
      int maxValue = Math.min( dataMax, colorMapMax );
      double defaultValueInColorMapUnits = aRasterValueConverter.rasterToData( globalDefaultValue );

      // Only a default value strictly inside the range is moved out; one on or beyond a bound is
      // left alone.
      if ( minValue < defaultValueInColorMapUnits && defaultValueInColorMapUnits < maxValue ) {
        // drop the smaller side of the range so the default value falls outside it
        if ( defaultValueInColorMapUnits - minValue < maxValue - defaultValueInColorMapUnits ) {
          minValue = (int) Math.floor( defaultValueInColorMapUnits ) + 1;
        } else {
          maxValue = (int) Math.ceil( defaultValueInColorMapUnits ) - 1;
        }
      }

      TLcdColorMap limitedRangeColorMap = limitColorMapRange( aColorMap, new TLcdInterval( minValue, maxValue ) );
      // The index color model has 2^pixelSize entries, e.g. 65536 for 16-bit rasters; null here
      // means no colormap level survived the limiting.
      return limitedRangeColorMap != null
             ? new TLcdIndexColorModel( globalPixelSize, 1 << globalPixelSize, limitedRangeColorMap, aRasterValueConverter )
             : null;
    } else {
      LOGGER.debug( "Trying to create a color model for a non-raster model [" + aRasterModel + "], which is not possible. Returning null." );
      return null;
    }
  }

  /**
   * Levels and colors are trimmed pairwise from both ends, so the i-th color stays with the i-th
   * level; the result is null when nothing is left inside the range.
   */
  private static TLcdColorMap limitColorMapRange( TLcdColorMap aColorMap, TLcdInterval aNewRange ) {
    List<Double> levels = new ArrayList<Double>();
    for ( int i = 0; i < aColorMap.getLevelCount(); i++ ) {
      levels.add( aColorMap.getLevel( i ) );
    }
    List<Color> colors = new ArrayList<Color>();
    for ( int i = 0; i < aColorMap.getColorCount(); i++ ) {
      colors.add( aColorMap.getColor( i ) );
    }

    // Assumes levels are sorted ascending: trimming stops at the first level inside the range and
    // never looks at interior levels.
    while ( levels.size() > 0 && colors.size() > 0 && levels.get( 0 ) < aNewRange.getMin() ) {
      levels.remove( 0 );
      colors.remove( 0 );
    }

    while ( levels.size() > 0 && colors.size() > 0 && levels.get( levels.size() - 1 ) > aNewRange.getMax() ) {
      levels.remove( levels.size() - 1 );
      colors.remove( colors.size() - 1 );
    }

    if ( levels.size() != 0 && colors.size() != 0 ) {
      double[] levelsArrray = new double[levels.size()];
      for ( int i = 0; i < levels.size(); i++ ) {
        Double level = levels.get( i );
        levelsArrray[i] = level;
      }

      TLcdColorMap result = new TLcdColorMap( aNewRange, levelsArrray, colors.toArray( new Color[colors.size()] ) );
      // The master opacity is copied because the new colormap would otherwise start with its own
      // default.
      result.setMasterOpacity( aColorMap.getMasterOpacity() );
      return result;
    } else {
      return null;
    }
  }

  /**
   * Creates an {@link TLcdColorMap} with the default elevation colors and levels (-20000 to 20000)
   * @return {@link TLcdColorMap}
   */
  public static TLcdColorMap createElevationColorMap() {

    return new TLcdColorMap(
            new TLcdInterval( -20000, 20000 ),
            TLcdDTEDColorModelFactory.getDefaultLevels(),
            TLcdDTEDColorModelFactory.getDefaultColors() );

  }

}
