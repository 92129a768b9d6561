/*
 * Converts a TLcdCoverageAltitudeMode property under one key to a string before a workspace is
 * encoded, and back to the mode object after it is decoded. Both directions rewrite that same key
 * in place, using AltitudeModeComboBox's configuration-value conversions.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.tea.TLcdCoverageAltitudeMode;

/**
 * Codec to store or read a {@link TLcdCoverageAltitudeMode} to/from a workspace.
 */
public class AltitudeModeCodec implements WorkspacePropertyConverter {

  /**
   * Both conversions use this key, and setKey can change it after construction.
   */
  private String key;

  public AltitudeModeCodec(String aKey) {
    key = aKey;
  }

  public void setKey(String aKey) {
    key = aKey;
  }

  @Override
  public void convertBeforeEncode( ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT ) {
    TLcdCoverageAltitudeMode altitude_mode = (TLcdCoverageAltitudeMode) aPropertiesSFCT.get(key, null, TLcdCoverageAltitudeMode.class);
    // Skipped when no mode is stored, so an absent key stays absent.
    if (altitude_mode != null) {
      aPropertiesSFCT.putString(key, AltitudeModeComboBox.toConfigurationValue(altitude_mode));
    }
  }

  @Override
  public void convertAfterDecode( ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT ) {
    String altitude_mode = aPropertiesSFCT.getString(key, null);
    // The decoded string is turned back into a mode object under the same key.
    if (altitude_mode != null) {
      aPropertiesSFCT.put(key, AltitudeModeComboBox.fromConfigurationValue(altitude_mode), TLcdCoverageAltitudeMode.class);
    }
  }
}
