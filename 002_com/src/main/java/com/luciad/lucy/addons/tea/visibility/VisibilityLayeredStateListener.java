/*
 * Watches the views whose layers feed a visibility layer and keeps that layer's references and
 * cache in step with them. For two of the handled event IDs, it drops the affected layers' models
 * from the from and to property groups and stops listening to those layers. For the other two, it
 * acts only on a layer backed by a source model: it clears the cache and triggers recomputation.
 * Other IDs are ignored.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.TeaUtil;
import com.luciad.internal.lucy.util.source.SourceChecker;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.LayeredStateHandler;

class VisibilityLayeredStateListener
  extends LayeredStateHandler<VisibilityLayer> {

  private final ILcyLucyEnv lucyEnv;

  public VisibilityLayeredStateListener( VisibilityLayer aLayer, ILcyLucyEnv aLucyEnv ) {
    super( aLayer );
    lucyEnv = aLucyEnv;
  }

  protected void handleLayeredState( VisibilityLayer aLayer, TLcdLayeredEvent aEvent ) {
    // This case walks every layer of the event's layered object, not just a single event layer,
    // and clears each one from both property groups.
    if ( aEvent.getID() == 17 ) {
      for ( int i = 0; i < aEvent.getLayered().getLayerCount(); i++ ) {
        ILcdLayer layer = aEvent.getLayered().getLayer( i );
        ILcdModel modelContext = layer.getModel();
        TeaUtil.removeFromModel( aLayer.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.", modelContext );
        TeaUtil.removeFromModel( aLayer.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.", modelContext );
        aLayer.removeLayerListener( layer );
      }
    }
    else if ( aEvent.getID() == 5 ) {
      TeaUtil.removeFromModel( aLayer.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.", aEvent.getLayer().getModel() );
      TeaUtil.removeFromModel( aLayer.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.", aEvent.getLayer().getModel() );
      aLayer.removeLayerListener( aEvent.getLayer() );
    }
    else if ( aEvent.getID() == 3 ) {
      ILcdLayer layer = aEvent.getLayer();
      if ( SourceChecker.isSourceModel( layer.getModel(), lucyEnv ) ) {
        TeaUtil.clearMap( aLayer.cache );
        aLayer.addLayerListener( layer );
        aLayer.onPropertyChanged();
      }
    }
    else if ( aEvent.getID() == 9 ) {
      if ( SourceChecker.isSourceModel( aEvent.getLayer().getModel(), lucyEnv ) ) {
        TeaUtil.clearMap( aLayer.cache );
        aLayer.onPropertyChanged();
      }
    }
  }

  /**
   * The referent arrives as a plain Object and is cast, so this handler must be constructed with a
   * VisibilityLayer.
   */
  protected void layeredStateChangeImpl( Object aObject, TLcdLayeredEvent aEvent ) {
    handleLayeredState( (VisibilityLayer) aObject, aEvent );
  }
}
