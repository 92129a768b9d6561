/*
 * Opens a modal dialog that shows the details of the log record in the table's selected row.
 */
package com.luciad.lucy.addons.errorlog;

import com.luciad.gui.ALuciadAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.common.gui.LogRecordDetailsPanel;
import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;
import java.util.logging.LogRecord;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Action that shows details of the selected log.
 */

final class DetailsAction extends ALuciadAction {

  private final JTable table;
  private LogRecordDetailsPanel detailsPanel;

  /**
   * Create detail action
   *
   * @param aTable_ table
   */
  public DetailsAction(JTable aTable_) {
    super(Language.getString("Details..."));
    table = aTable_;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // getSelectedRow returns a view index, or -1 when nothing is selected. convertRowIndexToModel
    // maps that index through the row sorter, so the right record is read after the table has been
    // sorted.
    int lSelectedRow = table.getSelectedRow();
    if (lSelectedRow != -1) {
      // Column 0 of the table model must hold the LogRecord.
      showDetails((LogRecord) table.getModel().getValueAt(table.convertRowIndexToModel(lSelectedRow), 0));
    }
  }

  private void showDetails(LogRecord aRecord) {
    // The details panel is built on first use and reused for every later dialog; only its record
    // is replaced.
    if (detailsPanel == null) {
      detailsPanel = new LogRecordDetailsPanel(Language.getStringTranslator());
    }
    detailsPanel.setLogRecord(aRecord);

    JOptionPane.showMessageDialog(TLcdAWTUtil.findParentFrame(table), detailsPanel, Language.getString("Message Details"), JOptionPane.PLAIN_MESSAGE);
  }


}
