/*
 * Value key for a group of ASTERIX models built by AsterixModelListMemory from category number,
 * source name and kind. equals and hashCode both use all three fields, so equal keys hash alike in
 * hash collections. sourceName may be null and is compared null-safely, while kind must be
 * non-null or both methods throw.
 */
package com.luciad.lucy.addons.asterix;

/**
 * Descriptor of (a set of) ASTERIX models
 */
public class ModelListKey {

  private final int categoryNumber;
  private final String sourceName;
  private final String kind;

  ModelListKey( int categoryNumber, String sourceName, String kind ) {
    this.categoryNumber = categoryNumber;
    this.sourceName = sourceName;
    this.kind = kind;
  }

  int getCategoryNumber() {
    return categoryNumber;
  }

  String getSourceName() {
    return sourceName;
  }

  public String getKind() {
    return kind;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    // Comparing getClass means a subclass instance never equals a ModelListKey, even with the same
    // fields.
    if ( o == null || getClass() != o.getClass() ) return false;

    ModelListKey that = (ModelListKey) o;

    if ( categoryNumber != that.categoryNumber ) return false;
    if ( !kind.equals( that.kind ) ) return false;
    if ( sourceName != null ? !sourceName.equals( that.sourceName ) : that.sourceName != null ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = categoryNumber;
    result = 31 * result + ( sourceName != null ? sourceName.hashCode() : 0 );
    result = 31 * result + kind.hashCode();
    return result;
  }

}
