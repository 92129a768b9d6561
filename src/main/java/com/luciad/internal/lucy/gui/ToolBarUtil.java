/*
 * Builds a plain toolbar holding one button for an ILcdAction and supplies the smaller font that
 * button uses.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.TLcdSWAction;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * Utility methods for creating toolbars.
 */
public class ToolBarUtil {

  public static JComponent createActionToolBar( ILcdAction aAction ) {
    // Not floatable, transparent and without a border, so only the button itself is visible.
    JToolBar tb = new JToolBar();
    tb.setFloatable( false );
    tb.setOpaque( false );
    tb.setBorder( BorderFactory.createEmptyBorder() );

    // TLcdSWAction adapts the ILcdAction to Swing, and the JButton that the toolbar creates for it
    // is returned for styling.
    JButton button = tb.add( new TLcdSWAction( aAction ) );

    Font font = getSmallFont();
    button.setFont( font );

    return tb;
  }

  public static Font getSmallFont() {
    Font normal = new JLabel().getFont();
    // Two points smaller than the default label font, for example 12 becomes 10.
    return normal.deriveFont( (float) ( normal.getSize() - 2 ) );
  }


}
