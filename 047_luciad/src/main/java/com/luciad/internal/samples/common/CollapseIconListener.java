/*
 * Keeps a label's icon in step with a collapsed state: the constructor sets the starting icon, and
 * each later "collapsed" property change swaps between the collapsed and expanded icon.
 */
package com.luciad.internal.samples.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JLabel;

import com.luciad.gui.Icons;
import com.luciad.gui.swing.IconAdapter;

class CollapseIconListener implements PropertyChangeListener {

  private final Icon collapsedIcon = new IconAdapter( Icons.getIcon( "collapsed_panel" ) );
  private final Icon expandedIcon = new IconAdapter( Icons.getIcon( "expanded_panel" ) );
  private final JLabel label;

  public CollapseIconListener( boolean collapsed, JLabel label ) {
    this.label = label;
    updateIcon( collapsed );
  }

  private void updateIcon( boolean collapsed ) {
    label.setIcon( collapsed ? collapsedIcon : expandedIcon );
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    if ( "collapsed".equals( evt.getPropertyName() ) ) {
      // The new value is unboxed to boolean, so a null value throws NullPointerException and a
      // non-Boolean value throws ClassCastException.
      updateIcon( (Boolean) evt.getNewValue() );
    }
  }
}
