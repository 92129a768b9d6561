package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.QueryCallback;
import com.luciad.fusion.tilestore.metadata.ResourceMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A callback which collects the resources it receives into a list.
 * Subclasses can override the conversion of each resource.
 */
public class CollectingCallback<R> extends AbstractQueryCallback implements QueryCallback {

  private final ArrayList<R> results = new ArrayList<>();

  @Override
  public void done() {
  }

  @Override
  public void onResource(ResourceMetadata aResource) {
    // Each resource is converted as it arrives and kept in arrival order.
    results.add(convert(aResource));
  }

  public List<R> getResults() {
    // Returns the live list, not a copy.
    return results;
  }

  protected R convert(ResourceMetadata aResource) {
    // Unchecked cast: without an override, R must be a supertype of the received metadata type or
    // callers get ClassCastException.
    return (R) aResource;
  }

}
