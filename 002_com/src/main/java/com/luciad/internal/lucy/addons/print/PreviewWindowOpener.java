package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

/**
 * Invoked on the event dispatch thread to open the print preview window.
 */
class PreviewWindowOpener implements Runnable {
  final Component component;
  final PrintViewBase addOn;
  final PrintOptionUndoableEdit printOptionsEdit;
  final PrintPreviewAction action;

  PreviewWindowOpener(PrintPreviewAction aAction, Component aComponent, PrintViewBase aAddOn, PrintOptionUndoableEdit aEdit) {
    action = aAction;
    component = aComponent;
    addOn = aAddOn;
    printOptionsEdit = aEdit;
  }

  public void run() {
    // create preview window
    Frame fFrame = TLcdAWTUtil.findParentFrame(component);
    // With an owner frame, the title is prefixed and the preview opens on the same screen.
    JFrame previewFrame = fFrame != null
                          ? new JFrame(fFrame.getTitle() + " - " + Language.getString("Print Preview"), fFrame.getGraphicsConfiguration())
                          : new JFrame(Language.getString("Print Preview"));
    previewFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // This listener restores the original frame and disposes the add-on when the preview closes.
    WindowListener previewWindowCloser = new PreviewWindowCloser(action.fLucyEnv, fFrame, addOn);
    previewFrame.addWindowListener(previewWindowCloser);

    // Action to re-switch to the original window
    CancelPreviewAction cancelAction = new CancelPreviewAction(previewFrame);

    // Create the preview component and add it to the center of the content pane
    Component previewComponent = action.previewFactory.createPreviewComponent(addOn, cancelAction);
    previewFrame.getContentPane().setLayout(new BorderLayout());
    previewFrame.getContentPane().add(previewComponent, BorderLayout.CENTER);

    // try to keep as much as possible from current window
    if (!previewFrame.isDisplayable()) {
      PrintPreviewAction.copyUndecorated(fFrame, previewFrame);
    }
    previewFrame.pack();
    // Maximized is only a fallback; copyWindowState overrides it when an owner frame exists.
    previewFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
    PrintPreviewAction.copyWindowState(fFrame, previewFrame);

    previewFrame.setVisible(true);
    previewFrame.addWindowListener(new PreviewWindowCloseHandler(this));
    if (fFrame != null) {
      // The original frame is hidden only after the preview is visible.
      fFrame.setVisible(false);
    }
  }
}
