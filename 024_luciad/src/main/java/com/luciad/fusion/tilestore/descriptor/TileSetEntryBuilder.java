package com.luciad.fusion.tilestore.descriptor;

import com.luciad.internal.fusion.core.util.FusionConverters;

import java.net.URI;

/**
 * Builder for an entry of a tile set.
 */
public abstract class TileSetEntryBuilder<A extends TileSetBuilder<A, P>, B extends TileSetEntryBuilder<A, B, P>, P extends TileSetEntry> {
  private final A owner;
  private URI identifier;
  private URI location;
  /**
   * The bounds exactly as given are kept apart from the converted ones. refreshBounds can then
   * convert again from the original shape when the owner's reference changes, instead of
   * converting an already converted result.
   */
  private com.luciad.shape.ILcdBounds rawBounds;
  private com.luciad.shape.ILcdBounds bounds;

  /**
   * Owner must be assigned before the setters run, because setBounds reads owner.getReference().
   */
  TileSetEntryBuilder(A owner, URI identifier, URI location, com.luciad.shape.ILcdBounds bounds) {
    this.owner = owner;
    setIdentifier(identifier).setLocation(location).setBounds(bounds);
  }

  /**
   * @return The tile set builder containing this entry builder.
   */
  public final A getOwner() {
    return owner;
  }

  /**
   * Sets the field values of this builder to match those of the given entry.
   */
  public B copyFrom(P that) {
    this.setIdentifier(that.getIdentifier());
    this.setLocation(that.getLocation());
    this.setBounds(that.getBounds());
    // The unchecked cast assumes B is the concrete subclass of this builder, as the type
    // parameters require.
    return (B) this;
  }

  /**
   * Sets the identifier from its string form.
   */
  public B setIdentifierText(String identifier) {
    return setIdentifier(URI.create(identifier));
  }

  /**
   * @param identifier The identifier of the entry.
   */
  public B setIdentifier(URI identifier) {
    this.identifier = identifier;
    return (B) this;
  }

  /**
   * @param location The location of the entry.
   */
  public B setLocation(URI location) {
    this.location = location;
    return (B) this;
  }

  /**
   * Sets the location from its string form.
   */
  public B setLocationText(String location) {
    return setLocation(com.luciad.internal.io.A.HN(location));
  }

  /**
   * @param bounds The bounds of the entry, converted to the reference of the owner if it has one.
   */
  public B setBounds(com.luciad.shape.ILcdBounds bounds) {
    // When the owner has no reference, the bounds are stored exactly as given, with no conversion.
    this.rawBounds = bounds;
    com.luciad.reference.a reference = owner.getReference();
    if (reference != null) {
      bounds = FusionConverters.convertShapeToReference(bounds, reference);
    }
    this.bounds = bounds;
    return (B) this;
  }

  /**
   * @return The identifier of the entry.
   */
  URI getIdentifier() {
    return identifier;
  }

  /**
   * @return The location of the entry.
   */
  URI getLocation() {
    return location;
  }

  /**
   * @return The bounds of the entry.
   */
  com.luciad.shape.ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * @return The tile set entry representing this builder.
   */
  abstract P build();

  /**
   * Called by the owning builder after its reference changes. With no reference, or no raw bounds,
   * the last stored bounds stay unchanged.
   */
  void refreshBounds() {
    com.luciad.reference.a reference = owner.getReference();
    if (reference != null && rawBounds != null) {
      this.bounds = FusionConverters.convertShapeToReference(rawBounds, reference);
    }
  }
}
