/*
 * Edits a UTM grid reference with a titled options panel placed above a wrapped
 * GridReferenceCustomizer. The panel holds a zone combo box offering 1 to 60 and a
 * northern-hemisphere check box. Both controls are bound to value models obtained from a
 * UtmValueModelFactory, which is given this panel and a ValueHolder for the current reference.
 * setObject therefore only sets the controls' enabled state, puts the reference into the holder
 * and passes it to the wrapped customizer. Null-named changes from the wrapped customizer are
 * re-fired on this panel through RefreshListener.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.addons.modelreference.TLcyUTMGridReference;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.Customizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class UtmOptionsPanel extends JPanel implements Customizer {

  private static final Integer[] ZONES = createZoneValues();

  /**
   * Index i holds i + 1, so result[0] is 1 and result[59] is 60.
   */
  private static Integer[] createZoneValues() {
    Integer[] result = new Integer[60];
    for ( int i = 0; i < result.length; i++ ) {
      result[i] = (i + 1);
    }
    return result;
  }

  private JPanel optionsPanel = new JPanel( new GridBagLayout() );
  GridReferenceCustomizer referenceCustomizer;
  ValueHolder valueHolder;

  public UtmOptionsPanel( GridReferenceCustomizer utmReferenceCustomizer ) {
    setLayout( new BorderLayout() );

    referenceCustomizer = utmReferenceCustomizer;
    referenceCustomizer.addPropertyChangeListener( new RefreshListener( UtmOptionsPanel.this ) );

    valueHolder = new ValueHolder();
    UtmValueModelFactory vmFactory = new UtmValueModelFactory( this, valueHolder );

    // 0: zone, 1: northern hemisphere
    ValueModel vmZone = vmFactory.getValueModel( 0 );
    ValueModel vmHemisphere = vmFactory.getValueModel( 1 );

    SelectionInList zoneHolder = new SelectionInList( ZONES );
    JComboBox zoneComboBox = BasicComponentFactory.createComboBox( zoneHolder );
    zoneComboBox.addActionListener( new UtmGridActionListener( UtmOptionsPanel.this ) );

    // Keeps the combo box selection and the value of vmZone in step.
    PropertyConnector.connect( zoneHolder, "selection", vmZone, "value" ); //$NON-NLS-1$ //$NON-NLS-2$

    // The check box label is empty because the row label added below carries the text.
    JCheckBox northernHemisphereCheckBox = BasicComponentFactory.createCheckBox( vmHemisphere, "" ); //$NON-NLS-1$
    northernHemisphereCheckBox.addItemListener( new UtmGridItemListener( UtmOptionsPanel.this ) );

    // A single constraints object is reused for every row, with fixed insets and BOTH fill.
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets( 1, 2, 1, 2 );
    c.fill = GridBagConstraints.BOTH;

    addLabeledRow( new JLabel( Language.getString( "Zone" ) + ":", JLabel.RIGHT ), zoneComboBox, optionsPanel, c ); //$NON-NLS-2$
    addLabeledRow( new JLabel( Language.getString( "Northern Hemisphere" ) + ":", JLabel.RIGHT ), //$NON-NLS-2$
                   northernHemisphereCheckBox, optionsPanel, c );

    add( BorderLayout.NORTH, LabeledPanels.getInstance().createTitledPanel( Language.getString( "UTM Options" ), optionsPanel ) ); //$NON-NLS-2$
    add( BorderLayout.CENTER, referenceCustomizer );
  }

  /**
   * Labels get weight 0 and controls weight 1, so extra width goes to the controls. setLabelFor
   * links each label to its control.
   */
  private void addLabeledRow( JLabel aLabel, Component aComponent, JPanel aPanel, GridBagConstraints aConstraint ) {
    aLabel.setLabelFor( aComponent );

    // gridy stays RELATIVE, so each component goes below the last one added in its column, and
    // every call therefore starts a new row.
    aConstraint.gridx = 0;
    aConstraint.weightx = 0;
    aPanel.add( aLabel, aConstraint );

    aConstraint.gridx++;
    aConstraint.weightx = 1;
    aPanel.add( aComponent, aConstraint );
  }

  @Override
  public void setObject( Object aObject ) {
    // Accepts only null or a TLcyUTMGridReference; anything else throws IllegalArgumentException
    // before any state changes.
    if ( aObject == null || aObject instanceof TLcyUTMGridReference ) {
      // The zone and hemisphere controls are enabled only for a non-null, editable reference, and
      // a null reference disables them.
      ComponentLabels.setEnabledRecursiveExcept( optionsPanel, aObject != null ? ( (TLcyUTMGridReference) aObject ).isEditable() : false, FormattedFields.LABEL_CLASSES );
      valueHolder.setValue( aObject );
      referenceCustomizer.setObject( aObject );
    } else {
      throw new IllegalArgumentException( "Only accepts TLcyUTMGridReference, not " + aObject );
    }
  }
}
