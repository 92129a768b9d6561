/*
 * Parses small C-like kernel sources, prints them back with the default code generator and checks
 * the printed form.
 */
package com.luciad.internal.imaging.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TLinCishParserTest {

  // Kernel sources may use bitwise and and the compound bitwise assignments.
  @Test
  void parsesBitwiseOperators() throws Exception {
    String source = "int f(int a, int b) {\n  int c = a & b;\n  c ^= b;\n  c |= a;\n  c &= b;\n  return c;\n}\n";
    // The printed text must equal the input exactly, so the source is written in the generator's
    // own layout.
    assertEquals(source, new TLinCishDefaultCodeGenerator().toString(TLinCishParser.parse(source)));
  }

  // A for loop may start with an expression instead of a declaration.
  @Test
  void parsesForLoopWithExpressionInit() throws Exception {
    String code = new TLinCishDefaultCodeGenerator().toString(TLinCishParser.parse("int f(int n) { int i; for (i = 0; i < n; i++) n--; return n; }"));
    // The generator writes the loop header with no space after the semicolons and wraps i++ in
    // parentheses.
    assertTrue(code.contains("for(i = 0;i < n;(i++))"), code);
  }
}
