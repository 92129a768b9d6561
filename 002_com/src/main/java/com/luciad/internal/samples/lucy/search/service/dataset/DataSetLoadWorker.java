/*
 * Loads the model of a chosen data set search result off the Swing event thread, then adds it to
 * the map and fits the view on it. doInBackground calls loadModel, which runs result.createModel
 * inside a handle from bg.b that carries a localized connecting message. done then runs on the
 * event thread, takes the model from get, hands it to the main view and fits the map. A failure
 * during loading reaches done as an ExecutionException and is logged with the result name rather
 * than rethrown.
 */
package com.luciad.internal.samples.lucy.search.service.dataset;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.T;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.shape.h;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.bg;
import com.luciad.util.bh;
import com.luciad.util.bi;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

class DataSetLoadWorker extends SwingWorker {

  private final DataSetSearchResult result;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapView;
  private final ILcyLucyEnv context;

  DataSetLoadWorker( DataSetSearchResult aResult, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapView, ILcyLucyEnv aContext ) {
    result = aResult;
    mapView = aMapView;
    context = aContext;
  }

  protected ILcdModel loadModel() throws Exception {
    // The handle from bg.b is closed whether createModel returns or throws.
    try ( bh task = bg.b( context, this,
                          new MessageFormat( com.luciad.lucy.util.language.TLcyLang.getString( "Connecting to {0}" ) ).format( new String[]{ result.getName() } )
    ) ) {
      return result.createModel();
    }
  }

  @Override
  protected void done() {
    super.done();
    try {
      // get returns the value of doInBackground, or throws ExecutionException wrapping its
      // exception; it does not wait here because done only runs after the work has finished.
      ILcdModel modelContext = ( ILcdModel ) get();
      mapView.getMainView().am( modelContext );
      fitToModel( modelContext );
    } catch ( InterruptedException | ExecutionException ex ) {
      DataSetSearchCategory.LOG.error( new MessageFormat( "Could not connect to {0}" ).format( new String[]{ result.getName() } ), ex );
    }
  }

  private void fitToModel( ILcdModel aContext ) {
    T mapOperations = new T( this.context );
    try {
      // Bounds and reference come from the model itself when it is an h; otherwise they come from
      // the values the search result carries.
      mapOperations.b( mapView.getMainView(),
          aContext instanceof h ? ( ( h ) aContext ).getBounds() : result.getBounds(),
          aContext instanceof h ? ( com.luciad.reference.ILcdGeoReference ) aContext.getModelReference() : result.getReference()
      );
    } catch ( aM e ) {
      // The warning is written only when trace logging is on, but the user message through bg.a is
      // shown in every failing case.
      if ( DataSetSearchCategory.LOG.isTraceEnabled() ) {
        DataSetSearchCategory.LOG.warn( "Could not fit on model [" + aContext + "]. Reason: " + e.getMessage() );
      }
      bg.a( context, this, com.luciad.lucy.util.language.TLcyLang.getString( "Can't fit map, object(s) not visible in current projection" ), bi.VfQ );
    }
  }

  @Override
  protected Object doInBackground() throws Exception {
    return loadModel();
  }
}
