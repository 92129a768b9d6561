/*
 * Wraps a format and answers its three create methods, for model decoders, model encoders and
 * encoder customizer panel factories, by returning what the wrapped format's matching getter
 * returns. These parts therefore come from the wrapped format and are not built here.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;

/**
 * A format wrapper that delegates to the wrapped format.
 */
public class DelegatingFormatWrapper extends TLcySafeGuardFormatWrapper {
  public DelegatingFormatWrapper(ALcyFormat aFormat) {
    super(aFormat);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return getFormat().getModelDecoders();
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return getFormat().getModelEncoders();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return getFormat().getModelEncoderCustomizerPanelFactories();
  }
}
