/*
 * Finds the data variables of a NetCDF dataset that have a horizontal X/Y or lat/lon grid, and
 * describes each as one or more AxisGroup values. For every coordinate system of such a variable,
 * groupAxes splits the axes by category so projected and geodetic axes never share a group. Each
 * group is then sorted, loses its run-time axes when ranks disagree, gets a role per axis, is
 * matched to an AxisLayout and gets a model reference chosen from that layout. Static tables built
 * at class load map axis types to roles and layouts to reference kinds. The dataset's coordinate
 * axes are captured in the constructor so those axes are not themselves reported as coverages.
 */
package com.luciad.internal.format.netcdf.coverage;

import com.luciad.internal.format.netcdf.projection.ProjectionReferenceFactory;
import com.luciad.internal.format.netcdf.util.AxisOrderComparator;
import com.luciad.internal.format.netcdf.util.AxisTypes;
import com.luciad.internal.format.netcdf.util.VariableNameComparator;
import ucar.nc2.Dimension;
import ucar.nc2.Variable;
import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.NetcdfDataset;
import ucar.nc2.dataset.VariableDS;
import ucar.unidata.geoloc.ProjectionImpl;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.KeyValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Reads the CoordinateAxes of NetCDF files.
 */
public class NetcdfCoverageReader implements CoverageReader {

  /**
   * Only the horizontal types are listed here; height and time are resolved through
   * axisKindByCfName, which kindOf checks first.
   */
  private static final EnumMap<AxisType, AxisKind> axisKindByType = new EnumMap<>(AxisType.class);
  private static final Map<String, AxisKind> axisKindByCfName;
  private static final EnumSet<AxisLayout> layoutsWithXY;
  private static final EnumSet<AxisLayout> layoutsWithLatLon;

  static {
    axisKindByType.put(AxisType.Lon, AxisKind.LONGITUDE);
    axisKindByType.put(AxisType.Lat, AxisKind.LATITUDE);
    axisKindByType.put(AxisType.GeoX, AxisKind.PROJECTED_X_AXIS);
    axisKindByType.put(AxisType.GeoY, AxisKind.PROJECTED_Y_AXIS);

    // Keyed by CF axis name, so any AxisType whose CF name is "Z" or "T" maps to HEIGHT or TIME.
    axisKindByCfName = new HashMap<>();
    axisKindByCfName.put("Z", AxisKind.HEIGHT);
    axisKindByCfName.put("T", AxisKind.TIME);

    // Used by createModelReference to choose a grid or a geodetic reference; AxisLayout.UNKNOWN is
    // in neither set.
    layoutsWithXY = EnumSet.of(AxisLayout.T_Z_Y_X, AxisLayout.T_Y_X, AxisLayout.Z_Y_X, AxisLayout.Y_X);
    layoutsWithLatLon = EnumSet.of(AxisLayout.T_Z_LAT_LON, AxisLayout.T_LAT_LON, AxisLayout.Z_LAT_LON, AxisLayout.LAT_LON);
  }

  private final NetcdfDataset dataset;
  private final List<CoordinateAxis> coordinateAxes;
  private final ProjectionReferenceFactory projectionFactory;

  public NetcdfCoverageReader(final NetcdfDataset dataset) {
    this.dataset = dataset;
    this.coordinateAxes = this.dataset.getCoordinateAxes();
    this.projectionFactory = new ProjectionReferenceFactory();
  }

  @Override
  public Map<Variable, List<AxisGroup>> getAllCoverages() throws IOException {
    // The map iterates in the order VariableNameComparator defines, not in dataset order.
    Map<Variable, List<AxisGroup>> coverages = new TreeMap<>(new VariableNameComparator());
    for (Variable variable : dataset.getVariables()) {
      if (isCoverage(variable)) {
        // The cast holds because isCoverage returns true only for VariableDS instances.
        coverages.put(variable, readCoverages((VariableDS) variable));
      }
    }
    return coverages;
  }

  @Override
  public List<AxisGroup> getCoverages(final String fullName) throws IOException {
    // If no variable is found, the null fails both instanceof checks in isCoverage, so the
    // IOException below is thrown.
    Variable variable = dataset.findVariable(fullName);
    if (isCoverage(variable)) {
      return readCoverages((VariableDS) variable);
    }
    throw new IOException(String.format("Variable %s does not appear to be a coverage", fullName));
  }

  private boolean isCoverage(final Variable var) {
    // A variable that is one of the dataset's own coordinate axes is never a coverage, even if it
    // has coordinate systems.
    boolean isCoordinateAxis = var instanceof CoordinateAxis && coordinateAxes.contains(var);
    if (isCoordinateAxis) {
      return false;
    }

    if (var instanceof VariableDS) {
      for (CoordinateSystem coordinateSystem : ((VariableDS) var).getCoordinateSystems()) {
        // One system with both X and Y, or both lon and lat, is enough; a variable whose systems
        // only have time or height axes is not a coverage.
        boolean coordinateSystemCoversXY = coordinateSystem.getXaxis() != null && coordinateSystem.getYaxis() != null;
        boolean coordinateSystemCoversLatLon = coordinateSystem.getLonAxis() != null && coordinateSystem.getLatAxis() != null;
        if (coordinateSystemCoversXY || coordinateSystemCoversLatLon) {
          return true;
        }
      }
    }
    return false;
  }

  private List<AxisGroup> readCoverages(VariableDS var) throws IOException {
    List<AxisGroup> result = new ArrayList<>();
    // One coordinate system can give one group per axis category, and each group becomes its own
    // AxisGroup.
    for (CoordinateSystem system : var.getCoordinateSystems()) {
      for (List<CoordinateAxis> axes : groupAxes(system, var)) {
        List<KeyValuePair<AxisKind, CoordinateAxis>> roleAxes = toRoleAxes(axes);
        AxisLayout layout = layoutOf(roleAxes);
        // Null for an UNKNOWN layout; the AxisGroup is then built with a null reference.
        ILcdModelReference reference = createModelReference(layout, system);
        // Must run after the reference exists because it changes that reference in place.
        applyKilometerScale(reference, axes);
        result.add(new AxisGroup(layout, reference, roleAxes));
      }
    }
    return result;
  }

  private void applyKilometerScale(ILcdModelReference modelReference, List<CoordinateAxis> axes) {
    // Geodetic or null references are left unchanged.
    if (modelReference instanceof TLcdGridReference) {
      for (CoordinateAxis axis : axes) {
        // Axes in kilometers need a unit scale of 1000.
        String units = axis.getUnitsString();
        // The first axis in "km" sets the grid unit to 1000 and stops the loop, so later axes are
        // not looked at.
        if ("km".equals(units)) {
          ((TLcdGridReference) modelReference).setUnitOfMeasure(1000.0);
          break;
        }
      }
    }
  }

  /**
   * Returns a collection of CoordinateAxes that together can be used to create a coverage domain.
   */
  private Collection<List<CoordinateAxis>> groupAxes(CoordinateSystem system, VariableDS var) {
    // An axis joins a group only if every dimension it uses is in this set.
    Set<Dimension> varDomain = new HashSet<>(system.getDomain());
    List<CoordinateAxis> systemAxes = system.getCoordinateAxes();
    // A category gets an entry only once an axis is added to it.
    Map<AxisCategory, List<CoordinateAxis>> result = new LinkedHashMap<>();

    // Axes that isSpatial does not flag are added to every category's list, so one such axis can
    // end up in several groups. For example, a system with lat, lon, x and y axes gives a GEODETIC
    // and a CARTESIAN group, each holding only its own pair.
    for (AxisCategory category : collectAxisCategories(systemAxes)) {
      for (CoordinateAxis networkCoordinateAxis : systemAxes) {
        // Filter out axes without a domain, or with a rank > 2.
        if (!networkCoordinateAxis.getDimensions().isEmpty() && networkCoordinateAxis.getDimensions()
                                                                                     .size() <= 2) {
          if (varDomain.containsAll(networkCoordinateAxis.getDimensions())) {
            // Spatial axes are only kept in the group of their own category, so that e.g. GeoX/GeoY and Lon/Lat
            // axes don't end up in the same AxisGroup.
            if (!AxisTypes.isSpatial(networkCoordinateAxis) || category == categoryOf(networkCoordinateAxis)) {
              result.computeIfAbsent(category, c -> new ArrayList<>()).add(networkCoordinateAxis);
            }
          }
        }
      }
    }
    // Both steps change in place the lists that are returned.
    for (List<CoordinateAxis> axes : result.values()) {
      sortAxes(axes);
      removeRunTimeAxes(axes, var);
    }
    return result.values();
  }

  /**
   * Sorts the axes if they are not sorted yet.
   */
  private static void sortAxes(final List<CoordinateAxis> axes) {
    if (!isSorted(axes)) {
      axes.sort(new AxisOrderComparator());
    }
  }

  /**
   * Removes the run time axes when the rank of the axes doesn't match the rank of the variable.
   */
  private static void removeRunTimeAxes(final List<CoordinateAxis> axes, final VariableDS var) {
    // Each TIME-role axis counts as many dimensions as it has, and every other axis counts 1. For
    // example, a 2D time axis plus y and x sums to 4; on a 3D variable that differs, so RunTime
    // axes are dropped.
    int axesRank = axes.stream().map(i -> kindOf(i) == AxisKind.TIME ? i.getDimensions().size() : 1).reduce(0, Integer::sum);
    int varRank = var.getRank();
    if (axesRank != varRank) {
      axes.removeIf(i -> i.getAxisType() == AxisType.RunTime);
    }
  }

  private static Set<AxisCategory> collectAxisCategories(List<CoordinateAxis> coordinateAxes) {
    // UNKNOWN is filtered out, so a system with no lat/lon, X/Y or radial axes yields no category
    // and hence no group.
    return coordinateAxes.stream().map(NetcdfCoverageReader::categoryOf).filter(c -> c != AxisCategory.UNKNOWN).collect(Collectors.toSet());
  }

  private static AxisCategory categoryOf(final CoordinateAxis axis) {
    // A null axis type matches none of these sets and falls through to UNKNOWN.
    if (EnumSet.of(AxisType.Lat, AxisType.Lon).contains(axis.getAxisType())) {
      return AxisCategory.GEODETIC;
    }

    if (EnumSet.of(AxisType.GeoX, AxisType.GeoY).contains(axis.getAxisType())) {
      return AxisCategory.CARTESIAN;
    }

    if (EnumSet.of(AxisType.RadialAzimuth, AxisType.RadialDistance).contains(axis.getAxisType())) {
      return AxisCategory.POLAR;
    }

    return AxisCategory.UNKNOWN;
  }

  private static List<KeyValuePair<AxisKind, CoordinateAxis>> toRoleAxes(List<CoordinateAxis> axes) {
    List<KeyValuePair<AxisKind, CoordinateAxis>> result = new ArrayList<>();
    for (CoordinateAxis axis : axes) {
      // Axes with role UNKNOWN are kept here; kindsOf skips them when a layout is matched.
      AxisKind role = kindOf(axis);
      result.add(new KeyValuePair<>(role, axis));
    }
    return result;
  }

  private static AxisKind kindOf(final CoordinateAxis axis) {
    AxisType axisType = axis.getAxisType();
    if (axisType == null) {
      return AxisKind.UNKNOWN;
    }
    // Tried before the type table, so a CF name of "Z" or "T" decides the role even for types the
    // table also lists.
    AxisKind kind = axisKindByCfName.get(axisType.getCFAxisName());
    if (kind != null) {
      return kind;
    }
    kind = axisKindByType.get(axisType);
    if (kind != null) {
      return kind;
    }
    return AxisKind.UNKNOWN;
  }

  private static AxisLayout layoutOf(final List<KeyValuePair<AxisKind, CoordinateAxis>> roleAxes) {
    List<AxisKind> roles = kindsOf(roleAxes);
    // The match is exact and order-sensitive: [TIME, LATITUDE, LONGITUDE] gives T_LAT_LON, but
    // [LATITUDE, LONGITUDE, TIME], or a list with two TIME roles, gives UNKNOWN.
    for (AxisLayout layout : AxisLayout.values()) {
      if (layout.getAxes().equals(roles)) {
        return layout;
      }
    }
    return AxisLayout.UNKNOWN;
  }

  private static List<AxisKind> kindsOf(List<KeyValuePair<AxisKind, CoordinateAxis>> roleAxes) {
    List<AxisKind> roles = new ArrayList<>();
    for (KeyValuePair<AxisKind, CoordinateAxis> i : roleAxes) {
      if (i.getKey() != AxisKind.UNKNOWN) {
        roles.add(i.getKey());
      }
    }
    return roles;
  }

  private static boolean isSorted(final List<CoordinateAxis> axes) {
    // Checks if the axes are sorted according to the order of their types.
    List<AxisType> actualAxisTypes = axes.stream()
                                         .map(CoordinateAxis::getAxisType)
                                         .filter(Objects::nonNull)
                                         .toList();

    // Typed neighbours must have non-decreasing axisOrder(); ties count as sorted, and a list with
    // fewer than two typed axes is always sorted.
    for (int i = 0; i < actualAxisTypes.size() - 1; i++) {
      if (actualAxisTypes.get(i).axisOrder() > actualAxisTypes.get(i + 1).axisOrder()) {
        return false;
      }
    }

    return true;
  }

  private ILcdModelReference createModelReference(final AxisLayout coordinateOrder, final CoordinateSystem coordinateSystem) throws IOException {
    // The layout alone decides the reference: lat/lon layouts get a new geodetic reference, X/Y
    // layouts get a grid reference built from the system's projection, and anything else gets
    // null.
    if (layoutsWithLatLon.contains(coordinateOrder)) {
      return new TLcdGeodeticReference();
    }

    if (layoutsWithXY.contains(coordinateOrder)) {
      return (ILcdModelReference) createProjectionReference(coordinateSystem);
    }

    return null;
  }

  private ILcdGridReference createProjectionReference(final CoordinateSystem coordinateSystem) throws IOException {
    // An IOException from the conversion propagates through readCoverages to getAllCoverages or
    // getCoverages.
    ProjectionImpl projection = coordinateSystem.getProjection();
    return projectionFactory.toReference(projection);
  }

}
