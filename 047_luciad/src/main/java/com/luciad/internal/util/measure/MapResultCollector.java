/*
 * Collects measures but keeps at most one per measure type: a later measure of a type replaces an
 * earlier one, while the map keeps the position where that type first appeared.
 */
package com.luciad.internal.util.measure;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.measure.MeasureSettings;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

class MapResultCollector implements ResultCollector {
  final ViewMeasureProvider owner;
  private final Map<TLcdISO19103MeasureTypeCode, TLcdISO19103Measure> resultsByKey;

  MapResultCollector(ViewMeasureProvider owner) {
    this.owner = owner;
    resultsByKey = new LinkedHashMap<TLcdISO19103MeasureTypeCode, TLcdISO19103Measure>();
  }

  @Override
  public void collect(ILcdPoint srcPoint, ILcdModelReference pRef, MeasureSettings settings, TLcdISO19103Measure[] measures) {
    for (TLcdISO19103Measure measure : measures) {
      // Keyed by the unit's measure type, so if two providers both return a length, only the last
      // one collected survives, and LinkedHashMap keeps the key's original position.
      resultsByKey.put(measure.getUnitOfMeasure().getMeasureType(), measure);
    }
  }

  @Override
  public TLcdISO19103Measure[] toArray() {
    final Collection<TLcdISO19103Measure> values = resultsByKey.values();
    TLcdISO19103Measure[] array = resultsByKey.values().toArray(new TLcdISO19103Measure[values.size()]);
    return array;
  }
}
