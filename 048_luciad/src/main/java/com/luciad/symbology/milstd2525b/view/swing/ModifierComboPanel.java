/*
 * Lets the user pick the value of one named text modifier of an editable MS2525 symbol from a
 * combo box. The choices are rebuilt from the symbol's symbology node in three cases: when the
 * object is set, when the parent customizer reports an "MS2525bCode" change, and when it reports a
 * "selectionOk" flag. A user selection is written into the symbol and announced as an
 * "MS2525bCode" property change. While that event fires, the panel is detached from the parent so
 * it does not react to its own event.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbolConverter;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.TranslatingCellRenderer;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.TypedComboBox;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.util.ILcdStringTranslator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Panel with a combo box to set the value of a modifier on an MS2525 symbol.
 *
 */
class ModifierComboPanel extends JPanel implements Customizer, PropertyChangeListener {

  private final TypedComboBox<String> modifierComboBox;
  private final String modifierName;
  private final Customizer parentCustomizer;

  private ILcdEditableMS2525bCoded editableObject = null;
  /**
   * Holds the value last written to or read from the symbol, so the action listener can tell a
   * real user change from a selection the code made itself.
   */
  private String lastSelectedValue = null;
  /**
   * Set to false when no editable object is set or when the parent reports selectionOk as FALSE;
   * while it is false, update() keeps the panel disabled.
   */
  private boolean selectionEnabled = true;

  ModifierComboPanel(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator, String aModifierName) {
    super(new GridBagLayout());
    parentCustomizer = aParentCustomizer;
    // The name is checked against the MIL-STD-2525b modifier set here, so an unknown name fails at
    // construction with IllegalArgumentException.
    ILinModifier modifier = MilitarySymbolConverter.fromStandard(CommonSymbology.MILSTD_2525B).getModifiers().getModifierFromName(aModifierName);
    if (modifier == null) {
      throw new IllegalArgumentException("Did not find any MS2525 modifier with modifier " + aModifierName);
    }
    modifierName = aModifierName;

    // The initial choices come from a blank 2525b object, so the combo box has content before any
    // setObject call; update() later replaces this model.
    DefaultComboBoxModel<String> comboBoxModel = createValuesModel(new TLcdEditableMS2525bObject(ELcdMS2525Standard.MIL_STD_2525b), modifierName);

    modifierComboBox = new TypedComboBox<>(comboBoxModel);
    // Wraps the existing renderer so each value is displayed through the translator while the
    // model keeps the untranslated strings.
    modifierComboBox.setRenderer(new TranslatingCellRenderer((ListCellRenderer<String>) modifierComboBox.getRenderer(), aStringTranslator));

    GridBagConstraints cc = new GridBagConstraints();
    cc.gridx = 0;
    cc.gridy = 0;
    cc.gridwidth = 1;
    cc.gridheight = 1;
    cc.weightx = 0;
    cc.weighty = 0;
    cc.fill = GridBagConstraints.HORIZONTAL;
    cc.anchor = GridBagConstraints.NORTHWEST;

    JLabel label = new JLabel(aStringTranslator.translate(modifier.getDisplayName()) + ": ");
    label.setLabelFor(modifierComboBox);
    add(label, cc);

    // Only the combo box column takes extra width (weightx 1), with a 10-pixel gap after the
    // label.
    cc.weightx = 1;
    cc.gridx = 1;
    cc.insets = new Insets(0, 10, 0, 0);
    add(modifierComboBox, cc);

    Border border = new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5));
    setBorder(border);

    modifierComboBox.addActionListener(new ModifierActionListener());

    // Listening to the parent is how code changes made elsewhere in the customizer reach update().
    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  /**
   * Builds a fresh model with every value the symbol's node allows for the named modifier, looked
   * up in the symbol's own standard. An unknown modifier gives an empty model; otherwise the first
   * value is preselected.
   */
  private static DefaultComboBoxModel<String> createValuesModel(ILcdMS2525bCoded aObject, String aModifierName) {
    DefaultComboBoxModel<String> comboBoxModel = new DefaultComboBoxModel<>();
    ILinModifier modifier = MilitarySymbolConverter.fromStandard(CommonSymbology.fromMS2525Standard(aObject.getMS2525Standard())).getModifiers().getModifierFromName(aModifierName);
    SymbologyNode node = SymbologyNode.fromCodedObject(aObject);
    List<String> possibleValues = modifier == null ? Collections.<String>emptyList() : node.getModifier(modifier.getKey());
    for (String possibleValue : possibleValues) {
      comboBoxModel.addElement(possibleValue);
    }
    if (!possibleValues.isEmpty()) {
      String firstItem = possibleValues.iterator().next();
      comboBoxModel.setSelectedItem(firstItem);
    }
    return comboBoxModel;
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    modifierComboBox.setEnabled(aEnabled);
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableMS2525bCoded) {
      editableObject = (ILcdEditableMS2525bCoded) aObject;
      selectionEnabled = true;
    } else {
      editableObject = null;
      selectionEnabled = false;
    }
    update();
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // A code change can alter which values the symbol allows for this modifier, so the model is
    // rebuilt.
    if ("MS2525bCode".equals(aEvent.getPropertyName())) {
      update();
    } else if ("selectionOk".equals(aEvent.getPropertyName())) {
      // Any new value other than Boolean.FALSE allows selection again; for example, TRUE sets
      // selectionEnabled to true and rebuilds the list.
      selectionEnabled = !aEvent.getNewValue().equals(Boolean.FALSE);
      update();
    }
  }

  /**
   * Returns a new list with the combo box items in display order.
   */
  List<String> getItemValues() {
    List<String> possibleValues = new ArrayList<>(modifierComboBox.getItemCount());
    for (int i = 0; i < modifierComboBox.getItemCount(); i++) {
      possibleValues.add(modifierComboBox.getItemAt(i));
    }
    return possibleValues;
  }

  String getSelectedValue() {
    return (String) modifierComboBox.getSelectedItem();
  }

  /**
   * Rebuilds the choices from the current object. An empty list means the modifier does not apply
   * to this symbol, so the panel is disabled.
   */
  private void update() {
    if (editableObject != null && selectionEnabled) {
      DefaultComboBoxModel<String> comboBoxModel = createValuesModel(editableObject, modifierName);
      modifierComboBox.setModel(comboBoxModel);
      if (getItemValues().isEmpty()) {
        setEnabled(false);
      } else {
        setEnabled(true);
        String modifierValue = editableObject.getTextModifierValue(modifierName);
        if (modifierValue != null) {
          // The symbol's current value is recorded before it is selected, so any action event from
          // this selection compares equal and is not written back. When the symbol has no value
          // (null), the model's preselected first item stays shown.
          lastSelectedValue = modifierValue;
          modifierComboBox.setSelectedItem(modifierValue);
        }
      }
    } else {
      setEnabled(false);
    }
  }

  /**
   * Writes a changed selection into the symbol; a repeat of the last value, or a selection with no
   * object set, is ignored.
   */
  class ModifierActionListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent aEvent) {
      if (editableObject != null && !Objects.equals(modifierComboBox.getSelectedItem(), lastSelectedValue)) {
        lastSelectedValue = (String) modifierComboBox.getSelectedItem();
        editableObject.putTextModifier(modifierName, lastSelectedValue);
        if (parentCustomizer != null) {
          // The panel detaches from the parent while firing, so that if the parent relays this
          // change, update() does not run in the middle of this edit. It reattaches afterwards.
          parentCustomizer.removePropertyChangeListener(ModifierComboPanel.this);
        }
        firePropertyChange("MS2525bCode", null, editableObject);
        if (parentCustomizer != null) {
          parentCustomizer.addPropertyChangeListener(ModifierComboPanel.this);
        }
      }
    }
  }
}
