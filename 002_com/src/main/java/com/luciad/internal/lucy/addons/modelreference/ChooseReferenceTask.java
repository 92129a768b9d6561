/*
 * Prepares the decoder's shared model reference chooser and then shows it. It reads the currently
 * selected reference before anything else. It then refills the vertical and geodetic lists from
 * the add-on and sets the source name. Next it removes the selected reference from the list that
 * matches its type. Only after that does it fire the chooser's action.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;

import java.awt.event.ActionEvent;

/**
 * Task to do the actual choosing in the EDT.
 */
class ChooseReferenceTask implements Runnable {
  final String sourceName;
  final TLcyChooserModelReferenceDecoder decoder;

  ChooseReferenceTask(TLcyChooserModelReferenceDecoder aDecoder, String aSourceName) {
    decoder = aDecoder;
    sourceName = aSourceName;
  }

  @Override
  public void run() {
    // The selection is captured before the lists are replaced, so it can be matched against the
    // new lists below.
    ILcdModelReference selectedReference = decoder.chooser.getModelReference();
    decoder.chooser.setVerticalReferences(decoder.addOn.getGridReferences());
    decoder.chooser.setGeoReferences(decoder.addOn.getGeodeticReferences());
    decoder.chooser.setSourceName(sourceName);
    // Grid references are tested first, so an object implementing both interfaces is removed only
    // from the vertical list. A null or other selection removes nothing.
    if (selectedReference instanceof ILcdGridReference) {
      decoder.chooser.removeVerticalReference((ILcdGridReference) selectedReference);
    } else if (selectedReference instanceof ILcdGeodeticReference) {
      decoder.chooser.removeGeoReference((ILcdGeodeticReference) selectedReference);
    }
    // Show the chooser
    decoder.chooser.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
  }
}
