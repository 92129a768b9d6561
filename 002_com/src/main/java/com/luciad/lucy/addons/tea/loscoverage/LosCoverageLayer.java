/*
 * Map layer that shows a LOS coverage for a model and recomputes it through a LosCoverageTask. It
 * watches its own properties. Through addModels it also watches the models and views of symbol
 * adapters, reacting to model changes, layered events and visibility changes of input-model layers
 * in those views. The listeners are created once per layer and reused, so removeModels can remove
 * the same instances.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AbstractCoverageLayer;
import com.luciad.internal.lucy.addons.tea.CoverageUpdater;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.internal.lucy.util.models.ModelSupport;
import com.luciad.lucy.util.adapter.AbstractSymbolAdapter;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.GXYLayered;
import com.luciad.view.gxy.PenStyle;

import java.beans.PropertyChangeListener;

class LosCoverageLayer extends AbstractCoverageLayer {
  static final Logger LOGGER = LoggerFactory.getLogger( LosCoverageLayer.class
      .getName() );

  private static final String FINDING_MESSAGE = "Finding LOS coverage";

  final TLcyLOSCoverageAddOn addOn;

  private final LosCoverageLayeredStateListener layeredListener;
  private final PropertyChangeListener layerPropertyListener;
  private final LightspeedLayerPresentationFactory modelChangeListener = new LightspeedLayerPresentationFactory( this );
  private final CoveragePropertyListener propertyListener;
  private final LosCoverageAutoUpdateListener autoUpdateListener;

  CoverageProvider coverageProvider;

  public LosCoverageLayer( TLcyLOSCoverageAddOn aAddOn, ILcdModel aModel ) {
    super( aAddOn.getCoverageHelper(),
           "TLcyLOSCoverageAddOn.", aModel );
    this.propertyListener = new CoveragePropertyListener(this, "TLcyLOSCoverageAddOn.layer.tea.coverage.");
    this.autoUpdateListener = new LosCoverageAutoUpdateListener( this );
    this.addOn = aAddOn;
    this.layeredListener = new LosCoverageLayeredStateListener( this, this.addOn.getLucyEnv() );
    this.layerPropertyListener = new LosCoverageVisibilityListener( this, this.addOn.getLucyEnv() );

    // The coverage cannot be selected or edited in the view.
    setSelectable( false );
    setEditable( false );

    setGXYPen( PenFactory.createPen( aModel.getModelReference(), PenStyle.DEFAULT ) );

    // LosCoverageFormat.isGXYLayerOfFormat checks for this painter provider type, so replacing it
    // would drop the layer from the format.
    setGXYPainterProvider( new UnwrappingEncoderMorpher( this.addOn.getCoverageHelper(), getProperties() ) );

    getProperties().addPropertyChangeListener( propertyListener );
    getProperties().addPropertyChangeListener( autoUpdateListener );

    // Without OpenCL, coverageProvider stays null, so any user of it must handle null.
    if ( TLcyLOSCoverageAddOn.isOpenCLAvailable() ) {
      coverageProvider = new CoverageProvider( this.addOn.getCoverageHelper() );
    }
  }



  @Override
  public String getAutoUpdateKey () {
    return "TLcyLOSCoverageAddOn.layer.tea.autoUpdate";
  }

  @Override
  public boolean isAutoUpdateEnabled () {
    // Auto update is off for this layer, whatever value is stored under the auto update key.
    return false;
  }

  @Override
  protected CoverageUpdater createUpdater() {
    return new LosCoverageTask( this );
  }

  final void addModels(AbstractSymbolAdapter[] models) {
    if (models != null) {
      for (AbstractSymbolAdapter model : models) {
        if (model != null) {
          // Each listener is removed before it is added, so calling addModels twice with the same
          // adapter leaves one registration.
          model.getModel().removeModelListener( modelChangeListener );
          model.getModel().addModelListener( modelChangeListener );

          // The adapter's view must be a GXYLayered, or this cast throws.
          GXYLayered layered = (GXYLayered) model.getView();
          layered.removeLayeredListener(layeredListener);
          layered.addLayeredListener( layeredListener );
          // Layers already in the view get the visibility listener here; a layer arriving later
          // gets it when the layered listener sees event ID 3.
          for (int i = 0; i < layered.layerCount(); i++) {
            addLayerListener(layered.getLayer(i));
          }
        }
      }
    }
  }

  final void removeModels( AbstractSymbolAdapter[] models) {
    if (models != null) {
      for (AbstractSymbolAdapter model : models) {
        if (model != null) {
          model.getModel().removeModelListener( modelChangeListener );

          GXYLayered layeredSymbol = (GXYLayered) model.getView();
          layeredSymbol.removeLayeredListener(layeredListener);
          for (int i = 0; i < layeredSymbol.layerCount(); i++) {
            removeLayerListener(layeredSymbol.getLayer(i));
          }
        }
      }
    }
  }

  /**
   * Package-visible so that LosCoverageLayeredStateListener can attach the same visibility
   * listener to new layers. Only layers whose model ModelSupport judges an input model are
   * watched.
   */
  final void addLayerListener(ILcdLayer aLayer) {
    if (aLayer != null) {
      if (ModelSupport.isInputModel(aLayer.getModel(), addOn.getLucyEnv())) {
        aLayer.removePropertyChangeListener(layerPropertyListener);
        aLayer.addPropertyChangeListener(layerPropertyListener);
      }
    }
  }

  private void removeLayerListener(ILcdLayer aLayer) {
    if (aLayer != null) {
      if (ModelSupport.isInputModel(aLayer.getModel(), addOn.getLucyEnv())) {
        aLayer.removePropertyChangeListener(layerPropertyListener);
      }
    }
  }
}
