/*
 * Converts a tile set coverage to and from a java.util.Properties stream of key=value text.
 * Encoding writes the target name, the format name, a coverage type keyword and the WKT form of
 * the target reference, plus a group of raster or vector keys when the coverage implements those
 * interfaces. Decoding reads the same keys back and chooses a raster, vector or plain coverage
 * from the "raster" and "vector" flags, checking raster first. Decoded raster coverages are
 * instances of the private nested class, which holds the per-level arrays rebuilt from indexed
 * keys.
 */
package com.luciad.earth.repository.codec;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthVectorTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthVectorTileSetCoverage;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.format.TLcdWKTReferenceFormatter;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Properties;

/**
 * Encodes and decodes {@link ILcdEarthTileSetCoverage} as a set of properties. Consequently, all specific properties that
 * implementations of {@link ILcdEarthTileSetCoverage} require for fully defining a coverage cannot be saved by this codec.
 * A tile set coverage populated using such a specialized coverage will be restored as an instance of
 * {@link TLcdEarthTileSetCoverage}, as well as extensions of such classes such as {@link TLcdEarthVectorTileSetCoverage}
 * and {@link ILcdEarthRasterTileSetCoverage}.
 */
public class TLcdEarthTileSetCoverageCodec implements ILcdEarthTileSetCoverageCodec {

  /**
   * Shared by all instances and used only when encoding is called without a format.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdEarthTileSetCoverageCodec.class.getName() );

  @Override
  public ILcdEarthTileSetCoverage decodeTileSetCoverage( InputStream aSource ) throws IOException {
    Properties p = new Properties();
    // Properties.load reads ISO 8859-1 text, and any key absent from the stream makes getProperty
    // return null below.
    p.load( aSource );
    String name = p.getProperty( "name" );
    String dataFormatString = p.getProperty( "format" );

    ILcdModelReferenceParser modelReferenceParser = new TLcdWKTReferenceParser();
    ILcdGeoReference geoReference = null;
    try {
      // A WKT parse error is rethrown unchecked, so callers that catch only IOException will not
      // see it; the cast throws ClassCastException if the parsed reference is not a geo reference.
      geoReference = (ILcdGeoReference) modelReferenceParser.parseModelReference( p.getProperty( "geoReference" ) );
    } catch ( ParseException e ) {
      throw new RuntimeException( e );
    }
    String coverageTypeString = p.getProperty( "coverageType" );
    // An unknown or missing keyword leaves this null, and null is passed on to whichever coverage
    // is built.
    ILcdEarthTileSetCoverage.CoverageType coverageType = null;
    if ( "elevation".equals( coverageTypeString ) ) {
      coverageType = ILcdEarthTileSetCoverage.CoverageType.ELEVATION;
    } else if ( "image".equals( coverageTypeString ) ) {
      coverageType = ILcdEarthTileSetCoverage.CoverageType.IMAGE;
    } else if ( "geometry".equals( coverageTypeString ) ) {
      coverageType = ILcdEarthTileSetCoverage.CoverageType.GEOMETRY;
    } else if ( "other".equals( coverageTypeString ) ) {
      coverageType = ILcdEarthTileSetCoverage.CoverageType.OTHER;
    }
    ILcdEarthTileSetCoverage coverage;
    // Raster is tested before vector, so a stream in which both flags are "true" decodes as a
    // raster coverage.
    if ( "true".equals( p.getProperty( "raster" ) ) ) {
      // A missing level count defaults to 0, giving empty arrays; a non-numeric value throws
      // NumberFormatException.
      int levelCount = Integer.valueOf( p.getProperty( "raster.levelCount", String.valueOf( 0 ) ) );
      double[] pixelDensities = new double[levelCount];
      int[] tileWidth = new int[levelCount];
      int[] tileHeight = new int[levelCount];
      for ( int i = 0; i < levelCount; i++ ) {
        // Each missing per-level key defaults to 0, so with levelCount 2 and only pixelDensity0
        // present the densities become {d0, 0.0}.
        pixelDensities[i] = Double.valueOf( p.getProperty( "raster.pixelDensity" + i, String.valueOf( 0 ) ) );
        tileWidth[i] = Integer.valueOf( p.getProperty( "raster.tileWidth" + i, String.valueOf( 0 ) ) );
        tileHeight[i] = Integer.valueOf( p.getProperty( "raster.tileHeight" + i, String.valueOf( 0 ) ) );
      }
      coverage = new RasterTileSetCoverage( name, dataFormatString, geoReference, pixelDensities, tileWidth, tileHeight, coverageType );
    } else if ( "true".equals( p.getProperty( "vector" ) ) )
    {
      String shapeTypeString = p.getProperty( "vector.shapeType" );
      // A missing or unrecognised keyword falls back to MIXED_OR_UNKNOWN, which also covers the
      // "unknown" keyword the encoder writes.
      ILcdEarthVectorTileSetCoverage.ShapeType shapeType = ILcdEarthVectorTileSetCoverage.ShapeType.MIXED_OR_UNKNOWN;
      if ( "point".equals( shapeTypeString ) ) {
        shapeType = ILcdEarthVectorTileSetCoverage.ShapeType.POINT;
      } else if ( "line".equals( shapeTypeString ) ) {
          shapeType = ILcdEarthVectorTileSetCoverage.ShapeType.LINE;
      } else if ( "polygon".equals( shapeTypeString ) ) {
        shapeType = ILcdEarthVectorTileSetCoverage.ShapeType.AREA;
      }
      coverage = new TLcdEarthVectorTileSetCoverage( name, coverageType, new TLcdEarthTileFormat( dataFormatString ), geoReference, shapeType );
    } else
    {
      // Neither flag set to "true" yields a plain coverage with no raster or vector details.
      coverage = new TLcdEarthTileSetCoverage( name, coverageType, new TLcdEarthTileFormat( dataFormatString ), geoReference );
    }
    return coverage;
  }

  @Override
  public void encodeTileSetCoverageAs( ILcdEarthTileSetCoverage aCoverage, String aTargetName, ILcdGeoReference aTargetReference, ILcdEarthTileSet aRepository, TLcdEarthTileFormat aFormat, OutputStream aDestination ) throws IOException {
    Properties p = new Properties();
    // The target name is stored, not the coverage's own name; Properties, being a Hashtable,
    // rejects a null value with NullPointerException.
    p.setProperty( "name", aTargetName );
    if ( aFormat != null ) {
      p.setProperty( "format", aFormat.getFormatName() );
    }
    else {
      // Only logged: no "format" key is written, so decoding later reads a null format string.
      sLogger.error( "No format available when encoding coverage [" + aCoverage.getName() + "]" );
    }
    String typeString = null;
    ILcdEarthTileSetCoverage.CoverageType type = aCoverage.getCoverageType();
    if ( type == ILcdEarthTileSetCoverage.CoverageType.ELEVATION ) {
      typeString = "elevation";
    } else if ( type == ILcdEarthTileSetCoverage.CoverageType.IMAGE ) {
      typeString = "image";
    } else if ( type == ILcdEarthTileSetCoverage.CoverageType.GEOMETRY ) {
      typeString = "geometry";
    } else if ( type == ILcdEarthTileSetCoverage.CoverageType.OTHER ) {
      typeString = "other";
    }
    if ( aCoverage instanceof ILcdEarthRasterTileSetCoverage ) {
      p.setProperty( "raster", "true" );
      ILcdEarthRasterTileSetCoverage rasterCoverage = (ILcdEarthRasterTileSetCoverage) aCoverage;
      // The level count comes from the repository, not the coverage, and the coverage is asked for
      // each level from 0 to that count minus one; for 3 levels this writes pixelDensity0..2,
      // tileHeight0..2 and tileWidth0..2.
      p.setProperty( "raster.levelCount", String.valueOf( aRepository.getLevelCount() ) );
      for ( int i = 0; i < aRepository.getLevelCount(); i++ ) {
        p.setProperty( "raster.pixelDensity" + i, String.valueOf( rasterCoverage.getPixelDensity( i ) ) );
        p.setProperty( "raster.tileHeight" + i, String.valueOf( rasterCoverage.getTileHeight( i ) ) );
        p.setProperty( "raster.tileWidth" + i, String.valueOf( rasterCoverage.getTileWidth( i ) ) );
      }
    }
    // Not an else-if, so a coverage that implements both interfaces writes both groups, and
    // decoding then picks raster.
    if ( aCoverage instanceof ILcdEarthVectorTileSetCoverage ) {
      p.setProperty( "vector", "true" );
      ILcdEarthVectorTileSetCoverage vectorCoverage = (ILcdEarthVectorTileSetCoverage) aCoverage;
      String shapeTypeString = "unknown";
      if ( vectorCoverage.getShapeType() == ILcdEarthVectorTileSetCoverage.ShapeType.POINT ) {
        shapeTypeString = "point";
      } else if ( vectorCoverage.getShapeType() == ILcdEarthVectorTileSetCoverage.ShapeType.LINE ) {
        shapeTypeString = "line";
      } else if ( vectorCoverage.getShapeType() == ILcdEarthVectorTileSetCoverage.ShapeType.AREA ) {
        shapeTypeString = "polygon";
      }
      p.setProperty( "vector.shapeType", shapeTypeString );
    }

    // This keyword is the one decodeTileSetCoverage maps back to the enum constant.
    p.setProperty( "coverageType", typeString );

    ILcdModelReferenceFormatter referenceFormatter = new TLcdWKTReferenceFormatter();
    // The target reference is written, not the coverage's own geo reference.
    p.setProperty( "geoReference", referenceFormatter.formatModelReference( (ILcdModelReference) aTargetReference ) );

    // The comment becomes a header line; store flushes but does not close the caller's stream.
    p.store( aDestination, "Coverage format" );
  }

  /**
   * Specializes the TLcdEarthTileSetCoverage to add functionality for raster coverages.
   */
  private static class RasterTileSetCoverage extends TLcdEarthTileSetCoverage implements ILcdEarthRasterTileSetCoverage {

    /**
     * Indexed by level. They are the decoder's arrays, kept without copying, and a level outside
     * their length throws ArrayIndexOutOfBoundsException in the getters.
     */
    private double[] pixelDensities;
    private int[] tileWidths;
    private int[] tileHeights;

    /**
     * The format name string is wrapped in a tile format here, so callers pass only the name.
     */
    RasterTileSetCoverage( String aName, String aDataFormatName, ILcdGeoReference aGeoReference, double[] aPixelDensities, int[] aTileWidth, int[] aTileHeight, ILcdEarthTileSetCoverage.CoverageType aCoverageType ) {
      super( aName, aCoverageType, new TLcdEarthTileFormat( aDataFormatName ), aGeoReference );
      pixelDensities = aPixelDensities;
      tileWidths = aTileWidth;
      tileHeights = aTileHeight;
    }

    @Override
    public double getPixelDensity( int aLevel ) {
      return pixelDensities[ aLevel ];
    }

    @Override
    public int getTileWidth( int aLevel ) {
      return tileWidths[ aLevel ];
    }

    @Override
    public int getTileHeight( int aLevel ) {
      return tileHeights[ aLevel ];
    }
  }
}
