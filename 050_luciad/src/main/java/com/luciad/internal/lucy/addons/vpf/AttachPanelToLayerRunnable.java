/*
 * Runnable that attaches a VpfLayerPanel to the VpfDecoder that VpfDecoders returns for it and the
 * owner's addOn. If the first lookup gives null, it calls releaseDecoder for the panel's map
 * component and looks the decoder up again before attaching.
 */
package com.luciad.internal.lucy.addons.vpf;

class AttachPanelToLayerRunnable  implements Runnable {
  final VpfLayerPanel panel;
  final VpfPanelSettingsCodec owner;

  AttachPanelToLayerRunnable(VpfPanelSettingsCodec owner, VpfLayerPanel panel){
    this.owner = owner;
    this.panel= panel;
  }

  @Override
  public void run() {
    VpfDecoder decoder = VpfDecoders.getDecoderFor(this.panel, owner.addOn);
    if (decoder == null) {
      VpfDecoders.releaseDecoder(this.panel.getMapComponent(), owner.addOn);
      decoder = VpfDecoders.getDecoderFor(this.panel, owner.addOn);
    }

    decoder.attachPanel(this.panel);
  }
}
