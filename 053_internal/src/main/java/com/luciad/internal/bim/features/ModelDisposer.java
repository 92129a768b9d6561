package com.luciad.internal.bim.features;

import com.luciad.internal.io.FileUtil;
import com.luciad.internal.model.ModelTracker;
import com.luciad.model.TLcdVectorModel;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * This class will dispose of the temporarily converted Binz files when the model to which it is
 * associated is disposed of.
 */
class ModelDisposer implements Consumer<TLcdVectorModel> {

  /**
   * getAndSet makes dispose run its body once, even for repeated or concurrent calls.
   */
  private final AtomicBoolean disposed = new AtomicBoolean(false);
  private final Object modelHandle;
  private final Collection<ConvertedDataset> binzFiles;

  /**
   * The model is tracked from construction until dispose releases it.
   */
  public ModelDisposer(TLcdVectorModel aModel, Collection<ConvertedDataset> aBinzFiles) {
    modelHandle = ModelTracker.track(aModel);
    binzFiles = aBinzFiles;
  }

  public void dispose(TLcdVectorModel aModel) {
    if (disposed.getAndSet(true)) {
      // Already disposed
      return;
    }
    // Released before the file deletes, so a failing delete cannot keep the model tracked.
    ModelTracker.release(modelHandle);
    for (ConvertedDataset binzFile : binzFiles) {
      for (Path partialBinz : binzFile.getDeletableFiles()) {
        try {
          FileUtil.deepDelete(partialBinz);
        } catch (IOException e) {
          // Ignore this error. The rest of the deletes can still work.
        }
      }
    }
  }

  @Override
  public void accept(TLcdVectorModel aModel) {
    dispose(aModel);
  }

}
