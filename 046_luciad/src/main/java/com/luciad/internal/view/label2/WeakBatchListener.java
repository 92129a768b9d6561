/*
 * Marks a label batch abandoned the first time its combined texture changes, then detaches from
 * that texture; holding the batch weakly lets it be collected, after which the next event only
 * detaches.
 */
package com.luciad.internal.view.label2;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

import java.lang.ref.WeakReference;

class WeakBatchListener implements ILcdChangeListener {

  private final WeakReference<LabelBatch> batchRef;

  public WeakBatchListener(LabelBatch batch) {
    this.batchRef = new WeakReference<>(batch);
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    LabelBatch batch = batchRef.get();
    CombinedImageTexture model = (CombinedImageTexture) aEvent.getSource();
    if (batch == null) {
      model.removeChangeListener(this);
      return;
    }

    batch.markAbandoned();
    model.removeChangeListener(this);
  }
}
