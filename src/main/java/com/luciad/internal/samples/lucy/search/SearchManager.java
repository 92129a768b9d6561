/*
 * Each call to search bumps a generation counter, collects every service's data sets on the
 * calling thread, and hands the work to one daemon thread. That thread searches in one pass per
 * speed, FAST then SLOW, and gathers matches per service. After each pass it publishes a sorted
 * copy of everything found so far to the event dispatch thread. Every step checks the generation
 * it started with, so the work and results of a superseded search are dropped. The busy status is
 * started by search and ended by cancelSearch or by a search that finishes while still current.
 */
package com.luciad.internal.samples.lucy.search;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

/**
 * Runs the searches of a search field: each new search text cancels the running search and searches
 * the data sets of all services (the fast ones first) on a background thread, case insensitively for
 * the literal text. The results, grouped per service in service order and sorted by their service, go
 * to the results table model on the event dispatch thread. While a search runs, the status listeners
 * (the search field's busy icon) are told so.
 */
public class SearchManager implements StatusSource {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(SearchManager.class);

  private final List<? extends SearchService> services;
  private final ResultsTableModel resultsTableModel = new ResultsTableModel();
  /**
   * Copy-on-write because events are fired from both the calling thread and the search thread
   * while listeners may be added or removed.
   */
  private final CopyOnWriteArrayList<StatusListener> statusListeners = new CopyOnWriteArrayList<StatusListener>();
  /**
   * The generation of the current search. A search keeps running and publishing only while this
   * still equals the value it captured.
   */
  private final AtomicInteger currentSearch = new AtomicInteger();
  /**
   * A single thread, so searches run one after another. A cancelled search skips its remaining
   * data sets, and the next search waits only for the data set in progress. The daemon flag keeps
   * this thread from keeping the JVM alive.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(aRunnable -> {
    Thread thread = new Thread(aRunnable, "Search");
    thread.setDaemon(true);
    return thread;
  });

  public SearchManager(List<? extends SearchService> aServices) {
    services = aServices;
  }

  public TableModel getResultsTableModel() {
    return resultsTableModel;
  }

  public List<? extends SearchService> getServices() {
    return services;
  }

  /**
   * Starts a search for the given text; an empty text clears the results.
   */
  public void search(String aSearchText) {
    cancelSearch();
    // Null and whitespace-only texts count as empty; for example "  paris " is searched as
    // "paris".
    String text = aSearchText == null ? "" : aSearchText.trim();
    if (text.isEmpty()) {
      resultsTableModel.clear();
      return;
    }
    // LITERAL makes characters such as '.' or '*' match themselves, so a text like "a.b" only
    // matches "a.b" and never causes a pattern syntax error.
    Pattern pattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
    // getDataSets runs here on the calling thread, not on the search thread. The LinkedHashMap
    // keeps the service order for publishing.
    Map<SearchService, List<? extends DataSet>> dataSets = new LinkedHashMap<SearchService, List<? extends DataSet>>();
    for (SearchService service : services) {
      dataSets.put(service, service.getDataSets());
    }
    // Read after cancelSearch's increment, so this search owns the new generation.
    int search = currentSearch.get();
    // cancelSearch just ended the busy status, so it is restarted for the new search.
    fireStatus(StatusEvent.START_BUSY_ID, TLcyLang.getString("Searching"));
    executor.execute(() -> runSearch(search, pattern, dataSets));
  }

  private void runSearch(int aSearch, Pattern aPattern, Map<SearchService, List<? extends DataSet>> aDataSets) {
    Map<SearchService, List<SearchResult>> results = new LinkedHashMap<SearchService, List<SearchResult>>();
    try {
      // One pass per speed in declaration order, so all FAST data sets of all services run before
      // any SLOW one.
      for (DataSet.SearchSpeed speed : DataSet.SearchSpeed.values()) {
        for (Map.Entry<SearchService, List<? extends DataSet>> entry : aDataSets.entrySet()) {
          // The same list is reused across passes, so FAST results stay when SLOW ones are added.
          // It is created even for a service with no data set of this speed, so publish always
          // sees every service in order.
          List<SearchResult> serviceResults = results.computeIfAbsent(entry.getKey(), aService -> new ArrayList<SearchResult>());
          for (DataSet dataSet : entry.getValue()) {
            // A cancelled search stops calling data sets but still reaches publish, whose results
            // are then dropped on the dispatch thread.
            if (dataSet.getSpeed() != speed || aSearch != currentSearch.get()) {
              continue;
            }
            try {
              dataSet.search(aPattern, aResult -> {
                // Locked on the list itself, the same lock that publish copies it under.
                synchronized (serviceResults) {
                  serviceResults.add(aResult);
                }
              });
            } catch (RuntimeException e) {
              LOGGER.warn("Search in data set [" + dataSet + "] failed: " + e.getMessage(), e);
            }
          }
        }
        // Published after every pass, so the results of FAST data sets show while SLOW ones are
        // still being searched; the next pass replaces the table with the fuller list.
        publish(aSearch, results);
      }
    } finally {
      // Only the current search ends the busy status; a superseded one leaves that to the search
      // that replaced it.
      if (aSearch == currentSearch.get()) {
        fireStatus(StatusEvent.END_BUSY_ID, null);
      }
    }
  }

  private void publish(int aSearch, Map<SearchService, List<SearchResult>> aResults) {
    List<SearchResult> all = new ArrayList<SearchResult>();
    for (Map.Entry<SearchService, List<SearchResult>> entry : aResults.entrySet()) {
      List<SearchResult> serviceResults;
      // A copy is sorted, not the live list that later passes still add to.
      synchronized (entry.getValue()) {
        serviceResults = new ArrayList<SearchResult>(entry.getValue());
      }
      // Sorting within each service's group keeps the service order between the groups.
      entry.getKey().sort(serviceResults);
      all.addAll(serviceResults);
    }
    TLcdAWTUtil.invokeLater(() -> {
      // Checked again on the dispatch thread, since a newer search may have started after this
      // publish was queued.
      if (aSearch == currentSearch.get()) {
        resultsTableModel.setResults(all);
      }
    });
  }

  /**
   * Stops the running search: its results are no longer published.
   */
  public void cancelSearch() {
    // Invalidates the running search and any publish it has already queued.
    currentSearch.incrementAndGet();
    // Ends the busy status at once instead of waiting for the search thread to notice the
    // cancellation.
    fireStatus(StatusEvent.END_BUSY_ID, null);
  }

  /**
   * Lets the service of the picked result act on it.
   */
  public void selectResult(SearchResult aSearchResult) {
    // The result carries its own service, so results of every service are handled here the same
    // way.
    aSearchResult.getSearchService().execute(aSearchResult);
  }

  /**
   * The result list was closed: the running search stops.
   */
  public void popupClosed() {
    cancelSearch();
  }

  /**
   * Stops searching and releases what the services added to the map.
   */
  public void dispose() {
    cancelSearch();
    // shutdown lets a data set that is already being searched finish; the bumped generation keeps
    // its results from being published.
    executor.shutdown();
    for (SearchService service : services) {
      service.dispose();
    }
  }

  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    statusListeners.add(aStatusListener);
  }

  @Override
  public void removeStatusListener(StatusListener aStatusListener) {
    statusListeners.remove(aStatusListener);
  }

  @SuppressWarnings("unchecked")
  private void fireStatus(int aID, String aMessage) {
    StatusEvent<StatusSource> event = new StatusEvent<StatusSource>(this, aID, aMessage);
    for (StatusListener listener : statusListeners) {
      listener.statusChanged(event);
    }
  }
}
