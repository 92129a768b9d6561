/*
 * Presents the editable properties of one object as an AWT popup menu. setObject asks
 * BeanEditorModel for a customizer. When there is one, the menu holds a single action that edits
 * the object. Otherwise a shared BeanEditorModel reflects the object, and populateMenu adds one
 * item per property that has an editor, built by a shared EditorComponentFactory. Property changes
 * from the customizer or the model reach a ForwardingChangeListener, which refires them through
 * changeSupport to listeners registered on this panel.
 */
package com.luciad.propertyeditor.ui;

import com.luciad.beanedit.BeanEditorModel;
import com.luciad.beanedit.ChangeSupport;
import com.luciad.beanedit.EditPropertiesAction;
import com.luciad.gui.awt.ActionPopupMenu;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Menu;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

/**
 * This class wraps the <code>BeanEditorModel</code> into a representation that is
 * interactive. The gui is based on a <code>java.awt.Menu</code>.
 * <p/>
 *
 */
@Deprecated
public class BeanEditorPanel
        extends ActionPopupMenu {

    private static Logger sLogger = LoggerFactory.getLogger(BeanEditorPanel.class.getName());

    /**
     * Configures the bean editor logging.
     *
     * @param aTrace the trace mode
     */
    public static void setClassTraceOn(boolean aTrace) {
        sLogger = LogConfig.configureClassTrace(sLogger, aTrace);
    }

    public static boolean isClassTraceOn() {
        return sLogger.isTraceEnabled();
    }

    @Override
    public void setTraceOn(boolean aTrace) {
        // The logger is static, so switching trace from one instance changes it for every instance
        // and for the class.
        sLogger = LogConfig.configureInstanceTrace(sLogger, this, aTrace);
    }

    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }


    private static EditorComponentFactory menuFactory = new EditorComponentFactory();

    BeanEditorModel propertyPanel;
    Object editedObject;
    ChangeSupport changeSupport;
    Customizer customizer;
    /**
     * Registered on the current customizer or on the reflecting model; events it receives are
     * dropped until a first listener creates changeSupport.
     */
    ForwardingChangeListener changeListener = new ForwardingChangeListener(this);

    public BeanEditorPanel() {

    }

    public BeanEditorPanel(Object aObject) {
        this();
        setObject(aObject);
    }

    public void showObject(Object aObject, Component aParent, int aX, int aY) {
        // Objects are compared by identity, so an equal but distinct object still rebuilds the
        // menu.
        if (editedObject == null || editedObject != aObject) {
            setObject(aObject);
        }
        show(aParent, aX, aY);
    }

    public void addPropertyChangeListener(PropertyChangeListener aLstnr) {
        if (changeSupport == null) {
            changeSupport = new ChangeSupport();
        }
        changeSupport.addPropertyChangeListener(aLstnr);
    }

    public void removePropertyChangeListener(PropertyChangeListener aLstnr) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(aLstnr);
        }
    }

    public void setObject(Object aObject) {
        if (editedObject != null && editedObject == aObject) {
            return;
        }

        // Detaching from the old customizer first keeps it from forwarding changes once another
        // object is shown.
        if (customizer != null) {
            customizer.removePropertyChangeListener(changeListener);
        }

        // Clears the previous object's items before the new ones are added.
        removeAll();
        customizer = BeanEditorModel.createCustomizer(aObject);

        if (customizer != null) {
            addAction(new EditPropertiesAction(aObject));
            customizer.addPropertyChangeListener(changeListener);
        }
        else {
            showReflectedObject(aObject);
        }
    }

    protected void showReflectedObject(Object aObject) {
        // The reflecting model is created once and reused for later objects, so its listener and
        // auto-update are set only on first use.
        if (propertyPanel == null) {
            propertyPanel = new BeanEditorModel();
            propertyPanel.addPropertyChangeListener(changeListener);
            propertyPanel.setAutoUpdate(true);
        }
        propertyPanel.setObject(aObject);
        populateMenu(aObject, propertyPanel, this);

    }

    public static void populateMenu(Object aObject, BeanEditorModel aPanel, Menu aParent) {


        // Editors and descriptors are read as parallel arrays, where index i of each describes the
        // same property. A property whose editor is null gets no menu item, so editors [e0, null,
        // e2] yield two items.
        PropertyEditor[] editors = aPanel.getPropertyEditors();
        PropertyDescriptor[] descriptors = aPanel.getPropertyDescriptors();

        aParent.removeAll();

        for (int i = 0; i < editors.length; i++) {
            if (editors[i] != null) {
                aParent.add(
                    menuFactory.createMenuItem(editors[i], descriptors[i], aPanel));
            }
        }



    }

}
