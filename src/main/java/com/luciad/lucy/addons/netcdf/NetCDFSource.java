/*
 * Identifies decoded NetCDF data by an array of source strings and a parallel array of variable
 * names. Equality and hash compare both arrays by content, so separately built instances with the
 * same strings are equal and can serve as the same key in a hash-based lookup.
 */
package com.luciad.lucy.addons.netcdf;

import java.util.Arrays;

final class NetCDFSource {

  final String[] sources;

  final String[] variableNames;

  NetCDFSource( String aSource, String aVariableName ) {
    this( new String[]{ aSource }, new String[]{ aVariableName } );
    // This check can only run after this(...), because Java requires the delegating call first,
    // and the one-element array would otherwise let a null source through. A null variable name is
    // allowed and is stored as a one-element array holding null.
    if ( aSource == null ) {
      throw new IllegalArgumentException( "Source should not be null" );
    }
  }

  NetCDFSource( String[] aSources, String[] aVariableNames ) {
    if ( aSources == null ) {
      throw new IllegalArgumentException( "Sources should not be null" );
    }
    if ( aVariableNames == null ) {
      throw new IllegalArgumentException( "Variable names should not be null" );
    }
    sources = aSources;
    variableNames = aVariableNames;
  }

  @Override
  public String toString() {
    return "Source{" +
           "fSources=" + Arrays.toString( sources ) +
           ", fCoverageVariableNames=" + Arrays.toString( variableNames ) +
           '}';
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    NetCDFSource that = (NetCDFSource) o;

    if ( !Arrays.equals( variableNames, that.variableNames ) ) {
      return false;
    }
    if ( !Arrays.equals( sources, that.sources ) ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = Arrays.hashCode( sources );
    // Combines both array hashes with the multiplier 31 and covers the same two arrays that equals
    // compares.
    result = 31 * result + Arrays.hashCode( variableNames );
    return result;
  }
}
