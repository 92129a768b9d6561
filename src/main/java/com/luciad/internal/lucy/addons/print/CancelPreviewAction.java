/*
 * Cancel action for the preview frame that dispatches a synthetic window-closing event, so
 * cancelling runs the same closing listeners as closing the window directly.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.BaseAction;
import com.luciad.lucy.util.language.Language;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

/**
 * Action that cancels the preview screen.
 */
class CancelPreviewAction extends BaseAction {
  private final Frame previewFrame;

  public CancelPreviewAction(final Frame aFrame) {
    super(Language.getString("Cancel"));
    previewFrame = aFrame;
  }

  public void actionPerformed(final ActionEvent e) {
    previewFrame.dispatchEvent(new WindowEvent(previewFrame, WindowEvent.WINDOW_CLOSING));
  }
}
