/*
 * Provides the JPEG 2000 encoder options panel as a customizer. It applies only when the object is
 * a model encoder context whose encoder is the JPEG 2000 encoder, and each request creates a new
 * options panel.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelEncoder;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.util.ILcdFilter;

class Jpeg2000CustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  public Jpeg2000CustomizerPanelFactory() {
    super(new Jpeg2000EncoderFilter());
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    return new JPEG2000EncoderOptionsPanel();
  }

  private static class Jpeg2000EncoderFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      // Any object that is not a TLcyModelEncoderContext is rejected at once.
      if (aObject instanceof TLcyModelEncoderContext) {
        TLcyModelEncoderContext context = (TLcyModelEncoderContext) aObject;
        // Any Throwable raised while getting or testing the encoder makes the filter answer false
        // instead of passing the error on, so a failure here only hides the panel.
        try {
          return context.getModelEncoder() instanceof TLcdJPEG2000ModelEncoder;
        } catch (Throwable ex) {
          return false;
        }
      }
      return false;
    }
  }
}
