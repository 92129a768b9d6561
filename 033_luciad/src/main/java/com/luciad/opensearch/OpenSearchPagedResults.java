/*
 * Holds paging figures for a result set and mirrors them into the inherited any-content list. Each
 * setter stores its field and then calls update, so after any setter the list reflects the current
 * values; unset longs stay 0 and an unset query is left out.
 */
package com.luciad.opensearch;

import com.luciad.format.metadata.model.xml.AnyContentObject;

public class OpenSearchPagedResults extends AnyContentObject {
  private OpenSearchQuery query;
  private long totalResults;
  private long startIndex;
  private long itemsPerPage;

  public OpenSearchQuery getQuery() {
    return query;
  }

  public void setQuery(OpenSearchQuery query) {
    this.query = query;
    update();
  }

  public long getTotalResults() {
    return totalResults;
  }

  public void setTotalResults(long totalResults) {
    this.totalResults = totalResults;
    update();
  }

  public long getStartIndex() {
    return startIndex;
  }

  public void setStartIndex(long startIndex) {
    this.startIndex = startIndex;
    update();
  }

  public long getItemsPerPage() {
    return itemsPerPage;
  }

  public void setItemsPerPage(long itemsPerPage) {
    this.itemsPerPage = itemsPerPage;
    update();
  }

  /**
   * Rebuilds the list from scratch in a fixed order: startIndex, itemsPerPage, the query if
   * present, then totalResults. With startIndex 11, itemsPerPage 10, totalResults 42 and no query,
   * the list holds three namespaced element strings, the first ending in 11 and the last in 42.
   */
  private void update() {
    getAnyContent().clear();
    getAnyContent().add("<os:startIndex xmlns:os=\"http://a9.com/-/spec/opensearch/1.1/\">" + startIndex + "</os:startIndex>");
    getAnyContent().add("<os:itemsPerPage xmlns:os=\"http://a9.com/-/spec/opensearch/1.1/\">" + itemsPerPage + "</os:itemsPerPage>");
    if (query != null) {
      getAnyContent().add(query);
    }
    getAnyContent().add("<os:totalResults xmlns:os=\"http://a9.com/-/spec/opensearch/1.1/\">" + totalResults + "</os:totalResults>");
  }

}
