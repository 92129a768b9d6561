/*
 * Builds AWT widgets for property editors: an inline component, a property sheet, a menu item or a
 * dialog. createEditorComponent picks a widget class from the editor's value and capabilities.
 * createMenuItem chooses between a custom-editor launcher, a boolean toggle and a plain label. The
 * createDialog overloads hand their arguments to PropertyEditorDialog. The factory keeps no state
 * apart from the class-wide logger.
 */
package com.luciad.propertyeditor.ui;

import com.luciad.beanedit.ComponentProvider;
import com.luciad.beanedit.EditPropertiesAction;
import com.luciad.beanedit.EditableObject;
import com.luciad.beanedit.EditorFactory;
import com.luciad.beanedit.PropertyEditorDialog;
import com.luciad.beanedit.PropertySheet;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.MenuItem;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

/**
 * This factory creates GUI components for a given PropertyEditor.
 * <p/>
 *
 */
@Deprecated
public class EditorComponentFactory
        implements EditorFactory {

    private static Logger sLogger = LoggerFactory.getLogger(EditorComponentFactory.class.getName());

    /**
     * Sets the logging in the trace mode for debugging purpose.
     *
     * @param aTrace Determines whether the events carried out within the classes
     *               implementing this interface should be logged.
     */
    public static void setClassTraceOn(boolean aTrace) {
        sLogger = LogConfig.configureClassTrace(sLogger, aTrace);
    }

    public void setTraceOn(boolean aTrace) {
        // Reassigns the static logger, so the setting applies to all instances.
        sLogger = LogConfig.configureInstanceTrace(sLogger, this, aTrace);
    }

    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    /**
     *
     * @param aEditor a property editor.
     */
    @Override
    public Component createEditorComponent(PropertyEditor aEditor,
                                           EditableObject aEditable) {
        // The tests run in order and the first match wins. A Color value gets the color widget
        // even if its editor is paintable with a custom editor. A Boolean editor that is paintable
        // with a custom editor gets the canvas rather than the checkbox. When nothing matches, for
        // example no tags and null text, the method returns null.
        Component result = null;
        if (aEditor.getValue() instanceof Color) {
            result = new ColorPropertyComponent(aEditor);
        }
        else if (aEditor.isPaintable() && aEditor.supportsCustomEditor()) {
            result = new PropertyEditorCanvas(aEditor);
        }
        else if (aEditor.getValue() instanceof Boolean) {
            result = new BooleanCheckbox(aEditor);
        }
        else if (aEditor.getTags() != null) {
            result = new TagChoice(aEditor);
        }
        else if (aEditor.getAsText() != null) {
            result = new TextPropertyField(aEditor);
        }
        return result;
    }

    @Override
    public PropertySheet createPropertySheet(PropertyEditor aEditor) {
        return new PropertySheetPanel(aEditor);
    }

    /**
     * Return a menu item that, when invoked, will offer the option to do one of the
     * following:<ul> <li>start custom editor</li><li> editing value directly</li></ul>
     */
    public MenuItem createMenuItem(PropertyEditor aEditor,
                                   PropertyDescriptor aDescriptor,
                                   EditableObject aEditable) {
        MenuItem mItem = null;

        // Custom editors take precedence, so even a Boolean property with a custom editor gets an
        // item labelled with its display name and three dots, for example "Visible ...", that runs
        // EditPropertiesAction when chosen.
        if (aEditor.supportsCustomEditor()) {
            Component custEd = aEditor.getCustomEditor();
            EditPropertiesAction act = new EditPropertiesAction(aEditor);
            act.setName(aDescriptor.getDisplayName() + " ...");
            mItem = new MenuItem(act.getName());
            mItem.addActionListener(act);
        }
        else if (aEditor.getValue() instanceof Boolean) {
            boolean isSelected = ((Boolean) aEditor.getValue()).booleanValue();

            // BooleanMenuItem labels itself Yes or No. The next line replaces that with the
            // display name, which stays until the item is toggled and its own handler sets Yes or
            // No again.
            mItem = new BooleanMenuItem(aEditor);
            mItem.setLabel(aDescriptor.getDisplayName());
        }
        else {
            if (sLogger.isTraceEnabled()) sLogger.debug("new TLcdBeanEditorMenu for: " + aDescriptor.getDisplayName() + " with editor: " + aEditor);
            // This item has no action listener, so choosing it only shows the property name.
            mItem = new MenuItem(aDescriptor.getDisplayName());
        }
        return mItem;
    }

    /**
     * Creates a dialog for the given EditableObject.
     */
    @Override
    public ComponentProvider createDialog(EditableObject aEditable,
                                          Component aGUIComponent,
                                          Frame aFrame,
                                          String aTitle,
                                          boolean aModeless) {
        // Every createDialog overload builds a new PropertyEditorDialog from its arguments
        // unchanged.
        return new PropertyEditorDialog(aEditable,
                                        aGUIComponent,
                                        aFrame,
                                        aTitle,
                                        aModeless);
    }

    @Override
    public ComponentProvider createDialog(PropertyEditor aEditor,
                                          Frame aFrame,
                                          boolean aModeless) {
        return new PropertyEditorDialog(aEditor, aFrame, aModeless);
    }

    @Override
    public ComponentProvider createDialog(PropertyEditor aEditor,
                                          Frame aFrame,
                                          String aTitle,
                                          boolean aModeless) {
        return new PropertyEditorDialog(aEditor, aFrame, aTitle, aModeless);
    }

}
