package com.luciad.lucy.addons.aixm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keys are weak, so a model's source list goes away once the model itself is no longer referenced.
 */
class SourceRegistry {
  private Map modelSources = new WeakHashMap();

  /**
   * Adds a new file to the source list of a model
   */
  public void addSource(String aSourceName, com.luciad.model.ILcdModel aModel) {
    sourcesFor(aModel).add(aSourceName);
  }

  /**
   * Gets the sources of a model
   */
  List sourcesFor(com.luciad.model.ILcdModel aModel) {
    // Creates an empty list on first use, so a non-null list is always returned; adding the same
    // name twice stores it twice.
    List sources = (List) modelSources.get(aModel);
    if (sources == null) {
      sources = new ArrayList();
      modelSources.put(aModel, sources);
    }
    return sources;
  }
}
