/*
 * Checks that ScaleRangeUtil.collectScales, which fills the given list with ids and returns
 * scales, keeps each id at the same position as its own scale. The scales are chosen to run in the
 * opposite order to the ids.
 */
package com.luciad.internal.lucy.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScaleRangeUtilTest {

  @Test
  void eachIdIsPairedWithItsOwnScale() {
    // Ids "a" to "f" get falling scales 6 to 1, the reverse of their sorted scales.
    TLcdVectorModel model = new TLcdVectorModel();
    for (char id = 'a'; id <= 'f'; id++) {
      model.addElement(String.valueOf(id), ILcdModel.NO_EVENT);
    }
    List<String> ids = new ArrayList<>();
    // Only getId and getScale matter here; the description simply repeats the id.
    double[] scales = ScaleRangeUtil.collectScales(new RasterScaleProvider() {
      @Override
      public String getId(Object aObject) {
        return (String) aObject;
      }

      @Override
      public String getDescription(Object aObject) {
        return (String) aObject;
      }

      @Override
      public double getScale(Object aObject, ILcdModelReference aModelReference) {
        // 'g' minus the id's letter: "a" gives 6 and "f" gives 1.
        return 'g' - ((String) aObject).charAt(0);
      }
    }, model, ids);

    // If ids held fewer entries than scales, ids.get would throw rather than fail the assertion.
    for (int i = 0; i < scales.length; i++) {
      assertEquals('g' - ids.get(i).charAt(0), scales[i]);
    }
  }
}
