/*
 * Stores a TLcdColorMap property by expanding it through GXYLayerStyleCodec into entries prefixed
 * with the key plus a dot, and rebuilds it from those entries on decode.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.TLcdColorMap;

/**
 * Codec for storing or reading a color map to/from a workspace.
 */
public class ColorMapCodec extends KeyedPropertyCodec {

  public ColorMapCodec(String aKey) {
    super(aKey);
  }

  @Override
  void encodeProperty(ALcyWorkspaceCodec aWSCodec, String aKey, ALcyProperties aPropertiesSFCT) {
    TLcdColorMap color_map = (TLcdColorMap) aPropertiesSFCT.get(aKey, null, TLcdColorMap.class);
    if (color_map != null) {
      // For the key "colorMap", the map is written under the prefix "colorMap.".
      new GXYLayerStyleCodec(aKey).encodeColorMap(color_map, aKey + ".", aPropertiesSFCT);
    }
  }

  @Override
  void decodeProperty(ALcyWorkspaceCodec aWSCodec, String aKey, ALcyProperties aPropertiesSFCT) {
    TLcdColorMap color_map = new GXYLayerStyleCodec(aKey).decodeColorMap(aPropertiesSFCT, aKey + ".");
    // A null decode leaves the properties unchanged.
    if (color_map != null) {
      aPropertiesSFCT.put(aKey, color_map, TLcdColorMap.class);
    }
  }
}
