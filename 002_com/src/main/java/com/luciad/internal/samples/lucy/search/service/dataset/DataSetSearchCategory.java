/*
 * Base search category for data set results: subclasses supply the search providers through
 * getNodes, while this class fixes how results are shown, selected and ranked. Selecting a result
 * starts a new DataSetLoadWorker on the map component and environment given at construction. Each
 * call to getCellRenderer builds a fresh DataSetCellRenderer. Sorting and disposal do nothing, so
 * results keep the order in which they arrive.
 */
package com.luciad.internal.samples.lucy.search.service.dataset;

import com.luciad.internal.samples.lucy.search.SearchCategory;
import com.luciad.internal.samples.lucy.search.SearchItem;
import com.luciad.internal.samples.lucy.search.SearchProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.util.List;

import javax.swing.table.TableCellRenderer;

public abstract class DataSetSearchCategory implements SearchCategory {

  /**
   * Package-wide logger, also used by DataSetLoadWorker to report load and fit failures.
   */
  static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger( DataSetSearchCategory.class );
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapView;
  private final ILcyLucyEnv context;

  protected DataSetSearchCategory(
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapView,
      ILcyLucyEnv aContext ) {
    mapView = aMapView;
    context = aContext;
  }

  protected final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapView() {
    return mapView;
  }

  protected final ILcyLucyEnv getContext() {
    return context;
  }

  @Override
  public abstract List<? extends SearchProvider> getNodes();

  @Override
  public final void select( SearchItem aResult ) {
    // Only DataSetSearchResult items can be selected here, and any other item fails on the cast.
    // execute returns at once; the model is loaded in the background and added to the map when the
    // load is done.
    DataSetSearchResult result = ( DataSetSearchResult ) aResult;
    new DataSetLoadWorker( result, mapView, context ).execute();
  }

  @Override
  public final TableCellRenderer getCellRenderer() {
    return new DataSetCellRenderer();
  }

  @Override
  public final void dispose() {
  }

  @Override
  public final int getPriority() {
    // A fixed priority of 30, whereas LayerSearchCategory returns 10.
    return 30;
  }

  @Override
  public final void sortResults( List<SearchItem> aResults ) {
  }

}
