package com.luciad.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Implementation for {@link ILcdDataSource} storing the source name in an instance.
 */
public final class TLcdDataSource implements ILcdDataSource {

  private final String sourceName;

  /**
   * Creates a new data source object with the given source name.
   * @param aSourceName The source name of the new data source object. Must not be null.
   */
  @JsonCreator
  public TLcdDataSource(@JsonProperty("sourceName") String aSourceName) {
    // Checked so equals and hashCode can dereference the name without null checks.
    Objects.requireNonNull(aSourceName, "Source name should not be null");
    this.sourceName = aSourceName;
  }

  public String getSourceName() {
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
    if (this == aO) return true;
    // Exact class comparison, so a subclass instance is never equal to this one.
    if (aO == null || getClass() != aO.getClass()) return false;

    TLcdDataSource that = (TLcdDataSource) aO;

    return sourceName.equals(that.sourceName);
  }

  @Override
  public int hashCode() {
    return sourceName.hashCode();
  }
}
