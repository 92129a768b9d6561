/*
 * Describes one BIM data source as a name plus its primary type, both required non-null, with
 * equality by value and JSON binding through the Jackson-annotated constructor.
 */
package com.luciad.format.bim;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.model.ILcdDataSource;

import java.util.Objects;

/**
 * A {@link ILcdDataSource} implementation for BIM data sources.
 */
public final class TLcdBIMDataSource implements ILcdDataSource {

  private final String sourceName;
  private final BIMDataSourceType type;

  /**
   * Jackson binds the sourceName and type JSON fields to these parameters, so a missing field
   * fails with a NullPointerException from the checks below.
   */
  @JsonCreator
  public TLcdBIMDataSource(@JsonProperty("sourceName") String aSourceName,
                           @JsonProperty("type") BIMDataSourceType aType) {
    sourceName = Objects.requireNonNull(aSourceName, "Source must not be null");
    type = Objects.requireNonNull(aType, "Type must not be null");
  }

  /**
   * @return a descriptive name of this data source.
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * @return the primary type of this data source.
   */
  public BIMDataSourceType getType() {
    return type;
  }

  /**
   * Left out of JSON because it is derived from the other fields; for example, name "site" with
   * type GEOMETRY gives "site [GEOMETRY]".
   */
  @JsonIgnore
  @Override
  public String getDescription() {
    return sourceName + " [" + type + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLcdBIMDataSource)) {
      return false;
    }
    TLcdBIMDataSource that = (TLcdBIMDataSource) o;
    // Enum constants are singletons, so identity comparison is enough for the type.
    return Objects.equals(sourceName, that.sourceName) &&
           type == that.type;
  }

  @Override
  public int hashCode() {
    return Objects.hash(sourceName, type);
  }

  @Override
  public String toString() {
    return getDescription();
  }
}
