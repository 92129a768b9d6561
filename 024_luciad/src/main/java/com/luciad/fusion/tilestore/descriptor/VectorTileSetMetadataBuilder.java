package com.luciad.fusion.tilestore.descriptor;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.metadata.model.iso.ResponsibleParty;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.ogc.sld.style.FeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Clip;

import java.net.URI;
import java.util.List;

/**
 * A builder for {@link VectorTileSetMetadata}.
 * @deprecated
 */
@Deprecated
public class VectorTileSetMetadataBuilder extends TileSetBuilder {
  /**
   * Not validated and may be null, which build passes on unchanged.
   */
  private TLcdDataModel dataModel;

  /**
   * Creates a new builder, initialized with the given values.
   *
   * @param id                      The resource id or <code>null</code>.
   * @param name                    The name.
   * @param description             The description.
   * @param revision                The revision number or -1.
   * @param timestamp               The timestamp, or -1.
   * @param metadata                The metadata.
   * @param entries                 The level entries.
   * @param type                    The resource type.
   * @param format                  The format.
   * @param availableTypes          The available coverage types.
   * @param reference               The reference.
   * @param clip                    The clip.
   * @param dataModel               The data model.
   * @param minimumLevel            The minimum level.
   * @param maximumLevel            The maximum level.
   * @param identifier              The identifier.
   * @param location                The location.
   * @param styles                  The styles attached to the tile set.
   */
  VectorTileSetMetadataBuilder(String id, String name, String description, long revision, long timestamp,
                               ResponsibleParty metadata,
                               List<ZoomLevelMetadata> entries,
                               TileType type, String format, List<TileType> availableTypes, ILcdGeoReference reference,
                               Clip clip,
                               TLcdDataModel dataModel,
                               int minimumLevel, int maximumLevel,
                               URI identifier, URI location, List<FeatureTypeStyle> styles
  ) {
    super(id,
          name, description, revision, timestamp, metadata, entries, type, format, availableTypes, reference,
          clip, minimumLevel, maximumLevel, identifier, location, styles
    );
    this.dataModel = dataModel;
  }

  /**
   * Adds an empty level descriptor's builder to the current descriptor builder's entries and
   * returns it so that the user can customize it before continuing adding levels.
   * @return the added level descriptor builder.
   */
  public final ZoomLevelMetadataBuilder addEmptyLevel() {
    // Raw list because it holds level builders rather than built levels. The new level is appended
    // after any existing ones.
    List mentries = mutableEntries();
    // Starts with no identifier, location or bounds, and scale -1, the lowest denominator
    // ZoomLevelMetadata accepts.
    ZoomLevelMetadataBuilder builder = new ZoomLevelMetadataBuilder(this, null, null, null, -1);
    mentries.add(builder);
    return builder;
  }

  /**
   * Creates a level descriptor with the specified parameters and adds it to
   * the entries of this builder, after having cleared them.
   * @param locationAttribute Pathname for retrieving tiles with this level's detail.
   * @param levelBounds Tile set geographic bounds for this level.
   * @param scaleDenominator Level's scale denominator.
   * @return this builder.
   * @deprecated
   */
  @Deprecated
  public final VectorTileSetMetadataBuilder addNamedLevelToParent(String locationAttribute, ILcdBounds levelBounds,
                                                                  int scaleDenominator) {
    // Clears first, so afterwards the builder holds exactly this one level. The casts are needed
    // because the inherited setters return base types, and getOwner leads back to this builder for
    // chaining.
    return (VectorTileSetMetadataBuilder) ((ZoomLevelMetadataBuilder) ((VectorTileSetMetadataBuilder) clearEntries()).addEmptyLevel()
        .setLocationText(locationAttribute).setBounds(levelBounds)).
        setScaleDenominator(scaleDenominator).getOwner();
  }

  /**
   * Creates a level descriptor with the specified parameters and adds it to the levels of
   * this builder.
   * @param locationAttribute Pathname for retrieving tiles with this level's detail.
   * @param levelBounds Level's geographic bounds.
   * @param scaleDenominator Level's scale denominator.
   * @return this builder.
   * @deprecated
   */
  @Deprecated
  public final VectorTileSetMetadataBuilder addNamedLevel(String locationAttribute, ILcdBounds levelBounds,
                                                                 int scaleDenominator) {
    // Unlike addNamedLevelToParent, this appends without clearing, so earlier levels are kept.
    return (VectorTileSetMetadataBuilder) ((ZoomLevelMetadataBuilder) addEmptyLevel().setLocationText(locationAttribute).setBounds(levelBounds)).
        setScaleDenominator(scaleDenominator).getOwner();
  }

  /**
   * Creates a level descriptor with the specified parameters and adds it to
   * the entries of this builder, after having cleared them.
   *
   * @param identifier        Level's identifier, or <code>null</code>.
   * @param location          Level's location, or <code>null</code>.
   * @param levelBounds       This tile set's bounding box for this level.
   * @param scaleDenominator  This level scale denominator.
   * @return this builder.
   * @deprecated
   */
  @Deprecated
  public final VectorTileSetMetadataBuilder addLevelToParent(URI identifier, URI location,
                                                             ILcdBounds levelBounds, int scaleDenominator) {
    // Clears existing levels first, leaving only this level.
    return (VectorTileSetMetadataBuilder) ((ZoomLevelMetadataBuilder) ((VectorTileSetMetadataBuilder) clearEntries()).addEmptyLevel()
        .setIdentifier(identifier).setLocation(location).
        setBounds(levelBounds)).setScaleDenominator(scaleDenominator).getOwner();
  }

  /**
   * Creates a level descriptor with the specified parameters and adds it to
   * this builder.
   *
   * @param identifier        Level's identifier, or <code>null</code>.
   * @param location          Level's location, or <code>null</code>.
   * @param levelBounds       Level's geographic bounds.
   * @param scaleDenominator  Level's scale denominator.
   * @return this builder.
   * @deprecated
   */
  @Deprecated
  public final VectorTileSetMetadataBuilder addLevel(URI identifier, URI location, ILcdBounds levelBounds, int scaleDenominator) {
    // Appends to existing levels without clearing them.
    return (VectorTileSetMetadataBuilder) ((ZoomLevelMetadataBuilder) addEmptyLevel().setIdentifier(identifier).setLocation(location).
        setBounds(levelBounds)).setScaleDenominator(scaleDenominator).getOwner();
  }

  /**
   * Sets the data model.
   * @param dataModel The model, can be <code>null</code>.
   *
   * @return this builder.
   */
  public final VectorTileSetMetadataBuilder setDataModel(TLcdDataModel dataModel) {
    this.dataModel = dataModel;
    return this;
  }

  /**
   * Sets the data model.
   * @param dataModel The model, can be <code>null</code>.
   *
   * @return this builder.
   * @deprecated use {@link #setDataModel(com.luciad.datamodel.TLcdDataModel)} instead
   */
  @Deprecated
  public final VectorTileSetMetadataBuilder withDataModel(TLcdDataModel dataModel) {
    // Alias that keeps the same behaviour as setDataModel.
    return setDataModel(dataModel);
  }

  /**
   * Returns the data model.
   *
   * @return the data model.
   */
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Creates a descriptor from the contents of the current builder.
   *
   * @return the descriptor, with all the values from this builder.
   */
  public VectorTileSetMetadata build() {
    // Levels are built before the descriptor exists, so their owner can only be set once the
    // descriptor is created below.
    List entries = buildEntries(true);

    VectorTileSetMetadata descriptor = new VectorTileSetMetadata(getId(),
                                                                 getName(), getDescription(),
                                                                 getRevision(), getTimestamp(),
                                                                 getMetadata(), entries,
                                                                 getType(), getFormat(), getSupportedCoverageTypes(),
                                                                 getReference(), getClip(),
                                                                 getDataModel(), getMinimumLevel(), getMaximumLevel(),
                                                                 getIdentifier(), getLocation(),
                                                                 getStyleList()
    );

    // Each built level points back to the new descriptor. This must follow construction because
    // the descriptor takes the entries list.
    for (ZoomLevelMetadata entry : (List<ZoomLevelMetadata>) entries) {
      entry.setOwner(descriptor);
    }

    return descriptor;
  }

  /**
   * Sets the type, the default being {@link TileType#VECTOR}.
   * @param type The type, can be <code>null</code>. If not <code>null</code> it must be {@link TileType#VECTOR}.
   *
   * @return The builder.
   */
  public VectorTileSetMetadataBuilder setVectorType(TileType type) {
    // null is passed on to super.setType. Any other non-VECTOR type throws
    // IllegalArgumentException before the builder changes.
    if (type != null && type != TileType.VECTOR) {
      throw new IllegalArgumentException(
          "Type " + type + " is not allowed for vector assets. " +
          "The only allowed type is " + TileType.VECTOR);
    }
    return (VectorTileSetMetadataBuilder) super.setType(type);
  }

  @Override
  TileType defaultType() {
    return TileType.VECTOR;
  }

  @Override
  public TileSetModel createModel() {
    // Builds a new descriptor on every call.
    return build();
  }

  @Override
  public TileSetBuilder setType(TileType type) {
    // Routing the generic setter through setVectorType keeps the VECTOR-only rule from being
    // bypassed through the base type.
    return setVectorType(type);
  }

  @Override
  public TileSetEntryBuilder newLevel() {
    // Returns the same appended level builder as addEmptyLevel.
    return addEmptyLevel();
  }

  @Override
  public AssetDescriptor createDescriptor() {
    return build();
  }

}
