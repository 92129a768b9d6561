/*
 * Adapts the inherited LayerTransfer logic to Lightspeed maps through one shared instance. The
 * public static methods forward to inherited operations: importing a Transferable, transferring
 * layers or models, dropping layers, checking flavors and reporting errors. Most of them first
 * raw-cast the typed map to ILcyGenericMapComponent. The overridden hooks supply the Lightspeed
 * steps. A layer for a model is built with the composite layer factory. A layer is copied by
 * building a new one for its model and copying its settings. A layer is added to the view only
 * after it passes the filter.
 */
package com.luciad.internal.lucy.map.transfer.lightspeed;

import com.luciad.gui.UndoSupport;
import com.luciad.internal.lucy.map.transfer.LayerTransfer;
import com.luciad.internal.samples.lucy.util.LayerSettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.LightspeedMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspCompositeLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.StatusListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Collection;
import java.util.List;

/**
 * Implementation class to insert layers and models into a Lightspeed map.
 */
public class LayerCopier extends LayerTransfer {

  /**
   * The single instance that every static method delegates to; the private constructor prevents
   * any other.
   */
  private static LayerCopier INSTANCE = new LayerCopier();
  private static Logger sLogger = LoggerFactory.getLogger( LayerCopier.class.getName() );

  // A singleton
  private LayerCopier() {
  }

  protected boolean insertLayer( ILcyGenericMapComponent<LightspeedView, ILspInteractivePaintableLayer> aMap, ILspInteractivePaintableLayer aLayer ) {
    // The layer is wrapped in a one-element array and passed through the inherited filter. It is
    // added to the view only if the filter keeps it, and the result says whether it was added.
    List lFilterTransferableArray = filterTransferableArray( aMap, new LightspeedLayer[]{aLayer} );
    boolean lSuccess = !lFilterTransferableArray.isEmpty();
    if ( lSuccess ) {
      aMap.getView().addLayer( aLayer );
    }
    return lSuccess;
  }

  protected ILspInteractivePaintableLayer createLayerFromModel2( ILcyGenericMapComponent<LightspeedView, ILspInteractivePaintableLayer> aMap, ILcdModel aModel, ILcyLucyEnv aEnv ) {
    LightspeedLayer lNewLayer = null;
    TLcyLspCompositeLayerFactory lFactory = new TLcyLspCompositeLayerFactory( aEnv );

    // Returns null when the factory cannot build layers for the model, so callers must handle a
    // missing layer.
    if ( lFactory.canCreateLayers( aModel ) ) {
      Collection lLayers = lFactory.createLayers( aModel );
      // If the factory builds several layers, for example three for one model, only the first from
      // the iterator is used and a warning gives the count.
      if ( lLayers.size() > 1 ) {
        sLogger.warn( "Copying a layer with as model " + aModel + " leads to the creation of " + lLayers.size() + " new layers instead of one." );
      }
      lNewLayer = (LightspeedLayer) lLayers.iterator().next();
    }
    return lNewLayer;
  }

  protected ILspInteractivePaintableLayer copyLayer( ILcyGenericMapComponent<LightspeedView, ILspInteractivePaintableLayer> aMap, ILcdLayer aLayer, ILcyLucyEnv aEnv ) {
    // The copy is built from the original layer's model, not from the layer itself. Settings are
    // copied only when a layer was created; a null result is passed back unchanged.
    ILspInteractivePaintableLayer lNewLayer = createLayerFromModel2( aMap, aLayer.getModel(), aEnv );

    if ( lNewLayer != null ) {
      LayerSettings.copySettings( aLayer, lNewLayer, aEnv );
    }
    return lNewLayer;
  }

  /**
   * Imports a whole Transferable, passing the parent component and the undo support on to the
   * inherited import.
   */
  public static boolean acceptTransfer( ILcyLucyEnv aEnv, Transferable aTransferable, LightspeedMapComponent aMap, Component aComponent, UndoSupport aSupport ) {
    // The raw ILcyGenericMapComponent cast bridges the typed map to the generic base method.
    return INSTANCE.importData( aEnv, aTransferable, (ILcyGenericMapComponent) aMap, aComponent, aSupport );
  }

  /**
   * The array and list variants both take the source view as well as the target map.
   */
  public static boolean acceptLayerArray( ILcdView aMapView, ILcyGenericMapComponent<LightspeedView, ILspInteractivePaintableLayer> aMap, ILcdLayer[] aLayers, ILcyLucyEnv aEnv ) {
    return INSTANCE.transferLayersFrom( aMapView, aMap, aLayers, aEnv );
  }

  public static boolean acceptLayerList( ILcdView aMapView, ILcyGenericMapComponent<LightspeedView, ILspInteractivePaintableLayer> aMap, List<ILcdLayer> aLayers, ILcyLucyEnv aEnv ) {
    return INSTANCE.transferLayers( aMapView, aMap, aLayers, aEnv );
  }

  /**
   * Goes through insertLayer above, so the layer is filtered before it is added to the view.
   */
  public static boolean insertSingleLayer( LightspeedMapComponent aMap, ILspInteractivePaintableLayer aLayer ) {
    return INSTANCE.insertLayer( (ILcyGenericMapComponent) aMap, aLayer );
  }

  public static boolean insertLayerArray( LightspeedMapComponent aMap, ILspInteractivePaintableLayer[] aLayers ) {
    return INSTANCE.dropLayersArray( (ILcyGenericMapComponent) aMap, aLayers );
  }

  public static boolean insertLayerList( LightspeedMapComponent aMap, List<ILspInteractivePaintableLayer> aLayers ) {
    return INSTANCE.dropLayers( (ILcyGenericMapComponent) aMap, aLayers );
  }

  public static boolean canAcceptFlavors( DataFlavor[] aFlavors, LightspeedMapComponent aMap, ILcyLucyEnv aEnv ) {
    return INSTANCE.canImport( aFlavors, (ILcyGenericMapComponent) aMap, aEnv );
  }

  /**
   * Passes the listener and the error object to the inherited error reporting and returns its
   * result.
   */
  public static boolean acceptWith( StatusListener aListener, Object aError ) {
    return INSTANCE.reportImportError( aListener, aError );
  }

  public static boolean acceptModelArray( LightspeedMapComponent aMap, ILcdModel[] aModels, ILcyLucyEnv aEnv ) {
    return INSTANCE.transferModels( (ILcyGenericMapComponent) aMap, aModels, aEnv );
  }

  public static boolean acceptModelList( LightspeedMapComponent aMap, List<? extends ILcdModel> aModels, ILcyLucyEnv aEnv ) {
    return INSTANCE.transferModelList( (ILcyGenericMapComponent) aMap, aModels, aEnv );
  }

  /**
   * The overridden hooks route to the methods above. pasteLayer casts to LightspeedLayer, so a
   * layer of another type fails with a ClassCastException.
   */
  @Override
  protected ILcdLayer createLayerFromLayer( ILcyGenericMapComponent aMap, ILcdLayer aOriginal, ILcyLucyEnv aEnv ) {
    return copyLayer( aMap, aOriginal, aEnv );
  }

  @Override
  protected ILcdLayer createLayerFromModel( ILcyGenericMapComponent aMap, ILcdModel aModelContext, ILcyLucyEnv aEnv ) {
    return createLayerFromModel2( aMap, aModelContext, aEnv );
  }

  @Override
  protected boolean pasteLayer( ILcyGenericMapComponent aMap, ILcdLayer aLayer ) {
    return insertLayer( aMap, (LightspeedLayer) aLayer );
  }
}
