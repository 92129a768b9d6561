/*
 * Checkbox bound to a PropertyEditor holding a Boolean. setPropertyEditor copies the value into
 * the box. Each user toggle, reported through BooleanCheckboxListener, writes the new state back
 * to the editor and relabels the box Yes or No.
 */
package com.luciad.propertyeditor.ui;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.beans.PropertyEditor;
import java.util.EventObject;

/**
 * Checkbox which allows for immediate editing of boolean properties. Its label shows
 * "Yes" or "No" according to the property value.
 * <p/>
 *
 */
@Deprecated
public class BooleanCheckbox
        extends Checkbox {
    private PropertyEditor propertyEditor;

    public BooleanCheckbox() {
        addListeners();
    }

    public BooleanCheckbox(PropertyEditor aEditor) {
        this();
        setPropertyEditor(aEditor);
    }

    public void setPropertyEditor(PropertyEditor aEditor) {
        propertyEditor = aEditor;
        boolean isSelected;
        // The editor's value must be a Boolean; anything else fails the cast.
        isSelected = ((Boolean) propertyEditor.getValue()).booleanValue();

        // AWT's setState fires no item event, so loading the value does not write it back.
        setState(isSelected);

        if (isSelected) {
            setLabel("Yes");
        }
        else {
            setLabel("No");
        }
    }

    private void addListeners() {
        addItemListener(new BooleanCheckboxListener(this));
    }

    void onItemStateChanged(ItemEvent e) {
        // getState is boxed to a Boolean before it reaches the editor.
        propertyEditor.setValue(getState());

        if (getState()) {
            setLabel("Yes");
        }
        else {
            setLabel("No");
        }
    }

    public Component getComponent() {
        return this;
    }

    public Object getCellEditorValue() {
        if (propertyEditor != null) {
            return propertyEditor.getValue();
        }
        else {
            return null;
        }
    }

    public boolean isCellEditable(EventObject e) {
        return true;
    }

    public boolean shouldSelectCell(EventObject e) {
        return true;
    }

    public boolean stopCellEditing() {
        return true;
    }

    public void cancelCellEditing() {
    }
}
