/*
 * Decodes a binary, block-structured .map vector file into a model of styled shapes, together with
 * the optional .tab field list and .dat attribute rows stored next to it. decode loads the
 * attribute table first, then readModel reads the map stream as 512-byte blocks in a fixed order.
 * Header blocks set the raw-to-model transform, the model reference and empty resource tables;
 * resource blocks fill the pen, brush, string and symbol tables; object blocks yield one shape per
 * live record. Each record's integer coordinates are transformed, its style indexes are looked up
 * in the resource tables, and its .dat row is attached as feature data. Per-decode state lives in
 * instance fields that readModel resets and clears, and buildModel moves a result with nonzero
 * extent into a bounds-indexed model.
 */
package com.luciad.format.mif;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.internal.decode.DecodedModelWrapper;
import com.luciad.internal.format.E.TabFileTypeChecker;
import com.luciad.internal.model.ModelMetadataFunctions;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelDataCategory;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.DisplayNames;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ClassSetOptionAnnotation;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.SummaryWriter;
import com.luciad.shape.NamedFeatureDataObject;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.CartesianArc;
import com.luciad.shape.shape2D.CartesianEllipse;
import com.luciad.shape.shape2D.FloatPointList;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.Ellipse2D2;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.LineSegment2D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.Polyline2D2;
import com.luciad.shape.shape2D.AbstractPointListShape2D;
import com.luciad.shape.shape2D.GeodesicSegment;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.PointListShape;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TextShape2D;
import com.luciad.shape.shape2D.TwoPointShape;
import com.luciad.util.StringCase;
import com.luciad.view.FillStyle;
import com.luciad.view.LineStyle;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Registered as an ILcdModelDecoder service, so a service lookup can find it; the priority value
 * is passed as given. The attribute reader, resource tables, style caches, transform and reference
 * are kept in fields while one source is being decoded. readModel resets them at the start and
 * clears them in its finally block, so one instance decodes one source at a time.
 */
@com.luciad.util.service.LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdMAPModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {
    /**
     * Receives a warning when the .tab or .dat companion cannot be read, and an error before a
     * failed MAP read is rethrown as an IOException. It is also handed to the TAB type check in
     * canDecodeSource and decode.
     */
    private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger( TLcdMAPModelDecoder.class.getName() );

    private static final String MAP_EXTENSION = "map";
    /**
     * canDecodeSource matches these case-insensitively after a dot, and DisplayNames strips them
     * when it derives the model's display name. decode redirects a .tab source to the .map file
     * next to it.
     */
    private static final String[] SUPPORTED_EXTENSIONS = { MAP_EXTENSION, "map.gz", "map.zip", "tab" };
    /**
     * Block type codes, read from the first byte of each block by readBlock. readBlocks asks the
     * BlockTable only for header, resource and object blocks, but the dispatcher still accepts the
     * index, coordinate and deleted codes.
     */
    private static final byte HEADER_BLOCK_TYPE = 0;
    private static final byte INDEX_BLOCK_TYPE = 1;
    private static final byte OBJECT_BLOCK_TYPE = 2;
    private static final byte COORDINATE_BLOCK_TYPE = 3;
    private static final byte DELETED_BLOCK_TYPE = 4;
    private static final byte RESOURCE_BLOCK_TYPE = 5;
    /**
     * Each block read through readBlock is padded out to this size by skipRemainingBlockBytes, so
     * the next read starts 512 bytes after the start of the previous block.
     */
    private static final int BLOCK_SIZE = 512;
    /**
     * The int that has to follow the 255 skipped bytes of a header block; any other value aborts
     * decoding with an IOException.
     */
    private static final int MAGIC_NUMBER = 42424242;
    /**
     * Once the pen table exists, a header whose version is at least this value makes later header
     * blocks in the same decode return at once.
     */
    private static final int HEADER_VERSION_LIMIT = 500;
    private static final int MAX_COORDINATE_SIZE_SHORT = 6;
    /**
     * Byte size of one long coordinate pair, two ints; readPolyline divides a polyline's byte
     * count by it, and counts a short pair (two shorts) as 4 bytes.
     */
    private static final int MAX_COORDINATE_SIZE_LONG = 8;
    private static final int SHORT_COORDINATE_FLAG = 1;
    private static final int LONG_COORDINATE_FLAG = 2;
    private static final int ORIGIN_FLAG = 1;
    /**
     * Header reflect-axis code that makes readHeaderBlock negate scaleX and offsetX, so decoded X
     * values come out mirrored.
     */
    private static final int REFLECT_FLAG = 1;
    private static final int NO_FLAG = 0;
    /**
     * Bit 30 of an object's row id. readObject treats a set bit as a deleted record: the type
     * reader still parses the record to move the stream on, but returns null.
     */
    private static final int LARGE_OBJECT_FLAG = 1 << 30;
    /**
     * Object type codes read by readObject. Each geometry has a short variant, with 16-bit
     * coordinates relative to a base point, and a long variant with absolute 32-bit coordinates;
     * the readers choose between them by receiving a base or null.
     */
    private static final byte POINT_SHORT_TYPE = 1;
    private static final byte POINT_LONG_TYPE = 2;
    private static final byte LINE_SHORT_TYPE = 4;
    private static final byte LINE_LONG_TYPE = 5;
    private static final byte POLYLINE_SHORT_TYPE = 7;
    private static final byte POLYLINE_LONG_TYPE = 8;
    private static final byte ARC_SHORT_TYPE = 10;
    private static final byte ARC_LONG_TYPE = 11;
    private static final byte REGION_SHORT_TYPE = 13;
    private static final byte REGION_LONG_TYPE = 14;
    private static final byte TEXT_SHORT_TYPE = 16;
    private static final byte TEXT_LONG_TYPE = 17;
    private static final byte RECTANGLE_SHORT_TYPE = 19;
    private static final byte RECTANGLE_LONG_TYPE = 20;
    private static final byte ROUND_RECTANGLE_SHORT_TYPE = 22;
    private static final byte ROUND_RECTANGLE_LONG_TYPE = 23;
    private static final byte ELLIPSE_SHORT_TYPE = 25;
    private static final byte ELLIPSE_LONG_TYPE = 26;
    private static final byte MULTIPOLYLINE_SHORT_TYPE = 37;
    private static final byte MULTIPOLYLINE_LONG_TYPE = 38;
    private static final byte TRUETYPE_POINT_SHORT_TYPE = 40;
    private static final byte TRUETYPE_POINT_LONG_TYPE = 41;
    private static final byte CUSTOM_POINT_SHORT_TYPE = 43;
    private static final byte CUSTOM_POINT_LONG_TYPE = 44;
    private static final byte LARGE_REGION_SHORT_TYPE = 46;
    private static final byte LARGE_REGION_LONG_TYPE = 47;
    private static final byte LARGE_MULTIPOLYLINE_SHORT_TYPE = 49;
    private static final byte LARGE_MULTIPOLYLINE_LONG_TYPE = 50;
    private static final byte LARGE_MULTIPOINT_SHORT_TYPE = 52;
    private static final byte LARGE_MULTIPOINT_LONG_TYPE = 53;
    private static final byte LARGE_COLLECTION_SHORT_TYPE = 55;
    private static final byte LARGE_COLLECTION_LONG_TYPE = 56;
    /**
     * Resource identifiers read by readResource; the body of each one is appended to the matching
     * table.
     */
    private static final byte PEN_RESOURCE_TYPE = 1;
    private static final byte BRUSH_RESOURCE_TYPE = 2;
    private static final byte STRING_RESOURCE_TYPE = 3;
    private static final byte SYMBOL_RESOURCE_TYPE = 4;
    /**
     * readHeaderBlock puts this pen in slot 0 of the pen table, so an object's pen index 0
     * resolves to it; the brush, string and symbol defaults below fill slot 0 of their tables the
     * same way.
     */
    private static final LineStyle DEFAULT_PEN = new LineStyle(1, 2, Color.black);
    private static final FillStyle DEFAULT_BRUSH = new FillStyle(
        1,
        Color.white,
        Color.black );
    /**
     * A string index of 0 resolves to null, which readTrueTypePoint, readCustomPoint and readText
     * then receive as the font or image file name.
     */
    private static final String DEFAULT_STRING = null;
    private static final DefaultMifStyle DEFAULT_SYMBOL = new DefaultMifStyle();
    private static final int MODEL_FLAG_A = 2;
    private static final int MODEL_FLAG_B = 4;
    /**
     * Bit of a text record's style word; when it is clear, readText reads the background color as
     * fully transparent.
     */
    private static final int TEXT_BOUNDS_FLAG = 0x100;
    /**
     * Upper bound for the initial coordinate buffer in readCoordinates. A large count read from
     * the file then does not allocate its whole array before any vertex is read.
     */
    private static final int COORDINATE_CHUNK_SIZE = 1024;
    /**
     * Static and not final, so it switches tracing for all instances at once; when true, the
     * readers print block, object and resource details and hex dumps to standard output.
     */
    private static boolean DEBUG_ENABLED = false;

    /**
     * Chooses in readCoordinates between packed float arrays and lists of double-precision point
     * objects for the vertices of paths, rings and point sets.
     */
    private boolean useFloatCoordinates = false;

    /**
     * Opens the .tab, .dat and .map streams in decode and is passed to the TAB type check;
     * setInputStreamFactory replaces it.
     */
    private ILcdInputStreamFactory inputStreamFactory = com.luciad.internal.io.CompositeStreamFactories.createCompositeFactory();

    /**
     * Set by decode when both companion files parse, read row by row in readObject and nulled in
     * readModel's finally block; null means shapes get empty feature data.
     */
    private DatFileReader mapFile; // The attribute data of the .dat file
    /**
     * Stored on each live shape only on readObject's branch that has attribute rows; it defaults
     * to 0.
     */
    private int displayLevel;
    /**
     * Built in readHeaderBlock from the projection, datum and unit codes, or parsed as the
     * fallback reference. readModel sets it on the model after reading and clears it in its
     * finally block.
     */
    private ILcdModelReference fModelReference;
    /**
     * Distinct shape classes in first-seen order, collected by registerShapeClass and copied into
     * the model descriptor at the end of readModel.
     */
    private Vector shapeClasses;
    /**
     * One bit per shape type code, set by markShapeType and turned into the descriptor's sorted
     * type list in readModel.
     */
    private int shapeTypeMask;
    /**
     * Version of the last header read. It is not reset between decodes; the early return in
     * readHeaderBlock also needs a non-null pen table, and readModel's cleanup nulls that table.
     */
    private int version;
    /**
     * Header codes read in readHeaderBlock. Of these, coordinateOrigin (through isGeodetic) and
     * reflectAxis change how objects are decoded.
     */
    private byte indexType;
    private byte coordinatePrecision;
    private byte coordinateOrigin;
    private byte reflectAxis;
    /**
     * Linear transform from raw file integers to model coordinates, applied by readCoordinateInto
     * as (raw - offset) / scale; readText also divides text heights by scaleY.
     */
    private double scaleX;
    private double scaleY;
    private double offsetX;
    private double offsetY;
    /**
     * Resource tables sized from the header counts plus one, with the defaults in slot 0; object
     * records index them with an unsigned byte.
     */
    private LineStyle[] pens;
    private FillStyle[] brushes;
    private String[] strings;
    private DefaultMifStyle[] symbols;
    /**
     * Per-decode caches that let points and texts with identical styling share one Font,
     * FontSymbol or LabelSymbol.
     */
    private FontCache fontCache;
    private Hashtable textStyleCache;
    private Hashtable pointStyleCache;
    /**
     * Next free slot in each resource table; readHeaderBlock resets them and moves them past the
     * defaults, and readResource advances them.
     */
    private int penCount;
    private int brushCount;
    private int stringCount;
    private int symbolCount;
    /**
     * Name given to the built data type; when it is set, readModel keeps the first decode's type
     * in dataType, and later attribute tables have to match it.
     */
    private String modelName;
    /**
     * Data type kept across decodes when a model name was given; validateFixedDataType checks
     * later attribute tables against it.
     */
    private TLcdDataType dataType;
    /**
     * Passed to DatFileReader to decode attribute strings; it stays null until setCharset accepts
     * a name.
     */
    private String charset;

    /**
     * Constructs a new TLcdMAPModelDecoder.
     */
    public TLcdMAPModelDecoder() {
    }

    /**
     * Constructs a new TLcdMAPModelDecoder with a modelName. This name
     * is used for constructing the final TLcdDataType.
     * @param modelName the name of the model.
     *
     */
    public TLcdMAPModelDecoder( String modelName ) {
        // With a name, the data type built by the first decode is reused, so later sources that
        // come with attribute tables must have the same columns in the same order.
        this();
        this.modelName = modelName;
    }

    /**
     * Short format identifier; getDisplayName returns the upper-case form.
     */
    public String getFormatName() {
        return "map";
    }

    /**
     * Sets the character set in which attribute data strings are encoded.
     *
     * @param charset the name of the character set to be used.
     *
     * @throws IllegalArgumentException if <code>charset</code> does not name a supported character set.
     * @see #getCharset()
     */
    public void setCharset( String charset ) {
        // Checks the name by decoding a few bytes with it. The String constructor throws
        // UnsupportedEncodingException for an unsupported name, and the field is assigned only
        // after that call returns, so a rejected name leaves the earlier charset in place.
        try {
            byte[] testbytes = new byte[]{22, 125, -127}; //random bytes
            String testString = new String( testbytes, charset );
            // Reached only if the test decode above succeeded.
            this.charset = charset;
        } catch ( UnsupportedEncodingException e ) {
            // Rethrown unchecked, as the Javadoc states, with the original exception kept as the
            // cause.
            throw new IllegalArgumentException( "Character set " + charset + " not supported.", e );
        }
    }

    /**
     * Returns the current character set name.
     * @return the character set name
     * @see #setCharset(String target)
     */
    public String getCharset() {
        return charset;
    }

    /**
     * Determines whether coordinates of the model to be decoded are stored as float values or double values.
     * Using float coordinates results in a smaller memory footprint of the decoded model.
     *
     * @param useFloatCoordinates <code>false</code>, if all coordinates of the model to be decoded are double values, <code>true</code>
     * if they are float values.
     * @see #isUseFloatCoordinates()
     */
    public void setUseFloatCoordinates( boolean useFloatCoordinates ) {
        this.useFloatCoordinates = useFloatCoordinates;
    }

    /**
     * Determines if coordinates of the model to be decoded are stored as float values or double values.
     * Using float coordinates results in a smaller memory footprint of the decoded model.
     *
     * @return <code>false</code>, if all coordinates of the model to be decoded are double values, <code>true</code>
     * if they are float values.
     * @see #setUseFloatCoordinates(boolean)
     */
    public boolean isUseFloatCoordinates() {
        return useFloatCoordinates;
    }

    /**
     * Sets the input stream factory to be used by this model decoder.
     * @param aInputStreamFactory the factory to set on this model decoder.
     */
    @Override
    public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
        // Takes effect from the next decode or canDecodeSource call; the factory is stored as
        // given.
        inputStreamFactory = aInputStreamFactory;
    }

    /**
     * Returns the input stream factory that is set on this model decoder.
     * @return the currently set input stream factory
     */
    @Override
    public ILcdInputStreamFactory getInputStreamFactory() {
        return inputStreamFactory;
    }

    /**
     * Sets the display level of the MIF objects.
     * @param aLevel the new display level.
     * @see #getDisplayLevel()
     */
    public void setDisplayLevel( int aLevel ) {
        // readObject applies this, through setDisplayLevel or setDisplayIndex, only to shapes that
        // get an attribute row.
        this.displayLevel = aLevel;
    }

    /**
     * Returns the display level of the MIF objects.
     * @return the display level of the MIF objects.
     * @see #setDisplayLevel(int aLevel)
     */
    public int getDisplayLevel() {
        return this.displayLevel;
    }

    @Override
    public String getDisplayName() {
        return "MAP";
    }

    @Override
    public boolean canDecodeSource( String aSource ) {
        // Tries each supported extension, with a leading dot and ignoring case, in array order.
        // 'roads.MAP.GZ' does not end in '.map', so it goes on to match '.map.gz'.
        for ( String ext : SUPPORTED_EXTENSIONS ) {
            if ( StringCase.endsWithIgnoreCase( aSource, "." + ext ) ) {
                // A matching .tab source is accepted only when the checker reports vector content;
                // the other extensions are accepted on the name alone, without opening the file.
                if ( "tab".equals( ext ) ) {
                    // Only TAB files describing vector data are handled here.
                    return TabFileTypeChecker.isVectorTabFile( aSource, inputStreamFactory, sLogger );
                } else {
                    return true;
                }
            }
        }
        // No supported extension matched, which includes a source name without any dot.
        return false;
    }

    /**
     * Decodes the content of an input stream into a Model.
     *
     * @param aSource The source to be decoded.
     *
     *
     * @return The model decoded from the given source.
     *
     * @throws IOException if a problem is detected in the data while decoding it.
     */
    @Override
    public ILcdModel decode( String aSource ) throws IOException {
        //part 1: extract DataModel from tab and dat file
        DecodedModelWrapper bounds = new DecodedModelWrapper( this );
        // Cleared first so rows from an earlier decode cannot be attached to this one. It stays
        // null if either companion file is missing or fails to parse, and readModel then builds a
        // data type without properties.
        mapFile = null;

        // Attributes are optional: an IOException in this block is logged or dropped, and decoding
        // continues with the MAP stream.
        try {
            if ( StringCase.endsWithIgnoreCase( aSource, ".tab" ) && !TabFileTypeChecker.isVectorTabFile( aSource, inputStreamFactory, sLogger ) ) {
                throw new IOException( "Cannot decode TAB files of type raster, try TLcdTabRasterModelDecoder." );
            }

            // Companion names are derived from the source by replacing its suffix, so a .map
            // source and its .tab twin look for the same .tab and .dat files.
            String tabName = StringCase.replaceSuffix( aSource, 3, "tab" );
            InputStream stream = new BufferedInputStream( inputStreamFactory.createInputStream( tabName ) );
            try {
                // The field list from the .tab file tells DatFileReader how to split each .dat row
                // into typed values.
                DatField[] fields = new TabFileReader( stream ).readFields();

                String datName = StringCase.replaceSuffix( aSource, 3, "dat" );
                InputStream datStream = new BufferedInputStream( inputStreamFactory.createInputStream( datName ) );
                try {
                    // The .dat stream is closed right after this constructor returns, so the rows
                    // readObject later asks for are served by the reader and not by the stream.
                    mapFile = new DatFileReader( datStream, fields, charset );
                } finally {
                    //Close stream as soon as we can (we don't need it anymore)
                    datStream.close();
                }
            } catch ( IOException ioe ) {
                //one of the tab or dat files is missing or errorneous
                sLogger.warn( ioe.getMessage() );
            } finally {
                //Close stream as soon as we can (we don't need it anymore)
                stream.close();
            }
        } catch ( IOException e ) {
            //no tab or dat files available or could not be read, that's ok.
        }

        //part 2: decode MAP model
        InputStream finalStream;
        // For a .tab source the geometry comes from the sibling .map file; other sources are
        // opened under their own name.
        if ( StringCase.endsWithIgnoreCase( aSource, ".tab" ) ) {
            finalStream = new BufferedInputStream( inputStreamFactory.createInputStream( StringCase.replaceSuffix( aSource, 3, "map" ) ) );
        } else {
            finalStream = new BufferedInputStream( inputStreamFactory.createInputStream( aSource ) );
        }

        //Compute the new display name
        String modelDisplayName = DisplayNames.sourceNameToDisplayName( aSource, SUPPORTED_EXTENSIONS );
        //Build the entire model
        try {
            // buildModel consumes the whole stream before it returns, and the finally block closes
            // the stream whether or not decoding succeeds.
            ILcdModel model = buildModel( aSource, modelDisplayName, finalStream );
            // The wrapper was made from this decoder before any reading; wrapping the finished
            // model is the only use of it here.
            return bounds.wrap( model );
        } finally {
            finalStream.close();
        }
    }

    /**
     * Reads the vector model and then picks the container to return. An empty model, or one whose
     * combined 2D extent has zero width or height, is returned as read; otherwise its elements are
     * copied into a BoundsIndexedModel with the same reference and descriptor.
     */
    private com.luciad.model.ILcdModel buildModel( String aSource, String aDisplayName, InputStream aStream ) throws IOException {
        com.luciad.model.ILcdModel mapFile = readModel( aSource, aDisplayName, aStream );

        com.luciad.shape.shape2D.ILcd2DEditableBounds fBounds = null;
        // Union of all element bounds, started from a clone of the first element's bounds so the
        // shapes' own bounds are not modified by the union.
        Enumeration enu = mapFile.elements();
        while ( enu.hasMoreElements() ) {
            com.luciad.shape.ILcdBounded elt = ( com.luciad.shape.ILcdBounded ) enu.nextElement();
            if ( fBounds == null ) {
                fBounds = elt.getBounds().cloneAs2DEditableBounds();
            } else {
                fBounds.setTo2DUnion( elt.getBounds() );
            }
        }

        // A single point, or shapes that all lie on one horizontal or vertical line, give zero
        // width or height, so such files stay in the plain vector model.
        if ( ( fBounds == null ) || ( fBounds.getWidth() == 0 ) || ( fBounds.getHeight() == 0 ) ) {
            return mapFile;
        } else {
            // Widens the box by a millionth of its size, half on each side: a box at x = 0 with
            // width 100 moves its origin to -0.00005 and gets width 100.0001; height is treated
            // alike.
            fBounds.move2D( fBounds.getLocation().getX() - fBounds.getWidth() * 0.0000005, fBounds.getLocation().getY() - fBounds.getHeight() * 0.0000005 );
            fBounds.setWidth( fBounds.getWidth() * 1.000001 );
            fBounds.setHeight( fBounds.getHeight() * 1.000001 );
            // The new model takes over the reference and descriptor of the model read, and gets
            // the same metadata, since it replaces that model as the result.
            BoundsIndexedModel allData = new BoundsIndexedModel( mapFile.getModelReference(), mapFile.getModelDescriptor() );
            allData.setModelMetadataFunction( ModelMetadataFunctions.create( "application/octet-stream", ModelDataCategory.VECTOR ) );
            Enumeration eMapFile = mapFile.elements();
            while ( eMapFile.hasMoreElements() ) {
                // Elements are copied in enumeration order, so the same shape objects end up in
                // the indexed model.
                allData.addElement( eMapFile.nextElement(), 2 );
            }
            return allData;
        }
    }

    // Implementation.

    private TLcdVectorModel readModel( String aSource, String aDisplayName, InputStream aInputStream ) throws IOException {
        // Prepare.
        shapeClasses = new Vector();
        // Fresh collections for this decode; the caches are keyed by style values, so starting
        // them empty keeps styles built for one file from being reused for another.
        shapeTypeMask = 0;
        fontCache = new FontCache();
        textStyleCache = new Hashtable();
        pointStyleCache = new Hashtable();

        // Read.
        TLcdVectorModel model = new TLcdVectorModel( null, new DisplayNames() );
        // The model starts without a reference; it receives fModelReference after the blocks are
        // read, because the header block that builds the reference is read inside readBlocks.
        model.setModelMetadataFunction( ModelMetadataFunctions.create( "application/octet-stream", ModelDataCategory.VECTOR ) );

        //turn the columns of the dat file into the dataType needed
        //for TLcdFeaturedDataObject
        TLcdDataType dataType;
        // A data type fixed by an earlier named decode is reused. A new attribute table must match
        // it column by column, while a file without attributes is accepted as is and gets empty
        // feature data of that type.
        if ( this.dataType != null ) {
            if ( mapFile != null ) {
                validateFixedDataType( mapFile );
            }
            dataType = this.dataType;
        } else {
            // Without a fixed type, the new type is named after the model name or else the file's
            // base name, e.g. 'roads' for '/data/roads.map.gz'; only a named decoder keeps it for
            // the next decode.
            dataType = buildDataType( mapFile, modelName == null ? fileBaseName( aSource ) : modelName );
            if ( modelName != null ) {
                this.dataType = dataType;
            }
        }
        try {
            // Reads header, resource and object blocks in that order; objects go into the model
            // and are recorded in the type mask and class list as they are read.
            readBlocks( model, aInputStream, dataType );

            // Set the model reference.
            model.setModelReference( fModelReference );

            // Add a descriptor.
            int shapeTypeCount = 0;
            // Counts the set bits of the mask: each pass adds the low bit and shifts without sign,
            // so a mask of 0b1100 gives 2.
            for ( int i = shapeTypeMask; i != 0; i >>>= 1 ) {
                shapeTypeCount += ( i & 1 );
            }
            if ( DEBUG_ENABLED ) {
                System.out.println( "Shape types:" );
            }
            short[] shapeTypes = new short[shapeTypeCount];
            // Lists the positions of the set bits in ascending order: mask 0b1100 gives {2, 3}.
            // The unsigned shift also ends the loop when bit 31 is set.
            for ( int i = shapeTypeMask, j = 0, index = 0; i != 0; i >>>= 1, j++ ) {
                if ( ( i & 1 ) != 0 ) {
                    shapeTypes[index++] = ( short ) j;
                    if ( DEBUG_ENABLED ) {
                        System.out.println( "  " + j );
                    }
                }
            }

            if ( mapFile != null ) {
                mapFile.getFieldNames();
                mapFile.getFieldClasses();
            } else {
                String[] propertyNames = new String[0];
                Class[] propertyClasses = new Class[0];
            }

            // The descriptor combines source, display name, the shape type codes, the data type
            // and the distinct shape classes seen while reading.
            ModelDescriptor modelDescriptor = new ModelDescriptor( aSource, aDisplayName, shapeTypes, dataType );
            Class[] shapeClasses = new Class[this.shapeClasses.size()];
            this.shapeClasses.copyInto( shapeClasses );
            modelDescriptor.setShapeClasses( shapeClasses );
            model.setModelDescriptor( modelDescriptor );
        } finally {
            // Clean up.
            fModelReference = null;
            // Cleanup runs on success and on failure and drops the resource tables, caches and
            // attribute reader. Nulling pens also lets the next decode read its first header
            // block, since the early return in readHeaderBlock needs a non-null pen table.
            shapeClasses = null;
            pens = null;
            brushes = null;
            strings = null;
            symbols = null;
            fontCache = null;
            textStyleCache = null;
            pointStyleCache = null;
            mapFile = null;
        }
        // The reference was set on the model before the cleanup cleared the field, so the returned
        // model keeps it.
        return model;
    }

    /**
     * Checks whether this file can be read using the same data type as a previously read file.
     */
    private void validateFixedDataType( DatFileReader aMapFile ) {
        // Compares the column counts first, so the loop below can index the stored properties and
        // the file's fields by the same position.
        if ( dataType.getDeclaredProperties().size() != aMapFile.getFields().length ) {
            throw new IllegalArgumentException( "Can't decode file -- the fixed data model has a different number of properties then this file" );
        }
        for ( int i = 0; i < aMapFile.getFields().length; i++ ) {
            TLcdDataProperty dataPoperty = ( TLcdDataProperty ) dataType.getDeclaredProperties().get( i );

            // The file's raw column name is sanitized before the exact comparison with the stored
            // property name.
            String propertyName = com.luciad.internal.naming.IdentifierUtil.sanitizeIdentifier( aMapFile.getFields()[i].name );
            if ( !dataPoperty.getName().equals( propertyName ) ) {
                throw new IllegalArgumentException( "Can't decode file -- the fixed data model differs from the structure of this file. Expected " + dataPoperty.getName() + ", but got " + propertyName );
            }

            TLcdDataType expectedType = mapPropertyType( aMapFile.getFields()[i] );
            // Compared by reference; mapPropertyType returns shared type constants, so equal
            // column kinds give the same instance, and codes 5 and 7 both give STRING_TYPE and
            // therefore match each other.
            if ( dataPoperty.getType() != expectedType ) {
                throw new IllegalArgumentException( "Can't decode file -- the fixed data model differs from the structure of this file. Expected " + dataPoperty.getType() + ", but got " + expectedType );
            }
        }
    }

    /**
     * Builds a data type from the columns of the given dat file.
     *
     * @param aMapFile The dat file that describes the columns.
     * @param aName  The name of the resulting data type.
     *
     * @return The created data type.
     *         If the given dat file has no columns or is null, an empty data type is returned.
     */
    private TLcdDataType buildDataType( DatFileReader aMapFile, String aName ) {
        // A missing attribute table, or one without a field array, still gives a named type with
        // no properties, so each returned shape can get a featured data object.
        if ( aMapFile == null || aMapFile.getFields() == null ) {
            return MapDataTypes.createDataType( new String[0], new TLcdDataType[0], aName );
        }

        // One property type per column, in column order, matching the row arrays that readObject
        // copies by index.
        TLcdDataType[] propertyTypes = new TLcdDataType[aMapFile.getFields().length];
        for ( int i = 0; i < aMapFile.getFields().length; i++ ) {
            propertyTypes[i] = mapPropertyType( aMapFile.getFields()[i] );
        }
        return MapDataTypes.createDataType( aMapFile.getFieldNames(), propertyTypes, aName );
    }

    /**
     * Maps the numeric column kind from the .tab field list to a data type. Codes 5 and 7 share
     * the string type. Codes outside 0 to 7 throw IllegalArgumentException; from readModel this
     * happens before readBlocks, so decode passes it on unwrapped.
     */
    private TLcdDataType mapPropertyType( DatField aField ) {
        switch ( aField.type ) {
        case 0:
            return MapDataTypes.BOOLEAN_TYPE;
        case 1:
            return TLcdCoreDataTypes.INTEGER_TYPE;
        case 2:
            return MapDataTypes.SHORT_TYPE;
        case 3:
            return MapDataTypes.DATE_TYPE;
        case 4:
            return TLcdCoreDataTypes.DOUBLE_TYPE;
        case 5:
            return MapDataTypes.STRING_TYPE;
        case 6:
            return MapDataTypes.TIME_TYPE;
        case 7:
            return MapDataTypes.STRING_TYPE;
        default:
            throw new IllegalArgumentException( "Type not found" );
        }
    }

    /**
     * Base name up to the first dot of the last path element: '/data/roads.map.gz' gives 'roads',
     * a name without a dot is returned whole, and '.hidden' gives an empty string.
     */
    private String fileBaseName( String aSource ) {
        String fileName = new File( aSource ).getName();
        int offset = fileName.indexOf( "." );
        if ( offset < 0 ) {
            return fileName;
        } else {
            return fileName.substring( 0, offset );
        }
    }

    /**
     * The BlockTable indexes the stream's blocks by type before any block is parsed; a stream
     * without blocks fails with an EOFException.
     */
    private void readBlocks( com.luciad.model.ILcdModel aModel, InputStream aInputStream, TLcdDataType aDataType ) throws IOException {
        BlockTable blockTable = new BlockTable( aInputStream );
        if ( blockTable.blockTypes.length == 0 ) {
            throw new EOFException( "EOF encountered before reading any block." );
        }

        // The order matters: the header allocates the resource tables and sets the transform and
        // reference, resource blocks fill the tables, and object records then index those tables
        // and transform their coordinates.
        try {
            // First read the headers.
            readBlocksOfType( blockTable, aModel, HEADER_BLOCK_TYPE, aDataType );

            // Next read the resources.
            readBlocksOfType( blockTable, aModel, RESOURCE_BLOCK_TYPE, aDataType );

            // Now read the definition blocks.
            readBlocksOfType( blockTable, aModel, OBJECT_BLOCK_TYPE, aDataType );
        } catch ( IOException e ) {
            // IOExceptions, including a strict block overrun or an unknown type code, pass through
            // unchanged.
            throw e;
        } catch ( Exception e ) {
            if ( DEBUG_ENABLED ) {
                e.printStackTrace();
            }
            // Other exceptions, such as an out-of-range resource index or a shape of an unexpected
            // class, are logged and rethrown as an IOException that keeps the original as its
            // cause.
            sLogger.error( "Can't decode MAP file (" + e.getMessage() + ")" );
            throw ( IOException ) new IOException( "Can't decode MAP file (" + e.getMessage() + ")" ).initCause( e );
        }
    }

    private void readBlocksOfType( BlockTable aBlockTable, com.luciad.model.ILcdModel aModel, byte aBlockType, TLcdDataType aDataType ) throws IOException {
        // Reads blocks of one type until the block stream signals its end with an EOFException;
        // that exception is the normal exit from the endless loop, and the stream is closed in its
        // handler.
        BlockInputStream blockStream = aBlockTable.openBlocksOfType( aBlockType );
        try {
            while ( true ) {
                readBlock( blockStream, aBlockTable, aModel, aDataType );
            }
        } catch ( EOFException e ) {
            // Expected.
            blockStream.close();
        }
    }

    /**
     * Dispatches one block on its leading type byte and then skips to the block boundary. start is
     * taken before the type byte, so the 512-byte budget includes it; a reader that consumes more
     * makes the strict check throw an IOException.
     */
    private void readBlock( BlockInputStream aBlockStream, BlockTable aBlockTable, com.luciad.model.ILcdModel aModel, TLcdDataType aDataType ) throws IOException {
        long start = aBlockStream.getFilePointer();
        byte type = aBlockStream.readByte();
        if ( DEBUG_ENABLED ) {
            System.out.print( "0x" + Long.toHexString( start ) + ": Block type " + type + ": " );
        }
        switch ( type ) {
        case HEADER_BLOCK_TYPE:
            readHeaderBlock( aBlockStream );
            break;
        case INDEX_BLOCK_TYPE:
            readIndexBlock( aBlockStream );
            break;
        case OBJECT_BLOCK_TYPE:
            readObjectDefinitionBlock( aBlockStream, aBlockTable, aModel, aDataType );
            break;
        case COORDINATE_BLOCK_TYPE:
            readCoordinateDefinitionBlock( aBlockStream );
            break;
        case DELETED_BLOCK_TYPE:
            readDeletedBlock( aBlockStream );
            break;
        case RESOURCE_BLOCK_TYPE:
            readResourceBlock( aBlockStream );
            break;
        default:
            // A type byte outside 0 to 5 stops the whole read.
            throw new IOException( "Unknown block type " + type );
        }
        skipRemainingBlockBytes( aBlockStream, start, BLOCK_SIZE, true );
    }

    /**
     * Reads the file header: checks the magic number, loads the version, the axis and origin
     * codes, the resource counts, the raw-to-model transform and the projection parameters, builds
     * the model reference, and allocates the resource tables with their defaults.
     */
    private void readHeaderBlock( BlockInputStream aBlockStream ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "Header block" );
        }

        // If we already found a previous header, we're done.
        if ( version >= HEADER_VERSION_LIMIT && pens != null ) {
            // Skips a later header block in the same decode once a qualifying header has set up
            // the tables; a header below the version limit is read again and sets up fresh tables.
            return;
        }

        // Together with the type byte already read, this puts the header fields at byte 256 of the
        // block.
        aBlockStream.skipBytes( 0xff );

        // Read header.
        int magic = aBlockStream.readInt();
        // Any mismatch means the stream is not in this format, and decoding stops before any table
        // is set up.
        if ( magic != MAGIC_NUMBER ) {
            throw new IOException( "Wrong magic number " + magic + " (should be " + MAGIC_NUMBER + ")" );
        }

        // Read as unsigned, so the version ranges from 0 to 65535.
        version = aBlockStream.readUnsignedShort();
        if ( DEBUG_ENABLED ) {
            System.out.println( "Version = " + version );
        }

        aBlockStream.skipBytes( 2 );

        // Fields up to the block offsets are consumed without being kept; these reads and skips
        // keep the stream aligned with the fixed header layout.
        aBlockStream.readDouble();

        aBlockStream.skipBytes( 16 );
        aBlockStream.skipBytes( 16 );

        // Offsets of the index, deleted and resource areas; they are printed only when tracing,
        // since the BlockTable finds blocks by their type byte.
        int indexBlockOffset = aBlockStream.readInt();
        int deletedBlockOffset = aBlockStream.readInt();
        int resourceBlockOffset = aBlockStream.readInt();
        if ( DEBUG_ENABLED ) {
            System.out.println( "Index/object definition block offset = 0x" + Integer.toHexString( indexBlockOffset ) );
            System.out.println( "Deleted block offset                 = 0x" + Integer.toHexString( deletedBlockOffset ) );
            System.out.println( "Resource block offset                = 0x" + Integer.toHexString( resourceBlockOffset ) );
        }

        // Five ints consumed to reach the next fields.
        aBlockStream.readInt();
        aBlockStream.readInt();
        aBlockStream.readInt();
        aBlockStream.readInt();
        aBlockStream.readInt();

        aBlockStream.skipBytes( 14 );

        int unitNumber = aBlockStream.readUnsignedByte();

        // Single-byte codes; coordinateOrigin later selects geodetic shapes through isGeodetic,
        // and reflectAxis flips the X axis below.
        indexType = aBlockStream.readByte();
        coordinatePrecision = aBlockStream.readByte();
        coordinateOrigin = aBlockStream.readByte();
        reflectAxis = aBlockStream.readByte();
        if ( DEBUG_ENABLED ) {
            System.out.println( "Index type                = " + indexType );
            System.out.println( "Coordinate precision code = " + coordinatePrecision );
            System.out.println( "Coordinate origin code    = " + coordinateOrigin );
            System.out.println( "Reflect axis code         = " + reflectAxis );
        }

        aBlockStream.readByte();

        // Numbers of user-defined resources, read unsigned so each can reach 255; they size the
        // tables allocated at the end of this method.
        int penCount = aBlockStream.readUnsignedByte();
        int brushCount = aBlockStream.readUnsignedByte();
        int symbolCount = aBlockStream.readUnsignedByte();
        int stringCount = aBlockStream.readUnsignedByte();
        if ( DEBUG_ENABLED ) {
            System.out.println( "  Resources: " +
                                penCount + " pens, " +
                                brushCount + " brushes, " +
                                symbolCount + " symbols, " +
                                stringCount + " strings" );
        }

        aBlockStream.readUnsignedShort();

        aBlockStream.skipBytes( 3 );

        // Projection and ellipsoid codes that feed CoordSysInfo and the datum lookup below.
        int projection = aBlockStream.readUnsignedByte();
        int ellipse = aBlockStream.readUnsignedByte();
        aBlockStream.skipBytes( 1 );

        // With the reflect code, both scale and offset for X are negated, so readCoordinateInto's
        // (raw - offset) / scale gives a mirrored X: raw 100 with offset 0 and scale 10 yields -10
        // instead of 10.
        scaleX = aBlockStream.readDouble() * ( reflectAxis == REFLECT_FLAG ? -1 : 1 );
        scaleY = aBlockStream.readDouble();
        offsetX = aBlockStream.readDouble() * ( reflectAxis == REFLECT_FLAG ? -1 : 1 );
        offsetY = aBlockStream.readDouble();
        if ( DEBUG_ENABLED ) {
            System.out.println( "  Scale  = (" + scaleX + ", " + scaleY + ")" );
            System.out.println( "  Offset = (" + offsetX + ", " + offsetY + ")" );
        }

        // Six projection parameters, kept in file order for CoordSysInfo.
        double[] params = new double[6];
        {
            params[0] = aBlockStream.readDouble();
            params[1] = aBlockStream.readDouble();
            params[2] = aBlockStream.readDouble();
            params[3] = aBlockStream.readDouble();
            params[4] = aBlockStream.readDouble();
            params[5] = aBlockStream.readDouble();

            if ( DEBUG_ENABLED ) {
                System.out.println( "  Projection number = " + projection + ", unit number = " + unitNumber );
                System.out.println( "  Projection parameters: " + params[0] + ", " + params[1] + ", " + params[2] + ", " + params[3] + ", " + params[4] + ", " + params[5] );
            }
        }
        // Datum shift; together with the ellipsoid code it selects the datum number in
        // lookupDatum.
        double dx = aBlockStream.readDouble();
        double dy = aBlockStream.readDouble();
        double dz = aBlockStream.readDouble();
        aBlockStream.skipBytes( 40 );

        try {
            // The two failure paths differ. An unknown ellipsoid and shift combination falls back
            // to a fixed reference, while a datum that is found but rejected when the reference is
            // built becomes an IOException, which the outer handler does not catch.
            int datum = lookupDatum( ellipse, dx, dy, dz );
            if ( DEBUG_ENABLED ) {
                System.out.println( "  Ellipsoid = " + ellipse + ", shift = (" + dx + "," + dy + "," + dz + ")" );
                System.out.println( "  Derived datum number = " + datum );
            }
            try {
                CoordSysInfo cs = new CoordSysInfo( projection, datum, unitNumber, params );
                fModelReference = new MifModelReferenceFactory().buildModelReference( cs );
            } catch ( IllegalArgumentException e ) {
                throw new IOException( "Can't decode model reference (" + e.getMessage() + ")" );
            }
        } catch ( IllegalArgumentException e ) {
            // Unsupported datum: fall back to a fixed reference.
            try {
                // Fallback reference parsed from an EPSG code; if parsing fails, the stack trace
                // is printed and fModelReference keeps its earlier value.
                fModelReference = new com.luciad.reference.format.ReferenceFormatFacade().parse( "epsg:3857" );
            } catch ( ParseException exc ) {
                exc.printStackTrace();
            }
        }

        // Set user-defined resources.
        pens = new LineStyle[penCount + 1];
        // Each table gets one extra slot for its default: with 3 pens declared, the pen array has
        // length 4, slot 0 holds DEFAULT_PEN, and readResource fills slots 1 to 3.
        brushes = new FillStyle[brushCount + 1];
        strings = new String[stringCount + 1];
        symbols = new DefaultMifStyle[symbolCount + 1];
        // Counters restart at 0 so the default entries below take slot 0 and leave every counter
        // at 1.
        this.penCount = 0;
        this.brushCount = 0;
        this.stringCount = 0;
        this.symbolCount = 0;

        // Set default resources.
        pens[this.penCount++] = DEFAULT_PEN;
        brushes[this.brushCount++] = DEFAULT_BRUSH;
        strings[this.stringCount++] = DEFAULT_STRING;
        symbols[this.symbolCount++] = DEFAULT_SYMBOL;
    }

    /**
     * Index blocks hold nothing this decoder uses, because objects are found through the
     * BlockTable by type; the block is only traced and then skipped by readBlock.
     */
    private void readIndexBlock( BlockInputStream aBlockStream ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "Index block" );
        }

    }

    /**
     * Reads object records until the byte count in the block header is used up. The header holds a
     * next-block byte, the unsigned byte count and the base point for short coordinates, followed
     * by 8 skipped bytes; records then follow one after another.
     */
    private void readObjectDefinitionBlock( BlockInputStream aBlockStream, BlockTable aBlockTable, com.luciad.model.ILcdModel aModel, TLcdDataType aDataType ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "Object definition block" );
        }

        byte nextBlock = aBlockStream.readByte();
        int bytes = aBlockStream.readUnsignedShort();
        // The base applies to short records in this block; long records ignore it, because
        // readObject passes them null.
        FileReadingMode base = readShortBase( aBlockStream );
        if ( DEBUG_ENABLED ) {
            System.out.println( "  Next block = " + nextBlock + ", bytes = " + bytes + ", base = (" + base.x + "," + base.y + ")" );
        }

        aBlockStream.skipBytes( 8 );

        // The count is measured from after the 8 skipped bytes: with the pointer at p and a count
        // of 100, reading stops once p + 100 is reached. A record that runs past the 512-byte
        // block is caught later by the strict check in readBlock.
        long start = aBlockStream.getFilePointer();
        while ( aBlockStream.getFilePointer() < start + bytes ) {
            // Read next shape object.
            MifShape shape = readObject( aBlockStream, aBlockTable, base, aDataType );

            // Add the shape to the model if it was not deleted.
            if ( shape != null ) {
                // Live shapes only; the second argument is handed to the model unchanged.
                aModel.addElement( shape, 2 );

                // Recording type and class here keeps the descriptor in step with the shapes
                // actually added.
                markShapeType( shape.getType() );
                registerShapeClass( shape.getClass() );
            }
        }
    }

    /**
     * Only the header of a coordinate block is parsed here; coordinate data is read through
     * openStreamAt by the object readers, and readBlock skips the rest of this block.
     */
    private void readCoordinateDefinitionBlock( BlockInputStream aBlockStream ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "Coordinate definition block" );
        }

        aBlockStream.skipBytes( 1 );
        int bytes = aBlockStream.readUnsignedShort();
        int offset = aBlockStream.readInt();
        if ( DEBUG_ENABLED ) {
            System.out.println( "  Bytes = " + bytes + ", offset = 0x" + Integer.toHexString( offset ) );
        }
    }

    /**
     * Deleted blocks contribute nothing; readBlock skips their full 512 bytes.
     */
    private void readDeletedBlock( BlockInputStream aBlockStream ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "Deleted block" );
        }
    }

    private void readResourceBlock( BlockInputStream aBlockStream ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "Resource block" );
        }

        // start is taken after the type byte, so the unsigned byte count is measured from the
        // second byte of the block; resources are read one after another until it is used up.
        long start = aBlockStream.getFilePointer();
        aBlockStream.skipBytes( 1 );
        int bytes = aBlockStream.readUnsignedShort();
        aBlockStream.readInt();

        while ( aBlockStream.getFilePointer() < start + bytes ) {
            readResource( aBlockStream );
        }
    }

    /**
     * Parses one object record: a type byte, a row id, then fields that depend on the type. Each
     * type code goes to its reader, with the block's base for short variants and null for long
     * ones, and the class that type produces is added to the data type's class-set annotation.
     * Live shapes then get a featured data object, filled from the .dat row when rows exist.
     */
    private MifShape readObject( BlockInputStream aBlockStream, BlockTable aBlockTable, FileReadingMode aBase, TLcdDataType aDataType ) throws IOException {
        Object ann = null;

        // Read object header.
        byte type = aBlockStream.readByte();
        int rowId = aBlockStream.readInt();
        if ( DEBUG_ENABLED ) {
            System.out.print( "  Row ID = " + Integer.toHexString( rowId ) + ", type = " + type + ": " );
        }
        // Deleted records are still read in full by the type reader, which keeps the stream at the
        // start of the next record; the readers return null for them.
        boolean deleted = ( rowId & LARGE_OBJECT_FLAG ) != 0;

        // Read specific object definition
        MifShape shape;
        switch ( type ) {
        case POINT_SHORT_TYPE:
            shape = readPoint( aBlockStream, deleted, aBase );
            // The class set on the data type's annotation records which shape classes carry
            // features of this type; it is updated even for deleted records.
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifStyledPoint.class );
            break;
        case POINT_LONG_TYPE:
            shape = readPoint( aBlockStream, deleted, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifStyledPoint.class );
            break;
        case LINE_SHORT_TYPE:
            shape = readLine( aBlockStream, deleted, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case LINE_LONG_TYPE:
            shape = readLine( aBlockStream, deleted, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case POLYLINE_SHORT_TYPE:
            shape = readPolyline( aBlockStream, deleted, aBlockTable, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case POLYLINE_LONG_TYPE:
            shape = readPolyline( aBlockStream, deleted, aBlockTable, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case ARC_SHORT_TYPE:
            shape = readArc( aBlockStream, deleted, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case ARC_LONG_TYPE:
            shape = readArc( aBlockStream, deleted, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case REGION_SHORT_TYPE:
            shape = readRegion( aBlockStream, deleted, aBlockTable, false, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( PolygonShape.class );
            break;
        case REGION_LONG_TYPE:
            shape = readRegion( aBlockStream, deleted, aBlockTable, false, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( PolygonShape.class );
            break;
        case TEXT_SHORT_TYPE:
            shape = readText( aBlockStream, deleted, aBlockTable, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( TextShape.class );
            break;
        case TEXT_LONG_TYPE:
            shape = readText( aBlockStream, deleted, aBlockTable, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( TextShape.class );
            break;
        case RECTANGLE_SHORT_TYPE:
            shape = readRectangle( aBlockStream, deleted, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( PolygonShape.class );
            break;
        case RECTANGLE_LONG_TYPE:
            shape = readRectangle( aBlockStream, deleted, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( PolygonShape.class );
            break;
        case ROUND_RECTANGLE_SHORT_TYPE:
            shape = readRoundRectangle( aBlockStream, deleted, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( PolygonShape.class );
            break;
        case ROUND_RECTANGLE_LONG_TYPE:
            shape = readRoundRectangle( aBlockStream, deleted, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( PolygonShape.class );
            break;
        case ELLIPSE_SHORT_TYPE:
            shape = readEllipse( aBlockStream, deleted, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( PolygonShape.class );
            break;
        case ELLIPSE_LONG_TYPE:
            shape = readEllipse( aBlockStream, deleted, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( PolygonShape.class );
            break;
        case MULTIPOLYLINE_SHORT_TYPE:
            shape = readMultiPolyline( aBlockStream, deleted, aBlockTable, false, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case MULTIPOLYLINE_LONG_TYPE:
            shape = readMultiPolyline( aBlockStream, deleted, aBlockTable, false, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case TRUETYPE_POINT_SHORT_TYPE:
            shape = readTrueTypePoint( aBlockStream, deleted, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifStyledPoint.class );
            break;
        case TRUETYPE_POINT_LONG_TYPE:
            shape = readTrueTypePoint( aBlockStream, deleted, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifStyledPoint.class );
            break;
        case CUSTOM_POINT_SHORT_TYPE:
            shape = readCustomPoint( aBlockStream, deleted, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifStyledPoint.class );
            break;
        case CUSTOM_POINT_LONG_TYPE:
            shape = readCustomPoint( aBlockStream, deleted, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifStyledPoint.class );
            break;
        case LARGE_REGION_SHORT_TYPE:
            shape = readRegion( aBlockStream, deleted, aBlockTable, true, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( PolygonShape.class );
            break;
        case LARGE_REGION_LONG_TYPE:
            shape = readRegion( aBlockStream, deleted, aBlockTable, true, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( PolygonShape.class );
            break;
        case LARGE_MULTIPOLYLINE_SHORT_TYPE:
            shape = readMultiPolyline( aBlockStream, deleted, aBlockTable, true, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case LARGE_MULTIPOLYLINE_LONG_TYPE:
            shape = readMultiPolyline( aBlockStream, deleted, aBlockTable, true, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case LARGE_MULTIPOINT_SHORT_TYPE:
            shape = readMultiPoint( aBlockStream, deleted, aBlockTable, true, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case LARGE_MULTIPOINT_LONG_TYPE:
            shape = readMultiPoint( aBlockStream, deleted, aBlockTable, true, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( MifLayeredShape.class );
            break;
        case LARGE_COLLECTION_SHORT_TYPE:
            shape = readCollection( aBlockStream, deleted, aBlockTable, true, aBase );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( CollectionShape.class );
            break;
        case LARGE_COLLECTION_LONG_TYPE:
            shape = readCollection( aBlockStream, deleted, aBlockTable, true, null );
            aDataType.getAnnotation( ClassSetOptionAnnotation.class ).getClasses().add( CollectionShape.class );
            break;
        default:
            if ( DEBUG_ENABLED ) {
                System.out.println();
                dumpBytes( aBlockStream, 128 );
            }
            // An unknown type leaves the record length unknown, so the rest of the block cannot be
            // parsed and decoding stops.
            throw new IOException( "Unknown object type [" + type + "]" );
        }

        // Skip deleted objects.
        if ( deleted ) {
            return null;
        } else if ( mapFile != null ) {

            // Row ids count from 1 while the reader's rows count from 0: row id 1 reads row 0.
            Object[] rowData = mapFile.readRow( rowId - 1 );

            //Get the DataModel element
            TLcdFeaturedDataObject dataObject = new TLcdFeaturedDataObject( aDataType );
            // Values are stored by column position, matching the property order made by
            // buildDataType or checked by validateFixedDataType.
            for ( int i = 0; i < rowData.length; i++ ) {
                dataObject.setFeature( i, rowData[i] );
            }

            // Points take the data object and display level through their own setters. Any other
            // shape is cast to NamedFeatureDataObject; a shape of another class throws
            // ClassCastException, which readBlocks wraps in an IOException.
            if ( shape instanceof MifStyledPoint ) {
                ( ( MifStyledPoint ) shape ).setDataObject( dataObject );
                //Set the display level
                ( ( MifStyledPoint ) shape ).setDisplayLevel( displayLevel );
            } else {
                NamedFeatureDataObject gmd = ( NamedFeatureDataObject ) shape;
                gmd.setFeatureStore( dataObject );
                gmd.setDisplayIndex( displayLevel );
            }
        } else {
            // Without attribute rows, the shape still gets an empty data object of the same type,
            // and its display level is left as it was.
            TLcdFeaturedDataObject dataObject = new TLcdFeaturedDataObject( aDataType );
            if ( shape instanceof MifStyledPoint ) {
                ( ( MifStyledPoint ) shape ).setDataObject( dataObject );
            } else {

                NamedFeatureDataObject gmd = ( NamedFeatureDataObject ) shape;
                gmd.setFeatureStore( dataObject );
            }
        }

        // Return the shape.
        return shape;
    }

    /**
     * A point record holds one coordinate and a symbol index; the symbol table entry at that index
     * becomes the point's style.
     */
    private MifShape readPoint( BlockInputStream aBlockStream, boolean aDeleted, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + "Point" );
        }

        // Read object definition
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord = readCoordinate( aBlockStream, aBase );
        DefaultMifStyle symbol = readSymbolReference( aBlockStream );

        // Skip deleted points.
        if ( aDeleted ) {
            return null;
        }

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Coord = (" + coord.getX() + "," + coord.getY() + ")" );
        }

        // Create the shape.
        return new MifStyledPoint( coord, symbol );
    }

    /**
     * Reads a glyph point: glyph code, size, style word, color, 3 skipped bytes, rotation in
     * tenths of a degree, coordinate and a string index naming the font. The style comes from
     * getTextStyle, so points with identical glyph settings share one FontSymbol.
     */
    private MifShape readTrueTypePoint( BlockInputStream aBlockStream, boolean aDeleted, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + "TrueType Point" );
        }

        // Read object definition
        int code = aBlockStream.readUnsignedByte();
        int size = aBlockStream.readUnsignedByte();
        int style = aBlockStream.readUnsignedShort();
        Color foreColor = readColor( aBlockStream );
        aBlockStream.skipBytes( 3 );
        double angle = readRotation( aBlockStream );
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord = readCoordinate( aBlockStream, aBase );
        // The font name is looked up in the string table, so an index of 0 gives the null default.
        String fontName = readStringReference( aBlockStream );

        // Skip deleted points.
        if ( aDeleted ) {
            return null;
        }

        // Get a text style (colored glyph font point label).
        FontSymbol symbol = getTextStyle( code, foreColor, size, fontName, style, angle );

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Coord = (" + coord.getX() + "," + coord.getY() + ")" );
            System.out.println(
                "    Shape = " + code +
                    ", color = (" + foreColor.getRed() + "," + foreColor.getGreen() + "," + foreColor.getBlue() + ")"
            );
            System.out.println(
                "    Size = " + size +
                    ", font = [" + fontName + "]" +
                    ", style = " + style +
                    ", rotation = " + angle
            );
        }

        // Create the shape.
        return new MifStyledPoint( coord, symbol );
    }

    /**
     * Reads an image point: a style word, the coordinate, a symbol index and a string index naming
     * the image file. Color and size come from the referenced symbol and are combined with the
     * file name into a cached LabelSymbol.
     */
    private MifShape readCustomPoint( BlockInputStream aBlockStream, boolean aDeleted, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + "Custom Point" );
        }

        // Read object definition
        int style = aBlockStream.readUnsignedShort();
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord = readCoordinate( aBlockStream, aBase );
        // Only the color and size of this symbol are used, and only for a live point.
        MifStyle symbol = readSymbolReference( aBlockStream );
        String imageFileName = readStringReference( aBlockStream );

        // Skip deleted points.
        if ( aDeleted ) {
            return null;
        }

        // Get a point style for the image file.
        LabelSymbol symbol2 = getPointStyle(
            imageFileName,
            symbol.getColor(),
            symbol.getSize(),
            style
        );

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Coord = (" + coord.getX() + "," + coord.getY() + ")" );
            System.out.println(
                "    Filename = [" + imageFileName + "]" +
                    ", style = " + style
            );
        }

        // Create the shape.
        return new MifStyledPoint( coord, symbol2 );
    }

    /**
     * A line record holds two coordinates and a pen index; in a geodetic file the line becomes a
     * geodesic segment on the reference's ellipsoid, otherwise a straight Cartesian segment.
     */
    private MifShape readLine( BlockInputStream aBlockStream, boolean aDeleted, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + "Line" );
        }

        // Read object definition
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord1 = readCoordinate( aBlockStream, aBase );
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord2 = readCoordinate( aBlockStream, aBase );
        LineStyle pen = readPenReference( aBlockStream );

        // Skip deleted lines.
        if ( aDeleted ) {
            return null;
        }

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Point1 = (" + coord1.getX() + "," + coord1.getY() + "), point2 = (" + coord2.getX() + "," + coord2.getY() + ")" );
        }

        // Create the shape.
        TwoPointShape line = ( isGeodetic()
                               ? ( TwoPointShape ) new GeodesicSegment( coord1, coord2, getEllipsoid() )
                               : new LineSegment2D( coord1, coord2 ) );
        // The constructor's type code is what readObjectDefinitionBlock later reads back through
        // getType for the shape type mask.
        MifLayeredShape shape = new MifLayeredShape( ( short ) 1, pen );
        shape.setShapes( new ILcdShape[]{line} );
        return shape;
    }

    /**
     * Reads a polyline whose vertices lie elsewhere in the file: the record gives their file
     * offset and byte size, one coordinate that is read and discarded, bounds whose minimum corner
     * is the base for short vertices, and a pen index.
     */
    private MifShape readPolyline( BlockInputStream aBlockStream, boolean aDeleted, BlockTable aBlockTable, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + "Polyline" );
        }

        // Read object definition
        int offset = aBlockStream.readInt();
        int bytes = aBlockStream.readInt();
        readCoordinate( aBlockStream, aBase );
        FileReadingMode base = readBounds( aBlockStream );
        LineStyle pen = readPenReference( aBlockStream );

        // Skip deleted lines.
        if ( aDeleted ) {
            return null;
        }

        // Trace.
        int coordSize = ( aBase == null ) ? MAX_COORDINATE_SIZE_LONG : 4;
        // Vertex count from the byte size with its sign bit cleared: 80 bytes give 10 long
        // vertices of 8 bytes or 20 short ones of 4 bytes.
        int coordinates = ( bytes & Integer.MAX_VALUE ) / coordSize;
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Offset = 0x" + Integer.toHexString( offset ) + ", bytes = " + bytes + " (" + coordinates + " coordinates)" );
        }

        // Create the shape.
        BlockInputStream stream = aBlockTable.openStreamAt( offset );
        // Short vertices are relative to the record's bounds corner rather than the block base;
        // long vertices get no base.
        com.luciad.shape.shape2D.MutablePolygon2D path = readLinePath( stream, coordinates, ( aBase == null ) ? null : base );
        // The vertex stream is separate from the block stream, so closing it leaves the caller
        // positioned after the record.
        stream.close();
        MifLayeredShape shape = new MifLayeredShape( ( short ) 2, pen );
        shape.setShapes( new ILcdShape[]{path} );
        return shape;
    }

    private MifShape readArc( BlockInputStream aBlockStream, boolean aDeleted, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + "Arc" );
        }

        // Read object definition
        double startAngle = 180 - readRotation( aBlockStream );
        // Rotations are stored in tenths of a degree and converted to 180 minus the angle: a
        // stored 450, i.e. 45 degrees, gives 135.
        double stopAngle = 180 - readRotation( aBlockStream );
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord1 = readCoordinate( aBlockStream, aBase );
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord2 = readCoordinate( aBlockStream, aBase );
        // The ellipse is taken from the bounding box of the first two coordinates; the next two
        // are read to keep the stream aligned.
        readCoordinate( aBlockStream, aBase );
        readCoordinate( aBlockStream, aBase );
        LineStyle pen = readPenReference( aBlockStream );

        // Skip deleted arcs.
        if ( aDeleted ) {
            return null;
        }

        // Calculate parameters of the ellipse.
        double x = ( coord1.getX() + coord2.getX() ) / 2;
        // Center and semi-axes of the box: corners (10, 59) and (12, 61) give center (11, 60) and
        // radii 1 by 1.
        double y = ( coord1.getY() + coord2.getY() ) / 2;
        double rX = Math.abs( coord2.getX() - coord1.getX() ) / 2;
        double rY = Math.abs( coord2.getY() - coord1.getY() ) / 2;
        // In a geodetic file the degree radii become meters; the X radius is also scaled by the
        // cosine of the center latitude (0.017453292519943295 converts degrees to radians), so at
        // latitude 60 a 1-degree X radius becomes about 55598 m and the Y radius about 111197 m.
        if ( isGeodetic() ) {
            // Convert degrees to meters.
            rX *= 111196.67197381073 * Math.abs( Math.cos( y * 0.017453292519943295 ) );
            rY *= 111196.67197381073;
        }

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Point1 = (" + coord1.getX() + "," + coord1.getY() + "), point2 = (" + coord2.getX() + "," + coord2.getY() + ")" );
            System.out.println( "    Start angle = " + startAngle + ", end angle = " + stopAngle );
            System.out.println( "    Axes = " + rX + " x " + rY );
        }

        // Create the shape.
        double deltaAngle = stopAngle - startAngle;
        // The sweep is the difference of the converted angles and may be negative; geodetic files
        // get an arc of an ellipse on the ellipsoid, others a Cartesian arc.
        AbstractShape2D ellipse = ( isGeodetic()
                       ? ( AbstractShape2D ) new Ellipse( x, y, rX, rY, 0, startAngle, deltaAngle, getEllipsoid() )
                       : new CartesianArc( x, y, rX, rY, 0, startAngle, deltaAngle ) );
        MifLayeredShape poly = new MifLayeredShape( ( short ) 4, pen );
        poly.setShapes( new ILcdShape[]{ellipse} );
        return poly;
    }

    /**
     * Reads a polygon made of sections stored at an offset: the record gives offset, byte size,
     * section count, a discarded coordinate, bounds whose minimum corner is the short base, a pen
     * and a brush. The section headers are read in order from the offset, and each points to its
     * own run of vertices.
     */
    private MifShape readRegion( BlockInputStream aBlockStream, boolean aDeleted, BlockTable aBlockTable, boolean aLarge, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + getLargePrefix( aLarge ) + "Region" );
        }

        // Read object definition
        int offset = aBlockStream.readInt();
        int bytes = aBlockStream.readInt();
        int sections = aBlockStream.readUnsignedShort();
        readCoordinate( aBlockStream, aBase );
        FileReadingMode base = readBounds( aBlockStream );
        LineStyle pen = readPenReference( aBlockStream );
        FillStyle brush = readBrushReference( aBlockStream );

        // Skip deleted regions.
        if ( aDeleted ) {
            return null;
        }

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Offset = 0x" + Integer.toHexString( offset ) + ", bytes = " + bytes + ", sections = " + sections );
        }

        // Read subobjects.
        BlockInputStream stream = aBlockTable.openStreamAt( offset );
        // Extra distance added to each section's vertex offset, derived from the section count and
        // the record variant by getSectionOffsetSize.
        int sectionOffsetSize = getSectionOffsetSize( sections, aLarge, aBase );
        ILcdPolygon[] arc = new ILcdPolygon[sections];
        for ( int i = 0; i < sections; i++ ) {
            // Each call reads the next section header from the shared stream, so the sections come
            // out in file order.
            arc[i] = readSectionRegionPath( stream, aBlockTable, offset, sectionOffsetSize, aLarge, ( aBase == null ) ? null : base );
        }
        stream.close();

        // Create the shape.
        if ( arc.length > 1 ) {
            // Several sections are wrapped in one SummaryWriter built from the section rings; a
            // single section is used directly, and zero sections leave the shape with an empty
            // array.
            SummaryWriter js = new SummaryWriter( arc );
            PolygonShape shape = new PolygonShape( ( short ) 3, pen, brush );
            shape.setShapes( new ILcdShape[]{js} );
            return shape;
        } else {
            PolygonShape shape = new PolygonShape( ( short ) 3, pen, brush );
            shape.setShapes( arc );
            return shape;
        }
    }

    /**
     * Reads a text record: string offset and length, a spacing and justification word, rotation,
     * style word, foreground and background colors, a discarded coordinate, the text height, a
     * font string index and two corners of the text box, then one skipped byte. The character size
     * and position are then estimated from the box and the text's line layout.
     */
    private MifShape readText( BlockInputStream aBlockStream, boolean aDeleted, BlockTable aBlockTable, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + "Text" );
        }

        // Read object definition
        int offset = aBlockStream.readInt();
        int length = aBlockStream.readUnsignedShort();
        int spacingAndJustification = aBlockStream.readUnsignedShort();
        double angle = readRotation( aBlockStream );
        int style = aBlockStream.readUnsignedShort();
        Color foreColor = readColor( aBlockStream );
        // The background is opaque only when the style word has TEXT_BOUNDS_FLAG set; otherwise it
        // becomes fully transparent.
        Color backColor = readColorValue( aBlockStream, ( style & TEXT_BOUNDS_FLAG ) == 0 );
        readCoordinate( aBlockStream, aBase );
        // The height is a signed 32-bit value in long records and an unsigned 16-bit one in short
        // records; dividing by scaleY converts it to model units.
        double textHeight = ( aBase == null ? aBlockStream.readInt() : aBlockStream.readUnsignedShort() ) / scaleY;
        String fontName = readStringReference( aBlockStream );
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord1 = readCoordinate( aBlockStream, aBase );
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord2 = readCoordinate( aBlockStream, aBase );
        aBlockStream.skipBytes( 1 );

        // Skip deleted text.
        if ( aDeleted ) {
            return null;
        }

        // Read the text from segments.
        int justification = 0;
        // The text bytes come from a separate stream at the record's offset, so the block stream
        // stays positioned after the record.
        BlockInputStream stream = aBlockTable.openStreamAt( offset );
        byte[] bytes = new byte[length];
        stream.readFully( bytes );
        stream.close();

        // Do some arithmetic to get an almost acceptable text width.
        int lines = 0;
        int columns = 0;
        int widestLine = 0;
        // Runs one step past the end, so the last line is closed just like one ending in a
        // newline. For 'AB\nCDE' the loop finds 2 lines with a widest line of 3 characters; an
        // empty text counts as 1 line of width 0.
        for ( int i = 0; i <= length; i++ ) {
            if ( i < length && bytes[i] != '\n' ) {
                columns++;
            } else {
                if ( widestLine < columns ) {
                    widestLine = columns;
                }
                lines++;
                columns = 0;
            }
        }

        // Trace.
        double x1 = coord1.getX();
        double y1 = coord1.getY();
        double x2 = coord2.getX();
        double y2 = coord2.getY();
        // Decoded with the platform default charset; the charset set on this decoder goes to the
        // attribute reader.
        String text = new String( bytes );
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Point1 = (" + x1 + "," + y1 + "), point2 = (" + x2 + "," + y2 + ")" );
            System.out.println( "    Text = [" + text + "]" );
            System.out.println(
                "    Font = [" + fontName + "]" +
                    ", fg = (" + foreColor.getRed() + "," + foreColor.getGreen() + "," + foreColor.getBlue() + ")" +
                    ", bg =(" + backColor.getRed() + "," + backColor.getGreen() + "," + backColor.getBlue() + ")"
            );
            System.out.println(
                "    Justification = " + justification +
                    ", style = " + style +
                    ", rotation = " + angle +
                    ", height = " + textHeight
            );
        }

        // Look up the font.
        Font font = fontCache.getFont( fontName, style, 10 );

        // Do some more arithmetic to get almost the correct text position and rotation.
        double xGap = Math.abs( x2 - x1 );
        // Gaps are absolute values, so the order in which the file stores the two corners does not
        // matter.
        double yGap = Math.abs( y2 - y1 );
        // Degrees to radians; the absolute sine and cosine make the fit below independent of the
        // rotation quadrant.
        double rotation = angle * 0.017453292519943295;
        double cos = Math.abs( Math.cos( rotation ) );
        double sin = Math.abs( Math.sin( rotation ) );
        // kS is a character size fitted to the box: in character units the rotated text is 1.5
        // times the line count tall and widestLine wide, and the two fitted ratios are averaged.
        // For angle 0, a 30 by 6 box and 'AB\nCDE': 30 / 3 = 10 and 6 / (1.5 * 2) = 2, so kS = 6.
        // A zero denominator, as for empty text at angle 0, gives an infinite or NaN size.
        double kS = ( xGap / ( 1.5 * sin * lines + cos * widestLine ) + yGap / ( 1.5 * cos * lines + sin * widestLine ) ) / 2;

        // Create the shape.
        x1 = Math.min( x1, x2 );
        // The anchor starts at the box's lower-left corner and is moved right by 1.5 * kS * sin *
        // lines, the horizontal extent of the rotated line stack; at angle 0 it stays at the
        // corner.
        y1 = Math.min( y1, y2 );
        x1 += 1.5 * kS * sin * lines;
        // The first corner point is reused as the text location instead of a new point.
        coord1.move2D( x1, y1 );
        // Character width kS and line height 1.5 * kS use the same units as the fit above;
        // justification is 0 and the file's angle value is passed through.
        TextShape2D tg = new TextShape2D(
            text,
            coord1,
            1.0 * kS, 1.5 * kS,
            justification,
            2,
            angle
        );
        // Font and colors belong to the wrapping shape, not to the text geometry inside it.
        TextShape text2 = new TextShape( font, foreColor, backColor );
        text2.setShapes( new ILcdShape[]{tg} );
        return text2;
    }

    /**
     * A rectangle record holds two opposite corners, a pen and a brush; the bounds are built from
     * the corner with the smaller coordinates and positive sizes.
     */
    private MifShape readRectangle( BlockInputStream aBlockStream, boolean aDeleted, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + "Rectangle" );
        }

        // Read object definition
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord1 = readCoordinate( aBlockStream, aBase );
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord2 = readCoordinate( aBlockStream, aBase );
        LineStyle pen = readPenReference( aBlockStream );
        FillStyle brush = readBrushReference( aBlockStream );

        // Skip deleted rectangles.
        if ( aDeleted ) {
            return null;
        }

        // Calculate the rectangle dimensions.
        double width = coord2.getX() - coord1.getX();
        double height = coord2.getY() - coord1.getY();

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Point1 = (" + coord1.getX() + "," + coord1.getY() + "), point2 = (" + coord2.getX() + "," + coord2.getY() + ")" );
            System.out.println( "    Size = " + width + " x " + height );
        }

        // Avoid negative values.
        if ( width < 0 ) {
            // Corners stored right to left are normalised: from x 10 to x 4, width -6 moves the
            // corner to 4 and the width becomes 6; the height is handled the same way below.
            coord1.translate2D( width, 0 );
            width = -width;
        }
        if ( height < 0 ) {
            coord1.translate2D( 0, height );
            height = -height;
        }

        // Create the shape.
        com.luciad.shape.shape2D.ILcd2DEditableBounds bounds = ( isGeodetic()
                ? ( com.luciad.shape.shape2D.ILcd2DEditableBounds ) new GeoBox2D( coord1, width, height )
                : new TLcdXYBounds( coord1, width, height ) );
        // Geodetic files get a geographic box, others Cartesian bounds; both are wrapped in a
        // polygon shape with the record's pen and brush.
        PolygonShape region = new PolygonShape( ( short ) 6, pen, brush );
        region.setShapes( new ILcdShape[]{bounds} );
        return region;
    }

    /**
     * Reads a rectangle with corner radii, 32-bit in long records and 16-bit signed in short ones;
     * the radii are read to move the stream on, and the shape is built as a plain box.
     */
    private MifShape readRoundRectangle( BlockInputStream aBlockStream, boolean aDeleted, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + "RoundRectangle" );
        }

        // Read object definition
        int hRadius = ( aBase == null ) ? aBlockStream.readInt() : aBlockStream.readShort();
        int vRadius = ( aBase == null ) ? aBlockStream.readInt() : aBlockStream.readShort();
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord1 = readCoordinate( aBlockStream, aBase );
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord2 = readCoordinate( aBlockStream, aBase );
        LineStyle pen = readPenReference( aBlockStream );
        FillStyle brush = readBrushReference( aBlockStream );

        // Skip deleted rectangles.
        if ( aDeleted ) {
            return null;
        }

        // Calculate the rectangle dimensions.
        double width = coord2.getX() - coord1.getX();
        double height = coord2.getY() - coord1.getY();
        // A geodetic box that crosses the 180-degree meridian has a negative longitude span: from
        // 170 to -170 the width -340 becomes 20. The height, and the width in Cartesian files,
        // keep their sign, unlike in readRectangle.
        if ( isGeodetic() ) // Adjust negative values if rectangle is defined around 180 degrees longitude
                {
            if ( width < 0 ) {
                width += 360;
            }
        }

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Point1 = (" + coord1.getX() + "," + coord1.getY() + "), point2 = (" + coord2.getX() + "," + coord2.getY() + ")" +
                                ", radius = (" + hRadius + "," + vRadius + ")" );
            System.out.println( "    Size = " + width + " x " + height );
        }

        // Create the shape.
        com.luciad.shape.shape2D.ILcd2DEditableBounds bounds = ( isGeodetic()
                ? ( com.luciad.shape.shape2D.ILcd2DEditableBounds ) new GeoBox2D( coord1, width, height )
                : new TLcdXYBounds( coord1, width, height ) );
        PolygonShape region = new PolygonShape( ( short ) 7, pen, brush );
        region.setShapes( new ILcdShape[]{bounds} );
        return region;
    }

    /**
     * An ellipse record holds the two corners of its bounding box, a pen and a brush. Center and
     * radii are found as in readArc, with the same degree-to-meter conversion in geodetic files,
     * and the result is a full, filled ellipse.
     */
    private MifShape readEllipse( BlockInputStream aBlockStream, boolean aDeleted, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + "Ellipse" );
        }

        // Read object definition
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord1 = readCoordinate( aBlockStream, aBase );
        com.luciad.shape.shape2D.ILcd2DEditablePoint coord2 = readCoordinate( aBlockStream, aBase );
        LineStyle pen = readPenReference( aBlockStream );
        FillStyle brush = readBrushReference( aBlockStream );

        // Skip deleted ellipses.
        if ( aDeleted ) {
            return null;
        }

        // Calculate parameters of the ellipse.
        double x = ( coord1.getX() + coord2.getX() ) / 2;
        double y = ( coord1.getY() + coord2.getY() ) / 2;
        double rX = Math.abs( coord2.getX() - coord1.getX() ) / 2;
        double rY = Math.abs( coord2.getY() - coord1.getY() ) / 2;
        if ( isGeodetic() ) {
            // Convert degrees to meters.
            rX *= 111196.67197381073 * Math.abs( Math.cos( y * 0.017453292519943295 ) );
            rY *= 111196.67197381073;
        }

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Point1 = (" + coord1.getX() + "," + coord1.getY() + "), point2 = (" + coord2.getX() + "," + coord2.getY() + ")" );
            System.out.println( "    Axes = " + rX + " x " + rY );
        }

        // Create the shape.
        AbstractShape2D ellipse = ( isGeodetic()
                ? ( AbstractShape2D ) new Ellipse2D2( x, y, rX, rY, 0, getEllipsoid() )
                : new CartesianEllipse( x, y, rX, rY, 0 ) );
        PolygonShape poly = new PolygonShape( ( short ) 8, pen, brush );
        poly.setShapes( new ILcdShape[]{ellipse} );
        return poly;
    }

    /**
     * Reads a polyline made of several sections; the record layout matches readRegion without the
     * brush, and each section becomes its own path in the layered shape, geodesic or Cartesian as
     * the header's origin code selects.
     */
    private MifShape readMultiPolyline( BlockInputStream aBlockStream, boolean aDeleted, BlockTable aBlockTable, boolean aLarge, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + getLargePrefix( aLarge ) + "Multi-Polyline" );
        }

        // Read object definition
        int offset = aBlockStream.readInt();
        int bytes = aBlockStream.readInt();
        int sections = aBlockStream.readUnsignedShort();
        readCoordinate( aBlockStream, aBase );
        FileReadingMode reference = readBounds( aBlockStream );
        LineStyle pen = readPenReference( aBlockStream );

        // Skip deleted polylines.
        if ( aDeleted ) {
            return null;
        }

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Offset = 0x" + Integer.toHexString( offset ) + ", bytes = " + bytes + ", sections = " + sections );
        }

        // Read subobjects.
        BlockInputStream stream = aBlockTable.openStreamAt( offset );
        int sectionOffsetSize = getSectionOffsetSize( sections, aLarge, aBase );
        com.luciad.shape.ILcdCircle[] path = new com.luciad.shape.ILcdCircle[sections];
        for ( int i = 0; i < sections; i++ ) {
            // Each call reads the next section header in order and follows its offset to the
            // vertices.
            path[i] = readSectionLinePath( stream, aBlockTable, offset, sectionOffsetSize, aLarge, ( aBase == null ) ? null : reference );
        }
        stream.close();

        // Create the shape.
        MifLayeredShape poly = new MifLayeredShape( ( short ) 2, pen );
        poly.setShapes( path );
        return poly;
    }

    /**
     * Reads a point cloud: offset and count (32-bit in large records, 16-bit otherwise), 15
     * skipped bytes, a symbol index, a skipped byte and a discarded coordinate. Short records then
     * carry int bounds whose minimum corner is the vertex base, followed in both variants by a
     * bounds in the record's own size.
     */
    private MifShape readMultiPoint( BlockInputStream aBlockStream, boolean aDeleted, BlockTable aBlockTable, boolean aLarge, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + getLargePrefix( aLarge ) + "Multipoint" );
        }

        // Read object definition
        int offset = aBlockStream.readInt();
        int coordinates = aLarge ? aBlockStream.readInt() : aBlockStream.readUnsignedShort();
        aBlockStream.skipBytes( 15 );
        DefaultMifStyle markerSymbol = readSymbolReference( aBlockStream );
        aBlockStream.skipBytes( 1 );
        readCoordinate( aBlockStream, aBase );
        FileReadingMode bounds = ( aBase == null ) ? null : readBounds( aBlockStream );
        readBoundsValues( aBlockStream, aBase );

        // Skip deleted multipoints.
        if ( aDeleted ) {
            return null;
        }

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Offset = 0x" + Integer.toHexString( offset ) + ", coordinates = " + coordinates );
        }

        // Create the shape.
        BlockInputStream stream = aBlockTable.openStreamAt( offset );
        // Vertices are read straight from the offset without section headers, and the whole point
        // set shares the record's symbol.
        com.luciad.shape.shape2D.PointListShape2 ml = readPointSet( stream, coordinates, bounds );
        stream.close();
        MifStyledShape text = new MifStyledShape( markerSymbol );
        text.setShapes( new ILcdShape[]{ml} );
        return text;
    }

    /**
     * Reads a collection of up to three parts stored one after another from a common offset: a
     * filled region, a polyline and a point set. The record gives the point count, the byte sizes
     * and section counts of region and polyline, a symbol, two pens, a brush and, in short
     * records, a base point.
     */
    private MifShape readCollection( BlockInputStream aBlockStream, boolean aDeleted, BlockTable aBlockTable, boolean aLarge, FileReadingMode aBase ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( getSizePrefix( aBase ) + getLargePrefix( aLarge ) + "Collection" );
        }

        // Read object definition
        int offset = aBlockStream.readInt();
        int multipointCoordinates = aBlockStream.readInt();
        int regionBytes = aBlockStream.readInt();
        int polylineBytes = aBlockStream.readInt();
        int regionSections = aBlockStream.readUnsignedShort();
        int polylineSections = aBlockStream.readUnsignedShort();
        aBlockStream.skipBytes( 15 );
        DefaultMifStyle multipointSymbol = readSymbolReference( aBlockStream );
        aBlockStream.skipBytes( 1 );
        LineStyle pen1 = readPenReference( aBlockStream );
        LineStyle pen2 = readPenReference( aBlockStream );
        FillStyle brush = readBrushReference( aBlockStream );
        // Short collections carry their own base point; long ones pass null, which makes
        // readBoundsValues and the part readers use 32-bit values.
        FileReadingMode bounds = ( aBase == null ) ? null : readShortBase( aBlockStream );
        readBoundsValues( aBlockStream, bounds );

        // Skip deleted collections.
        if ( aDeleted ) {
            return null;
        }

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "    Offset = 0x" + Integer.toHexString( offset ) + ", bytes = " +
                                "(region:" + regionBytes + ", polyline:" + polylineBytes + ")" + ", sections = " +
                                "(multipoint:" + multipointCoordinates + ", region:" + regionSections + ", polyline:" + polylineSections + ")" );
        }

        // Read subobjects.
        int regionCount = ( regionSections == 0 ) ? 0 : 1;
        // A part is present when its count is nonzero, so the array holds zero to three shapes in
        // region, polyline, point-set order.
        int polylineCount = ( polylineSections == 0 ) ? 0 : 1;
        int pointsetCount = ( multipointCoordinates == 0 ) ? 0 : 1;
        int subobjectCount = regionCount + polylineCount + pointsetCount;
        int shapeIndex = 0;
        MifShape[] shape = new MifShape[subobjectCount];
        int regionHeaderSize = 0;
        // A part header is one coordinate plus one bounds: 24 bytes in long records (2 + 4 ints)
        // and 12 in short ones (2 + 4 shorts), plus the section offset size. A short collection
        // (always large here) with 2 region sections has a 4 + 12 = 16 byte region header.
        if ( regionSections > 0 ) {
            // First is a filled region.
            regionHeaderSize = getSectionOffsetSize( regionSections, aLarge, aBase ) + ( aBase == null ? 24 : 12 );
            shape[shapeIndex++] = readCollectionRegion( aBlockTable, offset, regionHeaderSize, aLarge, bounds, regionSections, pen1, brush );
        }
        // The polyline part starts after the region header and data: with a 16-byte header and 100
        // region bytes, it starts at 116.
        int polylineOffset = regionHeaderSize + regionBytes;
        int polylineHeaderSize = 0;
        if ( polylineSections > 0 ) {
            // Second is a polyline.
            polylineHeaderSize = getSectionOffsetSize( polylineSections, aLarge, aBase ) + ( aBase == null ? 24 : 12 );
            shape[shapeIndex++] = readCollectionPolyline( aBlockTable, offset, polylineOffset, polylineHeaderSize, aLarge, bounds, polylineSections, pen2 );
        }
        // The point set starts after both parts: continuing the example with a 1-section polyline,
        // whose header is 2 + 12 = 14 bytes, and 40 polyline bytes, it starts at 116 + 14 + 40 =
        // 170.
        int multipointOffset = polylineOffset + ( polylineHeaderSize + polylineBytes );
        if ( multipointCoordinates > 0 ) {
            // Third is a multipoint.
            int sectionOffsetSize = getSectionOffsetSize( multipointCoordinates, aLarge, aBase );
            // The point set's offset size is derived from its point count in place of a section
            // count.
            shape[shapeIndex++] = readCollectionPolylineObject( aBlockTable, offset, multipointOffset, sectionOffsetSize + ( aBase == null ? 24 : 12 ), aLarge, bounds, multipointCoordinates, multipointSymbol );
        }

        // Create the shape.
        CollectionShape collection = new CollectionShape();
        collection.setShapes( shape );
        return collection;
    }

    /**
     * Reads the region part at the start of the collection data: its coordinate and bounds are
     * consumed, then each section header is read in turn, with vertex offsets counted from the
     * collection start plus the region header size passed as aOffset.
     */
    private MifShape readCollectionRegion( BlockTable aBlockTable, int aBlocks, int aOffset, boolean aLarge, FileReadingMode aBase, int aSections, LineStyle aPen, FillStyle aBrush ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "    " + getSizePrefix( aBase ) + getLargePrefix( aLarge ) + "Collection region" );
        }

        // Read subobjects.
        BlockInputStream stream = aBlockTable.openStreamAt( aBlocks );
        readCoordinate( stream, aBase );
        readBoundsValues( stream, aBase );
        ILcdPolygon[] arc = new ILcdPolygon[aSections];
        for ( int i = 0; i < aSections; i++ ) {
            arc[i] = readSectionRegionPath( stream, aBlockTable, aBlocks, aOffset, aLarge, aBase );
        }
        stream.close();

        // Create the shape.
        PolygonShape shape = new PolygonShape( ( short ) 3, aPen, aBrush );
        shape.setShapes( arc );
        return shape;
    }

    /**
     * Reads the polyline part: skips to its start within the collection data, consumes its
     * coordinate and bounds, and reads each section with vertex offsets moved by the part's start
     * plus its header size.
     */
    private MifShape readCollectionPolyline( BlockTable aBlockTable, int aBlocks, int aOffset, int aSizeOffset, boolean aLarge, FileReadingMode aBase, int aSections, LineStyle aPen ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "    " + getSizePrefix( aBase ) + getLargePrefix( aLarge ) + "Collection polyline" );
        }

        // Read subobjects.
        BlockInputStream stream = aBlockTable.openStreamAt( aBlocks );
        stream.skipBytes( aOffset );
        readCoordinate( stream, aBase );
        readBoundsValues( stream, aBase );
        com.luciad.shape.ILcdCircle[] path = new com.luciad.shape.ILcdCircle[aSections];
        for ( int i = 0; i < aSections; i++ ) {
            path[i] = readSectionLinePath( stream, aBlockTable, aBlocks, aOffset + aSizeOffset, aLarge, aBase );
        }
        stream.close();

        // Create the shape.
        MifLayeredShape poly = new MifLayeredShape( ( short ) 2, aPen );
        poly.setShapes( path );
        return poly;
    }

    /**
     * Reads the point-set part: skips to its start, consumes its coordinate and bounds, then reads
     * one section header whose vertices become a point set styled with the collection's symbol.
     */
    private MifShape readCollectionPolylineObject( BlockTable aBlockTable, int aBlocks, int aOffset, int aSizeOffset, boolean aLarge, FileReadingMode aBase, int aCoordinates, MifStyle aSymbol ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "    " + getSizePrefix( aBase ) + getLargePrefix( aLarge ) + "Collection polyline" );
        }

        // Read subobjects.
        BlockInputStream stream = aBlockTable.openStreamAt( aBlocks );
        stream.skipBytes( aOffset );
        readCoordinate( stream, aBase );
        readBoundsValues( stream, aBase );
        BlockInputStream stream2 = aBlockTable.openStreamAt( aBlocks );
        com.luciad.shape.shape2D.PointListShape2 points = readSectionPointSet( stream, aBlockTable, aBlocks, aOffset + aSizeOffset, aLarge, aBase );
        stream2.close();

        // Create the shape.
        MifStyledShape text = new MifStyledShape( aSymbol );
        text.setShapes( new ILcdShape[]{points} );
        return text;
    }

    /**
     * Trace prefix; a null base marks long coordinates in all the readers.
     */
    private String getSizePrefix( FileReadingMode aBase ) {
        return ( aBase == null ) ? "Long " : "Short ";
    }

    private String getLargePrefix( boolean aLarge ) {
        return ( aLarge ) ? "Large " : "";
    }

    /**
     * Extra bytes added to section vertex offsets: short records add 4 per section and large ones
     * take away 2 per section. For 3 sections: short 12, short large 6, long 0, long large -6.
     */
    private int getSectionOffsetSize( int aSections, boolean aLarge, FileReadingMode aReference ) {
        int sectionOffsetSize = 0;
        if ( aReference != null ) {
            sectionOffsetSize += aSections * ( 4 );
        }
        if ( aLarge ) {
            sectionOffsetSize -= aSections * ( 2 );
        }
        return sectionOffsetSize;
    }

    /**
     * Point set over the decoded vertices, a geodetic point list or a Cartesian one depending on
     * the header's origin code.
     */
    private com.luciad.shape.shape2D.PointListShape2 readPointSet( BlockInputStream aBlockStream, int aCoordinates, FileReadingMode aBase ) throws IOException {
        com.luciad.shape.shape2D.MutablePointSequence2D coordinates = readCoordinates( aBlockStream, aCoordinates, aBase );
        return ( isGeodetic()
                 ? ( com.luciad.shape.shape2D.PointListShape2 ) new PointListShape( coordinates )
                 : new AbstractPointListShape2D( coordinates ) );
    }

    /**
     * Open path over the vertices: geodesic on the reference ellipsoid in geodetic files,
     * otherwise a Cartesian polyline.
     */
    private com.luciad.shape.shape2D.MutablePolygon2D readLinePath( BlockInputStream aBlockStream, int aCoordinates, FileReadingMode aBase )
        throws IOException {
        com.luciad.shape.shape2D.MutablePointSequence2D coordinates = readCoordinates( aBlockStream, aCoordinates, aBase );
        return ( isGeodetic()
                 ? ( com.luciad.shape.shape2D.MutablePolygon2D ) new GeodesicPolyline3( coordinates, getEllipsoid() )
                 : new Polyline2D2( coordinates ) );
    }

    /**
     * Like readPointSet, but the vertex count and location come from a section header at the
     * stream's current position.
     */
    private com.luciad.shape.shape2D.PointListShape2 readSectionPointSet( BlockInputStream aBlockStream, BlockTable aBlockTable, int aBlocks, int aOffset, boolean aLarge, FileReadingMode aBase ) throws IOException {
        com.luciad.shape.shape2D.MutablePointSequence2D coordinates = readSectionCoordinates( aBlockStream, aBlockTable, aBlocks, aOffset, aLarge, aBase );
        return ( isGeodetic()
                 ? ( com.luciad.shape.shape2D.PointListShape2 ) new PointListShape( coordinates )
                 : new AbstractPointListShape2D( coordinates ) );
    }

    /**
     * Like readLinePath, with the vertices located through a section header.
     */
    private com.luciad.shape.shape2D.MutablePolygon2D readSectionLinePath( BlockInputStream aBlockStream, BlockTable aBlockTable, int aBlocks, int aOffset, boolean aLarge, FileReadingMode aBase )
        throws IOException {
        com.luciad.shape.shape2D.MutablePointSequence2D coordinates = readSectionCoordinates( aBlockStream, aBlockTable, aBlocks, aOffset, aLarge, aBase );
        return ( isGeodetic()
                 ? ( com.luciad.shape.shape2D.MutablePolygon2D ) new GeodesicPolyline3( coordinates, getEllipsoid() )
                 : new Polyline2D2( coordinates ) );
    }

    /**
     * Closed ring for one region section: geodesic in geodetic files, otherwise a Cartesian
     * polygon.
     */
    private com.luciad.shape.shape2D.MutableOrientedPointSequence2D readSectionRegionPath( BlockInputStream aBlockStream, BlockTable aBlockTable, int aBlocks, int aOffset, boolean aLarge, FileReadingMode aBase )
        throws IOException {
        com.luciad.shape.shape2D.MutablePointSequence2D coordinates = readSectionCoordinates( aBlockStream, aBlockTable, aBlocks, aOffset, aLarge, aBase );
        return ( isGeodetic()
                 ? ( com.luciad.shape.shape2D.MutableOrientedPointSequence2D ) new GeodesicPolyline2( coordinates, getEllipsoid() )
                 : new Polygon2D2( coordinates ) );
    }

    /**
     * Reads one section header (vertex count, hole count, bounds and a vertex offset) from the
     * sequential stream, then reads the vertices through a second stream, so successive calls walk
     * through consecutive headers.
     */
    private com.luciad.shape.shape2D.MutablePointSequence2D readSectionCoordinates( BlockInputStream aBlockStream, BlockTable aBlockTable, int aBlocks, int aOffset, boolean aLarge, FileReadingMode aBase )
        throws IOException {
        int coordinates = aLarge ? aBlockStream.readInt() : aBlockStream.readUnsignedShort();
        int holes = aBlockStream.readUnsignedShort();
        readBoundsValues( aBlockStream, aBase );
        int offset = aBlockStream.readInt();
        if ( DEBUG_ENABLED ) {
            System.out.println( "    " + getSizePrefix( aBase ) + getLargePrefix( aLarge ) + "Poly Section: coords = " + coordinates + ", holes = " + holes + ", offset = 0x" + Integer.toHexString( offset ) );
        }
        if ( aBase != null ) {
            // In short records the stored offset is halved before the extra offset is added: a
            // stored 40 with aOffset 12 skips 32 bytes from aBlocks.
            offset /= 2;
        }
        return readSectionCoordinatesAt( aBlockTable, aBlocks, offset + aOffset, coordinates, aBase );
    }

    /**
     * Opens a fresh stream at the part's start and skips aOffset bytes, so reading vertices does
     * not move the caller's header stream.
     */
    private com.luciad.shape.shape2D.MutablePointSequence2D readSectionCoordinatesAt( BlockTable aBlockTable,
                                                                                      int aBlocks,
                                                                                      int aOffset,
                                                                                      int aCoordinates,
                                                                                      FileReadingMode aBase ) throws IOException {
        BlockInputStream stream = aBlockTable.openStreamAt( aBlocks );
        stream.skipBytes( aOffset );
        com.luciad.shape.shape2D.MutablePointSequence2D coordinates = readCoordinates( stream, aCoordinates, aBase );
        stream.close();
        return coordinates;
    }

    /**
     * Checks the count, then reads that many vertices into packed floats or into a list of point
     * objects, as useFloatCoordinates selects. Capacity follows the data read rather than the
     * stated count, so a corrupt count fails while reading instead of with one huge allocation.
     */
    private com.luciad.shape.shape2D.MutablePointSequence2D readCoordinates( BlockInputStream aBlockStream, int aCoordinates, FileReadingMode aBase ) throws IOException {
        // The upper limit keeps 2 * count inside int range for the float array.
        if ( aCoordinates < 0 || aCoordinates > Integer.MAX_VALUE / 2 ) {
            throw new IOException( "Invalid coordinate count " + aCoordinates );
        }
        com.luciad.shape.shape2D.MutablePointSequence2D coordinates;
        if ( useFloatCoordinates ) {
            // Grow the array while reading, so that its size follows the data actually present.
            float[] floats = new float[2 * Math.min( aCoordinates, COORDINATE_CHUNK_SIZE )];
            // One scratch point is reused for every vertex; only its coordinates are copied into
            // the array.
            com.luciad.shape.shape2D.ILcd2DEditablePoint temp = createPointCoordinate();
            for ( int i = 0; i < aCoordinates; i++ ) {
                // Doubles the array when the next pair does not fit, capped at 2 * count: for 3000
                // vertices it starts at 2048 floats, grows to 4096 at vertex 1024 and to 6000 at
                // vertex 2048.
                if ( 2 * i + 1 >= floats.length ) {
                    floats = Arrays.copyOf( floats, ( int ) Math.min( 2L * aCoordinates, 2L * floats.length ) );
                }
                readCoordinateInto( aBlockStream, aBase, temp );
                floats[2 * i + 0] = ( float ) temp.getX();
                floats[2 * i + 1] = ( float ) temp.getY();
            }
            // Geodetic files wrap the floats in a FloatPointList, others in a FloatPointArray; the
            // false flag is passed as given.
            coordinates = ( isGeodetic()
                            ? ( com.luciad.shape.shape2D.MutablePointSequence2D ) new FloatPointList( floats, false )
                            : new com.luciad.shape.shape2D.FloatPointArray( floats, false )
            );
        } else {
            // Double mode creates a new point object per vertex; the list starts with room for at
            // most 1024 points and grows as needed.
            ArrayList<com.luciad.shape.shape2D.ILcd2DEditablePoint> points = new ArrayList<com.luciad.shape.shape2D.ILcd2DEditablePoint>( Math.min( aCoordinates, COORDINATE_CHUNK_SIZE ) );
            for ( int i = 0; i < aCoordinates; i++ ) {
                points.add( readCoordinate( aBlockStream, aBase ) );
            }
            com.luciad.shape.shape2D.ILcd2DEditablePoint[] temp = points.toArray( new com.luciad.shape.shape2D.ILcd2DEditablePoint[points.size()] );
            coordinates = new com.luciad.shape.shape2D.VertexList( temp, false );
        }
        return coordinates;
    }

    /**
     * Geodetic files use GeodesicPoint and others MutablePoint2D, so the vertex type follows the
     * header's origin code.
     */
    private com.luciad.shape.shape2D.ILcd2DEditablePoint createPointCoordinate() {
        return ( isGeodetic()
                 ? ( com.luciad.shape.shape2D.ILcd2DEditablePoint ) new GeodesicPoint()
                 : new MutablePoint2D() );
    }

    private com.luciad.shape.shape2D.ILcd2DEditablePoint readCoordinate( BlockInputStream aBlockStream, FileReadingMode aBase ) throws IOException {
        return readCoordinateInto( aBlockStream, aBase, createPointCoordinate() );
    }

    /**
     * Converts one stored pair to model coordinates. Long pairs are two ints; short pairs are two
     * shorts added to the base. Both then go through (raw - offset) / scale: with scaleX 1000000
     * and offsetX 0, a long X of 45000000 gives 45.0, and a short X of -200 on base 45000000 gives
     * 44.9998.
     */
    private com.luciad.shape.shape2D.ILcd2DEditablePoint readCoordinateInto( BlockInputStream aBlockStream, FileReadingMode aBase, com.luciad.shape.shape2D.ILcd2DEditablePoint aPoint ) throws IOException {
        double px, py;
        if ( aBase == null ) {
            px = aBlockStream.readInt();
            py = aBlockStream.readInt();
        } else {
            // Short coordinates are relative to the base.
            px = aBlockStream.readShort();
            py = aBlockStream.readShort();
            // The base is added in double arithmetic, so the sum cannot overflow int.
            px += aBase.x;
            py += aBase.y;
        }
        px = ( px - offsetX ) / scaleX;
        py = ( py - offsetY ) / scaleY;
        if ( DEBUG_ENABLED ) {
            System.out.println( "      -> (" + ( float ) px + "," + ( float ) py + ")" );
        }
        aPoint.move2D( px, py );
        return aPoint;
    }

    /**
     * Base point for short coordinates: two raw ints, kept without applying the transform.
     */
    private FileReadingMode readShortBase( BlockInputStream aBlockStream ) throws IOException {
        int x = aBlockStream.readInt();
        int y = aBlockStream.readInt();

        if ( DEBUG_ENABLED ) {
            System.out.println( "      Short base (" + x + "," + y + ")" );
        }
        return new FileReadingMode( x, y );
    }

    /**
     * Reads raw int bounds and keeps only the minimum corner, as the base for short coordinates;
     * the maximum corner is read only to move the stream on.
     */
    private FileReadingMode readBounds( BlockInputStream aBlockStream ) throws IOException {
        int minX = aBlockStream.readInt();
        int minY = aBlockStream.readInt();
        int maxX = aBlockStream.readInt();
        int maxY = aBlockStream.readInt();
        if ( DEBUG_ENABLED ) {
            System.out.println( "      Bounds (" + minX + "," + minY + "), (" + maxX + "," + maxY + ")" );
        }
        return new FileReadingMode( minX, minY );
    }

    /**
     * Consumes a bounds, four ints in long records and four shorts in short ones, to keep the
     * stream aligned; the values are printed when tracing, and the method returns null.
     */
    private com.luciad.shape.ILcdBounds readBoundsValues( BlockInputStream aBlockStream, FileReadingMode aBase ) throws IOException {
        int minX, minY, maxX, maxY;
        if ( aBase == null ) {
            minX = aBlockStream.readInt();
            minY = aBlockStream.readInt();
            maxX = aBlockStream.readInt();
            maxY = aBlockStream.readInt();
        } else {
            minX = aBlockStream.readShort();
            minY = aBlockStream.readShort();
            maxX = aBlockStream.readShort();
            maxY = aBlockStream.readShort();
        }
        if ( DEBUG_ENABLED ) {
            System.out.println( "      " + getSizePrefix( aBase ) + "bounds (" + minX + "," + minY + "), (" + maxX + "," + maxY + ")" );
        }
        return null;
    }

    /**
     * Looks up a one-byte pen index in the table: 0 gives the default pen, 1 the first pen
     * resource. An index past the table length throws ArrayIndexOutOfBoundsException, which
     * readBlocks wraps; one inside the table but beyond the resources read gives null.
     */
    private LineStyle readPenReference( BlockInputStream aBlockStream ) throws IOException {
        return pens[aBlockStream.readUnsignedByte()];
    }

    private FillStyle readBrushReference( BlockInputStream aBlockStream ) throws IOException {
        // Same lookup for brushes, with DEFAULT_BRUSH at index 0.
        return brushes[aBlockStream.readUnsignedByte()];
    }

    private String readStringReference( BlockInputStream aBlockStream ) throws IOException {
        // Same lookup for strings; index 0 gives null.
        return strings[aBlockStream.readUnsignedByte()];
    }

    private DefaultMifStyle readSymbolReference( BlockInputStream aBlockStream ) throws IOException {
        // Same lookup for symbols, with DEFAULT_SYMBOL at index 0.
        return symbols[aBlockStream.readUnsignedByte()];
    }

    /**
     * Reads one resource: an identifier byte, an int that is skipped, then the type-specific body,
     * which is stored at the next free slot. More resources of a kind than the header declared run
     * past the table with ArrayIndexOutOfBoundsException.
     */
    private void readResource( BlockInputStream aBlockStream ) throws IOException {
        byte id = aBlockStream.readByte();
        aBlockStream.readInt();
        if ( DEBUG_ENABLED ) {
            System.out.print( "  Resource identifier " + id + ": " );
        }

        // Deserialize resource.
        switch ( id ) {
        case PEN_RESOURCE_TYPE:
            pens[penCount++] = readPen( aBlockStream );
            break;
        case BRUSH_RESOURCE_TYPE:
            brushes[brushCount++] = readBrush( aBlockStream );
            break;
        case STRING_RESOURCE_TYPE:
            strings[stringCount++] = readString( aBlockStream );
            break;
        case SYMBOL_RESOURCE_TYPE:
            symbols[symbolCount++] = readSymbol( aBlockStream );
            break;
        default: {
            if ( DEBUG_ENABLED ) {
                System.out.println();
                dumpBytes( aBlockStream, 128 );
            }
            // An unknown identifier leaves the body length unknown, so reading stops.
            throw new IOException( "Unknown resource ID " + id );
        }
        }
    }

    /**
     * A pen is weight, style, a transparency byte and a color; a transparency byte of 1 gives a
     * fully transparent color, though the three color bytes are still consumed.
     */
    private LineStyle readPen( BlockInputStream aBlockStream ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "Pen" );
        }

        int weight = aBlockStream.readUnsignedByte();
        int style = aBlockStream.readUnsignedByte();
        byte transparent = aBlockStream.readByte();
        Color color = readColorValue( aBlockStream, transparent == 1 );
        if ( DEBUG_ENABLED ) {
            System.out.println(
                "    Weight = " + weight +
                    ", style = " + style +
                    ", transparency = " + transparent +
                    ", color = (" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")"
            );
        }
        return new LineStyle( weight, style, color );
    }

    /**
     * A brush is a style, a transparency byte, an opaque foreground color and a background color
     * that becomes transparent when the byte is 1.
     */
    private FillStyle readBrush( BlockInputStream aBlockStream ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "Brush" );
        }

        int style = aBlockStream.readUnsignedByte();
        byte transparent = aBlockStream.readByte();
        Color fgColor = readColor( aBlockStream );
        Color bgColor = readColorValue( aBlockStream, transparent == 1 );
        if ( DEBUG_ENABLED ) {
            System.out.println(
                "    Style = " + style +
                    ", transparency = " + transparent +
                    ", fg = (" + fgColor.getRed() + "," + fgColor.getGreen() + "," + fgColor.getBlue() + ")" +
                    ", bg = (" + bgColor.getRed() + "," + bgColor.getGreen() + "," + bgColor.getBlue() + ")"
            );
        }
        return new FillStyle( style, fgColor, bgColor );
    }

    /**
     * Strings are fixed 32-byte fields cut at the first zero byte: 'Arial' followed by zeros gives
     * 'Arial', and a field without a zero keeps all 32 bytes. The bytes are decoded with the
     * platform default charset.
     */
    private String readString( BlockInputStream aBlockStream ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "String" );
        }
        byte[] bytes = new byte[32];
        aBlockStream.readBytes( bytes );
        int length = 0;
        for ( ; length < bytes.length; length++ ) {
            if ( bytes[length] == 0 ) {
                break;
            }
        }
        if ( DEBUG_ENABLED ) {
            System.out.println(
                "    Value = [" +
                    new String( bytes, 0, length ) +
                    "]"
            );
        }
        return new String( bytes, 0, length );
    }

    /**
     * A symbol is a shape code and a size, both unsigned 16-bit, then a transparency byte and a
     * color.
     */
    private DefaultMifStyle readSymbol( BlockInputStream aBlockStream ) throws IOException {
        if ( DEBUG_ENABLED ) {
            System.out.println( "Symbol" );
        }

        int shape = aBlockStream.readUnsignedShort();
        int size = aBlockStream.readUnsignedShort();
        byte transparent = aBlockStream.readByte();
        Color color = readColorValue( aBlockStream, transparent == 1 );
        if ( DEBUG_ENABLED ) {
            System.out.println(
                "    Shape = " + shape +
                    ", size = " + size +
                    ", transparency = " + transparent +
                    ", color = (" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")"
            );
        }
        return new DefaultMifStyle( shape, color, size );
    }

    /**
     * Returns a shared FontSymbol for a glyph style, creating it and its font on first use. The
     * key joins the values in parameter order, so two points with the same glyph, color, size,
     * font, style and rotation get the same instance within one decode.
     */
    private FontSymbol getTextStyle( int aShape, Color aColor, int aSize, String aFont, int aStyle, double aRotation ) {
        String key = "" + aShape + aColor + aSize + aFont + aStyle + aRotation;
        FontSymbol textStyle = ( FontSymbol ) textStyleCache.get( key );
        if ( textStyle == null ) {
            Font font = fontCache.getFont( aFont, aStyle, aSize );
            textStyle = new FontSymbol( aShape, aColor, font, aRotation );
            textStyleCache.put( key, textStyle );
        }
        return textStyle;
    }

    /**
     * Returns a shared LabelSymbol keyed by file name, color, size and style, creating it on first
     * use within one decode.
     */
    private LabelSymbol getPointStyle( String aFileName, Color aColor, int aSize, int aStyle ) {
        String key = aFileName + aColor + aSize + aStyle;
        LabelSymbol pointStyle = ( LabelSymbol ) pointStyleCache.get( key );
        if ( pointStyle == null ) {
            pointStyle = new LabelSymbol( aFileName, aColor, aSize, aStyle );
            pointStyleCache.put( key, pointStyle );
        }
        return pointStyle;
    }

    /**
     * Reads a color that is opaque regardless of its bytes.
     */
    private Color readColor( BlockInputStream aBlockStream ) throws IOException {
        return readColorValue( aBlockStream, false );
    }

    /**
     * Consumes three bytes (red, green, blue) in both cases. A transparent request yields ARGB 0;
     * otherwise the bytes are packed as 0xRRGGBB, so 255, 128, 0 gives 0xFF8000.
     */
    private Color readColorValue( BlockInputStream aBlockStream, boolean aTransparent ) throws IOException {
        int r = aBlockStream.readUnsignedByte();
        int g = aBlockStream.readUnsignedByte();
        int b = aBlockStream.readUnsignedByte();
        return ( aTransparent
                 ? com.luciad.gui.Colors.fromArgb( 0 )
                 : com.luciad.gui.Colors.fromRgb( ( r << 16 ) | ( g << 8 ) | b )
        );
    }

    /**
     * Unsigned tenths of a degree: 900 gives 90.0, and the largest value, 65535, gives 6553.5.
     */
    private double readRotation( BlockInputStream aBlockStream ) throws IOException {
        return 0.1 * aBlockStream.readUnsignedShort();
    }

    /**
     * Geodetic when the origin code equals ORIGIN_FLAG shifted left once, which is 2; any other
     * code gives Cartesian shapes.
     */
    private boolean isGeodetic() {
        return coordinateOrigin == ORIGIN_FLAG << 1;
    }

    /**
     * Returns the ellipsoid of the geodetic model reference.
     */
    private com.luciad.geodesy.Ellipsoid getEllipsoid() {
        // Casts the current reference to a geographic one; it is called only from geodetic
        // branches, and another reference type throws ClassCastException.
        return ( ( com.luciad.reference.GeographicModelReference ) fModelReference ).getDatum().getEllipsoid();
    }

    // Shape type masks.

    private void markShapeType( short aShapeType ) {
        // Sets bit aShapeType; Java uses only the low 5 bits of the shift count, so type 3 sets
        // value 8 and a type of 33 would set bit 1.
        shapeTypeMask |= 1 << aShapeType;
    }

    private void registerShapeClass( Class aShapeClass ) {
        // The membership check keeps the first-seen order without duplicates.
        if ( !shapeClasses.contains( aShapeClass ) ) {
            shapeClasses.addElement( aShapeClass );
        }
    }

    // Datums.

    private static int lookupDatum( int aEllipsoid, double aDx, double aDy, double aDz ) {
        // Maps an ellipsoid code and an exact datum shift, compared with ==, to a datum number for
        // CoordSysInfo. Some shifts appear under more than one ellipsoid code, and a shift that
        // differs in any component, even by a fraction, does not match. Unmatched combinations
        // throw IllegalArgumentException, which readHeaderBlock answers with its fallback
        // reference.
        switch ( aEllipsoid ) {
        case 6:
            if ( aDx == -162 && aDy == -12 && aDz == 206 ) {
                return 1;
            }
            break;
        case 4:
            if ( aDx == -87 && aDy == -98 && aDz == -121 ) {
                return 28;
            } else if ( aDx == -86 && aDy == -98 && aDz == -119 ) {
                return 29;
            } else if ( aDx == -150 && aDy == -251 && aDz == -2 ) {
                return 3;
            } else if ( aDx == 81 && aDy == 120 && aDz == 129 ) {
                return 110;
            }
            break;
        case 9:
            if ( aDx == 375 && aDy == -111 && aDz == 431 ) {
                return 79;
            }
            break;
        case 28:
            if ( aDx == 0 && aDy == 0 && aDz == 0 ) {
                return 104;
            }
            break;
        case 10:
            if ( aDx == 593 && aDy == 26 && aDz == 478 ) {
                return 109;
            } else if ( aDx == 582 && aDy == 105 && aDz == 414 ) {
                return 1000;
            }
            break;
        case 1:
            if ( aDx == 0 && aDy == 8 && aDz == 10 ) {
                return 103;
            } else if ( aDx == 593 && aDy == 26 && aDz == 478 ) {
                return 109;
            } else if ( aDx == 582 && aDy == 105 && aDz == 414 ) {
                return 1000;
            }
            break;
        case 29:
            if ( aDx == 0 && aDy == 0 && aDz == 0 ) {
                return 0;
            }
            break;
        case 7:
            if ( aDx == -8 && aDy == 160 && aDz == 176 ) {
                return 62;
            } else if ( aDx == -5 && aDy == 135 && aDz == 172 ) {
                return 63;
            } else if ( aDx == -10 && aDy == 158 && aDz == 187 ) {
                return 66;
            }
            break;
        case 30:
            if ( aDx == -168 && aDy == -60 && aDz == 320 ) {
                return 1002;
            }
            break;
        case 0:
            if ( aDx == 0 && aDy == 0 && aDz == 0 ) {
                return 33;
            }
            break;
        case 3:
            if ( aDx == -43 && aDy == -163 && aDz == 45 ) {
                return 2;
            } else if ( aDx == 24 && aDy == -123 && aDz == -94 ) {
                return 1001;
            } else if ( aDx == 0 && aDy == 0 && aDz == 0 ) {
                return 1001;
            } else if ( aDx == -168 && aDy == -60 && aDz == 320 ) {
                return 1002;
            }
            break;
        }

        // Not found.
        throw new IllegalArgumentException( "Unsupported datum [ellipsoid = " + aEllipsoid + ", shift = (" + aDx + "," + aDy + "," + aDz + ")]" );
    }

    /**
     * Bytes left in a block: aBlockSize minus the bytes consumed since start. With start 0x400 and
     * the pointer at 0x425, 37 bytes were read and 475 remain. Reading too far throws IOException
     * when strict, otherwise EOFException, which readBlocksOfType takes as the normal end.
     */
    private int checkRemainingBytes( BlockInputStream aBlockStream, long start, int aBlockSize, boolean aStrict ) throws IOException {
        // Make sure to read exactly the number of bytes specified in the block header.
        int remainingBytes = aBlockSize + ( int ) ( start - aBlockStream.getFilePointer() );
        if ( remainingBytes < 0 ) {
            String msg = "Read " + ( -remainingBytes ) + " more bytes than specified in header.";
            throw ( aStrict ? new IOException( msg ) : new EOFException( msg ) );
        }
        return remainingBytes;
    }

    /**
     * Skips to the end of the block. When tracing, up to 10 of the remaining bytes are printed;
     * those reads consume bytes and lower the count, so the final skip still lands on the block
     * boundary.
     */
    private void skipRemainingBlockBytes( BlockInputStream aBlockStream, long start, int aBlockSize, boolean aStrict ) throws IOException {
        int remainingBytes = checkRemainingBytes( aBlockStream, start, aBlockSize, aStrict );

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "  Read " + ( aBlockStream.getFilePointer() - start ) + " bytes out of " + aBlockSize + "." );
            if ( remainingBytes > 0 ) {
                System.out.print( "  Skipping " + remainingBytes + " bytes (" );
                for ( int i = 0; i < 10; i++ ) {
                    if ( remainingBytes <= 0 ) {
                        break;
                    }
                    System.out.print( Integer.toHexString( aBlockStream.readUnsignedByte() ) );
                    if ( --remainingBytes > 0 ) {
                        System.out.print( "," );
                    }
                }
                if ( remainingBytes > 0 ) {
                    System.out.println( "...)" );
                } else {
                    System.out.println( ")." );
                }
            }
        }

        aBlockStream.skipBytes( remainingBytes );
    }

    /**
     * When tracing, this variant hex-dumps the whole remainder; the dump consumes it, which is why
     * the count is set to 0 before the skip.
     */
    private void skipRemainingBytesQuietly( BlockInputStream aBlockStream, long start, int aBlockSize, boolean aStrict ) throws IOException {
        int remainingBytes = checkRemainingBytes( aBlockStream, start, aBlockSize, aStrict );

        // Trace.
        if ( DEBUG_ENABLED ) {
            System.out.println( "  Read " + ( aBlockStream.getFilePointer() - start ) + " bytes out of " + aBlockSize + "." );
            if ( remainingBytes > 0 ) {
                System.out.println( "  Skipping " + remainingBytes + " bytes:" );
                dumpBytes( aBlockStream, remainingBytes );
                remainingBytes = 0;
            }
        }

        aBlockStream.skipBytes( remainingBytes );
    }

    /**
     * Prints aBytes bytes in rows of 16: a 4-digit hex offset, hex pairs and a column of printable
     * ASCII with '.' for other bytes; 128 bytes make 8 rows, and a short last row is padded with
     * spaces.
     */
    private void dumpBytes( BlockInputStream aBlockStream, int aBytes ) throws IOException {
        for ( int row = 0; row < ( aBytes + 15 ) / 16; row++ ) {
            // Adding 0x20000 before formatting and dropping the first digit zero-pads the offset:
            // row 1 gives '20010' and prints '0010'.
            System.out.print( "    " + Integer.toHexString( 0x00020000 + 0x0010 * row ).substring( 1, 5 ) + ": " );
            StringBuffer buf = new StringBuffer( 16 );
            for ( int col = 0; col < 16; col++ ) {
                if ( row * 16 + col < aBytes ) {
                    char ch = ( char ) ( aBlockStream.readUnsignedByte() & 0xff );
                    // Same padding with 0x100 for two hex digits: byte 0x0A prints '0a'.
                    System.out.print( Integer.toHexString( 0x0100 + ch ).substring( 1, 3 ) + " " );
                    buf = buf.append( ( ch >= 32 && ch < 127 ) ? ch : '.' );
                } else {
                    System.out.print( "   " );
                }
            }
            System.out.println( " " + buf );
        }
    }
}
