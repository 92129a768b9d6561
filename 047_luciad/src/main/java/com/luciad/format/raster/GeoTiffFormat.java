/*
 * Describes a raster format under the fixed format name "GeoTIFF" that carries two optional arrays
 * of GeoAsciiParam entries, which callers look up by integer tag. The shorter constructors chain
 * to the five-argument one and default alpha to false and both arrays to null. After construction,
 * only the primary levels array can be replaced.
 */
package com.luciad.format.raster;

import com.luciad.band.ImageSource;

public class GeoTiffFormat extends FlaggedRasterModel implements ImageSource {

  private static final String GEOTIFF_NAME = "GeoTIFF";

  private GeoAsciiParam[] levels;
  private GeoAsciiParam[] secondaryLevels;

  public GeoTiffFormat( String name, String description ) {
    this( name, description, false );
  }

  public GeoTiffFormat( String name, String description, boolean isAlphaEnabled ) {
    this( name, description, isAlphaEnabled, null );
  }

  public GeoTiffFormat( String name, String description, boolean isAlphaEnabled, GeoAsciiParam[] levels ) {
    this( name, description, isAlphaEnabled, levels, null );
  }

  public GeoTiffFormat( String name, String description, boolean isAlphaEnabled, GeoAsciiParam[] levels, GeoAsciiParam[] secondaryLevels ) {
    super( name, description, GEOTIFF_NAME, isAlphaEnabled );
    this.levels = levels;
    this.secondaryLevels = secondaryLevels;
  }

  public void setAlphaEnabled( boolean alphaEnabled ) {
    super.setAlphaEnabled( alphaEnabled );
  }

  public void setLevels( GeoAsciiParam[] levels ) {
    this.levels = levels;
  }

  /**
   * Returns the stored array itself, so a caller's changes to its elements are seen by later
   * lookups.
   */
  public GeoAsciiParam[] getLevels() {
    return levels;
  }

  public GeoAsciiParam getLevel( int key ) {
    return findLevel( key );
  }

  /**
   * Scans the array and returns the first entry whose tag equals key. It returns null when levels
   * is null or nothing matches, and each element must be non-null.
   */
  public GeoAsciiParam findLevel( int key ) {
    GeoAsciiParam level;
    if ( levels != null ) {
      for ( int i = 0; i < levels.length; i++ ) {
        level = levels[i];
        if ( level.getTag() == key ) {
          return level;
        }
      }
    }
    return null;
  }

  public GeoAsciiParam[] getSecondaryLevels() {
    return secondaryLevels;
  }

  /**
   * Uses the same first-match search as findLevel, over the array that only the constructor sets.
   */
  public GeoAsciiParam findSecondaryLevel( int key ) {
    GeoAsciiParam level;
    if ( secondaryLevels != null ) {
      for ( int i = 0; i < secondaryLevels.length; i++ ) {
        level = secondaryLevels[i];
        if ( level.getTag() == key ) {
          return level;
        }
      }
    }
    return null;
  }

}
