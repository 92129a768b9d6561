package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

import java.util.StringTokenizer;
import java.util.Vector;

@Deprecated
class D
    extends com.luciad.internal.ogc.util.b.o {

  static final com.luciad.internal.ogc.util.b.d Hhs =
      new E();

  public D(com.luciad.format.xml.b.k parent,
           com.luciad.format.xml.s controller,
           com.luciad.format.xml.b.i destination,
           K syntaxName,
           K[] argumentNames) {
    super(parent, controller, destination, syntaxName, argumentNames);
  }

  public boolean g(com.luciad.format.xml.e scope) {
    return true;
  }

  /**
   * Splits only on spaces, and runs of spaces are skipped. Tabs or newlines stay inside tokens, so
   * Integer.valueOf throws NumberFormatException, as it does for "1.5".
   */
  public void a(com.luciad.format.xml.q cursor, String value, com.luciad.format.xml.e scope) {
    Vector numbers = new Vector();
    StringTokenizer st = new StringTokenizer(value, " ");
    while (st.hasMoreTokens()) {
      numbers.addElement(Integer.valueOf(st.nextToken()));
    }
    a(numbers, scope);
  }

}
