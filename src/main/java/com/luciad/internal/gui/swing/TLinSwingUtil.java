package com.luciad.internal.gui.swing;

import com.luciad.internal.samples.common.ComponentSizes;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class TLinSwingUtil extends ComponentSizes {

  private TLinSwingUtil() {
    //don't instantiate.
  }

  /**
   * Returns the time that the user has to wait to observe a double click that is not intended to be two single clicks.
   */
  public static int getClickDelay() {
    // Falls back to 500 ms when the toolkit does not provide a multi-click interval.
    Integer interval = (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
    int clickDelay;
    if (interval != null) {
      clickDelay = interval.intValue();
    } else {
      clickDelay = 500;
    }
    return clickDelay;
  }


  public static void makeEscapeCloseDialog(JDialog aDialogSFCT, Action aCloseAction) {
    // Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape triggers
    // aCloseAction whichever child has focus; calling this again replaces the earlier action under
    // the same key.
    final InputMap input_map = aDialogSFCT.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    final ActionMap action_map = aDialogSFCT.getRootPane().getActionMap();
    String key = "lcd_ClosingTheDialog";
    input_map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), key);
    action_map.put(key, aCloseAction);

  }

}
