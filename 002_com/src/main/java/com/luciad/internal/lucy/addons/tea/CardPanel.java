package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A swing container that shows one of several components.
 * The currently displayed component can be selected by using a string property value.
 */
public class CardPanel extends JPanel {

  private CardPropertyListener listener = new CardPropertyListener( this );

  /**
   * Initializes the container and provides a set of components such as a Card Panel does.
   *
   * @param aCards  The set of (String -> Component) pairs where the strings are used as keys by user to
   *                activate/display the related component which is stored in the CardPanel
   * @param aEffectiveProperties A given effectiveProperty allows storage of the selected component
   * @param aPropertyName The property name related to the property which stores the key
   * @param aDefaultValue by default display this component
   */
  public CardPanel( Map<String, Component> aCards, ALcyProperties aEffectiveProperties, String aPropertyName, String aDefaultValue ) {
    super( new CardLayout() );
    // populate container with the provided cards
    for ( String cardName : aCards.keySet() ) {
      add( aCards.get( cardName ), cardName );
    }
    // show the card stored in the properties and follow its changes
    if ( aPropertyName != null ) {
      // A stored name that matches no card makes CardLayout.show do nothing, so the first card
      // stays visible.
      showCard( aEffectiveProperties.getString( aPropertyName, aDefaultValue ) );
      aEffectiveProperties.addPropertyChangeListener( aPropertyName, listener );
    }
  }


  /**
   * Displays a card by its key string
   *
   * @param aCardName The String key of the component to display
   */
  public void showCard( String aCardName ) {
    CardLayout layout = (CardLayout) getLayout();
    layout.show( this, aCardName );
  }

}
