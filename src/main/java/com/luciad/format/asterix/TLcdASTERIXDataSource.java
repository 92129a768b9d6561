package com.luciad.format.asterix;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.model.ILcdDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Immutable data source for ASTERIX data.
 */
public final class TLcdASTERIXDataSource implements ILcdDataSource {

  private final List<String> sourceNames;

  /**
   * Creates a new data source for the given file name
   *
   * @param sourceName the source file name
   */
  public TLcdASTERIXDataSource(String sourceName) {
    // A null name passes here, then fails the null-entry check below with
    // IllegalArgumentException.
    this(Collections.singletonList(sourceName));
  }

  /**
   * Creates a new data source for the given file names.
   *
   * @param sourceNames The list of source files for which to decode the ASTERIX layers. Must not contain 'null' entries.
   *                    Must contain at least one entry
   * @throws IllegalArgumentException If invalid parameters are passed
   */
  @JsonCreator
  public TLcdASTERIXDataSource(@JsonProperty("sourceNames") List<String> sourceNames) {
    // A null list fails here with a NullPointerException rather than IllegalArgumentException.
    if (sourceNames.size() < 1) {
      throw new IllegalArgumentException("There should be at least one source to decode");
    }
    for (String sourceName : sourceNames) {
      if (sourceName == null) {
        throw new IllegalArgumentException("The list of sources to decode must not contain 'null' entries");
      }
    }
    // The list is copied before wrapping, so later changes to the caller's list never reach this
    // instance; getSourceNames can hand out the field directly since it is read-only.
    this.sourceNames = Collections.unmodifiableList(new ArrayList<>(sourceNames));
  }

  public List<String> getSourceNames() {
    return sourceNames;
  }

  @Override
  @JsonIgnore
  public String getDescription() {
    return "ASTERIX data source";
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    TLcdASTERIXDataSource that = (TLcdASTERIXDataSource) other;
    // Equality depends on order: ["a", "b"] and ["b", "a"] are different data sources.
    return sourceNames.equals(that.sourceNames);
  }

  @Override
  public int hashCode() {
    // Matches equals, since both use only the list of source names.
    return sourceNames.hashCode();
  }

  @Override
  public String toString() {
    return String.format("ASTERIX data source [%s]", sourceNames.stream().collect(Collectors.joining(", ")));
  }
}
