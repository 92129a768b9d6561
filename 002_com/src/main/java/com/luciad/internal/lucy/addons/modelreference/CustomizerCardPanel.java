/*
 * Wraps a Customizer component in a card layout that shows either that customizer or an empty
 * scrollable panel. The wrapped customizer's property changes are re-fired as this panel's own
 * through a PropertyChangeForwarder.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.Customizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class CustomizerCardPanel extends JPanel implements Customizer {

  private static final String CUSTOMIZER_CARD = "customizer"; //$NON-NLS-1$
  private static final String EMPTY_CARD = "emptypanel"; //$NON-NLS-1$

  private Customizer customizer = null;

  public CustomizerCardPanel( Customizer aCustomizer ) {
    customizer = aCustomizer;
    customizer.addPropertyChangeListener( new PropertyChangeForwarder( this ) );

    JPanel emptyPanel = new JPanel( new BorderLayout() );

    setLayout( new CardLayout() );
    // The cast requires aCustomizer to be a Component; otherwise construction throws a
    // ClassCastException after the forwarder is already registered.
    add( (Component) aCustomizer, CUSTOMIZER_CARD );
    add( new JScrollPane( emptyPanel ), EMPTY_CARD );
  }

  @Override
  public void setObject( Object aObject ) {
    //Without an object, just show an empty panel.
    if ( aObject == null ) {
      ( (CardLayout) getLayout() ).show( this, EMPTY_CARD );
    } else {
      ( (CardLayout) getLayout() ).show( this, CUSTOMIZER_CARD );
      // The wrapped customizer only ever receives non-null objects, because a null only switches
      // cards and leaves the customizer's last object in place.
      customizer.setObject( aObject );
    }
  }
}
