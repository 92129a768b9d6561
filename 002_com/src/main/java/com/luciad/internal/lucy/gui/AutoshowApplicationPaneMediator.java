package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ApplicationPaneHost;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ObservableFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerList;
import com.luciad.view.ILcdLayered;

import java.io.Serializable;

/**
 * Activates the application pane when a layer accepted by the given filter is shown in a map,
 * and deactivates it when no map shows such a layer anymore.
 */
public final class AutoshowApplicationPaneMediator extends FilteredLayerMediator {

  private final ILcyLucyEnv lucyEnv;
  private final ApplicationPaneHost applicationPaneHost;

  /**
   * Creates a new auto-show app pane mediator.
   *
   * @param aLucyEnv                  the Lucy environment.
   * @param aApplicationPaneHost      the application pane host.
   * @param aAutoshowApplicationPanes a filter that selects all layers that may trigger activation of the app pane.
   */
  public AutoshowApplicationPaneMediator( ILcyLucyEnv aLucyEnv, ApplicationPaneHost aApplicationPaneHost, ObservableFilter<ILcdModel> aAutoshowApplicationPanes ) {
    super( aLucyEnv, createLayerFilter( aAutoshowApplicationPanes ) );
    lucyEnv = aLucyEnv;
    applicationPaneHost = aApplicationPaneHost;
    // Re-evaluate all maps whenever the filter changes
    aAutoshowApplicationPanes.addChangeListener( change -> {
      TLcdAWTUtil.invokeAndWait( this::refreshActiveState );
    } );
  }

  private void refreshActiveState() {
    setApplicationPaneActive( anyAutoshowLayer() );
  }

  private static ILcdFilter<ILcdLayer> createLayerFilter( final ILcdFilter<ILcdModel> aAutoshowApplicationPanes ) {
    // The lambda is also made Serializable by the intersection cast; a layer passes when its model
    // passes the model filter.
    return ( ILcdFilter<ILcdLayer> & Serializable ) aLayer -> aAutoshowApplicationPanes.accept( aLayer.getModel() );
  }

  private void setApplicationPaneActive( boolean aActive ) {
    // All activation changes are ignored while suppressed.
    if ( isSuppressed() ) {
      return;
    }
    applicationPaneHost.setApplicationPaneActive( aActive );
    if ( aActive ) {
      ApplicationPane applicationPane = applicationPaneHost.getApplicationPane();
      if ( applicationPane != null ) {
        // An activated pane is kept from being disposed.
        applicationPane.setDisposable( false );
      }
    }
  }

  @Override
  protected void onViewAttached(
      ILcdLayer aLayer, LayerList aLayerList ) {
    setApplicationPaneActive( true );
  }

  @Override
  protected void onViewDetached( ILcdLayer aLayer, LayerList aLayerList ) {
    // Hiding only happens when no map at all still shows an accepted layer.
    setApplicationPaneActive( anyAutoshowLayer() );
  }

  @Override
  protected void onLayersAdded( ILcyGenericMapComponent<? extends ILcdLayered, ? extends ILcdLayer> aMapComponent ) {
    if ( isSuppressed() ) {
      return;
    }
    // While the pane is shown, adding layers cannot change anything.
    if ( applicationPaneHost.isApplicationPaneActive() ) {
      // Already shown.
      return;
    }
    setApplicationPaneActive( hasAutoshowLayer( ( LayerList ) aMapComponent.getLayered() ) );
  }

  @Override
  protected void onLayersRemoved( ILcyGenericMapComponent<? extends ILcdLayered, ? extends ILcdLayer> aMapComponent ) {
    if ( isSuppressed() ) {
      return;
    }
    if ( !applicationPaneHost.isApplicationPaneActive() ) {
      // No need to hide anything.
      return;
    }
    setApplicationPaneActive( anyAutoshowLayer() );
  }

  private boolean anyAutoshowLayer() {
    for ( ILcyGenericMapComponent comp : lucyEnv.getMapManager().getMapComponents() ) {
      ILcdLayered layers = comp.getLayered();
      if ( layers instanceof LayerList ) {
        if ( hasAutoshowLayer( ( LayerList ) layers ) ) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean hasAutoshowLayer( LayerList aGroup ) {
    for ( int i = 0, count = aGroup.layerCount(); i < count; i++ ) {
      if ( acceptsLayer( aGroup.getLayer( i ) ) ) {
        return true;
      }
    }
    return false;
  }

  // The pane is left untouched while Lucy is in lifecycle states 2 to 5.
  private boolean isSuppressed() {
    return lucyEnv.getLucyEnvState() == 2 ||
           lucyEnv.getLucyEnvState() == 3 ||
           lucyEnv.getLucyEnvState() == 4 ||
           lucyEnv.getLucyEnvState() == 5;
  }
}
