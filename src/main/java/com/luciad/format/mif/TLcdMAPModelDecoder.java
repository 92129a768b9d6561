/*
 * Decodes a binary MAP file made of fixed 512-byte blocks into an ILcdModel of MIF shapes, and can
 * attach per-object attributes read from companion TAB and DAT files. decode first tries to build
 * a DatReader from the TAB field definitions and the DAT records. buildVectorModel then resets the
 * per-decode state, and readMapBlocks processes header blocks, then resource blocks, then object
 * blocks, because objects index into the pen, brush, string and symbol tables and depend on the
 * scale, origin and coordinate type that the header sets. Object records hold coordinates either
 * inline or as offsets into coordinate data fetched through MapFile, and each decoded shape is
 * added together with its DAT features. All decoding state lives in instance fields that are
 * released in a finally block, so one instance must not decode two sources at the same time; a
 * model with non-degenerate bounds is copied into a bounds-indexed model.
 */
package com.luciad.format.mif;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdFeaturedDataObject;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.TLcdColor;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdText;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.shape.TLcdShapeAnnotation;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointListLonLatFloatArray;
import com.luciad.shape.shape2D.TLcd2DEditablePointListXYFloatArray;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdLonLatPolypoint;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape2D.TLcdXYPolypoint;
import com.luciad.shape.shape2D.TLcdXYText;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All MAP, TAB and DAT inputs opened in decode go through the configured stream factory, and the
 * instance fields below hold the state of exactly one decode at a time.
 */
public class TLcdMAPModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMAPModelDecoder.class.getName());

  /******************************************************************************************
   * MAP file structure types
   ******************************************************************************************/

  private static final byte BLOCK_HEADER     = 0;
  /**
   * Block type codes are stored in the first byte of each block; readBlock dispatches on them and
   * rejects any other value with an IOException.
   */
  private static final byte BLOCK_EMPTY_1    = 1;
  private static final byte BLOCK_OBJECTS    = 2;
  private static final byte BLOCK_VIEW       = 3;
  private static final byte BLOCK_EMPTY_2    = 4;
  private static final byte BLOCK_RESOURCES  = 5;

  /**
   * Every block occupies this many bytes. readBlock records where a block starts and, once its
   * handler returns, skips to exactly this distance past that start, throwing if the handler read
   * further.
   */
  private static final int BLOCK_SIZE         = 512;

  /**
   * Compared with the first int after the 255 skipped header bytes; any other value makes
   * readHeaderBlock throw an IOException.
   */
  private static final int MAGIC              = 42424242;
  /**
   * From this format version on, readHeaderBlock ignores any header block once the resource tables
   * exist, so resources already read are not reset by a later header.
   */
  private static final int VERSION_THRESHOLD  = 500;

  private static final int HEADER_FIELD_SIZE  = 6;
  private static final int HEADER_PADDING     = 8;

  private static final int UNIT_FLAG          = 0x00000001;
  private static final int SHORT_ORIGIN_FLAG  = 0x00000002;

  private static final int ELLIPSOID_FLAG     = 0x00000001;
  private static final int DATUM_FLAG         = 0x00000001;

  private static final int NO_ORIGIN          = 0;

  /**
   * Bit 30 of an object's id. When it is set, the object record is still parsed to keep the stream
   * aligned, but readObject returns null and nothing is added to the model.
   */
  private static final int DELETED_FLAG       = 0x40000000;

  /******************************************************************************************
   * MAP file object types
   ******************************************************************************************/

  private static final byte TYPE_POINT                = 1;
  /**
   * Object types come in pairs: the lower code is read with 16-bit coordinates relative to the
   * object block's origin, and the code one higher with absolute 32-bit coordinates, because
   * readObject passes null as the origin for the second.
   */
  private static final byte TYPE_POINT_ABS            = 2;
  private static final byte TYPE_LINE                 = 4;
  private static final byte TYPE_LINE_ABS             = 5;
  private static final byte TYPE_PLINE                = 7;
  private static final byte TYPE_PLINE_ABS            = 8;
  private static final byte TYPE_ARC                  = 10;
  private static final byte TYPE_ARC_ABS              = 11;
  private static final byte TYPE_REGION               = 13;
  private static final byte TYPE_REGION_ABS           = 14;
  private static final byte TYPE_TEXT                 = 16;
  private static final byte TYPE_TEXT_ABS             = 17;
  private static final byte TYPE_RECT                 = 19;
  private static final byte TYPE_RECT_ABS             = 20;
  private static final byte TYPE_ROUNDRECT            = 22;
  private static final byte TYPE_ROUNDRECT_ABS        = 23;
  private static final byte TYPE_ELLIPSE              = 25;
  private static final byte TYPE_ELLIPSE_ABS          = 26;
  private static final byte TYPE_PLINE_MULTI          = 37;
  private static final byte TYPE_PLINE_MULTI_ABS      = 38;
  private static final byte TYPE_FONT_POINT           = 40;
  private static final byte TYPE_FONT_POINT_ABS       = 41;
  private static final byte TYPE_BITMAP_POINT         = 43;
  private static final byte TYPE_BITMAP_POINT_ABS     = 44;
  private static final byte TYPE_POLYGON_LARGE        = 46;
  private static final byte TYPE_POLYGON_LARGE_ABS    = 47;
  private static final byte TYPE_PLINE_LARGE          = 49;
  private static final byte TYPE_PLINE_LARGE_ABS      = 50;
  private static final byte TYPE_MULTIPOINT           = 52;
  private static final byte TYPE_MULTIPOINT_ABS       = 53;
  private static final byte TYPE_COLLECTION           = 55;
  private static final byte TYPE_COLLECTION_ABS       = 56;

  /******************************************************************************************
   * MAP file resource types
   ******************************************************************************************/

  private static final byte RESOURCE_PEN              = 1;
  /**
   * Resource identifiers read by readResource; each one appends an entry to the matching table
   * created by readHeaderBlock.
   */
  private static final byte RESOURCE_BRUSH            = 2;
  private static final byte RESOURCE_STRING           = 3;
  private static final byte RESOURCE_SYMBOL           = 4;

  /******************************************************************************************
   * Default resources
   ******************************************************************************************/

  private static final TLcdLineStyle DEFAULT_PEN            = new TLcdLineStyle(1,2,Color.black);
  /**
   * The four defaults fill slot 0 of the pen, brush, string and symbol tables, so an object whose
   * resource index byte is 0 gets these.
   */
  private static final TLcdFillStyle DEFAULT_BRUSH          = new TLcdFillStyle(1,Color.white,Color.black);
  private static final String DEFAULT_STRING                = null;
  private static final TLcdMIFMapInfo3Symbol DEFAULT_SYMBOL = new TLcdMIFMapInfo3Symbol();

  private static final int PEN_RESOURCE_INDEX   = 2;
  private static final int BRUSH_RESOURCE_INDEX = 4;

  private static final int MAX_RESOURCE_COUNT   = 256;

  /**
   * Upper bound for the first array allocation in readPointList; larger counts are reached by
   * doubling while points are actually read.
   */
  private static final int INITIAL_POINT_CAPACITY = 1024;

  /******************************************************************************************
   * General
   ******************************************************************************************/

  private static final boolean DEBUG = false;

  /**
   * When true, readPointList stores coordinates in float arrays, rounded to float precision; when
   * false, each point is a separate point object.
   */
  private boolean                   useFloatPoint               = false;
  private ILcdInputStreamFactory    inputStreamFactory          = new TLcdInputStreamFactory();
  /**
   * Attribute reader for the current decode. It is null when the TAB or DAT could not be read, and
   * objects then get empty features; it is reset at the start of decode and cleared in
   * buildVectorModel's finally block.
   */
  private DatReader                 datDecoder;
  /**
   * Handed to each shape as its default display name index, but only when a DAT file is present;
   * the default is 0.
   */
  private int                       featureIndexForDisplayName;
  /**
   * Set by readHeaderBlock from the projection and datum parameters, or to EPSG:3857 when the
   * datum lookup fails; getEllipsoid casts it to a geodetic reference.
   */
  private ILcdModelReference        modelReference;
  /**
   * Distinct runtime classes of the added shapes, in first-seen order; they become the
   * descriptor's content classes.
   */
  private Vector                    contentClasses;
  /**
   * Bit set in which bit n means that MIF shape type n occurred; see addShapeType.
   */
  private int                       shapeTypeFlags;
  /**
   * Format version from the most recent header read. It is not reset between decodes, but
   * penStyles is, so the first header of each decode is always read.
   */
  private int                       fVersion;
  private byte                      unitNumber;
  private byte                      unitFlag;
  /**
   * Value 2 means geodetic coordinates (see isGeodetic), which selects LonLat shapes and geometry
   * based on the ellipsoid.
   */
  private byte                      coordinateType;
  /**
   * When 1, scaleX and originX are negated as they are read, which mirrors the X axis in
   * readPointInto.
   */
  private byte                      negativeFlag;
  /**
   * Scale and origin used by readPointInto to turn raw integer coordinates into model coordinates
   * as (raw - origin) / scale.
   */
  private double                    scaleX;
  private double                    scaleY;
  private double                    originX;
  private double                    originY;
  /**
   * Resource tables indexed by the unsigned byte stored in object records; slot 0 holds a default
   * and readResource appends the rest.
   */
  private TLcdLineStyle[]           penStyles;
  private TLcdFillStyle[]           brushStyles;
  private String[]                  strings;
  private TLcdMIFMapInfo3Symbol[]   symbols;
  /**
   * Per-decode caches, created in buildVectorModel and nulled in its finally block, so fonts and
   * symbols are shared only within one decode.
   */
  private FontCache                 fontFactory;
  private Hashtable                 trueTypeSymbolCache;
  private Hashtable                 bitmapSymbolCache;
  /**
   * Next free slot in each resource table; each counter starts at 1 after the header puts the
   * default in slot 0.
   */
  private int                       penCount;
  private int                       brushCount;
  private int                       stringCount;
  private int                       symbolCount;
  /**
   * Name given to the data type. When it is set, the first data type built is kept in mainDataType
   * and reused by later decodes.
   */
  private String                    dataModelName;
  /**
   * Cached data type reused across decodes when a data model name was given; any later DAT file
   * must match it exactly (see validateDataType).
   */
  private TLcdDataType              mainDataType;
  /**
   * Charset passed to DatReader; it stays null unless setCharacterSet accepted one.
   */
  private String                    fCharacterSet;

  /**
   * Creates a new instance of <code>TLcdMAPModelDecoder</code>.
   */
  public TLcdMAPModelDecoder() {
  }

  /**
   * Sets the name of the provided {@link TLcdDataType}. This property will be used
   * when a DAT file is present. A DAT file contains attributes for each object.
   * You have to provide a data type name as the file itself contains no such information.
   * @param aDataModelName the name for the data type.
   */
  public TLcdMAPModelDecoder(String aDataModelName) {
    this();
    // A non-null name also turns on caching of the data type in buildVectorModel, so each later
    // decode that finds a DAT file must have the same field structure.
    dataModelName = aDataModelName;
  }

  // Implementations for ILcdModelDecoder and ILcdInputStreamFactoryCapable

  public String getDefaultExtension() {
    return "map";
  }

  /**
   * Sets the character set used to decode strings which are represented by the DAT files.
   * @param aCharacterSet the character set as defined in the specification of {@link String#String(byte[] bytes, String charsetName)}.
   * @throws IllegalArgumentException when this character set is not supported.
   */
  public void setCharacterSet( String aCharacterSet ) {
    try {
      // Support is checked by decoding a small byte array with the named charset. String throws
      // UnsupportedEncodingException for an unknown name, which is rethrown as
      // IllegalArgumentException and leaves the previous setting unchanged.
      byte[] test_bytes = { (byte) 0x16, (byte) 0x7d, (byte) 0x81 };
      new String( test_bytes, aCharacterSet );
      fCharacterSet = aCharacterSet;
    }
    catch ( UnsupportedEncodingException e ) {
      throw new IllegalArgumentException( "Character set " + aCharacterSet + " not supported.", e );
    }
  }

  /**
   * Returns the charset used by this decoder for strings present in the DAT file.
   * @return the charset used by this decoder for strings present in the DAT file.
   */
  public String getCharacterSet() {
    return fCharacterSet;
  }

  /**
   * Set whether to use float arrays or double arrays
   * to store the points in the MIF shapes.
   * @param aUseFloatPoint <code>true</code> to use float arrays
   */
  public void setUseFloatPoint( boolean aUseFloatPoint ) {
    useFloatPoint = aUseFloatPoint;
  }

  /**
   * Returns whether the MIFShapes will use a float array
   * to store their points.
   * @return     <code>true</code> if using float arrays.
   */
  public boolean isUseFloatPoint() {
    return useFloatPoint;
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the index of the feature to use as display name.
   * @param aFeatureIndexForDisplayName The index to use as the displayname
   */
  public void setFeatureIndexForDisplayName( int aFeatureIndexForDisplayName ) {
    // Not range-checked here; the value is only passed on to shapes when a DAT file is present.
    featureIndexForDisplayName = aFeatureIndexForDisplayName;
  }

  /**
   * Returns the index of the feature to use as display name.
   * @return the index of the feature to use as display name.
   */
  public int getFeatureIndexForDisplayName() {
    return featureIndexForDisplayName;
  }

  @Override
  public String getDisplayName() {
    return "MAP";
  }

  @Override
  public boolean canDecodeSource( String aSourceName ) {
    // Suffix checks ignore case, so "ROADS.MAP" and "roads.map.gz" are accepted directly. A .tab
    // source is accepted only if isVectorTabFile can open it and finds no "raster" in its type
    // value.
    if ( TLcdStringUtil.endsWithIgnoreCase( aSourceName, ".map" ) ||
         TLcdStringUtil.endsWithIgnoreCase( aSourceName, ".map.gz" ) ||
         TLcdStringUtil.endsWithIgnoreCase( aSourceName, ".map.zip" ) )
      return true;
    if ( TLcdStringUtil.endsWithIgnoreCase( aSourceName, ".tab" ) )
      return isVectorTabFile( aSourceName );
    return false;
  }

  /**
   * Checks whether the type of the tab file is not "raster".
   * @param aSourceName The name of the tab file to read.
   * @return <code>true</code> if the type is not "raster".
   */
  private boolean isVectorTabFile( String aSourceName ) {
    // Any IOException, including one for a missing file, is logged at debug level and makes the
    // method return false.
    ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader( new InputStreamReader( fInputStreamFactory.createInputStream( aSourceName ) ) );
      String typeLine = readKeywordValue( "type", reader );
      // This is a substring test on the lowercased value, so "Raster" and "RASTER" both give
      // false. A TAB without a type line yields an empty value and counts as vector.
      return ( !typeLine.toLowerCase().contains( "raster" ) );
    }
    catch ( IOException e ) {
      sLogger.debug( e.getMessage() );
    }
    finally {
      if ( reader != null ) {
        try {
          reader.close();
        }
        catch ( IOException e ) {
          sLogger.debug( e.getMessage() );
        }
      }
    }
    return false;
  }

  /**
   * Reads a keyword-value pair from a tab file.
   * @param aKeyword The keyword to read.
   * @param aReader The reader to use.
   * @return The corresponding value, or an empty string if the keyword is not found.
   * @throws IOException
   */
  private String readKeywordValue( String aKeyword, BufferedReader aReader ) throws IOException {
    // Scans line by line from the reader's current position and returns at the first match, so
    // only the first occurrence of the keyword counts; reaching end of input gives an empty
    // string.
    String line;
    while ( true ) {
      line = aReader.readLine();
      if ( line == null ) {
        return "";
      }
      line = line.trim();
      // Joins continuation lines: "Fields 2," followed by "  Name Char (10) ;" becomes "Fields
      // 2,Name Char (10) ;", with each piece trimmed and no separator added. Input that ends while
      // a comma is still pending throws.
      while ( line.endsWith( "," ) ) {
        // in case the declaration is spread over multiple lines
        String additional_line = aReader.readLine();
        if ( additional_line == null ) {
          throw new IOException( "Unexpected end of file in TAB file" );
        }
        line += additional_line.trim();
      }
      // Case-insensitive prefix test: with keyword "type", the line "Type NATIVE Charset" matches
      // and returns "NATIVE Charset". Any line that merely starts with the same letters matches as
      // well.
      if ( line.length() >= aKeyword.length() && line.substring( 0, aKeyword.length() ).equalsIgnoreCase( aKeyword ) ) {
        return line.substring( aKeyword.length() ).trim();
      }
    }
  }

  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {

    // If a tab file is available, read it and use it to read the DAT file

    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger( this );

    // Cleared first so that a failure reading the TAB or DAT leaves no reader behind from an
    // earlier decode; objects then get empty features.
    datDecoder = null;

    // Everything in this try is optional. Any IOException, whether from a missing or a malformed
    // TAB or DAT, is logged as a warning and decoding of the MAP continues without attributes.
    try {

      // check whether tab file is raster type.
      if ( TLcdStringUtil.endsWithIgnoreCase( aSourceName, ".tab" ) && !isVectorTabFile( aSourceName ) ) {
        throw new IOException( "Cannot decode TAB files of type raster, try TLcdTabRasterModelDecoder." );
      }
      // Companion names are derived from the source name's three-character suffix, so "roads.map"
      // leads to "roads.tab" and "roads.dat".
      String tab_source_name = TLcdStringUtil.replaceSuffixPreserveCase( aSourceName, 3, "tab" );
      InputStream tab_input_stream = new BufferedInputStream( inputStreamFactory.createInputStream( tab_source_name ) );
      try {
        // The TAB supplies the field definitions that DatReader needs to interpret each DAT
        // record.
        TabFileReader tab = new TabFileReader( tab_input_stream );
        FieldDefinition[] dat_fields = tab.getFields();

        String dat_source_name = TLcdStringUtil.replaceSuffixPreserveCase( aSourceName, 3, "dat" );
        InputStream dat_input_stream = new BufferedInputStream( inputStreamFactory.createInputStream( dat_source_name ) );
        try {
          // datDecoder is assigned only after DatReader has been constructed. The finally blocks
          // close both streams whether or not construction succeeds, so DatReader must not read
          // them afterwards.
          datDecoder = new DatReader( dat_input_stream, dat_fields, fCharacterSet );
        }
        finally {
          dat_input_stream.close();
        }
      }
      finally {
        tab_input_stream.close();
      }
    }
    catch ( IOException ex ) {
      sLogger.warn( ex.getMessage() );
    }

    // Open and read the MAP file

    InputStream input;
    // A .tab source is decoded from the MAP file with the same base name; any other name is opened
    // as given.
    if ( TLcdStringUtil.endsWithIgnoreCase( aSourceName, ".tab" ) ) {
      String sourceName = TLcdStringUtil.replaceSuffixPreserveCase( aSourceName, 3, "map" );
      input = new BufferedInputStream( inputStreamFactory.createInputStream( sourceName ) );
    }
    else {
      input = new BufferedInputStream( inputStreamFactory.createInputStream( aSourceName ) );
    }
    // Derive the display name from the file name.
    String file_name = TLcdIOUtil.getFileName( aSourceName );
    // The display name drops only the last extension: "roads.v2.map" gives "roads.v2". A name that
    // starts with its only dot, such as ".map", is kept whole because index 0 is not greater than
    // 0.
    int index = file_name.lastIndexOf( '.' );
    String display_name = ( index > 0 ? file_name.substring( 0, index ) : file_name );

    try {
      // The input is closed in finally even if decoding throws; the performance logger only
      // receives a model when decoding succeeds.
      return performance_logger.finish( decodeWithBounds( aSourceName, display_name, input ) );
    }
    finally {
      input.close();
    }
  }

  /**
   * Builds the vector model, takes the union of the bounds of every element, and copies the
   * elements into a bounds-indexed model when that union has non-zero width and height. Otherwise,
   * including for an empty model, the vector model itself is returned. Every element must
   * implement ILcdBounded or the cast fails.
   */
  private ILcdModel decodeWithBounds( String aSourceName, String aDisplayName, InputStream aInputStream ) throws IOException {
    // First read the vector model
    ILcdModel vector_model = buildVectorModel( aSourceName, aDisplayName, aInputStream );

    // Compute the bounds of the model
    ILcd2DEditableBounds bounds = null;
    for ( Enumeration e = vector_model.elements(); e.hasMoreElements(); ) {
      ILcdBounded bounded = (ILcdBounded) e.nextElement();
      if ( bounds == null ) {
        // The first element's bounds are cloned so that the union never modifies a shape's own
        // bounds object.
        bounds = bounded.getBounds().cloneAs2DEditableBounds();
      }
      else {
        bounds.setTo2DUnion( bounded.getBounds() );
      }
    }
    // A union with zero width or height, such as a single point or only horizontal lines, keeps
    // the plain vector model.
    if ( bounds != null && bounds.getWidth() != 0.0 && bounds.getHeight() != 0.0 ) {
      // If some bounds were found, create an indexed model with the bounds and the features of the vector model.
      // The bounds are enlarged slightly so that all elements lie strictly inside them.
      bounds.move2D( bounds.getLocation().getX() - 0.5e-6 * bounds.getWidth(),
          bounds.getLocation().getY() - 0.5e-6 * bounds.getHeight() );
      // Worked example: bounds starting at x 0 with width 100 move to -0.00005 and become 100.0001
      // wide, so the margin is 0.00005 on each side.
      bounds.setWidth( 1.000001 * bounds.getWidth() );
      bounds.setHeight( 1.000001 * bounds.getHeight() );
      TLcd2DBoundsIndexedModel indexed_model = new TLcd2DBoundsIndexedModel( bounds );
      // Reference and descriptor are copied so that callers see the same reference and descriptor
      // as on the vector model.
      indexed_model.setModelReference( vector_model.getModelReference() );
      indexed_model.setModelDescriptor( vector_model.getModelDescriptor() );

      // Add the features of the vector model
      for ( Enumeration e = vector_model.elements(); e.hasMoreElements(); ) {
        indexed_model.addElement( e.nextElement(), ILcdModel.NO_EVENT );
      }
      return indexed_model;
    }
    else {
      return vector_model;
    }
  }

  /**
   * Build a vector model from the MAP file with the given name and display name.
   */
  private TLcdVectorModel buildVectorModel( String aSourceName, String aDisplayName, InputStream aInputStream ) throws IOException {
    // Per-decode state is reset here and released in the finally block below; the pen, brush,
    // string and symbol tables are created later by readHeaderBlock.
    contentClasses = new Vector();
    shapeTypeFlags = 0;
    fontFactory = new FontCache();
    trueTypeSymbolCache = new Hashtable();
    bitmapSymbolCache = new Hashtable();
    TLcdVectorModel vector_model = new TLcdVectorModel();
    // create the datatype
    TLcdDataType mainDataType;
    // With a cached data type, a DAT file that is present is validated against it, and any
    // mismatch throws IllegalArgumentException; without a DAT file the cached type is used
    // unchecked.
    if ( this.mainDataType != null ) {
      if ( datDecoder != null ) {
        validateDataType( datDecoder );
      }

      mainDataType = this.mainDataType;
    } else {
      // Without a configured name, the type is named after the source's base file name and is not
      // cached, so each decode builds a fresh type.
      mainDataType = createMainDataType( datDecoder, ( dataModelName == null ? getBaseFileName( aSourceName ) : dataModelName ) );
      if ( dataModelName != null ) {
        // cache this datatype.
        this.mainDataType = mainDataType;
      }
    }
    // read the map blocks
    try {
      // Fills the model and, as side effects, sets modelReference, shapeTypeFlags, contentClasses
      // and the shape classes in the data type's shape annotation.
      readMapBlocks( vector_model, aInputStream, mainDataType );

      // set the modelref.
      vector_model.setModelReference( modelReference );
      // determine the shape types
      int shape_type_count = 0;
      // Counts the set bits: for 0b101000 (types 3 and 5) the loop counts 2. The unsigned shift
      // lets the loop end even when bit 31 is set.
      for ( int shape_type_flags = this.shapeTypeFlags; shape_type_flags != 0;
            shape_type_flags >>>= 1 ) {
        if ( ( shape_type_flags & 1 ) != 0 ) shape_type_count++;
      }
      short[] shape_types = new short[shape_type_count];
      int shape_type_index = 0;
      short shape_type = 0;

      // The second pass writes the type numbers in ascending order; for the same 0b101000,
      // shape_types becomes {3, 5}.
      for ( int shape_type_flags = this.shapeTypeFlags; shape_type_flags != 0;
            shape_type_flags >>>= 1 ) {
        if ( ( shape_type_flags & 1 ) != 0 ) shape_types[shape_type_index++] = shape_type;
        shape_type++;
      }
      // Determine the feature names & classes
      String[] feature_names;
      Class[] feature_classes;
      if ( datDecoder != null ) {   // a DAT file was present
        feature_names = datDecoder.getFeatureNames();
        feature_classes = datDecoder.getFeatureClasses();
      }
      else {
        feature_names = new String[0];
        feature_classes = new Class[0];
      }

      // Create the model descriptor
      TLcdMIFModelDescriptor descriptor = new TLcdMIFModelDescriptor( aSourceName, aDisplayName, shape_types, mainDataType );
      // Set the content-classes found so far
      Class[] content_classes = new Class[contentClasses.size()];
      // Copies the collected classes, in first-seen order, into the array handed to the
      // descriptor.
      contentClasses.copyInto( content_classes );
      descriptor.setContentClasses( content_classes );
      // Assign the model descriptor
      vector_model.setModelDescriptor( descriptor );
    }
    finally {
      // Make data null
      modelReference = null;
      contentClasses = null;
      // Nulling penStyles matters to readHeaderBlock, which skips headers of version 500+ files
      // while penStyles is non-null; without it, a second decode would keep the previous file's
      // resources and skip its own header.
      penStyles = null;
      brushStyles = null;
      strings = null;
      symbols = null;
      fontFactory = null;
      trueTypeSymbolCache = null;
      bitmapSymbolCache = null;
      datDecoder = null;
    }
    return vector_model;
  }

  /**
   * Validates the dat decoder's field definitions against the fixed data type.
   * @param aDATFileDecoder the dat decoder to validate.
   * @throws IllegalArgumentException if they do not match.
   */
  private void validateDataType( DatReader aDATFileDecoder ) {
    // Checks the property count first, then for each index the escaped DAT field name, then the
    // data type by identity. The first mismatch throws IllegalArgumentException, which escapes
    // decode unwrapped because it happens before readMapBlocks.
    if ( mainDataType.getDeclaredProperties().size() != aDATFileDecoder.getFields().length ) {
      throw new IllegalArgumentException( "Can't decode file -- the fixed data model has a different " +
                                          "number of properties then this file" );
    }
    for ( int i = 0; i < aDATFileDecoder.getFields().length; i++ ) {
      TLcdDataProperty p = mainDataType.getDeclaredProperties().get( i );
      // Field names are escaped before the comparison, so the declared property names must be in
      // escaped form.
      String name = TLinDataObjectHelper.escape( aDATFileDecoder.getFields()[i].fName );
      if ( !p.getName().equals( name ) ) {
        throw new IllegalArgumentException( "Can't decode file -- the fixed data model " +
                                            "differs from the structure of this file. " +
                                            "Expected " + p.getName() + ", but got " + name
        );
      }
      TLcdDataType type = toDataType( aDATFileDecoder.getFields()[i] );
      // Types are compared with !=, so the property must use the very same TLcdDataType instance
      // that toDataType returns.
      if ( p.getType() != type ) {
        throw new IllegalArgumentException( "Can't decode file -- the fixed data model " +
                                            "differs from the structure of this file. " +
                                            "Expected " + p.getType() + ", but got " + type
        );
      }
    }
  }

  /**
   * Create a data type that matches this DAT file
   */
  private TLcdDataType createMainDataType( DatReader aDATFileDecoder, String aDataModelName ) {
    // Without DAT fields the data type has no properties, so every object gets a feature object
    // with nothing to set.
    if ( aDATFileDecoder == null || aDATFileDecoder.getFields() == null ) {
      return TLcdMIFDataTypes.createDataType( new String[0], new TLcdDataType[0], aDataModelName );
    }

    TLcdDataType[] dataTypes = new TLcdDataType[ aDATFileDecoder.getFields().length ];
    for ( int i = 0; i < aDATFileDecoder.getFields().length; i++ ) {
      dataTypes[i] = toDataType( aDATFileDecoder.getFields()[i] );
    }
    // Property names come from getFeatureNames and types from toDataType, matched by index, so
    // both must list the fields in the same order.
    return TLcdMIFDataTypes.createDataType( aDATFileDecoder.getFeatureNames(), dataTypes, aDataModelName );
  }

  private TLcdDataType toDataType( FieldDefinition aTLcdDATField ) {
    // Field type codes 5 and 7 both map to DateType. An unknown code throws
    // IllegalArgumentException, which is not caught and so aborts decode.
    switch ( aTLcdDATField.type ) {
      case 0:
        return TLcdMIFDataTypes.CharType;
      case 1:
        return TLcdCoreDataTypes.INTEGER_TYPE;
      case 2:
        return TLcdMIFDataTypes.SmallIntType;
      case 3:
        return TLcdMIFDataTypes.DecimalType;
      case 4:
        return TLcdCoreDataTypes.DOUBLE_TYPE;
      case 5:
        return TLcdMIFDataTypes.DateType;
      case 6:
        return TLcdMIFDataTypes.LogicalType;
      case 7:
        return TLcdMIFDataTypes.DateType;
      default:
        throw new IllegalArgumentException( "Type not found" );
    }
  }

  /**
   * Returns the base file name of a given file name.
   * <ul> <li>foo/bar/baz.ending -> baz</li>
   * <li>foo/bar/baz -> baz</li>
   * <li>foo/bar/.ending -> </li>
   * <li>foo/bar/ -> </li></ul>
   */
  private String getBaseFileName( String aFileName ) {
    // Unlike the display name in decode, this cuts at the first dot: "roads.v2.map" gives "roads".
    File file = new File( aFileName );
    String name = file.getName();
    int index = name.indexOf( "." );
    if ( index < 0 ) {
      return name;
    }
    else {
      return name.substring( 0, index );
    }
  }

  /******************************************************************************************
   * Low-level decoding of blocks and objects
   ******************************************************************************************/

  private void readMapBlocks( ILcdModel aModel, InputStream aInputStream, TLcdDataType aDataType ) throws IOException {
    // Read all blocks
    MapFile map_input = new MapFile( aInputStream );
    // An input with no blocks fails at once; otherwise readBlocksOfType pulls each kind of block
    // in turn.
    if ( map_input.blocks.length == 0 ) {
      throw new EOFException( "EOF encountered before reading any block." );
    }
    try {
      // Order matters: the header creates the resource tables and sets scale, origin and
      // coordinate type, resources fill the tables, and only then can objects resolve style
      // indices and convert coordinates.
      readBlocksOfType( map_input, aModel, BLOCK_HEADER, aDataType );
      readBlocksOfType( map_input, aModel, BLOCK_RESOURCES, aDataType );
      readBlocksOfType( map_input, aModel, BLOCK_OBJECTS, aDataType );
    }
    catch ( IOException ex ) {
      // IOExceptions pass through unchanged. Anything else, such as an index byte beyond a
      // resource table or a failed cast, is logged and rewrapped as an IOException with the
      // original exception as its cause.
      throw ex;
    }
    catch ( Exception ex ) {
      sLogger.error( "Can't decode MAP file (" + ex.getMessage() + ")" );
      // Unexpected problems (ArrayIndexOutOfBounds, NullPointer, etc.)
      throw (IOException) new IOException( "Can't decode MAP file (" + ex.getMessage() + ")" ).initCause( ex );
    }
  }

  private void readBlocksOfType( MapFile aMapInput, ILcdModel aModel, byte aType, TLcdDataType aDataType ) throws IOException {
    // Reads blocks until the stream signals its end with an EOFException. An EOF in the middle of
    // a block also ends the loop quietly, keeping whatever that block had already added.
    LittleEndianInputStream input = aMapInput.getBlockStream( aType );
    try {
      while ( true ) {
        readBlock( input, aMapInput, aModel, aDataType );
      }
    }
    catch ( EOFException e ) {
      // all blocks of this type have been read
    }
    input.close();
  }

  private void readBlock( LittleEndianInputStream aInput, MapFile aMapInput, ILcdModel aModel, TLcdDataType aDataType ) throws IOException {
    // Position of the block start, including its type byte, so that skipRemaining can advance to
    // exactly BLOCK_SIZE bytes past it.
    long block_position = aInput.getPosition();
    byte type = aInput.readByte();
    switch ( type ) {
      case BLOCK_HEADER:
        readHeaderBlock( aInput );
        break;
      case BLOCK_EMPTY_1:
        skipEmptyBlock( aInput );
        break;
      case BLOCK_OBJECTS:
        readObjectBlock( aInput, aMapInput, aModel, aDataType );
        break;
      case BLOCK_VIEW:
        skipViewBlock( aInput );
        break;
      case BLOCK_EMPTY_2:
        skipEmptyBlock2( aInput );
        break;
      case BLOCK_RESOURCES:
        readResourceBlock( aInput );
        break;
      default:
        // An unknown type byte stops decoding with an IOException instead of being skipped.
        throw new IOException( "Unknown block type " + type );
    }
    // The block is completely processed, can skip the remainder
    skipRemaining( aInput, block_position, TLcdMAPModelDecoder.BLOCK_SIZE, true );
  }

  /**
   * Read header block:
   * from version 500 on, the header is only read once, otherwise the existing resources would be reset.
   */
  private void readHeaderBlock( LittleEndianInputStream aInput ) throws IOException {
    // Header fields are read only when the version is below 500 or no tables exist yet. For a
    // later header in a 500+ file the method returns at once, and readBlock skips the whole block.
    if ( fVersion >= VERSION_THRESHOLD && penStyles != null ) {
      return;
    }

    // Together with the type byte already read, this puts the magic number at byte 256 of the
    // block.
    aInput.skipBytes( 255 );

    int magic = aInput.readInt();
    if ( magic != MAGIC ) {
      throw new IOException( "Wrong magic number " + magic + " (should be " + MAGIC + ")" );
    }

    // Everything after the version is read at fixed positions, and reads whose values are dropped
    // only advance the stream. The method consumes exactly 512 bytes including the type byte, so
    // skipRemaining then skips nothing.
    fVersion = aInput.readUnsignedShort();
    aInput.skipBytes( 2 );

    aInput.readDouble();
    aInput.skipBytes( 16 );
    aInput.skipBytes( 16 );
    aInput.readInt();
    aInput.readInt();
    aInput.readInt();
    aInput.readInt();
    aInput.readInt();
    aInput.readInt();
    aInput.readInt();
    aInput.readInt();
    aInput.readInt();

    aInput.skipBytes( 10 );
    // This first unit byte, at block byte 350, is the one passed to MIFCoordSys; the next byte is
    // stored in the unitNumber field.
    int unitNumber = aInput.readUnsignedByte();
    this.unitNumber = aInput.readByte();
    this.unitFlag = aInput.readByte();
    // Byte 353 holds the coordinate type tested by isGeodetic, and byte 354 the negative flag
    // applied to scaleX and originX below.
    this.coordinateType = aInput.readByte();
    this.negativeFlag = aInput.readByte();

    aInput.readByte();
    // Resource counts at bytes 356 to 359 size the tables created at the end; the symbol count
    // comes before the string count.
    int penResourceCount = aInput.readUnsignedByte();
    int brushResourceCount = aInput.readUnsignedByte();
    int symbolResourceCount = aInput.readUnsignedByte();
    int stringResourceCount = aInput.readUnsignedByte();
    aInput.readUnsignedShort();
    aInput.skipBytes( 3 );

    // Projection parameters
    int projectionType = aInput.readUnsignedByte();
    // Projection type and ellipsoid number sit at bytes 365 and 366; together with the six
    // parameters and three datum shifts below they define the model reference.
    int ellipsoidNumber = aInput.readUnsignedByte();
    aInput.skipBytes( 1 );
    // Example: a raw scaleX of 1000000 with negative flag 1 becomes -1000000, and originX is
    // negated too, so readPointInto yields x = (raw + storedOriginX) / -1000000.
    this.scaleX = aInput.readDouble() * ( this.negativeFlag == 1 ? -1 : 1 );
    this.scaleY = aInput.readDouble();
    this.originX = aInput.readDouble() * ( this.negativeFlag == 1 ? -1 : 1 );
    this.originY = aInput.readDouble();
    double[] projectionParameters = new double[6];
    projectionParameters[0] = aInput.readDouble();
    projectionParameters[1] = aInput.readDouble();
    projectionParameters[2] = aInput.readDouble();
    projectionParameters[3] = aInput.readDouble();
    projectionParameters[4] = aInput.readDouble();
    projectionParameters[5] = aInput.readDouble();

    double datumShiftX = aInput.readDouble();
    double datumShiftY = aInput.readDouble();
    double datumShiftZ = aInput.readDouble();
    aInput.skipBytes( 40 );

    // Create model reference.
    try {
      // Lookup datum number corresponding to the ellipsoid number and the datum shift parameters
      int datumNumber = lookupDatumNumber( ellipsoidNumber, datumShiftX, datumShiftY, datumShiftZ );

      // An unsupported combination of ellipsoid and shift throws IllegalArgumentException, which
      // the outer catch turns into the EPSG:3857 fallback. An IllegalArgumentException from
      // building the coordinate system instead becomes an IOException, which the outer catch does
      // not intercept, so unsupported projections fail the decode.
      try {
        // Create MIF coordinate system
        MIFCoordSys coordSys = new MIFCoordSys( projectionType, datumNumber, unitNumber, projectionParameters );

        // Create model reference
        TLcdMIFModelReferenceParser factory = new TLcdMIFModelReferenceParser();
        // The reference is kept in the field and later assigned to the model by buildVectorModel.
        modelReference = factory.createModelReference2( coordSys );
      }
      catch ( IllegalArgumentException ex ) {
        throw new IOException( "Can't decode model reference (" + ex.getMessage() + ")" );
      }
    }
    catch ( IllegalArgumentException e ) {
      // Unsupported datum: fall back to EPSG:3857
      try {
        // Fallback reference used when lookupDatumNumber rejects the datum; coordinates are still
        // converted with the file's own scale and origin.
        modelReference = new TLcdEPSGReferenceParser().parseModelReference( "epsg:3857" );
      }
      catch ( ParseException e1 ) {
        e1.printStackTrace();
      }
    }

    // Create resource tables
    penStyles = new TLcdLineStyle[penResourceCount + 1];
    // Each table has one slot more than its declared count: slot 0 holds the default and resources
    // fill slots 1 to count. With 3 pens the array has 4 slots, and a fourth pen resource or an
    // index byte of 4 raises ArrayIndexOutOfBoundsException, reported as IOException.
    brushStyles = new TLcdFillStyle[brushResourceCount + 1];
    strings = new String[stringResourceCount + 1];
    symbols = new TLcdMIFMapInfo3Symbol[symbolResourceCount + 1];

    penCount = 0;
    brushCount = 0;
    stringCount = 0;
    symbolCount = 0;
    // Placing the defaults advances each counter to 1, where readResource appends the first real
    // resource.
    penStyles[penCount++] = DEFAULT_PEN;
    brushStyles[brushCount++] = DEFAULT_BRUSH;
    strings[stringCount++] = DEFAULT_STRING;
    symbols[symbolCount++] = DEFAULT_SYMBOL;
  }

  /**
   * Skip the empty block
   */
  private void skipEmptyBlock( LittleEndianInputStream aInput ) throws IOException {
  }

  /**
   * Read Objects block:
   */
  private void readObjectBlock( LittleEndianInputStream aInput, MapFile aMapInput, ILcdModel aModel, TLcdDataType aDataType ) throws IOException {
    // After the type byte come one skipped byte, a 2-byte length, an 8-byte origin and 8 skipped
    // bytes; the length is measured from the end of this 19-byte prefix.
    aInput.readByte();
    int bytesToFollow = aInput.readUnsignedShort();
    // The origin is always read, but only the non-ABS object types use it; the ABS types receive
    // null from readObject.
    ShortOrigin shortOrigin = readIntOrigin( aInput );
    aInput.skipBytes( 8 );
    long position = aInput.getPosition();

    // Loops while the position is before the end given by the length; readBlock's later
    // skipRemaining throws if reading went beyond the 512-byte block.
    while ( aInput.getPosition() < position + bytesToFollow ) {
      ILcdMIFShape shape = readObject( aInput, aMapInput, shortOrigin, aDataType );
      if ( shape != null ) {
        aModel.addElement( shape, ILcdModel.NO_EVENT );
        // Store type flag & content class
        addShapeType( shape.getMIFType() );
        addShapeClass( shape.getClass() );
      }
    }
  }

  /**
   * Skip the view block
   */
  private void skipViewBlock( LittleEndianInputStream aInput ) throws IOException {
    // View blocks carry nothing used here; these 7 bytes are read only to advance, and readBlock
    // skips the rest.
    aInput.skipBytes( 1 );
    aInput.readUnsignedShort();
    aInput.readInt();
  }

  /**
   * Skip the empty block
   */
  private void skipEmptyBlock2( LittleEndianInputStream aInput ) throws IOException {
  }

  /**
   * Read resource block:
   */
  private void readResourceBlock( LittleEndianInputStream aInput ) throws IOException {
    // Unlike object blocks, the position is taken before the skipped byte, so the 2-byte length
    // counts from block byte 1.
    long position = aInput.getPosition();
    aInput.skipBytes( 1 );
    int bytesToFollow = aInput.readUnsignedShort();
    aInput.readInt();

    // Read resources
    while ( aInput.getPosition() < position + bytesToFollow ) {
      // Each call appends one pen, brush, string or symbol to its table; an unknown identifier
      // stops decoding.
      readResource( aInput );
    }
  }

  /**
   * Read a single object.
   */
  private ILcdMIFShape readObject( LittleEndianInputStream aInput, MapFile aMapInput, ShortOrigin aShortOrigin, TLcdDataType aDataType ) throws IOException {
    ILcdMIFShape shape = null;
    // Every object starts with a type byte and a 4-byte id whose bit 30 marks deletion; the
    // type-specific reader then consumes the rest of the record.
    byte type = aInput.readByte();
    int id = aInput.readInt();
    boolean deleted = ( ( id & DELETED_FLAG ) != 0 );
    // Each case also records the resulting MIF shape class in the data type's shape annotation,
    // even for deleted objects, because that update runs before the deletion check below.
    switch ( type ) {
      case TYPE_POINT:
        shape = readPointObject( aInput, deleted, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPoint.class );
        break;
      case TYPE_POINT_ABS:
        shape = readPointObject( aInput, deleted, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPoint.class );
        break;
      case TYPE_LINE:
        shape = readLineObject( aInput, deleted, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_LINE_ABS:
        shape = readLineObject( aInput, deleted, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_PLINE:
        shape = readPolylineObject( aInput, deleted, aMapInput, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_PLINE_ABS:
        shape = readPolylineObject( aInput, deleted, aMapInput, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_ARC:
        shape = readArcObject( aInput, deleted, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_ARC_ABS:
        shape = readArcObject( aInput, deleted, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_REGION:
        shape = readPolygonObject( aInput, deleted, aMapInput, false, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFRegion.class );
        break;
      case TYPE_REGION_ABS:
        shape = readPolygonObject( aInput, deleted, aMapInput, false, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFRegion.class );
        break;
      case TYPE_TEXT:
        shape = readTextObject( aInput, deleted, aMapInput, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFText.class );
        break;
      case TYPE_TEXT_ABS:
        shape = readTextObject( aInput, deleted, aMapInput, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFText.class );
        break;
      case TYPE_RECT:
        shape = readRectObject( aInput, deleted, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFRegion.class );
        break;
      case TYPE_RECT_ABS:
        shape = readRectObject( aInput, deleted, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFRegion.class );
        break;
      case TYPE_ROUNDRECT:
        shape = readRoundRectObject( aInput, deleted, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFRegion.class );
        break;
      case TYPE_ROUNDRECT_ABS:
        shape = readRoundRectObject( aInput, deleted, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFRegion.class );
        break;
      case TYPE_ELLIPSE:
        shape = readEllipseObject( aInput, deleted, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFRegion.class );
        break;
      case TYPE_ELLIPSE_ABS:
        shape = readEllipseObject( aInput, deleted, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFRegion.class );
        break;
      case TYPE_PLINE_MULTI:
        shape = readPolylineSectionsObject( aInput, deleted, aMapInput, false, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_PLINE_MULTI_ABS:
        shape = readPolylineSectionsObject( aInput, deleted, aMapInput, false, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_FONT_POINT:
        shape = readFontPointObject( aInput, deleted, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPoint.class );
        break;
      case TYPE_FONT_POINT_ABS:
        shape = readFontPointObject( aInput, deleted, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPoint.class );
        break;
      case TYPE_BITMAP_POINT:
        shape = readBitmapPointObject( aInput, deleted, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPoint.class );
        break;
      case TYPE_BITMAP_POINT_ABS:
        shape = readBitmapPointObject( aInput, deleted, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPoint.class );
        break;
      case TYPE_POLYGON_LARGE:
        shape = readPolygonObject( aInput, deleted, aMapInput, true, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFRegion.class );
        break;
      case TYPE_POLYGON_LARGE_ABS:
        shape = readPolygonObject( aInput, deleted, aMapInput, true, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFRegion.class );
        break;
      case TYPE_PLINE_LARGE:
        shape = readPolylineSectionsObject( aInput, deleted, aMapInput, true, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_PLINE_LARGE_ABS:
        shape = readPolylineSectionsObject( aInput, deleted, aMapInput, true, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_MULTIPOINT:
        // Multipoints and collections are always read with the large flag set, so their counts are
        // 4-byte ints.
        shape = readMultipointObject( aInput, deleted, aMapInput, true, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_MULTIPOINT_ABS:
        shape = readMultipointObject( aInput, deleted, aMapInput, true, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFPLine.class );
        break;
      case TYPE_COLLECTION:
        shape = readCollectionObject( aInput, deleted, aMapInput, true, aShortOrigin );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFCollection.class );
        break;
      case TYPE_COLLECTION_ABS:
        shape = readCollectionObject( aInput, deleted, aMapInput, true, null );
        aDataType.getAnnotation( TLcdShapeAnnotation.class ).getShapeClasses().add( TLcdMIFCollection.class );
        break;
      default:
        // An unknown type cannot be skipped because its record length is unknown, so decoding
        // stops.
        throw new IOException( "Unknown object type [" + type + "]" );
    }
    // Deleted records return null after being fully read, so the next object starts at the right
    // byte and readObjectBlock adds nothing.
    if ( deleted ) {
      return null;
    }

    // DAT records are looked up by id - 1, so ids are 1-based: object id 5 takes record 4. The
    // deletion bit is clear at this point, so it does not disturb the index.
    if (datDecoder != null) {
      // A DAT file is present: read the features of the current object
      Object[] features = datDecoder.getRecordValues( id-1 );

      // Set the features on the object
      TLcdFeaturedDataObject feature_array = new TLcdFeaturedDataObject(aDataType);
      // Features are set by position, matching the property order of the data type built from the
      // same DAT fields.
      for ( int i = 0; i < features.length; i++ ) {
        feature_array.setFeature( i, features[i] );
      }

      if(shape instanceof TLcdMIFPoint) {
        TLcdMIFPoint point = (TLcdMIFPoint) shape;
        point.setFeatures(feature_array);
        point.setDefaultDisplayNameIndex(featureIndexForDisplayName);
      } else {
        // Any shape that is not a TLcdMIFPoint is cast to TLcdFeaturedShapeList, so every other
        // reader must return such a list.
        TLcdFeaturedShapeList shape_list = (TLcdFeaturedShapeList) shape;
        shape_list.setFeatures(feature_array);
        shape_list.setDefaultDisplayNameIndex(featureIndexForDisplayName);
      }
    } else {
      // Set empty features if there is no DAT file present
      TLcdFeaturedDataObject feature_array = new TLcdFeaturedDataObject(aDataType);
      // Without a DAT file each shape still gets a feature object of the data type, with no values
      // set and no display name index.
      if(shape instanceof TLcdMIFPoint) {
        ( (TLcdMIFPoint) shape ).setFeatures(feature_array);
      } else {
        TLcdFeaturedShapeList shape_list = (TLcdFeaturedShapeList) shape;
        shape_list.setFeatures(feature_array);
      }
    }
    return shape;
  }

  private ILcdMIFShape readPointObject( LittleEndianInputStream aInput, boolean aDeleted, ShortOrigin aShortOrigin ) throws IOException {
    // Record layout: the point (8 bytes absolute, 4 relative), then one symbol index byte.
    ILcd2DEditablePoint point = readPoint( aInput, aShortOrigin );
    ILcdMIFSymbol symbol = readSymbol( aInput );

    if ( aDeleted ) {
      return null;
    }
    return new TLcdMIFPoint( point, symbol );
  }

  private ILcdMIFShape readFontPointObject( LittleEndianInputStream aInput, boolean aDeleted, ShortOrigin aShortOrigin ) throws IOException {
    // Font point record: glyph code, size, 2-byte style, RGB color, 3 skipped bytes, rotation in
    // tenths of degrees, the point, and a string index naming the font.
    int shape = aInput.readUnsignedByte();
    int size = aInput.readUnsignedByte();
    int style = aInput.readUnsignedShort();
    Color color = readColor( aInput );
    aInput.skipBytes( 3 );
    double rotation = readAngle( aInput );
    ILcd2DEditablePoint point = readPoint( aInput, aShortOrigin );
    String font = readFontName( aInput );

    if ( aDeleted ) {
      return null;
    }
    // Symbols are shared through trueTypeSymbolCache, so an identical glyph, color, size, font,
    // style and rotation yield the same object.
    ILcdMIFSymbol symbol = getTrueTypeSymbol( shape, color, size, font, style, rotation );
    return new TLcdMIFPoint( point, symbol );
  }

  private ILcdMIFShape readBitmapPointObject( LittleEndianInputStream aInput, boolean aDeleted, ShortOrigin aShortOrigin ) throws IOException {
    // The bitmap file name comes from the string table, and color and size come from the
    // referenced symbol resource; the resulting symbol is cached by those values plus the style.
    int style = aInput.readUnsignedShort();
    ILcd2DEditablePoint point = readPoint( aInput, aShortOrigin );
    TLcdMIFMapInfo3Symbol mapinfo3_symbol = readSymbol( aInput );
    String filename = readFontName( aInput );

    if ( aDeleted ) {
      return null;
    }

    ILcdMIFSymbol symbol = getBitmapSymbol( filename, mapinfo3_symbol.getColor(), mapinfo3_symbol.getSize(), style );
    return new TLcdMIFPoint( point, symbol );
  }

  private ILcdMIFShape readLineObject( LittleEndianInputStream aInput, boolean aDeleted, ShortOrigin aShortOrigin ) throws IOException {
    ILcd2DEditablePoint point1 = readPoint( aInput, aShortOrigin );
    ILcd2DEditablePoint point2 = readPoint( aInput, aShortOrigin );
    TLcdLineStyle pen = readPenStyle( aInput );

    if ( aDeleted ) {
      return null;
    }

    // A LonLat line uses the model reference's ellipsoid, so geodetic files need a geodetic
    // reference at this point.
    ILcdPolyline line = ( isGeodetic() ?
                          (ILcdPolyline) new TLcdLonLatLine( point1, point2, getEllipsoid() ) :
                          (ILcdPolyline) new TLcdXYLine( point1, point2 )
    );

    // MIF type 1 marks a single line, while polylines and multi-section lines use 2, so
    // addShapeType records the two kinds separately.
    TLcdMIFPLine mif_polyline = new TLcdMIFPLine( (short) 1, pen );

    mif_polyline.setShape( new ILcdShape[] { line } );
    return mif_polyline;
  }

  private ILcdMIFShape readPolylineObject( LittleEndianInputStream aInput, boolean aDeleted, MapFile aMapInput, ShortOrigin aShortOrigin ) throws IOException {
    // Record layout: offset into the coordinate data, byte length, a discarded point, the object's
    // own origin with two extra ints (16 bytes), and the pen index.
    int offset = aInput.readInt();
    int bytes_to_read = aInput.readInt();
    readPoint( aInput, aShortOrigin );
    ShortOrigin short_origin = readShortOriginSkip( aInput );
    TLcdLineStyle pen = readPenStyle( aInput );

    if ( aDeleted ) {
      return null;
    }
    // Number of points = bytes to read / point size (8 for long, 4 for short coordinates)
    int coordinate_count = ( bytes_to_read & 0x7fffffff ) / ( aShortOrigin == null ? 8 : 4 );
    // Read polyline data from given coordinate stream
    LittleEndianInputStream coordinate_input = aMapInput.getCoordinateStream( offset );
    // The top bit of the length is masked off before dividing: 40 bytes give 10 points at 4 bytes
    // each for compressed records, or 5 at 8 bytes each for absolute ones. Compressed points are
    // offset by the object's own origin, not the block's.
    ILcdPolyline polyline = readPolyline( coordinate_input, coordinate_count, ( aShortOrigin != null ? short_origin : null ) );
    coordinate_input.close();

    // Create a new MIFPolyline object
    TLcdMIFPLine mif_polyline = new TLcdMIFPLine( (short) 2, pen );
    // Set the 2D shape
    mif_polyline.setShape( new ILcdShape[] { polyline } );
    return mif_polyline;
  }

  private ILcdMIFShape readArcObject( LittleEndianInputStream aInput, boolean aDeleted, ShortOrigin aShortOrigin ) throws IOException {
    // Stored angles are tenths of degrees and are mirrored around 180: a stored 900 becomes 90.0
    // and gives a start angle of 90. The extent end - start can be negative.
    double start_angle = 180 - readAngle( aInput );
    double end_angle = 180 - readAngle( aInput );

    // Read data
    ILcd2DEditablePoint point1 = readPoint( aInput, aShortOrigin );
    ILcd2DEditablePoint point2 = readPoint( aInput, aShortOrigin );
    // The third and fourth points are read only to advance; the arc is built from the first two,
    // which span its bounding box.
    readPoint( aInput, aShortOrigin );
    readPoint( aInput, aShortOrigin );
    TLcdLineStyle pen = readPenStyle( aInput );

    if ( aDeleted ) {
      return null;
    }

    // Center and radii come from that box: points (10,20) and (14,22) give center (12,21) with
    // radii 2 and 1.
    double center_x = ( point1.getX() + point2.getX() ) / 2;
    double center_y = ( point1.getY() + point2.getY() ) / 2;
    double radius_x = Math.abs( point2.getX() - point1.getX() ) / 2;
    double radius_y = Math.abs( point2.getY() - point1.getY() ) / 2;
    // Geodetic radii are converted from degrees: a box 2 degrees wide centred at latitude 60 gives
    // radius_x = 1 × 111196.67 × 0.5 ≈ 55598, and a box 2 degrees tall gives radius_y ≈ 111197.
    if ( isGeodetic() ) {
      // xRad takes latitude into account and converts to meters.
      radius_x *= 111196.67197381073 * Math.abs( Math.cos( center_y * TLcdConstant.DEG2RAD ) );
      // yRad simply converts to meters.
      radius_y *= 111196.67197381073;
    }

    // Compute the angle extent of the arc, from start_angle to end_angle
    double arc_angle = end_angle - start_angle;
    // Compute the ILcdArc shape to be constructed
    ILcdArc arc = ( isGeodetic() ?
                    (ILcdArc) new TLcdLonLatArc( center_x, center_y, radius_x, radius_y, 0.0, start_angle, arc_angle, getEllipsoid() ) :
                    (ILcdArc) new TLcdXYArc( center_x, center_y, radius_x, radius_y, 0.0, start_angle, arc_angle )
    );

    // Create a new TLcdMIFPLine object
    TLcdMIFPLine mif_arc = new TLcdMIFPLine( (short) 4, pen );
    // Set the 2D shape
    mif_arc.setShape( new ILcdShape[] { arc } );
    return mif_arc;
  }

  private ILcdMIFShape readPolygonObject( LittleEndianInputStream aInput, boolean aDeleted, MapFile aMapInput, boolean aLargePoly, ShortOrigin aShortOrigin ) throws IOException {
    // Region record: offset of the section headers, a skipped int, the section count, a discarded
    // point, the object's origin, then pen and brush indices.
    int header_offset = aInput.readInt();
    aInput.readInt();
    int section_count = aInput.readUnsignedShort();
    readPoint( aInput, aShortOrigin );
    ShortOrigin short_origin = readShortOriginSkip( aInput );
    TLcdLineStyle pen = readPenStyle( aInput );
    TLcdFillStyle brush = readBrushStyle( aInput );

    if ( aDeleted ) {
      return null;
    }
    // Seek coordinate stream to read section headers
    LittleEndianInputStream coordinate_header_input = aMapInput.getCoordinateStream( header_offset );

    // Computed once and added to every section's stored coordinate offset; see
    // getCoordinateOffsetCorrection.
    int coordinate_offset_correction = getCoordinateOffsetCorrection( section_count, aLargePoly, aShortOrigin );

    // Process sections one by one
    ILcdPolygon[] polygons = new ILcdPolygon[section_count];
    // Section headers are read one after another from this one stream, while each section's points
    // come from a separate stream opened in readPointListAt.
    for ( int index = 0; index < section_count; index++ ) {
      polygons[index] = readPolygonSection( coordinate_header_input, aMapInput, header_offset, coordinate_offset_correction, aLargePoly, ( aShortOrigin != null ? short_origin : null ) );
    }
    coordinate_header_input.close();

    // Create complex polygon, if there are more than one polygons to combine
    if ( polygons.length > 1 ) {
      // Several sections become one complex polygon, so they stay together in a single shape; a
      // single section stays a plain polygon, and zero sections give an empty shape array.
      TLcdComplexPolygon polygon = new TLcdComplexPolygon( polygons );
      TLcdMIFRegion mif_region = new TLcdMIFRegion( (short) 3, pen, brush );
      mif_region.setShape( new ILcdShape[] { polygon } );
      return mif_region;
    }

    TLcdMIFRegion mif_region = new TLcdMIFRegion( (short) 3, pen, brush );
    mif_region.setShape( polygons );
    return mif_region;
  }

  private ILcdMIFShape readTextObject( LittleEndianInputStream aInput, boolean aDeleted, MapFile aMapInput, ShortOrigin aShortOrigin ) throws IOException {

    // Text record: string offset and length, a skipped short, rotation, style, foreground color,
    // background color, then a point, a height, the font string index, two corner points and one
    // skipped byte.
    int offset = aInput.readInt();
    int length = aInput.readUnsignedShort();
    aInput.readUnsignedShort();
    double rotation = readAngle( aInput );
    int style = aInput.readUnsignedShort();
    Color fg_color = readColor( aInput );
    // A clear style bit 0x100 makes the background fully transparent; the three color bytes are
    // read either way.
    Color bg_color = readColorWithTransparency( aInput, ( style & 0x100 ) == 0 );
    readPoint( aInput, aShortOrigin );
    double height = ( aShortOrigin == null ? aInput.readInt() : aInput.readUnsignedShort() ) / scaleY;
    String font_name = readFontName( aInput );
    ILcd2DEditablePoint point1 = readPoint( aInput, aShortOrigin );
    ILcd2DEditablePoint point2 = readPoint( aInput, aShortOrigin );
    aInput.skipBytes( 1 );

    if ( aDeleted ) {
      return null;
    }

    //Get the text string
    int justification = 0;
    LittleEndianInputStream text_input = aMapInput.getCoordinateStream( offset );
    byte[] buffer = new byte[length];
    // The text bytes are later decoded with the platform default charset, not the DAT character
    // set.
    text_input.read( buffer );
    text_input.close();

    int line_count = 0;
    int max_line_length = 0;
    int line_length = 0;
    // The loop runs to index == length so the last line is counted: "AB\nCDE" (length 6) gives
    // line_count 2 and max_line_length 3, and an empty text gives one line of length 0.
    for ( int index = 0; index <= length; index++ ) {
      if ( index < length && buffer[index] != '\n' ) {
        line_length++;
      }
      else {
        if ( max_line_length < line_length ) {
          max_line_length = line_length;
        }
        line_count++;
        line_length = 0;
      }
    }

    double x1 = point1.getX();
    double y1 = point1.getY();
    double x2 = point2.getX();
    double y2 = point2.getY();
    String text_string = new String( buffer );
    // Fonts come from the per-decode FontCache with size 10.
    Font font = fontFactory.createFont( font_name, style, 10 );
    double dx = Math.abs( x2 - x1 );
    double dy = Math.abs( y2 - y1 );
    double angle = rotation * TLcdConstant.DEG2RAD;
    double cos = Math.abs( Math.cos( angle ) );
    double sin = Math.abs( Math.sin( angle ) );
    // Character size is the mean of two estimates, one from each box dimension, each weighted by
    // the rotation. At rotation 0 with a 30×6 box, 2 lines and a longest line of 3: (30/3 +
    // 6/(1.5×2))/2 = (10 + 2)/2 = 6.
    double size = ( dx / ( 1.5 * sin * line_count + cos * max_line_length ) +
                    dy / ( 1.5 * cos * line_count + sin * max_line_length ) ) / 2;
    // The anchor goes to the box's minimum corner, shifted in x by 1.5 × size × sin × lines; at
    // rotation 0 it is exactly the minimum corner.
    point1.move2D( Math.min( x1, x2 ) + 1.5 * size * sin * line_count, Math.min( y1, y2 ) );

    // Always built as XY text, even in geodetic files, and given size and 1.5 × size.
    ILcdText text = new TLcdXYText( text_string, point1, 1.0 * size, 1.5 * size, justification, 2, rotation );

    // Create a new TLcdMIFText object
    TLcdMIFText mif_text = new TLcdMIFText( font, fg_color, bg_color );
    mif_text.setShape( new ILcdShape[] { text } );
    return mif_text;
  }

  private ILcdMIFShape readRectObject( LittleEndianInputStream aInput, boolean aDeleted, ShortOrigin aShortOrigin ) throws IOException {
    ILcd2DEditablePoint point1 = readPoint( aInput, aShortOrigin );
    ILcd2DEditablePoint point2 = readPoint( aInput, aShortOrigin );
    TLcdLineStyle pen = readPenStyle( aInput );
    TLcdFillStyle brush = readBrushStyle( aInput );

    if ( aDeleted ) {
      return null;
    }
    // Normalises the box so that point1 is the minimum corner: point1 (10,5) and point2 (4,8) give
    // width -6, so point1 moves to (4,5) and the width becomes 6, while the height of 3 stays.
    double width = point2.getX() - point1.getX();
    double height = point2.getY() - point1.getY();
    if ( width < 0 ) {
      point1.translate2D( width, 0 );
      width = -width;
    }
    if ( height < 0 ) {
      point1.translate2D( 0, height );
      height = -height;
    }
    ILcdBounds bounds = ( isGeodetic() ?
                          (ILcdBounds) new TLcdLonLatBounds( point1, width, height ) :
                          (ILcdBounds) new TLcdXYBounds( point1, width, height )
    );

    // Create a new TLcdMIFRegion object
    TLcdMIFRegion mif_region = new TLcdMIFRegion( (short) 6, pen, brush );
    // Set the 2D shape
    mif_region.setShape( new ILcdShape[] { bounds } );
    return mif_region;
  }

  private ILcdMIFShape readRoundRectObject( LittleEndianInputStream aInput, boolean aDeleted, ShortOrigin aShortOrigin ) throws IOException {
    // Corner radii come first, 4 bytes each in absolute records and 2 in compressed ones; they
    // must be read to reach the corner points.
    int radius_x = ( aShortOrigin == null ? aInput.readInt() : (int) aInput.readShort() );
    int radius_y = ( aShortOrigin == null ? aInput.readInt() : (int) aInput.readShort() );
    ILcd2DEditablePoint point1 = readPoint( aInput, aShortOrigin );
    ILcd2DEditablePoint point2 = readPoint( aInput, aShortOrigin );
    TLcdLineStyle pen = readPenStyle( aInput );
    TLcdFillStyle brush = readBrushStyle( aInput );

    // Compute rectangle data
    if ( aDeleted ) {
      return null;
    }
    double width = point2.getX() - point1.getX();
    double height = point2.getY() - point1.getY();
    // Only the width is corrected, and only for geodetic files: going from longitude 170 to -170
    // gives -340, corrected to 20, a box crossing the date line. A negative height is passed on
    // unchanged.
    if ( isGeodetic() && width < 0 ) {
      width += 360;
    }
    ILcdBounds bounds = ( isGeodetic() ?
                          (ILcdBounds) new TLcdLonLatBounds( point1, width, height ) :
                          (ILcdBounds) new TLcdXYBounds( point1, width, height )
    );

    // Create a new TLcdMIFRegion object
    TLcdMIFRegion mif_region = new TLcdMIFRegion( (short) 7, pen, brush );
    // Set the 2D shape
    mif_region.setShape( new ILcdShape[] { bounds } );
    return mif_region;
  }

  private ILcdMIFShape readEllipseObject( LittleEndianInputStream aInput, boolean aDeleted, ShortOrigin aShortOrigin ) throws IOException {

    ILcd2DEditablePoint point1 = readPoint( aInput, aShortOrigin );
    ILcd2DEditablePoint point2 = readPoint( aInput, aShortOrigin );
    TLcdLineStyle pen = readPenStyle( aInput );
    TLcdFillStyle brush = readBrushStyle( aInput );

    if ( aDeleted ) {
      return null;
    }

    // Same derivation of center and radii from the bounding box, and same degree-to-meter
    // conversion, as readArcObject; the rotation is always 0.
    double center_x = ( point1.getX() + point2.getX() ) / 2;
    double center_y = ( point1.getY() + point2.getY() ) / 2;
    double radius_x = Math.abs( point2.getX() - point1.getX() ) / 2;
    double radius_y = Math.abs( point2.getY() - point1.getY() ) / 2;
    if ( isGeodetic() ) {
      // xRad takes latitude into account and converts to meters.
      radius_x *= 111196.67197381073 * Math.abs( Math.cos( center_y * TLcdConstant.DEG2RAD ) );
      // yRad simply converts to meters.
      radius_y *= 111196.67197381073;
    }

    ILcdEllipse ellipse = ( isGeodetic() ?
                            (ILcdEllipse) new TLcdLonLatEllipse( center_x, center_y, radius_x, radius_y, 0, getEllipsoid() ) :
                            (ILcdEllipse) new TLcdXYEllipse( center_x, center_y, radius_x, radius_y, 0 )
    );

    // Create a new TLcdMIFRegion object
    TLcdMIFRegion mif_region = new TLcdMIFRegion( (short) 8, pen, brush );
    // Set the 2D shape
    mif_region.setShape( new ILcdShape[] { ellipse } );
    return mif_region;
  }

  /**
   * Common code for PLINE_MULTI and PLINE_MULTI_ABS.
   */
  private ILcdMIFShape readPolylineSectionsObject( LittleEndianInputStream aInput, boolean aDeleted, MapFile aMapInput, boolean aLargePoly, ShortOrigin aShortOrigin ) throws IOException {

    // Same record layout as a region without the brush byte: header offset, skipped int, section
    // count, discarded point, the object's origin, pen.
    int header_offset = aInput.readInt();
    aInput.readInt();
    int section_count = aInput.readUnsignedShort();
    readPoint( aInput, aShortOrigin );
    ShortOrigin short_origin = readShortOriginSkip( aInput );
    TLcdLineStyle pen = readPenStyle( aInput );

    if ( aDeleted ) {
      return null;
    }

    // Seek coordinate stream to read section headers
    LittleEndianInputStream coordinate_header_input = aMapInput.getCoordinateStream( header_offset );

    int coordinate_offset_correction = getCoordinateOffsetCorrection( section_count, aLargePoly, aShortOrigin );

    // Process sections one by one
    ILcdPolyline[] polylines = new ILcdPolyline[section_count];
    // Sections stay separate polylines inside one TLcdMIFPLine, unlike regions, which are merged
    // into a complex polygon.
    for ( int index = 0; index < section_count; index++ ) {
      polylines[index] = readPolylineSection( coordinate_header_input, aMapInput, header_offset, coordinate_offset_correction, aLargePoly, ( aShortOrigin != null ? short_origin : null ) );
    }
    coordinate_header_input.close();

    // Create a new TLcdMIFPLine object
    TLcdMIFPLine mif_polyline = new TLcdMIFPLine( (short) 2, pen );
    // Set the 2D shape
    mif_polyline.setShape( polylines );
    return mif_polyline;
  }

  /**
   * Common code for MULTIPOINT and MULTIPOINT_ABS.
   */
  private ILcdMIFShape readMultipointObject( LittleEndianInputStream aInput, boolean aDeleted, MapFile aMapInput, boolean aLargePoly, ShortOrigin aShortOrigin ) throws IOException {

    // Record layout: coordinate offset, point count, 15 skipped bytes, symbol index, one skipped
    // byte, a discarded point, then the object's origin for compressed records only, then the
    // bounds.
    int offset = aInput.readInt();
    int number_of_points;
    if ( aLargePoly ) {
      number_of_points = aInput.readInt();
    }
    else {
      number_of_points = aInput.readUnsignedShort();
    }
    aInput.skipBytes( 15 );
    ILcdMIFSymbol symbol = readSymbol( aInput );
    aInput.skipBytes( 1 );

    //Coordinates start here
    readPoint( aInput, aShortOrigin );
    // Unlike polylines and regions, the origin here is read only for compressed records, so
    // absolute records are 16 bytes shorter at this point.
    ShortOrigin short_origin = ( aShortOrigin == null ? null : readShortOriginSkip( aInput ) );
    skipBounds( aInput, aShortOrigin );

    if ( aDeleted ) {
      return null;
    }

    // Read point list from given coordinate stream
    LittleEndianInputStream coordinate_input = aMapInput.getCoordinateStream( offset );
    // Points are read straight from the offset, with no section header; a null origin means
    // absolute 8-byte points.
    ILcdPolypoint polypoint = readPolypoint( coordinate_input, number_of_points, short_origin );
    coordinate_input.close();

    // Create a new TLcdMIFMultipoint object
    TLcdMIFMultipoint mif_multipoint = new TLcdMIFMultipoint( symbol );
    // Set the 2D polypoint
    mif_multipoint.setShape( new ILcdShape[] { polypoint } );
    return mif_multipoint;
  }

  /**
   * Common code for COLLECTION and COLLECTION_ABS.
   */
  private ILcdMIFShape readCollectionObject( LittleEndianInputStream aInput, boolean aDeleted, MapFile aMapInput, boolean aLargePoly, ShortOrigin aShortOrigin ) throws IOException {
    // Collection record: shared coordinate offset, multipoint count, byte sizes of the region and
    // polyline parts, their section counts, 15 skipped bytes, the multipoint symbol, one skipped
    // byte, two pens, a brush, then for compressed records an 8-byte origin, then the bounds.
    int offset = aInput.readInt();
    int multipoint_count = aInput.readInt();
    int region_size = aInput.readInt();
    int polyline_size = aInput.readInt();
    int region_section_count = aInput.readUnsignedShort();
    int polyline_section_count = aInput.readUnsignedShort();
    aInput.skipBytes( 15 );
    ILcdMIFSymbol multipoint_symbol = readSymbol( aInput );
    aInput.skipBytes( 1 );

    TLcdLineStyle region_pen = readPenStyle( aInput );
    TLcdLineStyle polyline_pen = readPenStyle( aInput );
    TLcdFillStyle region_brush = readBrushStyle( aInput );
    // Here the origin takes 8 bytes (readIntOrigin), not the 16 that readShortOriginSkip consumes
    // for single objects.
    ShortOrigin origin = ( aShortOrigin == null ? null : readIntOrigin( aInput ) );
    skipBounds( aInput, origin );

    if ( aDeleted ) {
      return null;
    }

    // Create the individual shapes
    int shape_count = ( region_section_count == 0 ? 0 : 1 ) + ( polyline_section_count == 0 ? 0 : 1 ) + ( multipoint_count == 0 ? 0 : 1 );
    // Only non-empty parts get a slot, so a collection with only regions and points has 2 shapes,
    // regions first.
    int shape_index = 0;
    ILcdMIFShape[] shapes = new ILcdMIFShape[shape_count];

    // Regions first
    int region_coordinate_offset_correction = 0;
    if ( region_section_count > 0 ) {
      // The added 24 or 12 covers the start point and bounds that precede the section headers: 8 +
      // 16 bytes for absolute records, 4 + 8 for compressed ones. For compressed, large records
      // with 2 sections: 2×4 - 2×2 + 12 = 16.
      region_coordinate_offset_correction = getCoordinateOffsetCorrection( region_section_count, aLargePoly, aShortOrigin ) + ( aShortOrigin == null ? 24 : 12 );
      shapes[shape_index++] = createRegionShape( aMapInput, offset, region_coordinate_offset_correction, aLargePoly, origin, region_section_count, region_pen, region_brush );
    }
    // Parts lie back to back from the shared offset, so polylines start after the region's
    // correction plus its byte size; continuing the example with region_size 100 gives 116.
    int initial_offset = region_coordinate_offset_correction + region_size;

    // Then polylines
    int polyline_coordinate_offset_correction = 0;
    if ( polyline_section_count > 0 ) {
      polyline_coordinate_offset_correction = getCoordinateOffsetCorrection( polyline_section_count, aLargePoly, aShortOrigin ) + ( aShortOrigin == null ? 24 : 12 );
      shapes[shape_index++] = createPolylineShape( aMapInput, offset, initial_offset, polyline_coordinate_offset_correction, aLargePoly, origin, polyline_section_count, polyline_pen );
    }
    // With 1 polyline section (correction 2 + 12 = 14) and polyline_size 50, the multipoints start
    // at 116 + 14 + 50 = 180.
    initial_offset += polyline_coordinate_offset_correction + polyline_size;

    // Finally points
    int multipoint_coordinate_offset_correction = 0;
    if ( multipoint_count > 0 ) {
      // For 3 multipoints the correction is 3×2 + 12 = 18, so 180 + 18 = 198 is added to the
      // stored coordinate offset.
      multipoint_coordinate_offset_correction = getCoordinateOffsetCorrection( multipoint_count, aLargePoly, aShortOrigin ) + ( aShortOrigin == null ? 24 : 12 );
      shapes[shape_index++] = createMultipointShape( aMapInput, offset, initial_offset, multipoint_coordinate_offset_correction, aLargePoly, origin, multipoint_count, multipoint_symbol );
    }

    // Create the collection
    TLcdMIFCollection mif_collection = new TLcdMIFCollection();
    mif_collection.setShape( shapes );
    return mif_collection;
  }

  /**
   * Region part of a collection: the section headers follow the start point and bounds at aOffset,
   * and each section's coordinates are found from aOffset plus its stored offset and the
   * correction. Unlike readPolygonObject, several sections are not merged into a complex polygon.
   */
  private ILcdMIFShape createRegionShape( MapFile aMapInput, int aOffset, int aCoordinateOffsetCorrection, boolean aLargePoly, ShortOrigin aShortOrigin, int aSectionCount, TLcdLineStyle aPen, TLcdFillStyle aBrush ) throws IOException {
    // Seek coordinate stream
    LittleEndianInputStream coordinate_header_input = aMapInput.getCoordinateStream( aOffset );

    // Skip the start point and bounds
    readPoint( coordinate_header_input, aShortOrigin );
    skipBounds( coordinate_header_input, aShortOrigin );

    ILcdPolygon[] polygons = new ILcdPolygon[aSectionCount];
    for ( int index = 0; index < aSectionCount; index++ ) {
      polygons[index] = readPolygonSection( coordinate_header_input, aMapInput, aOffset, aCoordinateOffsetCorrection, aLargePoly, aShortOrigin );
    }
    coordinate_header_input.close();

    // Create a new TLcdMIFRegion object
    TLcdMIFRegion mif_region = new TLcdMIFRegion( (short) 3, aPen, aBrush );
    // Set the 2D shape
    mif_region.setShape( polygons );
    return mif_region;
  }

  private ILcdMIFShape createPolylineShape( MapFile aMapInput, int aOffset, int aInitialOffset, int aCoordinateOffsetCorrection, boolean aLargePoly, ShortOrigin aShortOrigin, int aSectionCount, TLcdLineStyle aPen ) throws IOException {

    // Skipping aInitialOffset moves past the region part to this part's own start point.
    LittleEndianInputStream coordinate_header_input = aMapInput.getCoordinateStream( aOffset );
    // Skip previous data
    coordinate_header_input.skipBytes( aInitialOffset );

    // Skip the start point and bounds
    readPoint( coordinate_header_input, aShortOrigin );
    skipBounds( coordinate_header_input, aShortOrigin );

    // Process sections one by one
    ILcdPolyline[] polylines = new ILcdPolyline[aSectionCount];
    for ( int index = 0; index < aSectionCount; index++ ) {
      // The correction passed on includes aInitialOffset because readPointListAt measures from
      // aOffset, the start of the whole collection.
      polylines[index] = readPolylineSection( coordinate_header_input, aMapInput, aOffset, aInitialOffset + aCoordinateOffsetCorrection, aLargePoly, aShortOrigin );
    }
    coordinate_header_input.close();

    TLcdMIFPLine mif_polyline = new TLcdMIFPLine( (short) 2, aPen );
    // Set the 2D shape
    mif_polyline.setShape( polylines );
    return mif_polyline;
  }

  private ILcdMIFShape createMultipointShape( MapFile aMapInput, int aOffset, int aInitialOffset, int aCoordinateOffsetCorrection, boolean aLargePoly, ShortOrigin aShortOrigin, int aSectionCount, ILcdMIFSymbol aSymbol ) throws IOException {

    // Skips the region and polyline parts and this part's start point and bounds, then reads one
    // section header for all the points.
    LittleEndianInputStream coordinate_header_input = aMapInput.getCoordinateStream( aOffset );
    coordinate_header_input.skipBytes( aInitialOffset );

    // Skip the start point and bounds
    readPoint( coordinate_header_input, aShortOrigin );
    skipBounds( coordinate_header_input, aShortOrigin );

    LittleEndianInputStream coordinate_input = aMapInput.getCoordinateStream( aOffset );
    ILcdPolypoint polypoint = readPolypointSection( coordinate_header_input, aMapInput, aOffset, aInitialOffset + aCoordinateOffsetCorrection, aLargePoly, aShortOrigin );
    coordinate_input.close();

    // Create a new TLcdMIFMultipoint object
    TLcdMIFMultipoint mif_multipoint = new TLcdMIFMultipoint( aSymbol );
    // Set the 2D polypoint
    mif_multipoint.setShape( new ILcdShape[] { polypoint } );
    return mif_multipoint;
  }

  /******************************************************************************************
   * Utility functions
   ******************************************************************************************/

  private String getOriginPrefix( ShortOrigin aShortOrigin ) {
    return ( aShortOrigin == null ? "Long " : "Short " );
  }

  private String getLargePrefix( boolean aLargePoly ) {
    return ( aLargePoly ? "Large " : "" );
  }

  /**
   * Returns the correction to apply to the coordinate offsets of the given number of sections,
   * depending on the use of short origins and large polygons.
   */
  private int getCoordinateOffsetCorrection( int aSectionCount, boolean aLargePoly, ShortOrigin aShortOrigin ) {
    // Adds 4 bytes per section for compressed records and subtracts 2 per section for large ones.
    // With 3 sections: compressed only +12, compressed and large +6, large absolute -6, neither 0.
    int offset_correction = 0;
    if ( aShortOrigin != null ) {
      offset_correction += aSectionCount * 4;
    }
    if ( aLargePoly ) {
      offset_correction -= aSectionCount * 2;
    }
    return offset_correction;
  }

  /**
   * Read a polypoint feature.
   */
  private ILcd2DEditablePolypoint readPolypoint( LittleEndianInputStream aInput, int aCount, ShortOrigin aShortOrigin ) throws IOException {
    // The shape kind follows isGeodetic; polypoints need no ellipsoid, whereas LonLat polylines
    // and polygons take the model reference's ellipsoid.
    ILcd2DEditablePointList point_list = readPointList( aInput, aCount, aShortOrigin );
    return ( isGeodetic() ?
              (ILcd2DEditablePolypoint) new TLcdLonLatPolypoint( point_list ) :
              (ILcd2DEditablePolypoint) new TLcdXYPolypoint( point_list ) );
  }

  private ILcd2DEditablePolyline readPolyline( LittleEndianInputStream aInput, int aCount, ShortOrigin aShortOrigin ) throws IOException {
    ILcd2DEditablePointList point_list = readPointList( aInput, aCount, aShortOrigin );
    return ( isGeodetic() ?
              (ILcd2DEditablePolyline) new TLcdLonLatPolyline( point_list, getEllipsoid() ) :
              (ILcd2DEditablePolyline) new TLcdXYPolyline( point_list )
    );
  }

  /**
   * Read a polypoint section feature from the MAP data.
   */
  private ILcd2DEditablePolypoint readPolypointSection( LittleEndianInputStream aInput, MapFile aMapInput, int aHeaderOffset, int aCoordinateOffsetCorrection, boolean aLargePoly, ShortOrigin aShortOrigin ) throws IOException {
    ILcd2DEditablePointList point_list = readPointListSection( aInput, aMapInput, aHeaderOffset, aCoordinateOffsetCorrection, aLargePoly, aShortOrigin );
    return ( isGeodetic() ?
              (ILcd2DEditablePolypoint) new TLcdLonLatPolypoint( point_list ) :
              (ILcd2DEditablePolypoint) new TLcdXYPolypoint( point_list )
    );
  }

  /**
   * Read a polyline section feature from the MAP data.
   */
  private ILcd2DEditablePolyline readPolylineSection( LittleEndianInputStream aInput, MapFile aMapInput, int aHeaderOffset, int aCoordinateOffsetCorrection, boolean aLargePoly, ShortOrigin aShortOrigin ) throws IOException {
    ILcd2DEditablePointList point_list = readPointListSection( aInput, aMapInput, aHeaderOffset, aCoordinateOffsetCorrection, aLargePoly, aShortOrigin );
    return ( isGeodetic() ?
              (ILcd2DEditablePolyline) new TLcdLonLatPolyline( point_list, getEllipsoid() ) :
              (ILcd2DEditablePolyline) new TLcdXYPolyline( point_list )
    );
  }

  /**
   * Read a polygon section feature from the MAP data.
   */
  private ILcd2DEditablePolygon readPolygonSection( LittleEndianInputStream aInput, MapFile aMapInput, int aHeaderOffset, int aCoordinateOffsetCorrection, boolean aLargePoly, ShortOrigin aShortOrigin ) throws IOException {
    ILcd2DEditablePointList point_list = readPointListSection( aInput, aMapInput, aHeaderOffset, aCoordinateOffsetCorrection, aLargePoly, aShortOrigin );
    return ( isGeodetic() ?
              (ILcd2DEditablePolygon) new TLcdLonLatPolygon( point_list, getEllipsoid() ) :
              (ILcd2DEditablePolygon) new TLcdXYPolygon( point_list )
    );
  }

  /**
   * Read a point list section from the MAP data.
   * The section header is read from the given header stream; the coordinates
   * are read from a separate coordinate stream at the offset given in the header.
   * @param aInput              section header input stream
   * @param aMapInput           MAP file to open the coordinate stream from
   * @param aHeaderOffset       section header offset in the MAP file
   * @param aCoordinateOffsetCorrection  section coordinates offset correction
   * @return point list section read and created
   * @throws java.io.IOException pass exceptions on ...
   */
  private ILcd2DEditablePointList readPointListSection( LittleEndianInputStream aInput, MapFile aMapInput, int aHeaderOffset, int aCoordinateOffsetCorrection, boolean aLargePoly, ShortOrigin aShortOrigin ) throws IOException {

    // Section header: point count (4 bytes when large, else 2), a skipped short, bounds (16 or 8
    // bytes), then a 4-byte coordinate offset, so a header is 24 bytes absolute, 26 absolute
    // large, 16 compressed, 18 compressed large.
    int coordinate_count = ( aLargePoly ? aInput.readInt() : aInput.readUnsignedShort() );
    aInput.readUnsignedShort();

    skipBounds( aInput, aShortOrigin );

    int coordinate_offset = aInput.readInt();

    // Coordinate offsets are halved when a short origin is used
    if ( aShortOrigin != null ) {
      // Example: a stored offset of 96 in a compressed record becomes 48, and with the correction
      // for 3 non-large sections (+12) the points start 60 bytes past the header offset.
      coordinate_offset /= 2;
    }

    return readPointListAt( aMapInput, aHeaderOffset, coordinate_offset + aCoordinateOffsetCorrection, coordinate_count, aShortOrigin );
  }

  private ILcd2DEditablePointList readPointListAt( MapFile aMapInput, int aHeaderOffset, int aOffset, int aCount, ShortOrigin aShortOrigin ) throws IOException {
    // A fresh stream is opened for each section, so the header stream keeps its position for the
    // next section header.
    LittleEndianInputStream coordinate_input = aMapInput.getCoordinateStream( aHeaderOffset );
    coordinate_input.skipBytes( aOffset );
    ILcd2DEditablePointList point_list = readPointList( coordinate_input, aCount, aShortOrigin );
    coordinate_input.close();
    return point_list;
  }

  /**
   * Read a point list feature from the MAP data. A count field must
   * be specified and points are read from the current data input
   * stream.
   * @param aInput stream to read from.
   * @param aCount the number of points in the point list.
   * @return the created point list.
   * @throws java.io.IOException pass exceptions on ...
   */
  private ILcd2DEditablePointList readPointList( LittleEndianInputStream aInput, int aCount, ShortOrigin aShortOrigin ) throws IOException {
    // Rejects negative counts and counts whose doubled value would overflow an int, since the
    // float path allocates twice the count.
    if ( aCount < 0 || aCount > Integer.MAX_VALUE / 2 ) {
      throw new IOException( "Invalid point count " + aCount );
    }
    // Arrays grow while points are read, so that a count never exceeds the available data
    int capacity = Math.min( aCount, INITIAL_POINT_CAPACITY );
    if ( useFloatPoint ) {
      float[] coordinates = new float[capacity * 2];
      // One scratch point is reused for every coordinate in the float path; only its x and y are
      // kept.
      ILcd2DEditablePoint point = createPoint();
      for ( int index = 0; index < aCount; index++ ) {
        // Growth example for 3000 points: capacity goes from 1024 to 2048 and then to min(4096,
        // 3000) = 3000, so a corrupt huge count allocates little before the stream ends.
        if ( index == capacity ) {
          capacity = (int) Math.min( (long) capacity * 2, aCount );
          coordinates = Arrays.copyOf( coordinates, capacity * 2 );
        }
        readPointInto( aInput, aShortOrigin, point );
        coordinates[2 * index + 0] = (float) point.getX();
        coordinates[2 * index + 1] = (float) point.getY();
      }

      // Because growth is capped at aCount, the array ends exactly 2 × aCount long; geodetic files
      // get a lon/lat float list, all others an XY one.
      return ( isGeodetic() ?
               (ILcd2DEditablePointList) new TLcd2DEditablePointListLonLatFloatArray( coordinates, false ) :
               (ILcd2DEditablePointList) new TLcd2DEditablePointListXYFloatArray( coordinates, false ) );
    }
    else {
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[capacity];
      for ( int index = 0; index < aCount; index++ ) {
        if ( index == capacity ) {
          capacity = (int) Math.min( (long) capacity * 2, aCount );
          points = Arrays.copyOf( points, capacity );
        }
        points[index] = readPoint( aInput, aShortOrigin );
      }
      return new TLcd2DEditablePointList( points, false );
    }
  }

  private ILcd2DEditablePoint createPoint() {
    // The point type follows coordinateType, so this must not be called before the header is read.
    return ( isGeodetic() ? new TLcdLonLatPoint() : new TLcdXYPoint() );
  }

  /**
   * Read a point from a data input stream.
   * @return the new point.
   */
  private ILcd2DEditablePoint readPoint( LittleEndianInputStream aInput, ShortOrigin aShortOrigin ) throws IOException {
    return readPointInto( aInput, aShortOrigin, createPoint() );
  }

  private ILcd2DEditablePoint readPointInto( LittleEndianInputStream aInput, ShortOrigin aShortOrigin, ILcd2DEditablePoint aPoint ) throws IOException {
    double x;
    double y;
    // Absolute coordinates are 4-byte ints; compressed ones are 2-byte signed offsets added to the
    // origin.
    if ( aShortOrigin == null ) {
      x = aInput.readInt();
      y = aInput.readInt();
    }
    else {
      x = aInput.readShort() + aShortOrigin.x;
      y = aInput.readShort() + aShortOrigin.y;
    }
    // Example: a raw x of 2500000 with originX 500000 and scaleX 1000000 gives (2500000 - 500000)
    // / 1000000 = 2.0.
    x = ( x - originX ) / scaleX;
    y = ( y - originY ) / scaleY;
    aPoint.move2D( x, y );
    return aPoint;
  }

  /**
   * Read an origin stored as two ints.
   * @return the new origin.
   */
  private ShortOrigin readIntOrigin( LittleEndianInputStream aInput ) throws IOException {
    // Consumes 8 bytes.
    int x = aInput.readInt();
    int y = aInput.readInt();

    return new ShortOrigin( x, y );
  }

  /**
   * Read an origin followed by two unused ints.
   */
  private ShortOrigin readShortOriginSkip( LittleEndianInputStream aInput ) throws IOException {
    // Consumes 16 bytes: the origin, then two ints read only to advance.
    int x1 = aInput.readInt();
    int y1 = aInput.readInt();
    aInput.readInt();
    aInput.readInt();

    return new ShortOrigin( x1, y1 );
  }

  /**
   * Skip a bounds.
   */
  private ILcdBounds skipBounds( LittleEndianInputStream aInput, ShortOrigin aShortOrig ) throws IOException {
    // Consumes 16 bytes for absolute records or 8 for compressed ones; the values are dropped and
    // the method always returns null.
    ILcdBounds result;
    if ( aShortOrig == null ) {
      aInput.readInt();
      aInput.readInt();
      aInput.readInt();
      aInput.readInt();
    }
    else {
      aInput.readShort();
      aInput.readShort();
      aInput.readShort();
      aInput.readShort();
    }
    result = null;
    return result;
  }

  /**
   * Read pen style from MAP data stream.
   */
  private TLcdLineStyle readPenStyle( LittleEndianInputStream aInput ) throws IOException {
    int index = 0;
    // Read index to pen resource
    index = aInput.readUnsignedByte();
    // Index 0 selects DEFAULT_PEN, and indices from 1 up select pens appended by readResource. An
    // index beyond the table raises ArrayIndexOutOfBoundsException, which readMapBlocks reports as
    // IOException.
    return penStyles[index];
  }

  /**
   * Read brush style from MAP data stream.
   */
  private TLcdFillStyle readBrushStyle( LittleEndianInputStream aInput ) throws IOException {
    // Like pen, a single byte is used
    int index = aInput.readUnsignedByte();
    // Same indexing as pens: 0 gives DEFAULT_BRUSH.
    return brushStyles[index];
  }

  /**
   * Read a string reference.
   */
  private String readFontName( LittleEndianInputStream aInput ) throws IOException {
    int index = aInput.readUnsignedByte();
    // Index 0 gives DEFAULT_STRING, which is null, so an object with no font or file name string
    // passes null on.
    return strings[index];
  }

  /**
   * Read a symbol from the MAP data stream.
   */
  private TLcdMIFMapInfo3Symbol readSymbol( LittleEndianInputStream aInput ) throws IOException {
    int index = aInput.readUnsignedByte();
    // Index 0 gives the shared DEFAULT_SYMBOL instance.
    return symbols[index];
  }

  /**
   * Read a resource from the MAP data stream.
   */
  private void readResource( LittleEndianInputStream aInput ) throws IOException {
    // Each resource entry is an identifier byte and a 4-byte value read only to advance, followed
    // by a type-specific body.
    byte identifier = aInput.readByte();
    aInput.readInt();
    switch ( identifier ) {
      case RESOURCE_PEN:
        // Appends at the next free slot, so entries are numbered in file order and object index n
        // refers to the n-th resource of that kind.
        penStyles[ penCount++] = readPenResource( aInput );
        break;
      case RESOURCE_BRUSH:
        brushStyles[ brushCount++] = readBrushResource( aInput );
        break;
      case RESOURCE_STRING:
        strings[ stringCount++] = readStringResource( aInput );
        break;
      case RESOURCE_SYMBOL:
        symbols[ symbolCount++] = readSymbolResource( aInput );
        break;
      default:
        throw new IOException( "Unknown resource ID " + identifier );
    }
  }

  /**
   * Read a pen resource from the MAP data stream.
   */
  private TLcdLineStyle readPenResource( LittleEndianInputStream aInput ) throws IOException {
    // First read mapinfo pen properties
    int width = aInput.readUnsignedByte();
    // Pen body: width, style, a transparency byte, RGB; transparency 1 replaces the color with a
    // fully transparent one.
    int style = aInput.readUnsignedByte();
    int transparency = aInput.readByte();
    Color color = readColorWithTransparency( aInput, ( transparency == 1 ) );
    return new TLcdLineStyle( width, style, color );
  }

  /**
   * Read a brush resource from the MAP data stream.
   */
  private TLcdFillStyle readBrushResource( LittleEndianInputStream aInput ) throws IOException {
    // Read mapinfo brush properties
    int style = aInput.readUnsignedByte();
    int transparency = aInput.readByte();
    // Brush body: style, transparency byte, foreground RGB, background RGB; transparency 1 affects
    // only the background.
    Color fg_color = readColor( aInput );
    Color bg_color = readColorWithTransparency( aInput, ( transparency == 1 ) );
    return new TLcdFillStyle( style, fg_color, bg_color );
  }

  /**
   * Read a string resource from the MAP data stream.
   */
  private String readStringResource( LittleEndianInputStream aInput ) throws IOException {
    // A zero-terminated string in a 32 byte buffer
    byte[] buffer = new byte[ 32 ];
    // Always consumes 32 bytes; the string ends at the first zero byte or after all 32, and is
    // decoded with the platform default charset.
    aInput.read( buffer );
    int index = 0;
    while ( index < buffer.length && buffer[index] != 0 ) {
      index++;
    }
    return new String( buffer, 0, index );
  }

  /**
   * Read a symbol resource from the MAP data stream.
   */
  private TLcdMIFMapInfo3Symbol readSymbolResource( LittleEndianInputStream aInput ) throws IOException {
    // First read mapinfo symbol properties
    int shape = aInput.readUnsignedShort();
    // Symbol body: 2-byte shape, 2-byte size, transparency byte, RGB.
    int size = aInput.readUnsignedShort();
    int transparency = aInput.readByte();
    Color color = readColorWithTransparency( aInput, ( transparency == 1 ) );
    return new TLcdMIFMapInfo3Symbol( shape, color, size );
  }

  private TLcdMIFTrueTypeSymbol getTrueTypeSymbol( int aShape, Color aColor, int aSize, String aFontName, int aFontStyle, double aRotation ) {
    // The key joins the string forms of the values with no separator: shape 35, size 12, font
    // "Arial", style 0 and rotation 0.0 give "35", then the color's toString, then "12Arial00.0".
    Object key = "" + aShape + aColor + aSize + aFontName + aFontStyle + aRotation;
    TLcdMIFTrueTypeSymbol symbol = (TLcdMIFTrueTypeSymbol) trueTypeSymbolCache.get( key );
    if ( symbol == null ) {
      Font font = fontFactory.createFont( aFontName, aFontStyle, aSize );
      symbol = new TLcdMIFTrueTypeSymbol( aShape, aColor, font, aRotation );
      // Cache it
      trueTypeSymbolCache.put( key, symbol );
    }
    return symbol;
  }

  private TLcdMIFCustomBitmapSymbol getBitmapSymbol( String aFilename, Color aColor, int aSize, int aCustomStyle ) {
    // Cached per decode by file name, color, size and style; the first symbol created for a key is
    // reused.
    Object key = "" + aFilename + aColor + aSize + aCustomStyle;
    TLcdMIFCustomBitmapSymbol symbol = (TLcdMIFCustomBitmapSymbol) bitmapSymbolCache.get( key );
    if ( symbol == null ) {
      // Create a new symbol
      symbol = new TLcdMIFCustomBitmapSymbol( aFilename, aColor, aSize, aCustomStyle );
      // Cache it
      bitmapSymbolCache.put( key, symbol );
    }
    return symbol;
  }

  /**
   * Read a color from the MAP data stream.
   */
  private Color readColor( LittleEndianInputStream aInput ) throws IOException {
    return readColorWithTransparency( aInput, false );
  }

  /**
   * Read a color from the MAP data stream; returns a fully transparent color if requested.
   */
  private Color readColorWithTransparency( LittleEndianInputStream aInput, boolean aTransparent ) throws IOException {
    // The three RGB bytes are always consumed, even when the result is transparent, so the stream
    // stays aligned. Example: bytes 0x12, 0x34, 0x56 give the color 0x123456.
    int red = aInput.readUnsignedByte();
    int green = aInput.readUnsignedByte();
    int blue = aInput.readUnsignedByte();
    return ( aTransparent ? TLcdColor.makeTransparentColor( 0 ) :
             TLcdColor.makeColor( ( red << 16 ) | ( green << 8 ) | blue ) );
  }

  /**
   * Read a angle (degrees*10) from the MAP data stream.
   */
  private double readAngle( LittleEndianInputStream aInput ) throws IOException {
    // Unsigned tenths of a degree: 3600 gives 360.0, and the range is 0 to 6553.5.
    double result = 0.1 * aInput.readUnsignedShort();
    return result;
  }

  /**
   * Can only be called after the header has been read.
   */
  private boolean isGeodetic() {
    // coordinateType comes from byte 353 of the header block and is 0 until a header has been
    // read.
    return coordinateType == 2;
  }

  /**
   * Can only be called after the model reference has been set.
   */
  private ILcdEllipsoid getEllipsoid() {
    // The cast requires a geodetic model reference; otherwise a ClassCastException arises, which
    // readMapBlocks reports as IOException.
    return ( (ILcdGeodeticReference) modelReference ).getGeodeticDatum().getEllipsoid();
  }

  /**
   * Add a shape type.
   */
  private void addShapeType( short aShapeType ) {
    // Java takes the shift count modulo 32, so type numbers must stay below 32 to get distinct
    // bits; types 1, 2 and 3 give flags 0b1110.
    shapeTypeFlags |= ( 1 << aShapeType );
  }

  /**
   * Add a shape class if needed.
   */
  private void addShapeClass( Class aClass ) {
    // Linear search in the Vector, keeping first-seen order with no duplicates.
    if ( !contentClasses.contains( aClass ) ) {
      contentClasses.addElement( aClass );
    }
  }

  /**
   * Lookup a datum number given the ellipsoid number and the datum shift parameters
   * @param aEllipsoidNumber the ellipsoid number
   * @param aShiftX shift
   * @param aShiftY shift
   * @param aShiftZ shift
   * @return the datum number
   * @throws IllegalArgumentException if the datum is not supported
   */
  private static int lookupDatumNumber( int aEllipsoidNumber, double aShiftX, double aShiftY,
      double aShiftZ ) {
    // Each ellipsoid number is matched against exact shift triples using == on doubles; the first
    // match wins, and an unmatched ellipsoid or shift throws. Example: ellipsoid 0 with (0, 0, 0)
    // returns 33, while (0, 0, 0.5) throws.
    switch ( aEllipsoidNumber ) {
      case 0:
        if ( aShiftX == 0.0 && aShiftY == 0.0 && aShiftZ == 0.0 )
          return 33;
        break;
      case 1:
        if ( aShiftX == 0.0 && aShiftY == 8.0 && aShiftZ == 10.0 )
          return 103;
        if ( aShiftX == 593.0 && aShiftY == 26.0 && aShiftZ == 478.0 )
          return 109;
        if ( aShiftX == 582.0 && aShiftY == 105.0 && aShiftZ == 414.0 )
          return 1000;
        break;
      case 3:
        if ( aShiftX == -43.0 && aShiftY == -163.0 && aShiftZ == 45.0 )
          return 2;
        if ( aShiftX == 24.0 && aShiftY == -123.0 && aShiftZ == -94.0 )
          return 1001;
        if ( aShiftX == 0.0 && aShiftY == 0.0 && aShiftZ == 0.0 )
          return 1001;
        if ( aShiftX == -168.0 && aShiftY == -60.0 && aShiftZ == 320.0 )
          return 1002;
        break;
      case 4:
        if ( aShiftX == -150.0 && aShiftY == -251.0 && aShiftZ == -2.0 )
          return 3;
        if ( aShiftX == -87.0 && aShiftY == -98.0 && aShiftZ == -121.0 )
          return 28;
        if ( aShiftX == -86.0 && aShiftY == -98.0 && aShiftZ == -119.0 )
          return 29;
        if ( aShiftX == 81.0 && aShiftY == 120.0 && aShiftZ == 129.0 )
          return 110;
        break;
      case 6:
        if ( aShiftX == -162.0 && aShiftY == -12.0 && aShiftZ == 206.0 )
          return 1;
        break;
      case 7:
        if ( aShiftX == -8.0 && aShiftY == 160.0 && aShiftZ == 176.0 )
          return 62;
        if ( aShiftX == -5.0 && aShiftY == 135.0 && aShiftZ == 172.0 )
          return 63;
        if ( aShiftX == -10.0 && aShiftY == 158.0 && aShiftZ == 187.0 )
          return 66;
        break;
      case 9:
        if ( aShiftX == 375.0 && aShiftY == -111.0 && aShiftZ == 431.0 )
          return 79;
        break;
      case 10:
        // Some triples appear under two ellipsoid numbers and give the same result: (593, 26, 478)
        // returns 109 under both 1 and 10.
        if ( aShiftX == 593.0 && aShiftY == 26.0 && aShiftZ == 478.0 )
          return 109;
        if ( aShiftX == 582.0 && aShiftY == 105.0 && aShiftZ == 414.0 )
          return 1000;
        break;
      case 28:
        if ( aShiftX == 0.0 && aShiftY == 0.0 && aShiftZ == 0.0 )
          return 104;
        break;
      case 29:
        if ( aShiftX == 0.0 && aShiftY == 0.0 && aShiftZ == 0.0 )
          return 0;
        break;
      case 30:
        if ( aShiftX == -168.0 && aShiftY == -60.0 && aShiftZ == 320.0 )
          return 1002;
        break;
      default:
        break;
    }
    throw new IllegalArgumentException( "Unsupported datum [ellipsoid = " + aEllipsoidNumber + ", shift = (" + aShiftX + "," + aShiftY + "," + aShiftZ + ")]" );
  }

  /**
   * Computes the remaining (unread) bytes in a block (or an object definition, etc.).
   */
  private int computeRemainingBytes( LittleEndianInputStream aInput, long aOldPosition, int aOldBytesToFollow, boolean aThrowIOException ) throws IOException {
    // Example: a block starting at 1024 with size 512 and the stream now at 1500 leaves 512 +
    // (1024 - 1500) = 36 bytes to skip; at 1540 the result would be -4 and the call throws.
    int bytes_to_follow = aOldBytesToFollow + (int) ( aOldPosition - aInput.getPosition() );
    if ( bytes_to_follow < 0 ) {
      String message = "Read " + ( -bytes_to_follow ) + " more bytes than specified in header.";
      // readBlock passes true, so an overrun is an IOException that stops decoding, not an
      // EOFException, which readBlocksOfType would take as the end of the blocks.
      throw aThrowIOException ? new IOException( message ) : new EOFException( message );
    }
    return bytes_to_follow;
  }

  /**
   * Skip remaining bytes, assume consistent header.
   */
  private void skipRemaining( LittleEndianInputStream aInput, long aOldPosition, int aOldBytesToFollow, boolean aThrowIOException ) throws IOException {
    int bytes_to_skip = computeRemainingBytes( aInput, aOldPosition, aOldBytesToFollow, aThrowIOException );
    aInput.skipBytes( bytes_to_skip );
  }

  /**
   * Skip remaining bytes.
   */
  private void skipRemainingChecked( LittleEndianInputStream aInput, long aOldPosition, int aOldBytesToFollow, boolean aThrowIOException ) throws IOException {
    int bytes_to_skip = computeRemainingBytes( aInput, aOldPosition, aOldBytesToFollow, aThrowIOException );
    aInput.skipBytes( bytes_to_skip );
  }

  /**
   * Hex-dump some data for debugging purposes.
   */
  private void hexDump( LittleEndianInputStream aInput, int aByteCount ) throws IOException {
    for ( int line = 0; line < ( aByteCount + 15 ) / 16; line++ ) {
      System.out.print( "    " + Integer.toHexString( 0x20000 + line * 16 ).substring( 1, 5 ) + ": " );
      StringBuffer string = new StringBuffer( 16 );
      for ( int counter = 0; counter < 16; counter++ ) {
        if ( line * 16 + counter < aByteCount ) {
          char value = (char) ( aInput.readUnsignedByte() & 255 );
          System.out.print( Integer.toHexString( 256 + value ).substring( 1, 3 ) + " " );
          string = string.append( ( value >= ' ' && value < 0x7f ) ? value : '.' );
        }
        else {
          System.out.print( "   " );
        }
      }
      System.out.println( " " + string );
    }
  }

  /******************************************************************************************
   * Inner classes
   ******************************************************************************************/

  /**
   * Private class for handling short origins.
   */
  private static class ShortOrigin {

    /**
     * Added to each 2-byte coordinate of compressed records before readPointInto applies origin
     * and scale.
     */
    public int x;
    public int y;

    public ShortOrigin( int aX, int aY ) {
      x = aX;
      y = aY;
    }
  }
}
