/*
 * Represents one tile set in the catalog index, holding its geodetic bounds and, for multi-tile
 * sets, the per-tile bounds that BoundingBox filters read; the descriptor itself is fetched from
 * the catalog's asset store on each request and converted to a data object for attribute filters.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.fusion.tilestore.ItemType;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.shape.ILcdShapeList;

import java.io.IOException;

/**
 * A TileSetModel resource.
 */
class AssetResource extends ResourceEntry {

  private final com.luciad.shape.ILcdBounds bounds;
  /**
   * Per-tile bounds list built by the catalog; null when fewer than two tile bounds were
   * collected.
   */
  private final ILcdShapeList metadata;

  final ResourceCatalog catalog;

  /**
   * Create the resource.
   * @param catalog The catalog.
   * @param id The id.
   */
  public AssetResource(ResourceCatalog catalog,
                       String id,
                       com.luciad.shape.ILcdBounds bounds,
                       ILcdShapeList metadata) {
    super(id);
    this.catalog = catalog;
    this.bounds = bounds;
    this.metadata = metadata;
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public Object getMetadataKey() {
    // Prefers the per-tile list so a BoundingBox filter can address single tiles; a one-tile set
    // has no list and falls back to the overall bounds, which are null if transformation failed.
    return (metadata != null ? metadata : bounds);
  }

  public TileSetModel getAsset() throws IOException, TileStoreException {
    // Read from the store on every call and not cached.
    return catalog.assetStore.getTile(getId());
  }

  @Override
  public com.luciad.datamodel.ILcdDataObject toDataObject() throws IOException, TileStoreException {
    TileSetModel asset = getAsset();
    return (asset != null ? FusionConverters.toXmlAsset(asset, catalog.fusionContext, catalog.properties, catalog.converterConfig) : null);
  }

  @Override
  public ItemType getResourceType() {
    return ItemType.ASSET;
  }

  @Override
  public AssetDescriptor getResource() throws IOException, TileStoreException {
    return getAsset();
  }

}
