/*
 * Contract for one sanitize stage: an optional prepare over the whole collection, then process,
 * which maps one item to a list of items.
 */
package com.luciad.internal.sanitize.step;

import com.luciad.internal.mesh.model.ModelEntry;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public interface SanitizeStep {

  default void prepare( Collection<ModelEntry> models) {
  }

  List<SanitizeItem> process( SanitizeItem input ) throws IOException;

}
