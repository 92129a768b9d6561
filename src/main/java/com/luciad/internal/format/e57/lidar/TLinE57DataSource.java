/*
 * Identifies a point cloud by its source path and compares instances by that path alone. Its
 * description is the path's file name followed by the point cloud model kind in brackets. Jackson
 * rebuilds it from a "source" property and leaves the derived description out of the JSON.
 */
package com.luciad.internal.format.e57.lidar;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.format.e57.ILcdE57PointCloudDataSource;
import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ModelKind;

import java.util.Objects;

/**
 * A data source representing an E57 point cloud model file.
 */
public class TLinE57DataSource implements ILcdE57PointCloudDataSource {
  private final String source;

  @JsonCreator
  public TLinE57DataSource(@JsonProperty("source") String aSource) {
    // A null source fails here, so the later methods can use the path without checks.
    source = Objects.requireNonNull(aSource, "Source cannot be null");
  }

  @Override
  public String getSource() {
    return source;
  }

  @JsonIgnore
  @Override
  public String getDescription() {
    return TLcdIOUtil.getFileName(source) + " [" + ModelKind.POINT_CLOUD + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TLinE57DataSource that = (TLinE57DataSource) o;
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
