package com.luciad.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.reference.format.ProjectionCatalog;
import com.luciad.internal.reference.format.NameAliases;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdDutchStereographic;
import com.luciad.projection.TLcdEckertIV;
import com.luciad.projection.TLcdEckertVI;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdMillerCylindrical;
import com.luciad.projection.TLcdMollweide;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.projection.TLcdSimpleRectangular;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdSwissObliqueMercator;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdRD1918DutchGridReference;
import com.luciad.util.TLcdConstant;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceFormatter;

import java.util.Vector;

/**
 * <p>
 * This class converts geodetic, grid and geocentric references to Well-Known Text (WKT) strings,
 * using the <code>GEOGCS</code>, <code>PROJCS</code>, <code>FITTED_CS</code> and <code>GEOCCS</code> elements.
 * </p>
 * <p>
 * The datum used in the reference must be a TLcdGeodeticDatum in order
 * to support formatting.
 * </p>
 * <p>
 * If the datum has non-zero heights and its name refers to the EGM96 geoid, the reference is
 * written as a <code>COMPD_CS</code> with an EGM96 <code>VERT_CS</code> as vertical component.
 * </p>
 */
public class TLcdWKTReferenceFormatter implements ILcdModelReferenceFormatter, ILcdXYWorldReferenceFormatter {

  @Override
  public String formatModelReference(ILcdModelReference aModelReference) throws IllegalArgumentException {
    // null fails the instanceof test, so a null reference is reported here as
    // IllegalArgumentException rather than the NullPointerException that format throws.
    if (!(aModelReference instanceof ILcdGeoReference)) {
      throw new IllegalArgumentException("Only ILcdGeoReference implementation can be formatted: " + aModelReference);
    }
    return format((ILcdGeoReference) aModelReference);
  }

  @Override
  public String formatXYWorldReference(ILcdXYWorldReference aXYWorldReference) throws IllegalArgumentException {
    // Same rule as formatModelReference, including for null.
    if (!(aXYWorldReference instanceof ILcdGeoReference)) {
      throw new IllegalArgumentException("Only ILcdGeoReference implementation can be formatted: " + aXYWorldReference);
    }
    return format((ILcdGeoReference) aXYWorldReference);
  }

  /**
   * Formats the given geographic reference as a WKT string.
   *
   * @param aGeoReference the geo reference to format
   * @return The WKT representation of <code>aGeoReference</code>.
   * If the <code>aGeoReference</code>'s geodetic datum contains non-zero heights and its name refers to
   * the EGM96 geoid, the returned WKT string is a compound {@code COMPD_CS} which identifies the EGM96 geoid as
   * the vertical coordinate system.
   * @throws NullPointerException          when <code>aGeoReference</code> is <code>null</code>
   * @throws UnsupportedOperationException when the given georeference type is not supported
   * @throws IllegalArgumentException      when <code>aGeoReference</code>'s geodetic datum is not a <code>TLcdGeodeticDatum
   *                                       </code>
   */
  public String format(ILcdGeoReference aGeoReference) throws NullPointerException, UnsupportedOperationException {
    // The null check must come first, because the next branch dereferences the reference. A datum
    // of another type is rejected with IllegalArgumentException, which the signature does not
    // declare.
    if (aGeoReference == null) {
      throw new NullPointerException("Geo-reference must not be null");
    } else if (!(aGeoReference.getGeodeticDatum() instanceof TLcdGeodeticDatum)) {
      throw new IllegalArgumentException("Only geo references using a TLcdGeodeticDatum are supported: " + aGeoReference.getGeodeticDatum());
    }

    TLcdGeodeticDatum datum = (TLcdGeodeticDatum) aGeoReference.getGeodeticDatum();

    boolean egm96Geoid = hasEgm96Geoid(datum);

    String wkt;
    // For EGM96 the name is resolved before anything is written, so an unsupported reference type
    // throws from getReferenceName without producing any text.
    if (egm96Geoid) {
      WktBuilder builder = new WktBuilder();
      builder.writeCompoundCrs(getReferenceName(aGeoReference), aGeoReference);
      wkt = builder.build();
    } else {
      WktBuilder builder = new WktBuilder();
      builder.writeReference(aGeoReference);
      wkt = builder.build();
    }
    return wkt;
  }

  /**
   * Tries to determine whether or not the geodetic datum uses the EGM96 geoid: the datum must have non-zero heights
   * and its name must contain one of the known EGM96 aliases, as written or in lower or upper case.
   * This check is not fail-safe, it relies on the datum name.
   *
   * @param aGeodeticDatum the geodetic datum to check.
   * @return whether or not the geodetic datum uses the EGM96 geoid.
   */
  private boolean hasEgm96Geoid(TLcdGeodeticDatum aGeodeticDatum) {
    if (!aGeodeticDatum.hasNonZeroHeights()) {
      return false;
    }
    String name = aGeodeticDatum.getName();
    if (name == null) {
      return false;
    }
    // Each alias matches only as written, in all lower case or in all upper case, so other mixed
    // casings of an alias do not match. A datum with only zero heights never matches, whatever its
    // name.
    for (String alias : ProjectionCatalog.EGM96.getAliases()) {
      if (name.contains(alias)) {
        return true;
      }
      String aliasLowerCase = alias.toLowerCase();
      if (name.contains(aliasLowerCase)) {
        return true;
      }
      String aliasUpperCase = alias.toUpperCase();
      if (name.contains(aliasUpperCase)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Name for the COMPD_CS. Throws UnsupportedOperationException for any type other than grid,
   * geodetic or geocentric.
   */
  private String getReferenceName(ILcdGeoReference aGeoReference) throws UnsupportedOperationException {
    String name = null;
    if (aGeoReference instanceof TLcdGridReference) {
      TLcdGridReference gridReference = (TLcdGridReference) aGeoReference;
      name = gridReference.getName();
    } else if (aGeoReference instanceof TLcdGeodeticReference) {
      TLcdGeodeticReference geodeticReference = (TLcdGeodeticReference) aGeoReference;
      name = geodeticReference.getName();
    } else if (aGeoReference instanceof ILcdGeocentricReference) {
      name = null; // geocentric references fall back to the datum name
    } else {
      throw new UnsupportedOperationException("Cannot encode given geo reference: " + aGeoReference);
    }

    // A grid or geodetic reference without a name also falls back to the datum name.
    if (name == null) {
      ILcdGeodeticDatum datum = aGeoReference.getGeodeticDatum();
      name = datum.getName();
    }
    return name;
  }

  /**
   * This is a helper class for building well-known texts. The geographic reference
   * can be a geodetic, geocentric or projected (grid) reference.
   */
  private static class WktBuilder {

    private StringBuffer buffer;
    private Vector<Object> stack;
    /**
     * needsComma is false right after an opening bracket and true after any value or closing
     * bracket. Separators therefore appear only between siblings: startObject("A"),
     * appendString("x"), appendDouble(1.0) and endObject() give A["x",1.0].
     */
    private boolean needsComma;

    /**
     * Initializes an empty builder.
     */
    private WktBuilder() {
      reset();
    }

    /**
     * Puts the builder back in its initial state so it can be reused.
     */
    private void reset() {
      buffer = new StringBuffer();
      stack = new Vector<Object>();
      needsComma = false;
    }

    /**
     * Start a new object.
     *
     * @param aKeyWord the object keyword
     */
    public void startObject(String aKeyWord) {
      // The stack only counts open objects, so that endObject can detect underflow and build can
      // close what is left. The keywords pushed onto it are never read back.
      stack.add(aKeyWord);

      // append comma when necessary
      if (needsComma) {
        buffer.append(",");
      }

      buffer.append(aKeyWord);
      buffer.append("[");
      needsComma = false;
    }

    /**
     * End the current object.
     */
    public void endObject() {
      if (stack.isEmpty()) {
        throw new IllegalStateException("Object stack is empty");
      }
      stack.removeElementAt(stack.size() - 1);
      buffer.append("]");
      needsComma = true;
    }

    /**
     * Append a String value
     *
     * @param aString the string value
     */
    public void appendString(String aString) {
      if (needsComma) {
        buffer.append(",");
      }

      buffer.append("\"");

      // A null string is written as an empty quoted value.
      if (aString != null) {
        buffer.append(aString);
      }

      buffer.append("\"");
      needsComma = true;
    }

    /**
     * Append a double value
     *
     * @param aDouble the double value
     */
    public void appendDouble(double aDouble) {
      if (needsComma) {
        buffer.append(",");
      }

      // Double.toString switches to E notation below 1e-3 and from 1e7 up, so 0.0001 prints as
      // 1.0E-4 while 6378137.0 stays plain.
      buffer.append(Double.toString(aDouble));
      needsComma = true;
    }

    /**
     * Append an int value
     *
     * @param aValue the integer value
     */
    public void appendInt(int aValue) {
      if (needsComma) {
        buffer.append(",");
      }

      buffer.append(Integer.toString(aValue));
      needsComma = true;
    }

    /**
     * Converts the given geo-reference to its WKT representation, which can be either PROJCS, GEOGCS, or GEOCCS.
     *
     * @param aGeoReference the geo reference to write
     */
    public void writeReference(ILcdGeoReference aGeoReference) {
      // This check must stay ahead of the TLcdGridReference branch. A grid reference that
      // TLinGeodeticGridReferenceUtil reports as geodetic is written as a GEOGCS instead of a
      // PROJCS, and it takes the grid's name when it is a TLcdGridReference.
      if (aGeoReference instanceof ILcdGridReference && TLinGeodeticGridReferenceUtil.isGeodeticGridReference((ILcdGridReference) aGeoReference)) {
        ILcdGridReference gridReference = (ILcdGridReference) aGeoReference;
        TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(aGeoReference.getGeodeticDatum());
        if (gridReference instanceof TLcdGridReference) {
          geodeticReference.setName(((TLcdGridReference) gridReference).getName());
        }
        // The datum casts here and in the other writers rely on format having already rejected any
        // datum that is not a TLcdGeodeticDatum.
        writeGeodeticCrs(geodeticReference, (TLcdGeodeticDatum) aGeoReference.getGeodeticDatum());
      } else if (aGeoReference instanceof TLcdGridReference) {
        writeGridReference((TLcdGridReference) aGeoReference);
      } else if (aGeoReference instanceof TLcdGeodeticReference) {
        writeGeodeticCrs((TLcdGeodeticReference) aGeoReference, (TLcdGeodeticDatum) aGeoReference.getGeodeticDatum());
      } else if (aGeoReference instanceof ILcdGeocentricReference) {
        writeGeocentricCrs((ILcdGeocentricReference) aGeoReference);
      } else {
        throw new UnsupportedOperationException("Cannot encode given geo reference: " + aGeoReference);
      }
    }

    /**
     * Write a grid reference as a PROJCS, wrapped in a FITTED_CS when the grid is rotated.
     */
    private void writeGridReference(TLcdGridReference aGridReference) {
      // WKT format does not support a rotation parameter, so we approximate it using
      // an affine transformation
      // The case of oblique Mercator projection is handled by the rectified grid angle parameter instead
      // Rotation is also handled separately for the case of Lambert 1972 and RD 1918 definitions
      if (aGridReference.getRotation() != 0
          && !(aGridReference.getProjection() instanceof TLcdObliqueMercator)
          && !(aGridReference instanceof TLcdLambert1972BelgiumGridReference)
          && !(aGridReference instanceof TLcdRD1918DutchGridReference)) {
        // WKT has no rotation parameter, so the grid rotation is written as a rotation matrix in a
        // PARAM_MT, placed before the unrotated base PROJCS. For a quarter turn, elt_0_1 is -1 and
        // elt_1_0 is 1, and the cosine terms on the diagonal are zero or within rounding of zero.
        double[][] affine_matrix = {
            {aGridReference.getCosRotation(), -aGridReference.getSinRotation(), 0},
            {aGridReference.getSinRotation(), aGridReference.getCosRotation(), 0},
            {0, 0, 1}
        };
        startObject("FITTED_CS");
        appendString(aGridReference.getName());
        startObject("PARAM_MT");
        appendString("Affine");
        writeParameter(ProjectionCatalog.NUM_ROW, 3);
        writeParameter(ProjectionCatalog.NUM_COL, 3);
        for (int row = 0; row < 3; row++) {
          for (int col = 0; col < 3; col++) {
            writeParameter(new NameAliases("elt_" + row + "_" + col), affine_matrix[row][col]);
          }
        }
        endObject(); // end PARAM_MT
        // The copy gets rotation 0, so the recursive call takes the plain PROJCS path and recurses
        // only once. Its name is set so that the inner PROJCS has the same name as the enclosing
        // FITTED_CS.
        TLcdGridReference base_cs = new TLcdGridReference(aGridReference);
        base_cs.setName(aGridReference.getName());
        base_cs.setRotation(0);
        writeGridReference(base_cs);
        endObject(); // end FITTED_CS
        return;
      }

      startObject("PROJCS");

      // Belgian Lambert 1972 and Dutch RD 1918 grids always get a fixed name, whatever their own
      // name. Their rotation never leads to a FITTED_CS.
      if (aGridReference instanceof TLcdLambert1972BelgiumGridReference) {
        appendString(ProjectionCatalog.BELGE_LAMBERT_1972.getName());
      } else if (aGridReference instanceof TLcdRD1918DutchGridReference) {
        appendString(ProjectionCatalog.AMERSFOORT_RD_NEW.getName());
      } else {
        appendString(aGridReference.getName());
      }

      // The nested GEOGCS is passed a null reference, so it is named after the datum rather than
      // the grid.
      TLcdGeodeticDatum datum = (TLcdGeodeticDatum) aGridReference.getGeodeticDatum();

      // The geographic parameters
      writeGeodeticCrs(null, datum);
      // The projected parameters
      writeProjectionParameters(aGridReference);

      // The projected (linear) unit of measure
      writeLinearUnit(aGridReference.getUnitOfMeasure());
      endObject(); // end PROJCS
    }

    /**
     * Write a geodetic-based CRS as GEOGCS.
     *
     * @param aGeodeticReference the geodetic reference, possibly null.
     * @param aDatum             the datum of the CRS
     */
    private void writeGeodeticCrs(TLcdGeodeticReference aGeodeticReference, TLcdGeodeticDatum aDatum) {
      startObject("GEOGCS");

      if (aGeodeticReference != null) {
        appendString(aGeodeticReference.getName());
      } else {
        appendString(aDatum.getName());
      }

      writeDatum(aDatum);
      writePrimeMeridian(aDatum);
      writeAngularUnit(DEG_TO_RAD);

      endObject(); // end GEOGCS
    }

    /**
     * Write a geocentric CRS
     *
     * @param aGeoc the geocentric reference to write
     */
    private void writeGeocentricCrs(ILcdGeocentricReference aGeoc) {
      startObject("GEOCCS");

      // Geocentric references of any other type get a fixed name.
      appendString((aGeoc instanceof TLcdGeocentricReference) ?
                   ((TLcdGeocentricReference) aGeoc).getName() :
                   "Geocentric CRS");

      // Unlike GEOGCS, GEOCCS gets no angular unit; its linear unit comes from the reference.
      TLcdGeodeticDatum datum = (TLcdGeodeticDatum) aGeoc.getGeodeticDatum();

      writeDatum(datum);
      writePrimeMeridian(datum);

      // The geocentric unit of measure
      writeLinearUnit(aGeoc.getUnitOfMeasure());

      endObject(); // end GEOCCS
    }

    /**
     * Write a compound coordinate system consisting of two systems, one for the planar coordinates (x & y)
     * and one for the height values (z).
     *
     * @param aName              the name of the compound CRS
     * @param aHorizontalAndGeo1 The horizontal part of the compound coordinate system.
     */
    private void writeCompoundCrs(String aName, ILcdGeoReference aHorizontalAndGeo1) {
      startObject("COMPD_CS");

      appendString(aName);

      // The horizontal part may be a FITTED_CS, PROJCS, GEOGCS or GEOCCS. The vertical system must
      // follow it inside COMPD_CS.
      writeReference(aHorizontalAndGeo1);
      writeVerticalCs();

      endObject(); // end COMPD_CS
    }

    /**
     * Write the vertical coordinate system for the compound CRS.
     */
    private void writeVerticalCs() {
      startObject("VERT_CS");
      appendString("EGM96 geoid height");
      writeVerticalDatum();
      // EGM96 heights are always declared in meters.
      writeLinearUnit(1.0);
      endObject();
    }

    /**
     * Write the vertical datum for the vertical coordinate system, i.e. the EGM96 geoid height values.
     */
    private void writeVerticalDatum() {
      startObject("VERT_DATUM");
      appendString("EGM96 geoid");
      appendInt(2005);
      endObject();
    }

    /**
     * @return the string representation of the formatted well-known text
     */
    public String build() {
      // close all remaining objects.
      while (!stack.isEmpty()) {
        // Any objects still open are closed here, so a writer that skips an endObject still yields
        // balanced brackets.
        endObject();
      }

      String wkt = buffer.toString();
      // Resetting after taking the string lets the same builder start a fresh text. format creates
      // a new builder on every call anyway.
      reset();
      return wkt;
    }

    /**
     * Appends the given parameter to the WKT, making sure
     * separating commas have been inserted when necessary.
     *
     * @param aParameterName  the name of the parameter
     * @param aParameterValue the value of the parameter
     */
    public void writeParameter(NameAliases aParameterName, double aParameterValue) {
      startObject("PARAMETER");
      appendString(aParameterName.getName());
      appendDouble(aParameterValue);
      endObject(); // end PARAMETER
    }

    /**
     * Appends the given parameter to the WKT with its value reduced by the given shift,
     * for example a longitude made relative to the prime meridian.
     *
     * @param aParameterName  the name of the parameter
     * @param aParameterValue the value of the parameter
     * @param aShift          the shift value
     */
    public void writeShiftedParameter(NameAliases aParameterName, double aParameterValue, double aShift) {
      // An origin longitude of 4.5 with a prime meridian of 2.5 is written as 2.0.
      writeParameter(aParameterName, aParameterValue - aShift);
    }

    /**
     * Appends a PROJECTION element with the given name to the WKT.
     *
     * @param aProjectionName the name of the projection
     */
    public void writeProjection(NameAliases aProjectionName) {
      writeProjectionName(aProjectionName.getName());
    }

    /**
     * Appends a PROJECTION element with the given name to the WKT, making sure separating commas have been inserted
     * when necessary.
     *
     * @param aProjectionName the name of the projection
     */
    public void writeProjectionName(String aProjectionName) {
      startObject("PROJECTION");
      appendString(aProjectionName);
      endObject(); // end PROJECTION
    }

    /**
     * Writes a UNIT element for a linear unit.
     *
     * @param aToMeters the conversion factor to meters
     */
    public void writeLinearUnit(double aToMeters) {
      startObject("UNIT");

      // Only an exact factor of 1 is named Meters. Any other factor, such as 0.3048, gets the
      // generic name, with the factor written beside it.
      if (aToMeters == 1) {
        appendString("Meters");
      } else {
        appendString("Unit_Of_Measure");
      }

      appendDouble(aToMeters);
      endObject(); // end UNIT
    }

    /**
     * Writes a UNIT element for an angular unit.
     *
     * @param aToRadians the conversion factor to radians.
     */
    public void writeAngularUnit(double aToRadians) {
      startObject("UNIT");
      // The check is exact equality with DEG_TO_RAD, and any other factor is labelled Angular.
      // GEOGCS always passes DEG_TO_RAD, so geographic coordinates are always declared in degrees.
      if (aToRadians == DEG_TO_RAD) {
        appendString("Degrees");
      } else {
        appendString("Angular");
      }

      appendDouble(aToRadians);
      endObject(); // end UNIT
    }

    /**
     * Writes a PRIMEM element for the given datum.
     *
     * @param aDatum the datum, containing the prime meridian
     */
    public void writePrimeMeridian(TLcdGeodeticDatum aDatum) {
      double primeMeridian = aDatum.getPrimeMeridian();

      startObject("PRIMEM");

      // Only exactly 0.0 is called Greenwich. Any other meridian gets a generic name, with its
      // value written as given.
      if (primeMeridian == 0.0) {
        appendString("Greenwich");
      } else {
        appendString("Prime_Meridian_Name");
      }

      appendDouble(primeMeridian);
      endObject(); // end PRIMEM
    }

    /**
     * Write the datum for the geographic coordinate system.
     *
     * @param aDatum the datum, containing the ellipsoid
     */
    public void writeDatum(TLcdGeodeticDatum aDatum) {
      ILcdEllipsoid ellipsoid = aDatum.getEllipsoid();

      startObject("DATUM");
      appendString(aDatum.getName());
      writeSpheroid(ellipsoid);
      writeToWgs84(aDatum);
      endObject(); // end DATUM
    }

    /**
     * Writes the transformation parameters to convert the given datum to WGS84.
     * Rotations are written in arc-seconds and the scale in parts per million.
     *
     * @param aDatum the datum containing the ellipsoid
     */
    public void writeToWgs84(TLcdGeodeticDatum aDatum) {
      startObject("TOWGS84");

      // TOWGS84 always gets seven values. Type 0 writes all zeros, and type 1 writes only the
      // shift, with zero rotations and scale. Any other type writes all seven parameters.
      if (aDatum.getType() == 0) {
        appendDouble(0.0);
        appendDouble(0.0);
        appendDouble(0.0);
        appendDouble(0.0);
        appendDouble(0.0);
        appendDouble(0.0);
        appendDouble(0.0);
      } else if (aDatum.getType() == 1) {
        appendDouble(aDatum.getX());
        appendDouble(aDatum.getY());
        appendDouble(aDatum.getZ());
        appendDouble(0.0);
        appendDouble(0.0);
        appendDouble(0.0);
        appendDouble(0.0);
      } else {
        appendDouble(aDatum.getX());
        appendDouble(aDatum.getY());
        appendDouble(aDatum.getZ());
        // Each rotation is multiplied by degrees per radian and then by seconds per degree, so
        // 1e-6 rad becomes about 0.206 arc-seconds. A scale of 1.000002 becomes about 2 parts per
        // million.
        appendDouble(aDatum.getRotX() * TLcdConstant.RAD2DEG * 3600.0);
        appendDouble(aDatum.getRotY() * TLcdConstant.RAD2DEG * 3600.0);
        appendDouble(aDatum.getRotZ() * TLcdConstant.RAD2DEG * 3600.0);
        appendDouble((aDatum.getScale() - 1.0) * 1.0e6);
      }

      endObject(); // end TOWGS84
    }

    /**
     * Write an ellipsoid
     *
     * @param aEllipsoid the ellipsoid
     */
    public void writeSpheroid(ILcdEllipsoid aEllipsoid) {
      startObject("SPHEROID");
      appendString(aEllipsoid.getName());
      // Semi-major axis first, then inverse flattening.
      appendDouble(aEllipsoid.getA());
      appendDouble(aEllipsoid.get1OverF());
      endObject(); // SPHEROID
    }

    /**
     * Appends the projection and the projection parameters of the given TLcdGridReference to the WKT.
     *
     * @param aGridReference the TLcdGridReference to write out
     */
    public void writeProjectionParameters(TLcdGridReference aGridReference) {

      ILcdProjection projection = aGridReference.getProjection();
      TLcdGeodeticDatum datum = (TLcdGeodeticDatum) aGridReference.getGeodeticDatum();

      NameAliases false_easting_wkt = ProjectionCatalog.FALSE_EASTING;
      NameAliases false_northing_wkt = ProjectionCatalog.FALSE_NORTHING;

      // The first matching branch wins. Only the Lambert conformal, both Mercator, oblique
      // Mercator and transverse Mercator branches make their longitude relative to the prime
      // meridian; the others write it unchanged.
      if (projection instanceof TLcdAlbersEqualAreaConic) {
        TLcdAlbersEqualAreaConic p = (TLcdAlbersEqualAreaConic) projection;
        writeProjection(ProjectionCatalog.ALBERS_EQUAL_AREA);

        writeParameter(ProjectionCatalog.STANDARD_PARALLEL_1, p.getFirstParallel());
        writeParameter(ProjectionCatalog.STANDARD_PARALLEL_2, p.getSecondParallel());
        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOriginLat());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getOriginLon());
      } else if (projection instanceof TLcdAzimuthalEquidistant) {
        TLcdAzimuthalEquidistant p = (TLcdAzimuthalEquidistant) projection;
        writeProjectionName("Azimuthal_Equidistant");

        writeParameter(ProjectionCatalog.LATITUDE_OF_CENTER, p.getOriginLat());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_CENTER, p.getOriginLon());
      } else if (projection instanceof TLcdCassini) {
        TLcdCassini p = (TLcdCassini) projection;
        writeProjection(ProjectionCatalog.CASSINI_SOLDNER);

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOriginLat());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian());
      } else if (projection instanceof TLcdDutchStereographic) {
        TLcdDutchStereographic p = (TLcdDutchStereographic) projection;
        writeProjectionName("Dutch_Stereographic");

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOriginLat());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getOriginLon());
      } else if (projection instanceof TLcdEckertIV) {
        writeProjectionName("Eckert_IV");
        TLcdEckertIV p = (TLcdEckertIV) projection;
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian());
      } else if (projection instanceof TLcdEckertVI) {
        writeProjectionName("Eckert_VI");

        TLcdEckertVI p = (TLcdEckertVI) projection;
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian());
      } else if (projection instanceof TLcdEllipsoidalEquidistantCylindrical) {
        writeProjection(ProjectionCatalog.EQUIRECTANGULAR);
        TLcdEllipsoidalEquidistantCylindrical p = (TLcdEllipsoidalEquidistantCylindrical) projection;
        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getStandardParallel());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian());
      } else if (projection instanceof TLcdEquidistantCylindrical) {
        writeProjection(ProjectionCatalog.EQUIDISTANT_CYLINDRICAL_SPHERICAL);
        TLcdEquidistantCylindrical p = (TLcdEquidistantCylindrical) projection;
        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getStandardParallel());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian());
      } else if (projection instanceof TLcdGeodetic) {
        TLcdGeodetic p = (TLcdGeodetic) projection;
        writeProjection(ProjectionCatalog.EQUIDISTANT_CYLINDRICAL_SPHERICAL);
        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOrigin().getY());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getOrigin().getX());
      } else if (projection instanceof TLcdGnomonic) {
        TLcdGnomonic p = (TLcdGnomonic) projection;
        writeProjectionName("Gnomonic");

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOriginLat());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getOriginLon());
      } else if (projection instanceof TLcdLambertAzimuthalEqualArea) {
        TLcdLambertAzimuthalEqualArea p = (TLcdLambertAzimuthalEqualArea) projection;
        writeProjection(ProjectionCatalog.LAMBERT_AZIMUTHAL_EQUAL_AREA_SPHERICAL);

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOriginLat());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getOriginLon());
      } else if (projection instanceof TLcdLambertConformal) {
        TLcdLambertConformal p = (TLcdLambertConformal) projection;

        // For the Belgian Lambert 1972, we have to use a special WKT definition
        if (aGridReference instanceof TLcdLambert1972BelgiumGridReference) {
          writeProjection(ProjectionCatalog.LAMBERT_CONIC_CONFORMAL_2SP_BELGIUM);
        } else {
          writeProjection(ProjectionCatalog.LAMBERT_CONIC_CONFORMAL_2SP);
        }

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOriginLat());
        writeShiftedParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getOriginLon(), datum.getPrimeMeridian());
        writeParameter(ProjectionCatalog.STANDARD_PARALLEL_1, p.getFirstParallel());
        writeParameter(ProjectionCatalog.STANDARD_PARALLEL_2, p.getSecondParallel());
      } else if (projection instanceof TLcdPseudoMercator) {
        // Kept ahead of the TLcdMercator branch. Since the first match wins, moving it below that
        // branch could let the Mercator branch handle a pseudo-Mercator grid.
        TLcdPseudoMercator p = (TLcdPseudoMercator) projection;
        writeProjection(ProjectionCatalog.MERCATOR_1SP_SPHERICAL);

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOrigin().getY());
        writeShiftedParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian(), datum.getPrimeMeridian());
      } else if (projection instanceof TLcdMercator) {
        TLcdMercator p = (TLcdMercator) projection;
        writeProjection(ProjectionCatalog.MERCATOR_1SP);

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOrigin().getY());
        writeShiftedParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian(), datum.getPrimeMeridian());
      } else if (projection instanceof TLcdMillerCylindrical) {
        TLcdMillerCylindrical p = (TLcdMillerCylindrical) projection;
        writeProjectionName("Miller_Cylindrical");

        writeParameter(ProjectionCatalog.LATITUDE_OF_CENTER, p.getOrigin().getY());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_CENTER, p.getOrigin().getX());
      } else if (projection instanceof TLcdMollweide) {
        TLcdMollweide p = (TLcdMollweide) projection;
        writeProjectionName("Mollweide");

        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian());
      } else if (projection instanceof TLcdObliqueMercator) {
        TLcdObliqueMercator p = (TLcdObliqueMercator) projection;

        if (p.getVariant() == TLcdObliqueMercator.Variant.A) {
          writeProjection(ProjectionCatalog.HOTINE_OBLIQUE_MERCATOR);
        } else {
          writeProjection(ProjectionCatalog.OBLIQUE_MERCATOR);
          // Variant B writes its false easting and northing under different parameter names. The
          // values written below are the same for both variants.
          false_easting_wkt = ProjectionCatalog.EASTING_AT_PROJECTION_CENTRE;
          false_northing_wkt = ProjectionCatalog.NORTHING_AT_PROJECTION_CENTRE;
        }

        writeParameter(ProjectionCatalog.LATITUDE_OF_CENTER, p.getOrigin().getY());
        writeShiftedParameter(ProjectionCatalog.LONGITUDE_OF_CENTER, p.getOrigin().getX(), datum.getPrimeMeridian());
        writeParameter(ProjectionCatalog.AZIMUTH, p.getAzimuth());

        // the rectified grid angle is only the azimuth + the rotation component (if any)
        double rectifiedGridAngle = Math.toDegrees(aGridReference.getRotation()) + p.getAzimuth();
        // Rotation is in radians and azimuth in degrees, so the rotation is converted before the
        // sum. An azimuth of 30 with a rotation of π/36 gives an angle of 35.
        writeParameter(ProjectionCatalog.RECTIFIED_GRID_ANGLE, rectifiedGridAngle);

      } else if (projection instanceof TLcdOrthographic) {
        TLcdOrthographic p = (TLcdOrthographic) projection;

        writeProjection(ProjectionCatalog.ORTHOGRAPHIC);
        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOriginLat());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getOriginLon());
      } else if (projection instanceof TLcdPolarStereographic) {
        TLcdPolarStereographic p = (TLcdPolarStereographic) projection;
        writeProjection(ProjectionCatalog.POLAR_STEREOGRAPHIC);

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOrigin().getY());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian());
        // The true-scale latitude is written under the FIRST_PARALLEL name.
        writeParameter(ProjectionCatalog.STANDARD_PARALLEL_1, p.getTrueScaleLatitude());
      } else if (projection instanceof TLcdPolyconic) {
        TLcdPolyconic p = (TLcdPolyconic) projection;
        writeProjection(ProjectionCatalog.POLYCONIC);

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOrigin().getY());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getOrigin().getX());
      } else if (projection instanceof TLcdSimpleRectangular) {
        writeProjection(ProjectionCatalog.EQUIDISTANT_CYLINDRICAL_SPHERICAL);
        TLcdSimpleRectangular p = (TLcdSimpleRectangular) projection;
        // This projection supplies no origin latitude here, so 0 is written.
        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, 0.0);
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian());
      } else if (projection instanceof TLcdStereographic) {
        TLcdStereographic p = (TLcdStereographic) projection;
        writeProjection(ProjectionCatalog.STEREOGRAPHIC);

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOriginLat());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getOriginLon());
      } else if (projection instanceof TLcdSwissObliqueMercator) {
        TLcdSwissObliqueMercator p = (TLcdSwissObliqueMercator) projection;
        writeProjectionName("Swiss_Oblique_Mercator");

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getStandardParallel());
        writeParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian());
        writeParameter(ProjectionCatalog.AZIMUTH, p.getAzimuth());
      } else if (projection instanceof TLcdTransverseMercator) {
        TLcdTransverseMercator p = (TLcdTransverseMercator) projection;
        writeProjection(ProjectionCatalog.TRANSVERSE_MERCATOR);

        writeParameter(ProjectionCatalog.LATITUDE_OF_ORIGIN, p.getOriginLat());
        writeShiftedParameter(ProjectionCatalog.LONGITUDE_OF_ORIGIN, p.getCentralMeridian(), datum.getPrimeMeridian());
      } else {
        // The buffer is left half written, but the exception propagates out of format, so no text
        // is returned.
        throw new UnsupportedOperationException("Unsupported projection: " + projection);
      }

      // A scale of exactly 1 is left out. False northing and false easting are always written, in
      // that order.
      if (aGridReference.getScale() != 1) {
        writeParameter(ProjectionCatalog.SCALE_FACTOR, aGridReference.getScale());
      }
      writeParameter(false_northing_wkt, aGridReference.getFalseNorthing());
      writeParameter(false_easting_wkt, aGridReference.getFalseEasting());

      // Offer a safety net in case the case was not caught in the beginning of the function
      if (aGridReference.getRotation() != 0
          && !(projection instanceof TLcdObliqueMercator)
          && !(aGridReference instanceof TLcdLambert1972BelgiumGridReference)
          && !(aGridReference instanceof TLcdRD1918DutchGridReference)) {
        // Reached only when this method is called on a rotated grid without going through
        // writeGridReference, whose first branch removes the rotation before getting here.
        throw new UnsupportedOperationException("Rotated grid references cannot be encoded as WKT");
      }
    }

    private static final double DEG_TO_RAD = Math.toRadians(1.0);

  }
}
