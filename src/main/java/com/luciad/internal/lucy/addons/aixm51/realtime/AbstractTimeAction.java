package com.luciad.internal.lucy.addons.aixm51.realtime;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.aixm51.TableCustomizerPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * Abstract superclass for swing Actions that take place on the Table area of the TableCustomizerPanel
 * and use a time to complete their task
 *
 */
abstract public class AbstractTimeAction extends AbstractAction implements ILcdAction {

  protected double selectedTime;
  private TableCustomizerPanel tableCustomizerPanel;
  protected MouseEvent lastMouseEvent;
  protected MouseAdapter tableMouseAdapter;

  public AbstractTimeAction(String aName, TableCustomizerPanel aTableCustomizerPanel) {
    super(aName);
    tableCustomizerPanel = aTableCustomizerPanel;
  }

  protected JTable getTable() {
    return tableCustomizerPanel.getTable();
  }

  protected void updateTimeFromMouse(JTable aTable) {
    // ask to which point in time the mouse was pointing based on the current (x,y) coordinates
    int row = aTable.rowAtPoint(lastMouseEvent.getPoint());
    int column = aTable.columnAtPoint(lastMouseEvent.getPoint());

    // A click outside any row or outside the time column disables the action, so it never acts on
    // a stale or meaningless time.
    if (row != -1 && TableCustomizerPanel.timeSliceHeader.equals(aTable.getColumnName(column))) {
      // The width of the time column spans startMillis to endMillis, so the pixel offset within
      // the cell divided by pixels per millisecond gives the elapsed time. For example, 200 pixels
      // at 0.001 pixels/ms is 200000 ms after start.
      double pixelsPerMillisecond = TableCustomizerPanel.computeTimeUnit(aTable, tableCustomizerPanel.getMinTime(), tableCustomizerPanel.getMaxTime());

      int timeSliceXPixels = (int) (lastMouseEvent.getX() - aTable.getCellRect(row, column, false).getX());
      double milliSeconds = timeSliceXPixels / pixelsPerMillisecond;

      selectedTime = tableCustomizerPanel.getMinTime() + milliSeconds;
      setEnabled(true);
    } else {
      setEnabled(false);
    }
  }

  protected abstract void updateEnabled();

  /**
   * Called for both press and release, because the popup trigger arrives on either one depending
   * on the platform.
   */
  protected void handleMouse(MouseEvent aMouseEvent) {
    // Depending on the platform, the popup trigger comes with either mousePressed or mouseReleased.
    lastMouseEvent = aMouseEvent;
    // Only the popup trigger updates the time. Every press and release still replaces
    // lastMouseEvent.
    if (aMouseEvent.isPopupTrigger()) {
      updateTimeFromMouse(tableCustomizerPanel.getTable());
    }
  }

}
