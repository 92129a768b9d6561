/*
 * Builds a new VpfContentPanel from the codec's environment, model cache and add-on, applies the
 * codec's inPane flag as visible-only, and returns the panel through slot 0 of the shared array.
 */
package com.luciad.internal.lucy.addons.vpf;

class SettingsCreator implements Runnable {

  final VpfContentPanel[] result;

  final VPFSettingsCodec codec;

  SettingsCreator(VPFSettingsCodec aCodec,
                  VpfContentPanel[] aResult) {
    codec = aCodec;
    result = aResult;
  }

  @Override
  public void run() {
    VpfContentPanel panel = new VpfContentPanel(codec.fLucyEnv, codec.context, codec.addOn);
    panel.setVisibleOnly(codec.inPane);
    result[0] = panel;
  }
}
