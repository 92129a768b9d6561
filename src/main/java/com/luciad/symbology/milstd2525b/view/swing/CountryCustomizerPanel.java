/*
 * Shows a labelled combo box of country values and writes the chosen value into the editable
 * MS2525b-coded object given to setObject. The combo box is filled once, at construction, from the
 * country values of a fresh default TLcdEditableMS2525bObject. update then syncs its selection and
 * enabled state whenever setObject runs or the parent customizer reports an "MS2525bCode" change.
 * When the user picks a new value, the inner listener sets it on the symbol and fires
 * "MS2525bCode" while detached from the parent, so an event the parent relays back during that
 * call does not reach this panel.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.MilitarySymbolAdapter;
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
 * This class provides a panel with a combobox to modify the country of a MIL-STD-2525B coded object.
 */

class CountryCustomizerPanel extends JPanel implements Customizer, PropertyChangeListener {

  private JComboBox countryComboBox;
  /**
   * Last country read from or written to the symbol; the action listener compares the combo
   * selection against it, so only a real change is written back.
   */
  private Object selectedCountry;

  private ILcdEditableMS2525bCoded editableSymbol;
  private Customizer parentCustomizer = null;
  /**
   * False after setObject got an object that is not MS2525b-coded, or after the parent reported
   * "selectionOk" as false; while false, update keeps the panel disabled.
   */
  private boolean selectionOk = true;
  private ILcdStringTranslator stringTranslator;

  /**
   * Create a panel to modify the country of a MIL-STD-2525B Symbol.
   *
   * @param parentCustomizer    The customizer showing this panel.
   * @param stringTranslator       The translator for all labels
   */
  public CountryCustomizerPanel(Customizer parentCustomizer, ILcdStringTranslator stringTranslator) {
    super(new GridBagLayout());
    this.parentCustomizer = parentCustomizer;
    this.stringTranslator = stringTranslator;
    countryComboBox = new TypedComboBox<>();

    // Runs before the action listener is attached below, so selecting the first item here writes
    // nothing to any symbol.
    populateCountries();

    GridBagConstraints cc = new GridBagConstraints();
    cc.gridx = 0;
    cc.gridy = 0;
    cc.gridwidth = 1;
    cc.gridheight = 1;
    cc.weightx = 0;
    cc.weighty = 0;
    cc.fill = GridBagConstraints.HORIZONTAL;
    cc.anchor = GridBagConstraints.NORTHWEST;
    final JLabel label = new JLabel(stringTranslator.translate("Country") + ": ");
    label.setLabelFor(countryComboBox);
    add(label, cc);
    cc.weightx = 1.0;
    cc.gridx = 1;
    cc.insets = new Insets(0, 10, 0, 0);
    add(countryComboBox, cc);

    Border bord = new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5));
    setBorder(bord);

    countryComboBox.addActionListener(new CountryChangeListener());

    // Lets the parent's "MS2525bCode" and "selectionOk" events reach propertyChange.
    if (parentCustomizer != null) {
      parentCustomizer.addPropertyChangeListener(this);
    }
  }

  @Override
  public void setEnabled(boolean state) {
    super.setEnabled(state);
    countryComboBox.setEnabled(state);
  }

  @Override
  public void setObject(Object object) {
    if (object instanceof ILcdEditableMS2525bCoded) {
      editableSymbol = (ILcdEditableMS2525bCoded) object;
      selectionOk = true;
    } else {
      editableSymbol = null;
      selectionOk = false;
    }
    update();
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if ("MS2525bCode".equals(e.getPropertyName())) {
      update();
    } else if ("selectionOk".equals(e.getPropertyName())) {
      if (e.getNewValue().equals(Boolean.FALSE)) {
        selectionOk = false;
        setEnabled(false);
      } else {
        // Only the flag is restored; the panel stays disabled until the next setObject or
        // "MS2525bCode" event calls update.
        selectionOk = true;
      }
    }
  }

  private void update() {
    if (editableSymbol == null || !selectionOk) {
      setEnabled(false);
      return;
    }

    // When the symbol offers no country values, the panel is disabled and the combo box keeps
    // whatever it showed before.
    if (MilitarySymbolAdapter.wrap(editableSymbol).getPossibleCountries().isEmpty()) {
      setEnabled(false);
    } else {
      setEnabled(true);
      String countryDisplayName = MilitarySymbolAdapter.wrap(editableSymbol).getCountry();
      // A null country clears the selection.
      selectedCountry = countryDisplayName;
      // selectedCountry was set first, so the action event this fires finds the item equal to it
      // and does not write the value back into the symbol.
      countryComboBox.setSelectedItem(selectedCountry);
    }
  }

  /**
   * Helper, used when this JPanel is created, that fills the countryComboBox with all possible countries
   * and selects the first one.
   */
  private void populateCountries() {
    // The value list comes from a default object, not from the symbol later passed to setObject.
    TLcdEditableMS2525bObject object = new TLcdEditableMS2525bObject();
    MilitarySymbol symbol = MilitarySymbol.fromSymbol(object);
    Collection<String> possibleValues = symbol.getPossibleValues("country");

    for (String possibleValue : possibleValues) {
      countryComboBox.addItem(possibleValue);
    }
    if (!possibleValues.isEmpty()) {
      String firstItem = possibleValues.iterator().next();
      countryComboBox.setSelectedItem(firstItem);
    }
  }


  class CountryChangeListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      if (editableSymbol == null) {
        return;
      }
      // Skips a null selection and a value equal to selectedCountry, such as the event fired by
      // update's own setSelectedItem.
      if (countryComboBox.getSelectedItem() != null && !countryComboBox.getSelectedItem().equals(selectedCountry)) {
        selectedCountry = countryComboBox.getSelectedItem();

        String selectedCountryDisplayName = (String) countryComboBox.getSelectedItem();
        MilitarySymbolAdapter.wrap(editableSymbol).setCountry(selectedCountryDisplayName);
        if (parentCustomizer != null) {
          parentCustomizer.removePropertyChangeListener(CountryCustomizerPanel.this);
        }
        // The old value is null, so PropertyChangeSupport always delivers the event; it drops
        // events only when old and new values are equal and non-null.
        firePropertyChange("MS2525bCode", null, editableSymbol);
        if (parentCustomizer != null) {
          parentCustomizer.addPropertyChangeListener(CountryCustomizerPanel.this);
        }
      }
    }
  }
}
