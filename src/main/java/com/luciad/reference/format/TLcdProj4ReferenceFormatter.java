/*
 * Builds proj.4 definition strings from geo references. Both public methods cast their argument to
 * ILcdGeoReference and hand it to formatReference, which picks a branch on the reference type,
 * lets appendProjection translate the projection of grid references, then appends the datum part
 * and a closing +no_defs. Most tokens go through appendOption, so they are separated by single
 * spaces and each starts with '+'. Names for units, datums, ellipsoids and prime meridians come
 * from reverse lookups in DatumRegistry; anything without a registered name is written as numbers.
 */
package com.luciad.reference.format;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdDutchStereographic;
import com.luciad.projection.TLcdEckertIV;
import com.luciad.projection.TLcdEckertVI;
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
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdSwissObliqueMercator;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdAxisInformation;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.util.TLcdConstant;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYWorldReferenceFormatter;

/**
 * <code>ILcdModelReferenceFormatter</code> that creates proj.4 strings for the references of the model.
 */
public class TLcdProj4ReferenceFormatter implements ILcdModelReferenceFormatter, ILcdXYWorldReferenceFormatter {

  /**
   * The argument must be an ILcdGeoReference or the cast fails; geo references of an unsupported
   * kind raise IllegalArgumentException in formatReference.
   */
  @Override
  public String formatModelReference(ILcdModelReference aModelReference) {
    return formatReference((ILcdGeoReference) aModelReference);
  }

  @Override
  public String formatXYWorldReference(ILcdXYWorldReference aXYWorldReference) throws IllegalArgumentException {
    return formatReference((ILcdGeoReference) aXYWorldReference);
  }

  /**
   * The first matching type wins. Tokens specific to the reference come first, then the datum,
   * then +no_defs. For example, a grid reference with a transverse Mercator projection at central
   * meridian 3, scale 0.9996, false easting 500000 and a unit factor of 1.0 starts "+proj=tmerc
   * +lon_0=3.0 +lat_0=0.0 +k_0=0.9996 +x_0=500000.0".
   */
  private String formatReference(ILcdGeoReference aGeoReference) {
    StringBuilder proj = new StringBuilder();
    if (aGeoReference instanceof TLcdUTMGrid) {
      TLcdUTMGrid utm = (TLcdUTMGrid) aGeoReference;
      appendOption(proj, "proj", "utm");
      // A null value gives the bare flag +south; the northern hemisphere needs no token.
      if (!utm.isNorthernHemisphere()) {
        appendOption(proj, "south", null);
      }
      // The zone is written as an integer, e.g. zone 31 gives +zone=31.
      appendIntParameter(proj, "zone", utm.getZoneID());
      appendUnits(proj, utm.getUnitOfMeasure());
    } else if (aGeoReference instanceof ILcdGridReference) {
      ILcdGridReference gridReference = (ILcdGridReference) aGeoReference;
      // The projection tokens come before scale and false origin. A scale of 1.0 and a false
      // origin of 0.0 are left out because proj.4 assumes those defaults.
      appendProjection(proj, gridReference);
      appendParameterWithDefault(proj, "k_0", gridReference.getScale(), 1.0);
      appendParameterWithDefault(proj, "x_0", gridReference.getFalseEasting(), 0.0);
      appendParameterWithDefault(proj, "y_0", gridReference.getFalseNorthing(), 0.0);
      appendUnits(proj, gridReference.getUnitOfMeasure());
    } else if (aGeoReference instanceof ILcdGeocentricReference) {
      // A geocentric reference gets only its units and the datum part.
      appendOption(proj, "proj", "geocent");
      ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) aGeoReference;
      appendUnits(proj, geocentricReference.getUnitOfMeasure());
    } else if (aGeoReference instanceof ILcdGeodeticReference) {
      // Decides whether latitude or longitude comes first in the output.
      boolean invert = false;
      if (aGeoReference instanceof ILcdExtendedModelReference) {
        TLcdModelReferenceMetadata metadata = ((ILcdExtendedModelReference) aGeoReference).getModelReferenceMetadata();
        if (metadata != null) {
          TLcdAxisInformation[] axesInformation = metadata.getAxesInformation();
          // latlon is chosen only when the axes are described as exactly two and the first points
          // north. Null metadata, missing axes or any other order keep lonlat.
          if (axesInformation != null && axesInformation.length == 2 &&
              axesInformation[0].getOrientation().equals(TLcdAxisInformation.Orientation.NORTH)) {
            invert = true;
          }
        }
      }
      appendOption(proj, "proj", invert ? "latlon" : "lonlat");
    } else {
      throw new IllegalArgumentException("Unsupported reference: " + aGeoReference);
    }
    // Every supported branch ends with the same datum, ellipsoid and prime-meridian tokens.
    appendDatum(proj, aGeoReference.getGeodeticDatum());
    appendOption(proj, "no_defs", null);
    return proj.toString();
  }

  /**
   * A unit factor of exactly 1.0 writes nothing. Any other factor is looked up in reverse in
   * DatumRegistry.unitMetersByName: a registered value gives +units=name, any other gives
   * +to_meter, e.g. 0.3 gives +to_meter=0.3. The lookup compares double values exactly.
   */
  private void appendUnits(StringBuilder aProj, double aUom) {
    if (aUom != 1.0) {
      String unit = DatumRegistry.unitMetersByName.inverse().get(aUom);
      if (unit != null) {
        appendOption(aProj, "units", unit);
      } else {
        appendDoubleParameter(aProj, "to_meter", aUom);
      }
    }
  }

  /**
   * Writes +proj and the parameters of the grid's projection. Most parameters go through
   * appendParameterWithDefault, so values of 0.0 are dropped. A projection type not listed here
   * raises IllegalArgumentException. Because the first matching instanceof wins, a more specific
   * type has to be tested before a more general one to reach its own branch.
   */
  private void appendProjection(StringBuilder aProj, ILcdGridReference aGridReference) {
    ILcdProjection projection = aGridReference.getProjection();
    if (projection instanceof TLcdAlbersEqualAreaConic) {
      TLcdAlbersEqualAreaConic aea = (TLcdAlbersEqualAreaConic) projection;
      appendOption(aProj, "proj", "aea");
      appendParameterWithDefault(aProj, "lat_1", aea.getFirstParallel(), 0.0);
      appendParameterWithDefault(aProj, "lat_2", aea.getSecondParallel(), 0.0);
      appendParameterWithDefault(aProj, "lon_0", aea.getOriginLon(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", aea.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdAzimuthalEquidistant) {
      TLcdAzimuthalEquidistant aeqd = (TLcdAzimuthalEquidistant) projection;
      appendOption(aProj, "proj", "aeqd");
      appendParameterWithDefault(aProj, "lon_0", aeqd.getOriginLon(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", aeqd.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdCassini) {
      TLcdCassini cass = (TLcdCassini) projection;
      appendOption(aProj, "proj", "cass");
      appendParameterWithDefault(aProj, "lon_0", cass.getCentralMeridian(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", cass.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdEckertIV) {
      TLcdEckertIV eck4 = (TLcdEckertIV) projection;
      appendOption(aProj, "proj", "eck4");
      appendParameterWithDefault(aProj, "lon_0", eck4.getCentralMeridian(), 0.0);
    } else if (projection instanceof TLcdEckertVI) {
      TLcdEckertVI eck4 = (TLcdEckertVI) projection;
      appendOption(aProj, "proj", "eck6");
      appendParameterWithDefault(aProj, "lon_0", eck4.getCentralMeridian(), 0.0);
    } else if (projection instanceof TLcdEquidistantCylindrical) {
      TLcdEquidistantCylindrical eqc = (TLcdEquidistantCylindrical) projection;
      appendOption(aProj, "proj", "eqc");
      appendParameterWithDefault(aProj, "lon_0", eqc.getCentralMeridian(), 0.0);
      appendParameterWithDefault(aProj, "lat_ts", eqc.getStandardParallel(), 0.0);
    } else if (projection instanceof TLcdGnomonic) {
      TLcdGnomonic gnom = (TLcdGnomonic) projection;
      appendOption(aProj, "proj", "gnom");
      appendParameterWithDefault(aProj, "lon_0", gnom.getOriginLon(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", gnom.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdLambertAzimuthalEqualArea) {
      TLcdLambertAzimuthalEqualArea laea = (TLcdLambertAzimuthalEqualArea) projection;
      appendOption(aProj, "proj", "laea");
      appendParameterWithDefault(aProj, "lon_0", laea.getOriginLon(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", laea.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdGeodetic) {
      appendOption(aProj, "proj", "lonlat");
    } else if (projection instanceof TLcdLambertConformal) {
      TLcdLambertConformal lcc = (TLcdLambertConformal) projection;
      // Only the Belgian 1972 grid reference gets lcca; every other Lambert conformal grid gets
      // lcc.
      if (aGridReference instanceof TLcdLambert1972BelgiumGridReference) {
        appendOption(aProj, "proj", "lcca");
      } else {
        appendOption(aProj, "proj", "lcc");
      }
      double sp1 = lcc.getFirstParallel();
      double sp2 = lcc.getSecondParallel();
      appendParameterWithDefault(aProj, "lon_0", lcc.getOriginLon(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", lcc.getOriginLat(), 0.0);
      // With both parallels at 45 only +lat_1=45.0 is written. A first parallel of 0.0 is dropped
      // by the default rule.
      appendParameterWithDefault(aProj, "lat_1", sp1, 0.0);
      // the second parallel is only written when it differs from the first
      if (sp1 != sp2) {
        appendParameterWithDefault(aProj, "lat_2", sp2, 0.0);
      }
    } else if (projection instanceof TLcdPseudoMercator) {
      // Tested before the TLcdMercator branch, and reads its central meridian and true-scale
      // latitude through TLcdMercator.
      TLcdMercator merc = (TLcdMercator) projection;
      appendOption(aProj, "proj", "merc");
      appendParameterWithDefault(aProj, "lon_0", merc.getCentralMeridian(), 0.0);
      appendParameterWithDefault(aProj, "lat_ts", merc.getTrueScaleLatitude(), 0.0);

      // spherical parameters: both semi-axes take the semi-major axis of the ellipsoid
      appendOption(aProj, "nadgrids", "@null");
      // Both a and b take the semi-major axis, so the ellipsoid is written as a sphere.
      appendDoubleParameter(aProj, "a", aGridReference.getGeodeticDatum().getEllipsoid().getA());
      appendDoubleParameter(aProj, "b", aGridReference.getGeodeticDatum().getEllipsoid().getA());
    } else if (projection instanceof TLcdMercator) {
      TLcdMercator merc = (TLcdMercator) projection;
      appendOption(aProj, "proj", "merc");
      appendParameterWithDefault(aProj, "lon_0", merc.getCentralMeridian(), 0.0);
      appendParameterWithDefault(aProj, "lat_ts", merc.getTrueScaleLatitude(), 0.0);
    } else if (projection instanceof TLcdMillerCylindrical) {
      TLcdMillerCylindrical mill = (TLcdMillerCylindrical) projection;
      appendOption(aProj, "proj", "mill");
      appendParameterWithDefault(aProj, "lon_0", mill.getCentralMeridian(), 0.0);
    } else if (projection instanceof TLcdMollweide) {
      TLcdMollweide moll = (TLcdMollweide) projection;
      appendOption(aProj, "proj", "moll");
      appendParameterWithDefault(aProj, "lon_0", moll.getCentralMeridian(), 0.0);
    } else if (projection instanceof TLcdObliqueMercator) {
      TLcdObliqueMercator omerc = (TLcdObliqueMercator) projection;
      appendOption(aProj, "proj", "omerc");
      // Oblique Mercator writes its central meridian as lonc and its azimuth as alpha.
      appendParameterWithDefault(aProj, "lonc", omerc.getCentralMeridian(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", omerc.getStandardParallel(), 0.0);
      appendParameterWithDefault(aProj, "alpha", omerc.getAzimuth(), 0.0);
    } else if (projection instanceof TLcdOrthographic) {
      TLcdOrthographic ortho = (TLcdOrthographic) projection;
      appendOption(aProj, "proj", "ortho");
      appendParameterWithDefault(aProj, "lon_0", ortho.getOriginLon(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", ortho.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdPolyconic) {
      TLcdPolyconic poly = (TLcdPolyconic) projection;
      appendOption(aProj, "proj", "poly");
      // The origin point gives the longitude as X and the latitude as Y.
      appendParameterWithDefault(aProj, "lon_0", poly.getOrigin().getX(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", poly.getOrigin().getY(), 0.0);
    } else if (projection instanceof TLcdSwissObliqueMercator) {
      TLcdSwissObliqueMercator somerc = (TLcdSwissObliqueMercator) projection;
      appendOption(aProj, "proj", "somerc");
      appendParameterWithDefault(aProj, "lon_0", somerc.getCentralMeridian(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", somerc.getStandardParallel(), 0.0);
    } else if (projection instanceof TLcdStereographic) {
      TLcdStereographic stere = (TLcdStereographic) projection;
      appendOption(aProj, "proj", "stere");
      appendParameterWithDefault(aProj, "lon_0", stere.getOriginLon(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", stere.getOriginLat(), 0.0);
    } else if (projection instanceof TLcdPolarStereographic) {
      TLcdPolarStereographic stere = (TLcdPolarStereographic) projection;
      appendOption(aProj, "proj", "stere");
      // These polar parameters are always written, even when they are zero.
      appendDoubleParameter(aProj, "lon_0", stere.getCentralMeridian());
      // A pole value of 0 gives +lat_0=90; any other value, e.g. 1, gives +lat_0=-90.
      appendIntParameter(aProj, "lat_0", stere.getPole() == 0 ? 90 : -90);
      appendDoubleParameter(aProj, "lat_ts", stere.getTrueScaleLatitude());
    } else if (projection instanceof TLcdTransverseMercator) {
      TLcdTransverseMercator tmerc = (TLcdTransverseMercator) projection;
      appendOption(aProj, "proj", "tmerc");
      // Transverse Mercator always writes lon_0 and lat_0, even when they are 0.0.
      appendDoubleParameter(aProj, "lon_0", tmerc.getCentralMeridian());
      appendDoubleParameter(aProj, "lat_0", tmerc.getOriginLat());
    } else if (projection instanceof TLcdDutchStereographic) {
      TLcdDutchStereographic sterea = (TLcdDutchStereographic) projection;
      appendOption(aProj, "proj", "sterea");
      appendParameterWithDefault(aProj, "lon_0", sterea.getOriginLon(), 0.0);
      appendParameterWithDefault(aProj, "lat_0", sterea.getOriginLat(), 0.0);
    } else {
      throw new IllegalArgumentException("Unsupported projection: " + projection);
    }
  }

  private void appendDatum(StringBuilder aProj, ILcdGeodeticDatum aDatum) {
    // A registered datum is written as +datum=name and the method returns at once, so no ellipsoid
    // or prime-meridian token follows it.
    String datumName = DatumRegistry.datumsByName.inverse().get(aDatum);
    if (datumName != null) {
      appendOption(aProj, "datum", datumName);
      return;
    } else {
      // An unregistered datum must be a TLcdGeodeticDatum. Its seven-parameter towgs84 token is
      // built by hand, repeating the separator rule of appendOption.
      TLcdGeodeticDatum datum = (TLcdGeodeticDatum) aDatum;
      // convert to towgs84=dx,dy,dz,rx,ry,rz,ds
      if (aProj.length() > 0) {
        aProj.append(' ');
      }
      aProj.append("+towgs84=");
      aProj.append(datum.getX());
      aProj.append(',');
      aProj.append(datum.getY());
      aProj.append(',');
      aProj.append(datum.getZ());
      aProj.append(',');
      // Rotations are stored in radians and written in arc seconds: 1e-6 rad times about 57.2958
      // times 3600 gives about 0.2063.
      aProj.append(datum.getRotX() * /*radians->degrees*/TLcdConstant.RAD2DEG * /*degrees->arc seconds*/3600.0);
      aProj.append(',');
      aProj.append(datum.getRotY() * /*radians->degrees*/TLcdConstant.RAD2DEG * /*degrees->arc seconds*/3600.0);
      aProj.append(',');
      aProj.append(datum.getRotZ() * /*radians->degrees*/TLcdConstant.RAD2DEG * /*degrees->arc seconds*/3600.0);
      aProj.append(',');
      // The scale is written as parts per million above 1, so 1.0000025 gives about 2.5.
      aProj.append((datum.getScale() - 1.0) * 1000000.0);
    }
    ILcdEllipsoid ellipsoid = aDatum.getEllipsoid();
    // A registered ellipsoid is written as +ellps=name; any other is written through its
    // semi-major and semi-minor axes as +a and +b.
    String ellipsoidName = DatumRegistry.ellipsoidsByName.inverse().get(ellipsoid);
    if (ellipsoidName != null) {
      appendOption(aProj, "ellps", ellipsoidName);
    } else {
      appendOption(aProj, "a", Double.toString(ellipsoid.getA()));
      appendOption(aProj, "b", Double.toString(ellipsoid.getB()));
    }
    if (aDatum instanceof TLcdGeodeticDatum) {
      double primeMeridian = ((TLcdGeodeticDatum) aDatum).getPrimeMeridian();
      // A prime meridian of 0.0 writes nothing. Any other value uses its name from DatumRegistry,
      // or failing that the number itself as +pm.
      if (primeMeridian != 0.0) {
        String meridianName = DatumRegistry.primeMeridiansByName.inverse().get(primeMeridian);
        if (meridianName == null) {
          appendDoubleParameter(aProj, "pm", primeMeridian);
        } else {
          appendOption(aProj, "pm", meridianName);
        }
      }
    }
  }

  /**
   * A space is added only when the builder already has content, so the string never starts with a
   * space. A null value gives a bare flag such as +no_defs.
   */
  private void appendOption(StringBuilder aBuilder, String aKey, String aValue) {
    if (aBuilder.length() > 0) {
      aBuilder.append(' ');
    }
    aBuilder.append('+');
    aBuilder.append(aKey);
    if (aValue != null) {
      aBuilder.append('=');
      aBuilder.append(aValue);
    }
  }

  /**
   * The comparison is exact: 0.0 and -0.0 both equal a default of 0.0 and are dropped, while NaN
   * never equals the default and is always written.
   */
  private void appendParameterWithDefault(StringBuilder aBuilder, String aKey, double aValue, double aDefault) {
    if (aValue != aDefault) {
      appendOption(aBuilder, aKey, Double.toString(aValue));
    }
  }

  private void appendIntParameter(StringBuilder aBuilder, String aKey, int aValue) {
    appendOption(aBuilder, aKey, Integer.toString(aValue));
  }

  /**
   * Double.toString always shows a decimal part, e.g. 3 gives "3.0", whereas appendIntParameter
   * writes "31" for zone 31.
   */
  private void appendDoubleParameter(StringBuilder aBuilder, String aKey, double aValue) {
    appendOption(aBuilder, aKey, Double.toString(aValue));
  }
}
