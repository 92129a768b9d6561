/*
 * Query object for one uid. AugmentedSelectionLayer reads uid and uidProvider from it and records
 * each matching object with the representation it was found under.
 */
package com.luciad.internal.format.mbtiles.selection;

import com.luciad.view.lightspeed.layer.S;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

class UidResultCollector<UIDType> extends com.luciad.view.lightspeed.h.a<Map<Object, S>> {

  private final UIDType uid;
  private final Function<Object, UIDType> uidProvider;
  /**
   * Keys by reference, so distinct but equal objects get separate entries; adding the same object
   * again replaces its representation.
   */
  private final Map<Object, S> resultsByObject = new IdentityHashMap<>();

  public UidResultCollector(UIDType uid, Function<Object, UIDType> uidProvider) {
    this.uid = uid;
    this.uidProvider = uidProvider;
  }

  public UIDType getUid() {
    return uid;
  }

  public Function<Object, UIDType> getUidProvider() {
    return uidProvider;
  }

  @Override
  public void reset() {
    // Empties the map so the collector can be reused for another query.
    resultsByObject.clear();
  }

  public Map<Object, S> getResults() {
    return resultsByObject;
  }

  public void addResult(Object object, S styleContributor) {
    resultsByObject.put(object, styleContributor);
  }

  @Override
  public Map<Object, S> getResult() {
    return getResults();
  }
}
