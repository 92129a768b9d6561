package com.luciad.internal.ogc.g.a;

import java.math.BigDecimal;

/**
 * Represents a general value of time. It can be a XML date value, a decimal number,
 * or a general string holding a URI or some other custom value.
 */
@Deprecated
public class C
    implements com.luciad.format.gml3.b.f.c {

  private com.luciad.format.xml.a.a Hhr;
  private BigDecimal Hhn;
  private String fhr;

  /**
   * Returns the XML date value.
   * @return the XML date value.
   */
  public com.luciad.format.xml.a.a adW() {
    return Hhr;
  }

  /**
   * Sets the XML date value.
   * @param value the XML date value.
   */
  public void a(com.luciad.format.xml.a.a value) {
    Hhr = value;
  }

  /**
   * Returns the decimal value of time.
   * @return the decimal value of time.
   */
  public BigDecimal adS() {
    return Hhn;
  }

  /**
   * Sets the decimal value of time.
   * @param value the decimal value of time.
   */
  public void a(BigDecimal value) {
    Hhn = value;
  }

  /**
   * Returns the URI that references the time value.
   * @return the URI that references the time value.
   */
  public String getURI() {
    return fhr;
  }

  /**
   * Sets the URI that references the time value.
   * @param uri the URI that references the time value.
   */
  public void kS(String uri) {
    this.fhr = uri;
  }

  /**
   * Parses the specified string into a time value.
   * @param value the string to parse.
   * @return the parsed time value.
   */
  public static com.luciad.format.gml3.b.f.c Hq(String value) {
    // A null input returns null, never an empty C. Exactly one of the three fields ends up set.
    // The string form is the last resort and always succeeds, so no exception escapes this method.
    C timeValue = null;
    if (value != null) {
      timeValue = new C();
      try {
        timeValue.a(com.luciad.internal.format.xml.a.d.yQ(value));
      }
      catch (Exception e) {
        try {
          // BigDecimal accepts forms such as "12.5" or "1E3". Anything else, such as "abc", is
          // kept as the URI string.
          timeValue.a(new BigDecimal(value));
        }
        catch (Exception _e) {
          timeValue.kS(value);
        }
      }
    }
    return timeValue;
  }

}
