package com.luciad.format.pol;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.format.pol.TLinPOLTypeTable;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A decoder for POL documents.
 */
public class TLcdPOLModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdPOLModelDecoder.class.getName());

  public static final String TYPE_NAME = "POL File";
  public static final String DISPLAY_NAME = "POL File";

  /**
   * Logical storage for the type information of the POL content. The types are collected in the source file.
   */
  private TLinPOLTypeTable typeTable = TLinPOLTypeTable.createDefaultPolTypeTable();

  /**
   * Returns the logical storage for the type information of the POL content.
   * The types are collected in the source file.
   *
   * @return the logical storage for the type information of the POL content.
   */
  public TLinPOLTypeTable getTypeTable() {
    return typeTable;
  }

  /**
   * Sets the logical storage for the type information of the POL content. The types are collected in the source file.
   *
   * @param aTypeTable the logical storage for the type information of the POL content.
   */
  public void setTypeTable( TLinPOLTypeTable aTypeTable ) {
    typeTable = aTypeTable;
  }

  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  private ILcdInputStreamFactory inputStreamFactory;

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  public boolean canDecodeSource( String aSourceName ) {
    if ( aSourceName == null ) {
      throw new NullPointerException( "POL model decoder cannot decode null sources." );
    }

    // Only the extension is checked before the stream is opened, so non-.pol names never cause
    // I/O.
    if ( !TLcdStringUtil.endsWithIgnoreCase( aSourceName, ".pol" ) ) {
      return false;
    }

    BufferedReader buffered_reader = null;
    try {
      Reader reader = new InputStreamReader( createSourceInputStream( aSourceName ) );
      buffered_reader = new BufferedReader( reader );
      // The first line must be "% Gtool" or "%Gtool"
      String line = buffered_reader.readLine().trim();
      return "%Gtool".equals( line ) ||
             "% Gtool".equals( line );
    }
    catch ( Exception aException ) {
      return false;
    }
    finally {
      if ( buffered_reader != null ) {
        try {
          buffered_reader.close();
        }
        catch ( java.io.IOException e ) {
          // ignore
        }
      }
    }

  }

  protected InputStream createSourceInputStream( String aSourceName ) throws IOException {
    if ( inputStreamFactory != null ) {
      return inputStreamFactory.createInputStream( aSourceName );
    } else {
      TLcdIOUtil model_decoder_util = new TLcdIOUtil();
      model_decoder_util.setSourceName( aSourceName );
      return model_decoder_util.retrieveInputStream();
    }
  }

  public ILcdModel decode( String aSourceName ) throws IOException {
    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger(this);
    if ( aSourceName == null ) {
      throw new IOException( "Cannot decode: no sourceName set" );
    }

    InputStream source_input_stream = createSourceInputStream( aSourceName );
    BufferedReader buffered_reader = new BufferedReader( new InputStreamReader( source_input_stream ) );

    ALcdModel model;
    try {
      String line;
      //We need to know when we are at the end
      endOfData = false;
      //Read the shape count from the first non empty, non comment line
      int number_of_shapes = readShapeCount( buffered_reader );
      //Read the view bounds
      TLcdLonLatBounds model_bounds = readViewBounds( buffered_reader );
      //Create a new model
      model = createModel();
      line = "";
      // With a count of zero or less, no shapes are read even if the file has them. A positive
      // count is not checked against how many shapes are actually present.
      if ( number_of_shapes > 0 ) {
        //we want to find the first shape and jump over the comments, empty lines etc
        while ( line.length() == 0 || line.charAt( 0 ) == '%' ) {
          // readLine returns null at end of stream, so a file with a positive count but no shape
          // line throws NullPointerException here.
          line = buffered_reader.readLine().trim();
        }
      }
      else {
        endOfData = true;
      }

      // Every type encountered in the file is added to the type table.
      TLinPOLTypeTable type_table = typeTable;

      //Everything is set up, so lets start
      while ( !endOfData ) {
        line = skipCommentBlocks( line, buffered_reader );
        // common flags
        if ( line != null ) {
          StringTokenizer string_tokenizer = new StringTokenizer( line, " ", false );
          String first_token = string_tokenizer.nextToken();
          boolean closed;
          int color_index;
          String type;
          String name;
          boolean set_color_flag;

          // The first token is 1 for a closed shape; any other integer gives an open shape.
          // Non-numeric text throws NumberFormatException and aborts the whole decode.
          closed = Integer.parseInt( first_token ) == 1;
          color_index = Integer.parseInt( string_tokenizer.nextToken() );
          // Type
          type = extractType( line );
          if ( !type_table.containsType( type ) ) {
            type_table.addType( type );
          }

          // Name
          name = line.substring( line.indexOf( '<' ) + 1, line.indexOf( '>' ) );
          // Cuts everything before '>' so the altitude and "(set color)" checks only see the tail
          // of the header. Braces or commas inside the type or name can no longer mislead them.
          line = line.substring( line.indexOf( '>' ) );
          double min_altitude;
          double max_altitude;
          String altitude_unit;
          int start_alt_index = line.indexOf( '[' ) + 1;
          int end_alt_index = line.indexOf( ']' );
          int first_position = line.indexOf( ',' );
          int second_position = line.lastIndexOf( ',' );
          // Altitude is parsed only when the tail holds exactly one comma, as in "[min,max]". A
          // tail with no comma or with several yields altitude 0 and an empty unit.
          boolean two_layer_precondition = first_position != -1 && second_position == first_position;
          if ( two_layer_precondition && start_alt_index != -1 && end_alt_index != -1 ) {
            // Get elevation
            String altitude_interval_as_string = line.substring( start_alt_index );

            StringTokenizer string_tokenizer2 = new StringTokenizer( altitude_interval_as_string, ",]", false );
            min_altitude = Double.parseDouble( string_tokenizer2.nextToken() );
            max_altitude = Double.parseDouble( string_tokenizer2.nextToken() );
            // The token after ']' must be at least four characters long. Characters 3..4 form the
            // unit, so for "xyzm" the unit is "m". A shorter token throws
            // StringIndexOutOfBoundsException.
            altitude_unit = string_tokenizer2.nextToken().substring( 3, 4 );
          } else {
            min_altitude = 0;
            max_altitude = 0;
            altitude_unit = "";
          }

          set_color_flag = line.trim().toLowerCase().endsWith( "(set color)" );

          logTrace( "new entry: closed[" + closed +
                    "] color[" + color_index +
                    "] type[" + type +
                    "] name[" + name +
                    "] altitude[" + min_altitude + "," + max_altitude + "]" );

          // shape
          line = buffered_reader.readLine();
          // Points are read until the next line containing '<', which is the start of the next
          // shape's header.
          List<TLcdLonLatPoint> point_vector = new ArrayList<>();
          line = readPoints( line, point_vector, buffered_reader );

          // create a new Shape with points
          TLcd2DEditablePointList point_list =
              new TLcd2DEditablePointList( point_vector.toArray(new ILcd2DEditablePoint[point_vector.size()]), false );

          Object geometry_to_add = createGeometry( closed, name, type, set_color_flag, color_index, altitude_unit, min_altitude, max_altitude, point_list );
          if ( geometry_to_add != null ) {
            // Elements are added with event mode 1. Listeners are only told of the change when
            // fireCollectedModelChanges runs after the loop.
            model.addElement( geometry_to_add, 1 );
          }
        }

        // The loop ends once a read returns null at end of stream. readPoints may also have set
        // endOfData itself.
        endOfData = line == null;
      }

      ILcdModelDescriptor model_descriptor = createModelDescriptor(aSourceName, TYPE_NAME, makeModelDisplayName(aSourceName), model, type_table, model_bounds);
      model.setModelDescriptor( model_descriptor );

      // handlers are notified
      model.fireCollectedModelChanges();

    } finally {
      if ( buffered_reader != null ) {
        buffered_reader.close();
      }
    }
    return performance_logger.finish(model);
  }

  private String extractType( String line ) {
    // "NoType" is used when the header line holds no double quote.
    String type = "NoType";
    if ( line.indexOf( '\"' ) != -1 ) {
      // Takes the text between the first and the last double quote. A single quote mark makes the
      // end index fall before the start and throws.
      type = line.substring( line.indexOf( '\"' ) + 1, line.lastIndexOf( '\"' ) );
    }
    return type;
  }

  private String skipCommentBlocks( String line, BufferedReader buffered_reader ) throws IOException {

    while ( line != null && line.trim().startsWith( "{" ) ) {

      line = buffered_reader.readLine();
      // A block opened by a line starting with '{' ends only at a line starting with '}'. An
      // unterminated block reaches end of stream and throws NullPointerException.
      while ( !line.startsWith( "}" ) ) {
        line = buffered_reader.readLine();
        logTrace( "skipping line : " + line );
      }
      line = buffered_reader.readLine();
    }

    return line;
  }

  private String readPoints( String aLine, List<TLcdLonLatPoint> aPointList, BufferedReader aBufferedReader ) throws IOException {
    String line = aLine;

    // A line with '<' is treated as the next header, so points and headers are told apart only by
    // that character.
    boolean same_shape = line.indexOf( '<' ) == -1;

    while ( same_shape ) {
      StringTokenizer string_tokenizer = new StringTokenizer( line, " ", false );

      // create a new point
      double lon = Double.parseDouble( string_tokenizer.nextToken() );
      // Each point line needs at least two space-separated numbers, longitude first. Any further
      // tokens are ignored.
      double lat = Double.parseDouble( string_tokenizer.nextToken() );
      logTrace( "->[" + lon + "," + lat + "]" );
      TLcdLonLatPoint point = new TLcdLonLatPoint( lon, lat );
      aPointList.add( point );

      // continue with next line
      line = aBufferedReader.readLine();
      if ( line != null ) {
        same_shape = line.indexOf( '<' ) == -1;
      }
      else {
        same_shape = false;
        endOfData = true;
      }
    }
    return line;
  }

  private ALcdModel createModel() {
    //Create a shape model that is geo referenced
    //Our POL file is always LonLat, so this is the best model to use for POL
    ALcdModel model = new TLcd2DBoundsIndexedModel();
    model.setModelEncoder( new TLcdPOLModelEncoder() );
    model.setModelReference( new TLcdGeodeticReference( new TLcdGeodeticDatum() ) );
    return model;
  }

  private int readShapeCount( BufferedReader buffered_reader ) throws IOException {
    String lineTmp = buffered_reader.readLine().trim();
    // Blank lines and lines starting with '%' are skipped, so the "%Gtool" header line is passed
    // over here. End of stream before a count line throws NullPointerException.
    while ( lineTmp.length() == 0 || lineTmp.charAt( 0 ) == '%' ) {
      lineTmp = buffered_reader.readLine().trim();
    }
    int number_of_shapes = Integer.parseInt( lineTmp );
    logTrace( "shapeCount[" + number_of_shapes + "]" );
    return number_of_shapes;
  }

  private TLcdLonLatBounds readViewBounds( BufferedReader buffered_reader ) throws IOException {
    // the first bounds line is skipped
    buffered_reader.readLine();
    // next line describing the current view extents
    String current_view_extents_str = buffered_reader.readLine();
    StringTokenizer string_tokenizer = new StringTokenizer( current_view_extents_str, " ", false );
    double current_view_extents_min_x = Double.parseDouble( string_tokenizer.nextToken() );
    double current_view_extents_min_y = Double.parseDouble( string_tokenizer.nextToken() );
    double current_view_extents_max_x = Double.parseDouble( string_tokenizer.nextToken() );
    double current_view_extents_max_y = Double.parseDouble( string_tokenizer.nextToken() );
    // Bounds are stored as origin plus size, for example 2 50 4 52 gives width 2 and height 2.
    double current_view_extents_width = current_view_extents_max_x - current_view_extents_min_x;
    double current_view_extents_height = current_view_extents_max_y - current_view_extents_min_y;
    return new TLcdLonLatBounds( current_view_extents_min_x, current_view_extents_min_y, current_view_extents_width, current_view_extents_height );
  }

  //used while reading all the lines in the file
  private boolean endOfData;

  /**
   * Turns on or off tracing of this class.
   *
   * @param aClassTraceOn when <code>true</code>, this class prints debug messages,
   *                      when <code>false</code>, no debug messages are printed.
   */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Log a message at trace level
   *
   * @param aMessage the message to log
   */
  private void logTrace( String aMessage ) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace(aMessage);
    }
  }

  /**
   * The model argument is not passed on; subclasses can override this method to use it.
   */
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName, String aType, String aModelDisplayName, ILcdModel aModel, ILcdPOLTypeTable aPOLTypeTable, ILcdBounds aModelBounds) {
    return new TLcdPOLModelDescriptor(aSourceName, aType, aModelDisplayName, aPOLTypeTable, aModelBounds);
  }

  protected String makeModelDisplayName(String aSourceName) {
    String name = aSourceName;
    // remove path
    if (name.lastIndexOf(File.separator) != -1) {
      name = name.substring(name.lastIndexOf(File.separator) + 1);
    }
    // keep it case insensitive
    if (name.toLowerCase().indexOf(".pol") != -1) {
      name = name.substring(0, name.toLowerCase().indexOf(".pol"));
    }
    return name;
  }

  protected Object createGeometry(boolean aClosed, String aName, String aType, boolean aSetColorFlag, int aColorIndex, String aAltitudeUnit, double aMinAltitude, double aMaxAltitude, ILcd2DEditablePointList aPointList) {
    if ( aClosed ) {
      return TLcdPOLGeometryFactory.createClosedGeometry( aName, aType, aSetColorFlag, aColorIndex, aAltitudeUnit, aMinAltitude, aMaxAltitude, aPointList );
    } else {
      return TLcdPOLGeometryFactory.createOpenGeometry( aName, aType, aSetColorFlag, aColorIndex, aAltitudeUnit, aMinAltitude, aMaxAltitude, aPointList );
    }
  }

}
