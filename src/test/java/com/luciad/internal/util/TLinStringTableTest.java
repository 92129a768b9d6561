/*
 * Interns a string with an accented character in a table that uses ISO-8859-1, a character set
 * that can encode that character, and checks the text comes back unchanged.
 */
package com.luciad.internal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.UnsupportedEncodingException;

import org.junit.jupiter.api.Test;

class TLinStringTableTest {

  @Test
  void internKeepsAccentsInTheTableCharacterSet() throws UnsupportedEncodingException {
    TLinStringTable table = new TLinStringTable("ISO-8859-1", false);
    assertEquals("Liège", table.intern("Liège"));
  }
}
