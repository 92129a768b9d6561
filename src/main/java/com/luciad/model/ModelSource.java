package com.luciad.model;

import java.util.Objects;

/**
 * Provides information about the source of the model.
 */
public class ModelSource {

  private final String sourceName;

  private final String location;

  /**
   * Creates a <code>ModelSource</code>
   *
   * @param aSourceName the name of the source; must not be <code>null</code>.
   * @param aLocation the location of the source.
   */
  public ModelSource(String aSourceName, String aLocation) {
    // The name is required. The location may be null, and equals, hashCode and toString handle
    // that through Objects and String.format.
    this.sourceName = Objects.requireNonNull(aSourceName, "The source cannot be null.");
    this.location = aLocation;
  }

  /**
   * Returns the name of the source.
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Returns the location of the source.
   */
  public String getLocation() {
    return location;
  }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) return true;
    if (aOther == null || getClass() != aOther.getClass()) return false;
    ModelSource modelSource = (ModelSource) aOther;
    // Two sources are equal only when both name and location match. A subclass instance never
    // equals a ModelSource.
    return Objects.equals(sourceName, modelSource.sourceName) &&
        Objects.equals(location, modelSource.location);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sourceName, location);
  }

  @Override
  public String toString() {
    return String.format("Source [%s : %s]", sourceName, location);
  }

}
