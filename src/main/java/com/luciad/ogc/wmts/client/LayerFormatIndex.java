package com.luciad.ogc.wmts.client;

import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.ResourceUrl;
import com.luciad.internal.ogc.wmts.model.TileMatrixSetId;
import com.luciad.ogc.common.client.ServiceException;
import com.luciad.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up the REST templates of one layer by format and tile matrix set. Format keys are
 * lower-cased, so lookups ignore case.
 */
class LayerFormatIndex {

  private final Layer layer;
  private final Map<Pair<String, TileMatrixSetId>, List<RestTemplate>> entriesByKey;

  LayerFormatIndex(Layer aLayer, String aLayerPath) throws ServiceException {
    layer = aLayer;
    // Building the index can throw ServiceException when a template yields an invalid base URI.
    entriesByKey = buildIndex(aLayer, aLayerPath);
  }

  public Layer getLayer() {
    return layer;
  }

  public List<RestTemplate> findEntries(String aFormat, TileMatrixSetId aTileMatrixSetId) {
    // Returns null, not an empty list, when no template matches. The format must be non-null.
    return entriesByKey.get(new Pair<>(
        aFormat.toLowerCase(),
        aTileMatrixSetId));
  }

  @Override
  public String toString() {
    return layer.getIdentifier().getValue();
  }

  // Maps (format, tilematrix_set_id) tuples to lists of REST templates that support them.
  private static Map<Pair<String, TileMatrixSetId>, List<RestTemplate>> buildIndex(
      Layer aLayer,
      String aLayerPath) throws ServiceException {

    Map<Pair<String, TileMatrixSetId>, List<RestTemplate>> map = new HashMap<>();

    List<ResourceUrl> formats = aLayer.getResourceUrls();
    for (ResourceUrl formatInfo : formats) {
      // Resource URLs without a tile matrix set id are left out of the index.
      if (formatInfo.getTileMatrixSetId() != null) {
        Pair<String, TileMatrixSetId> key
            = new Pair<>(
            formatInfo
                .getFormat()
                .toLowerCase(),
            formatInfo.getTileMatrixSetId());

        List<RestTemplate> entries
            = map.computeIfAbsent(
            key,
            pf -> new ArrayList<>(formats.size()));

        RestTemplate entry
            = new RestTemplate(formatInfo.getTemplate(), aLayerPath);

        entries.add(entry);
      }
    }

    return map;
  }
}
