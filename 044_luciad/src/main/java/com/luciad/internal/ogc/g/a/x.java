package com.luciad.internal.ogc.g.a;

import java.math.BigDecimal;

@Deprecated
public class x
    implements com.luciad.format.gml3.b.f.a {

  private BigDecimal Hhn;
  private com.luciad.format.xml.a.c Hho;

  /**
   * Returns the decimal value of the duration.
   * @return the decimal value of the duration.
   */
  public BigDecimal adS() {
    return Hhn;
  }

  /**
   * Sets the decimal value of the duration.
   * @param value the decimal value of the duration.
   */
  public void a(BigDecimal value) {
    Hhn = value;
  }

  /**
   * Returns the parsed XML value of the duration.
   * @return the parsed XML value of the duration.
   */
  public com.luciad.format.xml.a.c adR() {
    return Hho;
  }

  /**
   * Sets the parsed XML value of the duration.
   * @param value the parsed XML value of the duration.
   */
  public void a(com.luciad.format.xml.a.c value) {
    Hho = value;
  }

  /**
   * Parses the specified string into a time duration.
   * @param value the time duration to parse.
   * @return the parsed time duration.
   */
  public static x Hp(String value) {
    // Tries the XML duration form first, then a plain decimal. Unlike C.Hq there is no string
    // fallback, so input that fits neither form throws NumberFormatException from BigDecimal. Null
    // input returns null.
    x duration = null;
    if (value != null) {
      duration = new x();
      try {
        duration.a(com.luciad.internal.format.xml.a.d.yS(value));
      }
      catch (Exception e) {
        duration.a(new BigDecimal(value));
      }
    }
    return duration;
  }
}
