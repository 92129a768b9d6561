package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.symbology.app6a_ms2525b.MilitarySymbolAdapter;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.TypedComboBox;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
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
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * <p>
 * This class provides a customizer component that can display the current Status of
 * 2525b encoded object. It is possible to choose another Status, resulting
 * in a new encoding string.
 * </p>
 * <p>
 * The customizer registers itself as a PropertyChangeListener of a master customizer (if not null).
 * When a new 2525b encoding string is broadcasted by the master customizer, a property change event
 * will be received. We can then update the customizer display by determining the Status
 * </p>
 */
class StatusCustomizer extends JPanel
    implements Customizer, PropertyChangeListener {

  private TypedComboBox<String> statusBox;

  /**
   * There is one list model per standard, built once, so switching objects between standards only
   * swaps models and does not rebuild lists.
   */
  private HashMap<ELcdMS2525Standard, DefaultComboBoxModel> statusModels = new HashMap<ELcdMS2525Standard, DefaultComboBoxModel>();

  private ILcdEditableMS2525bCoded codedObject = null;
  private String lastStatus = null;
  private Customizer parentCustomizer = null;
  private boolean selectionValid = true;
  private ILcdStringTranslator stringTranslator;

  /**
   * Creates a new Status customizer.
   * @param aParentCustomizer the parent customizer to associate. If this is a value other than null we
   * will register as a PropertyChangeListener. This enables us to update our contents when a new
   * 2525b encoding string is broadcasted by the master customizer.
   */
  public StatusCustomizer(Customizer aParentCustomizer, ILcdStringTranslator aStringTranslator) {
    super(new GridBagLayout());

    parentCustomizer = aParentCustomizer;
    stringTranslator = aStringTranslator;

    for (ELcdMS2525Standard standard : ELcdMS2525Standard.values()) {
      DefaultComboBoxModel statusComboBoxModel = new DefaultComboBoxModel();
      populateStatusModel(standard, statusComboBoxModel);
      statusModels.put(standard, statusComboBoxModel);
    }
    // The box starts on the 2525b model until an object sets the standard it really uses.
    DefaultComboBoxModel comboBoxModel = statusModels.get(ELcdMS2525Standard.MIL_STD_2525b);
    statusBox = new TypedComboBox<String>(comboBoxModel);

    GridBagConstraints cc = new GridBagConstraints();
    cc.gridx = 0;
    cc.gridy = 0;
    cc.gridwidth = 1;
    cc.gridheight = 1;
    cc.weightx = 0.0;
    cc.weighty = 0.0;
    cc.fill = GridBagConstraints.HORIZONTAL;
    cc.anchor = GridBagConstraints.NORTHWEST;

    JLabel l = new JLabel((stringTranslator.translate( "Status") +": "));
    l.setLabelFor(statusBox);
    add(l, cc);

    cc.weightx = 1.0;
    cc.gridx = 1;
    cc.insets = new Insets(0,10,0,0);
    add(statusBox, cc);

    Border bord = new CompoundBorder(BorderFactory.createEtchedBorder(),
                                     new EmptyBorder(5, 5, 5 ,5));
    setBorder(bord);

    // The listener is added after the models are filled, so the initial selections in
    // populateStatusModel do not reach it.
    statusBox.addActionListener(new StatusListener());

    if (aParentCustomizer != null) {
      aParentCustomizer.addPropertyChangeListener(this);
    }
  }

  private void populateStatusModel(ELcdMS2525Standard standard, DefaultComboBoxModel aStatusComboBoxModel) {
    TLcdEditableMS2525bObject object = new TLcdEditableMS2525bObject(standard);
    MilitarySymbol symbol = MilitarySymbol.fromSymbol(object);
    Collection<String> possibleValues = symbol.getPossibleValues("status");
    for (String possibleValue : possibleValues) {
      aStatusComboBoxModel.addElement(possibleValue);
    }
    if (!possibleValues.isEmpty()) {
      String firstItem = possibleValues.iterator().next();
      aStatusComboBoxModel.setSelectedItem(firstItem);
    }
  }


  /**
   * Sets whether this customizer can manipulate the object. A disabled customizer should not
   * enable users to switch between statuses. For example, a disabled customizer indicates
   * a symbol that has no possible status values.
   *
   * @param aEnabled true to enable, false to disable.
   */
  @Override
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    statusBox.setEnabled(aEnabled);
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof ILcdEditableMS2525bCoded) {
      codedObject = (ILcdEditableMS2525bCoded) aObject;
      selectionValid = true;
      update();
    } else {
      codedObject = null;
      selectionValid = false;
      update();
    }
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
    if (codedObject != null && selectionValid) {
      // A standard with no entry gives a null model; every value of the enum is filled in the
      // constructor, so none is missing.
      DefaultComboBoxModel comboBoxModel = statusModels.get(codedObject.getMS2525Standard());
      // Swapping the model can fire an action event; lastStatus still holds the old value, so that
      // event may write the new model's selection to the object.
      statusBox.setModel(comboBoxModel);

      if (MilitarySymbolAdapter.wrap(codedObject).getPossibleStatusValues().isEmpty()) {
        setEnabled(false);
      } else {
        setEnabled(true);
        String statusValue = MilitarySymbolAdapter.wrap(codedObject).getStatusValue();
        // Check if this result is valid.
        if(statusValue != null) {
          // Remember the value so that our action listener ignores this selection.
          lastStatus = statusValue;
          statusBox.setSelectedItem(statusValue);
        }
      }
    } else {
      setEnabled(false);
    }
  }

  class StatusListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      // getSelectedItem returns null on an empty model, and that throws here.
      if (codedObject != null && !statusBox.getSelectedItem().equals(lastStatus)) {
        lastStatus = (String) statusBox.getSelectedItem();
        // lastStatus is updated even if the adapter rejects the value, so choosing the same item
        // again is ignored.
        if (MilitarySymbolAdapter.wrap(codedObject).setStatusValue(lastStatus)) {
          // Remove ourselves as a PropertyChange listener - prevent recursion.
          if (parentCustomizer != null) {
            // Unregistering while firing keeps this customizer from hearing its own code event
            // back through the parent.
            parentCustomizer.removePropertyChangeListener(StatusCustomizer.this);
          }
          firePropertyChange("MS2525bCode", null, codedObject);
          if (parentCustomizer != null) {
            parentCustomizer.addPropertyChangeListener(StatusCustomizer.this);
          }
        }
      }
    }
  }
}
