package com.luciad.internal.samples.lucy.tableview;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

/**
 * Copy action for the table views. It wraps the default copy action.
 */
class CopyAction extends AbstractAction implements ILcdAction {

  private JTable table;

  public CopyAction(JTable aTable) {
    super(TLcyLang.getString("Copy"));
    table = aTable;

    // Bound to C with the platform's menu shortcut modifier.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, ModifierKeys.getPlatformModifierMask()));
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    // Create a new event with the table as source and delegate to the default copy action
    ActionEvent new_source_event = new ActionEvent(table, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers());
    // The default Swing copy action copies from the component that is the event source, so the
    // event is re-sourced to the table, whatever triggered the action.
    TransferHandler.getCopyAction().actionPerformed(new_source_event);
  }
}
