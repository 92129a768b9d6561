/*
 * Asks the GUI factory for one component per id in COMPONENT_IDS and caches them by array
 * position. It then places the component for id 103 in a GridBagLayout so that it fills the panel.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

// Lays out the components created by a TLcyViewshedGUIFactory.
class ViewshedPanel extends JPanel {
  /**
   * Offset that maps an id to its array slot. For example, were the first id 100, id 103 would
   * land in slot 3.
   */
  private int baseIndex = TLcyViewshedGUIFactory.COMPONENT_IDS[ 0 ];
  private Component[] components = new Component[TLcyViewshedGUIFactory.COMPONENT_IDS.length];

  public ViewshedPanel( TLcyViewshedGUIFactory nestedFactory, ALcyProperties allPreferences ) {
    for ( int i = 0; i < TLcyViewshedGUIFactory.COMPONENT_IDS.length; i++ ) {
      // A null returned by the factory is kept, and componentAt then returns null for that id.
      components[ i ] = nestedFactory.getComponent( TLcyViewshedGUIFactory.COMPONENT_IDS[ i ] );
    }
    setLayout( new GridBagLayout() );

    addBottomComponent();
  }

  // Component ids are consecutive, starting at the first id.
  private Component componentAt( int keyIdx ) {
    return components[ keyIdx -  baseIndex] ;
  }

  private void addBottomComponent() {
    Component aComp = componentAt( 103 );
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
    // Without that component the panel stays empty.
    if ( aComp != null ) {
      gbc.gridx = 0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      // The component spans all remaining columns and takes all extra vertical space, and BOTH
      // fill stretches it in each direction.
      gbc.weighty = 1.0;
      add( aComp, gbc );
      gbc.gridwidth = 1;
      gbc.weighty = 0.0;
      gbc.gridy++;
    }
  }


}
