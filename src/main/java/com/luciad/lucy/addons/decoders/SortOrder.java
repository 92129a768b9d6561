/*
 * The three sort choices that DwgGXYLayerCodec selects from its sortLayers property, with NONE as
 * the fallback.
 */
package com.luciad.lucy.addons.decoders;

enum SortOrder {
  NONE,
  ASCENDING,
  DESCENDING
}
