package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.MilitarySymbolAdapter;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Class implementing a customizer allowing to change the affiliation "slot" in a milstd2525b coded java bean.
 */
class TLcdMS2525bAffiliationCustomizer extends JPanel implements Customizer, PropertyChangeListener {

  private JComboBox affiliationComboBox; // the affiliation comboBox
  private HashMap<ELcdMS2525Standard, DefaultComboBoxModel> comboBoxModels = new HashMap<ELcdMS2525Standard, DefaultComboBoxModel>();
  private HashMap<ELcdMS2525Standard, Map<String, Element>> affiliationsByStandard = new HashMap<ELcdMS2525Standard, Map<String, Element>>();
  private Element selectedElement = null;
  private ILcdEditableMS2525bCoded coded = null;
  private Customizer parentCustomizer = null;
  private boolean affiliationEnabled = true;

  private AffiliationActionListener selectionListener = new AffiliationActionListener();

  /**
   * Class representing a Combobox entry.
   */
  public class Element {
    private String fName;

    private Element(String aName) {
      // A null name is rejected because toString() returns it as the affiliation value that is
      // written to the coded object.
      if (aName == null) {
        throw new IllegalArgumentException("Name is missing");
      }
      fName = aName;
    }

    public String toString() {
      return fName;
    }
  }

  /**
   * Constructs the affiliation customizer
   *
   * @param aParentCustomizer the parent customizer to which this customizer should register if the coded should be updated
   * @param aStringTranslator the translator for static texts and standard codes texts
   */
  public TLcdMS2525bAffiliationCustomizer(Customizer aParentCustomizer,
                                        ILcdStringTranslator aStringTranslator) {
    super();

    parentCustomizer = aParentCustomizer;

    // build the comboBoxModel
    for (ELcdMS2525Standard standard : ELcdMS2525Standard.values()) {
      if (MilitarySymbolAdapter.isSupported(standard)) {
        DefaultComboBoxModel affiliationComboBoxModel = new DefaultComboBoxModel();
        Map<String, Element> affiliationList = new HashMap<String, Element>();
        Collection<String> affiliationValues = MilitarySymbolAdapter.getAffiliationValues(standard);
        for (String affiliationValue : affiliationValues) {
          Element element = new Element(affiliationValue);
          affiliationList.put(affiliationValue, element);
          affiliationComboBoxModel.addElement(element);
        }

        comboBoxModels.put(standard, affiliationComboBoxModel);
        affiliationsByStandard.put(standard, affiliationList);
      }
    }

    // The combo box starts on the 2525b model. refreshItems swaps in the model for the standard of
    // whichever coded object is set.
    DefaultComboBoxModel comboBoxModel = comboBoxModels.get(ELcdMS2525Standard.MIL_STD_2525b);

    // build the comboBox itself
    affiliationComboBox = new com.luciad.internal.symbology.app6a_ms2525b.view.swing.TypedComboBox<Element>(comboBoxModel);
    affiliationComboBox.addActionListener(selectionListener);

    // build the layout
    setLayout(new GridBagLayout());
    GridBagConstraints cc = new GridBagConstraints();

    cc.gridx = 0;
    cc.gridy = 0;
    cc.gridwidth = 1;
    cc.gridheight = 1;
    cc.weightx = 0.0;
    cc.weighty = 0.0;
    cc.fill = GridBagConstraints.HORIZONTAL;
    cc.anchor = GridBagConstraints.NORTHWEST;
    JLabel label = new JLabel(aStringTranslator.translate("Affiliation") + ": ");
    label.setLabelFor(affiliationComboBox);
    add(label, cc);
    cc.weightx = 1.0;
    cc.gridx = 1;
    cc.insets = new Insets(0, 10, 0, 0);
    add(affiliationComboBox, cc);

    // Selects the second entry of the 2525b model and disables the combo box until a coded object
    // arrives. This assumes that model has at least two affiliations; with fewer, setSelectedIndex
    // throws.
    affiliationComboBox.setSelectedIndex(1);
    affiliationComboBox.setEnabled(false);

    Border border = new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5));
    setBorder(border);

    // now register for property changes on objects that should fire them
    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    affiliationComboBox.setEnabled(aEnabled);
  }

  /**
   * Update the bean that is being customized with the new object.
   */
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableMS2525bCoded) {
      coded = (ILcdEditableMS2525bCoded) aObject;
      affiliationEnabled = true;
    } else {
      coded = null;
      affiliationEnabled = false;
    }

    update();
  }

  /**
   * Listens for changes on models that affect the affiliation "slot" in this coded.
   *
   * @param aEvent The change event
   */
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("MS2525bCode".equals(aEvent.getPropertyName())) {
      update();
    } else if ("selectionOk".equals(aEvent.getPropertyName())) {
      // When "selectionOk" is false, the combo box is disabled. When it is true, editing is
      // allowed again, provided update() finds a coded object with possible affiliations.
      if (aEvent.getNewValue().equals(Boolean.FALSE)) {
        affiliationEnabled = false;
        this.setEnabled(false);
      } else {
        affiliationEnabled = true;
      }
      update();
    }
  }

  /**
   * Updates the combo box contents and selection from the current coded object.
   */
  private void update() {
    // The combo box is disabled when no coded object is set, or when the symbol allows no
    // affiliation at all.
    if (coded == null || MilitarySymbolAdapter.wrap(coded).getPossibleAffiliationValues().isEmpty()) {
      this.setEnabled(false);
    } else {
      // repopulate the possible values
      refreshItems();

      // make sure the current affiliation is selected
      if (coded != null && affiliationEnabled) {
        setEnabled(true);
        Map<String, Element> affiliationList = affiliationsByStandard.get(coded.getMS2525Standard());
        String affiliationValue = MilitarySymbolAdapter.wrap(coded).getAffiliationValue();
        Element element = affiliationList.get(affiliationValue);
        if (element == null) {
          // If the current affiliation value has no entry for this standard, the first item is
          // used as a fallback. That item is only shown, not written back, because selectedElement
          // is set before the selection changes.
          element = (Element) affiliationComboBox.getItemAt(0);
        }

        // selectedElement is recorded before the selection is changed. The action listener then
        // sees the same element and does not write it back into the coded object.
        selectedElement = element;
        int indexOfElement = -1;
        for (int i = 0; i < affiliationComboBox.getItemCount(); ++i) {
          if (affiliationComboBox.getItemAt(i).equals(element)) {
            indexOfElement = i;
            break;
          }
        }
        if (indexOfElement != -1) {
          affiliationComboBox.setSelectedIndex(indexOfElement);
        } else {
          selectedElement = (Element) affiliationComboBox.getItemAt(0);
          affiliationComboBox.setSelectedIndex(0);
        }
      }
    }
  }

  /**
   * Applies the given affiliation.
   *
   * @param aElement the element describing the selected affiliation.
   */
  private void applyAffiliation(Element aElement) {
    String affiliationValue = aElement.toString();
    MilitarySymbolAdapter.wrap(coded).setAffiliationValue(affiliationValue);

    // This customizer stops listening to the parent while it fires its own change. Otherwise the
    // event coming back through the parent would trigger update() again.
    if (parentCustomizer != null) {
      parentCustomizer.removePropertyChangeListener(this);
    }

    firePropertyChange("MS2525bCode", null, coded);

    if (parentCustomizer != null) {
      parentCustomizer.addPropertyChangeListener(this);
    }
  }

  /**
   * Installs the combo box model of the coded's standard and restricts the items
   * to the affiliations that are possible for the coded.
   */
  private void refreshItems() {
    if (coded != null) {
      DefaultComboBoxModel comboBoxModel = comboBoxModels.get(coded.getMS2525Standard());
      affiliationComboBox.setModel(comboBoxModel);
    }

    affiliationComboBox.setEnabled(coded != null &&
                                   affiliationEnabled &&
                                   !MilitarySymbolAdapter.wrap(coded).getPossibleAffiliationValues().isEmpty());

    if (affiliationComboBox.isEnabled() && coded != null) {
      List<Element> filteredAffiliations = filterAffiliations();
      if (!filteredAffiliations.isEmpty()) {
        // The listener is detached while the items are replaced. Otherwise removeAllItems and
        // addItem would fire actions that apply an affiliation nobody chose.
        affiliationComboBox.removeActionListener(selectionListener);
        Element selectedElement = (Element) affiliationComboBox.getSelectedItem();
        // This removes the items from the shared per-standard model itself. The full list of that
        // standard is therefore lost, and later refreshes can only show this filtered subset.
        affiliationComboBox.removeAllItems();

        for (Element filteredAffiliation : filteredAffiliations) {
          affiliationComboBox.addItem(filteredAffiliation);
        }

        // The previous selection is kept only when it is still allowed. Otherwise the model's own
        // default selection is left in place.
        if (filteredAffiliations.contains(selectedElement)) {
          affiliationComboBox.setSelectedItem(selectedElement);
        }

        affiliationComboBox.addActionListener(selectionListener);
      }
    }
  }

  /**
   * Filters the combo box items based on the rules specific for this symbol.
   *
   * @return The List of items that should appear in the combo box.
   */
  private List<Element> filterAffiliations() {
    // Keeps only the possible values that have an entry for the coded object's standard, in the
    // adapter's order. Unknown values are dropped.
    Map<String, Element> affiliationList = affiliationsByStandard.get(coded.getMS2525Standard());

    Collection<String> possibleValues = MilitarySymbolAdapter.wrap(coded).getPossibleAffiliationValues();
    List<Element> filteredAffiliations = new ArrayList<Element>();
    for (String affiliationValue : possibleValues) {
      Element element = affiliationList.get(affiliationValue);
      if (element != null) {
        filteredAffiliations.add(element);
      }
    }
    return filteredAffiliations;
  }

  /**
   * The listener updating affiliations.
   */
  private class AffiliationActionListener implements ActionListener {
    public void actionPerformed(ActionEvent aEvent) {
      if (coded != null) {
        Element o = (Element) affiliationComboBox.getSelectedItem();

        // Re-selecting the affiliation that is already current does nothing. This prevents
        // redundant writes and events.
        if (o != null && o.equals(selectedElement)) {
          return;
        }

        selectedElement = o;

        if (selectedElement != null) {
          applyAffiliation(selectedElement);
        }
      }
    }
  }

}
