/*
 * Renders level count entries in a list, showing integers below 1 as the localized "Best value"
 * and handing every other item to a DefaultListCellRenderer.
 */
package com.luciad.lucy.addons.decoders;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.luciad.lucy.util.language.Language;

class LevelCellRenderer implements ListCellRenderer {
  private ListCellRenderer delegateRenderer;
  /**
   * One reused label serves every "Best value" cell; it is recolored on each call.
   */
  private final JLabel label;

  public LevelCellRenderer( JPEG2000EncoderPanel aJPEG2000EncoderPanel ) {
    owner = aJPEG2000EncoderPanel;

    delegateRenderer = new DefaultListCellRenderer();
    label = new JLabel();
    // Opaque so that the background set for each cell is actually painted.
    label.setOpaque( true );
  }

  @Override
  public Component getListCellRendererComponent( JList list, Object item, int index, boolean isSelected, boolean isCellFocused) {
    // For example, 0 or -1 renders as "Best value" in the list's selection or normal colors, while
    // 3 goes to the delegate.
    if ( item instanceof Integer && ((Integer) item).intValue() < 1 ) {
      if ( isSelected) {
        label.setForeground( list.getSelectionForeground() );
        label.setBackground( list.getSelectionBackground() );
      } else {
        label.setForeground( list.getForeground() );
        label.setBackground( list.getBackground() );
      }
      label.setText( Language.getString( "Best value" ) );
      return label;
    }
    return delegateRenderer.getListCellRendererComponent( list, item, index, isSelected, isCellFocused);
  }

  final JPEG2000EncoderPanel owner;
}
