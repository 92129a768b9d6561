/*
 * Background job that opens the chosen sources on a map through the desktop's data format manager,
 * then runs a completion callback.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.Frame;

class OpenLayerTask implements Runnable {

  final OpenSelection aSelection;
  final ILcyGenericMapComponent aMapComp;
  final Frame aParent;
  final Runnable aOnDone;
  final OpenLayerAction owner;

  OpenLayerTask(OpenLayerAction anOwner,
                OpenSelection aSelection,
                ILcyGenericMapComponent aMapComp,
                Frame aParent,
                Runnable aOnDone) {
    super();
    owner = anOwner;
    this.aSelection = aSelection;
    this.aMapComp = aMapComp;
    this.aParent = aParent;
    this.aOnDone = aOnDone;
  }

  @Override
  public void run() {
    try {
      // With neither decoders nor handler groups set on the action, only the selection's format
      // steers the opening. Otherwise both arrays are passed along, together with the action's
      // selected descriptors, once for each array.
      if (owner.decoders == null && owner.decoderGroups == null) {
        owner.desktop.getDataFormatManager().openSources(aSelection.getObject(), aMapComp, aSelection.getFormat(), aParent);
      } else {
        owner.desktop.getDataFormatManager().openSources(
            aSelection.getObject(),
            aMapComp,
            owner.decoders,
            owner.selectedDecoders,
            owner.decoderGroups,
            owner.selectedDecoders,
            aSelection.getFormat(),
            aParent
        );
      }
    } finally {
      // In finally so the callback runs even when opening throws; a null callback is skipped.
      if (aOnDone != null) {
        aOnDone.run();
      }
    }
  }
}
