/*
 * Inserts a second point at the end of a document that already holds a whole value with a point,
 * and checks that the text is unchanged.
 */
package com.luciad.format.pol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The altitude fields of the POL feature dialog take at most one decimal point, also after a value
 * with a point was set in one piece.
 */
class NumericDocumentTest {

  @Test
  void aSecondPointIsRefusedAfterASetValue() throws Exception {
    NumericDocument document = new NumericDocument();
    document.insertString(0, "12.5", null);
    // Offset 4 is the end of "12.5".
    document.insertString(4, ".", null);

    assertEquals("12.5", document.getText(0, document.getLength()));
  }
}
