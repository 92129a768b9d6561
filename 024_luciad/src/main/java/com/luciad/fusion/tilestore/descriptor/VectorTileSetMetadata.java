package com.luciad.fusion.tilestore.descriptor;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.metadata.model.iso.ResponsibleParty;
import com.luciad.fusion.tilestore.TileType;
import com.luciad.ogc.sld.style.FeatureTypeStyle;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.Clip;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * A fully organized model for the entries in a tile set descriptor.
 * @deprecated
 */
@Deprecated
public class VectorTileSetMetadata extends TileSetModel {

  private final TLcdDataModel dataModel;

  /**
   * Creates a new descriptor, initialized with the given values.
   *
   * @param id                      The resource id.
   * @param name                    The name.
   * @param description             The description.
   * @param revision                The revision number or -1.
   * @param timestamp               The timestamp or -1.
   * @param metadata                The metadata.
   * @param entries                 The level entries.
   * @param type                    The resource type.
   * @param format                  The format.
   * @param availableTypes          The available coverage types.
   * @param reference               The geographic reference.
   * @param clip                    The clip.
   * @param dataModel               The data model.
   * @param minimumLevel            The minimum level.
   * @param maximumLevel            The maximum level.
   * @param identifier              The identifier.
   * @param location                The location.
   * @param styles                  The styles.
   */
  VectorTileSetMetadata(String id, String name, String description, long revision, long timestamp,
                        ResponsibleParty metadata, List<ZoomLevelMetadata> entries, TileType type,
                        String format, List<TileType> availableTypes, ILcdGeoReference reference, Clip clip,
                        TLcdDataModel dataModel,
                        int minimumLevel, int maximumLevel, URI identifier, URI location, List<FeatureTypeStyle> styles
  ) {
    super(id, name, description, revision, timestamp,
          metadata, entries, type, format, availableTypes, reference,
          clip, minimumLevel, maximumLevel, identifier, location, styles
    );
    this.dataModel = dataModel;
  }

  /**
   * Only narrows the return type. It relies on the constructor having been given a
   * List<ZoomLevelMetadata>.
   */
  @Override
  public List<ZoomLevelMetadata> getEntries() {
    //provide a more restrictive interface on the overridden type
    return (List<ZoomLevelMetadata>) super.getEntries();
  }

  /**
   * Returns the smallest scale denominator of all the level descriptors.
   *
   * @return the smallest scale denominator of all the level descriptors.
   */
  public int getMinScaleDenominator() {
    // With no entries the result stays Integer.MAX_VALUE. A level with an unset denominator of -1
    // wins the minimum: 5000, -1 and 20000 give -1.
    int minScale = Integer.MAX_VALUE;
    for (ZoomLevelMetadata zoomLevel : getEntries()) {
      minScale = Math.min(minScale, zoomLevel.getScaleDenominator());
    }
    return minScale;
  }

  /**
   * Returns the data model.
   *
   * @return The data model.
   */
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public void accept(InfoVisitor visitor) {
    // Double dispatch: passing this selects the visitor overload for VectorTileSetMetadata.
    visitor.visit(this);
  }

  /**
   * Returns a builder, populated with the values from this model.
   * @return a non-<code>null</code> builder.
   */
  public VectorTileSetMetadataBuilder builder() {
    return copyToBuilder(this);
  }

  /**
   * Checks if two descriptors are equal.
   *
   * @param o The other object.
   *
   * @return <code>true</code> if the two objects are equal otherwise <code>false</code>.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing classes rather than using instanceof keeps equals symmetric, because a subclass
    // instance is never equal to this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    VectorTileSetMetadata that = (VectorTileSetMetadata) o;

    // Inherited fields are compared by matchesModel, and only the data model is checked here. Two
    // null data models count as equal.
    if (!super.matchesModel(that)) {
      return false;
    }
    if (dataModel != null ? !dataModel.equals(that.dataModel) : that.dataModel != null) {
      return false;
    }
    return true;
  }

  /**
   * Returns the hash code of the descriptor.
   *
   * @return The hash code.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A null data model contributes 0, matching equals treating two nulls as equal.
    result = 31 * result + (dataModel != null ? dataModel.hashCode() : 0);
    return result;
  }

  /**
   * Creates a new builder that is not populated with values.
   *
   * @return a non-<code>null</code> builder.
   */
  public static VectorTileSetMetadataBuilder newEmptyBuilder() {
    // -1 marks revision, timestamp and both levels as unset. The entries start as an empty list
    // and every other value is null.
    return new VectorTileSetMetadataBuilder(null, null, null, -1, -1, null, Collections.<ZoomLevelMetadata>emptyList(),
                                            null, null, null, null, null, null, -1, -1, null, null, null);
  }

  /**
   * Creates a builder from the given descriptor. The builder is initialized with all values of this descriptor.
   * @param descriptor The descriptor.
   *
   * @return a builder
   */
  public static VectorTileSetMetadataBuilder copyToBuilder(VectorTileSetMetadata descriptor) {
    // Only the styles go through cloneList. All other values, including the entries list and data
    // model, are handed over as the getters return them.
    return new VectorTileSetMetadataBuilder(descriptor.getId(), descriptor.getName(), descriptor.getDescription(),
                                            descriptor.getRevision(), descriptor.getTimestamp(),
                                            descriptor.getMetadata(), descriptor.getEntries(), descriptor.getType(),
                                            descriptor.getFormat(), descriptor.getSupportedCoverageTypes(), descriptor.getReference(), descriptor.getClip(),
                                            descriptor.getDataModel(), descriptor.getMinimumLevel(), descriptor.getMaximumLevel(),
                                            descriptor.getIdentifier(), descriptor.getLocation(), cloneList(descriptor.getStyles()));
  }

  @Override
  public TileSetBuilder createBuilder() {
    // Each call returns a new builder populated from this model, so edits to it do not alter this
    // instance.
    return builder();
  }

  @Override
  public InfoBase createInfo() {
    // Same populated builder as createBuilder.
    return builder();
  }
}
