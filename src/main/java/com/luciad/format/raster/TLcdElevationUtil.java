package com.luciad.format.raster;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ILcdImageModelDescriptor;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

import java.util.Enumeration;

/**
 * <p>Basic utilities for dealing with elevation/terrain models.</p>
 */
public class TLcdElevationUtil {

  /**
   * Any raster value that is smaller than or equal to this is not considered a valid point of elevation.
   */
  public static final int MINIMUM_ELEVATION = -20000;

  /**
   * Any raster value that is larger than or equal to this is not considered a valid point of elevation.
   */
  public static final int MAXIMUM_ELEVATION = 20000;

  /**
   * Determines whether a raster value represents a valid elevation value.
   */
  public static boolean isValidElevationValue( int aRasterValue ) {
    return aRasterValue > MINIMUM_ELEVATION && aRasterValue < MAXIMUM_ELEVATION;
  }

  /**
   * <p>Returns whether the given {@code ILcdModel} is a (single- or multilevel) Elevation model.</p>
   *
   * @param aModel The model to test.
   * @return {@code true} if the model is a (single- or multilevel) Elevation model, else {@code false}.
   */
  public static boolean isElevationModel( ILcdModel aModel ) {
    // Known type names such as DTED or DEM also count as elevation, even when neither the
    // descriptor flag nor the image semantics say so.
    return isSinglelevelElevationModel( aModel )
           || isMultilevelElevationModel( aModel )
           || isElevationTypeName( aModel.getModelDescriptor().getTypeName() );
  }

  /**
   * <p>Returns whether the given {@code ILcdModel} is a single level elevation model.</p>
   *
   * @param aModel The model to test.
   * @return {@code true} if the model is a single level elevation model, else {@code false}.
   */
  public static boolean isSinglelevelElevationModel( ILcdModel aModel ) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return ( modelDescriptor instanceof TLcdRasterModelDescriptor
             && ( (TLcdRasterModelDescriptor) modelDescriptor ).isElevation() )
           || hasElevationImage( aModel, false );
  }

  /**
   * <p>Returns whether the given {@code ILcdModel} is a multilevel elevation model.</p>
   *
   * @param aModel The model to test.
   * @return {@code true} if the model is a multilevel elevation model, else {@code false}.
   */
  public static boolean isMultilevelElevationModel( ILcdModel aModel ) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    return ( modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor
             && ( (TLcdMultilevelRasterModelDescriptor) modelDescriptor ).isElevation() )
           || hasElevationImage( aModel, true );
  }

  /**
   * Returns true for the first element whose image has elevation semantics and the requested level
   * kind. Elements that are not images are skipped, and only models with an image descriptor are
   * searched.
   */
  private static boolean hasElevationImage( ILcdModel aModel, boolean aMultiLevel ) {
    if ( !( aModel.getModelDescriptor() instanceof ILcdImageModelDescriptor ) ) {
      return false;
    }

    Enumeration en = aModel.elements();
    while ( en.hasMoreElements() ) {
      ALcdImage image = ALcdImage.fromDomainObject( en.nextElement() );
      if ( image != null ) {
        if ( TLinImageSemanticsUtil.isElevation( image.getConfiguration().getSemantics() ) ) {
          // Basic images and mosaics count as single level; multilevel images and multilevel
          // mosaics count as multilevel.
          if ( !aMultiLevel && ( image instanceof ALcdBasicImage || image instanceof ALcdImageMosaic ) ) {
            return true;
          } else if ( aMultiLevel && ( image instanceof ALcdMultilevelImage || image instanceof ALcdMultilevelImageMosaic ) ) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Matching ignores case.
   */
  private static boolean isElevationTypeName( String aTypeName ) {
    return "DTED".equalsIgnoreCase( aTypeName )
           || "DEM".equalsIgnoreCase( aTypeName )
           || "DMED".equalsIgnoreCase( aTypeName )
           || "DHM".equalsIgnoreCase( aTypeName );
  }

}
