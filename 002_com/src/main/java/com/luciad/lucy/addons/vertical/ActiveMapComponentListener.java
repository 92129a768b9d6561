package com.luciad.lucy.addons.vertical;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for changes to the active ILcyGenericMapComponent.
 * <p/>
 * This will bind listener to the map view, and make the controller
 * update the vertical view.
 */
class ActiveMapComponentListener implements PropertyChangeListener {

  private final ProfileLayerController controller;

  /**
   * Binding between a map component and the vertical view it provides.
   * <p/>
   * Will be null if the active mapComponent does not provide a vertical view.
   */
  private VerticalViewBinding binding;

  /**
   * Constructor.
   *
   * @param aController The controller that handles changes and updates the state of the vertical view.
   * @param aEnv        The Lucy environment.
   */
  ActiveMapComponentListener( ProfileLayerController aController, ILcyLucyEnv aEnv ) {
    controller = aController;
    ILcyGenericMapComponent component = aEnv.getMapManager().getActiveMapComponent();
    if ( component != null ) {
      bind( aController, component );
    }
  }

  /**
   * The context is set even when aComponent is null. When there is no view, no binding is made and
   * binding stays null.
   */
  private void bind( ProfileLayerController aController, ILcyGenericMapComponent aComponent ) {
    controller.setContext( aComponent );
    if ( aComponent != null ) {
      ILcdView view = aComponent.getMainView();
      if ( view != null ) {
        binding = new VerticalViewBinding( aController, aComponent, view );
      }
    }
  }

  /**
   * Unbinds listeners from map component and the layers in the map component.
   */
  final void destroy() {
    // A second call does nothing, because binding is reset to null.
    if ( binding != null ) {
      binding.destroy();
      binding = null;
    }
  }

  @Override
  public void propertyChange( PropertyChangeEvent anEvent ) {
    // Events are ignored once the vertical view is gone.
    if ( !controller.isViewAlive() ) {
      return;
    }

    String name = anEvent.getPropertyName();
    if ( "activeMapComponent".equals( name ) ) {
      ILcyGenericMapComponent oldComponent = (ILcyGenericMapComponent)anEvent.getOldValue();
      ILcyGenericMapComponent newComponent = (ILcyGenericMapComponent)anEvent.getNewValue();
      // The old binding is torn down and the context cleared before the new component is bound.
      if ( oldComponent != null ) {
        destroy();
        controller.setContext( null );
      }
      if ( newComponent != null ) {
        bind( controller, newComponent );
      }
    }
  }
}
