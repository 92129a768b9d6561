/*
 * Value key naming one or more NetCDF sources, with one coverage variable name per source.
 * Equality and the hash code compare both arrays element by element, so keys with equal contents
 * match even when they hold different array objects.
 */
package com.luciad.lucy.addons.netcdf;

import java.util.Arrays;

final class NetCDFSourceKey {

  final String[] fSources;
  final String[] fCoverageVariableNames;

  /**
   * A single source with a variable name that may be null; decodeModel treats a null name as
   * meaning the whole source.
   */
  NetCDFSourceKey(String aSource, String aCoverageVariableName) {
    this(new String[]{aSource}, new String[]{aCoverageVariableName});

    if (aSource == null) {
      throw new IllegalArgumentException("Source should not be null");
    }
  }

  /**
   * The arrays are stored as given, without copying, so callers must not change them afterwards;
   * mismatched lengths are accepted here but rejected by decodeModel.
   */
  NetCDFSourceKey(String[] aSources, String[] aCoverageVariableName) {
    if (aSources == null) {
      throw new IllegalArgumentException("Sources should not be null");
    }
    if (aCoverageVariableName == null) {
      throw new IllegalArgumentException("Variable names should not be null");
    }
    fSources = aSources;
    fCoverageVariableNames = aCoverageVariableName;
  }

  @Override
  public String toString() {
    return "Source{" +
           "fSources=" + Arrays.toString(fSources) +
           ", fCoverageVariableNames=" + Arrays.toString(fCoverageVariableNames) +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    NetCDFSourceKey that = (NetCDFSourceKey) o;

    if (!Arrays.equals(fCoverageVariableNames, that.fCoverageVariableNames)) {
      return false;
    }
    return Arrays.equals(fSources, that.fSources);

  }

  @Override
  public int hashCode() {
    // Combines both array hashes with the factor 31, using the same fields as equals.
    int result = Arrays.hashCode(fSources);
    result = 31 * result + Arrays.hashCode(fCoverageVariableNames);
    return result;
  }
}
