package com.luciad.format.pol;

import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.ShapeWrapper;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.service.LcdService;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;

/**
 * This class provides export functionalities for the POL format.
 */
@LcdService(service = ILcdModelEncoder.class, priority = 20000)
public class TLcdPOLModelEncoder implements ILcdModelEncoder {
  private static final String HEADER = "%Gtool";
  public static final String DISPLAY_NAME = "POL File";
  public static final String FORMAT_NAME = "POL File";

  private PolFormatter formatter = new DefaultPolFormatter();

  /**
   * Returns the info formatter used by this model encoder.
   *
   * @return the info formatter used for exporting.
   */
  public PolFormatter getFormatter() {
    return formatter;
  }

  /**
   * Set the info formatter used for exporting.
   *
   * @param aInfoFormatter the info formatter used for exporting.
   */
  public void setFormatter( PolFormatter aInfoFormatter ) {
    formatter = aInfoFormatter;
  }

  /**
   * Returns if the given model can be saved.
   */
  @Override
  public boolean canSave( ILcdModel aModel ) {
    // Assumes the model has a descriptor; a null descriptor throws.
    return canExport( aModel, aModel.getModelDescriptor().getSourceName() );
  }

  /**
   * Get the displayable name of the PolModelEncoder.
   */
  @Override
  public String getDisplayName() {
    return "POLModelEncoder";
  }

  /**
   * Export the given model to the location of the given model.
   */
  @Override
  public void save( ILcdModel aModel ) throws IllegalArgumentException, IOException {
    export( aModel, aModel.getModelDescriptor().getSourceName() );
  }

  /**
   * Checks whether the given model contains objects that can be exported to POL.
   */
  @Override
  public boolean canExport( ILcdModel aModel, String aSourceName ) {
    try ( Releasable handle = ResourceTracker.acquire( aModel ) ) {
      // Only the first 100 elements are inspected, so a model whose exportable elements come later
      // answers false.
      return aModel.query( ILcdModel.all().limit( 100 ) )
                   .anyMatch( this::isExportable );
    }
  }

  /**
   * Exports the given model to the file represented by the sourceName.
   */
  @Override
  public void export( ILcdModel aModel, String aSourceName ) throws IllegalArgumentException, IOException {
    OutputStream stream = null;
    try {
      // The constructor never returns null, so the check below never fires.
      stream = new FileOutputStream( aSourceName );
      if ( stream == null ) {
        throw new IllegalArgumentException( "Cannot save[" + aModel + "]" );
      }
      BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( stream ) );
      try ( Releasable handle = ResourceTracker.acquire( aModel ) ) {
        // write data
        writeHeader( writer, countExportable( aModel ), getExportBounds( aModel ) );

        Enumeration elements = aModel.elements();
        while ( elements.hasMoreElements() ) {
          Object shape = elements.nextElement();

          if ( shape instanceof PolEntry ) {
            writeEntry( (PolEntry) shape, writer );
          } else if ( shape instanceof ILcdPoint ) {
            writePointEntry( (ILcdPoint) shape, writer );
          } else if ( shape instanceof ILcdPointList ) {
            writeShapeEntry( (ILcdPointList) shape, writer );
          }
        }
        writer.flush();
      }
    } finally {
      if ( stream != null ) {
        stream.close();
      }
    }
  }

  private void writeHeader( BufferedWriter aWriter, int aCount, ILcdBounds aBounds ) throws IOException {
    aWriter.write( HEADER );
    aWriter.newLine();
    aWriter.write( aCount + "" );
    aWriter.newLine();

    //write viewbounds = bounds
    double x1 = aBounds.getLocation().getX();
    double y1 = aBounds.getLocation().getY();
    double x2 = x1 + aBounds.getWidth();
    double y2 = y1 + aBounds.getHeight();
    // View bounds and data bounds are written identically; the decoder reads only the second line.
    aWriter.write( x1 + " " + y1 + " " + x2 + " " + y2 );
    aWriter.newLine();

    //write bounds
    aWriter.write( x1 + " " + y1 + " " + x2 + " " + y2 );
    aWriter.newLine();
  }

  private int countExportable( ILcdModel aModel ) {
    int count = 0;
    Enumeration elements = aModel.elements();
    while ( elements.hasMoreElements() ) {
      Object shape = elements.nextElement();
      if ( shape instanceof PolEntry || shape instanceof ILcdPoint || shape instanceof ILcdPointList ) {
        count++;
      }
    }
    return count;
  }

  /**
   * Returns whether the given shape can be exported.
   *
   * @param aObject any object, typically retrieved from a model.
   * @return <code>true</code> if this object can be exported to POL,
   *         <code>false</code> otherwise.
   */
  protected boolean isExportable( Object aObject ) {
    return aObject instanceof PolEntry ||
           aObject instanceof ILcdPoint ||
           aObject instanceof ILcdPointList ||
           (aObject instanceof ShapeWrapper && ((ShapeWrapper) aObject).getBaseShape() instanceof ILcdPolygon) ||
           (aObject instanceof ShapeWrapper && ((ShapeWrapper) aObject).getBaseShape() instanceof Ellipse2D2);
  }

  private ILcdBounds getExportBounds( ILcdModel aModel ) {
    ILcdBounds bounds;
    if ( aModel instanceof Bounds2DIndexedModel ) {
      bounds = ((Bounds2DIndexedModel) aModel).getBounds();
    } else if ( aModel.getModelDescriptor() instanceof PolModelDescriptor ) {
      bounds = ((PolModelDescriptor) aModel.getModelDescriptor()).getViewBounds();
    } else {
      // A model that exposes no bounds gets a zero-size box at (-1,-1).
      bounds = new TLcdXYBounds( -1, -1, 0, 0 );
    }

    return bounds;
  }

  private void writePointEntry( ILcdPoint aPoint2, BufferedWriter aWriter ) throws IOException {
    // header
    aWriter.write( "0 " ); // not closed
    aWriter.write( getFormatter().getColorIndex( aPoint2 ) + "" );
    aWriter.write( " " );
    aWriter.write( "\"" + getFormatter().getName( aPoint2 ) + "\"" );
    // Quotes and angle brackets are reversed compared with writeEntry, so on decode the formatter
    // name becomes the type and the formatter type the name.
    aWriter.write( " <" + getFormatter().getType( aPoint2 ) + ">" );
    // newLine
    aWriter.newLine();
    // write Point
    aWriter.write( aPoint2.getX() + " " + aPoint2.getY() );
    aWriter.newLine();
  }

  private void writeShapeEntry( ILcdPointList aShape, BufferedWriter aWriter ) throws IOException {
    // header = closed, color name type altitude unitFactor
    aWriter.write( Integer.toString( (aShape instanceof ILcdPolygon) ? 1 : 0 ) );
    aWriter.write( " " + getFormatter().getColorIndex( aShape ) + "" );
    aWriter.write( " " + "\"" + getFormatter().getName( aShape ) + "\"" );
    aWriter.write( " <" + getFormatter().getType( aShape ) + ">" );
    // Altitudes are written only when at least one differs from the default text and a unit text
    // is available.
    if ( !(DefaultPolFormatter.getDefaultMinAltitudeText().equals( getFormatter().getMinAltitudeText( aShape ) ) && DefaultPolFormatter.getDefaultMaxAltitudeText().equals( getFormatter().getMaxAltitudeText( aShape ) )) && getFormatter().getUnitText( aShape ) != null ) {
      aWriter.write( " [" + getFormatter().getMinAltitudeText( aShape ) + "," + getFormatter().getMaxAltitudeText( aShape ) + "]xyz" + getFormatter().getUnitText( aShape ) );
    }
    //newLine
    aWriter.newLine();
    for ( int i = 0; i < aShape.getPointCount(); i++ ) {
      // write new point
      aWriter.write( aShape.getPoint( i ).getX() + " " + aShape.getPoint( i ).getY() );
      aWriter.newLine();
    }
  }

  private void writeEntry( PolEntry aEntry, BufferedWriter aWriter ) throws IOException {
    // header = closed, color name type altitude unitFactor
    // closed
    aWriter.write( Integer.toString( aEntry.isClosed() ? 1 : 0 ) );
    // colorIndex
    aWriter.write( " " + aEntry.getColorIndex() );
    // type
    aWriter.write( " " + "\"" + aEntry.getType() + "\"" );
    // Name
    aWriter.write( " <" + aEntry.getName() + ">" );
    // altitudes and unit
    if ( aEntry.getMinAltitude() != 0.0 || aEntry.getMaxAltitude() != 0.0 ) {
      aWriter.write( "[" + aEntry.getMinAltitude() + "," + aEntry.getMaxAltitude() + "]" );
      // The prefix must be three characters for the decoder to read the unit as the fourth
      // character after ']'.
      String altitudePrefix = getFormatter().getAltitudePrefix( aEntry );
      aWriter.write( altitudePrefix + aEntry.getUnit() );
    }

    if ( aEntry.isColorSet() ) {
      aWriter.write( "(set color)" );
    }
    // newLine
    aWriter.newLine();

    // write points
    if ( aEntry instanceof ILcdPointList ) {
      for ( int i = 0; i < ((ILcdPointList) aEntry).getPointCount(); i++ ) {
        // write new point
        aWriter.write( ((ILcdPointList) aEntry).getPoint( i ).getX() + " " + ((ILcdPointList) aEntry).getPoint( i ).getY() );
        aWriter.newLine();
      }
    }
  }
}
