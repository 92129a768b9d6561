/*
 * Turns a POL text file into a geodetic, bounds-indexed model of POL entries. canDecodeSource
 * accepts only names ending in ".pol" whose first line is "%Gtool" or "% Gtool". decode then reads
 * the shape count and the bounds, and after that loops over entries. For each entry it skips
 * "{...}" blocks, parses the header line for the closed flag, colour index, quoted type, name in
 * angle brackets, optional bracketed altitudes with a unit, and a "(set color)" marker. It then
 * reads coordinate lines until the next header and builds the shape through createShape. The
 * instance field finished is shared by decode and readPoints, and each newly seen type is added to
 * the decoder's own type table.
 */
package com.luciad.format.pol;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.format.pol.DefaultPolTypeTable;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.model.ModelMetadataFunctions;
import com.luciad.internal.smoothing.ModelSmoother;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.ResourceLocator;
import com.luciad.model.AbstractModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.CompositeDescriptor;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelDataCategory;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.PointList;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.StringCase;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Creates a model containing shapes read from POL files.
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public class TLcdPOLModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {
  /**
   * Not final, because setClassTraceOn replaces it with a reconfigured logger.
   */
  private static Logger sLogger = LoggerFactory.getLogger( TLcdPOLModelDecoder.class.getName() );
  public static final String DISPLAY_NAME = "POL File";
  public static final String FORMAT_NAME = "POL File";
  private ILcdInputStreamFactory streamFactory;
  /**
   * Reset at the start of each decode. It becomes true when shapeCount is not positive, or when
   * readPoints or skipBlocks reaches the end of the stream.
   */
  private boolean finished;
  /**
   * decode adds unknown types to this table directly, so types seen in one file stay in it for
   * later decodes with the same decoder.
   */
  private DefaultPolTypeTable typeTable = DefaultPolTypeTable.createDefault();

  /**
   * Creates a new TLcdPOLModelDecoder.
   */
  public TLcdPOLModelDecoder() {
    // If setInputStreamFactory(null) is called later, openStream falls back to a ResourceLocator.
    streamFactory = CompositeStreamFactories.createCompositeFactory();
  }

  public DefaultPolTypeTable getTypeTable() {
    return typeTable;
  }

  public void setTypeTable( DefaultPolTypeTable aTypeTable ) {
    typeTable = aTypeTable;
  }

  /**
   * Returns "POL File".
   */
  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return streamFactory;
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    streamFactory = aInputStreamFactory;
  }

  /**
   * Returns <code>true</code> if the POL model decoder can actually decode the given
   * <code>aSourceName</code>. This method checks if <code>aSourceName</code> ends with ".pol"
   * and if its first line is "%Gtool" or "% Gtool".
   */
  @Override
  public boolean canDecodeSource( String aSourceName ) {
    if ( aSourceName == null ) {
      throw new NullPointerException( "POL model decoder cannot decode null sources." );
    }
    if ( !StringCase.endsWithIgnoreCase( aSourceName, ".pol" ) ) {
      return false;
    }
    BufferedReader reader = null;
    try {
      InputStreamReader inputReader = new InputStreamReader( openStream( aSourceName ) );
      reader = new BufferedReader( inputReader );
      // determine the Format version
      String header = reader.readLine().trim();
      // The header is trimmed before comparison. An empty file makes readLine return null, and the
      // resulting exception is caught below and turned into false.
      return ("%Gtool".equals( header ) ||
              "% Gtool".equals( header ));
    } catch ( Exception e ) {
      return false;
    } finally {
      try {
        if ( reader != null ) {
          reader.close();
        }
      } catch ( IOException ignored ) {
      }
    }
  }

  protected InputStream openStream( String aSourceName ) throws IOException {
    if ( streamFactory != null ) {
      return streamFactory.createInputStream( aSourceName );
    }
    ResourceLocator resourceLocator = new ResourceLocator();
    resourceLocator.setSourceName( aSourceName );
    return resourceLocator.createInputStream();
  }

  /**
   * Reads the shapes from the input source and puts them into a model.
   *
   * @param aSourceName The input source.
   * @return a model with the shapes from the POL file.
   * @throws IOException if something goes wrong.
   */
  @Override
  public ILcdModel decode( String aSourceName ) throws IOException {
    // Created before the null check; the model it smooths is returned at the end of decode.
    ModelSmoother modelSmoother = new ModelSmoother( this );
    if ( aSourceName == null ) {
      throw new IOException( "Cannot decode: no sourceName set" );
    }
    InputStream stream = openStream( aSourceName );

    String line = "";
    // Parse the input source
    BufferedReader reader = new BufferedReader( new InputStreamReader( stream ) );
    AbstractModel model;
    try {
      finished = false;
      // The first line that is neither empty nor a '%' comment must be an integer. Only whether it
      // is above zero matters: the loop below runs until the end of the file, not a given number
      // of times.
      int shapeCount = readShapeCount( reader );

      // Reads the two lines right after the count, with no skipping of comments.
      GeoBox2D geoBox2D = readBounds( reader );
      model = createEmptyModel();
      // read the first entry

      if ( shapeCount > 0 ) {
        // line starts as "", so this loop always reads at least once. It stops at the first
        // non-empty line that does not begin with '%', which is the first entry header.
        while ( ( line.length() == 0 ) || (line.charAt( 0 ) == '%') ) {
          line = reader.readLine().trim();
        }
      } else {
        // With a count of 0 or less, no entries are read even if the file contains some.
        finished = true;
      }

      DefaultPolTypeTable ptypes = typeTable;
      // read the other entries
      while ( !finished ) {
        String lastLine;

        // read the header of the shape
        line = skipBlocks( line, reader );

        if ( line != null ) {
          StringTokenizer tokenizer = new StringTokenizer( line, " ", false );
          // The first token is the closed flag: "1" means closed, and any other integer means
          // open. The second token is the colour index.
          boolean closed = ( Integer.parseInt( tokenizer.nextToken() ) == 1);
          int colorIndex = Integer.parseInt( tokenizer.nextToken() );
          String type = parseType( line );

          // determine the type of the polygon and add the type to the list of available types
          if ( !ptypes.containsType( type ) ) {
            ptypes.addType( type );
          }

          // The name is the text between the first '<' and the first '>'. Everything from that '>'
          // on is searched for altitudes, so brackets or commas inside the type do not count.
          String name = line.substring( line.indexOf( '<' ) + 1, line.indexOf( '>' ) );
          // altitudes and the unit
          String alt = line.substring( line.indexOf( '>' ) );
          double minAltitude;
          double maxAltitude;
          int idxOfStartAltitude = alt.indexOf( '[' ) + 1;
          int idxOfEndAltitude = alt.indexOf( ']' );
          int idxOfFirstComma = alt.indexOf( ',' );
          int idxOfLastComma = alt.lastIndexOf( ',' );
          String unit;
          // Altitudes are parsed only when exactly one comma follows the name and a ']' is
          // present. For example, ">[100.0,200.0]xyzf" is split on ',' and ']' into "100.0",
          // "200.0" and "xyzf", and the fourth character of the last token, "f", becomes the unit.
          if ( idxOfFirstComma != -1 &&
               idxOfLastComma == idxOfFirstComma &&
               idxOfStartAltitude != -1 &&
               idxOfEndAltitude != -1 ) {
            String minMaxAltUnit = alt.substring( idxOfStartAltitude );
            tokenizer = new StringTokenizer( minMaxAltUnit, ",]", false );
            String minAlt = tokenizer.nextToken();
            minAltitude = Double.parseDouble( minAlt );
            String maxAlt = tokenizer.nextToken();
            maxAltitude = Double.parseDouble( maxAlt );
            unit = tokenizer.nextToken().substring( 3, 4 );
          } else {
            // Headers without a usable altitude block get 0 to 0 with an empty unit, which
            // getUnitFactor maps to 1.
            minAltitude = 0.00;
            maxAltitude = 0.00;
            unit = "";
          }
          // The check ignores case and surrounding spaces, so " (SET COLOR)" also counts.
          boolean colorSet = alt.trim().toLowerCase().endsWith( "(set color)" );

          // read the points of the shape
          logTrace( "new entry: closed[" + closed + "] color[" + colorIndex + "] type[" + type + "] name[" + name + "] altitude[" + minAltitude + "," + maxAltitude + "]" );

          // read the shape and the last line read during the shape reading
          lastLine = reader.readLine();
          // The line after the header is handed to readPoints as the first coordinate line; if it
          // already contains '<', the entry gets no vertices.
          List<GeodesicPoint> vertexList = new ArrayList<GeodesicPoint>();
          line = readPoints( lastLine, vertexList, reader );

          PointList vertices = new VertexList( vertexList.toArray( new ILcd2DEditablePoint[vertexList.size()] ), false );
          // Entries for which createShape returns null are dropped without error.
          Object shape = createShape( closed, name, type, colorSet, colorIndex, unit, minAltitude, maxAltitude, vertices );
          if ( shape != null ) {
            // changes are fired collectively after all entries are read
            model.addElement( shape, 1 );
          }
        }
        // A null line means the stream has ended, either inside readPoints or while skipBlocks was
        // skipping.
        finished = (line == null);
      }
      String sourceName = aSourceName;
      model.setModelDescriptor( createModelDescriptor( sourceName, FORMAT_NAME, toDisplayName( sourceName ), model, ptypes, geoBox2D ) );
      // The entries were added with a firing mode that collects events, so listeners get all
      // additions in this one call.
      model.fireCollectedModelChanges();
    } finally {
      if ( reader != null ) {
        reader.close();
      }
    }
    return modelSmoother.smooth( model );
  }

  /**
   * Returns the text between the first and the last double quote on the line, or "NoType" if the
   * line has no quote.
   */
  private String parseType( String aLine ) {
    String type = "NoType";
    if ( aLine.indexOf( '\"' ) != -1 ) {
      int idxOfFirstQuote = aLine.indexOf( '\"' );
      int idxOfLastQuote = aLine.lastIndexOf( '\"' );
      type = aLine.substring( idxOfFirstQuote + 1, idxOfLastQuote);
    }
    return type;
  }

  /**
   * A line that starts with '{' after trimming opens a block, and the block ends at a line that
   * starts with '}' without trimming. Consecutive blocks are skipped in turn. The method returns
   * the first line after the last block, or null at the end of the file.
   */
  private String skipBlocks( String aLine, BufferedReader aReader ) throws IOException {
    while ( aLine != null && aLine.trim().startsWith( "{" ) ) {
      String lastLine = aReader.readLine();
      while ( !lastLine.startsWith( "}" ) ) {
        lastLine = aReader.readLine();
        logTrace( "skipping line : " + lastLine );
      }
      aLine = aReader.readLine();
    }
    return aLine;
  }

  /**
   * Each coordinate line holds x and y as the first two space-separated tokens, and any further
   * tokens are ignored. Reading stops at a line containing '<', which is the next header and is
   * returned for the main loop. At the end of the file it sets finished and returns null.
   */
  private String readPoints( String aLastLine, List<GeodesicPoint> aVertexList, BufferedReader aReader ) throws IOException {
    String line;
    // a line containing '<' starts the next entry
    boolean pointsFinished = (aLastLine.indexOf( '<' ) != -1);
    line = aLastLine;
    while ( !pointsFinished ) {
      StringTokenizer tokenizer = new StringTokenizer( line, " ", false );
      String x = tokenizer.nextToken();
      String y = tokenizer.nextToken();
      double dx = Double.parseDouble( x );
      double dy = Double.parseDouble( y );
      logTrace( "->[" + dx + "," + dy + "]" );
      aVertexList.add( new GeodesicPoint( dx, dy ) );
      line = aReader.readLine();

      if ( line != null ) {
        pointsFinished = (line.indexOf( '<' ) != -1);
      } else {
        pointsFinished = true;
        finished = true;
      }
    }
    return line;
  }

  /**
   * Attaches a POL encoder, so a decoded model can be saved back in this format.
   */
  private AbstractModel createEmptyModel() {
    AbstractModel model = new BoundsIndexedModel( new TLcdGeodeticReference( new TLcdGeodeticDatum() ), null );
    model.setModelMetadataFunction( ModelMetadataFunctions.create( "application/octet-stream", ModelDataCategory.VECTOR ) );
    model.setModelEncoder( new TLcdPOLModelEncoder() );
    return model;
  }

  private int readShapeCount( BufferedReader aReader ) throws IOException {
    // read the header with the number of shapes
    String line = aReader.readLine().trim();
    // ignore comments and empty lines
    while ( (line.length() == 0) || (line.charAt( 0 ) == '%') ) {
      line = aReader.readLine().trim();
    }
    int shapeCount = Integer.parseInt( line );
    logTrace( "shapeCount[" + shapeCount + "]" );
    return shapeCount;
  }

  /**
   * The first line, the view bounds, is discarded. The next line "x1 y1 x2 y2" becomes a box given
   * as origin plus size, so "2 50 6 52" gives origin (2,50), width 4 and height 2.
   */
  private GeoBox2D readBounds( BufferedReader aReader ) throws IOException {
    aReader.readLine();// Skip viewbounds
    String line = aReader.readLine();
    StringTokenizer tokenizer = new StringTokenizer( line, " ", false );
    double x1 = Double.parseDouble( tokenizer.nextToken() );
    double y1 = Double.parseDouble( tokenizer.nextToken() );
    double x2 = Double.parseDouble( tokenizer.nextToken() );
    double y2 = Double.parseDouble( tokenizer.nextToken() );
    return new GeoBox2D( x1, y1, x2 - x1, y2 - y1 );
  }

  /**
   * Turns tracing on or off for this model decoder.
   *
   * @param aOn <code>true</code> -> tracing on, <code>false</code> tracing off
   */
  public static void setClassTraceOn( boolean aOn ) {
    sLogger = LogConfig.configureTrace( sLogger, aOn );
  }

  private void logTrace( String aMessage ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( aMessage );
    }
  }

  /**
   * Creates a PolModelDescriptor.
   */
  protected ILcdModelDescriptor createModelDescriptor( String sourceName, String typeName, String displayName, ILcdModel aModel, PolTypeTable ptypes, ILcdBounds bounds ) {
    // The model parameter is not used here; subclasses overriding this method receive it.
    return new PolModelDescriptor( sourceName, typeName, displayName, ptypes, bounds );
  }

  protected String toDisplayName( String sourceName ) {
    return CompositeDescriptor.sourceNameToDisplayName( sourceName );
  }

  /**
   * Subclasses can override this to create their own entry objects, or to return null and drop an
   * entry.
   */
  protected Object createShape( boolean closed, String name, String type, boolean colorSet, int colorIndex, String unit, double minAltitude, double maxAltitude, PointList vertices ) {
    if ( closed ) {
      return PolShapeFactory.createClosed( name, type, colorSet, colorIndex, unit, minAltitude, maxAltitude, vertices );
    } else {
      return PolShapeFactory.createOpen( name, type, colorSet, colorIndex, unit, minAltitude, maxAltitude, vertices );
    }
  }
}
