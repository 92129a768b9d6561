package com.luciad.lucy.gui.customizer.dataproperty;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDataPropertyValueContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Combo box customizer panel that accepts TLcdDataPropertyValueContext objects and customizes them by selecting a value
 * from a list of possible values.
 */
class ComboBoxCustomizerPanel extends ALcyDataPropertyCustomizerPanel {

  private final JComboBox comboBox;
  private final Object[] possibleValues;
  private final SelectionActionListener selectionListener;

  /**
   * Creates a ComboBox customizer panel instance that can customize TLcdDataPropertyValueContext objects with values present in the
   * given possible values set.
   *
   * @param aFilter          the base filter that should always be applied before trying to accept anything.
   * @param aPossibleValues  the possible values for this customizer.
   * @param aLucyEnv         the Lucy environment
   */
  public ComboBoxCustomizerPanel( ILcdFilter aFilter, Object[] aPossibleValues, ILcyLucyEnv aLucyEnv ) {
    super( aFilter, aLucyEnv );
    // The same array backs the combo box items and the containsValue check.
    this.possibleValues = aPossibleValues;
    comboBox = new JComboBox<Object>( aPossibleValues );
    // Up to 20 possible values show before the list scrolls.
    comboBox.setMaximumRowCount( 20 );
    setLayout( new BorderLayout() );
    add( comboBox, BorderLayout.CENTER );
    selectionListener = new SelectionActionListener();
    comboBox.addActionListener( selectionListener );
  }

  @Override
  protected boolean applyChangesImpl() {
    if ( !isChangesValid() ) {
      return false;
    }
    TLcdDataPropertyValueContext propertyValue = getPropertyValue();
    propertyValue.setValue( getSelectedItemValue() );
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // The listener is detached so that syncing the selection does not mark changes pending. The
    // finally block re-attaches it even after the exception below.
    comboBox.removeActionListener( selectionListener );
    try {
      if ( getObject() == null ) {
        comboBox.setEnabled( false );
        comboBox.setSelectedItem( null );
        setChangesValid( false );
        return;
      }
      comboBox.setEnabled( true );
      Object object = getCurrentValue();
      if (object == null) {
        // A null value leaves nothing selected. Applying without a choice writes null back.
        comboBox.setSelectedItem(null);
      } else if (containsValue (object) ) {
        comboBox.setSelectedItem(object);
      } else {
        // Values outside the possible values are refused. The value filter of the combo box
        // factory decides which values reach this panel.
        throw new IllegalStateException( "Invalid value for this customizer!" );
      }
      setChangesValid( true );
    } finally {
      comboBox.addActionListener( selectionListener );
    }
  }

  public Component getComponentToFocus() {
    return comboBox;
  }

  /**
   * The alignment is ignored here, though putValue still stores it under its key.
   */
  public void updateHorizontalAlignment( int aHorizontalAlignment ) {
    // can't change alignment on the comboBox
  }

  private boolean containsValue( Object aObject ) {
    for ( Object possibleValue : possibleValues ) {
      // This is a linear scan that uses each possible value's equals against the current value.
      if ( possibleValue.equals( aObject ) ) {
        return true;
      }
    }
    return false;
  }

  private Object getSelectedItemValue() {
    return comboBox.getSelectedItem();
  }

  // Implementation

  public JComboBox getComboBox() {
    return comboBox;
  }

  private class SelectionActionListener implements ActionListener {
    @Override
    public void actionPerformed( ActionEvent e ) {
      // Any action event marks changes pending, including programmatic selection through
      // getComboBox.
      setChangesPending( true );
    }
  }
}
