/*
 * Data sets report matches by calling a collector, and their speed picks the pass of a search they
 * run in.
 */
package com.luciad.internal.samples.lucy.search;

import java.util.regex.Pattern;

/**
 * Something that a search service searches: hands the results it finds for a pattern to a collector.
 */
public interface DataSet {

  /**
   * Runs on the single search thread; each match goes to the collector as soon as it is found
   * rather than being returned.
   */
  void search(Pattern aSearchPattern, SearchResultCollector aSearchResultCollector);

  /**
   * Fast data sets are searched first, so their results show while slow ones (online services) are
   * still busy.
   */
  SearchSpeed getSpeed();

  /**
   * Receives the results of a data set.
   */
  interface SearchResultCollector {
    void add(SearchResult aSearchResult);
  }

  enum SearchSpeed {
    FAST,
    SLOW
  }
}
