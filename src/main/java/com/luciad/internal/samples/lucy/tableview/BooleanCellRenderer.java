/*
 * Table renderer that draws boolean cells as a check box, using SwingX's CheckBoxProvider.
 */
package com.luciad.internal.samples.lucy.tableview;

import org.jdesktop.swingx.renderer.CheckBoxProvider;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;

/**
 * Shows a boolean value as a check box.
 */
public class BooleanCellRenderer extends DefaultTableRenderer {

  public BooleanCellRenderer() {
    super(new CheckBoxProvider());
  }
}
