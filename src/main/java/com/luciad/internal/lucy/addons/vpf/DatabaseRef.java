/*
 * Value object for a VPF database, identified only by its name.
 */
package com.luciad.internal.lucy.addons.vpf;

class DatabaseRef {
  private String name;

  public DatabaseRef( String name ) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    DatabaseRef that = (DatabaseRef) o;

    // A null name throws in equals and hashCode.
    if ( !name.equals( that.name ) ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
