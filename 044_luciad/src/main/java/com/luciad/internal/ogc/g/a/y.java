/*
 * Decodes duration elements. Method a turns the element text into an x through x.Hp and passes it
 * to the inherited a with the scope.
 */
package com.luciad.internal.ogc.g.a;

import com.luciad.format.xml.K;

@Deprecated
class y
    extends com.luciad.internal.ogc.util.b.o {

  static final com.luciad.internal.ogc.util.b.d Hhp =
      new z();

  public y(com.luciad.format.xml.b.k parent,
           com.luciad.format.xml.s controller,
           com.luciad.format.xml.b.i destination,
           K syntaxName,
           K[] argumentNames) {
    super(parent, controller, destination, syntaxName, argumentNames);
  }

  public boolean g(com.luciad.format.xml.e scope) {
    return true;
  }

  public void a(com.luciad.format.xml.q cursor, String value, com.luciad.format.xml.e scope) {
    // Null text yields null. If yS fails and the text is not a decimal, new BigDecimal throws
    // NumberFormatException.
    a(x.Hp(value), scope);
  }

}
