/*
 * Checks that the format of a validating combo box bounded by -10 and 10 parses its own output for
 * a negative value back to the same number.
 */
package com.luciad.internal.lucy.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.util.TLcdInterval;

import java.text.Format;
import java.text.ParseException;
import org.junit.jupiter.api.Test;

class TLinValidatingComboBoxTest {

  @Test
  void negativeValueInsideTheIntervalParsesBack() throws ParseException {
    Format format = new TLinValidatingComboBox(new TLcdInterval(-10, 10), null).getFormat();

    // -2.5 is boxed to a Double, so parseObject must return a Double equal to it, not a different
    // number type.
    assertEquals(-2.5, format.parseObject(format.format(-2.5)));
  }
}
