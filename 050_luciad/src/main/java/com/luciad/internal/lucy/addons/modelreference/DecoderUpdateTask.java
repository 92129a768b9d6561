/*
 * Refreshes the decoder's chooser panel. It reads the panel's current model reference, reloads the
 * datum and spheroid lists from the decoder's settings and sets the source name. It then puts the
 * reference back according to its kind and fires an action event at the panel.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GridModelReference;

import java.awt.event.ActionEvent;

class DecoderUpdateTask implements Runnable {
  final String sourceName;
  final TLcyChooserModelReferenceDecoder decoder;

  DecoderUpdateTask(TLcyChooserModelReferenceDecoder aDecoder, String aSourceName) {
    decoder = aDecoder;
    sourceName = aSourceName;
  }

  @Override
  public void run() {
    // Captured before the lists are replaced, so the same reference can be put back once they are
    // reloaded.
    ILcdModelReference mref = decoder.chooserPanel.getModelReference();
    decoder.chooserPanel.setGeodeticDatums(decoder.chooserSettings.getGeodeticDatums());
    decoder.chooserPanel.setSpheroids(decoder.chooserSettings.getSpheroids());
    decoder.chooserPanel.setSourceName(sourceName);

    // Only geodetic and grid references are restored. A null reference or any other kind is not
    // set again.
    if (mref instanceof GeodeticModelReference) {
      decoder.chooserPanel.setGeodeticModelReference((GeodeticModelReference) mref);
    } else if (mref instanceof GridModelReference) {
      decoder.chooserPanel.setGridModelReference((GridModelReference) mref);
    }
    // A made-up ACTION_PERFORMED event, with this task as source and an empty command, makes the
    // panel run its action handling.
    decoder.chooserPanel.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
  }
}
