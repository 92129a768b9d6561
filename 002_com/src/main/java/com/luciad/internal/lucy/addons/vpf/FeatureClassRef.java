/*
 * Value object for a feature class, identified by its coverage and its name.
 */
package com.luciad.internal.lucy.addons.vpf;

class FeatureClassRef {
  private NamedRestriction coverage;
  private String name;

  public FeatureClassRef( NamedRestriction coverage, String name ) {
    this.name = name;
    this.coverage = coverage;
  }

  public NamedRestriction getCoverage() {
    return coverage;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    // Requires the exact same class, so a subclass instance is never equal to this one.
    if ( o == null || getClass() != o.getClass() ) return false;

    FeatureClassRef that = (FeatureClassRef) o;

    // Both fields must be non-null, or equals and hashCode throw a NullPointerException.
    if ( !coverage.equals( that.coverage ) ) return false;
    if ( !name.equals( that.name ) ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = coverage.hashCode();
    // Combines the two field hashes with the factor 31, in line with equals.
    result = 31 * result + name.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return name;
  }
}
