/*
 * Preference binding that encodes or decodes the normal-provider and footprint settings of each
 * value provider in the stored provider list, and then those of the selected provider. Both
 * directions read the list and the selected name from the properties under the provider prefix.
 * They skip a null list or a null selection. The two bindings are fields whose key is changed
 * before each use, so one instance must not serve overlapping calls.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.hypsometry.FootprintBinding;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryKeys;
import com.luciad.internal.lucy.addons.tea.hypsometry.NormalProviderBinding;
import com.luciad.internal.lucy.util.properties.binding.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Encodes and decodes the settings of all providers in the provider list and of the selected provider.
 */
class ProviderListCodec implements PreferenceBinding {
  /**
   * The empty key is only a starting value, because encodeProvider and decodeProvider set the key
   * again for each provider before using this binding.
   */
  private NormalProviderBinding valueProviderCodec = new NormalProviderBinding("");
  private FootprintBinding normalProviderCodec = new FootprintBinding("");

  @Override
  public void encode(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    // keys may be null here, and then no provider from the list is handled.
    final String[] keys = HypsometryKeys.getValueProviderList(aProperties, "TLcyHypsometryAddon.layer.tea.provider.", null);
    if (keys != null) {
      for (int a = 0; a < keys.length; a++) {
        encodeProvider(aCodec, aProperties, keys[a]);
      }
    }
    // A selected provider that is also in the list is processed a second time here.
    final String selectedProvider = HypsometryKeys.getSelectedValueProvider(aProperties, "TLcyHypsometryAddon.layer.tea.provider.",
                                                                            (String) null);
    if (selectedProvider != null) {
      encodeProvider(aCodec, aProperties, selectedProvider);
    }
  }

  @Override
  public void decode(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    final String[] keys = HypsometryKeys.getValueProviderList(aProperties, "TLcyHypsometryAddon.layer.tea.provider.", null);
    if (keys != null) {
      for (int a = 0; a < keys.length; a++) {
        decodeProvider(aCodec, aProperties, keys[a]);
      }
    }
    final String selectedProvider = HypsometryKeys.getSelectedValueProvider(aProperties, "TLcyHypsometryAddon.layer.tea.provider.",
                                                                            (String) null);
    if (selectedProvider != null) {
      decodeProvider(aCodec, aProperties, selectedProvider);
    }
  }

  /**
   * Both bindings are shared across providers, so setKey must come before each encode or the
   * settings would go to the previous provider's key.
   */
  private void encodeProvider(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, String aProvider) {
    valueProviderCodec.setKey(HypsometryKeys.normalProviderKey("TLcyHypsometryAddon.layer.tea.provider.", aProvider));
    valueProviderCodec.encode(aCodec, aProperties);
    normalProviderCodec.setKey(HypsometryKeys.footPrintKey("TLcyHypsometryAddon.layer.tea.provider.", aProvider));
    normalProviderCodec.encode(aCodec, aProperties);
  }

  /**
   * Mirrors encodeProvider: each shared binding is re-keyed for this provider before it decodes.
   */
  private void decodeProvider(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties, String aProvider) {
    valueProviderCodec.setKey(HypsometryKeys.normalProviderKey("TLcyHypsometryAddon.layer.tea.provider.", aProvider));
    valueProviderCodec.decode(aCodec, aProperties);
    normalProviderCodec.setKey(HypsometryKeys.footPrintKey("TLcyHypsometryAddon.layer.tea.provider.", aProvider));
    normalProviderCodec.decode(aCodec, aProperties);
  }
}
