/*
 * Decodes a magnetic-north model from bundled resources when the Calculate button is clicked, and
 * hands any model it gets to the panel's listeners. The decoder comes from the settings panel, so
 * the source string passed to it depends on which decoder that panel returns.
 */
package com.luciad.internal.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.TLcdWMMModelDecoder;
import com.luciad.internal.lucy.ui.popup.selection.v;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ai;

import java.io.IOException;

class MagneticNorthDecodeWorker extends v {

  final MagneticNorthPanel panel;

  public MagneticNorthDecodeWorker(MagneticNorthPanel aPanel, String aName) {
    super(aName);
    panel = aPanel;
  }

  @Override
  public Object dxy() {
    ILcdModelDecoder decoder = panel.chartPanel.createModelDecoder();
    ILcdModel result;

    try {
      // A TLcdWMMModelDecoder gets all five coefficient files as one semicolon-separated source.
      // Any other decoder gets the igrf path instead.
      if (decoder instanceof TLcdWMMModelDecoder) {
        result = decoder.decode(
                "lucy/magneticnorth/WMM2005.COF;" +
                                     "lucy/magneticnorth/WMM2010.COF;" +
                                     "lucy/magneticnorth/WMM2015.COF;" +
                                     "lucy/magneticnorth/WMM2020.COF;" +
                                     "lucy/magneticnorth/WMM2025.COF"
        );
      } else {
        result = decoder.decode("lucy/magneticnorth/igrf");
      }
    } catch (IOException e) {
      // A failed decode is logged and yields null instead of an exception leaving the worker.
      MagneticNorthPanel.sLogger.error(e.getMessage(), e);
      result = null;
    }
    return result;
  }

  @Override
  public void dxz() {
    // A null result fails this instanceof test, so no model event is fired when decoding failed.
    if (get() instanceof ILcdModel) {
      ILcdModel model = (ILcdModel) get();
      ai event = new ai(panel, 33, model);
      panel.fireModelProduced(event);
    }
    panel.calculateButton.setEnabled(true);
  }
}
