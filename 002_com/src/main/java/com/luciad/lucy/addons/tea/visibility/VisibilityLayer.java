/*
 * Builds a map layer that shows visibility results and keeps them in step with the layers they
 * depend on. Listeners on its own properties react to groups under the from and to prefixes and to
 * other settings. attachLayers hooks a shared model listener onto each referenced model, a
 * layered-state listener onto each referenced view, and a property listener onto each source layer
 * in those views; detachLayers undoes the same steps. The cache map is shared with those
 * listeners, which clear it before asking the layer to recompute. The updates themselves run in a
 * VisibilityTask worker.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.AbstractTeaLayer;
import com.luciad.internal.lucy.addons.tea.TeaUpdateWorker;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.internal.lucy.util.source.SourceChecker;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.GXYPenType;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeListener;
import java.util.HashMap;

class VisibilityLayer
  extends AbstractTeaLayer {

  static final Logger logger = LoggerFactory.getLogger( VisibilityLayer.class.getName() );
  final TLcyVisibilityAddOn addOn;
  private final VisibilityLayeredStateListener layeredListener;
  private final PropertyChangeListener layerPropertyListener;
  private final ModelChangeHandler modelListener = new ModelChangeHandler( this );
  private final VisibilityLayerListener2 fromLayerListener = new VisibilityLayerListener2( this, "TLcyVisibilityAddOn.layer.tea.from." );
  private final VisibilityLayerListener2 toLayerListener = new VisibilityLayerListener2( this, "TLcyVisibilityAddOn.layer.tea.to." );
  private final PropertyChangeListener propertiesListener = new LayerSettingsListener( this );
  /**
   * Raw map of results. The layered-state and property listeners clear it, and
   * VisibilityLayerListener2 prunes entries that are no longer referenced.
   */
  final HashMap cache = new HashMap();

  public VisibilityLayer( TLcyVisibilityAddOn aVisibilityAddOn, ILcdModel aModelContext ) {
    super( aVisibilityAddOn.getVisibilityModel(), "TLcyVisibilityAddOn.", aModelContext );
    addOn = aVisibilityAddOn;
    layeredListener = new VisibilityLayeredStateListener( this, addOn.getLucyEnv() );
    layerPropertyListener = new VisibilityPropertyListener( this, addOn.getLucyEnv() );

    setSelectable( false );
    setEditable( false );
    // The pen is built for the model's own reference, so it works in the same coordinates as the
    // visibility data.
    setGXYPen( PenFactory.createController( aModelContext.getModelReference(), GXYPenType.DEFAULT ) );
    // isGXYLayerOfFormat checks for this painter provider type, so replacing it would stop the
    // format from recognizing this layer.
    setGXYPainterProvider( new VisibilityPainterFactory( addOn.getVisibilityModel(), getProperties() ) );

    ( ( VisibilityPainterFactory ) getGXYPainterProvider() ).bindProperties( getProperties() );

    ALcyProperties p = getProperties();
    p.addPropertyChangeListener( fromLayerListener );
    p.addPropertyChangeListener( toLayerListener );
    p.addPropertyChangeListener( propertiesListener );
  }

  @Override
  public String getPropertyKey() {
    // Key of the auto-update switch, which starts off because isDefaultEnabled returns false.
    return "TLcyVisibilityAddOn.layer.tea.autoUpdate";
  }

  @Override
  public boolean isDefaultEnabled() {
    return false;
  }

  @Override
  protected TeaUpdateWorker createWorker() {
    return new VisibilityTask( this );
  }

  /**
   * Null arrays and null entries are skipped.
   */
  final void attachLayers( ShapeListEntry[] aLayers ) {
    if ( aLayers != null ) {
      for ( int i = 0; i < aLayers.length; i++ ) {
        ShapeListEntry shapeListEntry = aLayers[i];
        if ( shapeListEntry != null ) {
          // Removing before adding keeps each listener registered once, even when the same entry
          // is attached repeatedly.
          shapeListEntry.getModel().removeModelListener( modelListener );
          shapeListEntry.getModel().addModelListener( modelListener );
          GxyView view = (GxyView) shapeListEntry.getView();
          view.removeLayeredListener( layeredListener );
          view.addLayeredListener( layeredListener );
          // Every layer already in the view is offered to addLayerListener, which keeps only the
          // layers whose model is a source model.
          for ( int j = 0; j < view.getLayerCount(); j++ ) {
            addLayerListener( view.getLayer( j ) );
          }
        }
      }
    }
  }

  /**
   * Mirror of attachLayers: it removes the model, layered and per-layer listeners but leaves the
   * cache untouched.
   */
  final void detachLayers( ShapeListEntry[] aLayers ) {
    if ( aLayers != null ) {
      for ( int i = 0; i < aLayers.length; i++ ) {
        ShapeListEntry shapeListEntry = aLayers[i];
        if ( shapeListEntry != null ) {
          shapeListEntry.getModel().removeModelListener( modelListener );
          GxyView view = (GxyView) shapeListEntry.getView();
          view.removeLayeredListener( layeredListener );
          for ( int j = 0; j < view.getLayerCount(); j++ ) {
            removeLayerListener( view.getLayer( j ) );
          }
        }
      }
    }
  }

  final void addLayerListener( ILcdLayer aLayer ) {
    // Only layers backed by a source model are watched, and the remove-then-add order again avoids
    // duplicate registration.
    if ( aLayer != null && SourceChecker.isSourceModel( aLayer.getModel(), addOn.getLucyEnv() )) {
      aLayer.removePropertyChangeListener( layerPropertyListener );
      aLayer.addPropertyChangeListener( layerPropertyListener );
    }
  }

  final void removeLayerListener( ILcdLayer aLayer ) {
    if ( aLayer != null && SourceChecker.isSourceModel( aLayer.getModel(), addOn.getLucyEnv() )) {
      aLayer.removePropertyChangeListener( layerPropertyListener );
    }
  }

}
