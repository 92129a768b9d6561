/*
 * Static helpers between NetCDF-Java variables and the raster side. They pick the AWT DataBuffer
 * type for a NetCDF data type, find a variable's missing-data marker and CF standard name, turn
 * time axis values into Dates, and read an axis into a Java array. Each helper stands alone and
 * none keeps state, so they can be called in any order.
 */
package com.luciad.internal.format.netcdf.util;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Attribute;
import ucar.nc2.Variable;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.VariableDS;
import ucar.nc2.units.DateUnit;

import java.awt.image.DataBuffer;
import java.io.IOException;
import java.util.Date;

/**
 * Reads values, dates, fill values and names of NetCDF variables and axes, and maps NetCDF data
 * types onto image data types.
 */
public final class NetCDFUtil {

  private NetCDFUtil() {
  }

  /**
   * Returns the {@link DataBuffer} type that holds values of the given NetCDF data type. Unsigned
   * bytes and shorts need the next larger type; longs are read as doubles.
   */
  public static int toRasterDataType(DataType aDataType) {
    switch (aDataType) {
      case BYTE:
        return DataBuffer.TYPE_BYTE;
      case SHORT:
        return DataBuffer.TYPE_SHORT;
      case INT:
        return DataBuffer.TYPE_INT;
      case FLOAT:
        return DataBuffer.TYPE_FLOAT;
      case DOUBLE:
      // LONG shares the double buffer, where magnitudes above 2^53 are no longer exact.
      case LONG:
        return DataBuffer.TYPE_DOUBLE;
      default:
        // Every other type, such as CHAR or STRING, has no raster type and is refused with an
        // IllegalArgumentException.
        throw new IllegalArgumentException("Unsupported NetCDF data type: " + aDataType);
    }
  }

  /**
   * Returns the value that marks missing data: NaN for floating point variables (missing values are
   * read as NaN), else the _FillValue or missing_value attribute, or null when there is none.
   */
  public static Number getFillValue(VariableDS aVariable) {
    if (aVariable.getDataType().isFloatingPoint()) {
      // Casting both branches to Number keeps the conditional from unboxing and widening, so a
      // FLOAT variable really gets a Float NaN and not a Double.
      return aVariable.getDataType() == DataType.FLOAT ? (Number) Float.NaN : (Number) Double.NaN;
    }
    Attribute fill = aVariable.findAttribute("_FillValue");
    if (fill == null) {
      // _FillValue wins when both attributes are present; missing_value is only the fallback.
      fill = aVariable.findAttribute("missing_value");
    }
    // A null result means the caller has no marker to compare cell values against.
    return fill == null ? null : fill.getNumericValue();
  }

  /**
   * Returns the CF standard_name of the variable, or null.
   */
  public static String getStandardName(Variable aVariable) {
    // Only the attribute is read; its value is not checked against any name table.
    Attribute attribute = aVariable.findAttribute("standard_name");
    return attribute == null ? null : attribute.getStringValue();
  }

  /**
   * Converts time axis values in the given unit ("hours since 2020-01-01 00:00:00", ...) into dates;
   * a value that the unit cannot convert gives a null date.
   */
  public static Date[] toDates(double[] aValues, String aUnit) {
    Date[] dates = new Date[aValues.length];
    DateUnit unit;
    try {
      unit = new DateUnit(aUnit);
    } catch (Exception e) {
      return dates;
    }
    for (int i = 0; i < aValues.length; i++) {
      // Each value is an offset in the unit's step from the unit's origin: a value of 6 in an
      // hours unit gives the moment six hours after that origin.
      dates[i] = unit.makeDate(aValues[i]);
    }
    return dates;
  }

  /**
   * Reads all values of the axis as a one-dimensional array of the given primitive type.
   */
  public static Object readValues(CoordinateAxis aAxis, Class<?> aType) {
    try {
      Array values = aAxis.read();
      // get1DJavaArray flattens the values in row-major order, so a two-dimensional axis also
      // comes back as one array; callers cast the result, for example to double[] when aType is
      // double.class.
      return values.get1DJavaArray(aType);
    } catch (IOException e) {
      // The IOException is rethrown unchecked with the axis name added, so callers need no throws
      // clause.
      throw new IllegalStateException("Could not read the values of axis " + aAxis.getFullName(), e);
    }
  }
}
