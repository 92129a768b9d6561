/*
 * Creates a flat, transparent, fixed toolbar with a single button for an action. The button uses a
 * font two points smaller than the default label font.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class ToolBarFactory {

  public static JComponent createToolBar(ILcdAction action) {
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.setOpaque(false);
    toolBar.setBorder(BorderFactory.createEmptyBorder());

    toolBar.add(new TLcdSWAction(action)).setFont(createToolBarFont());
    return toolBar;
  }

  public static Font createToolBarFont() {
    Font toolBarFont = new JLabel().getFont();
    // deriveFont with a float changes only the size; for example, a 12-point label font becomes 10
    // points.
    toolBarFont = toolBarFont.deriveFont((float) toolBarFont.getSize() - 2);
    return toolBarFont;
  }
}
