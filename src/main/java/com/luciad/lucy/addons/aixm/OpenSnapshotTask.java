/*
 * Dialog step before a snapshot is opened: it clears the type selection and shows an OK/Cancel
 * dialog with the selection panel. It then turns the decoder's filter on only when the dialog
 * returns 0.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.internal.lucy.addons.aixm.AixmHandlers;
import com.luciad.lucy.util.language.TLcyLang;

import java.io.InterruptedIOException;

class OpenSnapshotTask
  implements Runnable
{
  final TLcyConfigurableAIXMSnapshotDecoder decoder;
  
  OpenSnapshotTask(TLcyConfigurableAIXMSnapshotDecoder decoder)
  {
    this.decoder = decoder;
  }
  

  @Override
  public void run()
  {
    this.decoder.clearSelection();
    AixmHandlers.OkCancelDialog dialog = new AixmHandlers.OkCancelDialog(this.decoder.frame, this.decoder.createSelectionPanel(), TLcyLang.getString("Open AIXM snapshot file"), this.decoder.isMultipleSourcesHandled());
    dialog.run();
    int result = dialog.getButtonPressed();
    // A result of 2 aborts the opening by wrapping an InterruptedIOException in an unchecked
    // exception, because run cannot throw checked exceptions.
    if (result == 2) {
      throw new RuntimeException(new InterruptedIOException("User cancelled the opening of the AIXM snapshot file."));
    }
    this.decoder.setFilterEnabled(result == 0);
  }
}
