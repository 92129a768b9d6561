package com.luciad.lucy.addons.s57;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Format wrapper that keeps the painters of its S-52 layers in sync with the
 * shared display settings.
 */
class TLcyS57StyleSynchronizationFormatWrapper extends ALcyFormatWrapper {

  /**
   * Wraps the layer factory and the layer codecs so that layers which are created or restored
   * follow the display settings.
   */
  TLcyS57StyleSynchronizationFormatWrapper(ALcyFormat aFormat) {
    super(aFormat);
  }

  /**
   * This factory method is used to get a pre-configured GXY layer factory.
   * We first create a layer factory using the super method. Then we wrap
   * it using the StyleSynchronizationLayerFactory
   * in order to add behavior on the created layer.
   *
   * @return A GXYLayerFactory, or null if the super method returns null.
   * @see StyleSynchronizationLayerFactory
   */
  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    ILcdGXYLayerFactory gxyLayerFactory = super.createGXYLayerFactory();
    // A null factory from the super method stays null instead of being wrapped.
    return gxyLayerFactory != null ? new StyleSynchronizationLayerFactory(gxyLayerFactory, getLucyEnv()) : null;
  }

  /**
   * Wraps each GXY layer codec of the super method in a
   * StyleSynchronizationCodec in order to add behavior to the decoded items.
   *
   * @return The wrapped GXY layer codecs.
   */
  @Override
  protected com.luciad.lucy.c.c[] createGXYLayerWorkspaceCodecs() {
    // Every codec is wrapped one to one in the same order; an empty array yields an empty array.
    com.luciad.lucy.c.c[] gxyLayerCodecs = super.createGXYLayerWorkspaceCodecs();
    com.luciad.lucy.c.c[] gxyLayerCodecsWrapper = new com.luciad.lucy.c.c[gxyLayerCodecs.length];
    for (int i = 0; i < gxyLayerCodecs.length; i++) {
      gxyLayerCodecsWrapper[i] = new StyleSynchronizationCodec(gxyLayerCodecs[i], getLucyEnv());
    }
    return gxyLayerCodecsWrapper;
  }
}
