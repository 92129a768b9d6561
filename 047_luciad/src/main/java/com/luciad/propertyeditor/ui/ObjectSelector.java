/*
 * Pairs an AWT Choice of labelled objects with an editor for the selected one, all inside one
 * panel. items maps each label to its object, in the order the Choice shows. updateEditor looks up
 * the selected label, then embeds the object's customizer if BeanEditorModel supplies one, or else
 * a property sheet built once and reused. Property changes from that editor go through
 * ObjectSelectorPropertyListener to propertyListeners, and selection changes go to itemListeners.
 * An optional button bar below can open the sheet. The constructors build the widgets first, since
 * most methods use the panel and the Choice.
 */
package com.luciad.propertyeditor.ui;

import com.luciad.beanedit.BeanEditorModel;
import com.luciad.beanedit.PropertySheet;
import com.luciad.gui.ButtonBar;
import com.luciad.gui.ButtonPanelFactory;
import com.luciad.gui.awt.ContentPanel;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.ArrayAssociationMap;
import com.luciad.util.Association;
import com.luciad.util.AssociationMap;
import com.luciad.util.MutableAssociation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A combination of a choice GUI component and a property sheet.
 *
 */

@Deprecated
public class ObjectSelector
        implements ItemSelectable {
    static Logger sLogger = LoggerFactory.getLogger(ObjectSelector.class.getName());

    Container panel;

    Object selectedObject;
    /**
     * Labels map to objects; the Choice entries are rebuilt from these keys, so the two must stay
     * in step.
     */
    AssociationMap items = new ArrayAssociationMap();

    BorderLayout layout = new BorderLayout();
    Label label;
    Choice choice;
    Container choicePanel;
    ContentPanel valuePanel;
    /**
     * Null until updateEditor first finds a selected item; addItem uses that to show the first
     * object's editor.
     */
    Component currentComponent;
    Customizer customizer;
    PropertySheet editorPanel;

    private boolean enabled = true;

    boolean showButton = false;

    ObjectSelectorPropertyListener itemHandler = new ObjectSelectorPropertyListener(this);

    ButtonBar browseButton;

    Window window;

    Vector itemListeners = new Vector();

    Vector propertyListeners = new Vector();

    /**
     * Configures the ObjectSelector's logging in the trace mode.
     */
    public static void setClassTraceOn(boolean aTrace) {

        sLogger = LogConfig.configureClassTrace(sLogger, aTrace);
    }

    public void setTraceOn(boolean aTrace) {

        sLogger = LogConfig.configureInstanceTrace(sLogger, this, aTrace);
    }

    public boolean isTraceOn() {

        return sLogger.isTraceEnabled();
    }


    public ObjectSelector() {
        this("Select:");
    }

    public ObjectSelector(String aDesc) {
        createComponents();
        label.setText(aDesc);
    }

    public Component getComponent() {
        return panel;
    }

    public boolean isChoiceVisible() {
        return choicePanel.isVisible();
    }

    public void setChoiceVisible(boolean aShow) {
        if (choicePanel.isVisible() != aShow) {
            choicePanel.setVisible(aShow);
            panel.invalidate();
            panel.validate();
        }
    }

    public boolean isVisible() {
        return panel.isVisible();
    }

    public void setVisible(boolean aShow) {
        panel.setVisible(aShow);
    }

    /**
     * The label is the object's toString, so two objects with the same text get identical labels.
     */
    public void addObjectItem(Object aObj) {
        addItem(aObj.toString(), aObj);
    }

    public void addItem(String aKey, Object aObj) {
        items.add(new MutableAssociation(aKey, aObj));
        choice.addItem(aKey);
        // An AWT Choice selects the first item added to it, so the first addItem shows that item's
        // editor; later additions leave the editor as it is.
        if (currentComponent == null) {
            updateEditor();
        }
    }

    public Object getSelectedObject() {
        return selectedObject;
    }


    /**
     * Replaces the first item whose value has the class of the given object by that
     * object and removes the other items of that class.
     */
    public void replaceObjectByClass(Object aObject) {
        Association[] all = items.getAssociations();

        choice.removeAll();
        items = new ArrayAssociationMap();
        boolean set = false;
        int cur = 0;
        // Worked case: items A=Foo1, B=Bar, C=Foo2 and a new Foo3 give A=Foo3, B=Bar with A
        // selected, and C is dropped. Classes are compared exactly, so subclasses are kept.
        for (int i = 0; i < all.length; i++) {
            if (all[i].getValue().getClass() != aObject.getClass()) {
                items.add(all[i]);
                choice.addItem("" + all[i].getKey());
            }
            else {
                if (!set) {
                    items.add(new MutableAssociation(all[i].getKey(), aObject));
                    if (sLogger.isTraceEnabled()) sLogger.trace("replaceObjectByClass: new[" + aObject + "][" + aObject.hashCode() + "] old[" + all[i].getValue() + "][" + all[i].getValue().hashCode() + "]");
                    choice.addItem("" + all[i].getKey());
                    set = true;
                    // Index of the replaced entry in the rebuilt Choice. If no item had the class,
                    // cur stays 0, the first entry is selected and aObject is not added.
                    cur = choice.countItems() - 1;

                }
            }
        }
        // A programmatic select fires no ItemEvent, so the editor is refreshed here, and only when
        // one was already shown.
        choice.select(cur);
        if (currentComponent != null) {
            updateEditor();
        }
    }

    protected void refreshItems() {
        Association[] all = items.getAssociations();
        // The previous selection is restored by label when that label is still a key; otherwise
        // the Choice keeps its first entry selected.
        String sel = choice.getSelectedItem();
        choice.removeAll();
        for (int i = 0; i < all.length; i++) {
            choice.addItem(all[i].getKey().toString());
        }
        if (items.containsKey(sel)) {
            choice.select(sel);
        }
    }

    public void setWindow(Window aWindow) {
        window = aWindow;
    }

    public Window getWindow() {
        return window;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean aEnabled) {
        // Stored even without a sheet, so a sheet created later by updateEditor starts with this
        // state; a customizer is not affected.
        enabled = aEnabled;

        if (editorPanel != null) {
            editorPanel.setEnabled(enabled);
        }
    }

    private void createComponents() {

        panel = new Panel();
        layout.setHgap(10);
        layout.setVgap(10);
        panel.setLayout(layout);

        label = new Label();
        label.setText("Select:");

        choice = new Choice();
        choice.addItemListener(new ObjectSelectorChoiceListener(this));

        choicePanel = new Panel();
        choicePanel.setLayout(new BorderLayout(5, 5));
        // An empty canvas fills the top slot above the label and the Choice.
        choicePanel.add(new Canvas(), BorderLayout.NORTH);
        choicePanel.add(label, BorderLayout.WEST);
        choicePanel.add(choice, BorderLayout.CENTER);


        // Holds whichever editor component updateEditor installs.
        valuePanel = new ContentPanel();

        panel.add(choicePanel, BorderLayout.NORTH);
        panel.add(valuePanel.getComponent(), BorderLayout.CENTER);

    }


    void fireActionPerformed(ActionEvent aEvt) {
        fireItemStateChanged();
    }

    protected void fireItemStateChanged() {
        // Nothing is fired when the selected label has no entry, for example on an empty Choice.
        // Each listener gets a new event with id 0 whose item is the selected object, not its
        // label.
        if (items.containsKey(choice.getSelectedItem())) {
            Object value = items.getValue(choice.getSelectedItem());
            for (Enumeration i = itemListeners.elements(); i.hasMoreElements(); ) {
                ((ItemListener) i.nextElement()).itemStateChanged(new ItemEvent(this, 0, value, ItemEvent.SELECTED));
            }
        }
    }

    public void updateEditor() {
        if (items.containsKey(choice.getSelectedItem())) {
            selectedObject = items.getValue(choice.getSelectedItem());
            if (customizer != null) {
                // Removed here and added again below, so reusing a customizer does not stack a
                // second registration.
                customizer.removePropertyChangeListener(itemHandler);
            }

            // A customizer is reused when its class matches the one BeanEditorModel names for the
            // new object; otherwise a new one is created, which may be null.
            if (customizer == null || customizer.getClass() != BeanEditorModel.getCustomizerClass(selectedObject)) {
                customizer = BeanEditorModel.createCustomizer(selectedObject);
            }

            if (customizer != null) {
                customizer.addPropertyChangeListener(itemHandler);
                customizer.setObject(selectedObject);
                // A customizer that is a Window is not embedded, and currentComponent keeps the
                // previous editor.
                if (customizer instanceof Component && !(customizer instanceof Window)) {
                    currentComponent = (Component) customizer;
                }
                hideBrowseButton();
            }
            else {

                // The sheet is built once with its own buttons hidden, and kept for every object
                // that has no customizer.
                if (editorPanel == null) {
                    editorPanel = BeanEditorModel.getEditorFactory()
                            .createPropertySheet(null);
                    editorPanel.setButtonsVisible(false);
                    editorPanel.addPropertyChangeListener(itemHandler);
                    editorPanel.setEnabled(enabled);
                }

                editorPanel.setObject(selectedObject);
                currentComponent = editorPanel.getComponent();
                if (isShowButton()) {
                    showBrowseButton();
                }
                else {
                    hideBrowseButton();
                }
            }

            valuePanel.setContent(currentComponent);

            panel.invalidate();
            panel.validate();

            // Packing resizes the owning window, if one is set, to the new editor's preferred
            // size.
            if (window != null) {
                window.pack();
            }
        }
    }

    public boolean isShowButton() {
        return showButton;
    }

    public void setShowButton(boolean aShow) {
        showButton = aShow;
        // With a customizer in use, the flag only takes effect on a later updateEditor that falls
        // back to the sheet.
        if (customizer == null) {
            if (showButton) {
                showBrowseButton();
            }
            else {
                hideBrowseButton();
            }
        }
    }

    private void showBrowseButton() {
        // The button bar is created and attached below the editor on first need, and is then only
        // shown or hidden.
        if (browseButton == null) {
            browseButton = ButtonPanelFactory.getInstance()
                    .createButtonBar();
            panel.add(
                BorderLayout.SOUTH, browseButton.getComponent());
            browseButton.addActionListener(new ObjectSelectorActionListener(this));

        }
        browseButton.getComponent().setVisible(true);
        panel.invalidate();
        panel.validate();
    }

    private void hideBrowseButton() {
        if (browseButton != null) {
            browseButton.getComponent().setVisible(false);
            panel.invalidate();
            panel.validate();
        }
    }

    void onItemChanged(ItemEvent aEvt) {
        // The editor is rebuilt before listeners hear of the change, so selectedObject and the
        // editor are already updated when they run.
        updateEditor();
        fireItemStateChanged();
    }

    @Override
    public Object[] getSelectedObjects() {
        Object[] result;
        // Reads the Choice directly, so the result can differ from getSelectedObject, which
        // changes only when updateEditor runs.
        if (items.containsKey(choice.getSelectedItem())) {
            result = new Object[1];
            result[0] = items.getValue(choice.getSelectedItem());
        }
        else {
            result = new Object[0];
        }
        return result;
    }

    @Override
    public void addItemListener(ItemListener aLstnr) {
        itemListeners.addElement(aLstnr);
    }

    @Override
    public void removeItemListener(ItemListener aLstnr) {
        itemListeners.removeElement(aLstnr);
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener aListener) {
        if (propertyListeners == null) {
            propertyListeners = new Vector();
        }
        propertyListeners.addElement(aListener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener aListener) {
        if (propertyListeners == null) {
            return;
        }
        propertyListeners.removeElement(aListener);
    }

}
