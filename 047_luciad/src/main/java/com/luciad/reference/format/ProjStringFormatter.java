/*
 * Builds a PROJ-style definition string from a geodetic model reference as space-separated "+key"
 * or "+key=value" tokens. buildProjString tries the reference kinds in a fixed order (UTM grid,
 * projected, unit-based geocentric, geographic), and the first matching type decides the leading
 * "+proj" tokens. It then appends the datum tokens and a closing "+no_defs". Every token goes
 * through appendParam, which writes into one StringBuilder that is local to each call, so the
 * formatter keeps no state between calls. Unit, datum, ellipsoid and prime-meridian names are
 * looked up in DatumCatalog tables, and numeric parameters are written when no name matches.
 */
package com.luciad.reference.format;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelReferenceFormatter;
import com.luciad.model.ReferenceMetadata;
import com.luciad.projection.ProjectionModel;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdDutchStereographic;
import com.luciad.projection.TLcdEckertIV;
import com.luciad.projection.TLcdEckertVI;
import com.luciad.projection.TLcdEllipsoidalLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdKrovak;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdMillerCylindrical;
import com.luciad.projection.TLcdMollweide;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdObliqueStereographic;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPolyconic;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdSwissObliqueMercator;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.AxisDirection;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.GridAxis;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.reference.UnitReference;
import com.luciad.view.BoundsSource;
import com.luciad.view.Formatter2;

/**
 * <p>This class converts geodetic, projected, grid and geocentric references to Proj String
 * strings.</p>
 */
public class ProjStringFormatter implements ModelReferenceFormatter, Formatter2 {

  /**
   * Casts to GeodeticModelReference before building, so a reference of another type fails with a
   * ClassCastException; a geodetic reference of a kind not handled below gets an
   * IllegalArgumentException.
   */
  @Override
  public String format(ILcdModelReference aModelReference) {
    return buildProjString((GeodeticModelReference) aModelReference);
  }

  /**
   * Shares the same builder as the model-reference overload, so both entry points give identical
   * strings for the same object.
   */
  @Override
  public String format(BoundsSource aBoundsSource) throws IllegalArgumentException {
    return buildProjString((GeodeticModelReference) aBoundsSource);
  }

  /**
   * Produces, for example, "+proj=utm +south +zone=31" for a southern UTM grid in metres, followed
   * by the datum tokens and "+no_defs". Branch order matters because the instanceof tests are
   * tried top to bottom and only the first match is used.
   */
  private String buildProjString(GeodeticModelReference aModelReference) {
    StringBuilder converted = new StringBuilder();

    if (aModelReference instanceof TLcdUTMGrid) {
      TLcdUTMGrid projected = ((TLcdUTMGrid) aModelReference);
      appendParam(converted, "proj", "utm");

      // The southern hemisphere is marked by a bare "+south" flag with no value, which appendParam
      // emits when given a null value.
      if (!projected.isNorthernHemisphere()) {
        appendParam(converted, "south", null);
      }

      appendIntParam(converted, "zone", projected.getZoneNumber());
      appendUnits(converted, projected.getUnitOfMeasure());
    } else if (aModelReference instanceof ProjectedModelReference) {
      ProjectedModelReference projected = (ProjectedModelReference) aModelReference;
      appendProjection(converted, projected);
      // Scale, false easting and false northing are written only when they differ from 1.0, 0.0
      // and 0.0, so a plain projection yields only its "+proj" and projection-specific tokens.
      appendNonDefaultParam(converted, "k_0", projected.getScale(), 1.0);
      appendNonDefaultParam(converted, "x_0", projected.getFalseEasting(), 0.0);
      appendNonDefaultParam(converted, "y_0", projected.getFalseNorthing(), 0.0);
      appendUnits(converted, projected.getUnitOfMeasure());
    } else if (aModelReference instanceof UnitReference) {
      // A reference that only carries a unit of measure is written as geocentric, with its unit
      // converted the same way as for projected references.
      appendParam(converted, "proj", "geocent");
      appendUnits(converted, ((UnitReference) aModelReference).getUnitOfMeasure());
    } else if (aModelReference instanceof GeographicModelReference) {
      // Defaults to longitude-first axis order; it switches only when reference metadata lists
      // exactly two axes whose first axis points north.
      boolean inverse = false;

      if (aModelReference instanceof ILcdExtendedModelReference) {
        ReferenceMetadata metadata = ((ILcdExtendedModelReference) aModelReference).getReferenceData();
        if (metadata != null) {
          GridAxis[] axes = metadata.getAxes();
          if (axes != null && axes.length == 2 && axes[0].getDirection().equals(AxisDirection.NORTH)) {
            inverse = true;
          }
        }
      }
      // The axis order is encoded only in the projection name: "latlong" for latitude-first and
      // "longlat" otherwise.
      appendParam(converted, "proj", inverse ? "latlong" : "longlat");
    } else {
      throw new IllegalArgumentException("Unsupported reference: " + aModelReference);
    }

    // The datum is appended after the projection tokens for every supported kind, so the
    // unsupported-reference exception above is thrown before any datum lookup happens.
    appendDatum(converted, aModelReference.getGeodeticDatum());
    // Bare closing flag, always the last token of a successful result.
    appendParam(converted, "no_defs", null);
    return converted.toString();
  }

  /**
   * The unit is given as its length in metres. A value of exactly 1.0 writes nothing. Another
   * value is first looked up by exact double key in DatumCatalog.unitScales, so for 0.3048 either
   * the catalogue's name is written as "+units" or, with no match, "+to_meter=0.3048" is appended.
   */
  private void appendUnits(StringBuilder aConverted, double aUnitInMeters) {
    if (aUnitInMeters != 1.0) {
      String converted = (String) DatumCatalog.unitScales.getLookup().get(aUnitInMeters);
      if (converted != null) {
        appendParam(aConverted, "units", converted);
      } else {
        appendDoubleParam(aConverted, "to_meter", aUnitInMeters);
      }
    }
  }

  /**
   * Maps the projection model to its PROJ name and origin tokens; each branch reads only the
   * getters that projection exposes. Most origins and parallels use appendNonDefaultParam, so zero
   * values are dropped.
   */
  private void appendProjection(StringBuilder aConverted, ProjectedModelReference aProjectedModelRef) {
    ProjectionModel projection = aProjectedModelRef.getProjection();
    if (projection instanceof TLcdAlbersEqualAreaConic) {
      TLcdAlbersEqualAreaConic projector = (TLcdAlbersEqualAreaConic) projection;
      appendParam(aConverted, "proj", "aea");
      appendNonDefaultParam(aConverted, "lat_1", projector.getFirstParallel(), 0.0);
      appendNonDefaultParam(aConverted, "lat_2", projector.getSecondParallel(), 0.0);
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdAzimuthalEquidistant) {
      TLcdAzimuthalEquidistant projector = (TLcdAzimuthalEquidistant) projection;
      appendParam(aConverted, "proj", "aeqd");
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdCassini) {
      TLcdCassini projector = (TLcdCassini) projection;
      appendParam(aConverted, "proj", "cass");
      appendNonDefaultParam(aConverted, "lon_0", projector.getCentralMeridian(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdEckertIV) {
      TLcdEckertIV projector = (TLcdEckertIV) projection;
      appendParam(aConverted, "proj", "eck4");
      appendNonDefaultParam(aConverted, "lon_0", projector.getCentralMeridian(), 0.0);
    } else if (projection instanceof TLcdEckertVI) {
      TLcdEckertVI projector = (TLcdEckertVI) projection;
      appendParam(aConverted, "proj", "eck6");
      appendNonDefaultParam(aConverted, "lon_0", projector.getCentralMeridian(), 0.0);
    } else if (projection instanceof TLcdEquidistantCylindrical) {
      TLcdEquidistantCylindrical projector = (TLcdEquidistantCylindrical) projection;
      appendParam(aConverted, "proj", "eqc");
      appendNonDefaultParam(aConverted, "lon_0", projector.getCentralMeridian(), 0.0);
      appendNonDefaultParam(aConverted, "lat_ts", projector.getStandardParallel(), 0.0);
    } else if (projection instanceof TLcdGnomonic) {
      TLcdGnomonic projector = (TLcdGnomonic) projection;
      appendParam(aConverted, "proj", "gnom");
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdKrovak) {
      TLcdKrovak projector = (TLcdKrovak) projection;
      appendParam(aConverted, "proj", "krovak");
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
      appendNonDefaultParam(aConverted, "alpha", projector.getAzimuth(), 0.0);
    } else if (projection instanceof TLcdLambertAzimuthalEqualArea) {
      TLcdLambertAzimuthalEqualArea projector = (TLcdLambertAzimuthalEqualArea) projection;
      appendParam(aConverted, "proj", "laea");
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdEllipsoidalLambertAzimuthalEqualArea) {
      TLcdEllipsoidalLambertAzimuthalEqualArea projector = (TLcdEllipsoidalLambertAzimuthalEqualArea) projection;
      appendParam(aConverted, "proj", "laea");
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdGeodetic) {
      appendParam(aConverted, "proj", "lonlat");
    } else if (projection instanceof TLcdLambertConformal) {
      TLcdLambertConformal projector = (TLcdLambertConformal) projection;
      // The Belgian 1972 Lambert grid is recognised from the reference, not the projection, and
      // gets the "lcca" name instead of "lcc".
      if (aProjectedModelRef instanceof TLcdLambert1972BelgiumGridReference) {
        appendParam(aConverted, "proj", "lcca");
      } else {
        appendParam(aConverted, "proj", "lcc");
      }
      double std_ll = projector.getFirstParallel();
      double std_ur = projector.getSecondParallel();
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
      appendNonDefaultParam(aConverted, "lat_1", std_ll, 0.0);

      // A single standard parallel, for example 45.0 for both, yields only "+lat_1=45.0"; "+lat_2"
      // is added only when the two parallels differ.
      if (std_ll != std_ur) {
        appendNonDefaultParam(aConverted, "lat_2", std_ur, 0.0);
      }
    } else if (projection instanceof TLcdPseudoMercator) {
      // The pseudo-Mercator case writes the same origin tokens as ordinary Mercator and then adds
      // its datum-grid and radius tokens.
      TLcdMercator projector = (TLcdMercator) projection;
      appendParam(aConverted, "proj", "merc");
      appendNonDefaultParam(aConverted, "lon_0", projector.getCentralMeridian(), 0.0);
      appendNonDefaultParam(aConverted, "lat_ts", projector.getTrueScaleLatitude(), 0.0);

      // Spherical: both semi-axes take the datum's equatorial radius
      appendParam(aConverted, "nadgrids", "@null");
      // Both radii are printed with Double.toString from the datum ellipsoid's getA value.
      appendDoubleParam(aConverted, "a", aProjectedModelRef.getGeodeticDatum().getEllipsoid().getA());
      appendDoubleParam(aConverted, "b", aProjectedModelRef.getGeodeticDatum().getEllipsoid().getA());
    } else if (projection instanceof TLcdMercator) {
      TLcdMercator projector = (TLcdMercator) projection;
      appendParam(aConverted, "proj", "merc");
      appendNonDefaultParam(aConverted, "lon_0", projector.getCentralMeridian(), 0.0);
      appendNonDefaultParam(aConverted, "lat_ts", projector.getTrueScaleLatitude(), 0.0);
    } else if (projection instanceof TLcdMillerCylindrical) {
      TLcdMillerCylindrical projector = (TLcdMillerCylindrical) projection;
      appendParam(aConverted, "proj", "mill");
      appendNonDefaultParam(aConverted, "lon_0", projector.getCentralMeridian(), 0.0);
    } else if (projection instanceof TLcdMollweide) {
      TLcdMollweide projector = (TLcdMollweide) projection;
      appendParam(aConverted, "proj", "moll");
      appendNonDefaultParam(aConverted, "lon_0", projector.getCentralMeridian(), 0.0);
    } else if (projection instanceof TLcdObliqueMercator) {
      TLcdObliqueMercator projector = (TLcdObliqueMercator) projection;
      appendParam(aConverted, "proj", "omerc");
      appendNonDefaultParam(aConverted, "lonc", projector.getCentralMeridian(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getStandardParallel(), 0.0);
      appendNonDefaultParam(aConverted, "alpha", projector.getAzimuth(), 0.0);
    } else if (projection instanceof TLcdOrthographic) {
      TLcdOrthographic projector = (TLcdOrthographic) projection;
      appendParam(aConverted, "proj", "ortho");
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdPolyconic) {
      TLcdPolyconic projector = (TLcdPolyconic) projection;
      appendParam(aConverted, "proj", "poly");
      appendNonDefaultParam(aConverted, "lon_0", projector.getShape().getX(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getShape().getY(), 0.0);
    } else if (projection instanceof TLcdSwissObliqueMercator) {
      TLcdSwissObliqueMercator projector = (TLcdSwissObliqueMercator) projection;
      appendParam(aConverted, "proj", "somerc");
      appendNonDefaultParam(aConverted, "lon_0", projector.getCentralMeridian(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getStandardParallel(), 0.0);
    } else if (projection instanceof TLcdStereographic) {
      TLcdStereographic projector = (TLcdStereographic) projection;
      appendParam(aConverted, "proj", "stere");
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdPolarStereographic) {
      // Unlike most branches, the polar case always writes lon_0 and lat_ts, even when they are
      // zero.
      TLcdPolarStereographic projector = (TLcdPolarStereographic) projection;

      appendParam(aConverted, "proj", "stere");
      appendDoubleParam(aConverted, "lon_0", projector.getCentralMeridian());
      // Pole code 0 maps to "+lat_0=90", and any other code maps to "+lat_0=-90"; these are
      // written as integers without a decimal part.
      appendIntParam(aConverted, "lat_0", projector.getPole() == 0 ? 90 : -90);
      appendDoubleParam(aConverted, "lat_ts", projector.getTrueScaleLatitude());
    } else if (projection instanceof TLcdTransverseMercator) {
      TLcdTransverseMercator projector = (TLcdTransverseMercator) projection;
      appendParam(aConverted, "proj", "tmerc");
      // Transverse Mercator also writes both origin values unconditionally, so a zero origin still
      // appears as "+lat_0=0.0".
      appendDoubleParam(aConverted, "lon_0", projector.getCentralMeridian());
      appendDoubleParam(aConverted, "lat_0", projector.getOriginLat());
    } else if (projection instanceof TLcdDutchStereographic) {
      TLcdDutchStereographic projector = (TLcdDutchStereographic) projection;
      appendParam(aConverted, "proj", "sterea");
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdObliqueStereographic) {
      TLcdObliqueStereographic projector = (TLcdObliqueStereographic) projection;
      appendParam(aConverted, "proj", "sterea");
      appendNonDefaultParam(aConverted, "lon_0", projector.getOriginLon(), 0.0);
      appendNonDefaultParam(aConverted, "lat_0", projector.getOriginLat(), 0.0);
    } else {
      throw new IllegalArgumentException("Unsupported projection: " + projection);
    }
  }

  /**
   * Writes either a named "+datum" token or an explicit description made of a seven-value towgs84
   * token, the ellipsoid tokens and an optional prime meridian. The name lookup uses the datum
   * object itself as the key in DatumCatalog.datums.
   */
  private void appendDatum(StringBuilder converted, GeodeticDatum aGeodeticDatum) {
    // A non-null name means the datum is fully described by "+datum" and nothing else is added for
    // it.
    String geodeticDatumProjFriendlyName = (String) DatumCatalog.datums.getLookup().get(aGeodeticDatum);

    if (geodeticDatumProjFriendlyName != null) {
      appendParam(converted, "datum", geodeticDatumProjFriendlyName);
    } else {
      TLcdGeodeticDatum customGeodeticDatum = (TLcdGeodeticDatum) aGeodeticDatum;
      if (converted.length() > 0) {
        converted.append(' ');
      }
      // Rotations are converted from radians to arc seconds, the scale to parts per million
      converted.append("+towgs84=");
      converted.append(customGeodeticDatum.getX());
      converted.append(',');
      converted.append(customGeodeticDatum.getY());
      converted.append(',');
      converted.append(customGeodeticDatum.getZ());
      converted.append(',');
      // Each rotation uses radians × (180/π) × 3600; for example, 1.0E-6 rad becomes about 0.2063
      // arc seconds.
      converted.append(customGeodeticDatum.getRotationX() * (180 / Math.PI) * 3600);
      converted.append(',');
      converted.append(customGeodeticDatum.getRotationY() * (180 / Math.PI) * 3600);
      converted.append(',');
      converted.append(customGeodeticDatum.getRotationZ() * (180 / Math.PI) * 3600);
      converted.append(',');
      // A scale of 1.00001 becomes about 10 parts per million; a scale of exactly 1 becomes 0.0.
      converted.append((customGeodeticDatum.getScale() - 1) * 1000000);

      // Any non-zero rotation rate rejects the datum. The exception propagates out of format, so
      // the partially built string, which is local to the call, is never returned.
      if (customGeodeticDatum.getRotationDeltaX() != 0 || customGeodeticDatum.getRotationDeltaY() != 0 || customGeodeticDatum.getRotationDeltaZ() != 0) {
        throw new IllegalArgumentException("Unsupported geodetic datum. Geodetic datums are not allowed to have more than 7 TOWGS84 parameters: " + aGeodeticDatum);
      }
      // A catalogued ellipsoid is written by name; otherwise both semi-axes are written as plain
      // numbers.
      Ellipsoid ellipsoid = aGeodeticDatum.getEllipsoid();
      String ellipsoidProjFriendlyName = (String) DatumCatalog.ellipsoids.getLookup().get(ellipsoid);
      if (ellipsoidProjFriendlyName != null) {
        appendParam(converted, "ellps", ellipsoidProjFriendlyName);
      } else {
        appendParam(converted, "a", Double.toString(ellipsoid.getA()));
        appendParam(converted, "b", Double.toString(ellipsoid.getB()));
      }

      // The prime meridian is added only for a non-zero value, first as a catalogue name looked up
      // by exact double key, and otherwise as a number.
      if (aGeodeticDatum instanceof TLcdGeodeticDatum) {
        double primeMeridian = ((TLcdGeodeticDatum) aGeodeticDatum).getPrimeMeridian();
        if (primeMeridian != 0.0) {
          String projPM = (String) DatumCatalog.primeMeridians.getLookup().get(primeMeridian);
          if (projPM == null) {
            appendDoubleParam(converted, "pm", primeMeridian);
          } else {
            appendParam(converted, "pm", projPM);
          }
        }
      }
    }
  }

  /**
   * Inserts a single space before every token except the first, so the result has no leading or
   * trailing space. Every token starts with '+'.
   */
  private void appendParam(StringBuilder converted, String key, String value) {
    if (converted.length() > 0) {
      converted.append(' ');
    }
    converted.append('+');
    converted.append(key);
    // A null value produces a bare flag such as "+south" or "+no_defs"; an empty string would
    // instead produce "+key=".
    if (value != null) {
      converted.append('=');
      converted.append(value);
    }
  }

  /**
   * Compares with exact double inequality, so 0.0 and -0.0 are both treated as the default and
   * omitted. NaN always differs from the default and is written as "NaN".
   */
  private void appendNonDefaultParam(StringBuilder aConverted, String aKey, double aValue, double aDefaultValue) {
    if (aValue != aDefaultValue) {
      appendParam(aConverted, aKey, Double.toString(aValue));
    }
  }

  /**
   * Integers print without a decimal part, for example "+zone=31".
   */
  private void appendIntParam(StringBuilder aConverted, String aKey, int aValue) {
    appendParam(aConverted, aKey, Integer.toString(aValue));
  }

  /**
   * Writes the value unconditionally using Double.toString, so 5.0 appears as "5.0" and very small
   * or large values may use exponent notation.
   */
  private void appendDoubleParam(StringBuilder aConverted, String aKey, double aValue) {
    appendParam(aConverted, aKey, Double.toString(aValue));
  }
}
