/*
 * Represents a theme in the catalog index; it has no bounds, so spatial and BoundingBox filters
 * see null for it, and its descriptor is read from the catalog's theme store on every request.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.fusion.tilestore.ItemType;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.ResourceCoverageDescriptor;
import com.luciad.internal.fusion.core.util.FusionConverters;

import java.io.IOException;

/**
 * A theme.
 */
class ThemeResource extends ResourceEntry {

  final ResourceCatalog catalog;

  /**
   * Create the resource.
   * @param catalog The catalog so use.
   */
  public ThemeResource(ResourceCatalog catalog, String id) {
    super(id);
    this.catalog = catalog;
  }

  public ResourceCoverageDescriptor getTheme() throws IOException, TileStoreException {
    // Not cached: each call, including each attribute filter evaluation through toDataObject, is a
    // store lookup.
    return catalog.themeStore.getTile(getId());
  }

  @Override
  public com.luciad.datamodel.ILcdDataObject toDataObject() throws IOException, TileStoreException {
    ResourceCoverageDescriptor theme = getTheme();
    // The converter gets only the theme, without the catalog context, properties or options used
    // for assets and coverages.
    return (theme != null ? FusionConverters.toXmlCollection(theme) : null);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    // no bounds known for themes.
    return null;
  }

  @Override
  public ItemType getResourceType() {
    return ItemType.THEME;
  }

  @Override
  public AssetDescriptor getResource() throws IOException, TileStoreException {
    return getTheme();
  }
}
