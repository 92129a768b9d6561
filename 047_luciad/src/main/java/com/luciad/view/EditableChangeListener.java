/*
 * Turns property changes on a watched source into a change event on an EditableFilter. It reacts
 * to the "editable" and "editableSupported" property names and ignores all others.
 */
package com.luciad.view;

import com.luciad.util.WeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class EditableChangeListener extends WeakPropertyChangeListener {
    public EditableChangeListener(EditableFilter aEditableFilter) {
        super(aEditableFilter);
    }

    protected void handleEditableChange(EditableFilter aEditableFilter, PropertyChangeEvent e) {
        // Other property names are dropped, so unrelated changes do not make listeners re-evaluate
        // the filter.
        if ("editable".equals(e.getPropertyName()) || "editableSupported".equals(e.getPropertyName())) {
            aEditableFilter.fireChangeEvent();
        }
    }

    @Override
    protected void propertyChangeImpl(Object aSource, PropertyChangeEvent e) {
        // The cast throws ClassCastException if aSource is not an EditableFilter.
        handleEditableChange((EditableFilter) aSource, e);
    }
}
