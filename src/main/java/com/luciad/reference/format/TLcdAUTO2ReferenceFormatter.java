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
 * <p>Formats a <code>ILcdModelReference</code> as a String in AUTO2 format
 * {@link ILcdXYWorldReference#getReferenceName() }.</p>
 *
 * <p>
 * An AUTO2 string for a grid reference is a coma-separated list of values
 * started by symbols "AUTO2:":
 * </p>
 *
 * <pre>
 * (1) AUTO2:&lt;auto-crs-id&gt;,&lt;unit&gt;,&lt;longitude&gt;,&lt;latitude&gt;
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
public class TLcdAUTO2ReferenceFormatter implements ILcdModelReferenceFormatter, ILcdXYWorldReferenceFormatter {

  private final static ILcdGeodeticDatum WGS_84 = new TLcdGeodeticDatum();
  private final static String NAMESPACE = "AUTO2";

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
    // Rotation within 1e-8 of zero counts as unrotated; any larger rotation has no AUTO2 form and
    // is rejected before any projection is examined.
    if (Math.abs(aGridReference.getRotation()) > 1.e-8) {
      throw new IllegalArgumentException("Rotation expected to be 0.0");
    }
    // The unit of measure is written as a plain double, so a grid in meters gives "1.0" in the
    // unit field, which the AUTO2 parser reads back with Double.parseDouble.
    String unit_factor = Double.toString(aGridReference.getUnitOfMeasure());
    // The UTM grid type is checked before the generic transverse Mercator test, so a UTM grid
    // always yields 42001 rather than 42002.
    if (aGridReference instanceof TLcdUTMGrid) {
      TLcdUTMGrid utm_grid_reference = (TLcdUTMGrid) aGridReference;
      if (utm_grid_reference.isNorthernHemisphere()) {
        // The trailing latitude only encodes the hemisphere: 0 for north, -1 for south; the parser
        // treats any latitude >= 0 as north.
        return NAMESPACE + ':' + "42001" + ',' + unit_factor + ',' + ((TLcdUTMGrid) aGridReference).getCentralMeridian() + ",0";
      } else {
        return NAMESPACE + ':' + "42001" + ',' + unit_factor + ',' + ((TLcdUTMGrid) aGridReference).getCentralMeridian() + ",-1";
      }
    } else if (aGridReference.getProjection() instanceof TLcdTransverseMercator) {
      TLcdTransverseMercator transverse_mercator = (TLcdTransverseMercator) aGridReference.getProjection();
      // Only the UTM-like parameter set (scale 0.9996, false easting 500000, false northing 0 or
      // 10000000) maps to 42002; any other transverse Mercator falls through to the scale check
      // below and is rejected there or as unsupported.
      if (Math.abs(aGridReference.getScale() - 0.9996) <= 1.e-8) {
        if (Math.abs(aGridReference.getFalseEasting() - 500000.e+0) <= 1e-6) {
          if (Math.abs(aGridReference.getFalseNorthing() - 0.e+0) <= 1e-6) {
            return NAMESPACE + ':' + "42002" + ',' + unit_factor + ',' + transverse_mercator.getCentralMeridian() + ",0";
          } else if (Math.abs(aGridReference.getFalseNorthing() - 10000000.e+0) <= 1e-6) {
            return NAMESPACE + ':' + "42002" + ',' + unit_factor + ',' + transverse_mercator.getCentralMeridian() + ",-1";
          }
        }
      }
    }
    // Every remaining code needs scale 1.0, so a transverse Mercator that did not match above ends
    // here with an exception.
    if (Math.abs(aGridReference.getScale() - 1.0) > 1.e-8) {
      throw new IllegalArgumentException("Scale factor expected to be 1.0");
    }
    if (aGridReference.getProjection() instanceof TLcdOrthographic) {
      TLcdOrthographic orthographic = (TLcdOrthographic) aGridReference.getProjection();
      return NAMESPACE + ':' + "42003" + ',' + unit_factor + ',' + orthographic.getOriginLon() + "," + orthographic.getOriginLat();

    }
    if (aGridReference.getProjection() instanceof TLcdEquidistantCylindrical) {
      TLcdEquidistantCylindrical equidistant_cylindrical = (TLcdEquidistantCylindrical) aGridReference.getProjection();
      // The standard parallel goes into the latitude field, which the parser passes back as the
      // second constructor argument.
      return NAMESPACE + ':' + "42004" + ',' + unit_factor + ',' + equidistant_cylindrical.getCentralMeridian() + "," + equidistant_cylindrical.getStandardParallel();

    }
    if (aGridReference.getProjection() instanceof TLcdMollweide) {
      TLcdMollweide mollweide = (TLcdMollweide) aGridReference.getProjection();
      // Mollweide has only a central meridian, so the latitude field is fixed at "0.0".
      return NAMESPACE + ':' + "42005" + ',' + unit_factor + ',' + mollweide.getCentralMeridian() + ",0.0";

    } else {
      throw new IllegalArgumentException("Unsupported reference " + aGridReference);
    }

  }
}
