/*
 * Converts the altitude mode stored under one key between its typed AltitudeType value and a plain
 * string. It turns the mode into a string before a workspace is encoded and back into the typed
 * value after decoding.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

class AltitudeModePropertyConverter implements WorkspacePropertyConverter {
  private String key;

  public AltitudeModePropertyConverter(String aKey) {
    this.key = aKey;
  }

  /**
   * Retargets both conversions, which read the key anew on each call.
   */
  public void setKey(String aKey) {
    key = aKey;
  }

  @Override
  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // Encode altitude mode property
    AltitudeType altitudeType = (AltitudeType) aPropertiesSFCT.get(key, null, AltitudeType.class);
    // An absent value is left as is, so properties without an altitude mode pass through
    // unchanged.
    if (altitudeType != null) {
      aPropertiesSFCT.putString(key, AltitudeTypeSelector.encodeMode(altitudeType));
    }
  }

  @Override
  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // Decode altitude mode property
    String altitudeType = aPropertiesSFCT.getString(key, null);
    // A string that names neither mode decodes to null, and that null is then stored under the
    // key.
    if (altitudeType != null) {
      aPropertiesSFCT.put(key, AltitudeTypeSelector.decodeMode(altitudeType), AltitudeType.class);
    }
  }
}
