package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.gui.customizer.b_2;

/**
 * Creates customizer panels for objects whose model encoder is a JPEG 2000 model encoder.
 */
class DecodersCustomizer extends b_2 {

  public DecodersCustomizer() {
    // Only objects accepted by the JPEG 2000 filter get this customizer.
    super(new JPEG2000ModelFilter());
  }

  /**
   * The model argument is ignored; a fresh panel is created for each call.
   */
  public com.luciad.lucy.gui.a.j createCustomizerPanelImpl(Object aModel) {
    return new DecodersPanel();
  }

}
