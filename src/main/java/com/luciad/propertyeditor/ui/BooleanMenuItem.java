/*
 * Checkbox menu item bound to a PropertyEditor holding a Boolean. setPropertyEditor loads the
 * value, and each toggle writes the new state back through BooleanMenuItemListener and relabels
 * the item Yes or No.
 */
package com.luciad.propertyeditor.ui;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.beans.PropertyEditor;

/**
 * Check box menu item which allows for immediate editing of boolean properties.
 * Clicking on the menu item toggles the property value.
 * <p/>
 *
 */
@Deprecated
public class BooleanMenuItem
        extends CheckboxMenuItem {
    private PropertyEditor propertyEditor;
    private BooleanMenuItemListener listener;

    public BooleanMenuItem() {

    }


    public BooleanMenuItem(PropertyEditor aEditor) {
        this();
        setPropertyEditor(aEditor);
    }

    public void setPropertyEditor(PropertyEditor aEditor) {
        // The listener is created on first use and kept, so repeated calls reuse one instance.
        if (listener == null) {
            listener = new BooleanMenuItemListener(this);
        }
        propertyEditor = aEditor;
        boolean isSelected;
        isSelected = ((Boolean) propertyEditor.getValue()).booleanValue();

        // The listener is detached while the state is loaded so that syncing from the editor is
        // not handled as a user toggle, then attached again.
        removeItemListener(listener);
        setState(isSelected);
        addItemListener(listener);

        if (isSelected) {
            setLabel("Yes");
        }
        else {
            setLabel("No");
        }
    }

    void onItemStateChanged(ItemEvent aE) {
        propertyEditor.setValue(getState());

        if (getState()) {
            setLabel("Yes");
        }
        else {
            setLabel("No");
        }
    }
}
