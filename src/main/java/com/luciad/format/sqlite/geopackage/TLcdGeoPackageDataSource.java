package com.luciad.format.sqlite.geopackage;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.model.ILcdDataSource;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class represents information about a single dataset inside a GeoPackage.
 * <p>
 * A dataset is represented by a single row in table "gpkg_contents". It can be obtained by calling
 * {@link TLcdGeoPackageModelDecoder#readDataSources(String)}.
 * An instance of {@code TLcdGeoPackageDataSource} can be passed to
 * {@link TLcdGeoPackageModelDecoder#decode(com.luciad.model.ILcdDataSource)}
 * to create a {@link com.luciad.model.ILcdModel}.
 * </p>
 *
 * <b>Note: in order to be accepted by {@link TLcdGeoPackageModelDecoder#decode(com.luciad.model.ILcdDataSource)}, any {@code TLcdGeoPackageDataSource}
 * object <i>must</i> satisfy the condition {@code geoPackageDataSource.isSupported()}.</b>
 */
public class TLcdGeoPackageDataSource implements ILcdDataSource {

  /**
   * These three values are the only data types isSupported() accepts, compared without regard to
   * case.
   */
  public static final String TYPE_TILES = "tiles";
  public static final String TYPE_2D_GRIDDED_COVERAGE = "2d-gridded-coverage";
  public static final String TYPE_FEATURES = "features";

  private final String description;
  private final String source;
  private final String tableName;
  private final String dataType;

  private final Set<GpkgExtension> extensions;

  @JsonCreator
  TLcdGeoPackageDataSource(
      @JsonProperty("source") String source,
      @JsonProperty("tableName") String tableName,
      @JsonProperty("description") String description,
      @JsonProperty("dataType") String dataType,
      @JsonProperty("extensions") Set<GpkgExtension> extensions
  ) {
    this.source = source;
    this.tableName = tableName;
    this.dataType = dataType;
    this.description = description;
    // The set is copied, so later changes to the caller's set do not reach this object; a null set
    // throws NullPointerException here.
    this.extensions = new HashSet<>(extensions);
  }


  @Override
  public String getDescription() {
    return description;
  }

  /**
   * @return the data type ({@link #TYPE_TILES}, {@link #TYPE_2D_GRIDDED_COVERAGE} or {@link #TYPE_FEATURES}).
   */
  public String getDataType() {
    return dataType;
  }

  /**
   * @return the path to the sqlite database file.
   */
  public String getSource() {
    return source;
  }

  /**
   * @return the name of the table in the contents table, which is unique in a GPKG database.
   */
  public String getTableName() {
    return tableName;
  }

  /**
   * @return the set of extensions for this specific table.
   */
  public Set<GpkgExtension> getExtensions() {
    // Callers get a read-only view; only replaceExtensions can change the contents, and such
    // changes show through existing views.
    return Collections.unmodifiableSet(extensions);
  }

  /**
   * Clears first and then adds, so the result holds exactly the given set; equals and hashCode
   * change with it, so an instance must not be altered while it sits in a hash-based collection.
   */
  void replaceExtensions(Set<GpkgExtension> extensions) {
    this.extensions.clear();
    this.extensions.addAll(extensions);
  }

  /**
   * @return true if this dataset can be passed to {@link TLcdGeoPackageModelDecoder#decode(com.luciad.model.ILcdDataSource)}
   * without being rejected as unsupported.
   */
  @JsonIgnore
  public boolean isSupported() {
    return isDataTypeSupported() && getUnsupportedExtensions().isEmpty();
  }

  /**
   * Extensions listed as either supported or metadata-only do not block decoding; whatever remains
   * makes the dataset unsupported.
   */
  private Set<GpkgExtension> getUnsupportedExtensions() {
    HashSet<GpkgExtension> unsupported = new HashSet<>(extensions);
    unsupported.removeAll(GpkgExtension.supportedExtensions);
    unsupported.removeAll(GpkgExtension.metadataExtensions);
    return unsupported;
  }

  /**
   * A null data type throws NullPointerException here rather than counting as unsupported.
   */
  private boolean isDataTypeSupported() {
    return dataType.equalsIgnoreCase(TYPE_TILES) ||
        dataType.equalsIgnoreCase(TYPE_2D_GRIDDED_COVERAGE) ||
        dataType.equalsIgnoreCase(TYPE_FEATURES);
  }

  /**
   * Lists every reason on its own line, for example a bad data type plus two unknown extensions
   * gives three lines; "Unknown reason" is only returned when the dataset is in fact supported.
   */
  String getUnsupportedReason() {
    StringBuilder reason = new StringBuilder();
    if (!isDataTypeSupported()) {
      reason.append("Data type '" + dataType + "' is not supported\n");
    }

    for (GpkgExtension extension : getUnsupportedExtensions()) {
      reason.append("Extension '" + extension.getName() + "' is not supported\n");
    }

    if (reason.length() == 0) reason.append("Unknown reason");

    return reason.toString();
  }

  @Override
  public String toString() {
    // Only source and table are shown, which together identify one gpkg_contents row.
    return TLcdGeoPackageDataSource.class.getSimpleName() + "[" + source + ":" + tableName + "]";
  }

  /**
   * All five fields take part, so two instances for the same table differ if their descriptions or
   * extensions differ.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLcdGeoPackageDataSource that = (TLcdGeoPackageDataSource) o;

    if (dataType != null ? !dataType.equals(that.dataType) : that.dataType != null) return false;
    if (description != null ? !description.equals(that.description) : that.description != null) return false;
    if (extensions != null ? !extensions.equals(that.extensions) : that.extensions != null) return false;
    if (source != null ? !source.equals(that.source) : that.source != null) return false;
    if (tableName != null ? !tableName.equals(that.tableName) : that.tableName != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = description != null ? description.hashCode() : 0;
    result = 31 * result + (source != null ? source.hashCode() : 0);
    result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
    result = 31 * result + (dataType != null ? dataType.hashCode() : 0);
    result = 31 * result + (extensions != null ? extensions.hashCode() : 0);
    return result;
  }
}
