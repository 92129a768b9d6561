/*
 * Holds an immutable pair of asset id and status text, and refuses null for either one, so equals,
 * hashCode and toString can use both fields without null checks. The two status constants are
 * offered for callers, but the constructor accepts any non-null status string.
 */
package com.luciad.fusion.tilestore.descriptor;

/**
 * Identifier and status of an asset.
 */
public class AssetInfo {

  public static final String STATUS_INCOMPLETE = "INCOMPLETE";
  public static final String STATUS_COMPLETE = "COMPLETE";

  private final String id;
  private final String status;

  public AssetInfo(String id, String status) {
    if (id == null) {
      throw new NullPointerException("ID is required");
    }
    if (status == null) {
      throw new NullPointerException("Status is required");
    }

    this.id = id;
    this.status = status;
  }

  public String getId() {
    return id;
  }

  public String getStatus() {
    return status;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AssetInfo that = (AssetInfo) o;

    if (!id.equals(that.id)) return false;
    if (!status.equals(that.status)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares, id first, so equal infos always hash
    // alike.
    int result = id.hashCode();
    result = 31 * result + status.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // For example, id "a1" with STATUS_COMPLETE prints as "a1:COMPLETE".
    return id + ":" + status;
  }
}
