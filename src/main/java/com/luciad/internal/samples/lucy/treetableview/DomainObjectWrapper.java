/*
 * Holds the value at the end of a property path, read once from the context's data object; the
 * editor panel changes only this wrapper's value and not the data object. Static checks decide
 * whether a path fits the context's data type and whether its end value can be edited in a cell.
 * createEditorPanel builds a ValuePanel for the type of the last property and gives it a new
 * wrapper. The panel keeps the pending and valid flags of the customizer panel as the user edits,
 * and writes into the wrapper when its changes are applied.
 */
package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The value that a property path reaches from the data object of a domain object context, as edited in
 * a tree table cell; and the rules for which paths may be shown and edited.
 */
class DomainObjectWrapper {

  /**
   * Boxed classes are compared with the type's instance class; enumerations are allowed separately
   * in isEditable.
   */
  private static final Class<?>[] EDITABLE_CLASSES = {String.class, Boolean.class, Integer.class, Long.class, Short.class,
                                                      Byte.class, Double.class, Float.class};

  private final TLcdDataProperty property;
  private Object value;

  DomainObjectWrapper(TLcyDomainObjectContext aContext, TLcdDataProperty[] aPropertyPath) {
    property = aPropertyPath[aPropertyPath.length - 1];
    // Read once here, so later changes to the data object are not reflected in the wrapper.
    value = DataObjectExpressions.getValue((ILcdDataObject) aContext.getDomainObject(), aPropertyPath);
  }

  Object getValue() {
    return value;
  }

  void setValue(Object aValue) {
    // Changes only the wrapper's value.
    value = aValue;
  }

  TLcdDataProperty getProperty() {
    return property;
  }

  /**
   * Whether the path is a chain of properties that starts at the type of the context's data object,
   * each next property belonging to the type of the previous one.
   */
  static boolean isAllowedPropertyPath(TLcyDomainObjectContext aContext, TLcdDataProperty[] aPropertyPath, ILcyLucyEnv aLucyEnv) {
    if (!(aContext.getDomainObject() instanceof ILcdDataObject) || aPropertyPath == null || aPropertyPath.length == 0) {
      return false;
    }
    TLcdDataType type = ((ILcdDataObject) aContext.getDomainObject()).getDataType();
    // A path [address, street] passes when address is a property of the object's type and street a
    // property of address's type.
    for (TLcdDataProperty property : aPropertyPath) {
      if (property == null || type == null || !type.getProperties().contains(property)) {
        return false;
      }
      // Each next property must belong to the type of this one.
      type = property.getType();
    }
    return true;
  }

  /**
   * Whether the value at the end of the path can be edited in a cell: a single (no collection) value of
   * an enumeration, text, boolean or number type.
   */
  static boolean isEditable(TLcyDomainObjectContext aContext, TLcdDataProperty[] aPropertyPath, ILcyLucyEnv aLucyEnv) {
    if (!isAllowedPropertyPath(aContext, aPropertyPath, aLucyEnv)) {
      return false;
    }
    TLcdDataProperty last = aPropertyPath[aPropertyPath.length - 1];
    TLcdDataType type = last.getType();
    // A single Double property is editable; a collection of strings is not.
    return !last.isCollection() && (type.isEnumeration() || Arrays.asList(EDITABLE_CLASSES).contains(type.getInstanceClass()));
  }

  static ILcyCustomizerPanel createEditorPanel(TLcyDomainObjectContext aContext, TLcdDataProperty[] aPropertyPath, ILcyLucyEnv aLucyEnv) {
    ValuePanel panel = new ValuePanel(aPropertyPath[aPropertyPath.length - 1].getType());
    panel.setObject(new DomainObjectWrapper(aContext, aPropertyPath));
    return panel;
  }

  /**
   * Edits the value of a wrapper: a combo box of the possible values of an enumeration, a check box for
   * a boolean, else a text field whose text must parse as a value of the type.
   */
  private static class ValuePanel extends ALcyCustomizerPanel {

    private final TLcdDataType type;
    private final JComponent editor;

    ValuePanel(TLcdDataType aType) {
      // The panel accepts only wrappers as its object.
      super(aObject -> aObject instanceof DomainObjectWrapper);
      type = aType;
      if (type.isEnumeration()) {
        JComboBox<Object> comboBox = new JComboBox<Object>(new Vector<Object>(type.getPossibleValues()));
        // Any choice in the combo box or the check box is a valid value, so only the pending flag
        // is set.
        comboBox.addActionListener(aEvent -> setChangesPending(true));
        editor = comboBox;
      } else if (type.getInstanceClass() == Boolean.class) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.addActionListener(aEvent -> setChangesPending(true));
        editor = checkBox;
      } else {
        JTextField textField = new JTextField();
        textField.getDocument().addDocumentListener(new DocumentListener() {
          @Override
          public void insertUpdate(DocumentEvent aEvent) {
            // Every change to the document reparses the whole text.
            textChanged();
          }

          @Override
          public void removeUpdate(DocumentEvent aEvent) {
            textChanged();
          }

          @Override
          public void changedUpdate(DocumentEvent aEvent) {
            textChanged();
          }
        });
        editor = textField;
      }
      setLayout(new BorderLayout());
      add(editor, BorderLayout.CENTER);
    }

    private void textChanged() {
      setChangesPending(true);
      try {
        // The parsed value is discarded; only whether parsing succeeds matters here.
        parse(((JTextField) editor).getText());
        setChangesValid(true);
      } catch (IllegalArgumentException e) {
        setChangesValid(false);
      }
    }

    private Object parse(String aText) {
      Class<?> instanceClass = type.getInstanceClass();
      // Only completely empty text means null. Spaces alone for an Integer trim to "", which
      // Integer.valueOf rejects, and a String type keeps even "" as its value.
      if (aText.isEmpty() && instanceClass != String.class) {
        return null;
      }
      if (instanceClass == Integer.class) {
        return Integer.valueOf(aText.trim());
      } else if (instanceClass == Long.class) {
        return Long.valueOf(aText.trim());
      } else if (instanceClass == Short.class) {
        return Short.valueOf(aText.trim());
      } else if (instanceClass == Byte.class) {
        return Byte.valueOf(aText.trim());
      } else if (instanceClass == Double.class) {
        return Double.valueOf(aText.trim());
      } else if (instanceClass == Float.class) {
        return Float.valueOf(aText.trim());
      }
      // String and any other instance class keep the text as typed, untrimmed.
      return aText;
    }

    @Override
    protected void updateCustomizerPanelFromObject() {
      // With no object, the editor shows an empty or unselected state.
      Object value = getObject() == null ? null : ((DomainObjectWrapper) getObject()).getValue();
      if (editor instanceof JComboBox) {
        ((JComboBox<?>) editor).setSelectedItem(value);
      } else if (editor instanceof JCheckBox) {
        ((JCheckBox) editor).setSelected(Boolean.TRUE.equals(value));
      } else {
        ((JTextField) editor).setText(value == null ? "" : String.valueOf(value));
      }
      // A value loaded from the object counts as valid until the user edits it.
      setChangesValid(true);
    }

    @Override
    protected boolean applyChangesImpl() {
      Object value;
      if (editor instanceof JComboBox) {
        value = ((JComboBox<?>) editor).getSelectedItem();
      } else if (editor instanceof JCheckBox) {
        // The boolean is boxed to a Boolean.
        value = ((JCheckBox) editor).isSelected();
      } else {
        try {
          value = parse(((JTextField) editor).getText());
        } catch (IllegalArgumentException e) {
          // On text that doesn't parse, the apply fails and the wrapper keeps its old value.
          return false;
        }
      }
      ((DomainObjectWrapper) getObject()).setValue(value);
      return true;
    }
  }
}
