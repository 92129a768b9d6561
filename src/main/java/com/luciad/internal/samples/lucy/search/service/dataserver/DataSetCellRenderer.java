/*
 * Draws each data set search result as one table cell: a connection icon on the left, with the
 * data set name stacked above the server URL. One panel and its two labels are built once in the
 * constructor and refilled on every render call, so the returned component only reflects the last
 * cell asked for. The selection and focus flags are not used.
 */
package com.luciad.internal.samples.lucy.search.service.dataserver;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.lucy.util.language.TLcyLang;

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
 * Renders a single DataSetSearchResult to a table cell
 */
final class DataSetCellRenderer implements TableCellRenderer {

  private static final ILcdIcon CONNECTION_ICON =
          TLcdIconFactory.create("network_connection", TLcdIconFactory.getDefaultTheme(), TLcdIconFactory.Size.SIZE_32);

  private final JPanel panel;
  private final JLabel serverLabel = new JLabel();
  private final JLabel dataSetLabel = new JLabel();

  public DataSetCellRenderer() {
    // A compound label that renders a datum above the server from which it comes
    JPanel labelPanel = new JPanel();
    // The 4-pixel left inset keeps the text clear of the icon.
    labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
    labelPanel.setOpaque(false);
    // PAGE_AXIS stacks the labels vertically in the order they are added, so the data set line
    // comes first and the server line sits below it.
    labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.PAGE_AXIS));
    labelPanel.add(dataSetLabel);
    labelPanel.add(serverLabel);

    // Add the labelPanel next to an icon, in a single cell
    panel = new JPanel( new BorderLayout() );
    panel.add( new JLabel( new TLcdSWIcon(CONNECTION_ICON) ), BorderLayout.WEST);
    panel.add( labelPanel, BorderLayout.CENTER );
    panel.setBorder( BorderFactory.createEmptyBorder(4, 4, 4, 4));
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
    // The value must be a DataSetSearchResult: any other type fails this cast, and null fails on
    // the name lookup below.
    DataSetSearchResult result = (DataSetSearchResult) object;
    dataSetLabel.setText( MessageFormat.format( TLcyLang.getString("Load data set {0}"), result.getDataSetName()) );
    serverLabel.setText( MessageFormat.format( TLcyLang.getString("from {0}"), result.getServerURL()) );
    return panel;
  }

}
