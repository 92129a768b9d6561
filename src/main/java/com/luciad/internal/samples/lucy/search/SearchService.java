/*
 * The manager asks each service for its data sets anew for every search, has it sort its own group
 * of results, and passes a picked result back to the service that made it.
 */
package com.luciad.internal.samples.lucy.search;

import java.util.List;

import javax.swing.table.TableCellRenderer;

/**
 * A kind of search (coordinates, place names, the data of the map's layers, ...): the data sets it
 * searches, how its results are shown and ordered, and what picking one of them does.
 */
public interface SearchService {

  /**
   * Called on the thread that starts a search, once per search.
   */
  List<? extends DataSet> getDataSets();

  /**
   * The renderer of this service's results in the result list.
   */
  TableCellRenderer getCellRenderer();

  /**
   * The height, in pixels, of a row with one of this service's results.
   */
  int getRowHeight();

  /**
   * Acts on a result of this service that the user picked.
   */
  void execute(SearchResult aSearchResult);

  /**
   * Orders this service's results of one search.
   */
  void sort(List<SearchResult> aResultsSFCT);

  /**
   * Releases what this service added to the map.
   */
  void dispose();
}
