/*
 * Shows a save-file dialog for one file type and keeps the chosen file for the caller.
 * ModelEncoderCodec builds it, runs it through TLcdAWTUtil.invokeAndWait and only then reads
 * getFile, so the result is set before it is read.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.awt.Component;
import java.io.File;

/**
 * Runnable that opens a save file dialog to choose the file a model is exported to.
 */
class FileChooserTask implements Runnable {
  /**
   * Stays null until run finishes, and also when the dialog returns no accessors; the caller then
   * has no export path and the export is not done.
   */
  private java.io.File file;
  private ALcyWorkspaceCodec context;
  private String sourceName;
  private String displayName;
  private SourceDescriptor fileType;
  /**
   * May be null when createCustomizer finds neither a customizer panel nor a customizer for the
   * encoder.
   */
  private Component[] components;
  final ModelEncoderCodec owner;

  public FileChooserTask(ModelEncoderCodec owner, ALcyWorkspaceCodec context, String sourceName, String displayName, SourceDescriptor aFileType, Component[] components) {
    this.owner = owner;
    this.context = context;
    this.sourceName = sourceName;
    this.displayName = displayName;
    this.fileType = aFileType;
    this.components = components;
  }

  public java.io.File getFile() {
    return file;
  }

  @Override
  public void run() {    
    EntryAccessors accessors = FileDialogs.getInstance(owner.fLucyEnv).showSaveFileDialog(context.getParentComponent(),
                                           new SourceDescriptor[]{fileType},
                                           components,
                                           null,
                                           sourceName,
                                           displayName,
                                           getClass().getName());

    file = accessors != null ? (File) accessors.getObject() : null;
  }
}
