package com.luciad.ogc.filter.xml;

import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCFilter;

import java.io.IOException;

/**
 * Stand-in for the OGC filter module's XML encoder (com.luciad.ogc.filter.xml is not in the tree):
 * only what Lucy's model query configuration codec calls. The tree holds no concrete OGC condition
 * types (the filter model is present only as its marker interfaces), so the only filter this
 * stand-in can write is one without a condition: an empty {@code ogc:Filter} element. A filter with
 * a condition is refused with an IOException that names the condition's type.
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
      throw new IOException("Cannot encode OGC condition of type [" + condition.getClass().getName() + "]: the OGC filter XML module is not in this build");
    }
    return "<ogc:Filter xmlns:ogc=\"" + OGC_NAMESPACE + "\"/>";
  }
}
