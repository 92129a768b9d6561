/*
 * An immutable value, mapped to and from JSON by Jackson, that names a NITF source by its source
 * string and coordinate reference type. Equality and hash codes use both fields, so the same
 * source read with different reference types counts as two distinct data sources.
 */
package com.luciad.internal.format.nitf;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.model.ILcdDataSource;

import java.util.Objects;

public class TLinNITFDataSource implements ILcdDataSource {
  private final String source;
  private final CoordinateReferenceType referenceType;

  @JsonCreator
  public TLinNITFDataSource(@JsonProperty("source") String source, @JsonProperty("referenceType") CoordinateReferenceType referenceType) {
    this.source = source;
    this.referenceType = referenceType;
  }

  public String getSource() {
    return this.source;
  }

  @JsonIgnore
  public String getDescription() {
    // Either field may be null, which prints as "null"; the description is left out of the JSON.
    return this.source + " [" + this.referenceType + "]";
  }

  public CoordinateReferenceType getReferenceType() {
    return this.referenceType;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other != null && this.getClass() == other.getClass()) {
      TLinNITFDataSource that = (TLinNITFDataSource) other;
      return Objects.equals(this.source, that.source) && this.referenceType == that.referenceType;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.source, this.referenceType);
  }

  @Override
  public String toString() {
    return "TLinNITFDataSource{source='" + this.source + '\'' + ", referenceType=" + this.referenceType + '}';
  }
}
