/*
 * Turns the parameters of a NetCDF projection into a grid reference. toReference collects the
 * projection's parameters into a map keyed by name and reads grid_mapping_name. It rejects rotated
 * grids, then hands the whole map to the builder registered under that name. Each builder reads
 * its own keys, falling back to defaults when a key is absent. It builds the datum from the
 * ellipsoid parameters through createProjection and createEarth, then joins datum and projection
 * in createGridReference, which adds the false easting and northing. BUILDERS and
 * ROTATED_PROJECTIONS are static tables, filled once and only read afterwards.
 */
package com.luciad.internal.format.netcdf.projection;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import ucar.unidata.geoloc.ProjectionImpl;
import ucar.unidata.util.Parameter;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.projection.TLcdVerticalPerspective;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Has no instance state, so one instance can serve any number of toReference calls; every lookup
 * goes through the static tables.
 */
public class ProjectionReferenceFactory {

  /**
   * Keyed by the value of the "grid_mapping_name" parameter.
   */
  private static final Map<String, ProjectionBuilder> BUILDERS;
  /**
   * Matched by exact string, so a name with different case passes this check and goes on to the
   * builder lookup.
   */
  private static final Set<String> ROTATED_PROJECTIONS = new HashSet<>(Arrays.asList("rotated_latitude_longitude", "rotated_latlon_grib"));

  static {
    // Filled once when the class loads, so each builder instance is shared by all toReference
    // calls.
    BUILDERS = new HashMap<>();
    BUILDERS.put("albers_conical_equal_area", new AlbersConicalEqualAreaProjectionBuilder());
    BUILDERS.put("azimuthal_equidistant", new AzimuthalEquidistantProjectionBuilder());
    BUILDERS.put("lambert_azimuthal_equal_area", new LambertAzimuthalEqualAreaProjectionBuilder());
    BUILDERS.put("lambert_conformal_conic", new LambertConformalConicProjectionBuilder());
    BUILDERS.put("latitude_longitude", new LatLonProjectionBuilder());
    BUILDERS.put("mercator", new MercatorProjectionBuilder());
    BUILDERS.put("orthographic", new OrthographicProjectionBuilder());
    BUILDERS.put("polar_stereographic", new PolarStereographicProjectionBuilder());
    BUILDERS.put("stereographic", new StereographicProjectionBuilder());
    BUILDERS.put("transverse_mercator", new TransverseMercatorProjectionBuilder());
    BUILDERS.put("vertical_perspective", new VerticalPerspectiveProjectionBuilder());
  }

  /**
   * If two parameters share a name, the later one replaces the earlier one.
   */
  private static Map<String, Parameter> toParameterMap(ProjectionImpl aProjection) {
    // Keys are the parameter names exactly as the projection gives them; every lookup below
    // matches them exactly, so a name with different case falls back to the default.
    Map<String, Parameter> pMap = new HashMap<>();
    for (Parameter lParameter : aProjection.getProjectionParameters()) {
      pMap.put(lParameter.getName(), lParameter);
    }
    return pMap;
  }

  private static double getParameter(Map<String, Parameter> aParameters, String aKey, double aDefault) {
    // Gives the first numeric value of the parameter. For example, an absent
    // longitude_of_projection_origin gives the caller's default of 0.
    Parameter lParameter = aParameters.get(aKey);
    return lParameter != null ? lParameter.getNumericValue() : aDefault;
  }

  static ILcdGeodeticDatum createProjection(Map<String, Parameter> aParams) {
    // The datum takes its name from the ellipsoid.
    ILcdEllipsoid lEarth = createEarth(aParams);
    return new TLcdGeodeticDatum(lEarth, lEarth.getName());
  }

  /**
   * Precedence runs as follows. earth_radius gives a sphere. Otherwise semi_major_axis is combined
   * with inverse_flattening, or else with semi_minor_axis, or else alone gives a sphere. For
   * example, earth_radius 6371000 sets both axes to 6371000. If none of these parameters is
   * present, the ellipsoid keeps its defaults under the name "Unknown".
   */
  private static ILcdEllipsoid createEarth(Map<String, Parameter> aParams) {
    TLcdEllipsoid lEarth = new TLcdEllipsoid();
    lEarth.setName("Unknown");
    Parameter lParameter = aParams.get("earth_radius");
    if (lParameter != null) {
      double lRadius = lParameter.getNumericValue();
      lEarth.initializeAB(lRadius, lRadius);
    } else {
      lParameter = aParams.get("semi_major_axis");
      if (lParameter != null) {
        double lMajorAxis = lParameter.getNumericValue();
        lParameter = aParams.get("inverse_flattening");
        if (lParameter != null) {
          // For example, semi_major_axis 6378137 with inverse_flattening 298.257223563 takes this
          // branch, so a semi_minor_axis in the same map is not read.
          lEarth.initializeA1OverF(lMajorAxis, lParameter.getNumericValue());
        } else {
          lParameter = aParams.get("semi_minor_axis");
          if (lParameter != null) {
            double lMinorAxis = lParameter.getNumericValue();
            lEarth.initializeAB(lMajorAxis, lMinorAxis);
          } else {
            lEarth.initializeAB(lMajorAxis, lMajorAxis);
          }
        }
      }
    }
    return lEarth;
  }

  /**
   * Requires a "grid_mapping_name" parameter, since its value is read without a null check.
   */
  public ILcdGridReference toReference(ProjectionImpl aProjection) throws IOException {
    // Built fresh on each call from this projection's parameter list, so builders see only its
    // values.
    Map<String, Parameter> lParameterMap = toParameterMap(aProjection);
    String lProjectionName = lParameterMap.get("grid_mapping_name").getStringValue();

    // Rotated grids are rejected with an IOException before lookup. Names with no registered
    // builder return null.
    if (ROTATED_PROJECTIONS.contains(lProjectionName)) {
      throw new IOException("This NetCDF source has Rotated Latitude Longitude Projection which is not supported now.");
    }

    ProjectionBuilder builder = BUILDERS.get(lProjectionName);
    // The latitude_longitude builder also returns null, so a null result covers both an
    // unregistered name and a plain latitude-longitude grid.
    if (builder != null) {
      return builder.build(lParameterMap);
    }
    return null;
  }

  /**
   * The reference is always named "Unknown", whatever the parameters; only its offsets come from
   * the map.
   */
  private static TLcdGridReference createGridReference(Map<String, Parameter> aParams, ILcdGeodeticDatum aGeocentric, ILcdProjection aProjection) {
    TLcdGridReference reference = new TLcdGridReference(aGeocentric, aProjection);
    reference.setName("Unknown");
    // Each offset is multiplied by 1000 before it is set: a false_easting of 500 becomes 500000,
    // and an absent one stays 0.
    reference.setFalseEasting(getParameter(aParams, "false_easting", 0) * 1e3);
    reference.setFalseNorthing(getParameter(aParams, "false_northing", 0) * 1e3);
    return reference;
  }

  /**
   * Returns the value at the given index of a parameter with several values, such as the second
   * "standard_parallel"; a parameter with fewer values gives its first value, a missing one the
   * default.
   */
  private static double getParameter(Map<String, Parameter> aParameters, String aKey, int aIndex, double aDefault) {
    Parameter lParameter = aParameters.get(aKey);
    if (lParameter == null) {
      return aDefault;
    }
    // With standard_parallel holding 30 and 60, index 1 yields 60; with only 30, index 1 yields 30
    // again.
    return aIndex < lParameter.getLength() ? lParameter.getNumericValue(aIndex) : lParameter.getNumericValue();
  }

  private static class AlbersConicalEqualAreaProjectionBuilder implements ProjectionBuilder {
    @Override
    public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
      double lFirstParallel = getParameter(projectionParameters, "standard_parallel", 0, 0);
      // With no standard_parallel at all, both parallels are 0, because the first defaults to 0
      // and becomes the default of the second.
      double lSecondParallel = getParameter(projectionParameters, "standard_parallel", 1, lFirstParallel);
      // This builder, the Lambert conformal one and the transverse Mercator one read the central
      // longitude from longitude_of_central_meridian. The others read
      // longitude_of_projection_origin, so a file that uses the other key gets 0.
      return createGridReference(projectionParameters, createProjection(projectionParameters),
                                 new TLcdAlbersEqualAreaConic(lFirstParallel, lSecondParallel,
                                                              getParameter(projectionParameters, "longitude_of_central_meridian", 0),
                                                              getParameter(projectionParameters, "latitude_of_projection_origin", 0)));
    }
  }

  private static class AzimuthalEquidistantProjectionBuilder implements ProjectionBuilder {
    @Override
    public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
      return createGridReference(projectionParameters, createProjection(projectionParameters),
                                 new TLcdAzimuthalEquidistant(getParameter(projectionParameters, "longitude_of_projection_origin", 0),
                                                              getParameter(projectionParameters, "latitude_of_projection_origin", 0)));
    }
  }

  private static class LambertAzimuthalEqualAreaProjectionBuilder implements ProjectionBuilder {
    @Override
    public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
      return createGridReference(projectionParameters, createProjection(projectionParameters),
                                 new TLcdLambertAzimuthalEqualArea(getParameter(projectionParameters, "longitude_of_projection_origin", 0),
                                                                   getParameter(projectionParameters, "latitude_of_projection_origin", 0)));
    }
  }

  private static class LambertConformalConicProjectionBuilder implements ProjectionBuilder {
    @Override
    public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
      // A tangent cone names one standard parallel, used as both parallels.
      double lFirstParallel = getParameter(projectionParameters, "standard_parallel", 0, 0);
      double lSecondParallel = getParameter(projectionParameters, "standard_parallel", 1, lFirstParallel);
      return createGridReference(projectionParameters, createProjection(projectionParameters),
                                 new TLcdLambertConformal(lFirstParallel, lSecondParallel,
                                                          getParameter(projectionParameters, "longitude_of_central_meridian", 0),
                                                          getParameter(projectionParameters, "latitude_of_projection_origin", 0)));
    }
  }

  private static class MercatorProjectionBuilder implements ProjectionBuilder {
    @Override
    public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
      // Reads only the origin longitude; the other entries in the map affect just the datum and
      // the false offsets.
      return createGridReference(projectionParameters, createProjection(projectionParameters),
                                 new TLcdMercator(getParameter(projectionParameters, "longitude_of_projection_origin", 0)));
    }
  }

  private static class OrthographicProjectionBuilder implements ProjectionBuilder {
    @Override
    public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
      return createGridReference(projectionParameters, createProjection(projectionParameters),
                                 new TLcdOrthographic(getParameter(projectionParameters, "longitude_of_projection_origin", 0),
                                                      getParameter(projectionParameters, "latitude_of_projection_origin", 0)));
    }
  }

  private static class PolarStereographicProjectionBuilder implements ProjectionBuilder {
    @Override
    public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
      // The origin latitude is +90 or -90 and picks the pole.
      double lOriginLatitude = getParameter(projectionParameters, "latitude_of_projection_origin", 90);
      // An absent origin latitude defaults to 90 and picks the north pole; 0 also picks the north
      // pole, since only negative values select the south pole.
      TLcdPolarStereographic lProjection = new TLcdPolarStereographic(lOriginLatitude < 0 ? TLcdPolarStereographic.SOUTH_POLE : TLcdPolarStereographic.NORTH_POLE);
      lProjection.setCentralMeridian(getParameter(projectionParameters, "straight_vertical_longitude_from_pole", 0));
      // Without standard_parallel the projection keeps its own true-scale latitude; with it, only
      // the first value is used.
      if (projectionParameters.containsKey("standard_parallel")) {
        lProjection.setTrueScaleLatitude(getParameter(projectionParameters, "standard_parallel", 0));
      }
      return createGridReference(projectionParameters, createProjection(projectionParameters), lProjection);
    }
  }

  private static class StereographicProjectionBuilder implements ProjectionBuilder {
    @Override
    public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
      return createGridReference(projectionParameters, createProjection(projectionParameters),
                                 new TLcdStereographic(getParameter(projectionParameters, "longitude_of_projection_origin", 0),
                                                       getParameter(projectionParameters, "latitude_of_projection_origin", 0)));
    }
  }

  private static class TransverseMercatorProjectionBuilder implements ProjectionBuilder {
    @Override
    public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
      return createGridReference(projectionParameters, createProjection(projectionParameters),
                                 new TLcdTransverseMercator(getParameter(projectionParameters, "longitude_of_central_meridian", 0),
                                                            getParameter(projectionParameters, "latitude_of_projection_origin", 0)));
    }
  }

  private static class VerticalPerspectiveProjectionBuilder implements ProjectionBuilder {
    @Override
    public ILcdGridReference build(Map<String, Parameter> projectionParameters) {
      // Built first because its semi-major axis supplies both the default height and the divisor
      // below.
      ILcdGeodeticDatum lDatum = createProjection(projectionParameters);
      // The projection takes the distance of the view point from the centre in earth radii:
      // height / a + 1.
      double lHeight = getParameter(projectionParameters, "perspective_point_height", lDatum.getEllipsoid().getA());
      // For example, a of 6378137 and a height of 35786000 give 35786000 / 6378137 + 1 ≈ 6.61; an
      // absent height defaults to a and gives exactly 2.0.
      return createGridReference(projectionParameters, lDatum,
                                 new TLcdVerticalPerspective(getParameter(projectionParameters, "longitude_of_projection_origin", 0),
                                                             getParameter(projectionParameters, "latitude_of_projection_origin", 0),
                                                             0,
                                                             lHeight / lDatum.getEllipsoid().getA() + 1.0));
    }
  }

}
