/*
 * Orders variables by full name using String.compareTo, which is case-sensitive and sorts
 * upper-case letters before lower-case ones.
 */
package com.luciad.internal.format.netcdf.util;

import ucar.nc2.Variable;

import java.util.Comparator;

/**
 * Orders variables by their full name (group path and short name), which is unique within a file.
 */
public class VariableNameComparator implements Comparator<Variable> {

  @Override
  public int compare(Variable aFirst, Variable aSecond) {
    return aFirst.getFullName().compareTo(aSecond.getFullName());
  }
}
