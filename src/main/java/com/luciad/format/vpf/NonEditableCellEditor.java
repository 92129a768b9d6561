package com.luciad.format.vpf;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

/**
 * This class provides an empty cell editor that can be used
 * to prevent editing a node of a JTree.
 */
class NonEditableCellEditor implements TreeCellEditor {

  DefaultMutableTreeNode node;
  EventListenerList listenerList = new EventListenerList();
  ChangeEvent fChangeEvent = null;

  public NonEditableCellEditor() {
  }

  @Override
  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean leaf, int row) {
    // The node is kept so getCellEditorValue can hand back its user object unchanged.
    node = (DefaultMutableTreeNode) value;
    return new JLabel("Not Editable.");
  }

  @Override
  public Object getCellEditorValue() {
    return node.getUserObject();
  }

  @Override
  public boolean isCellEditable(EventObject eventObject) {
    // Every path returns false, so no click count or event type ever starts editing.
    if (eventObject != null) {
      if (eventObject instanceof MouseEvent) {
        MouseEvent mouseEvent = (MouseEvent) eventObject;
        if (mouseEvent != null) {
          if (mouseEvent.getClickCount() > 2) {
            return false;
          }
        }
      }
    }
    return false;
  }

  @Override
  public boolean shouldSelectCell(EventObject eventObject) {
    return true;
  }

  /**
   * The listener list stores class and listener in pairs, so the loop steps by two and reads the
   * listener at i + 1.
   */
  public void fireEditingStopped() {
    // Guaranteed to return a non-null array 
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == CellEditorListener.class) {
        // One event is created lazily and reused for all later notifications, since its only
        // content is this editor as source.
        if (fChangeEvent == null) {
          fChangeEvent = new ChangeEvent(this);
        }
        ((CellEditorListener) listeners[i + 1]).editingStopped(fChangeEvent);
      }
    }
  }

  public void fireEditingCanceled() {
    // Guaranteed to return a non-null array 
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == CellEditorListener.class) {
        if (fChangeEvent == null) {
          fChangeEvent = new ChangeEvent(this);
        }
        ((CellEditorListener) listeners[i + 1]).editingCanceled(fChangeEvent);
      }
    }
  }

  @Override
  public boolean stopCellEditing() {
    // Nothing is ever edited, so stopping always succeeds after listeners are told.
    fireEditingStopped();
    return true;
  }

  @Override
  public void cancelCellEditing() {
    fireEditingCanceled();
  }

  /**
   * Adds the specified cell editor listener.
   */
  @Override
  public void addCellEditorListener(CellEditorListener aListener) {
    listenerList.add(CellEditorListener.class, aListener);
  }

  /**
   * Removes the specified cell editor listener.
   */
  @Override
  public void removeCellEditorListener(CellEditorListener aListener) {
    listenerList.remove(CellEditorListener.class, aListener);
  }

}
