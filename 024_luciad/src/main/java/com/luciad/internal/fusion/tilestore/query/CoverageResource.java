/*
 * Represents one raster coverage in the catalog index, with its bounds already transformed to
 * geodetic coordinates, and reads the full pyramid descriptor from the catalog's coverage store
 * whenever the descriptor or its data-object form is needed.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.tilestore.ItemType;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.internal.fusion.core.util.FusionConverters;

import java.io.IOException;

/**
 * A coverage resource.
 */
class CoverageResource extends ResourceEntry {

  private final com.luciad.shape.ILcdBounds bounds;

  final ResourceCatalog catalog;

  /**
   * Create the entry.
   * @param id The id.
   */
  CoverageResource(ResourceCatalog catalog, String id, com.luciad.shape.ILcdBounds bounds) {
    super(id);
    this.catalog = catalog;
    this.bounds = bounds;
  }

  public PyramidModel getCoverage() throws IOException, TileStoreException {
    // Looks up the store by id on each call, so descriptor changes in the store show without
    // re-registering, while the bounds stay as registered.
    return catalog.coverageStore.getTile(getId());
  }

  @Override
  public ILcdDataObject toDataObject() throws IOException, TileStoreException {
    PyramidModel coverage = getCoverage();
    // Null when the store no longer holds the id; unlike assets, no catalog properties are passed
    // to the converter.
    return (coverage != null ? FusionConverters.toXmlCoverage(coverage, catalog.fusionContext, catalog.converterConfig) : null);
  }

  @Override
  public ItemType getResourceType() {
    return ItemType.COVERAGE;
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public AssetDescriptor getResource() throws IOException, TileStoreException {
    return getCoverage();
  }

}
