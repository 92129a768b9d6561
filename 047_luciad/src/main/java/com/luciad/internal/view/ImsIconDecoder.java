package com.luciad.internal.view;

import com.luciad.gui.DecodedIcon;
import com.luciad.io.IoUtil;
import com.luciad.io.ResourceLocator;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

/**
 * This class decodes an input stream to an icon.
 */
public class ImsIconDecoder {
  /**
   * A single shared decoder; the instance methods keep no state between calls.
   */
  private static final ImsIconDecoder instance = new ImsIconDecoder();

  /**
   * Decodes an IMS icon with the given name.
   * @param aName The IMS name.
   */
  public static DecodedIcon decodeIcon( String aName ) {
    // Any failure, including a missing resource, is rethrown unchecked with the icon name
    // attached.
    try {
      ResourceLocator rl = new ResourceLocator();
      rl.setSourceName( aName );
      // This stream is only used to peek at the header; openIcon opens the resource a second time
      // for the actual parse.
      DataInputStream is = new DataInputStream( new BufferedInputStream( rl.openStream() ) );
      try {
        byte[] headerBytes = new byte[4];
        IoUtil.readFully( is, headerBytes, 0, headerBytes.length );
        // A file with the "IMS " magic is always parsed as a VectorIcon, with no legacy fallback.
        if ( Arrays.equals( headerBytes, new byte[]{'I', 'M', 'S', ' '} ) ) {
          return instance.openIcon( aName );
        }
        else {
          try {
            VectorIcon result = instance.openIcon( aName );
            // Without the magic the data may be a headerless V1 vector file or a legacy icon; a
            // parsed header with zero flags is treated as legacy.
            if ( result.getHeader().getFlags() == 0 ) {
              return new LegacyVectorIcon( aName );
            }
            return result;
          }
          catch ( Exception e ) {
            // Any parse failure on headerless data falls back to the legacy decoder.
            return new LegacyVectorIcon( aName );
          }
        }
      }
      finally {
        is.close();
      }
    }
    catch ( Exception e ) {
      throw new RuntimeException( "Error while decoding icon: " + aName, e );
    }
  }

  /**
   * Loads a scaled icon.
   * @param aName The IMS name.
   * @param aIconSize The icon size in pixels.
   */
  public static DecodedIcon loadIcon( String aName, int aIconSize ) {
    return loadStyledIcon( aName, aIconSize, null, null );
  }

  /**
   * Loads an IMS icon with the given name, size, foreground color and background color.
   * @param aName The IMS name.
   * @param aIconSize The iconsize.
   * @param aForegroundColor The foreground color.
   * @param aBackgroundColor The background color.
   */
  public static DecodedIcon loadStyledIcon( String aName, int aIconSize, Color aForegroundColor, Color aBackgroundColor ) {
    DecodedIcon icon = decodeIcon( aName );
    // A negative size keeps the decoded size; zero still resizes.
    if ( aIconSize >= 0.0f ) {
      icon.setHeight( aIconSize );
      icon.setWidth( aIconSize );
    }
    // The color casts throw ClassCastException if the decoded icon does not implement
    // ColorableIcon.
    if ( aForegroundColor != null ) {
      ( (ColorableIcon) icon ).setForegroundColor( aForegroundColor );
    }
    if ( aBackgroundColor != null ) {
      ( (ColorableIcon) icon ).setBackgroundColor( aBackgroundColor );
    }
    return icon;
  }

  /**
   * Reads an ims icon from an URL.
   * @param aUrl The url to read from.
   */
  public static VectorIcon readIconFrom( URL aUrl ) throws IOException {
    DataInputStream is = new DataInputStream( new BufferedInputStream( aUrl.openStream() ) );
    // The stream is not closed here; readGroup closes it in its finally block.
    return instance.parseIcon( aUrl.toString(), is );
  }

  // Instance methods

  private VectorIcon openIcon( String aName ) throws IOException {
    ResourceLocator rl = new ResourceLocator();
    rl.setSourceName( aName );
    DataInputStream is = new DataInputStream( new BufferedInputStream( rl.openStream() ) );
    return parseIcon( aName, is );
  }

  /**
   * Reads exactly one group from the stream, which is closed afterwards.
   */
  private VectorIcon parseIcon( String aName, DataInputStream aInput ) throws IOException {
    ShapeGroup icon = new ShapeGroup();
    readGroup( icon, aInput );

    VectorIcon result = new VectorIcon( aName, icon );
    result.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    result.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
    result.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );

    return result;
  }

  /**
   * Header is either "IMS " plus an int version and two shorts, or, for V1, the two shorts
   * themselves as the first four bytes.
   */
  private void readGroup( ShapeGroup aResult, DataInputStream aInput ) throws IOException {
    String lastShapeType = "start";

    try {

      byte[] headerBytes = new byte[4];
      IoUtil.readFully( aInput, headerBytes, 0, headerBytes.length );
      ImsVersion version;
      int h;
      int w;
      if ( Arrays.equals( headerBytes, new byte[]{'I', 'M', 'S', ' '} ) ) {
        int versionNumber = aInput.readInt();
        version = ImsVersion.fromNumber( versionNumber );
        if ( version == null ) {
          throw new IOException( "Unsupported version number: " + versionNumber );
        }
        w = aInput.readShort();
        h = aInput.readShort();
      }
      else {
        version = ImsVersion.V1;
        // Big-endian unsigned 16-bit values, e.g. bytes 0x01,0xF4 give 500, which becomes 10 after
        // the division by 50.
        w = (headerBytes[0] & 0xFF) << 8 | (headerBytes[1] & 0xFF);
        h = (headerBytes[2] & 0xFF) << 8 | (headerBytes[3] & 0xFF);
      }

      // Dimensions are stored scaled by 50 and truncated toward zero, so 149 becomes 2.
      w = (int) (w / 50.0);
      h = (int) (h / 50.0);
      aResult.setWidth( w );
      aResult.setHeight( h );

      // The loop ends through EOFException when the next type byte or a truncated primitive hits
      // the end of the stream.
      while ( true ) {
        int c = aInput.readUnsignedByte();
        if ( c == 5 ) {
          ShapeGroup newGroup = new ShapeGroup();
          // The nested group is read into newGroup through a view whose close does nothing, so
          // the shared stream stays open for the rest of this group.
          readGroup( newGroup, new DataInputStream( new FilterInputStream( aInput ) {
            @Override
            public void close() {
            }
          } ) );
          aResult.add( newGroup );
        }
        else if ( c == 0 ) {
          aResult.add( readOval( aInput ) );
          lastShapeType = " oval";
        }
        else if ( c == 1 ) {
          aResult.add( readPath( aInput ) );
          lastShapeType = " path";
        }
        else if ( c == 2 ) {
          aResult.add( readPolygon( aInput ) );
          lastShapeType = " polygon";
        }
        else if ( c == 3 ) {
          aResult.add( readRectangle( aInput ) );
          lastShapeType = " rectangle";
        }
        else if ( c == 4 ) {
          aResult.add( readText( aInput, version ) );
          lastShapeType = " text";
        }
        else {
          // The stream is closed here and again in finally; closing twice is harmless for these
          // streams.
          aInput.close();
          throw new IOException( "Unknown primitive or corrupt data: " + c + ". Last decoded primitive was " + lastShapeType );
        }
      }
    }
    catch ( EOFException e ) {
      // there are no more primitives, the primitive parsing ends here.
    }
    finally {
      // Nested groups are read through a view that ignores close, so only the outermost call
      // closes the shared stream.
      aInput.close();
    }
  }

  /**
   * Text layout: shape fields, style byte, size scaled by 50, text, font name, then an alignment
   * byte only after V1.
   */
  private StyledShape readText( DataInputStream aInput, ImsVersion aVersion ) throws IOException {
    Label2 lbl = new Label2();
    readShape( lbl, aInput );
    lbl.setFontStyle( aInput.readUnsignedByte() );
    lbl.setFontSize( aInput.readShort() / 50.0 );
    lbl.setText( aInput.readUTF() );
    lbl.setDefaultFontName( aInput.readUTF() );
    if ( aVersion.compareTo( ImsVersion.V1 ) > 0 ) {
      lbl.setAlignment( aInput.readUnsignedByte() );
    }
    else {
      // V1 files have no alignment byte; 0 is used for them.
      lbl.setAlignment( 0 );
    }
    return lbl;
  }

  private StyledShape readRectangle( DataInputStream aInput ) throws IOException {
    Rectangle2 rect = new Rectangle2();
    readShape( rect, aInput );
    rect.setArcWidth( aInput.readShort() / 50.0 );
    rect.setArcHeight( aInput.readShort() / 50.0 );
    return rect;
  }

  private StyledShape readPolygon( DataInputStream aInput ) throws IOException {
    Polyline newPolyline = new Polyline();

    // we are on the shape level now so lets read the shape we have
    readShape( newPolyline, aInput );
    // read the pointcount
    int count = aInput.readUnsignedByte();
    // The point count is one unsigned byte, so a polygon has at most 255 points.
    newPolyline.setPointCount( count );

    // read the x-coordinates
    readPolygonXs( newPolyline, count, aInput );
    // read the y-coordinates
    readPolygonYs( newPolyline, count, aInput );

    // is this polygon closed?
    newPolyline.setClosed( aInput.readBoolean() );

    return newPolyline;
  }

  private void readPolygonXs( Polyline aPolyline, int aCount, DataInputStream aInput ) throws IOException {
    int[] xs = new int[aCount];
    for ( int i = 0; i < aCount; i++ ) {
      // Coordinates are stored as doubles but truncated to int.
      xs[i] = (int) aInput.readDouble();
    }
    aPolyline.setXs( xs );
  }

  private void readPolygonYs( Polyline aPolyline, int aCount, DataInputStream aInput ) throws IOException {
    int[] ys = new int[aCount];
    for ( int i = 0; i < aCount; i++ ) {
      ys[i] = (int) aInput.readDouble();
    }
    aPolyline.setYs( ys );
  }

  /**
   * Subpaths follow until the terminator byte 18.
   */
  private PathShape readPath( DataInputStream aInput ) throws IOException {
    PathShape newPath = new PathShape();

    // we are on the shape level now so lets read the shape we have
    readShape( newPath, aInput );

    // read the path data now

    // read which subpath is next
    int nextShapeByte = aInput.readUnsignedByte();
    // while there are subpaths left...
    while ( nextShapeByte != 18 ) {
      // add the subpath to the custom path
      newPath.appendShape( readSubPaths( nextShapeByte, aInput ), false );
      nextShapeByte = aInput.readUnsignedByte();
    }

    // Applied once after all subpaths are appended, so the transform is not applied per subpath.
    newPath.applyTransform();
    // the path is completely read
    return newPath;
  }

  /**
   * Segments are appended until a type 15, 19 or 20 ends this subpath; 19 also closes it.
   */
  private GeneralPath readSubPaths( int aType, DataInputStream aInput ) throws IOException {
    // create a path to add the parts to
    GeneralPath shape = new GeneralPath();

    // read the subpaths into this part
    while ( aType != 15 && aType != 19 && aType != 20 ) {
      // define localShape
      Shape localShape;

      // read the line
      if ( aType == 16 ) {
        localShape = readLine( aInput );
      }
      // read the bezier
      else if ( aType == 17 ) {
        localShape = readCubicCurve( aInput );
      }
      // read the arc
      else if ( aType == 21 ) {
        localShape = readArc( aInput );
      }
      // read the quadCurve
      else if ( aType == 22 ) {
        localShape = readQuadCurve( aInput );
      }
      else {
        throw new IOException( "Unrecognized subpath type: " + aType );
      }

      // read whether this subpath connects to the previous one
      boolean move = aInput.readBoolean();

      // at this point we have the localShape defined
      // so now lets add it to the result
      shape.append( localShape, move );

      // read the next subpath
      aType = aInput.readUnsignedByte();

      // The closing type ends the loop, so the path is closed just before returning.
      if ( aType == 19 ) {
        shape.closePath();
      }
    }
    return shape;
  }

  private Arc2D.Double readArc( DataInputStream aInput ) throws IOException {
    double w = aInput.readDouble();
    double h = aInput.readDouble();
    double x = aInput.readDouble();
    double y = aInput.readDouble();
    double angst = aInput.readDouble();
    double angext = aInput.readDouble();
    double closure = aInput.readDouble();

    // The closure is stored as a double and truncated to the Arc2D closure type.
    return new Arc2D.Double( x, y, w, h, angst, angext, (int) closure );
  }

  private Line2D.Double readLine( DataInputStream aInput ) throws IOException {
    // read the x,y start of this line
    double xstart = aInput.readDouble();
    double ystart = aInput.readDouble();
    // read x,y end of the line
    double xend = aInput.readDouble();
    double yend = aInput.readDouble();

    // now return the line created with the values we read
    return new Line2D.Double( xstart, ystart, xend, yend );

  }

  private QuadCurve2D.Double readQuadCurve( DataInputStream aInput ) throws IOException {
    double startx = aInput.readDouble();
    double starty = aInput.readDouble();

    double ctrlx = aInput.readDouble();
    double ctrly = aInput.readDouble();

    double endx = aInput.readDouble();
    double endy = aInput.readDouble();

    return new QuadCurve2D.Double( startx, starty, ctrlx, ctrly, endx, endy );
  }

  private CubicCurve2D.Double readCubicCurve( DataInputStream aInput ) throws IOException {
    // read the x,y start of this line
    double startx = aInput.readDouble();
    double starty = aInput.readDouble();

    double ctrl1x = aInput.readDouble();
    double ctrl1y = aInput.readDouble();

    double ctrl2x = aInput.readDouble();
    double ctrl2y = aInput.readDouble();

    // read x,y end of the curve
    double endx = aInput.readDouble();
    double endy = aInput.readDouble();

    return new CubicCurve2D.Double( startx, starty, ctrl1x, ctrl1y, ctrl2x, ctrl2y, endx, endy );
  }

  /**
   * An oval has only the common shape fields.
   */
  private Ellipse readOval( DataInputStream aBufferReader ) throws IOException {
    Ellipse newOval = new Ellipse();
    readShape( newOval, aBufferReader );
    return newOval;
  }

  /**
   * Fields x, y, width, height and line width are shorts scaled by 50, e.g. 250 gives 5.0,
   * followed by optional tagged sections ending in 6.
   */
  private void readShape( StyledShape ashape, DataInputStream aBufferReader ) throws IOException {
    // set the shape properties

    // the x, y are stored scaled by 50
    ashape.setX( aBufferReader.readShort() / 50.0 );
    ashape.setY( aBufferReader.readShort() / 50.0 );
    // the width, height are stored scaled by 50
    ashape.setWidth( aBufferReader.readShort() / 50.0 );
    ashape.setHeight( aBufferReader.readShort() / 50.0 );
    // the line width is stored scaled by 50
    ashape.setLineWidth( aBufferReader.readShort() / 50.0 );

    int nextByte = aBufferReader.readUnsignedByte();

    // Each optional section reads the next tag only if the previous section was present, so a
    // missing section leaves its tag for the next reader.
    if ( nextByte != 6 ) { // 6 means no more data for this shape

      // read if there is a bounds for this shape
      readBounds( ashape, nextByte, aBufferReader );

      // read the next byte to see what needs to be read next
      if ( nextByte == 10 ) {
        nextByte = aBufferReader.readUnsignedByte();
      }
      // read if there are dashes for this shape
      readDashes( ashape, nextByte, aBufferReader );

      // read next byte to see what needs to be read next
      if ( nextByte == 11 ) {
        nextByte = aBufferReader.readUnsignedByte();
      }

      // READ THE COLORS HERE.
      // read the bordercolor for this shape
      readBorderColor( ashape, nextByte, aBufferReader );

      // read next byte to see what needs to be read next
      if ( nextByte == 13 ) {
        nextByte = aBufferReader.readUnsignedByte();
      }
      // read the fillcolor for this shape
      readFillColor( ashape, nextByte, aBufferReader );

      // read next byte to see what needs to be read next
      if ( nextByte == 12 ) {
        // A fill color was read, so the next tag belongs to the transform; keep the order in
        // step with the file layout.
        nextByte = aBufferReader.readUnsignedByte();
      }

      // read whether there is an affine transform
      readTransform( ashape, nextByte, aBufferReader );
      // the shape data must end with a 6
      if ( ashape.getTransform() != null ) {
        // The closing 6 is only checked when a transform was read.
        nextByte = aBufferReader.readUnsignedByte();
        if ( 6 != nextByte )
          throw new IOException( " There is no legal end of IMS file" );
      }
    }
  }

  private void readBounds( StyledShape aShape, int aNextByte, DataInputStream aBufferReader ) throws IOException {
    // read whether there is a bounds for this shape
    if ( aNextByte == 10 ) {
      double x = aBufferReader.readShort() / 50.0;
      double y = aBufferReader.readShort() / 50.0;
      double w = aBufferReader.readShort() / 50.0;
      double h = aBufferReader.readShort() / 50.0;
      // set the bounds for this shape
      aShape.setBounds( new Rectangle2D.Double( x, y, w, h ) );
    }
  }

  private void readDashes( StyledShape aShape, int aNextByte, DataInputStream aBufferReader ) throws IOException {
    // read whether there are dashes for this shape/
    if ( aNextByte == 11 ) {
      // The count is an int read from the file, so a negative value is refused before any
      // allocation.
      int length = aBufferReader.readInt();
      if ( length < 0 ) {
        throw new IOException( "Invalid dash count: " + length );
      }
      // grow the array while reading, so that its size follows the data actually present
      float[] dashes = new float[Math.min( length, 16 )];
      for ( int i = 0; i < length; i++ ) {
        if ( i == dashes.length ) {
          // The long arithmetic keeps the doubling from overflowing int; e.g. length 40 grows 16,
          // 32, 40.
          dashes = Arrays.copyOf( dashes, (int) Math.min( (long) length, dashes.length * 2L ) );
        }
        // the dashes are stored scaled by 50
        dashes[i] = (float) ( aBufferReader.readShort() / 50.0 );
      }
      // set the dashes on the shape
      aShape.setDashes( dashes );
    }
  }

  private void readBorderColor( StyledShape aShape, int aNextByte, DataInputStream aBufferReader ) throws IOException {
    if ( aNextByte == 13 ) {
      aShape.setBorderColor( readColor( aBufferReader ) );
    }
  }

  private void readFillColor( StyledShape aShape, int aNextByte, DataInputStream aBufferReader ) throws IOException {
    // read whether there is a fillColor for this shape
    if ( aNextByte == 12 ) {
      aShape.setFillColor( readColor( aBufferReader ) );
    }
  }

  /**
   * Four unsigned bytes in RGBA order, scaled to 0..1 floats, so 255 maps to 1.0.
   */
  private Color readColor( DataInputStream aBufferReader ) throws IOException {
    // get channels
    float r = aBufferReader.readUnsignedByte();
    float g = aBufferReader.readUnsignedByte();
    float b = aBufferReader.readUnsignedByte();
    float a = aBufferReader.readUnsignedByte();
    return new Color( r / 255, g / 255, b / 255, a / 255 );
  }

  private void readTransform( StyledShape aShape, int aNextByte, DataInputStream aBufferReader ) throws IOException {
    // read whether there is an affine transform
    if ( aNextByte == 14 ) {
      // Stored in the order m00, m11, m01, m10, m02, m12, which differs from the constructor's
      // order.
      double m00 = aBufferReader.readDouble();
      double m11 = aBufferReader.readDouble();
      double m01 = aBufferReader.readDouble();
      double m10 = aBufferReader.readDouble();
      double m02 = aBufferReader.readDouble();
      double m12 = aBufferReader.readDouble();

      AffineTransform transform = new AffineTransform( m00, m10, m01, m11, m02, m12 );
      aShape.setTransform( transform );
    }
  }
}
