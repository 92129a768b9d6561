/*
 * Collects measures from every provider into one list, keeping duplicates and arrival order, and
 * hands them back as an array.
 */
package com.luciad.internal.util.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.MeasureSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ListResultCollector implements ResultCollector {
  private final List<TLcdISO19103Measure> results;
  final ViewMeasureProvider owner;

  ListResultCollector(ViewMeasureProvider owner) {
    this.owner = owner;
    results = new ArrayList<TLcdISO19103Measure>();
  }

  @Override
  public void collect(ILcdPoint srcPoint, ILcdModelReference pRef, MeasureSettings settings, TLcdISO19103Measure[] measures) {
    // Appends each measure in array order; nothing is merged, so two providers reporting the same
    // measure type both appear.
    Collections.addAll(results, measures);
  }

  @Override
  public TLcdISO19103Measure[] toArray() {
    return results.toArray(new TLcdISO19103Measure[results.size()]);
  }
}
