package com.luciad.format.raster;

import com.luciad.internal.format.raster.ILinGeoTIFFConstants;
import com.luciad.internal.format.raster.ILinTIFFConstants;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.sun.media.jai.codec.TIFFDirectory;
import com.sun.media.jai.codec.TIFFField;

/**
 * Utility class containing methods for reading the GeoTIFF geo-referencing tags
 * of a TIFF directory.
 */
class TLcdGeoTIFFUtil implements ILinGeoTIFFConstants, ILinTIFFConstants {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGeoTIFFUtil.class.getName() );

  /**
   * Get the number of 4-value entries in the GeoKeyDirectory (TIFF tag 34735),
   * the directory header included. Each key has 4 corresponding 16-bit values
   * in the GeoKeyDirectory Tag.
   *
   * @param aTiffDir the tiff directory of the current TIFF image.
   *
   * @return the number of 4-value entries in the GeoKeyDirectory.
   */
  public static int getNumberEntries( TIFFDirectory aTiffDir ) {
    TIFFField geo_key = aTiffDir.getField( 34735 );
    return geo_key.getCount() / 4;
  }

  /**
   * Get the directory containing a set of GeoTIFF keys from TIFF tag 34735.
   * The directory starts with a header of 4 values (Version, KeyRevision,
   * MinorRevision, NKeys), followed by 4 values for each key.
   *
   * @param aTiffDir the tiff directory of the current TIFF Image.
   *
   * @return the values of the GeoKeyDirectory, or null if the tag is absent.
   */
  public static int[] getGeoKeyDirectory( TIFFDirectory aTiffDir ) {
    TIFFField geo_key = aTiffDir.getField( 34735 );
    if ( geo_key != null ) {
      char[] data = geo_key.getAsChars();
      int[] geo_key_dir = new int[data.length];
      for ( int i = 0; i < data.length; i++ ) {
        geo_key_dir[i] = data[i];
      }
      return geo_key_dir;
    }
    return null;
  }

  /**
   * Get the double type tie points from TIFF tag 33922.
   * The tie points are stored as raster->model tiepoint pairs in the order
   * <pre><i>
   *  (...,I,J,K, X,Y,Z...)
   * </i></pre>
   * where (I,J,K) is a point in raster space and (X,Y,Z) is a point in model space.
   *
   * @param aTiffDir the tiff directory of the current tiff image.
   *
   * @return the model tie points, or null if the tag is absent.
   */
  public static double[] getModelTiePoints( TIFFDirectory aTiffDir ) {
    TIFFField geo_tie_point_field = aTiffDir.getField( 33922 );
    if ( geo_tie_point_field != null ) {
      return geo_tie_point_field.getAsDoubles();
    }
    return null;
  }

  /**
   * Get the ModelTransformation matrix from TIFF tag 33920 or, if absent, 34264.
   * The matrix is a 4x4 matrix (16 entries) that transforms raster-space [I,J,K]
   * coordinates to model-space coordinates (X,Y,Z).
   *
   * @param aTiffDir the tiff directory of the current tiff image.
   *
   * @return the model transformation matrix to convert from Raster space to
   *         Model space, or null if both tags are absent.
   */
  public static double[] getModelTransformation( TIFFDirectory aTiffDir ) {
    TIFFField geo_transfo_field = aTiffDir.getField( 33920 );
    if ( geo_transfo_field != null ) {
      return geo_transfo_field.getAsDoubles();
    }
    geo_transfo_field = aTiffDir.getField( 34264 );
    if ( geo_transfo_field != null ) {
      return geo_transfo_field.getAsDoubles();
    }
    return null;
  }

  /**
   * Get the double pixel scaling information from TIFF tag 33550.
   * The tag consists of the values
   * <pre><i>
   * (ScaleX, ScaleY, ScaleZ)
   * </i></pre>
   * where ScaleX and ScaleY give the horizontal and vertical
   * spacing of raster pixels in model space units.
   *
   * @param aTiffDir the tiff directory of the current tiff image.
   *
   * @return an array containing the pixel scalings in the x and y direction, or null if the tag is absent.
   */
  public static double[] getModelPixelScale( TIFFDirectory aTiffDir ) {
    TIFFField pixel_scale_field = aTiffDir.getField( 33550 );
    if ( pixel_scale_field != null ) {
      return pixel_scale_field.getAsDoubles();
    }
    return null;
  }

  /**
   * Get the double type params from TIFF tag 34736, which stores the DOUBLE valued
   * geokey parameters.
   *
   * @param aTiffDir the tiff directory of the current tiff image.
   *
   * @return the double params, or null if the tag is absent.
   */
  public static double[] getDoubleParam( TIFFDirectory aTiffDir ) {
    TIFFField geo_key = aTiffDir.getField( 34736 );
    if ( geo_key != null )
      return geo_key.getAsDoubles();
    return null;
  }

  /**
   * Get the Ascii type params from TIFF tag 34737, which stores the ASCII valued
   * geokey parameters.
   *
   * @param aTiffDir the tiff directory of the current tiff image.
   *
   * @return the params string, or null if the tag is absent.
   */
  public static String getAsciiParam( TIFFDirectory aTiffDir ) {
    TIFFField geo_key = aTiffDir.getField( 34737 );
    if ( geo_key != null )
      return geo_key.getAsString( 0 );
    return null;
  }

  /**
   * Get the Key ID from an entry in the geo key directory.
   *
   * @param aGeoKeyDir the geoKeyDirectory.
   * @param aEntry     the entry number in this directory.
   *
   * @return key ID.
   */
  public static int getKeyID( int[] aGeoKeyDir, int aEntry ) {
    return aGeoKeyDir[aEntry * 4];
  }

  /**
   * Get the entry number in the geo key directory for a certain key ID.
   *
   * @return entry number, or -1 if the key ID is not found.
   */
  public static int getEntry( int[] aGeoKeyDir, int aKeyID ) {
    for ( int i = 0; i < aGeoKeyDir.length; i += 4 ) {
      if ( aGeoKeyDir[i] == aKeyID ) {
        return i / 4;
      }
    }
    return -1;
  }

  /**
   * Return the TIFF tag in which the value of the given key is stored:
   * <ul>
   * <li>0 indicates data is in Value_Offset.</li>
   * <li>34735 indicates data is in the GeoKeyDirectory (i.e. short int).</li>
   * <li>34736 indicates data is in GeoDoubleParamsTag (i.e. double).</li>
   * <li>34737 indicates data is in GeoAsciiParamsTag.</li>
   * </ul>
   *
   * @param aGeoKeyDir the geo key directory
   * @param aKeyID     the key ID as listed in the geoKeyDirectoy
   *
   * @return the data type in which this key has stored his data.
   *         This is equal to the tag number in which the data can be found.
   */
  public static int getKeyTiffTagLocation( int[] aGeoKeyDir, int aKeyID ) {
    int entry = getEntry( aGeoKeyDir, aKeyID );
    if ( entry < 0 ) {
      return -1;
    }
    return aGeoKeyDir[entry * 4 + 1];
  }

  /**
   * Get the integer value stored directly in the Value_Offset of the given key.
   * This is only the case if the TIFF tag location of the key is 0.
   *
   * @param aGeoKeyDir the geo key directory
   * @param aKeyID     the key ID as listed in the geoKeyDirectoy
   *
   * @return the integer value of this key, or -1 if it is not available.
   */
  public static int getKeyIntData( int[] aGeoKeyDir, int aKeyID ) {
    int data = -1;
    try {
      if ( getKeyTiffTagLocation( aGeoKeyDir, aKeyID ) == 0 )
        data = aGeoKeyDir[getEntry( aGeoKeyDir, aKeyID ) * 4 + 3];
    } catch ( Exception e ) {
      // Continue: return default value
    }
    return data;
  }

  /**
   * Get the intArray data stored under the given KeyID.
   *
   * @param aGeoKeyDir the geo key directory.
   * @param aKeyID     the key ID as listed in the geoKeyDirectoy
   *
   * @return an array of integer data.
   */
  public static int[] getKeyIntArrayData( int[] aGeoKeyDir, int aKeyID ) {
    int[] data = null;
    if ( getKeyTiffTagLocation( aGeoKeyDir, aKeyID ) == 34735 ) {
      int tmp = aGeoKeyDir[getEntry( aGeoKeyDir, aKeyID ) * 4 + 3];
      int count = aGeoKeyDir[getEntry( aGeoKeyDir, aKeyID ) * 4 + 2];
      if ( isValidRange( tmp, count, aGeoKeyDir.length ) ) {
        data = new int[count];
        System.arraycopy( aGeoKeyDir, tmp, data, 0, count );
      }
    }
    return data;
  }

  /**
   * Get the double precision values stored under the given KeyID.
   *
   * @param aGeoKeyDir  the geo key directory.
   * @param aDoubleParam an array of double precision values from tag 34736
   * @param aKeyID      the key ID as listed in the geoKeyDirectory.
   *
   * @return the double precision value.
   */
  public static double getKeyDoubleData( int[] aGeoKeyDir, double[] aDoubleParam, int aKeyID ) {
    double data = -1;
    try {
      if ( getKeyTiffTagLocation( aGeoKeyDir, aKeyID ) == 34736 ) {
        if ( aDoubleParam != null ) {
          int offset = aGeoKeyDir[getEntry( aGeoKeyDir, aKeyID ) * 4 + 3];
          data = aDoubleParam[offset];
        }
        // else: return default value
      }
      // else return default value
    } catch ( Exception e ) {
      // Continue; return default value
    }
    return data;
  }

  /**
   * Get the string stored under the given KeyID.
   *
   * @param aGeoKeyDir   the geo key directory.
   * @param aAsciiParam the AscciParams array for this model.
   * @param aKeyID      the key ID as listed in the geoKeyDirectoy
   *
   * @return geo-referencing string stored under the given keyID if it
   *         satisfies all conditions.
   */
  public static String getKeyAsciiData( int[] aGeoKeyDir, String aAsciiParam, int aKeyID ) {
    String str = null;
    if ( getKeyTiffTagLocation( aGeoKeyDir, aKeyID ) == 34737 ) {
      if ( aAsciiParam != null ) {
        int tmp = aGeoKeyDir[getEntry( aGeoKeyDir, aKeyID ) * 4 + 3];
        int count = aGeoKeyDir[getEntry( aGeoKeyDir, aKeyID ) * 4 + 2];
        if ( count >= 1 && isValidRange( tmp, count - 1, aAsciiParam.length() ) ) {
          str = aAsciiParam.substring( tmp, tmp + count - 1 ) + "\u0000";
        }
      }
    }
    return str;
  }

  private static boolean isValidRange( int aOffset, int aCount, int aLength ) {
    return aOffset >= 0 && aCount >= 0 && (long) aOffset + aCount <= aLength;
  }
}
