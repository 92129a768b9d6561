package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.MilitarySymbolAdapter;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.TypedComboBox;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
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
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * <p>
 * This class provides a customizer component that can display the current Order of Battle value
 * of a 2525b encoded object. It is possible to choose another Order of Battle value, resulting
 * in a new encoding string.
 * </p>
 * <p>
 * The customizer registers itself as a PropertyChangeListener of a master customizer (if not null).
 * When a new 2525b encoding string is broadcasted by the master customizer, a property change event
 * will be received. We can then update the customizer display by determining the new Order of Battle
 * value.
 * </p>
 */
class OrderOfBattleCustomizer extends JPanel
    implements Customizer, PropertyChangeListener {

  private JComboBox orderOfBattleBox;
  private ILcdEditableMS2525bCoded codedObject = null;
  private Customizer parentCustomizer = null;
  private boolean selectionValid = true;
  private ILcdStringTranslator stringTranslator;

  private ActionListener orderOfBattleListener = new OrderOfBattleListener();

  /**
   * Creates a new 'Order of Battle' customizer.
   * @param aParentCustomizer the parent customizer to associate. If this is a value other than null we
   * will register as a PropertyChangeListener. This enables us to update our contents when a new
   * 2525b encoding string is broadcasted by the master customizer.
   */
  public OrderOfBattleCustomizer(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    // Both the translator and the parent are stored before the label is built, because the label
    // text goes through the translator; a null translator fails here.
    super(new GridBagLayout());

    parentCustomizer = aParentCustomizer;
    stringTranslator = aStringTranslator;

    // The box is filled once from a default symbol, so it offers the same choices whatever object
    // is later set.
    orderOfBattleBox = new TypedComboBox<String>();
    populateOrderOfBattle();

    GridBagConstraints cc = new GridBagConstraints();
    cc.gridx = 0;
    cc.gridy = 0;
    cc.gridwidth = 1;
    cc.gridheight = 1;
    cc.weightx = 0.0;
    cc.weighty = 0.0;
    cc.fill = GridBagConstraints.HORIZONTAL;
    cc.anchor = GridBagConstraints.NORTHWEST;
 JLabel l1 =    new JLabel( (stringTranslator.translate("Order of battle") + ": "));
    l1.setLabelFor(orderOfBattleBox);
    add(l1, cc);

    cc.weightx = 1.0;
    cc.gridx = 1;
    cc.insets = new Insets(0,10,0,0);
    add(orderOfBattleBox, cc);

    Border bord = new CompoundBorder(BorderFactory.createEtchedBorder(),
                                     new EmptyBorder(5, 5, 5 ,5));
    setBorder(bord);

    // The listener is added only after the box is filled, so the initial selection in
    // populateOrderOfBattle does not try to write to an object.
    orderOfBattleBox.addActionListener(orderOfBattleListener);

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  /**
   * Sets whether this customizer can manipulate the object. A disabled customizer should not
   * enable users to switch between Orders of Battle.
   * @param aEnabled true to enable, false to disable.
   */
  @Override
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    orderOfBattleBox.setEnabled(aEnabled);
  }

  @Override
  public void setObject(Object aObject) {
    // Any object that is not an editable coded object clears the customizer and marks the
    // selection invalid, which leaves it disabled.
    if (aObject instanceof ILcdEditableMS2525bCoded) {
      codedObject = (ILcdEditableMS2525bCoded) aObject;
      selectionValid = true;
    } else {
      codedObject = null;
      selectionValid = false;
    }
    update();
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("MS2525bCode".equals(aEvent.getPropertyName())) {
      update();
    } else if ("selectionOk".equals(aEvent.getPropertyName())) {
      // Disable the customizer when the selection is invalid.
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        selectionValid = false;
        setEnabled(false);
      } else {
        selectionValid = true;
      }
    }
  }

  private void update() {
    // Both a set object and a valid selection are needed; otherwise the box stays disabled, even
    // after a "selectionOk" of true, until the next code change or object.
    if (codedObject != null && selectionValid) {
      String orderOfBattle = MilitarySymbolAdapter.wrap(codedObject).getOrderOfBattleValue();

      // Check if this result is valid.
      if(orderOfBattle != null) {
        // Avoid notification to our action listener.
        orderOfBattleBox.removeActionListener(orderOfBattleListener);
        // A value not in the list of choices may leave the box showing its old selection; only a
        // null value is skipped.
        orderOfBattleBox.setSelectedItem(orderOfBattle);
        orderOfBattleBox.addActionListener(orderOfBattleListener);
      }
      // The box is enabled only when the symbol allows at least one Order of Battle value, for
      // example disabled for a symbol with none.
      setEnabled(
              !(MilitarySymbolAdapter.wrap(codedObject).getPossibleOrderOfBattleValues().isEmpty())
      );
    } else {
      setEnabled(false);
    }
  }

  private void populateOrderOfBattle() {
    // The choices are taken from a freshly made object, not from the object being edited.
    MilitarySymbol symbol = MilitarySymbol.fromSymbol(new TLcdEditableMS2525bObject());
    Collection<String> possibleValues = symbol.getPossibleValues(ModifierRegistry.StandardModifier.orderOfBattle.name());
    for (String possibleValue : possibleValues) {
      orderOfBattleBox.addItem(possibleValue);
    }
    if (!possibleValues.isEmpty()) {
      String firstItem = possibleValues.iterator().next();
      orderOfBattleBox.setSelectedItem(firstItem);
    }
  }

  /**
   * Action event listener used to listen for changes from the order of battle combobox.
   */
  class OrderOfBattleListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent aEvent) {
      if (codedObject != null) {
        String selectedItem = (String)orderOfBattleBox.getSelectedItem();

        // The code event is fired only if the adapter accepted the value; a rejected value changes
        // nothing and notifies no one.
        if (MilitarySymbolAdapter.wrap(codedObject).setOrderOfBattleValue(selectedItem)) {
          // Remove ourselves as a PropertyChange listener - prevent recursion.
          if (parentCustomizer != null) {
            // Unregistering while firing keeps this customizer from hearing its own "MS2525bCode"
            // event back through the parent and calling update inside its own action.
            parentCustomizer.removePropertyChangeListener(OrderOfBattleCustomizer.this);
          }
          firePropertyChange("MS2525bCode", null, codedObject);
          if (parentCustomizer != null) {
            parentCustomizer.addPropertyChangeListener(OrderOfBattleCustomizer.this);
          }
        }
      }
    }
  }
}
