package com.luciad.beaneditor;

import com.luciad.beanedit.ComponentProvider;
import com.luciad.beanedit.EditPropertiesAction;
import com.luciad.beanedit.EditableObject;
import com.luciad.beanedit.EditorFactory;
import com.luciad.beanedit.PropertySheet;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Default factory for the Swing components used to edit bean properties.
 */
public class DefaultBeanGUIFactory implements EditorFactory {

  private static Logger sLogger = LoggerFactory.getLogger(DefaultBeanGUIFactory.class.getName());

  public static void setClassTraceOn(boolean traceOn) {
    sLogger = LogConfig.configureClassTrace(sLogger, traceOn);
  }

  public void setTraceOn(boolean traceOn) {
    sLogger = LogConfig.configureTrace(sLogger, this, traceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * String translator used to translate the string representation of the boolean
   * property editor component
   */
  private ILcdStringTranslator stringTranslator = TLcdCompositeStringTranslator.createDefault();

  /**
   * Sets the string translator used to translate the string representation of
   * the boolean property editor component
   */
  public final void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    // Null restores the default translator, so the field is never null.
    stringTranslator = aStringTranslator != null ? aStringTranslator : TLcdCompositeStringTranslator.createDefault();
  }

  /**
   * Create a label for the given property editor. It tries to find the best
   * component that can edit the property represented by the property editor.
   *
   * @param aPropertyEditor the property's property editor
   * @param aPeo the aPeo containing the property
   * @return a component that represents the property (not necessarily an editor)
   */
  @Override
  public Component createComponent(PropertyEditor aPropertyEditor, EditableObject aPeo) {
    // Either a color label, a custom editor label, a check box, a tag editor or a text field editor.
    JComponent component = null;

    // Colour values are tested first, so a colour editor with a custom editor still gets the
    // colour label.
    if (aPropertyEditor.getValue() instanceof Color) {
      component = new ColorPropertyLabel(aPropertyEditor);
    }
    else {
      if (aPropertyEditor.isPaintable() && aPropertyEditor.supportsCustomEditor()) {
        // the object provides a UI for us ...
        component = new PropertyEditorLabel(aPropertyEditor);
      }
      else {
        // A Boolean value is read before tags, so Boolean editors with tags still get a check box.
        if (aPropertyEditor.getValue() instanceof Boolean) {
          BooleanCheckBox lCheckBox = new BooleanCheckBox(aPropertyEditor);
          // Set after construction, so the check box first shows "Yes" or "No" with its own
          // default translator and this call then translates that text again.
          lCheckBox.setStringTranslator(stringTranslator);
          component = lCheckBox;
        }
        else {
          // we sort out whether we have a tag editor or a string editor
          if (aPropertyEditor.getTags() != null) {
            component = new TagComboBoxEditor(aPropertyEditor);
          }
          else {
            if (aPropertyEditor.getAsText() != null) {
              component = new TextPropertyEditor(aPropertyEditor);
            }
          }
        }
      }
    }
    return component;
  }

  /**
   * Create a panel to do most of the property editing.
   *
   * @param aJpe the property editor
   * @return a PropertySheet which is a panel that does most of the visible
   * work.
   */
  @Override
  public PropertySheet createPanel(PropertyEditor aJpe) {
    return new PropertyEditorPanel(aJpe);
  }

  /**
   * Used to configure the menu item used in the property grid's popup menu.
   * Different kind of menu items are used depending on the property editor
   * passed as argument..
   *
   * @param aPropertyEditor : The property editor for which a menu item must be created.
   * @param aPropertyDescriptor : The property descriptor for which a menu item must be created.
   * @param aPeo : The PropertyGrid model in which the property that is currently
   * subject is located.
   */
  public JMenuItem createMenuItem(PropertyEditor aPropertyEditor, PropertyDescriptor aPropertyDescriptor, EditableObject aPeo) {

    JMenuItem menuItem = null;
    Object propertyValue = null;
    //Create the menu item.
    if (aPropertyEditor.supportsCustomEditor()) {
      propertyValue = aPropertyEditor.getCustomEditor();

      EditPropertiesAction actn = new EditPropertiesAction(aPropertyEditor);
      // The trailing " ..." marks an item that opens a dialog.
      actn.setName(aPropertyDescriptor.getDisplayName() + " ...");
      menuItem = new JMenuItem(actn.getName());
      menuItem.addActionListener(actn);
    }
    else {
      if (aPropertyEditor.getValue() instanceof Boolean) {
        propertyValue = aPropertyEditor.getValue();

        boolean fPropertyValue = ((Boolean) propertyValue).booleanValue();
        // Shows a check mark and "Yes" or "No"; the label set next replaces that text with the
        // property display name.
        menuItem = new BooleanMenuItem(aPropertyEditor);
        menuItem.setLabel(aPropertyDescriptor.getDisplayName());
      }
      else {
        if (sLogger.isTraceEnabled()) {
          sLogger.debug("new TLcdBeanEditorMenu for: " + aPropertyDescriptor.getDisplayName() + " with editor: " + aPropertyEditor);
        }
        propertyValue = null;
        // Other types get a plain item named after the property, without an action.
        menuItem = new JMenuItem(aPropertyDescriptor.getDisplayName());
      }
    }

    return menuItem;
  }

  /**
   * Creates and returns a dialog for the given bean editor.
   *
   * @param aEditableObject : The bean editor.
   * @param aComponent : A component that provides the GUI for the dialog.
   * @param aFrame : The parent for the new dialog.
   * @param aTitle : The dialog title
   * @param aModal : Indicates whether you want the resulting dialog to be modal (true)
   * or non-modal (false).
   *
   * @return the dialog.
   */
  @Override
  public ComponentProvider createDialog(EditableObject aEditableObject, Component aComponent, Frame aFrame, String aTitle, boolean aModal) {
    return new SwingPropertyDialog(aEditableObject, aComponent, aFrame, aTitle, aModal);
  }

  /**
   * Creates and returns a dialog for the given property editor.
   *
   * @param aJpe : The property editor.
   * @param aFrame : The parent frame for the new dialog.
   * @param aModal : Indicative whether the resulting dialog must be modal (true)
   * or non-modal (false).
   *
   * @return the dialog.
   */
  @Override
  public ComponentProvider createDialog(PropertyEditor aJpe, Frame aFrame, boolean aModal) {
    return new SwingPropertyDialog(aJpe, aFrame, aModal);
  }

  /**
   * Creates and returns a dialog for the given property editor and sets the
   * title of the dialog.
   *
   * @param aJpe : The property editor.
   * @param aFrame : The parent for the new dialog
   * @param aTitle : The dialog title.
   * @param aModal : Indicates whether you want the resulting dialog to be modal (true)
   * or non-modal (false).
   *
   * @return the dialog.
   */
  @Override
  public ComponentProvider createDialog(PropertyEditor aJpe, Frame aFrame, String aTitle, boolean aModal) {
    return new SwingPropertyDialog(aJpe, aFrame, aTitle, aModal);
  }

}
