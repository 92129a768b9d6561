/*
 * Edits the status modifier of an editable coded object through a combo box. The constructor
 * builds one combo model per APP-6 standard, each filled from a fresh symbol of that standard, and
 * starts with the APP_6A model. update switches the combo to the model of the object's standard
 * and selects the object's current status. A user selection is written back with setStatusValue
 * and announced as "APP6ACode" while the panel is detached from its parent, so the panel does not
 * react to its own event. currentStatus holds the last status seen, so selections equal to it are
 * not written again.
 */
package com.luciad.symbology.app6a.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.App6AttributeEditor;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.TypedComboBox;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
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
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

class StatusPanel extends JPanel implements Customizer, PropertyChangeListener {
  private  TypedComboBox<String> statusCombo;
  private DefaultComboBoxModel statusModel;
  /**
   * Each standard keeps its own model, so a model's selection survives while another standard is
   * shown.
   */
  private HashMap<ELcdAPP6Standard, DefaultComboBoxModel> modelsByStandard = new HashMap<ELcdAPP6Standard, DefaultComboBoxModel>();

  private ILcdEditableAPP6ACoded fCodedObject = null;
  /**
   * Set before every programmatic selection, so the action event raised by setSelectedItem matches
   * it and is not written back to the object.
   */
  private String currentStatus = null;

  private Customizer fParentCustomizer = null;
  private boolean fSelectionValid = true;

  /**
   * Create a panel with the Status combo-box
   * @param aParentCustomizer the panel on which this panel will listen to notifications
   * @param aStringTranslator a translator
   */
  public StatusPanel(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    super(new GridBagLayout());
    fParentCustomizer = aParentCustomizer;

    // A model is built for every enum value, so the lookup in update finds a model for any
    // standard the object reports.
    for (ELcdAPP6Standard app6Standard : ELcdAPP6Standard.values()) {
      DefaultComboBoxModel statusComboBoxModel = new DefaultComboBoxModel();
      populateStatusModel(app6Standard, statusComboBoxModel);
      modelsByStandard.put(app6Standard, statusComboBoxModel);
    }

    statusModel = modelsByStandard.get(ELcdAPP6Standard.APP_6A);
    statusCombo = new TypedComboBox<String>(statusModel);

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

    JLabel l = new JLabel(aStringTranslator.translate("Status") + ": "); //No I18N
    l.setLabelFor(statusCombo);
    add(l, cc);

    cc.weightx = 1;
    cc.gridx = 1;
    cc.insets = new Insets(0, 10, 0, 0);
    add(statusCombo, cc);

    Border border = new CompoundBorder(BorderFactory.createEtchedBorder(), new EmptyBorder(5, 5, 5, 5));
    setBorder(border);

    statusCombo.addActionListener(new StatusActionListener());

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  /**
   * Fills the model passed in, not the statusModel field of the same name.
   */
  private void populateStatusModel(ELcdAPP6Standard standard, DefaultComboBoxModel statusModel) {
    TLcdEditableAPP6AObject object = new TLcdEditableAPP6AObject(standard);
    final MilitarySymbol symbol = MilitarySymbol.fromSymbol(object);
    // The list comes from a default symbol of the given standard, not from the object being
    // edited.
    Collection<String> possibleValues = symbol.getPossibleValues("status"); //No I18N
    for (String possibleValue : possibleValues) {
      statusModel.addElement(possibleValue);
    }
    // The first value is preselected; an empty list leaves the model with no selection.
    if (!possibleValues.isEmpty()) {
      String firstItem = possibleValues.iterator().next();
      statusModel.setSelectedItem(firstItem);
    }
  }

  /**
   * Disabling a JPanel does not disable its children, so the combo is switched as well.
   */
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    statusCombo.setEnabled(aEnabled);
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
        fSelectionValid = false;
        // The enabled state is set directly here without calling update. A TRUE value enables the
        // combo even for an object with no status values, until the next update disables it again.
        setEnabled(false);
      } else {
        fSelectionValid = true;
        setEnabled(true);
      }
    }
  }

  private void update() {
    if (fCodedObject == null || !fSelectionValid) {
      this.setEnabled(false);
    } else {
      // Objects whose editor offers no status values get a disabled combo.
      if (App6AttributeEditor.of(fCodedObject).getPossibleStatusValues().isEmpty()) {
        this.setEnabled(false);
      } else {
        this.setEnabled(true);
        // Use the status model of the object's standard.
        DefaultComboBoxModel standardModel = modelsByStandard.get(fCodedObject.getAPP6Standard());
        // The model is replaced only when the standard changes, so the current selection is not
        // reset on every code change.
        if (standardModel != statusModel) {
          statusModel = standardModel;
          statusCombo.setModel(statusModel);
        }
        // Update status.
        String status = App6AttributeEditor.of(fCodedObject).getStatusValue();
        // A null status leaves both the combo selection and currentStatus as they were.
        if (status != null) {
          currentStatus = status;
          statusCombo.setSelectedItem(status);
        }
      }
    }
  }

  /**
   * Action listener which is used to propagate an action performed on the
   * status combo-box.
   */
  class StatusActionListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {
      // Skips the event when the selection equals currentStatus, as it does right after update
      // selects the object's own status.
      if (fCodedObject != null && !statusCombo.getSelectedItem().equals(currentStatus)) {
        currentStatus = (String) statusCombo.getSelectedItem();
        // The change event is fired only when the editor reports that the value was accepted.
        if (App6AttributeEditor.of(fCodedObject).setStatusValue(currentStatus)) {
          // Fire an APP6A code change event while temporarily not listening to the parent,
          // so that other customizers are notified without notifying this panel again
          if (fParentCustomizer != null) {
            // Detaching first keeps the parent from passing this panel's own "APP6ACode" event
            // back to it.
            fParentCustomizer.removePropertyChangeListener(StatusPanel.this);
          }
          firePropertyChange("APP6ACode", null, fCodedObject); //No I18N
          if (fParentCustomizer != null) {
            fParentCustomizer.addPropertyChangeListener(StatusPanel.this);
          }
        }
      }
    }
  }

}
