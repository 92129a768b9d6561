package com.luciad.fusion.tilestore.descriptor;

import com.luciad.shape.ILcdBounds;

import java.net.URI;

/**
 * Builder of {@link ZoomLevelMetadata}.
 * @deprecated
 */
@Deprecated
public class ZoomLevelMetadataBuilder extends TileSetEntryBuilder {
  /**
   * Not validated here. A value below -1 is only rejected when buildLevel constructs
   * ZoomLevelMetadata.
   */
  private int scaleDenominator;

  /**
   * Creates a new builder instance.
   *
   * @param owner             The builder for the containing tile set.
   * @param identifierInitial The identifier, can be <code>null</code>.
   * @param locationInitial   The location, can be <code>null</code>.
   * @param bounds            The bounds, can be <code>null</code>.
   * @param scaleDenominator  The scale denominator.
   */
  ZoomLevelMetadataBuilder(VectorTileSetMetadataBuilder owner, URI identifierInitial, URI locationInitial, ILcdBounds bounds, int scaleDenominator) {
    super(owner, identifierInitial, locationInitial, bounds);

    this.scaleDenominator = scaleDenominator;
  }

  /**
   * Initializes the builder from the given descriptor.
   *
   * @param descriptor The descriptor.
   * @return this builder.
   */
  public ZoomLevelMetadataBuilder fromLevel(ZoomLevelMetadata descriptor) {
    // The scale is copied here and the inherited fields by super.copyFrom. That calls the base
    // method, not the override below, so there is no recursion.
    setScaleDenominator(descriptor.getScaleDenominator());
    return (ZoomLevelMetadataBuilder) super.copyFrom(descriptor);
  }

  /**
   * Sets a new scale denominator.
   *
   * @param scaleDenominator The scale denominator.
   * @return This builder.
   */
  public ZoomLevelMetadataBuilder setScaleDenominator(int scaleDenominator) {
    // Accepts any int; range checking happens at build time.
    this.scaleDenominator = scaleDenominator;
    return this;
  }

  /**
   * Returns the scale denominator.
   *
   * @return the scale denominator.
   */
  int getScaleDenominator() {
    return scaleDenominator;
  }

  ZoomLevelMetadata buildLevel() {
    return new ZoomLevelMetadata(getIdentifier(), getLocation(), getBounds(), getScaleDenominator());
  }

  @Override
  TileSetEntry build() {
    return buildLevel();
  }

  @Override
  public TileSetEntryBuilder copyFrom(TileSetEntry model) {
    // The entry must be a ZoomLevelMetadata, or the cast throws ClassCastException.
    return fromLevel((ZoomLevelMetadata) model);
  }
}
