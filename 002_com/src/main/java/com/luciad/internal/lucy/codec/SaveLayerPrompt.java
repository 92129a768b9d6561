/*
 * Asks whether a modified layer's changes should be saved and hands the answer back through a
 * one-element array. ModelEncoderCodec runs it with invokeAndWait, then reads choice[0]: yes
 * exports, no skips the export, and any other answer aborts the save.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;

import javax.swing.JOptionPane;
import java.text.MessageFormat;

/**
 * Asks the user whether the changes of a modified layer must be saved and stores the answer in the choice array.
 */
class SaveLayerPrompt implements Runnable{
  /**
   * Shared with the caller, which fills it with NO_OPTION before running this prompt.
   */
  final int[] choice;
  final ALcyWorkspaceCodec context;
  final String message;
  final ILcdModel model;
  final ModelEncoderCodec owner;

  SaveLayerPrompt( ModelEncoderCodec owner, int[] choice, ALcyWorkspaceCodec context, String message, ILcdModel model) {
    this.owner = owner;
    this.choice = choice;
    this.context = context;
    this.message = message;
    this.model = model;
  }

  @Override
  public void run() {
    FileDialogs fileDialogs = FileDialogs.getInstance(owner.fLucyEnv);
    // The message pattern's {0} placeholder is filled with the model's display name.
    choice[0] = fileDialogs.showConfirm(context.getParentComponent(),
                                  MessageFormat.format( message, owner.getModelDisplayName( model )),
                                  Language.getString("Save layer"),
                                  JOptionPane.YES_NO_CANCEL_OPTION,
                                  JOptionPane.QUESTION_MESSAGE);
  }
}
