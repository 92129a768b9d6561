/*
 * Runnable that builds a content panel from the codec's environment, model cache and add-on and
 * stores it in slot 0 of the holder.
 */
package com.luciad.internal.lucy.addons.vpf;

class LoaderPanelCreator implements Runnable {
  final VpfContentPanel[] panelHolder;
  final LoaderPanelCodec codec;

  LoaderPanelCreator(LoaderPanelCodec codec, VpfContentPanel[] panelHolder) {
    this.codec = codec;
    this.panelHolder = panelHolder;
  }

  public void run() {
    panelHolder[0] = new VpfContentPanel(codec.fLucyEnv, codec.vpfLoader, codec.addOn);
  }
}
