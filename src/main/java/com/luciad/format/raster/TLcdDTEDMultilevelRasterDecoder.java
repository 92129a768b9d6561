/*
 * Builds multilevel DTED elevation rasters from a directory tree of one-degree cells laid out as
 * longitude directories (such as e005) holding latitude files (such as n51.dt1), and estimates the
 * area such a tree covers. detectBounds lists the cell files, adds a 1x1 degree box for each cell
 * whose level lies in the requested range, and intersects the result with the given bounds.
 * readMultilevelRaster visits every whole-degree cell of the bounds for each level and either
 * reads the tile at once or creates it lazily from the table dimensions. It records in a bit mask
 * which levels produced a tile and wraps each level's tile with tiles of other levels of the same
 * cell as fallbacks. It then returns either a shaded image adapter or a hybrid of per-level
 * rasters and per-level cell mosaics.
 */
package com.luciad.format.raster;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeoidGeodeticDatumFactory;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.internal.imaging.image.adapter.forward.TLinHybridImageFactory;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.io.TLinFileUtil;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.awt.image.ColorModel;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that does the actual reading of DTED raster data
 */
final class TLcdDTEDMultilevelRasterDecoder {

  // Tile dimensions for levels 0, 1 and 2 respectively, as determined by the DTED specification.
  private static final int[] tileHeightsByLevel = new int[]{
      120, 1200, 3600
  };

  // Tile dimensions for levels 0, 1 and 2 in the different latitudinal zones, as determined by the
  // DTED specification.
  private static final int[][] tileWidthsByZone = new int[][]{
      {120, 1200, 3600},
      {60, 600, 1800},
      {40, 400, 1200},
      {30, 300, 900},
      {20, 200, 600}
  };

  // Directly represent the terrain height as 2's complement signed integer.
  private static final List<ALcdBandSemantics> terrainHeightSemantics = TLinImageSemanticsUtil.createSemantics(
      TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE,
      ALcdBandSemantics.DataType.SIGNED_SHORT,
      -32767
  );

  /**
   * Matched against a bare directory name, in any case: a hemisphere letter e or w followed by
   * exactly three digits.
   */
  private static final Pattern longitudeDirPattern = Pattern.compile( "([ew])([0-9]{3})", Pattern.CASE_INSENSITIVE );
  /**
   * A hemisphere letter n or s, exactly two digits, then ".dt" and a level digit 0, 1 or 2, in any
   * case.
   */
  private static final Pattern latitudeFilePattern = Pattern.compile( "([ns])([0-9]{2})\\.dt([012])", Pattern.CASE_INSENSITIVE );
  /**
   * Matches a whole path whose last two parts are a longitude directory and a latitude file, with
   * a slash or backslash between them. Groups 1 and 2 hold the longitude hemisphere and degrees,
   * groups 3 and 4 the latitude hemisphere and degrees, and group 5 the level.
   */
  private static final Pattern cellFilePattern = Pattern.compile( ".*" + longitudeDirPattern.pattern() + "[\\\\/]" + latitudeFilePattern, Pattern.CASE_INSENSITIVE );

  private static final FileFilter dtedDirFilter = new FileFilter() {
    @Override
    public boolean accept( File pathname ) {
      return pathname.isDirectory() && pathname.getName().equalsIgnoreCase( "dted" );
    }
  };

  /**
   * Only the name is checked, so a plain file named like e005 also passes; listing it then yields
   * null, which the caller skips.
   */
  private static final FileFilter lonDirFilter = new FileFilter() {
    @Override
    public boolean accept( File pathname ) {
      return longitudeDirPattern.matcher( pathname.getName() ).matches();
    }
  };

  private TLcdDTEDMultilevelRasterDecoder() {
  }

  /**
   * Returns aBounds unchanged when the path does not exist or no usable cells are found. Otherwise
   * it returns the union of the found cells clipped to aBounds. For example, level-1 cells
   * e005/n51 and e006/n50 with levels 0 to 2 requested give the union lon 5..7, lat 50..52.
   */
  public static ILcdBounds detectBounds( String aPath, ILcdBounds aBounds, TLcdDTEDRasterDecoderParams aParams, boolean aPathIsDtedDirectory ) {

    File file = TLinFileUtil.getFile( aPath );
    if ( file == null || !file.exists() ) {
      return aBounds;
    }

    ArrayList<File> dirsToScan = new ArrayList<>();
    if ( !aPathIsDtedDirectory ) {
      // Scan the directories from /dted upwards
      if ( file.isDirectory() ) {
        // aPath might be CDROM/ or CDROM/DTED/ 
        // for CDROMs with data for different levels
        // aPathIsDtedDirectory should be true then
        return aBounds;
      }
      // A file path is taken as lying next to the data, so the directories named dted are searched
      // for among the subdirectories of the file's own directory.
      file = file.getParentFile();
      File[] dtedDirs = file.listFiles( dtedDirFilter );
      if ( dtedDirs == null ) {
        return aBounds;
      }
      dirsToScan.addAll( Arrays.asList( dtedDirs ) );
    } else {
      // scan aPath for dted files
      if ( file.isDirectory() ) {
        // When the path is flagged as the dted directory but is a regular file, nothing is
        // scanned, dataBounds stays undefined and aBounds is returned.
        dirsToScan.add( file );
      }
    }

    TLcdLonLatBounds dataBounds = new TLcdLonLatBounds();

    for ( File dir : dirsToScan ) {
      // Scan for dted tile directories
      File[] lonDirs = dir.listFiles( lonDirFilter );
      // A listing failure or an empty directory returns aBounds at once, dropping any coverage
      // already collected from earlier dted directories.
      if ( lonDirs == null ) {
        return aBounds;
      }

      // Scan each dir for dted files
      ArrayList<File> files = new ArrayList<>( lonDirs.length * 10 );
      for ( File lonDir : lonDirs ) {
        File[] currFiles = lonDir.listFiles( new FileFilter() {
          public boolean accept( File pathname ) {
            // The full path is matched, so the enclosing longitude directory name must also fit
            // the pattern, not just the file name.
            return cellFilePattern.matcher( pathname.getPath() ).matches();
          }
        } );
        if ( currFiles != null ) {
          files.addAll( Arrays.asList( currFiles ) );
        }
      }

      if ( files.isEmpty() ) {
        return aBounds;
      }

      // Compute coverage of the DTED files
      for ( File dtedFile : files ) {
        Matcher cellMatcher = cellFilePattern.matcher( dtedFile.getPath() );
        if ( cellMatcher.matches() ) {
          boolean east = cellMatcher.group( 1 ).equalsIgnoreCase( "e" );
          // The sign comes from the hemisphere letter, and the box's lower-left corner is the cell
          // origin: w005/s12.dt2 gives a 1x1 box at lon -5, lat -12.
          double x = Double.parseDouble( cellMatcher.group( 2 ) );
          boolean north = cellMatcher.group( 3 ).equalsIgnoreCase( "n" );
          double y = Double.parseDouble( cellMatcher.group( 4 ) );
          int level = Integer.parseInt( cellMatcher.group( 5 ) );
          // Cells of levels outside the parameters' range do not add to the coverage.
          if ( level >= aParams.getMinLevel() && level <= aParams.getMaxLevel() ) {
            dataBounds.setTo2DUnion( new TLcdLonLatBounds(
                
                east ? x : -x,
                north ? y : -y, 1, 1 ) );
          }
        }
      }
    }
    // If the found cells lie wholly outside aBounds the intersection is undefined, and the
    // requested bounds are returned instead.
    dataBounds.setTo2DIntersection( aBounds );
    if ( !dataBounds.isDefined() ) {
      return aBounds;
    } else {
      return dataBounds;
    }
  }

  /**
   * aBounds is taken to lie on whole degrees, since its width, height and origin are truncated to
   * int. For example, lon 5..7, lat 50..52 gives a 2x2 grid with lon0 5 and lat0 52. Row 0 then
   * covers latitude 51, with files e005/n51 and e006/n51.
   */
  public static ILcdMultilevelRaster readMultilevelRaster( final String aPath,
                                                           ILcdBounds aBounds, TLcdDTEDRasterDecoderParams aParams, boolean aPathIsDtedDirectory ) throws IOException {
    String path = TLcdIOUtil.getDirectoryPath( aPath );

    String file = TLcdIOUtil.getFileName( aPath );
    String dtedDirName = aPathIsDtedDirectory ? file : "dted";
    // File names are built in upper case when the first character of the last path part is upper
    // case; an empty name gives lower case.
    boolean upper_case = file.length() > 0 ? Character.isUpperCase( file.charAt( 0 ) ) : false;

    // Calculate number of tiles.
    int lon_width = (int) aBounds.getWidth();
    int lat_height = (int) aBounds.getHeight();

    int lon0 = (int) aBounds.getLocation().getX();
    // lat0 is the top edge, so row lat covers the cell whose southern edge is lat0 - lat - 1.
    int lat0 = (int) aBounds.getLocation().getY() + lat_height; // convert upper-left corner to lon0,lat0

    // Level index 0 stands for the minimum DTED level; dted_level below adds this offset back.
    int level_count = aParams.getMaxLevel() - aParams.getMinLevel() + 1;

    // Bit i is set when level index i yielded a tile for at least one cell; levels with no bit set
    // are later left out of the raster.
    int level_mask = 0;
    ILcdTile[][][] tiles = new ILcdTile[level_count][lat_height][lon_width];
    // Holds one tile per level for the current cell only and is overwritten for each cell, so
    // fallbacks only combine levels of the same cell. It must be filled for all levels before the
    // second loop builds the fallbacks.
    ILcdTile[] simple_tiles = new ILcdTile[level_count];
    for ( int lat = 0; lat < lat_height; lat++ ) {
      for ( int lon = 0; lon < lon_width; lon++ ) {
        for ( int level = 0; level < level_count; level++ ) {
          int zone = getLatitudeZone( lat0 - lat - 1 );
          int dted_level = aParams.getMinLevel() + level;
          String file_name = path + constructDTEDFileName( lon0 + lon, lat0 - lat - 1, dted_level, upper_case, aParams, dtedDirName );
          // Eager mode reads each cell header and yields null for an unreadable file. Lazy mode
          // builds the tile from the specification dimensions without touching the file.
          simple_tiles[level] = aParams.isCheckTilesImmediately() ?
                                readFileTile( file_name, aParams ) :
                                createFileTile( file_name, lon0 + lon, lat0 - lat - 1, zone, dted_level, aParams );
          if ( simple_tiles[level] != null ) {
            level_mask |= ( 1 << level );
          }
        }

        for ( int level = 0; level < level_count; level++ ) {
          // Eager mode picks one existing tile or an empty tile; lazy mode builds a multi-tile
          // that lists the candidate levels in priority order.
          tiles[level][lat][lon] = aParams.isCheckTilesImmediately() ?
                                   getFallBackTile( simple_tiles, level, aParams ) :
                                   createFallBackTile( simple_tiles, level, aParams );
        }
      }
    }

    // Find a geodetic reference that matches the datum that was used in this raster.
    ILcdGeodeticDatum geodeticDatum = findGeodeticDatum( tiles, aParams );
    TLcdGeodeticReference modelReference = new TLcdGeodeticReference( geodeticDatum );

    // The shading path builds an image adapter directly and creates no cell mosaics.
    if ( aParams.isShading() ) {
      return createAdaptedRaster( aBounds, modelReference, tiles, level_count, level_mask, aParams );
     }

    // The following code will produce a hybrid multilevel image mosaic.
    // There are a couple of steps to get there: first of all, we need to create a basic
    // multilevel image mosaic, which will be used to fetch the data from the source.
    List<ALcdImageMosaic> mosaics = new ArrayList<>();
    for ( int level = 0; level < level_count; level++ ) {
      // One mosaic per level index, in level order, so that createHybridRaster can look up a
      // level's mosaic by that index.
      TLcdDTEDCellMosaic mosaic = new TLcdDTEDCellMosaic( aPath, aBounds, aParams, aPathIsDtedDirectory, modelReference, level, aParams.getInputStreamFactory() );
      mosaics.add( mosaic );
    }
    ALcdMultilevelImageMosaic mlim = new TLinMultilevelImageMosaic( mosaics, ELcdLevelRelationship.OVERVIEW );
    // Next, we construct a single-level raster for each resolution level,
    // and use it to create a hybrid with the corresponding single-level image mosaic from the
    // multilevel mosaic.
    // Finally, we combine the multilevel mosaic and the hybrid levels into a hybrid multilevel image mosaic.
    ILcdMultilevelRaster mlr  = createHybridRaster( aBounds, tiles, level_count, level_mask, aParams, mosaics );
    return (ILcdMultilevelRaster) TLinHybridImageFactory.createHybridMultilevelImageMosaic( mlim, mlr );
  }

  /**
   * Attempt to read a raster from the file with given name.
   * @param aFileName the name of the / a DTED file.
   * @param aParams the decoder parameters.
   * @return the first tile of the raster in the file, or {@code null} if the file could not be read.
   */
  private static ILcdTile readFileTile( String aFileName, TLcdDTEDRasterDecoderParams aParams ) {
    // Only an IOException is mapped to null; the raster holds the single cell, so tile (0, 0) is
    // the whole cell.
    try {
      return TLcdDTEDRasterDecoder.readRaster( aFileName, aParams ).retrieveTile( 0, 0 );
    } catch( IOException ex ) {
      return null;
    }
  }

  /**
   * aZone runs from 1 to 5 and aLevel is the DTED level 0 to 2, both used directly as table
   * indices. For example, zone 2 at level 1 gives 600 by 1200 samples, read in sub-tiles of 600 by
   * 600 because 1200 exceeds 900. No header descriptor is passed because the file is not read
   * here.
   */
  private static ILcdTile createFileTile( String aFileName, int aLon, int aLat, int aZone, int aLevel, TLcdDTEDRasterDecoderParams aParams ) {
    int tile_width = tileWidthsByZone[aZone - 1][aLevel];
    int tile_height = tileHeightsByLevel[aLevel];
    int sub_tile_width = tile_width <= 900 ? tile_width : 600;
    int sub_tile_height = tile_height <= 900 ? tile_height : 600;
    boolean interpolate = shouldInterpolate( aLevel, aParams );
    return TLcdDTEDRasterDecoder.createTile(
        aFileName,
        tile_width,
        tile_height,
        sub_tile_width,
        sub_tile_height,
        aLon,
        aLat,
        interpolate,
        null,
        aParams
    );
  }

  /**
   * Looks first at the tile of this level, then at the higher level indices in ascending order,
   * then at the lower ones in descending order, each search only if its parameter allows it. With
   * levels 0 to 2, level 1 missing and both flags set, index 2 is tried before 0.
   */
  private static ILcdTile getFallBackTile( ILcdTile[] aTiles, int aLevel, TLcdDTEDRasterDecoderParams aParams ) {
    ILcdTile tile = aTiles[aLevel];
    if ( tile != null ) {
      return tile;
    }
    if ( aParams.isFallBackOnHigherResolution() ) {
      int level_count = aTiles.length;
      for ( int level = aLevel + 1; level < level_count; level++ ) {
        tile = aTiles[level];
        if ( tile != null ) {
          return tile;
        }
      }
    }
    if ( aParams.isFallBackOnLowerResolution() ) {
      for ( int level = aLevel - 1; level >= 0; level-- ) {
        tile = aTiles[level];
        if ( tile != null ) {
          return tile;
        }
      }
    }
    boolean shading = aParams.isShading();
    // The empty tile uses the same pixel size and default value as tiles built by createTile for
    // the same shading setting.
    return new TLinEmptyTile( shading ? 8 : 16, shading ? 255 : -32767 );
  }

  private static ILcdTile createFallBackTile( ILcdTile[] aTiles, int aLevel, TLcdDTEDRasterDecoderParams aParams ) {
    int level_count = aTiles.length;
    // Counts this level plus every level reachable through the enabled fallbacks; with 3 levels,
    // aLevel 1 and both flags set this gives 1 + 1 + 1 = 3.
    int fall_back_count = 1 +
                          ( aParams.isFallBackOnHigherResolution() ? level_count - aLevel - 1 : 0 ) +
                          ( aParams.isFallBackOnLowerResolution() ? aLevel : 0 );
    // Levels that differ in interpolation are not combined; then just the tile of this level is returned.
    boolean interpolate = shouldInterpolate( aParams.getMinLevel(), aParams ) ^
                          shouldInterpolate( aParams.getMaxLevel(), aParams );
    // Check for no fallback tile
    if ( interpolate || fall_back_count == 1 ) {
      // No fallback tile to be inserted
      return aTiles[aLevel];
    }
    ILcdTile[] fall_back_tiles = new ILcdTile[fall_back_count];
    int fall_back_index = 0;
    // The tile of the requested level is always first, followed by the same search order that
    // getFallBackTile uses.
    fall_back_tiles[fall_back_index++] = aTiles[aLevel];
    if ( aParams.isFallBackOnHigherResolution() ) {
      for ( int index = aLevel + 1; index < level_count; index++ ) {
        fall_back_tiles[fall_back_index++] = aTiles[index];
      }
    }
    if ( aParams.isFallBackOnLowerResolution() ) {
      for ( int index = aLevel - 1; index >= 0; index-- ) {
        fall_back_tiles[fall_back_index++] = aTiles[index];
      }
    }
    return new TLcdMultiTile( fall_back_tiles );
  }

  /**
   * Levels whose mask bit is clear are left out, so the raster array is packed while mosaics are
   * still looked up by the original level index.
   */
  private static ILcdMultilevelRaster createHybridRaster( ILcdBounds aBounds, ILcdTile[][][] aTiles, int aLevelCount, int aLevelMask, TLcdDTEDRasterDecoderParams aParams, List<ALcdImageMosaic> aMosaics ) {
    int lat_height = (int) aBounds.getHeight();
    int lat0 = (int) aBounds.getLocation().getY() + lat_height; // convert upper-left corner to lon0,lat0
    // The zone of the topmost cell row sets the sample density used for the whole level.
    int lowest_density_zone = getLatitudeZone( lat0 - 1 );

    // we need to create a hybrid image mosaic for each level
    int level_count = 0;
    for ( int level = 0; level < aLevelCount; level++ ) {
      if ( ( aLevelMask & ( 1 << level ) ) != 0 ) {
        level_count++;
      }
    }
    int index = 0;
    ILcdRaster[] rasters = new ILcdRaster[level_count];
    for ( int level = 0; level < aLevelCount; level++ ) {
      if ( ( aLevelMask & ( 1 << level ) ) != 0 ) {
        TLcdRaster raster = createLevelRaster( aBounds, aTiles[level], lowest_density_zone, aParams.getMinLevel() + level, aParams );
        ALcdImageMosaic mosaic = aMosaics.get( level );
        // Each level raster is paired with the cell mosaic of the same level index to form a
        // hybrid level.
        rasters[index] = (ILcdRaster) TLinHybridImageFactory.createHybridImageMosaic( mosaic, raster );
        index++;
      }
    }

    // Combine the resolution levels
    return new TLcdMultilevelRaster( aBounds, rasters );
  }

  /**
   * Builds the same packed per-level rasters as createHybridRaster, but hands them to a sparse,
   * variable-density image adapter instead of pairing them with mosaics.
   */
  private static ILcdMultilevelRaster createAdaptedRaster( ILcdBounds aBounds, ILcdModelReference aModelReference, ILcdTile[][][] aTiles, int aLevelCount, int aLevelMask, TLcdDTEDRasterDecoderParams aParams ) {
    int lat_height = (int) aBounds.getHeight();
    int lat0 = (int) aBounds.getLocation().getY() + lat_height; // convert upper-left corner to lon0,lat0
    int lowest_density_zone = getLatitudeZone( lat0 - 1 );

    // Count the levels that have tiles
    int level_count = 0;
    for ( int level = 0; level < aLevelCount; level++ ) {
      if ( ( aLevelMask & ( 1 << level ) ) != 0 ) {
        level_count++;
      }
    }

    // Create image adapter
    TLinImageAdapterBuilder builder = TLinImageAdapterBuilder.newBuilder( aModelReference )
                                                             .sparse( true )
                                                             .variableDensity( true );

    int index = 0;
    ILcdRaster[] rasters = new ILcdRaster[level_count];
    for ( int level = 0; level < aLevelCount; level++ ) {
      if ( ( aLevelMask & ( 1 << level ) ) != 0 ) {
        rasters[index] = createLevelRaster( aBounds, aTiles[level], lowest_density_zone, aParams.getMinLevel() + level, aParams );
        index++;
      }
    }

    // Combine the resolution levels
    TLcdMultilevelRaster mlr = new TLcdMultilevelRaster( aBounds, rasters );
    builder.multiLevelRaster( mlr );

    // Provide decoding semantics. These still depend
    // on whether the image was colored.
    builder.semantics( createSemantics( aParams.isShading() ) );

    return (ILcdMultilevelRaster) builder.build();
  }

  private static TLcdRaster createLevelRaster( ILcdBounds aBounds, ILcdTile[][] aTiles, int aLowestDensityZone, int aLevel, TLcdDTEDRasterDecoderParams aParams ) {
    // Samples per one-degree cell in the given zone: zone 1 at level 1 gives 1200 * 1200 =
    // 1,440,000.
    double density = tileWidthsByZone[aLowestDensityZone - 1][aLevel] * tileHeightsByLevel[aLevel];
    int default_value = aParams.isShading() ? 255 : -32767;
    ColorModel color_model = aParams.getColorModel();
    return shouldInterpolate( aLevel, aParams ) ?
           new TLcdInterpolatedRaster( aBounds, aTiles, density, default_value, color_model ) :
           new TLcdRaster( aBounds, aTiles, density, default_value, color_model );
  }

  /**
   * aLat is a cell's southern edge in whole degrees; lower bounds are inclusive and upper bounds
   * exclusive, so 49 and -50 give zone 1, 50 and -51 give zone 2, and 80 or -81 give zone 5.
   */
  private static int getLatitudeZone( int aLat ) {
    if ( aLat < 50 && aLat >= -50 ) {
      return 1;
    } else if ( aLat < 70 && aLat >= -70 ) {
      return 2;
    } else if ( aLat < 75 && aLat >= -75 ) {
      return 3;
    } else if ( aLat < 80 && aLat >= -80 ) {
      return 4;
    } else {
      return 5;
    }
  }

  /**
   * Builds a path relative to the data root. For example, lon -5, lat 51, level 1 and directory
   * "dted" give "dted/w005/n51.dt1", or "DTED/W005/N51.DT1" in upper case, which also changes the
   * directory name and extension. Level 0 takes its extension from the parameters. Zero padding
   * uses substring, so a longitude over three digits or a latitude over two would throw.
   */
  static String constructDTEDFileName( int aLon, int aLat, int aLevel, boolean aUpperCase, TLcdDTEDRasterDecoderParams aParams, String aDirName ) {
    char lat_char = ( aLat >= 0 ) ? 'n' : 's';
    char lon_char = ( aLon >= 0 ) ? 'e' : 'w';
    String lat_string = String.valueOf( Math.abs( aLat ) );
    String lon_string = String.valueOf( Math.abs( aLon ) );
    String file_name =
        aDirName + '/' + lon_char + "000".substring( lon_string.length() ) + lon_string
            + '/' + lat_char + "00".substring( lat_string.length() ) + lat_string + '.'
            + ( aLevel == 0 ? aParams.getLevel0Extension() : "dt" + aLevel );
    if ( aUpperCase ) {
      file_name = file_name.toUpperCase();
    }

    return file_name;
  }

  private static boolean shouldInterpolate( int aLevel, TLcdDTEDRasterDecoderParams aParams ) {
    // Level 0 interpolates only when its extension is "dt0"; every level also needs sample
    // strategy 7.
    return ( aLevel != 0 || aParams.getLevel0Extension().equals( "dt0" ) ) && ( aParams.getSampleStrategy() == 7 );
  }

  public static List<ALcdBandSemantics> createSemantics( boolean aShaded ) {
    if ( aShaded ) {
      return TLcdBandColorSemanticsBuilder.newBuilder()
                                          .colorModel( TLcdShadedTileDecoder.createShadedColorModel() )
                                          .buildSemantics();
    } else {
      return terrainHeightSemantics;
    }
  }

  /**
   * The geoid datum is used when geoid datums are supported but not applied. Otherwise, in eager
   * mode with at least two levels, the header datum of the first real DTED tile found at level
   * index 1 is used, scanning rows then columns; empty fallback tiles fail the instanceof check.
   * In all other cases a default datum is returned.
   */
  private static ILcdGeodeticDatum findGeodeticDatum( ILcdTile[][][] aTiles, TLcdDTEDRasterDecoderParams aParams ) {
    if ( aParams.isSupportGeoidDatums() && !aParams.isApplyGeoidDatums() ) {
      TLcdGeoidGeodeticDatumFactory factory = new TLcdGeoidGeodeticDatumFactory();
      return factory.createGeodeticDatum( 3 );
    } else if ( aParams.isCheckTilesImmediately() && aTiles.length >= 2 ) {
      ILcdTile[][] raster = aTiles[1];
      for ( int row = 0; row < raster.length; row++ ) {
        for ( int col = 0; col < raster[row].length; col++ ) {
          ILcdTile tile = raster[row][col];
          if ( tile instanceof TLcdDTEDTile ) {
            TLcdDTEDTile dted_tile = (TLcdDTEDTile) tile;
            TLcdDTEDCellDescriptor descriptor = dted_tile.getDTEDCellDescriptor();
            String datum_name = descriptor.getHorizontalDatum();
            TLcdNIMA8350GeodeticDatumFactory factory = new TLcdNIMA8350GeodeticDatumFactory();
            return factory.createGeodeticDatum( factory.getAliasNames().findID( datum_name ) );
          }
        }
      }
    }
    return new TLcdGeodeticDatum();
  }
}
