package com.luciad.fusion.tilestore.descriptor;

import java.net.URI;
import java.util.Objects;

/**
 * Entry of a tile set.  The bounds of an entry built through a tile set builder are expressed
 * in the reference of that tile set.
 */
public abstract class TileSetEntry {
  /**
   * Owner is set after construction through setOwner, so it cannot be final. Volatile makes the
   * assignment visible to other threads. It is left out of equals and hashCode, so entries compare
   * by value and hashing an entry never reaches back into the model that hashes its entries.
   */
  private volatile TileSetModel owner;
  private final URI identifier;
  private final URI location;
  private final com.luciad.shape.ILcdBounds bounds;

  TileSetEntry(URI identifier, URI location, com.luciad.shape.ILcdBounds bounds) {
    // Identifier is optional. Location and bounds are required because equals, hashCode and
    // toString dereference them.
    Objects.requireNonNull(location, "No location");
    Objects.requireNonNull(bounds, "No bounding box");
    this.identifier = identifier;
    this.location = location;
    this.bounds = bounds;
  }

  /**
   * @return The identifier of this entry, or {@code null} if not set.
   */
  public URI getIdentifier() {
    return identifier;
  }

  /**
   * @return The location of this entry.
   */
  public URI getLocation() {
    return location;
  }

  /**
   * @return The bounds of this entry.
   */
  public com.luciad.shape.ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * @return The tile set this entry belongs to, or {@code null} if not set.
   */
  public TileSetModel getOwner() {
    return owner;
  }

  void setOwner(TileSetModel owner) {
    this.owner = owner;
  }

  /**
   * Creates a builder for this entry within the given tile set builder.
   */
  abstract TileSetEntryBuilder toBuilder(TileSetBuilder owner);

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    return matchesEntry((TileSetEntry) o);
  }

  /**
   * Owner is deliberately not compared. Two entries with equal bounds, location and identifier
   * match even when they belong to different tile sets.
   */
  boolean matchesEntry(TileSetEntry that) {
    if (!bounds.equals(that.bounds)) return false;
    if (!location.equals(that.location)) return false;
    if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = identifier != null ? identifier.hashCode() : 0;
    result = 31 * result + location.hashCode();
    result = 31 * result + bounds.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Shows only the location. Entries sharing a location print the same text even when their
    // bounds differ.
    return location.toString();
  }
}
