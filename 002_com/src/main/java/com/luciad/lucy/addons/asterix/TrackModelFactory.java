package com.luciad.lucy.addons.asterix;

import java.text.MessageFormat;

/**
 * Simulator model factory, creating a {@link TrackSimulatorModel} for the models it accepts.
 */
final class TrackModelFactory
    implements com.luciad.lucy.b.a {

  static final MessageFormat titleFormat = new MessageFormat(com.luciad.lucy.util.language.TLcyLang.getString("Tracks for {0}"));

  @Override
  public boolean dh(com.luciad.model.ILcdModel aModel) {
    return com.luciad.internal.samples.decoder.a.b.fQ(aModel);
  }

  @Override
  public com.luciad.k.e createSimulatorModel(com.luciad.model.ILcdModel aModel) {
    // The model is checked again here because callers may skip dh. Any other model gets null,
    // which lets callers fall back to another factory.
    if (com.luciad.internal.samples.decoder.a.b.fQ(aModel)) {
      return new TrackSimulatorModel(aModel);
    }
    // Not handled by this factory.
    return null;
  }
}
