package com.luciad.reference.format;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdMollweide;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceFormatter;

/**
 * <p>Formats a <code>ILcdModelReference</code> as a String in AUTO format
 * {@link ILcdXYWorldReference#getReferenceName() }.</p>
 *
 * <p>
 * An AUTO string for a grid reference is a coma-separated list of values
 * started by symbols "AUTO:":
 * </p>
 *
 * <pre>
 * (1) AUTO:&lt;auto-crs-id&gt;,&lt;unit&gt;,&lt;longitude&gt;,&lt;latitude&gt;
 * </pre>
 *
 * <p>
 * The possible values for <code>&lt;auto-crs-id&gt;</code> are:
 * </p>
 *
 * <ul>
 *  <li>42001 Auto UTM,</li>
 *  <li>42002 Auto Transverse Mercator,</li>
 *  <li>42003 Auto Orthographic,</li>
 *  <li>42004 Auto Equirectangular,</li>
 *  <li>42005 Auto Mollweide.</li>
 * </ul>
 *
 * @see com.luciad.view.ILcdXYWorldReference#getReferenceName()
 */
public class TLcdAUTOReferenceFormatter implements ILcdModelReferenceFormatter, ILcdXYWorldReferenceFormatter {

  private final static ILcdGeodeticDatum WGS_84 = new TLcdGeodeticDatum();
  private final static String NAMESPACE = "AUTO";

  /**
   * Returns a String which provides a formatted representation of the passed in model reference.
   *
   * @param aModelReference The model reference to format.
   * @return the formatted model reference.
   */
  @Override
  public String formatModelReference(ILcdModelReference aModelReference) throws IllegalArgumentException {
    if (aModelReference instanceof ILcdGridReference) {
      return formatGridReference((ILcdGridReference) aModelReference);
    } else {
      throw new IllegalArgumentException("Only ILcdGridReference supported.");
    }
  }

  /**
   * Returns a String which provides a formatted representation of the passed in XYWorld reference.
   *
   * @param aXYWorldReference The XYWorld reference to format.
   * @return the formatted XYWorld reference.
   */
  @Override
  public String formatXYWorldReference(ILcdXYWorldReference aXYWorldReference) throws IllegalArgumentException {
    if (aXYWorldReference instanceof ILcdGridReference) {
      return formatGridReference((ILcdGridReference) aXYWorldReference);
    } else {
      throw new IllegalArgumentException("Only ILcdGridReference supported.");
    }
  }

  private String formatGridReference(ILcdGridReference aGridReference) throws IllegalArgumentException {
    // WGS 84 check
    if (!WGS_84.equals(aGridReference.getGeodeticDatum())) {
      throw new IllegalArgumentException("Geodetic datum should be WGS 84.");
    }
    // AUTO only carries the unit code 9001 (meters), so any unit factor other than 1.0 is
    // rejected.
    if (Math.abs(aGridReference.getUnitOfMeasure() - 1.0) > 1.e-8) {
      throw new IllegalArgumentException("Only meters allowed as unit of measure.");
    }
    if (Math.abs(aGridReference.getRotation()) > 1.e-8) {
      // Rotation within 1e-8 of zero counts as unrotated; anything larger has no AUTO form.
      throw new IllegalArgumentException("Rotation expected to be 0.0");
    }
    // UTM grids are tested first so they map to 42001 rather than 42002.
    if (aGridReference instanceof TLcdUTMGrid) {
      TLcdUTMGrid utm_grid_reference = (TLcdUTMGrid) aGridReference;
      if (utm_grid_reference.isNorthernHemisphere()) {
        return NAMESPACE + ':' + "42001" + ',' + "9001" + ',' + ((TLcdUTMGrid) aGridReference).getCentralMeridian() + ",0";
      } else {
        // The latitude field only marks the hemisphere: 0 north, -1 south.
        return NAMESPACE + ':' + "42001" + ',' + "9001" + ',' + ((TLcdUTMGrid) aGridReference).getCentralMeridian() + ",-1";
      }
    } else if (aGridReference.getProjection() instanceof TLcdTransverseMercator) {
      TLcdTransverseMercator transverse_mercator = (TLcdTransverseMercator) aGridReference.getProjection();
      // Only scale 0.9996, false easting 500000 and false northing 0 or 10000000 map to 42002;
      // other transverse Mercators fail at the scale check below.
      if (Math.abs(aGridReference.getScale() - 0.9996) <= 1.e-8) {
        if (Math.abs(aGridReference.getFalseEasting() - 500000.e+0) <= 1e-6) {
          if (Math.abs(aGridReference.getFalseNorthing() - 0.e+0) <= 1e-6) {
            return NAMESPACE + ':' + "42002" + ',' + "9001" + ',' + transverse_mercator.getCentralMeridian() + ",0";
          } else if (Math.abs(aGridReference.getFalseNorthing() - 10000000.e+0) <= 1e-6) {
            return NAMESPACE + ':' + "42002" + ',' + "9001" + ',' + transverse_mercator.getCentralMeridian() + ",-1";
          }
        }
      }
    }
    // Remaining codes require scale 1.0.
    if (Math.abs(aGridReference.getScale() - 1.0) > 1.e-8) {
      throw new IllegalArgumentException("Scale factor expected to be 1.0");
    }
    if (aGridReference.getProjection() instanceof TLcdOrthographic) {
      TLcdOrthographic orthographic = (TLcdOrthographic) aGridReference.getProjection();
      return NAMESPACE + ':' + "42003" + ',' + "9001" + ',' + orthographic.getOriginLon() + "," + orthographic.getOriginLat();

    }
    if (aGridReference.getProjection() instanceof TLcdEquidistantCylindrical) {
      TLcdEquidistantCylindrical equidistant_cylindrical = (TLcdEquidistantCylindrical) aGridReference.getProjection();
      return NAMESPACE + ':' + "42004" + ',' + "9001" + ',' + equidistant_cylindrical.getCentralMeridian() + "," + equidistant_cylindrical.getStandardParallel();

    }
    if (aGridReference.getProjection() instanceof TLcdMollweide) {
      TLcdMollweide mollweide = (TLcdMollweide) aGridReference.getProjection();
      // Mollweide has no latitude parameter, so the field is fixed at "0.0".
      return NAMESPACE + ':' + "42005" + ',' + "9001" + ',' + mollweide.getCentralMeridian() + ",0.0";

    } else {
      throw new IllegalArgumentException("Unsupported reference " + aGridReference);
    }

  }
}
