/*
 * Shows a labelled combo box of country names and writes the chosen name into the edited APP6A
 * symbol through App6AttributeEditor. The list is filled once at construction from the possible
 * countries of a default TLcdEditableAPP6AObject. After that, setObject and the parent
 * customizer's "APP6ACode" and "selectionOk" events decide whether the box is enabled and which
 * entry it shows. A user choice sets the country on the symbol and fires "APP6ACode" from this
 * panel, with the panel briefly unregistered from the parent. update and the listener share
 * selectedCountry, so selections made in code are not written back into the symbol.
 */
package com.luciad.symbology.app6a.view.swing;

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
 * Allows to modify the country of an <code>ILcdEditableAPP6ACoded</code> object.
 */
class CountryPanel extends JPanel
    implements Customizer, PropertyChangeListener {

  // GUI elements
  private JComboBox countryComboBox;
  // Selected object
  private Object selectedCountry;
  /**
   * Null when setObject received something that is not an ILcdEditableAPP6ACoded; update then
   * disables the box and the listener leaves the symbol alone.
   */
  private ILcdEditableAPP6ACoded editableObject;
  // The panel that links to the parent customizer
  private Customizer parentCustomizer = null;
  // Is country component enabled?
  private boolean selectionEnabled = true;

  private ILcdStringTranslator stringTranslator;

  /**
   * Constructs a new <code>CountryPanel</code> instance
   *
   * @param aParentCustomizer The parent customizer of this panel, may be <code>null</code>.
   */
  public CountryPanel(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    parentCustomizer = aParentCustomizer;
    stringTranslator = aStringTranslator;

    // Initialization of GUI elements
    countryComboBox = new com.luciad.internal.symbology.app6a_ms2525b.view.swing.TypedComboBox<String>();
    // The list is filled before the action listener is registered, so selecting the first country
    // here writes nothing into any symbol.
    populateCountries();

    // Layout
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // Column 0 has weight 0 and column 1 has weight 1, so all extra width goes to the combo box;
    // the 10-pixel left inset keeps it apart from the label.
    JLabel countryLabel = new JLabel(aStringTranslator.translate("Country") + ": ");
    countryLabel.setLabelFor(countryComboBox);
    add(countryLabel, gbc);

    gbc.weightx = 1.0;
    gbc.gridx = 1;
    gbc.insets = new Insets(0, 10, 0, 0);
    add(countryComboBox, gbc);

    Border border = new CompoundBorder(
        BorderFactory.createEtchedBorder(),
        new EmptyBorder(5, 5, 5, 5));
    setBorder(border);

    // Interaction
    countryComboBox.addActionListener(new CountrySelectionListener());

    // Without a parent the panel changes only through setObject.
    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }


  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    countryComboBox.setEnabled(aEnabled);
  }

  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableAPP6ACoded) {
      editableObject = (ILcdEditableAPP6ACoded) aObject;
      selectionEnabled = true;
    } else {
      editableObject = null;
      selectionEnabled = false;
    }
    update();
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    if (("APP6ACode").equals(aEvent.getPropertyName())) {
      update();
    } else if ("selectionOk".equals(aEvent.getPropertyName())) {
      // Any new value other than Boolean.FALSE counts as enabling.
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        selectionEnabled = false;
        setEnabled(false);
      } else {
        selectionEnabled = true;
        setEnabled(true);
      }
    }

  }

  private void update() {
    if ((editableObject != null) && selectionEnabled) {
      // The possible countries are asked of the edited symbol itself, so a symbol with an empty
      // list disables the box even though the box still holds the default list.
      if (com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor.of(editableObject).getPossibleCountries().isEmpty()) {
        // No possible countries, disable modification of country
        setEnabled(false);
      } else {
        setEnabled(true);
        String country_display_name = com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor.of(editableObject).getCountry();
        // A null country clears the selection.
        selectedCountry = country_display_name;
        countryComboBox.setSelectedItem(selectedCountry);
      }
    } else {
      setEnabled(false);
    }
  }

  private void populateCountries() {
    // A default symbol is used to look up the possible countries
    TLcdEditableAPP6AObject symbol = new TLcdEditableAPP6AObject();
    com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor internalSymbol =
        com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor.of(symbol);
    // Each name becomes one combo entry, in the collection's iteration order.
    Collection<String> countries = internalSymbol.getPossibleCountries();

    for (String country : countries) {
      countryComboBox.addItem(country);
    }  // for

    // With an empty list nothing is selected and getSelectedItem() can return null.
    if (!countries.isEmpty()) {
      String firstCountry = countries.iterator().next();
      countryComboBox.setSelectedItem(firstCountry);
    }
  }


  /**
   * Listens to modification in the country combo box and updates the edited object accordingly.
   */
  class CountrySelectionListener implements ActionListener {

    public void actionPerformed(ActionEvent aEvent) {
      // Skipped when no symbol is set, when the selection was cleared, or when the item equals the
      // last known country, as with the echo of a selection made in update.
      if ((editableObject != null) && (countryComboBox.getSelectedItem() != null) &&
          (!countryComboBox.getSelectedItem().equals(selectedCountry))) {
        selectedCountry = countryComboBox.getSelectedItem();
        String selectedCountryDisplayName = (String) countryComboBox.getSelectedItem();
        com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor.of(editableObject).setCountry(selectedCountryDisplayName);

        // While this panel is removed from the parent, a parent that passes the fired event on
        // cannot make this panel run update on its own change; the panel is re-added right after.
        // The null old value means the event is never dropped as unchanged.
        if (parentCustomizer != null) {
          parentCustomizer.removePropertyChangeListener(CountryPanel.this);
        }
        firePropertyChange("APP6ACode", null, editableObject);
        if (parentCustomizer != null) {
          parentCustomizer.addPropertyChangeListener(CountryPanel.this);
        }
      }
    }
  }
}
