/*
 * Turns measures into display strings, replacing each unit with a registry unit whose measure-type
 * name is localized through TLcyLang, and then formatting the list with automatic measure-type
 * handling.
 */
package com.luciad.internal.lucy.map.mouselocation;

import com.luciad.internal.util.TLinUnitOfMeasureRegistry;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.TLcdMeasureFormatUtil;

import java.util.ArrayList;
import java.util.List;

class MeasureFormatter {

  public static List<String> formatMeasures(TLcdISO19103Measure[] aMeasures) {
    List<TLcdISO19103Measure> translatedMeasures = new ArrayList<TLcdISO19103Measure>();
    for (TLcdISO19103Measure measure : aMeasures) {
      ILcdISO19103UnitOfMeasure unitOfMeasure = measure.getUnitOfMeasure();
      // Measures without a unit keep their null unit and are still passed on to formatting.
      if (unitOfMeasure != null) {
        // The registry unit reuses the original name, symbol and standard unit with a scale of
        // 1.0; only the measure-type label is translated.
        unitOfMeasure = TLinUnitOfMeasureRegistry.get(unitOfMeasure.getUOMName(),
                                                      unitOfMeasure.getUOMSymbol(),
                                                      unitOfMeasure.getNameOfStandardUnit(),
                                                      1.0,
                                                      TLcyLang.getString(unitOfMeasure.getMeasureType().getName()));
      }
      // Each measure keeps its original value and is only re-wrapped with the localized unit.
      translatedMeasures.add(new TLcdISO19103Measure(measure.getValue(), unitOfMeasure));
    }
    return TLcdMeasureFormatUtil.formatMeasures(translatedMeasures.toArray(new TLcdISO19103Measure[translatedMeasures.size()]),
                                                TLcdMeasureFormatUtil.MeasureTypeMode.AUTO);
  }
}
