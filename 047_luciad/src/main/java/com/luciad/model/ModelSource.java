package com.luciad.model;

import java.util.Objects;

/**
 * <p>
 * This class describes a source by a name and an optional detail.
 * It is a generic and opaque representation of the source.
 * </p>
 */
public class ModelSource {

  private final String sourceName;
  private final String sourceDetail;

  public ModelSource(String aSourceName, String aSourceDetail) {
    // The name is required and fails fast with a NullPointerException; the detail may stay null.
    sourceName = Objects.requireNonNull(aSourceName, "The source cannot be null.");
    sourceDetail = aSourceDetail;
  }

  /**
   * Returns the name or identification of the source.
   * @return the name or identification of the source.
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Returns a detailed text description of the source, or <code>null</code> if no detail was specified.
   * @return a detailed text description of the source.
   */
  public String getSourceDetail() {
    return sourceDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ModelSource that = (ModelSource) o;
    // Both fields take part, so two sources with the same name but different details are not
    // equal.
    return Objects.equals(sourceName, that.sourceName) && Objects.equals(sourceDetail, that.sourceDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sourceName, sourceDetail);
  }

  @Override
  public String toString() {
    // A null detail prints as "null", for example "Source [x : null]".
    return String.format("Source [%s : %s]", sourceName, sourceDetail);
  }
}
