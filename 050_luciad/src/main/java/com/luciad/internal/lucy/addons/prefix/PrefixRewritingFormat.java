package com.luciad.internal.lucy.addons.prefix;

import com.luciad.internal.lucy.format.lightspeed.LightspeedLayerFormat;
import com.luciad.lucy.d;
import com.luciad.lucy.map.i;
import com.luciad.lucy.util.e.a_2;

/**
 * Rewrites a leading fromPrefix to toPrefix when encoding, and toPrefix back to fromPrefix when
 * decoding. With "a." and "b.", encoding "a.roads" gives "b.roads" and decoding gives "a.roads"
 * again.
 */
public class PrefixRewritingFormat extends LightspeedLayerFormat {
  private final String fromPrefix;
  private final String toPrefix;

  public PrefixRewritingFormat(d serviceLookup, String fromPrefix, String toPrefix) {
    super(serviceLookup);
    this.fromPrefix = fromPrefix;
    this.toPrefix = toPrefix;
  }

  @Override
  protected String encodeString(String layerId, a_2 settings, i gxyView, i modelRef) {
    // If the layerId starts with the from prefix, replace it with the to prefix
    return layerId.startsWith(fromPrefix) ? toPrefix + layerId.substring(fromPrefix.length()) : super.encodeString(layerId, settings, gxyView, modelRef);
  }

  @Override
  protected String decodeString(String layerId, a_2 settings, i gxyView, i modelRef) {
    // If the layerId starts with the to prefix, replace it with the from prefix
    return layerId.startsWith(toPrefix) ? fromPrefix + layerId.substring(toPrefix.length()) : super.decodeString(layerId, settings, gxyView, modelRef);
  }
}
