package com.luciad.internal.format.netcdf.projection;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.EditableEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import ucar.unidata.geoloc.ProjectionImpl;
import ucar.unidata.util.Parameter;
import com.luciad.projection.Projection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProjectionReferenceFactory {

  /**
   * Keyed by the value of the "grid_mapping_name" parameter.
   */
  private static final Map<String, ProjectionBuilder> BUILDERS;
  private static final Set<String> ROTATED_PROJECTIONS = new HashSet<>(Arrays.asList("rotated_latitude_longitude", "rotated_latlon_grib"));

  static {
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
    Map<String, Parameter> pMap = new HashMap<>();
    for (Parameter lParameter : (List<Parameter>) aProjection.getProjectionParameters()) {
      pMap.put(lParameter.getName(), lParameter);
    }
    return pMap;
  }

  private static double getParameter(Map<String, Parameter> aParameters, String aKey, double aDefault) {
    Parameter lParameter = aParameters.get(aKey);
    return lParameter != null ? lParameter.getNumericValue() : aDefault;
  }

  static GeodeticDatum createProjection(Map<String, Parameter> aParams) {
    Ellipsoid lEarth = createEarth(aParams);
    return new TLcdGeodeticDatum(lEarth, lEarth.getName());
  }

  /**
   * Precedence runs as follows. earth_radius gives a sphere. Otherwise semi_major_axis is combined
   * with inverse_flattening, or else with semi_minor_axis, or else alone gives a sphere. For
   * example, earth_radius 6371000 sets both axes to 6371000. If none of these parameters is
   * present, the ellipsoid keeps its defaults under the name "Unknown".
   */
  private static Ellipsoid createEarth(Map<String, Parameter> aParams) {
    EditableEllipsoid lEarth = new EditableEllipsoid();
    lEarth.setName("Unknown");
    Parameter lParameter = aParams.get("earth_radius");
    if (lParameter != null) {
      double lRadius = lParameter.getNumericValue();
      lEarth.setSemiMajorAndMinorAxes(lRadius, lRadius);
    } else {
      lParameter = aParams.get("semi_major_axis");
      if (lParameter != null) {
        double lMajorAxis = lParameter.getNumericValue();
        lParameter = aParams.get("inverse_flattening");
        if (lParameter != null) {
          lEarth.setSemiMajorAxisAndInverseFlattening(lMajorAxis, lParameter.getNumericValue());
        } else {
          lParameter = aParams.get("semi_minor_axis");
          if (lParameter != null) {
            double lMinorAxis = lParameter.getNumericValue();
            lEarth.setSemiMajorAndMinorAxes(lMajorAxis, lMinorAxis);
          } else {
            lEarth.setSemiMajorAndMinorAxes(lMajorAxis, lMajorAxis);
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
    Map<String, Parameter> lParameterMap = toParameterMap(aProjection);
    String lProjectionName = lParameterMap.get("grid_mapping_name").getStringValue();

    // Rotated grids are rejected with an IOException before lookup. Names with no registered
    // builder return null.
    if (ROTATED_PROJECTIONS.contains(lProjectionName)) {
      throw new IOException("This NetCDF source has Rotated Latitude Longitude Projection which is not supported now.");
    }

    ProjectionBuilder builder = BUILDERS.get(lProjectionName);
    if (builder != null) {
      return builder.build(lParameterMap);
    }
    return null;
  }

  private static TLcdGridReference createGridReference(Map<String, Parameter> aParams, GeodeticDatum aGeocentric, Projection aProjection) {
    TLcdGridReference reference = new TLcdGridReference(aGeocentric, aProjection);
    reference.setName("Unknown");
    reference.setFalseEasting(getParameter(aParams, "false_easting", 0) * 1e3);
    reference.setFalseNorthing(getParameter(aParams, "false_northing", 0) * 1e3);
    return reference;
  }

}
