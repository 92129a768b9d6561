/*
 * Builds one reusable Swing panel that draws a data set search result in a table cell, with an
 * icon on the left and two stacked labels on the right, the name line above the source line. The
 * same panel and labels are refilled for every cell, so each call only swaps the label text and
 * returns the shared component.
 */
package com.luciad.internal.samples.lucy.search.service.dataset;

import com.luciad.gui.S;
import com.luciad.gui.T;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.swing.af;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a data set search result as a network icon next to the data set name and its source.
 */
final class DataSetCellRenderer implements TableCellRenderer {

  /**
   * Created once and shared by every renderer instance; each panel shows it in its WEST slot.
   */
  private static final ILcdIcon NETWORK_ICON = S.b( "network_connection", S.blC(), T.miI );

  private final JPanel panel;
  private final JLabel sourceLabel;
  private final JLabel nameLabel;

  public DataSetCellRenderer() {
    sourceLabel = new JLabel();
    nameLabel = new JLabel();

    // The left inset of 4 separates the text from the icon, and the panel is not opaque so the
    // outer panel's background shows through.
    JPanel textPanel = new JPanel();
    textPanel.setBorder( BorderFactory.createEmptyBorder( 0, 4, 0, 0 ) );
    textPanel.setOpaque( false );
    textPanel.setLayout( new BoxLayout( textPanel, BoxLayout.PAGE_AXIS ) );
    textPanel.add( nameLabel );
    textPanel.add( sourceLabel );

    panel = new JPanel( new BorderLayout() );
    panel.add( new JLabel( new af( NETWORK_ICON ) ), BorderLayout.WEST );
    panel.add( textPanel, BorderLayout.CENTER );
    panel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
  }

  @Override
  public Component getTableCellRendererComponent( JTable aTable, Object aResult, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn ) {
    // The cast requires this column to hold DataSetSearchResult values, and any other value throws
    // ClassCastException. The selection and focus flags are ignored, so selected rows are drawn
    // the same as the others.
    DataSetSearchResult result = ( DataSetSearchResult ) aResult;
    // Both texts come from localized patterns, with the display name or the source name filled
    // into {0}.
    nameLabel.setText( MessageFormat.format( com.luciad.lucy.util.language.TLcyLang.getString( "Load data set {0}" ), result.getDisplayName() ) );
    sourceLabel.setText( MessageFormat.format( com.luciad.lucy.util.language.TLcyLang.getString( "from {0}" ), result.getSourceName() ) );

    return panel;
  }

}
