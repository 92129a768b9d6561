/*
 * Describes an E57 panorama source by its path string, which Jackson can serialize as the single
 * "source" property. Equality, hashing and the description all come from that path alone.
 */
package com.luciad.internal.format.e57.panoramics;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.format.e57.ILcdE57PanoramaDataSource;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ModelKind;

import java.util.Objects;

public class TLcdE57PanoramaDataSource implements ILcdE57PanoramaDataSource {

  private final String source;

  @JsonCreator
  public TLcdE57PanoramaDataSource(@JsonProperty("source") String aSource) {
    // A null path is rejected here, so getSource, equals and hashCode never have to handle one.
    source = Objects.requireNonNull(aSource, "Source cannot be null");
  }

  @Override
  public String getSource() {
    return source;
  }

  @JsonIgnore
  @Override
  public String getDescription() {
    // Marked JsonIgnore because it is derived from the source, so it is not serialized as its own
    // property.
    return TLcdIOUtil.getFileName(source) + " [" + ModelKind.PANORAMA + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Comparing exact classes keeps subclasses with the same source from counting as equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLcdE57PanoramaDataSource that = (TLcdE57PanoramaDataSource) o;
    return Objects.equals(source, that.source);

  }

  @Override
  public int hashCode() {
    return Objects.hash(source);
  }

  @Override
  public String toString() {
    return getDescription();
  }

}
