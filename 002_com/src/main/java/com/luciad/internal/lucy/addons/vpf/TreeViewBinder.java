/*
 * Runnable that gets a decoder panel for a content panel and configures the content panel with it.
 */
package com.luciad.internal.lucy.addons.vpf;

class TreeViewBinder implements Runnable {
  final VpfContentPanel panel;
  final VPFSettingsCodec codec;

  TreeViewBinder(VPFSettingsCodec codec, VpfContentPanel panel) {
    this.codec = codec;
    this.panel = panel;
  }

  public void run() {
    VpfDecoderPanel decoder = DecoderFacade.createDecoder(panel, codec.addOn);
    // No decoder yet: attach one to the panel's map component, then ask again.
    if (decoder == null) {
      DecoderFacade.attachDecoder(panel.getMapComponent(), codec.addOn);
      decoder = DecoderFacade.createDecoder(panel, codec.addOn);
    }
    decoder.configurePanel(panel);
  }
}
