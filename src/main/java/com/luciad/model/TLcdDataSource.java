package com.luciad.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Default implementation of a {@link com.luciad.model.ILcdDataSource}.
 */
public final class TLcdDataSource implements ILcdDataSource {

  private final String sourceName;

  /**
   * Create a new {@code ILcdDataSource} with the given source name
   *
   * @param aSourceName source name for this {@code ILcdDataSource}
   */
  @JsonCreator
  public TLcdDataSource(@JsonProperty("sourceName") String aSourceName) {
    // A null name is rejected here, so equals, hashCode and getDescription never see null.
    Objects.requireNonNull(aSourceName, "Source name should not be null");
    sourceName = aSourceName;
  }

  /**
   * Returns the source name.
   *
   * @return the source name.
   */
  public String getSourceName() {
    return sourceName;
  }

  @JsonIgnore
  @Override
  public String getDescription() {
    return sourceName;
  }

  @Override
  public String toString() {
    return "TLcdDataSource{" +
           "sourceName='" + sourceName + '\'' +
           '}';
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    // The exact class is compared, so another ILcdDataSource with the same name is not equal.
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    TLcdDataSource source = (TLcdDataSource) aO;
    return sourceName.equals(source.sourceName);
  }

  @Override
  public int hashCode() {
    return sourceName.hashCode();
  }
}
