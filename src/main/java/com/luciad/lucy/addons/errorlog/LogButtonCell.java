package com.luciad.lucy.addons.errorlog;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.MenuUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The button cell for the Error Log table: it puts a button into the table's first
 * column, whose icon reflects the level of the log record in that row. Pressing the
 * editor's button triggers the details action of the owning view.
 */
class LogButtonCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

  // Instance Constants.
  private final Icon normalIcon;
  /**
   * Both icons come from the names given to the constructor. Only SEVERE records get the severe
   * icon.
   */
  private final Icon severeIcon;
  private final Dimension buttonSize;
  private final JButton renderButton;
  private final JButton editButton;

  // Instance members.
  private Object currentValue;
  final ErrorLogView owner;

  // Instance Constructors, initializers.
  public LogButtonCell(ErrorLogView owner, String normalIconName, String severeIconName) {
    super();
    this.owner = owner;
    normalIcon = new TLcdSWIcon(TLcdIconFactory.create(normalIconName));
    severeIcon = new TLcdSWIcon(TLcdIconFactory.create(severeIconName));
    // Both buttons share this 20x20 pixel size.
    buttonSize = new Dimension(20, 20);

    renderButton = new JButton();
    renderButton.setSize(buttonSize);
    renderButton.setIcon(normalIcon);

    editButton = new JButton();
    editButton.setSize(buttonSize);
    editButton.setMaximumSize(buttonSize);
    editButton.setIcon(normalIcon);
    // Only the edit button carries the details action. The render button is just painted, so
    // clicks reach the owner through the editor.
    editButton.addActionListener(owner.detailsAction);

    MenuUtils.install(renderButton);
    MenuUtils.install(editButton);
  }

  // TableCellEditor, TableCellRenderer implementations.

  /*
   * The cell value is the LogRecord of the row; it decides which icon is shown
   * and is kept as the editor value.
   */

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // The value must be a LogRecord; any other type throws ClassCastException. Only SEVERE selects
    // the severe icon, and every other level, including WARNING, gets the normal one.
    if (((LogRecord) value).getLevel() == Level.SEVERE)
      editButton.setIcon(severeIcon);
    else
      editButton.setIcon(normalIcon);
    // Kept so getCellEditorValue returns the record of the row being edited.
    currentValue = value;
    return editButton;
  }

  public Object getCellEditorValue() {
    return currentValue;
  }

  // From here on it's implementation of AbstractCellEditor and TableCellRenderer

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // One button is reused to paint every row, so its icon must be reset on each call. It uses the
    // same level rule as the editor.
    if (((LogRecord) value).getLevel() == Level.SEVERE)
      renderButton.setIcon(severeIcon);
    else
      renderButton.setIcon(normalIcon);
    return renderButton;
  }

  public boolean stopCellEditing() {
    return true;
  }
}
