package com.luciad.format.magneticnorth.gxy;

import com.luciad.contour.k;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.E;
import com.luciad.shape.S;
import com.luciad.view.graphics.bG;
import com.luciad.view.graphics.o;

import java.text.Format;

/**
 * A GXY label painter that paints magnetic north contour labels.
 * This label painter will paint one line containing the declination value.
 * The declination value is read from the data object attribute called 'MagneticNorthDeclination'.
 */
public class MagneticNorthLabelPainter extends bG {
  private static final String DECLINATION_KEY = "MagneticNorthDeclination";
  private Format format;

  /**
   * Sets the Object to paint for this painter.
   * @param aObject the Object to paint.
   */
  @Override
  public void setObject( Object aObject ) {
    // Any other type is rejected at once, so the later cast in axM to k is safe for every object
    // that is not an S.
    if ( !( aObject instanceof S ) && !( aObject instanceof k ) ) {
      throw new IllegalArgumentException( "Magnetic north label painter only accepts ILcdValuedPolygon and TLcdValuedContour objects" );
    } else {
      super.setObject( aObject );
    }
  }

  /**
   * Returns a <code>Format</code> object that formats the declination value, converted to radians. If null,
   * the declination value object's <code>String</code> representation will be used.
   * @return a <code>Format</code> object that can format the declination value, or null.
   */
  public Format getFormat() {
    return format;
  }

  /**
   * Sets the <code>Format</code> object that formats the declination value, converted to radians. If null,
   * the declination value object's <code>String</code> representation will be used.
   * @param aFormat the <code>Format</code> object that can format the declination value,
   * or null.
   */
  public void setFormat( Format aFormat ) {
    format = aFormat;
  }

  @Override
  protected String[] retrieveLabels( int aLabelIndex, o aLabelContext ) {
    // An object without a Double under the key gets no label lines at all, not an empty string.
    String[] result = new String[0];
    if ( getObject() instanceof ILcdDataObject ) {
      ILcdDataObject dataObject = (ILcdDataObject) getObject();
      Object value = dataObject.getValue( DECLINATION_KEY );
      if ( value instanceof Double ) {
        String declination;
        if ( format != null ) {
          // The stored value is taken to be in degrees; it is converted to radians before
          // formatting, so a value of 180 is passed as about 3.1416.
          declination = format.format( Math.toRadians( (Double) value ) );
        } else {
          declination = value.toString();
        }
        result = new String[]{ declination };
      }
    }
    return result;
  }

  @Override
  protected E axM() {
    // This must stay in step with retrievePointList in MagneticNorthPainterProvider, which picks
    // geometry the same way.
    if ( getObject() instanceof S ) {
      return ( (S) getObject() ).axl();
    } else {
      k contour = (k) getObject();
      return (E) contour.getShape();
    }
  }
}
