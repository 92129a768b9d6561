/*
 * Places a titled panel of UTM zone and hemisphere controls above a grid reference editor, and
 * binds both to the same TLcyUTMGridReference. The current reference is kept in a ValueHolder. A
 * presentation model creates one adapter per property, which reads that property from the
 * reference and writes changes straight back into it. Each widget change hands the reference to
 * the delegate editor again, and writes fire a nameless property change on this panel. setObject
 * fills the holder first and then the delegate.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.luciad.internal.lucy.binding.ObjectChannelValueModel;
import com.luciad.internal.lucy.binding.TriggeredBeanValueModel;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class serves as a wrapper class for a regular geographic/projected customizer. A new
 * panel with UTM options is added.
 */
class UTMGridReferenceCustomizer
    extends JPanel
    implements Customizer {

  /**
   * Zone choices 1 through 60, built once and shared by all instances.
   */
  private static final Integer[] ZONE_NUMBERS = createZoneNumbers();

  private static Integer[] createZoneNumbers() {
    Integer[] zones = new Integer[60];
    for (int i = 0; i < zones.length; i++) {
      zones[i] = i + 1;
    }
    return zones;
  }

  /**
   * Single holder of the edited reference; the combo box and check box read and write it through
   * the adapters.
   */
  private ValueHolder referenceHolder;
  private JPanel optionsPanel = new JPanel(new GridBagLayout());
  private GridReferenceEditor delegateCustomizer;

  public UTMGridReferenceCustomizer(GridReferenceEditor aDefaultCustomizer) {
    setLayout(new BorderLayout());

    delegateCustomizer = aDefaultCustomizer;

    delegateCustomizer.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        // only forward changes that carry no property name
        if (aEvent.getPropertyName() == null) {
          // Re-fired with null old and new values; because both are null, the event is not dropped
          // as unchanged.
          firePropertyChange(null, null, null);
        }
      }
    });

    referenceHolder = new ValueHolder();
    UTMPresentationModel presentation_model = new UTMPresentationModel(referenceHolder);

    // The descriptions are the adapter's int codes, autoboxed to Integer for createValueModel.
    ValueModel zone_model = presentation_model.getValueModel(UTMPropertyAdapter.ZONE);
    ValueModel hemisphere_model = presentation_model.getValueModel(UTMPropertyAdapter.NORTHERN_HEMISPHERE);
    SelectionInList zones = new SelectionInList(ZONE_NUMBERS);

    final JComboBox combo_box = BasicComponentFactory.createComboBox(zones);
    // When the zone selection changes, the delegate gets the same reference again so it can show
    // the edited object; this is skipped while no reference is set.
    combo_box.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent aEvent ) {
        TLcyUTMGridReference grid_reference = (TLcyUTMGridReference) referenceHolder.getValue();
        if (grid_reference != null) {
          delegateCustomizer.setObject(grid_reference);
        }
      }
    });

    // Two-way link, so choosing a zone writes it into the reference, and a new reference reselects
    // its zone in the list.
    PropertyConnector.connect(zones, "selection", zone_model, "value");
    JCheckBox check_box = BasicComponentFactory.createCheckBox(hemisphere_model, "");
    // Hands the reference to the delegate again on each hemisphere toggle, as the zone combo box
    // does.
    check_box.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged( ItemEvent aEvent ) {
        TLcyUTMGridReference grid_reference = (TLcyUTMGridReference) referenceHolder.getValue();
        if (grid_reference != null) {
          delegateCustomizer.setObject(grid_reference);
        }
      }
    });

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(1, 2, 1, 2);
    constraints.fill = GridBagConstraints.BOTH;

    addLabeledRow(new JLabel(TLcyLang.getString("Zone") + ":", SwingConstants.RIGHT), combo_box, optionsPanel, constraints);
    addLabeledRow(new JLabel(TLcyLang.getString("Northern Hemisphere") + ":", SwingConstants.RIGHT), check_box, optionsPanel, constraints);

    add(BorderLayout.NORTH, TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("UTM Options"), optionsPanel));
    add(BorderLayout.CENTER, delegateCustomizer);
  }

  private void addLabeledRow( JLabel aLabel, Component aComponent, JPanel aPanel, GridBagConstraints aConstraints ) {
    aLabel.setLabelFor( aComponent );

    // The constraints are shared across calls; gridx is reset so each label sits in column 0
    // without extra width, and weightx 1 gives the field column the spare space.
    aConstraints.gridx = 0;
    aConstraints.weightx = 0;
    aPanel.add( aLabel, aConstraints );

    aConstraints.gridx++;
    aConstraints.weightx = 1;
    aPanel.add( aComponent, aConstraints );
  }

  /**
   * Sets the UTM grid reference that this customizer operates on.
   * @param aBean an {@code TLcyUTMGridReference} object. can be null.
   */
  @Override
  public void setObject( Object aBean ) {
    // null is allowed; any other non-UTM object is rejected before any state changes.
    if (aBean != null && !(aBean instanceof TLcyUTMGridReference)) {
      throw new IllegalArgumentException("Only accepts TLcyUTMGridReference, not " + aBean);
    }

    // Options are enabled only for a non-null, editable reference; a null bean disables them.
    ALinGUIUtil.updateComponentTreeEnabledState(optionsPanel, aBean != null && ((TLcyUTMGridReference) aBean).isEditable(), FieldFactory.labelClasses);

    // The holder is updated first, so the widgets show the new zone and hemisphere before the
    // delegate receives the same object.
    referenceHolder.setValue(aBean);
    delegateCustomizer.setObject(aBean);
  }

  private class UTMPresentationModel extends TriggeredBeanValueModel {

    public UTMPresentationModel(ValueModel beanChannel) {
      super(beanChannel);
    }

    public UTMPresentationModel(ValueModel aBeanChannel, ValueModel aTriggerChannel) {
      super(aBeanChannel, aTriggerChannel);
    }

    @Override
    public ValueModel createValueModel(Object aDescription) {
      // The description must be an Integer property code, or this cast throws.
      int property = (Integer) aDescription;
      return new UTMPropertyAdapter(getBeanChannel(), property);
    }
  }

  private class UTMPropertyAdapter extends ObjectChannelValueModel {

    public final static int ZONE = 0;
    public final static int NORTHERN_HEMISPHERE = 1;

    private final int property;

    public UTMPropertyAdapter(ValueModel aObjectChannel, int aProperty) {
      super(aObjectChannel);
      this.property = aProperty;
    }

    @Override
    protected Object getValue(Object aObject) {
      TLcyUTMGridReference reference = (TLcyUTMGridReference) aObject;
      // The property code fixed at construction picks the reference getter; an unknown code throws
      // IllegalStateException.
      switch (property) {
      case ZONE:
        return reference.getZoneID();
      case NORTHERN_HEMISPHERE:
        return reference.isNorthernHemisphere();
      default:
        throw new IllegalStateException("Illegal property configured");
      }
    }

    @Override
    protected void setValue(Object aObject, Object newValue) {
      TLcyUTMGridReference reference = (TLcyUTMGridReference) aObject;

      switch (property) {
      case ZONE:
        reference.setZoneID((Integer) newValue);
        break;
      case NORTHERN_HEMISPHERE:
        reference.setNorthernHemisphere((Boolean) newValue);
        break;
      default:
        throw new IllegalStateException("Illegal property configured");
      }
      // Each successful write fires a nameless change with null values on the outer panel, in the
      // same form as the forwarded delegate events.
      UTMGridReferenceCustomizer.this.firePropertyChange(null, null, null);
    }
  }
}
