/*
 * Turns measures into display lines. Each measure is copied with a unit rebuilt from the same
 * name, symbol and offset, with 1.0 as the fourth argument and the measure kind name translated
 * through Language. MeasureConversion then formats the whole array with default options.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.internal.util.MeasureFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.iso19103.MeasureUnit;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.MeasureConversion;
import com.luciad.util.measure.MeasureOption;

import java.util.ArrayList;
import java.util.List;

class MeasureConverter {

  public static List<String> convertMeasures(TLcdISO19103Measure[] aMeasures) {
    List<TLcdISO19103Measure> internalMeasures = new ArrayList<TLcdISO19103Measure>();

    for (TLcdISO19103Measure measure : aMeasures) {
      MeasureUnit unit = measure.getUnit();
      // A measure without a unit keeps a null unit. A unit that is present must have a measure
      // kind, because its name is read.
      if (unit != null) {
        unit = MeasureFactory.createUnit(unit.getUnitName(),
                                         unit.getUnitSymbol(),
                                         unit.getOffset(),
                                         1.0,
                                         Language.translateMeasureKind(unit.getMeasureKind().getName()));
      }
      internalMeasures.add(new TLcdISO19103Measure(measure.getValue(), unit));
    }

    return MeasureConversion.formatMeasures(internalMeasures.toArray(new TLcdISO19103Measure[internalMeasures.size()]),
                                            MeasureOption.DEFAULT);
  }

}
