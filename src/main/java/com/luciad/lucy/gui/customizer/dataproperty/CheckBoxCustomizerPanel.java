/*
 * Shows a data property context's boolean value as a centered check box and writes the box state
 * back on apply. Refreshing from the object detaches the item listener, so only user clicks mark
 * changes pending, and apply succeeds only if the last refresh marked changes valid.
 */
package com.luciad.lucy.gui.customizer.dataproperty;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDataPropertyValueContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Checkbox customizer panel that can handle TLcdDataPropertyValueContext objects with boolean values.
 */
class CheckBoxCustomizerPanel extends ALcyDataPropertyCustomizerPanel {

  private final JCheckBox checkBox = new JCheckBox();
  /**
   * Kept in a field so the same instance can be removed and re-added around each refresh.
   */
  private final CheckBoxItemListener itemListener;

  CheckBoxCustomizerPanel( ILcdFilter aObjectFilter, ILcyLucyEnv aLucyEnv ) {
    super( aObjectFilter, aLucyEnv );
    checkBox.setHorizontalAlignment( SwingConstants.CENTER );
    setLayout( new BorderLayout() );
    add( checkBox, BorderLayout.CENTER );
    itemListener = new CheckBoxItemListener();
    checkBox.addItemListener( itemListener );
  }

  private class CheckBoxItemListener implements ItemListener {
    public void itemStateChanged( ItemEvent e ) {
      setChangesPending( true );
    }
  }

  protected boolean applyChangesImpl() {
    // False after a refresh with no object, so a missing context is never written.
    if ( !isChangesValid() ) {
      return false;
    }
    TLcdDataPropertyValueContext propertyValue = getPropertyValue();
    propertyValue.setValue( getSelectedValue() );
    return true;
  }

  protected void updateCustomizerPanelFromObject() {
    // Without this, the setSelected calls below would fire item events and wrongly flag pending
    // changes.
    checkBox.removeItemListener( itemListener );
    try {
      if ( getObject() == null ) {
        checkBox.setEnabled( false );
        checkBox.setSelected( false );
        setChangesValid( false );
        return;
      }
      checkBox.setEnabled( true );
      // A null value shows as unchecked. Any value that is not a Boolean throws, and changes stay
      // unmarked as valid.
      Object object = getCurrentValue();
      if ( object instanceof Boolean ) {
        checkBox.setSelected( ( Boolean ) object );
      } else if ( object == null ) {
        // default to false in case of null values
        checkBox.setSelected( false );
      } else {
        throw new IllegalStateException( "Invalid value for this customizer!" );
      }
      setChangesValid( true );
    } finally {
      // Runs on the early return and on the exception too, so the listener is always reattached.
      checkBox.addItemListener( itemListener );
    }
  }

  public Component getComponentToFocus() {
    return checkBox;
  }

  protected void updateHorizontalAlignment( int aHorizontalAlignment ) {
    checkBox.setHorizontalAlignment( aHorizontalAlignment );
  }

  private Boolean getSelectedValue() {
    return checkBox.isSelected();
  }

  JCheckBox getCheckBox() {
    return checkBox;
  }
}
