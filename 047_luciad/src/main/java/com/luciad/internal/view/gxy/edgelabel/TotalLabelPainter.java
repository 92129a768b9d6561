/*
 * Pin label painter for the whole polyline: it anchors one label at a copy of the polyline's last
 * vertex and shows the polyline's feature 0 formatted with the distance format. setObject takes
 * that copy, so the anchor only follows an edited polyline once setObject is called again.
 * Painting swaps the halo color and turns on antialiasing around the superclass paint. The copy
 * constructor and clone share the polyline and features but give the copy its own anchor point and
 * clones of the formats.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.ILcdFeatured;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.PinLabelPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.text.Format;

class TotalLabelPainter extends PinLabelPainter implements Cloneable {

  /**
   * Anchor handed to the superclass in place of the polyline; holds a copy of the last vertex's
   * coordinates.
   */
  private Point3D totalPoint = new Point3D();
  private Ellipse2D2 polyline;
  private ILcdFeatured features;

  private Format distanceFormat;
  private Format azimuthFormat;

  public TotalLabelPainter() {
    // Fixes the ordered list of candidate positions the superclass uses to place the pin label.
    setPositionList( new int[] { 2, 6, 1, 4, 3, 5 } );
  }

  /**
   * Shares the polyline and features but copies the anchor coordinates; the formats are copied
   * as in clone().
   */
  public TotalLabelPainter( TotalLabelPainter aLabelPainter ) {
    super( aLabelPainter );
    polyline = aLabelPainter.polyline;
    features = aLabelPainter.features;
    totalPoint.move3D( aLabelPainter.totalPoint.getX(), aLabelPainter.totalPoint.getY(), aLabelPainter.totalPoint.getZ() );
    distanceFormat = aLabelPainter.distanceFormat != null ? (Format) aLabelPainter.distanceFormat.clone() : null;
    azimuthFormat = aLabelPainter.azimuthFormat != null ? (Format) aLabelPainter.azimuthFormat.clone() : null;
  }

  public Format getDistanceFormat() {
    return distanceFormat;
  }

  public void setDistanceFormat( Format aDistanceFormat ) {
    this.distanceFormat = aDistanceFormat;
  }

  public Format getAzimuthFormat() {
    return azimuthFormat;
  }

  public void setAzimuthFormat( Format aAzimuthFormat ) {
    this.azimuthFormat = aAzimuthFormat;
  }

  public boolean isFontBorder() {
    return isHaloEnabled();
  }

  public void setFontBorder( boolean aFontBorder ) {
    setHaloEnabled( aFontBorder );
  }

  //******************************************************************************************
  //                Implementation of the GXYLabelEditor2 interface                          *
  //******************************************************************************************

  // Returns this painter itself, configured for the given object.
  @Override
  public GXYLabelPainter getGXYLabelPainter( Object aObject ) {
    setObject( aObject );
    return this;
  }

  //******************************************************************************************
  //                           Implementation of basic layer and label painter functions              *
  //******************************************************************************************
  @Override
  protected String[] retrieveLabels( int aLabelIndex, ILcdGXYContext aLabelContext ) {
    // Without features the label reads "n/a"; with features but a null feature 0 there are no
    // lines; otherwise there is one line, which needs the distance format to be set.
    if ( features != null ) {
      Object getoF = features.getFeature( 0 );
      if ( getoF != null ) {
        return new String[] { distanceFormat.format( getoF ) };
      } else {
        return new String[ 0 ];
      }
    }
    return new String[] { "n/a" };
  }

  @Override
  public void setObject( Object aObject ) {
    if ( aObject instanceof Ellipse2D2 ) {
      polyline = (Ellipse2D2) aObject;
      // The polyline needs at least one point; the last vertex's coordinates are copied into
      // totalPoint.
      ILcdPoint p = polyline.getPoint( polyline.getPointCount() - 1 );
      totalPoint.move3D( p.getX(), p.getY(), p.getZ() );
      // The superclass receives the anchor point, not the polyline.
      super.setObject( totalPoint );
      if ( aObject instanceof ILcdFeatured ) {
        features = (ILcdFeatured) aObject;
      } else {
        features = null;
      }
    } else {
      throw new IllegalArgumentException( "Only accepts ILcdPolyline instances" );
    }
  }

  //******************************************************************************************
  //                Implementation of the Cloneable interface                                *
  //******************************************************************************************

  @Override
  public Object clone() {
    // super.clone copies fields shallowly, so the anchor and formats are replaced here to keep the
    // clone independent, while polyline and features stay shared.
    TotalLabelPainter clone = (TotalLabelPainter) super.clone();
    clone.polyline = this.polyline;
    clone.features = this.features;
    clone.totalPoint = new Point3D( totalPoint.getX(), totalPoint.getY(), totalPoint.getZ() );
    clone.distanceFormat = distanceFormat != null ? (Format) distanceFormat.clone() : null;
    clone.azimuthFormat = azimuthFormat != null ? (Format) azimuthFormat.clone() : null;
    return clone;
  }


  @Override
  public void paintLabel( Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext ) {

    // change halo color if necessary
    Color oldHaloColor = getHaloColor();
    // An unfilled label with a halo uses the background color as its halo while painting;
    // oldHaloColor is read first and restored after.
    if ( !isFilled() ) {
      boolean isHalo = isHaloEnabled();
      if ( isHalo ) { setHaloColor( getBackground() ); }
    }

    //paint an antialiased graphics
    AntialiasState.enableAntialias( aGraphics );
    // enableAntialias saves the current hint in a static field that restoreAntialias puts back, so
    // the two calls must bracket this paint with no other enable in between.
    super.paintLabel( aGraphics, aLabelIndex, aLabelContext );
    AntialiasState.restoreAntialias( aGraphics );

    // restore haloColor
    if ( !isFilled() ) {
      boolean isHalo = isHaloEnabled();
      if ( isHalo ) { setHaloColor( oldHaloColor ); }
    }
  }
}
