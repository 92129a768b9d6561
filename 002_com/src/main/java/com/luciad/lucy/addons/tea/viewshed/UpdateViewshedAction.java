/*
 * Before running the inherited action, this action collects the models of the visible layers that
 * aB.a returns for the active map and stores them under a properties key. The excluded layer is
 * the one held under the dBM key. A weakly held listener watches the eye-point and area key
 * arrays, so the dBO check and the dBQ tooltip stay in step with those properties.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.bn;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.aB;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

class UpdateViewshedAction extends bn {

  /**
   * The properties hold this listener strongly, but the listener holds this action only through a
   * weak reference. Registering it therefore does not keep the action reachable.
   */
  private WeakUpdateListener listener= new WeakUpdateListener( this );

  protected UpdateViewshedAction( com.luciad.lucy.ILcyLucyEnv lucyEnv, a_2 properties ) {
    super( lucyEnv, properties );

    properties.addPropertyChangeListener( TLcyViewshedAddOn.VIEWSHED_KEYS, listener );
    properties.addPropertyChangeListener( TLcyViewshedAddOn.AREA_KEYS, listener );

  }

  public static UpdateViewshedAction create( com.luciad.lucy.ILcyLucyEnv lucyEnv, a_2 properties ) {
    UpdateViewshedAction updateViewshedAction = new UpdateViewshedAction( lucyEnv, properties );
    // create calls f with the active map component right after construction; the bare constructor
    // does not.
    updateViewshedAction.f( lucyEnv.getMapManager().getActiveMapComponent() );
    return updateViewshedAction;
  }

  @Override
  public String dAF() {
    return "TLcyViewshedAddOn.layer.tea.";
  }

  @Override
  public String dBM() {
    return "TLcyViewshedAddOn.gui.linkedLayer";
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer dBN() {
    return TLcyViewshedAddOn.NULL_VIEW;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    final com.luciad.lucy.map.ILcyMapComponent mapComponent = getActiveMapComponent();
    a_2 properties = getProperties();
    if ( mapComponent != null ) {
      final List<com.luciad.view.ILcdLayer> selectedLayers = aB.a(
            mapComponent.getMainGXYView().getRootNode(),
            false
      );
      List<com.luciad.model.ILcdModel> result = new ArrayList<>();
      // The object stored under the dBM key is compared by identity and left out of the collected
      // models.
      Object linkedLayer = properties.G( dBM(), null );

      for ( com.luciad.view.ILcdLayer selectedLayer : selectedLayers ) {
        if ( selectedLayer.isVisible() && selectedLayer != linkedLayer ) {
          result.add( selectedLayer.getModel() );
        }
      }
      // The array is sized exactly. For example, three visible layers other than the linked one
      // give a three-element array. With no map component, nothing is stored.
      properties.y( "TLcyViewshedAddOn.layer.tea.models", result.toArray( new com.luciad.model.ILcdModel[result.size()] ) );
    }
    // Runs after the models are stored, and also when no map component is active.
    super.actionPerformed( e );
  }

  @Override
  protected boolean dBO() {
    // Both key arrays must be non-null and non-empty, in addition to the inherited condition.
    return super.dBO() && hasEyePoints() && hasAreaBounds();
  }

  private boolean hasAreaBounds() {
    String[] keys = ( String[] ) getProperties().get( TLcyViewshedAddOn.AREA_KEYS , null, String[].class );
    return keys != null && keys.length != 0;
  }

  private boolean hasEyePoints() {
    String[] keys = ( String[] ) getProperties().get( TLcyViewshedAddOn.VIEWSHED_KEYS, null, String[].class );
    return keys != null && keys.length != 0;
  }

  @Override
  protected void dBQ() {
    super.dBQ();
    // Checks run in order, so only the first missing prerequisite is reported. For example, with
    // no eye points and no areas, the eye-point message is shown. The listener calls this method
    // again whenever either key array changes.
    if ( !dBP() ) {
      setShortDescription( com.luciad.lucy.util.language.TLcyLang.getString("Cannot update; first select a viewshed layer" ) );
    }
    else if ( !hasEyePoints() ) {
      setShortDescription( com.luciad.lucy.util.language.TLcyLang.getString("Cannot update; first add one or more point shapes as eye points" ) );
    }
    else if ( !hasAreaBounds() ) {
      setShortDescription( com.luciad.lucy.util.language.TLcyLang.getString("Cannot update; first add one or more area shapes as viewshed bounds" ) );
    }
    else {
      setShortDescription( com.luciad.lucy.util.language.TLcyLang.getString("Updates the viewshed" ) );
    }
  }

}
