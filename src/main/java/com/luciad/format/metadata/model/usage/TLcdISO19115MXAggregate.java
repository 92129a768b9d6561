/*
 * Models an exchange aggregate as two mutable lists: its data sets and its aggregate support
 * files. Each list is created empty with the object and never replaced, so callers build an
 * aggregate by adding to the lists the getters return.
 */
package com.luciad.format.metadata.model.usage;

import java.util.ArrayList;
import java.util.List;

/**
 * An ISO 19139 exchange aggregate (MX_Aggregate): a series of data sets with the support files that come with them, such as a catalogue.
 */
public class TLcdISO19115MXAggregate {

  private final List<TLcdISO19115MXDataSet> composedOf = new ArrayList<>();

  /**
   * The live list: add to it to extend this element.
   */
  public List<TLcdISO19115MXDataSet> getComposedOf() {
    // Returns the field itself, not a copy, so removals and clears made through it also change
    // this aggregate.
    return composedOf;
  }

  private final List<TLcdISO19115SupportFile> aggregateFile = new ArrayList<>();

  /**
   * The live list: add to it to extend this element.
   */
  public List<TLcdISO19115SupportFile> getAggregateFile() {
    return aggregateFile;
  }
}
