package com.luciad.ogc.wmts.client;

import com.luciad.internal.ogc.wmts.model.Layer;
import com.luciad.internal.ogc.wmts.model.ResourceType;
import com.luciad.internal.ogc.wmts.model.TileResource;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up the REST templates of one layer by format and resource type. Format keys are
 * lower-cased, so lookups ignore case.
 */
class LayerFormatIndex {

  private final Layer layer;
  private final Map<TLcdPair<String, ResourceType>, List<RestTemplate>> entriesByKey;

  LayerFormatIndex(Layer aLayer, String aLayerPath) throws TLcdOWSDecodingException {
    layer = aLayer;
    // Building the index can throw TLcdOWSDecodingException when a template yields an invalid base URI.
    entriesByKey = buildIndex(aLayer, aLayerPath);
  }

  public Layer getLayer() {
    return layer;
  }

  public List<RestTemplate> findEntries(String aFormat, ResourceType aResourceType) {
    // Returns null, not an empty list, when no template matches. The format must be non-null.
    return entriesByKey.get(new TLcdPair<>(
        aFormat.toLowerCase(),
        aResourceType));
  }

  @Override
  public String toString() {
    return layer.getIdentifier().getValue();
  }

  // Maps (format, resource type) tuples to lists of REST templates that support them.
  private static Map<TLcdPair<String, ResourceType>, List<RestTemplate>> buildIndex(
      Layer aLayer,
      String aLayerPath) throws TLcdOWSDecodingException {

    Map<TLcdPair<String, ResourceType>, List<RestTemplate>> map = new HashMap<>();

    List<TileResource> formats = aLayer.getResourceUrls();
    for (TileResource formatInfo : formats) {
      // Resource URLs without a (known) resource type are left out of the index.
      if (formatInfo.getResourceType() != null) {
        TLcdPair<String, ResourceType> key
            = new TLcdPair<>(
            formatInfo
                .getFormat()
                .toLowerCase(),
            formatInfo.getResourceType());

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
