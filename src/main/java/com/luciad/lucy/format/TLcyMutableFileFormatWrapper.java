package com.luciad.lucy.format;

import com.luciad.internal.lucy.format.TLcyMutableFileFormatWrapperInternal;

/**
 * Format that wraps formats whose models can be saved to file
 * and allows auto-save and workspace-only options.
 */
public class TLcyMutableFileFormatWrapper extends ALcyFormatWrapper {

  /**
   * Wraps the given format and uses defaults for auto-save ({@code false}) and workspace-only ({@code false}).
   * @param aFormat the format to wrap
   */
  public TLcyMutableFileFormatWrapper(ALcyFormat aFormat) {
    // Auto-save and workspace-only both default to false.
    this(aFormat, false, false);
  }

  /**
   * Wraps the given format, allows configuring auto-save and workspace-only settings.
   * @param aFormat the format to wrap
   * @param aAutoSave value of auto-save
   * @param aWorkspaceOnly value of workspace-only
   */
  public TLcyMutableFileFormatWrapper(ALcyFormat aFormat, boolean aAutoSave, boolean aWorkspaceOnly) {
    // All behaviour lives in the internal wrapper; this class only fixes the constructor
    // arguments.
    super(new TLcyMutableFileFormatWrapperInternal(aFormat, aAutoSave, aWorkspaceOnly));
  }
}
