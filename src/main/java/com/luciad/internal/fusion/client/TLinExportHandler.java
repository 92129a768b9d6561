/*
 * Records whether an export finished; progress reports are ignored, and failure callbacks come
 * from ALinServiceFailureHandler.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.ILfnExportHandler;
import com.luciad.fusion.util.TLfnProgress;
import com.luciad.internal.fusion.tilestore.ALinServiceFailureHandler;

public class TLinExportHandler extends ALinServiceFailureHandler implements ILfnExportHandler {

  /**
   * Set by exported() and never reset; plain field with no synchronization.
   */
  private boolean exportCompleted;

  @Override
  public void progress(TLfnProgress aProgress) {
  }

  @Override
  public void exported() {
    exportCompleted = true;
  }

  public boolean isExported() {
    return exportCompleted;
  }

}
