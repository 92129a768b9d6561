package com.luciad.lucy.addons.vertical;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import javax.swing.JComboBox;

/**
 * Binds the pixel density combo box to the {@link VerticalProfileLayer#getPixelDensity() pixel density} of the layer.
 * <p/>
 * When the user selects a new density in the combo box, the action needs to update the underlying layer with the new density, and recalculate
 * the display. The density should be from a "list" of choices that is given from the action's properties.
 * <p/>
 * When the View's model changes, the combo box should update itself. The internal property in the layer could have changed and the
 * combo box should show (read: select) this instead.
 */
class PixelDensityComboBinder {
  private final DtedChooserAction owner;
  private final ItemListener itemListener;
  private final PropertyChangeListener modelListener;
  private final JComboBox<String> comboBox;

  /**
   * The combo box starts on the entry matching the current layer density. Later model changes on
   * the view select it again.
   */
  public PixelDensityComboBinder( DtedChooserAction aAction, JComboBox aComboBox ) {
    owner = aAction;
    comboBox = aComboBox;

    // Update the combo box to set density of the layer
    selectNearestDensity( aComboBox );

    // Listen to the user's requests
    itemListener = ( e ) -> {
      // Deselection events are ignored. The label is mapped back to its density by position, and
      // duplicate labels resolve to the first.
      if ( e.getStateChange() == ItemEvent.SELECTED ) {
        String label = (String)e.getItem();
        applyPixelDensity( owner.densities.get( owner.densityLabels.indexOf( label ) ) );
      }
    };
    aComboBox.addItemListener( itemListener );

    // Keep in sync with what users/other components have done to the layer
    modelListener = e -> selectNearestDensity( aComboBox );
    // Only "Property.model" changes trigger a new selection; a density change within the same
    // layer does not.
    owner.view.addPropertyChangeListener( "Property.model", modelListener );
  }

  /**
   * If the user selects a new pixel density (sic) from the selectable list, we need to update the
   * layer of the view.
   */
  private void applyPixelDensity( double aDensity ) {
    // Prevent updating the combobox based on the current model
    owner.view.removePropertyChangeListener( modelListener );

    // Store the density in the settings
    owner.settings.setDouble( "pixelDensity", aDensity );

    // Update the current vertical profile layer with the density and recalculate it.
    if ( owner.view.getModel() instanceof VerticalProfileLayer ) {
      // When the model is not a VerticalProfileLayer, only the setting is stored.
      VerticalProfileLayer vpl = (VerticalProfileLayer)owner.view.getModel();
      vpl.setPixelDensity( aDensity );
      vpl.update();
    }
    owner.view.addPropertyChangeListener( "Property.model", modelListener );
  }

  /**
   * Selects the density in the combo box for what the current model provides:
   * the largest listed density that is not above it, or else the first one.
   *
   * @param aComboBox the combo box to update
   */
  private void selectNearestDensity( JComboBox<String> aComboBox ) {
    if ( owner.view.getModel() instanceof VerticalProfileLayer ) {
      // The item listener is detached while selecting from code, so that selection is not applied
      // back to the layer as a user choice.
      comboBox.removeItemListener( itemListener );
      double density = ((VerticalProfileLayer)owner.view.getModel()).getPixelDensity();
      // With densities 144, 14,400 and 1,440,000, a layer density of 20,000 selects 14,400. A
      // density of 100 is below all of them and falls back to the first entry.
      Double found = owner.densities.stream().sorted( Comparator.reverseOrder() )
         .filter( d -> d <= density ).findFirst().orElse( owner.densities.get( 0 ) );
      aComboBox.setSelectedIndex( owner.densities.indexOf( found ) );
      // The layer's actual density is stored, not the listed value that was selected.
      owner.settings.setDouble( "pixelDensity", density );
      comboBox.addItemListener( itemListener );
    }
  }
}
