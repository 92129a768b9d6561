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
   * Splits on whitespace, and runs of whitespace are skipped. A token that is not an integer, such
   * as "1.5", makes Integer.valueOf throw NumberFormatException.
   */
  public void a(com.luciad.format.xml.q cursor, String value, com.luciad.format.xml.e scope) {
    Vector numbers = new Vector();
    StringTokenizer st = new StringTokenizer(value, " \t\n\r\f");
    while (st.hasMoreTokens()) {
      numbers.addElement(Integer.valueOf(st.nextToken()));
    }
    a(numbers, scope);
  }

}
