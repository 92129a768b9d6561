/*
 * Holds the grid metadata of one NetCDF variable: reference, bounds, sampling convention, x and y
 * axes, times, vertical levels and auxiliary axes. All fields are set once in the constructor and
 * returned as given, without copies. getTimeCount and getLevelCount treat a null times array or
 * level list as one step. equals and hashCode cover every field, and matches is the entry point
 * NetCDFVariableSource.isSameGrid uses to compare two variables' grids.
 */
package com.luciad.format.netcdf;

import com.luciad.imaging.ELcdImageSamplingMode;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateAxis1D;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.KeyValuePair;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Grid metadata of a NetCDF variable.
 */
public final class NetCDFDataInfo {

  private final ILcdModelReference modelReference;
  private final ILcdBounds bounds;
  private final ELcdImageSamplingMode convention;
  private final CoordinateAxis1D xAxis;
  private final CoordinateAxis1D yAxis;
  /**
   * Null when there is no time dimension. The array is kept and returned by reference, so changing
   * its contents also changes equals and hashCode results.
   */
  private final Date[] times;
  private final String variableName;
  /**
   * Null when there is no vertical dimension. verticalName names that dimension.
   */
  private final List<TLcdISO19103Measure> levels;
  private final String verticalName;
  private final boolean temporal;

  /**
   * Each pair links an extra coordinate axis to its values as measures.
   */
  private final List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> auxiliaryAxes;

  public NetCDFDataInfo(ILcdModelReference aModelReference, ILcdBounds aBounds, ELcdImageSamplingMode aConvention,
                        CoordinateAxis1D aXAxis, CoordinateAxis1D aYAxis, Date[] aTimes, String aVariableName,
                        List<TLcdISO19103Measure> aLevels, String aVerticalName, boolean aTemporal,
                        List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> aAuxiliaryAxes) {
    modelReference = aModelReference;
    bounds = aBounds;
    convention = aConvention;
    xAxis = aXAxis;
    yAxis = aYAxis;
    times = aTimes;
    variableName = aVariableName;
    levels = aLevels;
    verticalName = aVerticalName;
    temporal = aTemporal;
    auxiliaryAxes = aAuxiliaryAxes;
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public ELcdImageSamplingMode getConvention() {
    return convention;
  }

  public CoordinateAxis1D getXAxis() {
    return xAxis;
  }

  public CoordinateAxis1D getYAxis() {
    return yAxis;
  }

  /**
   * A null reference gives false, because instanceof is false for null.
   */
  public boolean isGeodetic() {
    return modelReference instanceof ILcdGeodeticReference;
  }

  public Date[] getTimes() {
    return times;
  }

  public String getVariableName() {
    return variableName;
  }

  public List<TLcdISO19103Measure> getLevels() {
    return levels;
  }

  public String getVerticalName() {
    return verticalName;
  }

  public boolean isTemporal() {
    return temporal;
  }

  public int getTimeCount() {
    // A null array counts as a single time step, so loops over time still run once. For example,
    // null gives 1, three dates give 3, and an empty array gives 0.
    return times == null ? 1 : times.length;
  }

  public int getLevelCount() {
    // Follows the same rule as times: a null list gives 1, and an empty list gives 0.
    return levels == null ? 1 : levels.size();
  }

  public List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> getAuxiliaryAxes() {
    return auxiliaryAxes;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NetCDFDataInfo that = (NetCDFDataInfo) o;

    if (temporal != that.temporal) return false;
    if (modelReference != null ? !modelReference.equals(that.modelReference) : that.modelReference != null)
      return false;
    if (bounds != null ? !bounds.equals(that.bounds) : that.bounds != null) return false;
    // Identity comparison is enough for enum constants and also covers null.
    if (convention != that.convention) return false;
    if (xAxis != null ? !xAxis.equals(that.xAxis) : that.xAxis != null) return false;
    if (yAxis != null ? !yAxis.equals(that.yAxis) : that.yAxis != null) return false;
    // Compares the Date elements pairwise in order. Two null arrays are equal, but a null array
    // and an empty one are not.
    if (!Arrays.equals(times, that.times)) return false;
    if (variableName != null ? !variableName.equals(that.variableName) : that.variableName != null) return false;
    if (levels != null ? !levels.equals(that.levels) : that.levels != null) return false;
    if (verticalName != null ? !verticalName.equals(that.verticalName) : that.verticalName != null) return false;
    return auxiliaryAxes != null ? auxiliaryAxes.equals(that.auxiliaryAxes) : that.auxiliaryAxes == null;
  }

  @Override
  public int hashCode() {
    // The fields are combined in the same set equals compares, so equal infos get equal hashes.
    // Null fields add 0, and Arrays.hashCode also returns 0 for a null array.
    int result = modelReference != null ? modelReference.hashCode() : 0;
    result = 31 * result + (bounds != null ? bounds.hashCode() : 0);
    result = 31 * result + (convention != null ? convention.hashCode() : 0);
    result = 31 * result + (xAxis != null ? xAxis.hashCode() : 0);
    result = 31 * result + (yAxis != null ? yAxis.hashCode() : 0);
    result = 31 * result + Arrays.hashCode(times);
    result = 31 * result + (variableName != null ? variableName.hashCode() : 0);
    result = 31 * result + (levels != null ? levels.hashCode() : 0);
    result = 31 * result + (verticalName != null ? verticalName.hashCode() : 0);
    result = 31 * result + (temporal ? 1 : 0);
    result = 31 * result + (auxiliaryAxes != null ? auxiliaryAxes.hashCode() : 0);
    return result;
  }

  /**
   * Returns whether this info matches the given other info, which is the same as {@link #equals(Object)}.
   *
   * @param aOther another info
   *
   * @return {@code true} if this and the other are equal
   */
  public boolean matches(NetCDFDataInfo aOther) {
    // isSameGrid calls this together with AxisGroup equality, so two variables share a grid only
    // if every field here matches, unless their latitude axes are staggered.
    return equals(aOther);
  }
}
