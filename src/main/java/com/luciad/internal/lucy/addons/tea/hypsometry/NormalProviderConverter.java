/*
 * Converts one normal-provider property between its provider object and a text form for workspace
 * storage. Before encoding, a provider found under the key is replaced by the string from
 * NormalProviderProperty.toConfigValue. After decoding, a stored string is mapped back to one of
 * the shared provider instances with fromConfigValue. When the key holds nothing, the properties
 * stay as they are.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;

/**
 * A property converter for {@link NormalProviderProperty}
 */
public class NormalProviderConverter implements WorkspacePropertyConverter {

  // Field declarations

  private String key;

  // Initialization

  public NormalProviderConverter(String aKey) {
    key = aKey;
  }

  /**
   * Both conversion methods read this key at call time, so changing it affects every later
   * conversion.
   */
  public void setKey(String aKey) {
    key = aKey;
  }

  // WorkspacePropertyConverter implementation

  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    ILcdHypsometricNormalProvider provider = (ILcdHypsometricNormalProvider) aPropertiesSFCT.get(key, null, ILcdHypsometricNormalProvider.class);
    if (provider != null) {
      aPropertiesSFCT.putString(key, NormalProviderProperty.toConfigValue(provider));
    }
  }

  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    String provider = aPropertiesSFCT.getString(key, null);
    // Only an existing string is converted back; an unrecognized string becomes null through
    // fromConfigValue before being stored.
    if (provider != null) {
      aPropertiesSFCT.put(key, NormalProviderProperty.fromConfigValue(provider), ILcdHypsometricNormalProvider.class);
    }
  }

}
