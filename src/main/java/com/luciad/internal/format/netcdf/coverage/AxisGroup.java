package com.luciad.internal.format.netcdf.coverage;

import ucar.nc2.dataset.CoordinateAxis;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.util.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a set of axes that can be used to create a domain (a coverage).
 */
public class AxisGroup {

  private final AxisLayout layout;
  private final ILcdModelReference modelReference;
  /**
   * Kept in the given order with UNKNOWN entries included; stored and returned without copying.
   */
  private final List<KeyValuePair<AxisKind, CoordinateAxis>> roleAxes;

  /**
   * Instantiates and returns an AxisGroup instance.
   */
  public AxisGroup(AxisLayout layout, ILcdModelReference reference, List<KeyValuePair<AxisKind, CoordinateAxis>> roleAxes) {
    this.layout = layout;
    this.modelReference = reference;
    this.roleAxes = roleAxes;
  }

  /**
   * Get the list of role axes in this axes group.
   *
   * @return the role axes.
   */
  public List<KeyValuePair<AxisKind, CoordinateAxis>> getRoleAxes() {
    return this.roleAxes;
  }

  /**
   * The coordinate order of this axis group
   */
  public AxisLayout getLayout() {
    return layout;
  }

  /**
   * Returns the model reference that describes the compound coordinates of this axis group.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  /**
   * Returns the axis with the given kind.
   * <p>
   * The list of {@link #getRoleAxes()} will be parsed to find the axis with the given kind.
   *
   * @param kind the kind of the axis
   *
   * @return the axis of the given kind.
   * @throws IllegalArgumentException if you try to fetch an UNKNOWN axis with this method, use {@link #getOtherAxes()} instead,
   *                                  or if there is not exactly one axis of the given kind
   */
  public CoordinateAxis getAxis(AxisKind kind) {
    // UNKNOWN may occur any number of times, so a single-axis lookup cannot answer for it.
    if (kind == AxisKind.UNKNOWN) {
      throw new IllegalArgumentException("Use getOtherAxes() to get a list of UNKNOWN type axes");
    }
    List<CoordinateAxis> axes = listAxes(kind);
    // Both a missing kind and a repeated kind throw, so this never returns null.
    if (axes.size() != 1) {
      throw new IllegalArgumentException("Unexpected number of axes: " + axes.size());
    }
    return axes.get(0);
  }

  /**
   * Use this method to get all axes that have not been assigned a role (eg, Lat/Lon, height, etc).
   *
   * @return the (potentially empty) list of other axes
   */
  public List<CoordinateAxis> getOtherAxes() {
    return listAxes(AxisKind.UNKNOWN);
  }

  private List<CoordinateAxis> listAxes(AxisKind kind) {
    List<CoordinateAxis> result = new ArrayList<>();
    for (KeyValuePair<AxisKind, CoordinateAxis> roleAxis : roleAxes) {
      if (roleAxis.getKey() == kind) {
        result.add(roleAxis.getValue());
      }
    }
    return result;
  }

  /**
   * Returns the longitude or projected X axis, depending on the model reference, if its rank is at most 1.
   *
   * @return the primary axis, or {@code null} if we didn't find a suitable one
   */
  public CoordinateAxis getPrimaryAxis() {
    CoordinateAxis primary = null;
    // With a geographic or projected reference, getAxis throws unless exactly one matching axis
    // exists. For any other reference, including null from an UNKNOWN layout, primary stays null.
    if (getModelReference() instanceof ILcdGeodeticReference) {
      primary = getAxis(AxisKind.LONGITUDE);
    } else if (getModelReference() instanceof ILcdGridReference) {
      primary = getAxis(AxisKind.PROJECTED_X_AXIS);

    }
    if (primary == null || primary.getRank() > 1) {
      // Coordinate axes of rank 1 or less can be represented on a 2D bounds
      primary = null;
    }
    return primary;
  }

  /**
   * Uses the same three fields as hashCode. roleAxes comparison is order-sensitive, since
   * List.equals compares element by element.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AxisGroup axisGroup = (AxisGroup) o;

    if (roleAxes != null ? !roleAxes.equals(axisGroup.roleAxes) : axisGroup.roleAxes != null) return false;
    if (modelReference != null ? !modelReference.equals(axisGroup.modelReference) : axisGroup.modelReference != null) return false;
    if (layout != axisGroup.layout) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = layout != null ? layout.hashCode() : 0;
    result = 31 * result + (modelReference != null ? modelReference.hashCode() : 0);
    result = 31 * result + (roleAxes != null ? roleAxes.hashCode() : 0);
    return result;
  }
}
