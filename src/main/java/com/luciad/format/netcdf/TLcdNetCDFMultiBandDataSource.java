package com.luciad.format.netcdf;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.model.ILcdDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Data source for the NetCDF data model that provides multi-band data.
 * <p>
 * The multi-band data source refers to one or more data bands.
 * All the data bands can be located in different sources (files).
 * </p>
 */
public class TLcdNetCDFMultiBandDataSource implements ILcdDataSource {

  /**
   * An unmodifiable copy, so later changes to the caller's list do not reach this data source.
   */
  private final List<TLcdNetCDFDataSource> dataSources;
  private final String description;

  /**
   * Creates a new multi-band data source linked to the given list of band data sources.
   * <p>
   * Please note that at least one data source must be provided.
   * </p>
   *
   * @param dataSources the list of band data sources
   */
  @JsonCreator
  public TLcdNetCDFMultiBandDataSource(@JsonProperty("dataSources") List<TLcdNetCDFDataSource> dataSources) {
    // Null and empty lists are both rejected; the description builder relies on at least one
    // element.
    Objects.requireNonNull(dataSources, "Data sources should not be null");
    if (dataSources.isEmpty()) {
      throw new IllegalArgumentException("Data sources should not be empty");
    }
    // The copy is taken before the description is built, so both reflect the same list.
    this.dataSources = Collections.unmodifiableList(new ArrayList<>(dataSources));
    this.description = buildDescription(this.dataSources);
  }

  /**
   * Creates a new multi-band data source linked to the given list of band data sources.
   * The given name is not used.
   *
   * @param dataSources the list of band data sources
   * @param name        not used
   */
  public TLcdNetCDFMultiBandDataSource(List<TLcdNetCDFDataSource> dataSources, String name) {
    this(dataSources);
  }

  /**
   * Returns the band data sources used in multi-band data.
   *
   * @return the band data sources used in multi-band data
   */
  public List<TLcdNetCDFDataSource> getDataSources() {
    return dataSources;
  }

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
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TLcdNetCDFMultiBandDataSource that = (TLcdNetCDFMultiBandDataSource) o;
    return dataSources.equals(that.dataSources);
  }

  @Override
  public int hashCode() {
    return dataSources.hashCode();
  }

  @Override
  public String toString() {
    return getDescription();
  }

  /**
   * Groups consecutive bands that share a source. For [a.nc/x, a.nc/y, b.nc/z] this gives
   * "[a.nc[x, y], b.nc[z]]"; a single group like a.nc/x, a.nc/y gives "a.nc[x, y]" without the
   * outer brackets.
   */
  private static String buildDescription(List<TLcdNetCDFDataSource> dataSources) {
    List<String> dataSourceDescriptions = new ArrayList<>(1);

    String currentSource = null;
    StringBuilder currentDescription = null;
    for (TLcdNetCDFDataSource dataSource : dataSources) {
      String source = dataSource.getSource();
      String name = dataSource.getName();
      // Only adjacent equal sources merge; a.nc, b.nc, a.nc yields three separate groups.
      if (!source.equals(currentSource)) {
        if (currentSource != null && currentDescription != null) {
          dataSourceDescriptions.add(currentDescription.append(']').toString());
        }
        // Construct the description as follows: source[name, name, ...]
        // Names of consecutive data sources with the same source are joined by ", ", see
        // the else below
        currentSource = source;
        // The capacity is only a sizing hint; the builder grows if more names are appended.
        currentDescription = new StringBuilder(source.length() + name.length() * 3 + 2);
        currentDescription
                .append(currentSource)
                .append('[')
                .append(name);
      } else {
        // Safe because currentSource != null and that implies currentDescription != null
        //noinspection DataFlowIssue
        currentDescription.append(", ").append(name);
      }
    }
    //noinspection DataFlowIssue
    dataSourceDescriptions.add(currentDescription.append(']').toString());

    // One group is returned as is; several groups use List.toString, which wraps them in brackets
    // and separates them with ", ".
    return dataSourceDescriptions.size() == 1 ? dataSourceDescriptions.get(0) : dataSourceDescriptions.toString();
  }
}
