/*
 * Edits one named text modifier of an APP-6A object through a combo box listing the values that
 * modifier may take for the object's current code. The constructor checks that the modifier
 * exists, fills an initial list from a fresh APP-6A object and registers with the parent
 * customizer. setObject and the parent's "APP6ACode" and "selectionOk" events call update, which
 * rebuilds the list from the edited object, disables the box when the list is empty and selects
 * the object's stored value. A user choice that differs from the last known value is written into
 * the object and announced as "APP6ACode" while this panel is unregistered from the parent.
 */
package com.luciad.symbology.app6a.view.swing;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.TranslatingCellRenderer;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.TypedComboBox;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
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
 * A {@code Customizer} implementation for an element of the APP-6A extended text modifiers.
 */
class ModifierComboCustomizer extends JPanel implements Customizer, PropertyChangeListener {

  private final TypedComboBox<String> modifierComboBox;
  private ILcdEditableAPP6ACoded editableObject = null;
  /**
   * Last value read from or written to the object; the listener writes only when the combo
   * selection differs from it.
   */
  private String currentValue = null;
  private final String modifierName;
  private final Customizer parentCustomizer;
  /**
   * False after a non-editable setObject argument or a "selectionOk" event whose value is
   * Boolean.FALSE; update then keeps the box disabled.
   */
  private boolean selectionValid = true;

  /**
   * Create a new {@code ModifierComboCustomizer}.
   *
   * @param parentCustomizer The {@code Customizer} in which this subcustomizer is placed
   * @param stringTranslator The {@code ILcdStringTranslator} used to translate the modifier values
   * @param modifierName     The name of the modifier to use
   */
  ModifierComboCustomizer(Customizer parentCustomizer,
                          ILcdStringTranslator stringTranslator,
                          String modifierName) {
    super(new GridBagLayout());
    this.parentCustomizer = parentCustomizer;
    // An unknown name fails here, so every instance has a modifier found in APP-6A symbology.
    ILinModifier modifier = ModifierRegistry2.findModifierByName(modifierName, CommonSymbology.APP6A);
    if (modifier == null) {
      throw new IllegalArgumentException("Did not find any APP6 modifier with modifier " + modifierName);
    }

    this.modifierName = modifierName;
    // Filled from a new default APP-6A object so the box has items before any setObject.
    DefaultComboBoxModel<String> comboBoxModel = createComboBoxModel(new TLcdEditableAPP6AObject(ELcdAPP6Standard.APP_6A), this.modifierName);
    modifierComboBox = new TypedComboBox<>(comboBoxModel);
    // Wraps the default renderer so items are shown translated while the model keeps the raw
    // strings that getSelectedValue returns.
    modifierComboBox.setRenderer(new TranslatingCellRenderer((ListCellRenderer<String>) modifierComboBox.getRenderer(), stringTranslator));

    GridBagConstraints cc = new GridBagConstraints();
    cc.gridx = 0;
    cc.gridy = 0;
    cc.gridwidth = 1;
    cc.gridheight = 1;
    cc.weightx = 0;
    cc.weighty = 0;
    cc.fill = GridBagConstraints.HORIZONTAL;
    cc.anchor = GridBagConstraints.NORTHWEST;
    JLabel label = new JLabel(stringTranslator.translate(modifier.getDisplayName()) + ": ");
    label.setLabelFor(modifierComboBox);
    add(label, cc);

    // The combo column takes all extra width and sits 10 pixels right of the label.
    cc.weightx = 1;
    cc.gridx = 1;
    cc.insets = new Insets(0, 10, 0, 0);
    add(modifierComboBox, cc);

    Border border = new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5));
    this.setBorder(border);

    modifierComboBox.addActionListener(new SelectionListener());
    if (parentCustomizer != null) {
      parentCustomizer.addPropertyChangeListener(this);
    }
  }

  private static DefaultComboBoxModel<String> createComboBoxModel(ILcdAPP6ACoded object, String modifierName) {
    DefaultComboBoxModel<String> comboBoxModel = new DefaultComboBoxModel<>();
    // Looked up in the symbology of the object's own standard; a null result gives an empty model.
    ILinModifier modifier = ModifierRegistry2.findModifierByName(modifierName, CommonSymbology.fromStandard(object.getAPP6Standard()));

    SymbologyNode node = SymbologyNode.fromCoded(object);
    List<String> possibleValues = modifier == null ? Collections.emptyList() : new ArrayList<>(node.getPossibleValues(modifier.getKey()));
    for (String possibleValue : possibleValues) {
      comboBoxModel.addElement(possibleValue);
    }

    // The first possible value is preselected; an empty list leaves nothing selected.
    if (!possibleValues.isEmpty()) {
      String firstItem = possibleValues.iterator().next();
      comboBoxModel.setSelectedItem(firstItem);
    }

    return comboBoxModel;
  }

  @Override
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    modifierComboBox.setEnabled(b);
  }

  @Override
  public void setObject(Object o) {
    if (o instanceof ILcdEditableAPP6ACoded) {
      this.editableObject = (ILcdEditableAPP6ACoded) o;
      this.selectionValid = true;
    } else {
      this.editableObject = null;
      this.selectionValid = false;
    }
    update();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("APP6ACode".equals(evt.getPropertyName())) {
      update();
    } else if ("selectionOk".equals(evt.getPropertyName())) {
      // Any new value other than Boolean.FALSE counts as a valid selection.
      selectionValid = !evt.getNewValue().equals(Boolean.FALSE);
      update();
    }
  }

  /**
   * Copies the current model's items in display order.
   */
  List<String> getItems() {
    List<String> possibleValues = new ArrayList<>(modifierComboBox.getItemCount());
    for (int i = 0; i < modifierComboBox.getItemCount(); i++) {
      possibleValues.add(modifierComboBox.getItemAt(i));
    }
    return possibleValues;
  }

  /**
   * Returns the raw, untranslated string, or null when nothing is selected.
   */
  String getSelectedValue() {
    return (String) modifierComboBox.getSelectedItem();
  }

  // Implementation

  private void update() {
    // A new model is built on each call because the possible values depend on the object's current
    // code.
    if (editableObject != null && selectionValid) {
      DefaultComboBoxModel<String> comboBoxModel = createComboBoxModel(editableObject, modifierName);
      modifierComboBox.setModel(comboBoxModel);

      if (getItems().isEmpty()) {
        setEnabled(false);
      } else {
        setEnabled(true);

        // When the object has no stored value, the model's preselected first item stays shown and
        // currentValue is left as it was.
        String modifierValue = editableObject.getTextModifierValue(modifierName);
        if (modifierValue != null) {
          // Set before setSelectedItem so the action event that call fires finds the selection
          // equal to currentValue and writes nothing back.
          this.currentValue = modifierValue;
          modifierComboBox.setSelectedItem(modifierValue);
        }
      }
    } else {
      setEnabled(false);
    }
  }

  class SelectionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Skips events without an editable object and selections equal to the value already known.
      if (editableObject != null && !Objects.equals(modifierComboBox
                                                        .getSelectedItem(), currentValue)) {
        currentValue = (String) modifierComboBox.getSelectedItem();
        editableObject.putTextModifier(modifierName, currentValue);
        if (parentCustomizer != null) {
          // While the event is fired this panel is not registered with the parent, so any event
          // the parent sends in response does not trigger update here.
          parentCustomizer.removePropertyChangeListener(ModifierComboCustomizer.this);
        }
        // A null old value makes the event fire even though the object reference is unchanged.
        firePropertyChange("APP6ACode", null, editableObject);              // NOI18N
        if (parentCustomizer != null) {
          parentCustomizer.addPropertyChangeListener(ModifierComboCustomizer.this);
        }
      }
    }

  }
}
