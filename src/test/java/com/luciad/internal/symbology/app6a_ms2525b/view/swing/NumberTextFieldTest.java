/*
 * Sets 2.25 on a NumberTextField, commits the edit and expects 2.25 back, so showing the value as
 * text and reading it again must keep the fraction.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.ParseException;
import org.junit.jupiter.api.Test;

/**
 * The field keeps the fraction of the number it shows.
 */
class NumberTextFieldTest {

  @Test
  void committedValueKeepsFraction() throws ParseException {
    NumberTextField field = new NumberTextField();
    field.setValue(2.25);
    field.commitEdit();
    assertEquals(2.25, ((Number) field.getValue()).doubleValue());
  }
}
