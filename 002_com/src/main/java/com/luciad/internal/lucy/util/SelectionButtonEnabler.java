package com.luciad.internal.lucy.util;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the edit and remove buttons enabled exactly while the source list has a selection.
 */
class SelectionButtonEnabler implements ListSelectionListener {
    final JButton editButton;
    final JButton removeButton;
    final FileDialogs owner;

    /**
     * Constructs a selection listener that enables the buttons only while the list has a selection.
     * @param editButton the edit button
     * @param removeButton the remove button.
     */
    SelectionButtonEnabler(FileDialogs owner, JButton editButton, JButton removeButton) {
        this.owner = owner;
        this.editButton = editButton;
        this.removeButton = removeButton;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // The event source must be a JList; registering this listener on any other source throws
        // ClassCastException.
        final JList list = ((JList)e.getSource());
        // getSelectedIndex returns -1 when nothing is selected, so both buttons are disabled
        // together.
        final boolean selected = list.getSelectedIndex() != -1;
        editButton.setEnabled(selected);
        removeButton.setEnabled(selected);
    }
}
