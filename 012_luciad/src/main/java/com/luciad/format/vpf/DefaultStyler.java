/*
 * Lets a user recolor a VPF table: on an event it opens a color chooser over the frame that owns
 * the event source, starting from the table's current fill color, and stores the pick in the
 * inherited fill color map under the table's lower-cased description.
 */
package com.luciad.format.vpf;

import com.luciad.gui.AWTUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Frame;
import java.util.EventObject;

import javax.swing.JColorChooser;

/**
 * Default implementation of an interactive style editor.
 */
public class DefaultStyler extends VpfColorStyleProvider implements Styler {

  private static Logger sLogger = LoggerFactory.getLogger(DefaultStyler.class.getName());

  @Override
  public void handleEvent(EventObject aEvent, VPFTable aTable) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("changeStyle[" + aTable.getDescription() + "]");
    }
    Frame lOwner = AWTUtil.getParentFrame(aEvent.getSource());
    if (lOwner != null) {
      Color c = JColorChooser.showDialog(
              lOwner,
              "",
              fillColor(aTable));
      // A cancelled dialog returns null, so the table keeps its existing color.
      if (c != null) {
        fillColors.put(aTable.getDescription().toLowerCase(), c);
      }
    }
  }

}
