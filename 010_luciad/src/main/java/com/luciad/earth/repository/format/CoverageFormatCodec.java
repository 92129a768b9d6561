/*
 * Converts coverage descriptions to and from a java.util.Properties text stream. read loads the
 * keys, parses the geo reference and maps the coverage type string. It then builds a
 * RasterCoverage when "raster" is "true", otherwise a VectorCoverageImpl when "vector" is "true",
 * otherwise a plain CoverageImpl. write emits the same keys, taking per-level raster values from a
 * FeatureCoverage and the shape type from a VectorCoverage, so the two methods must agree on every
 * key name and string value.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tileset.Coverage;
import com.luciad.earth.tileset.CoverageImpl;
import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.FeatureCoverage;
import com.luciad.earth.tileset.ShapeType;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.VectorCoverage;
import com.luciad.earth.tileset.VectorCoverageImpl;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceParser;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.format.GeoReferenceFormatter;
import com.luciad.reference.format.GeoReferenceParser;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Properties;

/**
 * A simple coverage codec, storing various types of {@link Coverage} as properties.
 */
public class CoverageFormatCodec implements TileStreamCodec {

    /**
     * Only write uses this logger, to report a missing tile descriptor.
     */
    private static Logger sLogger = LoggerFactory.getLogger( CoverageFormatCodec.class.getName() );

    /**
     * {@inheritDoc}
     * @throws RuntimeException if the geoReference specified in the input cannot be parsed.
     */
    @Override
    public Coverage read( InputStream aInputStream ) throws IOException {

        Properties props = new Properties();
        props.load( aInputStream );

        String name = props.getProperty( "name" );
        String format = props.getProperty( "format" );
        String reference = props.getProperty( "geoReference" );

        ModelReferenceParser parser = new GeoReferenceParser();

        ILcdGeoReference ref = null;

        // A reference that fails to parse aborts the whole read with a RuntimeException wrapping
        // the ParseException, not an IOException.
        try {
            ref = (ILcdGeoReference) parser.parseModelReference( reference );
        } catch ( ParseException e ) {
            throw new RuntimeException( e );
        }

        // Matches the lowercase strings that write emits; any other value, or a missing key,
        // leaves the type null.
        CoverageType type = null;
        final String typename = props.getProperty( "coverageType" );
        if ( "elevation".equals( typename ) ) {
            type = CoverageType.ELEVATION;
        } else if ( "image".equals( typename ) ) {
            type = CoverageType.IMAGE;
        } else if ( "geometry".equals( typename ) ) {
            type = CoverageType.GEOMETRY;
        } else if ( "other".equals( typename ) ) {
            type = CoverageType.OTHER;
        }

        Coverage c;
        // The raster flag is tested before the vector flag, so a record written for a coverage
        // that is both a FeatureCoverage and a VectorCoverage reads back as a RasterCoverage and
        // loses its shape type.
        if ( "true".equals( props.getProperty( "raster" ) ) ) {
            // A missing level count gives zero levels and empty arrays; a negative count fails
            // with NegativeArraySizeException and non-numeric text with NumberFormatException.
            int levels = Integer.parseInt( props.getProperty( "raster.levelCount", String.valueOf( 0 ) ) );
            double[] pixelDensity = new double[levels];
            int[] tilewidth = new int[levels];
            int[] tileheight = new int[levels];

            for ( int i = 0; i < tilewidth.length; i++ ) {
                // Each level's keys carry the level index as a suffix, e.g. level 2 reads
                // raster.pixelDensity2, raster.tileWidth2 and raster.tileHeight2; a missing key
                // yields 0.
                pixelDensity[i] = Double.parseDouble( props.getProperty( "raster.pixelDensity" + i, String.valueOf( 0 ) ) );
                tilewidth[i] = Integer.parseInt( props.getProperty( "raster.tileWidth" + i, String.valueOf( 0 ) ) );
                tileheight[i] = Integer.parseInt( props.getProperty( "raster.tileHeight" + i, String.valueOf( 0 ) ) );
            }

            c = new RasterCoverage( name, format, ref, pixelDensity, tilewidth, tileheight, type );
        } else if ( "true".equals( props.getProperty( "vector" ) ) ) {
            String shapetypes = props.getProperty( "vector.shapeType" );

            // Defaults to OTHER, which also catches the "unknown" value that write emits for shape
            // types other than point, line and polygon.
            ShapeType st = ShapeType.OTHER;
            if ( "point".equals( shapetypes ) ) {
                st = ShapeType.POINT;
            } else if ( "line".equals( shapetypes ) ) {
                st = ShapeType.LINE;
            } else if ( "polygon".equals( shapetypes ) ) {
                st = ShapeType.POLYGON;
            }

            c = new VectorCoverageImpl( name, type, new TileDescriptor( format ), ref, st );
        } else {
            c = new CoverageImpl( name, type, new TileDescriptor( format ), ref );
        }
        return c;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write( Coverage aCoverage, String aReferenceTileSetName, ILcdGeoReference aReferenceTileSetGeoReference, TileSet aTileSet, TileDescriptor aTileDescriptor, OutputStream aOutputStream ) throws IOException {
        Properties props = new Properties();
        // The stored name is the reference tile set's name, not the coverage's own, and read uses
        // it as the name of the rebuilt coverage.
        props.setProperty( "name", aReferenceTileSetName );

        if ( aTileDescriptor != null ) {
            props.setProperty( "format", aTileDescriptor.getName() );
        } else {
            // The format key is then left out, so read later passes a null format to the
            // TileDescriptor it builds.
            sLogger.error( "No format available when encoding coverage [" + aCoverage.getName() + "]" );
        }

        final CoverageType type = aCoverage.getCoverageType();
        String coverageType = null;
        if ( type == CoverageType.ELEVATION ) {
            coverageType = "elevation";
        } else if ( type == CoverageType.IMAGE ) {
            coverageType = "image";
        } else if ( type == CoverageType.GEOMETRY ) {
            coverageType = "geometry";
        } else if ( type == CoverageType.OTHER ) {
            coverageType = "other";
        }

        // The level count comes from the tile set, not the coverage, so the coverage must answer
        // for levels 0 to getLevelCount() - 1; a count of 2 writes six per-level keys.
        if ( aCoverage instanceof FeatureCoverage ) {
            props.setProperty( "raster", "true" );
            FeatureCoverage coverage = (FeatureCoverage) aCoverage;
            props.setProperty( "raster.levelCount", String.valueOf( aTileSet.getLevelCount() ) );
            for ( int level = 0; level < aTileSet.getLevelCount(); level++ ) {
                props.setProperty( "raster.pixelDensity" + level, String.valueOf( coverage.getPixelDensity( level ) ) );
                props.setProperty( "raster.tileHeight" + level, String.valueOf( coverage.getTileHeight( level ) ) );
                props.setProperty( "raster.tileWidth" + level, String.valueOf( coverage.getTileWidth( level ) ) );
            }
        }

        // Not an else-branch: a coverage implementing both interfaces gets both the raster and the
        // vector key groups.
        if ( aCoverage instanceof VectorCoverage ) {
            props.setProperty( "vector", "true" );
            VectorCoverage coverage = (VectorCoverage) aCoverage;
            String shapeType = "unknown";
            if ( coverage.getShapeType() == ShapeType.POINT ) {
                shapeType = "point";
            } else if ( coverage.getShapeType() == ShapeType.LINE ) {
                shapeType = "line";
            } else if ( coverage.getShapeType() == ShapeType.POLYGON ) {
                shapeType = "polygon";
            }
            props.setProperty( "vector.shapeType", shapeType );
        }

        props.setProperty( "coverageType", coverageType );
        // The geo reference stored is the one passed in for the reference tile set; read feeds
        // this text back through GeoReferenceParser.
        props.setProperty( "geoReference", (new GeoReferenceFormatter()).formatModelReference( (ILcdModelReference) aReferenceTileSetGeoReference ) );

        // Properties.store writes the keys in Latin-1 with escapes and puts the given text on a
        // leading comment line.
        props.store( aOutputStream, "Coverage format" );
    }
}
