package com.luciad.format.netcdf;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.model.ILcdDataSource;

import java.util.Objects;

/**
 * Data source for the NetCDF data model.
 * <p>
 * This data source defines a source of data and in this source, the (variable) of which the data should be shown.
 */
public final class TLcdNetCDFDataSource implements ILcdDataSource {

  /**
   * Never null or empty; the constructor rejects both.
   */
  private final String source;
  private final String name;
  private final String description;

  /**
   * Creates a new data source with the given source and variable name.
   *
   * @param source The source from which data should be shown
   * @param name   The (variable) name of the data that should be shown
   */
  @JsonCreator
  public TLcdNetCDFDataSource(@JsonProperty("source") String source,
                              @JsonProperty("name") String name) {
    // Checked in order, so a null or empty source is reported before the name is examined.
    this.source = checkNotEmpty("Source can't be null or empty", source);
    this.name = checkNotEmpty("Name can't be null or empty", name);
    // Computed once from the validated values; both fields are final, so it cannot go stale.
    this.description = describe(this.source, this.name);
  }

  /**
   * Returns its argument so validation and assignment can be written in one expression.
   */
  private String checkNotEmpty(String message, String name) {
    if (name == null) {
      throw new IllegalArgumentException(message + ". Got null");
    }
    if (name.isEmpty()) {
      throw new IllegalArgumentException(message + ". Got empty string");
    }
    return name;
  }

  /**
   * Returns the source from which the data should be shown.
   *
   * @return the source from which the data should be shown
   */
  public String getSource() {
    return source;
  }

  /**
   * Returns the name of the (variable) of the data that should be shown.
   *
   * @return the name of the (variable) of the data that should be shown
   */
  public String getName() {
    return name;
  }

  /**
   * Excluded from JSON because it is derived from source and name, which are the only properties
   * read back by the creator.
   */
  @Override
  @JsonIgnore
  public String getDescription() {
    return description;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TLcdNetCDFDataSource other)) {
      return false;
    }
    // The description is left out because it follows from source and name.
    return Objects.equals(source, other.source)
           && Objects.equals(name, other.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(source, name);
  }

  @Override
  public String toString() {
    return getDescription();
  }

  private static String describe(String source, String name) {
    return source + "[" + name + "]";
  }
}
