/*
 * Wraps one KML22Content, fixed at construction, and returns it through getContent.
 */
package com.luciad.internal.lucy.addons.kml22;

import com.luciad.format.kml22.util.KML22Content;

public class KML22Holder {

  private final KML22Content content;

  public KML22Holder(KML22Content aContent) {
    content = aContent;
  }

  public KML22Content getContent() {
    return content;
  }
}
