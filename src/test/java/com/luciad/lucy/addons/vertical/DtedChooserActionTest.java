/*
 * A proxied environment answers only getDefaultModelReference. The anonymous model records every
 * call to its setRasterLevel, while restoreLevel sets the level through the superclass and fires a
 * change, as an outside restore would. After the combo box is set up, that change must reach it
 * without it calling setRasterLevel back.
 */
package com.luciad.lucy.addons.vertical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.TLcdGeodeticReference;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The DTED level combo box follows a level that is set on the model from elsewhere, such as a
 * workspace being restored, without setting a level of its own.
 */
class DtedChooserActionTest {

  @Test
  void aLevelSetElsewhereIsNotSetAgainByTheComboBox() {
    ILcyLucyEnv lucyEnv = (ILcyLucyEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyLucyEnv.class},
                                                               (aProxy, aMethod, aArgs) -> "getDefaultModelReference".equals(aMethod.getName()) ? new TLcdGeodeticReference() : null);
    List<Integer> levels = new ArrayList<>();
    var vvModel = new VerticalViewModel(lucyEnv) {
      @Override
      public void setRasterLevel(int aDTEDRasterLevel) {
        levels.add(aDTEDRasterLevel);
        super.setRasterLevel(aDTEDRasterLevel);
      }

      void restoreLevel(int aLevel) {
        // Calling the superclass directly skips the override, so this level is not recorded.
        super.setRasterLevel(aLevel);
        fireChangeModel();
      }
    };
    // Setting up the representation attaches the combo box to the model. Any level it sets while
    // doing so is cleared from the record on the next line.
    new DtedChooserAction(vvModel).customizeRepresentation(null, null, null);
    levels.clear();

    vvModel.restoreLevel(2);

    assertEquals(List.of(), levels);
    assertEquals(2, vvModel.getRasterLevel());
  }
}
