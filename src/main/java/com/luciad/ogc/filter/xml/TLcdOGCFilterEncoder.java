package com.luciad.ogc.filter.xml;

import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCFilter;

import java.io.IOException;

/**
 * Encodes an OGC filter as OGC filter XML. The filter model of this product holds no concrete
 * condition types (only its marker interfaces), so the filters it can hold are those without a
 * condition, written as an empty {@code ogc:Filter} element. A filter with a condition is refused
 * with an IOException that names the condition's type.
 */
public final class TLcdOGCFilterEncoder {

  static final String OGC_NAMESPACE = "http://www.opengis.net/ogc";

  private TLcdOGCFilterEncoder() {
  }

  /**
   * Encodes the filter as an OGC filter XML document.
   *
   * @param aFilter the filter to encode
   * @return the XML text
   * @throws IOException when the filter's condition cannot be written
   */
  public static String encodeToString(TLcdOGCFilter aFilter) throws IOException {
    ILcdOGCCondition condition = aFilter.getCondition();
    if (condition != null) {
      throw new IOException("Cannot encode OGC condition of type [" + condition.getClass().getName() + "]: no OGC filter XML encoding is known for it");
    }
    return "<ogc:Filter xmlns:ogc=\"" + OGC_NAMESPACE + "\"/>";
  }
}
