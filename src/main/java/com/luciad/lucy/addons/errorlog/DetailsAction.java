/*
 * Action that shows the LogRecord of the error table's selected row in a modal plain message
 * dialog, parented to the table's window. The view row is mapped to a model row before column 0 is
 * read. A single LogRecordPanel is created on first use and reused for every later record.
 */
package com.luciad.lucy.addons.errorlog;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.common.gui.LogRecordPanel;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.logging.LogRecord;

import javax.swing.JOptionPane;
import javax.swing.JTable;

final class DetailsAction extends ALcdAction {

  private final JTable errorTable;
  private LogRecordPanel detailsPanel;

  public DetailsAction(JTable aErrorHolder) {
    super(TLcyLang.getString("Details..."));
    errorTable = aErrorHolder;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    int selectedRow = errorTable.getSelectedRow();
    // With no selected row, getSelectedRow returns -1 and the action does nothing.
    if (selectedRow != -1) {
      // Assumes column 0 of the table model holds the LogRecord itself.
      LogRecord logMessage = (LogRecord) errorTable.getModel().getValueAt(errorTable.convertRowIndexToModel(selectedRow), 0);
      showDetails(logMessage);
    }
  }

  private void showDetails(LogRecord aLogMessage) {
    // Created on first use only, and then refilled through showRecord on each call.
    if (detailsPanel == null) {
      detailsPanel = new LogRecordPanel(TLcyLang.getStringTranslator());
    }
    detailsPanel.showRecord(aLogMessage);

    Window parentWindow = TLcdAWTUtil.findParentWindow(errorTable);
    JOptionPane.showMessageDialog(parentWindow, detailsPanel, TLcyLang.getString("Message Details"), JOptionPane.PLAIN_MESSAGE);
  }
}
