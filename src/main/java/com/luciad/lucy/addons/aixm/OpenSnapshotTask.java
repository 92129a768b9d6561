package com.luciad.lucy.addons.aixm;

import com.luciad.internal.lucy.addons.aixm.SnapshotFileDialog;
import com.luciad.lucy.util.language.Language;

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
    // The previous selection is cleared before the dialog builds its selection panel.
    this.decoder.clearSelection();
    SnapshotFileDialog dialog = new SnapshotFileDialog(this.decoder.frame, this.decoder.createSelectionPanel(), Language.getString("Open AIXM snapshot file"), this.decoder.isMultipleSourcesHandled());
    dialog.run();
    int result = dialog.getResult();
    // Result 2 aborts the open. The InterruptedIOException is wrapped because run() cannot throw
    // checked exceptions.
    if (result == 2) {
      throw new RuntimeException(new InterruptedIOException("User cancelled the opening of the AIXM snapshot file."));
    }
    // Only result 0 enables the filter. Any other non-cancel result disables it.
    this.decoder.setFilterEnabled(result == 0);
  }
}
