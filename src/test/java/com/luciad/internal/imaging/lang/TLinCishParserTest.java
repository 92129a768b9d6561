package com.luciad.internal.imaging.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TLinCishParserTest {

  // Kernel sources may use bitwise and and the compound bitwise assignments.
  @Test
  void parsesBitwiseOperators() throws Exception {
    String source = "int f(int a, int b) {\n  int c = a & b;\n  c ^= b;\n  c |= a;\n  c &= b;\n  return c;\n}\n";
    assertEquals(source, new TLinCishDefaultCodeGenerator().toString(TLinCishParser.parse(source)));
  }
}
