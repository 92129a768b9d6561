/*
 * Searches the layers of the map's main view. When a hit is selected, it fits the map on the
 * chosen object and selects that object in its layer. getNodes asks the factory for one provider
 * for each layer whose model is not a location model. sortResults ranks hits with ResultComparator
 * by how many share the same name path in a layer, then by name path length, distance to the view
 * center, layer order and name. The map component and environment given at construction are shared
 * by all these steps.
 */
package com.luciad.internal.samples.lucy.search.service.layer;

import com.luciad.internal.samples.lucy.search.SearchCategory;
import com.luciad.internal.samples.lucy.search.SearchItem;
import com.luciad.internal.samples.lucy.search.SearchProvider;
import com.luciad.internal.samples.lucy.search.service.location.ModelLocationCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.T;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.R;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.bg;
import com.luciad.util.bi;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public final class LayerSearchCategory implements SearchCategory {

  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger( SearchCategory.class );
  private final ILcyLucyEnv context;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapView;
  private final TableCellRenderer cellRenderer;
  private final LayerSearchProviderFactory providerFactory;

  public LayerSearchCategory(
      ILcyLucyEnv aContext,
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapView,
      LayerSearchProviderFactory aProviderFactory
  ) {
    context = aContext;
    providerFactory = aProviderFactory;
    // One renderer is built here and returned by every getCellRenderer call.
    cellRenderer = new LayerResultRenderer( aContext, aMapView );
    mapView = aMapView;
  }

  @Override
  public final List<? extends SearchProvider> getNodes() {
    A mapView = this.mapView.getMainView();
    // Only a main view that is a u yields providers; for any other view an empty immutable list is
    // returned.
    if ( mapView instanceof u ) {
      List<? extends ILcdLayer> layers = ( ( u ) mapView ).getLayers();
      List<SearchProvider> providers = new ArrayList<>( layers.size() );
      for ( ILcdLayer layer : layers ) {
        ILcdModel model = layer.getModel();
        if ( !ModelLocationCheck.isLocationModel( model ) ) {
          // The factory may return null, and such a layer is skipped.
          LayerSearchProvider provider = providerFactory.createProvider( this, model, layer );
          if ( provider != null ) {
            providers.add( provider );
          }
        }
      }
      return providers;
    } else {
      return Collections.emptyList();
    }
  }

  @Override
  public final void select( SearchItem aItem ) {
    SearchEntry entry = ( SearchEntry ) aItem;
    A mapView = this.mapView.getMainView();
    T mapOperations = new T( context );
    try {
      // Fitting is attempted first. If it throws aM or aL the user gets a message, but the
      // selection steps below still run.
      mapOperations.b( mapView, entry.getLayer(), entry.getResult() );
    } catch ( aM | aL e ) {
      if ( LOG.isTraceEnabled() ) {
        LOG.warn( "Could not fit on search result [" + aItem.getResult() + "]. Reason: " + e.getMessage() );
      }
      bg.a( context, this, com.luciad.lucy.util.language.TLcyLang.getString( "Can't fit map, object(s) not visible in current projection" ), bi.VfQ );
    }
    ILcdLayer layer = entry.getLayer();
    // Selection in every layer of the main view is cleared with 0 first, so only the chosen
    // objects end up selected. The layer is then made selectable before objects are selected on
    // it.
    clearLayerSelection( this.mapView.getMainView() );
    layer.setSelectable( true );

    // For a model of type a_2, bR is called with the hit under a read lock, and each object it
    // returns is selected with mode 1. fireCollectedSelectionChanges then fires the collected
    // changes once, after the loop.
    if ( layer.getModel() instanceof com.luciad.model.a.a_2 ) {
      Collection<?> objects;
      try ( com.luciad.util.concurrent.TLcdLockUtil.Lock handle = com.luciad.util.concurrent.TLcdLockUtil.readLock( layer.getModel() ) ) {
        objects = ( ( com.luciad.model.a.a_2 ) layer.getModel() ).bR( Collections.singleton( aItem.getResult() ) );
      }
      for ( Object object : objects ) {
        layer.selectObject( object, true, 1 );
      }
      layer.fireCollectedSelectionChanges();
    }
    // The hit itself is selected with mode 0 whatever the model type.
    layer.selectObject( aItem.getResult(), true, 0 );
  }

  private static void clearLayerSelection( ILcdView mapView ) {
    if ( mapView instanceof u ) {
      ( ( u ) mapView ).getLayers().forEach( layer -> layer.clearSelection( 0 ) );
    }
  }

  @Override
  public final TableCellRenderer getCellRenderer() {
    return cellRenderer;
  }

  @Override
  public final void dispose() {
  }

  @Override
  public void sortResults( List<SearchItem> aResults ) {
    // Maps each layer to its index in the view. The map stays empty when the main view is not a u,
    // and then the layer key never decides the order in ResultComparator.
    Map<ILcdLayer, Integer> layerOrder = new HashMap<>();
    if ( mapView.getMainView() instanceof u ) {
      u layerContainerView = ( u ) mapView.getMainView();
      for ( int i = 0; i < layerContainerView.hy(); i++ ) {
        layerOrder.put( layerContainerView.br( i ), i );
      }
    }
    // Counts and layer order are computed once per sort, so the comparator only does map lookups.
    sortBy( aResults, countIdentical( aResults ), layerOrder, getViewCenter( mapView ) );
  }

  /**
   * For an ILspView this uses the location of the bounds that eNu returns on its view-to-world
   * transformation, or null when eNu returns null. For an N it transforms the world origin from
   * the XY world reference into a geodetic point, and gives null if that throws aM. Any other view
   * gives null, and a null point makes the comparator skip its distance step.
   */
  public static ILcdPoint getViewCenter( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapView ) {
    ILcdPoint viewCenter = null;
    final A mapView = aMapView.getMainView();
    if ( mapView instanceof ILspView) {
      p mapWorldBounds = ( ( ILspView ) mapView ).getViewXYZWorldTransformation().eNu();
      viewCenter = mapWorldBounds == null ? null : mapWorldBounds.getBounds().getLocation();
    }
    else if ( mapView instanceof N) {
      ILcdPoint center2D = ( ( N ) mapView ).getWorldOrigin();
      com.luciad.transformation.TLcdGeoReference2GeoReference transformer = new com.luciad.transformation.TLcdGeoReference2GeoReference(
          ( com.luciad.reference.ILcdGeoReference ) ( ( N ) mapView ).getXYWorldReference(), new TLcdGeodeticReference()
      );
      R center = new R();
      try {
        transformer.sourcePoint2destinationSFCT( center2D, center );
        viewCenter = center;
      } catch ( aM ignored ) {/*ignore*/}
    }
    return viewCenter;
  }

  /**
   * Counts the results that share a name path within the same layer, keyed by Arrays.asList so
   * arrays compare by content. Example: two hits in one layer with the path [Paris] and one with
   * [Paris, TX] get 2, 2 and 1, and the same path in another layer is counted separately.
   */
  private Map<SearchItem, Integer> countIdentical( List<SearchItem> aResults ) {
    Map<ILcdLayer, Map<List<String>, Integer>> counts = new HashMap<>();
    for ( SearchItem item : aResults ) {
      SearchEntry entry = ( SearchEntry ) item;
      ILcdLayer layer = entry.getLayer();
      Map<List<String>, Integer> layerCounts = counts.get( layer );
      if ( layerCounts == null ) {
        layerCounts = new HashMap<>();
        counts.put( layer, layerCounts );
      }
      List<String> name = Arrays.asList( entry.getNamePath() );
      Integer integer = layerCounts.get( name );
      if ( integer == null ) {
        integer = 0;
      }
      layerCounts.put( name, integer + 1 );
    }

    Map<SearchItem, Integer> result = new HashMap<>();
    for ( SearchItem item : aResults ) {
      SearchEntry entry = ( SearchEntry ) item;
      ILcdLayer layer = entry.getLayer();
      List<String> name = Arrays.asList( entry.getNamePath() );
      result.put( item, counts.get( layer ).get( name ) );
    }

    return result;
  }

  private void sortBy( List<SearchItem> aResults, Map<SearchItem, Integer> aCountsByResult, Map<ILcdLayer, Integer> aLayerOrder, ILcdPoint aReferencePoint ) {
    aResults.sort( new ResultComparator( this, aCountsByResult, aReferencePoint, aLayerOrder ) );
  }

  /**
   * Transforms the result's bounds into geodetic bounds and returns lLD.n of the given point and
   * the location of those bounds; ResultComparator orders these values ascending.
   * TLcdNoBoundsException propagates to the caller.
   */
  static double distanceTo( SearchEntry result, ILcdPoint aPoint ) throws TLcdNoBoundsException {
    com.luciad.transformation.TLcdGeoReference2GeoReference transformation = new com.luciad.transformation.TLcdGeoReference2GeoReference(
        result.getReference(), new TLcdGeodeticReference()
    );
    com.luciad.shape.b.N boundsIn2D = new com.luciad.shape.b.N();
    transformation.sourceBounds2destinationSFCT( result.getBounds(), boundsIn2D );

    return com.luciad.geodesy.l.lLD.n( aPoint, boundsIn2D.getLocation() );
  }

  @Override
  public int getPriority() {
    // A fixed priority of 10, against 30 for DataSetSearchCategory.
    return 10;
  }
}
