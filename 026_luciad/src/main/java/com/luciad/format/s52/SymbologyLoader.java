/*
 * Reads a set of S-52 symbology text files and fills a PortrayalCatalog, which is returned as a
 * SymbolContext either bare or bound to display settings. A properties file names the component
 * files, which are read in a fixed order: line styles, patterns, symbols, then several colour
 * palettes, and lookup tables last. Each component file is a run of records made of fixed-width
 * fields and fields ended by FIELD_TERMINATOR, and each record is handed to a per-kind reader. The
 * readers share two stateful helpers, displayState and symbolFactory. Each reader sets position,
 * size, colours or priorities on them and then asks them to build a style or symbol. The attribute
 * class map must be set before loading, and the object class catalog is needed once lookup records
 * are parsed.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.AttributeClassMap;
import com.luciad.format.s57.AttributeDefinition;
import com.luciad.format.s57.AttributeValue;
import com.luciad.format.s57.ObjectClassCatalog;
import com.luciad.format.s57.ObjectSelector;
import com.luciad.format.s57.RawAttributeValue;
import com.luciad.format.s57.TypedAttributeClassMap;
import com.luciad.internal.format.s57.AttributeValueFactory;
import com.luciad.internal.io.InputStreamFactories;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.util.ClassRegistration;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Loads an S-52 symbology file set and builds a {@link SymbolContext symbolcontext}
 * associated with it.
 */
public class SymbologyLoader implements ILcdInputStreamFactoryCapable {

  /**
   * One logger is shared by all instances and is used for the load message and the per-field debug
   * output.
   */
  private static Logger sLogger = LoggerFactory.getLogger(SymbologyLoader.class.getName());

  /**
   * Turns the six-character object class label of each lookup record into a numeric code.
   * loadSymbology does not check it up front, so it must be set before the lookup tables are read.
   */
  private ObjectClassCatalog objectClassCatalog;
  /**
   * loadSymbology refuses to run while this is null. It decides whether lookup attribute values
   * are built as typed or raw values.
   */
  private AttributeClassMap attributeClassMap;

  /**
   * Parses lookup instruction strings. It keeps offsets, priority and a display flag between
   * calls, so each lookup record sets them before parseStyle reads them.
   */
  private StyleCommandParser displayState = new StyleCommandParser();
  /**
   * Compiles vector and pattern commands into symbols. Centre, size, offset and registered colours
   * persist from one record to the next, so a record that omits them inherits the previous
   * record's values.
   */
  private DrawCommandCompiler symbolFactory = new DrawCommandCompiler();

  /**
   * Opens the properties file and every component file it names, so replacing it redirects all
   * reads.
   */
  private ILcdInputStreamFactory inputStreamFactory = InputStreamFactories.createDefault();

  /**
   * sRGB profile and colour space that cieToColor uses to map CIE XYZ values to displayable
   * colours.
   */
  private ICC_Profile iccProfile = ICC_Profile.getInstance( ColorSpace.CS_sRGB );
  private ColorSpace colorSpace = new ICC_ColorSpace( iccProfile );
  /**
   * Passed to each PortrayalCatalog when it is created. Changing it later does not alter libraries
   * that were already loaded.
   */
  private boolean antiAliasing = false;

  /**
   * Ends each variable-length field. readField consumes the terminator but leaves it out of the
   * result.
   */
  private static final int FIELD_TERMINATOR = 0x1f;

  /**
   * Applied to both helpers by the constructor so that styles and symbols start at the same scale.
   */
  static final double DEFAULT_SCALE = 3;
  static {
    ClassRegistration.register( new byte[]{} );
  }

  /**
   * Gates the per-field debug logging in every record reader. The load message in loadSymbology is
   * logged regardless.
   */
  private static boolean debugEnabled = false;

  /**
   * Creates a new SymbologyLoader, with the default scale factor set.
   */
  public SymbologyLoader() {
    // Both helpers get the same scale. getScaleFactor reports only displayState's value, so the
    // two must stay equal.
    symbolFactory.setScaleFactor( DEFAULT_SCALE );
    displayState.setScaleFactor( DEFAULT_SCALE );
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Takes effect on the next load. Streams that are already open keep their original source.
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the object class dictionary to be used.
   * @param aClassCatalog the new object class dictionary.
   */
  public void setObjectClassCatalog(ObjectClassCatalog aClassCatalog) {
    objectClassCatalog = aClassCatalog;
  }

  /**
   * Returns the object class dictionary.
   * @return the object class dictionary.
   */
  public ObjectClassCatalog getObjectClassCatalog() {
    return objectClassCatalog;
  }

  /**
   * Sets the attribute class dictionary to be used.
   * @param aMap the new attribute class dictionary.
   */
  public void setAttributeClassMap(AttributeClassMap aMap) {
    attributeClassMap = aMap;
    // Also handed to displayState, so that attribute names in lookup instructions resolve against
    // the same dictionary used for ATTC fields.
    displayState.setAttributeDictionary( attributeClassMap );
  }

  /**
   * Returns the attribute dictionary.
   * @return the attribute dictionary.
   */
  public AttributeClassMap getAttributeClassMap() {
    return attributeClassMap;
  }

  /**
   * Sets the scale factor used when building styles and symbols.
   * @param aScale the new scale factor
   */
  public void setScaleFactor(double aScale) {
    // Keeps both helpers in step, because getScaleFactor reads back only displayState.
    displayState.setScaleFactor( aScale );
    symbolFactory.setScaleFactor( aScale );
  }

  /**
   * Returns the current scale factor.
   * @return the scale factor.
   */
  public double getScaleFactor() {
    return displayState.getScaleFactor();
  }

  /**
   * Returns whether anti-aliasing is turned on or not.
   * @return whether anti-aliasing is turned on.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Turns anti-aliasing on or off.
   * @param antiAliasing the anti-aliasing flag.
   */
  public void setAntiAliasing(boolean antiAliasing) {
    // Read only in loadSymbology when the library is constructed.
    this.antiAliasing = antiAliasing;
  }

  /**
   * Loads the requested symbology file set, associated with a parameterization
   * context.
   * @param aFileName the symbology properties file.
   * @param aContext the display context, holding the parameters for this rendering.
   * @return a {@link SymbolContext new symbolcontext} implementation.
   * @throws java.io.IOException if reading or parsing failed.
   */
  public SymbolContext getSymbology(String aFileName, DisplaySettings aContext) throws IOException {
    // The cast always succeeds, because loadSymbology returns the PortrayalCatalog it creates.
    // withContext then applies the display parameters to that library.
    PortrayalCatalog library = (PortrayalCatalog) loadSymbology( aFileName );
    return library.withContext( aContext );
  }

  /**
   * Reads the specified symbol descriptions and returns a symbol library
   * independent of any display parameter.
   * @param aFileName the file name listing the decoded symbol descriptions.
   * @return a symbol library.
   * @throws IOException if reading or parsing fails
   */
  public SymbolContext loadSymbology(String aFileName) throws IOException {
    // Checked before any stream is opened, so a missing map fails fast and never leaves a
    // half-built library.
    if ( attributeClassMap == null ) {
      throw new IllegalArgumentException( "S-57 attribute class map must be set before decoding" );
    }

    // Load the symbology

    InputStream inputStream = inputStreamFactory.createInputStream( aFileName );
    try {
      Properties props = new Properties();
      // The keys read below each name one component file, and each file is opened through
      // inputStreamFactory.
      props.load( inputStream );
      // A properties file without a VERSION key is treated as version 3.3.
      String version = props.getProperty( "VERSION", "3.3" );

      sLogger.debug( "Loading symbology from " + aFileName + " with version " + version );

      PortrayalCatalog lib = new PortrayalCatalog( antiAliasing, version );
      // The compiler is given the new library before any symbol file is read, so that everything
      // it builds during this load works against this library.
      symbolFactory.setLibrary( lib );

      // Colour tables are loaded before the lookup tables, because lookup parsing resolves colour
      // tokens of text parts through the library.
      loadLineStyles( props.getProperty( "LINESTYLES" ), lib );
      loadPatterns( props.getProperty( "PATTERNS" ), lib );
      loadSymbols( props.getProperty( "SYMBOLS" ), lib );
      // The last argument is passed to setAlignment before that palette's colours are stored,
      // which keeps each file's colours apart.
      loadColorTables( props.getProperty( "DAYBRIGHT" ), lib, 1 );
      loadColorTables( props.getProperty( "DUSK" ), lib, 4 );
      loadColorTables( props.getProperty( "NIGHT" ), lib, 5 );
      // Exceptions from these two palettes are discarded. A missing or unreadable file for either
      // one leaves the rest of the load running, although the second is skipped when the first
      // fails.
      try {
        loadColorTables( props.getProperty( "DAYWHITEBACK" ), lib, 2 );
        loadColorTables( props.getProperty( "DAYBLACKBACK" ), lib, 3 );
      } catch ( Exception e ) {
      }
      // Runs last because readLookupTable resolves colour tokens against the palettes loaded
      // above.
      loadLookupTables( props.getProperty( "LOOKUP" ), lib );

      // loadColorTables leaves the last palette's value set, which is 3, or 2 if the first
      // optional palette failed. This line resets it to the value used for the day-bright palette.
      lib.setAlignment( 1 );

      return lib;
    } finally {
      // Closes only the properties stream. Each component loader closes its own reader in its own
      // finally block.
      inputStream.close();
    }
  }

  /*
   * Lookup table loader
   */

  private void loadLookupTables(String aFileName, PortrayalCatalog aLib) throws IOException {
    // The library is handed to the parser before any record, so every parseStyle call below can
    // refer to it.
    displayState.setSymbolLibrary( aLib );

    InputStream inputStream = inputStreamFactory.createInputStream( aFileName );
    BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream ) );
    try {
      // Every record is preceded by a line that is read and discarded, and a null read ends the
      // file. The record itself begins with a four-character module id followed by five skipped
      // characters.
      String fileLine = reader.readLine();
      while ( fileLine != null ) {
        String moduleID = readFixedField( 4, reader );
        if ( debugEnabled ) {
          sLogger.debug( "module_id = " + moduleID );
        }
        reader.skip( 5 );
        readLookupTable( reader, aLib );
        fileLine = reader.readLine();
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Parses one lookup record. The header holds fixed fields of 2, 5, 3, 6, 1, 5 and 1 characters,
   * followed by a terminated table-set name. Each field line after it holds a four-character tag
   * and five skipped characters, and a "****" tag ends the record.
   */
  private void readLookupTable(BufferedReader reader, PortrayalCatalog aLib) throws IOException {
    String moduleName = readFixedField( 2, reader );
    String recordID = readFixedField( 5, reader );
    String status = readFixedField( 3, reader );
    String objectCode = readFixedField( 6, reader );
    // This conversion happens even when the label is "######", which is later treated as no object
    // class.
    int nameCode = objectClassCatalog.codeForLabel( objectCode ); // Name of addressed object class
    String objectPrimitivesType = readFixedField( 1, reader );
    String displayPriority = readFixedField( 5, reader );
    String radarPriority = readFixedField( 1, reader );
    String tableName = readField( reader );

    if ( debugEnabled ) {
      sLogger.debug( "module_name = " + moduleName );
      sLogger.debug( "record_id = " + recordID );
      sLogger.debug( "status = " + status );
      sLogger.debug( "name_addressed_object_class = " + objectCode );
      sLogger.debug( "addressed_object_type = " + objectPrimitivesType );
      sLogger.debug( "display_priority = " + displayPriority );
      sLogger.debug( "radar_priority = " + radarPriority );
      sLogger.debug( "name_of_the_addressed_lookup_table_set = " + tableName );
    }

    // The table set is pushed to the library before the record's styles are parsed. A result of 0
    // means the record is parsed but never stored.
    int tableSet = toTableSet( tableName );
    aLib.setOrientation( tableSet );
    // Discards the rest of the header line, so that the next read starts at a field tag.
    reader.readLine(); // skip to the next line

    StringBuffer styleBuffer = new StringBuffer();
    ArrayList attributeVector = new ArrayList();
    String fileType = readFixedField( 4, reader );

    while ( !fileType.equals( "****" ) ) {
      reader.skip( 5 );
      if ( fileType.equals( "ATTC" ) ) {
        // Marks the stream so that one character can be peeked. If that character is the
        // terminator, the ATTC field is empty and the line is skipped.
        reader.mark( 2 );
        if ( reader.read() != FIELD_TERMINATOR ) {
          reader.reset();
          String fileLine = reader.readLine();
          StringTokenizer parser = new StringTokenizer( fileLine, new String( new char[]{} ) );
          while ( parser.hasMoreTokens() ) {
            String token = parser.nextToken();
            // Each token starts with a six-character attribute name and the rest is the value. For
            // example, a token "ABCDEF12" gives the name "ABCDEF" and the text "12". A token
            // shorter than six characters throws StringIndexOutOfBoundsException.
            String name = token.substring( 0, 6 );
            int sCode = attributeClassMap.codeForName( name );
            String txt = token.substring( 6 );


            AttributeValue value = null;
            // A typed map with a known definition yields a typed value. In every other case,
            // including a failed typed build, the text is kept as a RawAttributeValue.
            if ( attributeClassMap instanceof TypedAttributeClassMap ) {
              AttributeDefinition attr = ( (TypedAttributeClassMap) attributeClassMap ).getDefinition( sCode );
              if ( attr != null ) {
                value = AttributeValueFactory.createAttributeValue( attr, txt, null );
              }
            }
            if ( value == null ) {value = new RawAttributeValue( sCode, txt );}

            attributeVector.add( value );
            if ( debugEnabled ) {
              sLogger.debug( "attr_code = " + sCode );
              sLogger.debug( "attr_value = " + txt );
            }
          }
        } else {
          reader.readLine(); // No attributes, on to the next line
        }
      } else if ( fileType.equals( "INST" ) ) {
        // Several INST fields in one record are joined without a separator into a single
        // instruction string.
        String style = readField( reader );
        styleBuffer.append( style );
        if ( debugEnabled ) {
          sLogger.debug( "symbology_instruction = " + style );
        }
        reader.readLine();
      } else if ( fileType.equals( "DISC" ) ) {
        String category = readField( reader );
        if ( debugEnabled ) {
          sLogger.debug( "display_category_name = " + category );
        }
        // Category names map to vertical offsets 0 to 4. An unrecognised name leaves the offset
        // set by the previous record, because displayState is shared.
        if ( category.equals( "DISPLAYBASE" ) ) {
          displayState.setOffsetY( 0 );
        } else if ( category.equals( "STANDARD" ) ) {
          displayState.setOffsetY( 1 );
        } else if ( category.equals( "OTHER" ) ) {
          displayState.setOffsetY( 2 );
        } else if ( category.equals( "MARINERS STANDARD" ) ) {
          displayState.setOffsetY( 3 );
        } else if ( category.equals( "MARINERS OTHER" ) ) {
          displayState.setOffsetY( 4 );
        }
        reader.readLine();
      } else if ( fileType.equals( "" ) ) {
        String priority = readField( reader );
        if ( debugEnabled ) {
          sLogger.debug( "look_up_entry_description = " + priority );
        }
        // An empty priority field keeps the priority left by an earlier record. A non-numeric
        // value throws NumberFormatException.
        if ( !priority.equals( "" ) ) {
          int pr = Integer.parseInt( priority );
          displayState.setPriority( pr );
        }

        reader.readLine();
      }
      fileType = readFixedField( 4, reader );
    }
    // Consumes the rest of the "****" line, so that the caller's readLine lands on the next
    // record's leading line.
    reader.readLine();

    /**
     * Now that we have the basic data, add this lookup table.
     */
    displayState.setOffsetX( Integer.parseInt( displayPriority ) );

    if ( radarPriority.equals( "" ) ) {
      displayState.setDisplayFlag( true );
    } else if ( radarPriority.equals( "" ) ) {
      displayState.setDisplayFlag( false );
    }

    // parseStyle reads the offsets, priority and flag set above, so all of these must be set
    // before this call.
    SymbolData styleData = displayState.parseStyle( styleBuffer.toString() );
    if ( tableSet != 0 ) {
      int size = attributeVector.size();
      // Left null rather than an empty array when the record has no attributes.
      AttributeValue[] attributes = null;
      if ( size > 0 ) {
        attributes = new AttributeValue[size];
        attributeVector.toArray( attributes );
      }

      // Add style to object.attributes table, if the object exists.
      // If not, they're just symbology-based
      // attributes with no association to a named object
      ObjectSelector selector = null;
      // Colour tokens are resolved only for named object classes. This works because the palettes
      // were loaded before the lookup tables.
      if ( !"######".equals( objectCode ) ) {
        selector = new ObjectSelector( nameCode, attributes );
        // Resolve the colour tokens of the style parts
        if ( styleData.getParts() != null ) {
          TLcdS52Text[] texts = styleData.getParts();
          for ( TLcdS52Text text : texts ) {
            ( text ).resolveColor( aLib );
          }
        }
      }
      aLib.addLookupEntry( selector, styleData );
    }
  }

  /**
   * Maps a table-set name to a code. For example, "LINES" gives 3 and "PAPER_CHART" gives 1, while
   * any unlisted name gives 0, which makes readLookupTable drop the record.
   */
  private int toTableSet(String table) {
    return table.equals( "PLAIN_BOUNDARIES" ) ? 4
                                              : table.equals( "SYMBOLIZED_BOUNDARIES" ) ? 5
                                                                                        : table.equals( "LINES" ) ? 3
                                                                                                                  : table.equals( "SIMPLIFIED" )
                                                                                                                    ? 2
                                                                                                                    : table.equals( "PAPER_CHART" )
                                                                                                                      ? 1
                                                                                                                      : 0;
  }

  /*
   * Color table loader
   */

  private void loadColorTables(String aFileName, PortrayalCatalog aLib,
                               int colorTableType) throws IOException {
    // Set before the file is opened, so the library keeps this value even when opening fails.
    aLib.setAlignment( colorTableType );

    InputStream inputStream = inputStreamFactory.createInputStream( aFileName );
    BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream ) );
    try {
      String fileLine = reader.readLine();
      while ( fileLine != null ) {
        String moduleID = readFixedField( 4, reader );
        if ( debugEnabled ) {
          sLogger.debug( "module_id = " + moduleID );
        }
        reader.skip( 5 );
        readColorTable( reader, aLib );

        fileLine = reader.readLine();
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Reads one palette. The header holds fixed fields of 2, 5 and 3 characters plus a terminated
   * name. Each CCIE line then holds a five-character colour token followed by terminated x, y,
   * luminance and usage fields.
   */
  private void readColorTable(BufferedReader reader, PortrayalCatalog aLib) throws IOException {
    String moduleName = readFixedField( 2, reader );
    String recordID = readFixedField( 5, reader );
    String status = readFixedField( 3, reader );
    String null1 = readField( reader );
    reader.readLine(); // skip to the next line

    if ( debugEnabled ) {
      sLogger.debug( "module_name = " + moduleName );
      sLogger.debug( "record_id = " + recordID );
      sLogger.debug( "status = " + status );
      sLogger.debug( "name = " + null1 );
    }

    String fileType = readFixedField( 4, reader );

    // Any tag other than CCIE ends the palette, and the readLine after the loop consumes the rest
    // of that line.
    while ( fileType.equals( "CCIE" ) ) {
      reader.skip( 5 );
      String colorToken = readFixedField( 5, reader );
      String er = readField( reader );
      String ey = readField( reader );
      String ez = readField( reader );
      String null2 = readField( reader );
      // A token that appears twice is stored twice through putColor. The float fields must parse,
      // or NumberFormatException ends the load.
      aLib.putColor( colorToken, cieToColor( Float.parseFloat( er ),
                                             Float.parseFloat( ey ),
                                             Float.parseFloat( ez ) ) );
      if ( debugEnabled ) {
        sLogger.debug( "color_token = " + colorToken );
        sLogger.debug( "" + er );
        sLogger.debug( "" + ey );
        sLogger.debug( "luminance = " + ez );
        sLogger.debug( "use_of_color = " + null2 );
      }
      reader.readLine();
      fileType = readFixedField( 4, reader );
    }
    reader.readLine();
  }

  // Converts CIE x, y chromaticity and luminance to an sRGB colour
  private Color cieToColor(float er, float ey, float ez) {
    // Converts CIE xyY to XYZ: X = Y·x/y, Y = L/80 and Z = Y·(1−x−y)/y. For example, x=0.28,
    // y=0.31 and L=80 give Y=1, X≈0.903 and Z≈1.323. A y of 0 produces infinite or NaN components.
    float r = 1 - er - ey;
    float luminance = ez / 80f;
    float[] tmp = colorSpace.fromCIEXYZ( new float[]{luminance * er / ey, luminance, luminance * r / ey} );
    // Color's float constructor rejects any component outside the range 0 to 1, so the converted
    // values must fall inside it.
    return new Color( tmp[0], tmp[1], tmp[2] );
  }

  /**
   * Line style loader
   */

  private void loadLineStyles(String aFileName, PortrayalCatalog aLib) throws IOException {
    // Uses the same record loop as the other loaders: a discarded leading line, a four-character
    // id and five skipped characters, then the record body.
    InputStream inputStream = inputStreamFactory.createInputStream( aFileName );
    BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream ) );
    try {
      String fileLine = reader.readLine();
      while ( fileLine != null ) {
        String moduleID = readFixedField( 4, reader );
        if ( debugEnabled ) {
          sLogger.debug( "module_id = " + moduleID );
        }
        reader.skip( 5 );
        readLineStyle( reader, aLib );
        fileLine = reader.readLine();
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Parses one line-style record into a vector symbol. A LIND field supplies the name and the
   * geometry, colour fields register index-to-token pairs, and vector command fields are joined
   * into one command string.
   */
  private void readLineStyle(BufferedReader reader, PortrayalCatalog aLib) throws IOException {
    String moduleName = readFixedField( 2, reader );
    String recordID = readFixedField( 5, reader );
    String status = readFixedField( 3, reader );

    if ( debugEnabled ) {
      sLogger.debug( "module_name = " + moduleName );
      sLogger.debug( "record_id = " + recordID );
      sLogger.debug( "status = " + status );
    }
    StringBuffer styleBuffer = new StringBuffer();
    String colorToken;
    // Stays null when the record has no LIND field. In that case the symbol is still built but
    // never stored.
    String reference = null;

    reader.readLine();

    String fileType = readFixedField( 4, reader );

    while ( !fileType.equals( "****" ) ) {
      reader.skip( 5 );
      if ( fileType.equals( "LIND" ) ) {
        // After the eight-character name come six five-character integers: pivot column and row,
        // box width and height, and box upper-left column and row.
        reference = readFixedField( 8, reader );
        int centerX = Integer.parseInt( readFixedField( 5, reader ) );
        int centerY = Integer.parseInt( readFixedField( 5, reader ) );
        int width = Integer.parseInt( readFixedField( 5, reader ) );
        int height = Integer.parseInt( readFixedField( 5, reader ) );
        int offsetX = Integer.parseInt( readFixedField( 5, reader ) );

        int offsetY = Integer.parseInt( readFixedField( 5, reader ) );
        symbolFactory.setCenter( centerX, centerY );
        symbolFactory.setWidth( width );
        symbolFactory.setHeight( height );
        symbolFactory.setOffset( offsetX, offsetY );

        if ( debugEnabled ) {
          sLogger.debug( "name = " + reference );
          sLogger.debug( "pivot_column = " + centerX );
          sLogger.debug( "pivot_row = " + centerY );
          sLogger.debug( "width_bb = " + width );
          sLogger.debug( "height_bb = " + height );
          sLogger.debug( "bb_ul_column = " + offsetX );
          sLogger.debug( "" + offsetY );
        }
        reader.readLine();
      } else if ( fileType.equals( "" ) ) {
        String explanation = readField( reader );
        if ( debugEnabled ) {
          sLogger.debug( "symb_explanation = " + explanation );
        }
        reader.readLine();
      } else if ( fileType.equals( "" ) ) {
        // This branch consumes the rest of the line with readLine, so unlike its siblings it needs
        // no extra readLine.
        String field = reader.readLine();
        int tokens = field.length();

        // color_index[] has 1st char of color label
        // color_token has the remaining chars

        int origin = 0;
        // Each six-character group holds a one-character index and a five-character token. A
        // 12-character field gives pairs (0, 1–5) and (6, 7–11). A length that is not a multiple
        // of six throws StringIndexOutOfBoundsException.
        while ( origin < tokens ) {
          String colorIndex = field.substring( origin, origin + 1 );
          colorToken = field.substring( origin + 1, origin + 6 );
          origin += 6;
          symbolFactory.registerColor( colorIndex, colorToken );
          if ( debugEnabled ) {
            sLogger.debug( "color_index = " + colorIndex );
            sLogger.debug( "color_token = " + colorToken );
          }
        }
      } else if ( fileType.equals( "" ) ) {
        String command = readField( reader );
        styleBuffer.append( command );
        if ( debugEnabled ) {
          sLogger.debug( "vector_command = " + command );
        }

        reader.readLine();
      }
      fileType = readFixedField( 4, reader );
    }
    // Consumes the rest of the "****" line.
    reader.readLine();

    // Uses whatever geometry and colours the shared compiler currently holds, including any left
    // over from earlier records.
    IconSymbol symbol = symbolFactory.buildStyle( reference, styleBuffer.toString() );
    if ( reference != null ) {
      aLib.putText( reference, symbol );
    }
  }

  /**
   * Pattern loader
   */

  private void loadPatterns(String aFileName, PortrayalCatalog aLib) throws IOException {
    InputStream inputStream = inputStreamFactory.createInputStream( aFileName );
    BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream ) );
    try {
      String fileLine = reader.readLine();
      while ( fileLine != null ) {
        String moduleID = readFixedField( 4, reader );
        if ( debugEnabled ) {
          sLogger.debug( "module_id = " + moduleID );
        }
        reader.skip( 5 );
        readPattern( reader, aLib );
        fileLine = reader.readLine();
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Parses one pattern record in the same way as a line style. It adds the fill and spacing fields
   * and passes a type flag to buildStyleAt.
   */
  private void readPattern(BufferedReader reader, PortrayalCatalog aLib) throws IOException {
    String moduleName = readFixedField( 2, reader );
    String recordID = readFixedField( 5, reader );
    String status = readFixedField( 3, reader );

    if ( debugEnabled ) {
      sLogger.debug( "module_name = " + moduleName );
      sLogger.debug( "record_id = " + recordID );
      sLogger.debug( "status = " + status );
    }
    StringBuffer styleBuffer = new StringBuffer();
    String reference = null;
    String colorToken;
    int type = 0;

    reader.readLine();

    String fileType = readFixedField( 4, reader );

    while ( !fileType.equals( "****" ) ) {
      reader.skip( 5 );

      if ( fileType.equals( "PATD" ) ) {
        // After the name come fixed fields of 1, 3, 3 and 5 characters, then a five-character
        // maximum distance and six five-character integers for pivot, box size and box origin.
        reference = readFixedField( 8, reader );
        String patternType = readFixedField( 1, reader );
        String typefill = readFixedField( 3, reader );
        String pspacing = readFixedField( 3, reader );
        int minDistance = Integer.parseInt( readFixedField( 5, reader ) );
        if ( "".equals( typefill ) ) {
          type = 1;
        } else {
          type = 0;
        }
        String maxDistance = readFixedField( 5, reader );
        int pivotX = Integer.parseInt( readFixedField( 5, reader ) );
        int pivotY = Integer.parseInt( readFixedField( 5, reader ) );
        int width = Integer.parseInt( readFixedField( 5, reader ) );
        int height = Integer.parseInt( readFixedField( 5, reader ) );
        int originX = Integer.parseInt( readFixedField( 5, reader ) );
        int originY = Integer.parseInt( readFixedField( 5, reader ) );
        symbolFactory.setCenter( pivotX, pivotY );
        symbolFactory.setWidth( width );
        symbolFactory.setHeight( height );
        symbolFactory.setOffset( originX, originY );
        // The minimum distance read above is the value passed to setRotation.
        symbolFactory.setRotation( minDistance );

        if ( debugEnabled ) {
          sLogger.debug( "name_fill_pattern = " + reference );
          sLogger.debug( "type_pattern_def = " + patternType );
          sLogger.debug( "type_fill_pattern = " + typefill );
          sLogger.debug( "pattern_symbol_spacing = " + pspacing );
          sLogger.debug( "min_distance = " + minDistance );
          sLogger.debug( "max_distance = " + maxDistance );
          sLogger.debug( "pivot_column = " + pivotX );
          sLogger.debug( "pivot_row = " + pivotY );
          sLogger.debug( "width_bb = " + width );
          sLogger.debug( "height_bb = " + height );
          sLogger.debug( "bb_ul_column = " + originX );
          sLogger.debug( "" + originY );
        }
        reader.readLine();
      } else if ( fileType.equals( "PXPO" ) ) {
        String explanation = readField( reader );
        if ( debugEnabled ) {
          sLogger.debug( "symb_explanation = " + explanation );
        }
        reader.readLine();
      } else if ( fileType.equals( "" ) ) {
        int tokens;
        int origin;
        String field = reader.readLine();
        tokens = field.length();
        // color_index[] has 1st char of color label
        // color_token has the remaining chars
        origin = 0;
        // Parses groups of one index character plus a five-character token, exactly as
        // readLineStyle does.
        while ( origin < tokens ) {
          String colorIndex = field.substring( origin, origin + 1 );
          colorToken = field.substring( origin + 1, origin + 6 );
          origin += 6;
          symbolFactory.registerColor( colorIndex, colorToken );
          if ( debugEnabled ) {
            sLogger.debug( "color_index = " + colorIndex );
            sLogger.debug( "color_token = " + colorToken );
          }
        }
      } else if ( fileType.equals( "" ) ) {
        String array = readField( reader );
        if ( debugEnabled ) {
          sLogger.debug( "raster_row = " + array );
        }
        // Raster rows are logged and then skipped. Only vector commands contribute to the pattern.
        reader.readLine();
      } else if ( fileType.equals( "" ) ) {
        String command = readField( reader );
        styleBuffer.append( command );
        if ( debugEnabled ) {
          sLogger.debug( "vector_command = " + command );
        }
        reader.readLine();
      }
      fileType = readFixedField( 4, reader );
    }
    reader.readLine();

    // Built from the commands joined in this record and from the compiler's current geometry. It
    // is stored only when a PATD field named it.
    IconSymbol symbol = symbolFactory.buildStyleAt( reference, styleBuffer.toString(), type );
    if ( reference != null ) {
      aLib.putPattern( reference, symbol );
    }

  }

  /*
   * Symbol loader
   */

  private void loadSymbols(String aFileName, PortrayalCatalog aLib) throws IOException {
    InputStream inputStream = inputStreamFactory.createInputStream( aFileName );
    BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream ) );
    try {
      String fileLine = reader.readLine();
      while ( fileLine != null ) {
        String moduleID = readFixedField( 4, reader );
        if ( debugEnabled ) {
          sLogger.debug( "module_id = " + moduleID );
        }
        reader.skip( 5 );
        readSymbol( reader, aLib );
        fileLine = reader.readLine();
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Parses one symbol record. Unlike the other readers, each field tag is followed by a
   * five-character length that sizes the fixed-length fields. The record can yield a vector symbol
   * or a raster symbol built from its bitmap rows.
   */
  private void readSymbol(BufferedReader reader, PortrayalCatalog aLib) throws IOException {
    String moduleName = readFixedField( 2, reader );
    String recordID = readFixedField( 5, reader );
    String status = readFixedField( 3, reader );

    if ( debugEnabled ) {
      sLogger.debug( "module_name = " + moduleName );
      sLogger.debug( "record_id = " + recordID );
      sLogger.debug( "status = " + status );
    }

    StringBuffer styleBuffer = new StringBuffer();
    String reference = null;
    String colorToken;
    String null1 = null;
    int centerX = 0;
    int centerY = 0;
    int width = 0;
    int height = 0;
    int originX = 0;
    int originY = 0;
    WritableRaster raster = null;
    int rasterRow = 0;
    // Collects index-to-token pairs for the raster builder, because the vector compiler's own
    // registration is not reused for raster symbols.
    Hashtable colorIndices = new Hashtable();

    reader.readLine();
    String fileType = readFixedField( 4, reader );

    while ( !fileType.equals( "****" ) ) {

      // The length is trimmed before parsing, so space padding is accepted. It is read for every
      // tag, but only some branches use it.
      int nBytesI = Integer.parseInt( readFixedField( 5, reader ).trim() );

      if ( fileType.equals( "SYMD" ) ) {
        // SYMD gives the eight-character name, a one-character kind that chooses vector or raster
        // at the end, and six five-character integers for pivot, box size and box origin.
        reference = readFixedField( 8, reader );
        null1 = readFixedField( 1, reader );
        centerX = Integer.parseInt( readFixedField( 5, reader ) );
        centerY = Integer.parseInt( readFixedField( 5, reader ) );
        width = Integer.parseInt( readFixedField( 5, reader ) );
        height = Integer.parseInt( readFixedField( 5, reader ) );
        originX = Integer.parseInt( readFixedField( 5, reader ) );
        originY = Integer.parseInt( readFixedField( 5, reader ) );
        symbolFactory.setCenter( centerX, centerY );
        symbolFactory.setOffset( originX, originY );
        symbolFactory.setWidth( width );
        symbolFactory.setHeight( height );
      } else if ( fileType.equals( "" ) ) {
        // Reads and discards a field of the declared length, keeping the stream aligned.
        readFixedField( nBytesI, reader );
      } else if ( fileType.equals( "" ) ) {
        String field = readFixedField( nBytesI, reader );

        int tokens = field.length();

        String colorIndex;
        // color_index[] has 1st char of color label
        // color_token has the remaining chars
        int origin = 0;
        while ( origin < tokens ) {
          colorIndex = field.substring( origin, origin + 1 );
          colorToken = field.substring( origin + 1, origin + 6 );
          // Each pair is both remembered for the raster builder and registered with the vector
          // compiler, so either kind of symbol can use it.
          colorIndices.put( colorIndex, colorToken );
          origin += 6;
          symbolFactory.registerColor( colorIndex, colorToken );
        }
      } else if ( fileType.equals( "" ) ) {
        if ( raster == null ) // Haven't made it yet?
        {
          // Created on the first bitmap row with the width and height from SYMD, using one byte
          // band. It depends on SYMD having come before the rows.
          raster = Raster.createInterleavedRaster( DataBuffer.TYPE_BYTE, width, height, 1, null );
        }

        // Each bitmap row is exactly width characters long. Rows before originY are counted but
        // not stored. With originY=2, rows 0 and 1 are dropped and row 2 becomes raster row 0.
        String field = readFixedField( width, reader );
        if ( rasterRow >= originY ) {
          int temp = originX;
          // Characters from originX onward are trimmed at both ends and written from column 0.
          // Each character code becomes that pixel's sample value.
          field = field.substring( temp ).trim();
          for ( int i = 0; i < field.length(); i++ ) {
            raster.setSample( i, rasterRow - originY, 0, field.charAt( i ) );
          }
        }
        rasterRow++;
      } else if ( fileType.equals( "" ) ) {
        String command = readField( reader );
        styleBuffer.append( command );
      }
      // Every field ends by consuming the rest of its line here, rather than inside each branch.
      reader.readLine();
      fileType = readFixedField( 4, reader );
    }

    // Consumes the rest of the "****" line.
    reader.readLine();

    if ( "".equals( null1 ) ) {
      // Builds from the joined vector commands and from the geometry SYMD set on the shared
      // compiler.
      IconSymbol symbol = symbolFactory.buildStyle( reference, styleBuffer.toString() );
      if ( reference != null ) {
        aLib.putSymbol( reference, symbol );
      }
    } else if ( "".equals( null1 ) ) {
      // Builds a raster symbol from the bitmap collected above and the index-to-token map of this
      // record only.
      RasterSymbolBuilder rasterCompiler = new RasterSymbolBuilder();
      rasterCompiler.setWidth( centerX );
      rasterCompiler.setHeight( centerY );
      rasterCompiler.setRaster( raster );
      rasterCompiler.setAttributes( colorIndices );
      if ( reference != null ) {
        aLib.putSymbol( reference, rasterCompiler.getData() );
      }
    }
  }

  /*
   * Parsing
   */
  private String readFixedField(int aLength, BufferedReader reader) throws IOException {
    // The returned string always has aLength characters. Any slot the read did not fill keeps the
    // character value zero.
    char[] nibble = new char[aLength];
    reader.read( nibble );
    return new String( nibble );
  }

  /**
   * Reads characters up to the next FIELD_TERMINATOR. The terminator is consumed but not returned,
   * so the following read starts just after it.
   */
  private String readField(BufferedReader reader) throws IOException {
    StringBuffer buf = new StringBuffer();
    int c;
    while ( ( c = reader.read() ) != FIELD_TERMINATOR ) {
      buf.append( (char) c );
    }
    return buf.toString();
  }

}
