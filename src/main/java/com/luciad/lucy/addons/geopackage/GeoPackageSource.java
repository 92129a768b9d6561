package com.luciad.lucy.addons.geopackage;

/**
 * Key pairing a GeoPackage source name with an optional table name; null is allowed for either.
 */
final class GeoPackageSource {

  public final String sourceName;
  public final String tableName;

  GeoPackageSource(String sourceName, String tableName) {
    this.sourceName = sourceName;
    this.tableName = tableName;
  }

  /**
   * Both source name and table name are used for the equality check.
   *
   * @param o another {@link GeoPackageSource} instance
   * @return true in case of field-to-field object value equality
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GeoPackageSource that = (GeoPackageSource) o;

    if (sourceName != null ? !sourceName.equals(that.sourceName) : that.sourceName != null) return false;
    if (tableName != null ? !tableName.equals(that.tableName) : that.tableName != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Null fields hash as 0, consistent with equals treating two nulls as equal.
    int result = sourceName != null ? sourceName.hashCode() : 0;
    result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Source{" +
           "source name='" + sourceName + '\'' +
           ", table name ='" + tableName + '\'' +
           '}';
  }
}
