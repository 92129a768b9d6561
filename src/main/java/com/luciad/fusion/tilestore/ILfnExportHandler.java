/*
 * Receives export progress updates, completion, and the inherited failure callbacks.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.util.TLfnProgress;

public interface ILfnExportHandler extends ILfnServiceFailureHandler {

  void progress(TLfnProgress aProgress);

  void exported();

}
