package com.luciad.internal.fusion.tilestore.query;

import com.luciad.ogc.filter.evaluator.PropertyAccessor;
import com.luciad.ogc.filter.evaluator.PropertyResolver;
import com.luciad.ogc.filter.model.PropertyPath;

/**
 * Wraps the accessors of the default resolver in {@link MetadataAccessor}s
 * so that they can be evaluated on the entries of a {@link ResourceCatalog}.
 */
class MetadataCatalog extends PropertyResolver {

  final ResourceCatalog catalog;

  MetadataCatalog(ResourceCatalog catalog) {
    super();
    this.catalog = catalog;
  }

  @Override
  public PropertyAccessor resolve(PropertyPath query) {
    // Every path gets a wrapper that keeps the path, so MetadataAccessor can answer BoundingBox
    // from the entry and other properties from its data object.
    return new MetadataAccessor(catalog, super.resolve(query), query);
  }
}
