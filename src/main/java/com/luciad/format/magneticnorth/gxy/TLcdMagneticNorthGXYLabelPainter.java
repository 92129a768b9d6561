/*
 * Labels magnetic north lines with their declination, read from the object's data under a fixed
 * key, and places the label along the line's point list.
 */
package com.luciad.format.magneticnorth.gxy;

import com.luciad.contour.TLcdValuedContour;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdValuedPolygon;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYPolylineLabelPainter;

import java.text.Format;

/**
 * Label painter for the labels of magnetic north lines.
 *
 * @see TLcdMagneticNorthGXYLayerFactory
 */
public class TLcdMagneticNorthGXYLabelPainter
    extends TLcdGXYPolylineLabelPainter {

  /**
   * Key of the declination property, looked up only on objects that are also ILcdDataObject.
   */
  private static final String DECLINATION_KEY = "MagneticNorthDeclination";

  private Format declinationFormat;

  public TLcdMagneticNorthGXYLabelPainter() {
  }

  @Override
  public void setObject( Object aObject ) {
    // Anything else is rejected here, which is why the else branch of retrievePointList can cast
    // straight to TLcdValuedContour.
    if ( !( aObject instanceof ILcdValuedPolygon ||
            aObject instanceof TLcdValuedContour )
            ) {
      throw new IllegalArgumentException( "Magnetic north label painter only accepts ILcdValuedPolygon and TLcdValuedContour objects" );
    }

    super.setObject( aObject );
  }

  public Format getDeclinationFormat() {
    return declinationFormat;
  }

  public void setDeclinationFormat( Format aFormat ) {
    declinationFormat = aFormat;
  }

  @Override
  protected String[] retrieveLabels( int aMode, ILcdGXYContext aGXYContext ) {
    if ( getObject() instanceof ILcdDataObject ) {
      Object value = ( (ILcdDataObject) getObject() ).getValue( DECLINATION_KEY );
      if ( value instanceof Double ) {
        // Without a format the raw Double prints, e.g. 12.5; with one, the degrees are first
        // converted to radians, so 12.5 reaches the format as about 0.218.
        String result = declinationFormat == null ? value.toString() :
                        declinationFormat.format( Math.toRadians( (Double) value ) );
        return new String[]{result};
      }
    }
    // Non-data objects, or ones with no Double under the key, get no label.
    return new String[]{};
  }


  protected ILcdPointList retrievePointList() {
    if ( getObject() instanceof ILcdValuedPolygon ) {
      ILcdValuedPolygon valuedPolygon = (ILcdValuedPolygon) getObject();
      return valuedPolygon.getProjectedPolygon();
    } else {
      // The only other accepted type; its shape must be an ILcdPointList or this cast fails.
      TLcdValuedContour valuedPolygon = (TLcdValuedContour) getObject();
      // Use the shape geometry from the contour.
      return (ILcdPointList) valuedPolygon.getShape();
    }
  }
}
