/*
 * Runnable that initializes a content panel and turns decode and missing-file failures into
 * workspace log warnings.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.DecodeException;

import java.io.FileNotFoundException;
import java.text.MessageFormat;

class PanelInitTask implements Runnable {
  final VpfContentPanel panel;
  final ALcyWorkspaceCodec context;
  final VPFSettingsCodec codec;

  PanelInitTask(VPFSettingsCodec codec, VpfContentPanel panel, ALcyWorkspaceCodec context) {
    this.codec = codec;
    this.panel = panel;
    this.context = context;
  }

  public void run() {
    // Both caught failures produce the same localized warning with the exception text inserted at
    // {0}; the task then ends without rethrowing.
    try {
      panel.init();
    } catch (DecodeException e) {
      context.getLogListener().warn(this, MessageFormat.format(Language.getString("Could not decode VPF source: {0}"), e.getMessage()));
    } catch (FileNotFoundException e) {
      context.getLogListener().warn(this, MessageFormat.format(Language.getString("Could not decode VPF source: {0}"), e.getMessage()));
    }
  }
}
