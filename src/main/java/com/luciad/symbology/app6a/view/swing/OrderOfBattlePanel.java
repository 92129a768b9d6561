package com.luciad.symbology.app6a.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor;
import com.luciad.internal.symbology.app6a_ms2525b.model.App6aModifiers;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.TypedComboBox;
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
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * The panel containing the orderOfBattle modifier.
 */
class OrderOfBattlePanel extends JPanel implements Customizer, PropertyChangeListener {

  private JComboBox orderOfBattleCombo;

  private ILcdEditableAPP6ACoded fCodedObject = null;
  private Customizer fParentCustomizer = null;
  private boolean fSelectionValid = true;

  /**
   * Create a panel with the OrderOfBattle combo-box
   * @param aParentCustomizer the panel on which this panel will listen to notifications
   * @param aStringTranslator a translator
   */
  public OrderOfBattlePanel(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    super(new GridBagLayout());
    fParentCustomizer = aParentCustomizer;

    // Fields
    orderOfBattleCombo = new TypedComboBox<String>();
    // The value list comes from a default TLcdEditableAPP6AObject and is filled once, so it does
    // not follow later objects. It is filled before the action listener is attached, so filling
    // writes nothing back.
    populateOrderOfBattle();

    // Layout
    GridBagConstraints cc = new GridBagConstraints();

    cc.gridx = 0;
    cc.gridy = 0;
    cc.gridwidth = 1;
    cc.gridheight = 1;
    cc.weightx = 0;
    cc.weighty = 0;
    cc.fill = GridBagConstraints.HORIZONTAL;
    cc.anchor = GridBagConstraints.NORTHWEST;

    JLabel l = new JLabel(aStringTranslator.translate("Order of battle") + ": "); //No I18N
    l.setLabelFor(orderOfBattleCombo);
    add(l, cc);

    cc.weightx = 1;
    cc.gridx = 1;
    cc.insets = new Insets(0, 10, 0, 0);
    add(orderOfBattleCombo, cc);

    Border border = new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5));
    setBorder(border);

    orderOfBattleCombo.addActionListener(new OrderOfBattleActionListener());

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    orderOfBattleCombo.setEnabled(aEnabled);
  }

  /**
   * Specifies the input code to edit.
   * @param aCodedObject the code to edit
   */
  public void setObject(Object aCodedObject) {
    if (aCodedObject instanceof ILcdEditableAPP6ACoded) {
      fCodedObject = (ILcdEditableAPP6ACoded) aCodedObject;
      fSelectionValid = true;
    } else {
      fCodedObject = null;
      fSelectionValid = false;
    }
    update();
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("APP6ACode".equals(aEvent.getPropertyName())) { //No I18N
      update();
    } else if ("selectionOk".equals(aEvent.getPropertyName())) { //No I18N
      //if the newly selected object is not an APP6A symbol, clear the code
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        // A false selectionOk disables the combo. A true one only sets the flag, and the combo
        // stays disabled until the next update.
        fSelectionValid = false;
        setEnabled(false);
      } else {
        fSelectionValid = true;
      }
    }
  }

  private void update() {
    // Both an editable object and a valid selection are needed; otherwise the combo is disabled
    // and its selection is left unchanged.
    if (fCodedObject != null && fSelectionValid) {
      // Update orderOfBattle.
      String orderOfBattle = App6AttributeEditor.of(fCodedObject).getOrderOfBattleValue();
      // A null value leaves the previous selection in place. Selecting an item may fire
      // OrderOfBattleActionListener, which writes the value back to fCodedObject.
      if (orderOfBattle != null) {
        orderOfBattleCombo.setSelectedItem(orderOfBattle);
      }
      // The combo is enabled only when the editor lists at least one order-of-battle value for
      // this object.
      setEnabled(!App6AttributeEditor.of(fCodedObject).getPossibleOrderOfBattleValues().isEmpty());
    } else {
      this.setEnabled(false);
    }
  }

  private void populateOrderOfBattle() {
    TLcdEditableAPP6AObject object = new TLcdEditableAPP6AObject();
    final MilitarySymbol symbol = MilitarySymbol.fromSymbol(object);
    String modifierName = App6aModifiers.App6aModifier.orderOfBattle.name();
    Collection<String> possibleValues = symbol.getPossibleValues(modifierName);
    for (String possibleValue : possibleValues) {
      orderOfBattleCombo.addItem(possibleValue);
    }
    // With no possible values, nothing is selected.
    if (!possibleValues.isEmpty()) {
      String firstItem = possibleValues.iterator().next();
      orderOfBattleCombo.setSelectedItem(firstItem);
    }
  }

  /**
   * Action listener which is used to propagate an action performed on the
   * orderOfBattle combo-box.
   */
  class OrderOfBattleActionListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {
      if (fCodedObject != null) {
        // Change the orderOfBattle value
        String orderOfBattle = (String) orderOfBattleCombo.getSelectedItem();
        // The event is fired only when the editor reports that the value was set. Its old value is
        // null, so PropertyChangeSupport always delivers it.
        if (App6AttributeEditor.of(fCodedObject).setOrderOfBattleValue(orderOfBattle)) {
          // Fire an APP6A code change event while temporarily not listening to the parent,
          // so that other customizers are notified without notifying this panel again
          if (fParentCustomizer != null) {
            fParentCustomizer.removePropertyChangeListener(OrderOfBattlePanel.this);
          }
          firePropertyChange("APP6ACode", null, fCodedObject); //No I18N
          if (fParentCustomizer != null) {
            fParentCustomizer.addPropertyChangeListener(OrderOfBattlePanel.this);
          }
        }
      }
    }
  }

}
