/*
 * Base for searches whose results are remote data sets: subclasses list the data sets, and
 * executing a result loads its model and shows it. execute casts the result to DataSetSearchResult
 * and starts a ConnectWorker. The worker calls loadModel on a SwingWorker thread while an
 * indeterminate progress status is shown. Then, on the Event Dispatch Thread, it adds the model to
 * the map component's main view and fits the view on it. Results keep the order they were found
 * in, and dispose has nothing to release.
 */
package com.luciad.internal.samples.lucy.search.service.dataserver;

import com.luciad.internal.samples.lucy.search.DataSet;
import com.luciad.internal.samples.lucy.search.SearchResult;
import com.luciad.internal.samples.lucy.search.SearchService;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyGenericMapUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;
import javax.swing.table.TableCellRenderer;

/**
 * A data set search service whose results load a data set into the main view of the map and fit the view on it.
 */
public abstract class DataSetSearchService implements SearchService {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(DataSetSearchService.class);

  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

  private final ILcyLucyEnv fLucyEnv;

  protected DataSetSearchService(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                                 ILcyLucyEnv aLucyEnv) {
    mapComponent = aMapComponent;
    fLucyEnv = aLucyEnv;
  }

  protected final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return mapComponent;
  }

  protected final ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public abstract List<? extends DataSet> getDataSets();

  @Override
  public final void execute(SearchResult aSearchResult) {
    // Only results built for this kind of service are accepted; any other SearchResult fails this
    // cast.
    DataSetSearchResult searchResult = (DataSetSearchResult) aSearchResult;
    // A fresh worker is made for each execution, since a SwingWorker runs only once. execute
    // returns at once and the load goes on in the background.
    new ConnectWorker(searchResult, mapComponent, fLucyEnv).execute();
  }

  @Override
  public final TableCellRenderer getCellRenderer() {
    // Each call returns a new renderer, so callers never share one.
    return new DataSetCellRenderer();
  }

  @Override
  public final void dispose() {
    //nothing to clean up
  }

  @Override
  public final int getRowHeight() {
    return 30;
  }

  /**
   * Leaving the list untouched keeps results in the order the service produced them.
   */
  @Override
  public final void sort(List<SearchResult> aResultsSFCT) {
    //do not sort
  }

  /**
   * A swing worker which loads the model of a DataSetSearchResult in the background, adds it to the map and fits the view on it.
   */
  private static class ConnectWorker extends SwingWorker {
    private final DataSetSearchResult searchResult;
    private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

    private final ILcyLucyEnv fLucyEnv;

    private ConnectWorker(DataSetSearchResult aSearchResult,
                          ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent,
                          ILcyLucyEnv aLucyEnv) {
      searchResult = aSearchResult;
      mapComponent = aMapComponent;
      fLucyEnv = aLucyEnv;
    }

    protected ILcdModel connect() throws Exception {
      TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(
              fLucyEnv, this, new MessageFormat(TLcyLang.getString("Connecting to {0}")).format(new String[]{searchResult.getDisplayName()}));
      // The try-with-resources closes the progress handle whether loadModel returns or throws, so
      // a failed connection does not leave the progress running.
      try (progress) {
        return searchResult.loadModel();
      }
    }

    @Override
    protected void done() {
      super.done();
      try {
        // get() does not block here because done() runs only after doInBackground has finished. It
        // rethrows a loadModel failure wrapped in an ExecutionException.
        final ILcdModel model = (ILcdModel) get();
        mapComponent.getMainView().addModel(model);
        fitView(model);
      } catch (InterruptedException | ExecutionException aE) {
        LOGGER.error(new MessageFormat("Could not connect to {0}").format(new String[]{searchResult.getDisplayName()}), aE);
      }
    }

    private void fitView(ILcdModel aModel) {
      TLcyGenericMapUtil mapUtil = new TLcyGenericMapUtil(fLucyEnv);
      try {
        // A bounded model is fitted on its own bounds, in its own model reference. Otherwise the
        // fit falls back to the bounds and reference stored in the search result; for example, a
        // model that is not ILcdBounded uses searchResult.getBounds() with
        // searchResult.getReference().
        mapUtil.fitOnBounds(mapComponent.getMainView(),
                            aModel instanceof ILcdBounded ? ((ILcdBounded) aModel).getBounds() : searchResult.getBounds(),
                            aModel instanceof ILcdBounded ? (ILcdGeoReference) aModel.getModelReference() : searchResult.getReference());
      } catch (TLcdOutOfBoundsException exception) {
        //can't fit because the bounds are outside of the current projection allowable area, just tell the user
        if (LOGGER.isTraceEnabled()) {
          LOGGER.warn("Could not fit on model [" + aModel + "]. Reason: " + exception.getMessage());
        }
        // The user gets a warning status event instead of an exception; the model stays in the
        // view, just not framed.
        TLcdStatusEvent.sendMessage(fLucyEnv,
                                    this,
                                    TLcyLang.getString("Can't fit map, object(s) not visible in current projection"),
                                    TLcdStatusEvent.Severity.WARNING);
      }
    }

    /**
     * Does the actual work of connecting in the background.
     *
     * @return the loaded model
     */
    @Override
    protected Object doInBackground() throws Exception {
      return connect();
    }
  }
}
