package com.luciad.internal.view.lightspeed.painter.shape.peeling;

import com.luciad.view.lightspeed.TLspContext;

/**
 * Allows retrieving the unique peeling order number for styles or paintables.
 */
public interface PeelingOrderProvider {

  /**
   * The maximum peeling order number. Peeling order numbers must be smaller than this number.
   */
  static final int MAX_PEELING_ORDER = 1000000;

  /**
   * Returns the unique peeling order for the given style.
   *
   * @param aStyle a style or a paintable, to which this order applies.
   * @param aContext the context in which the order is requested.
   * @return the peeling order of the style. Exceptional cases ({@link #MAX_PEELING_ORDER} or larger
   *         values, negative values, ...) are not supported.
   */
  int getPeelingOrder(Object aStyle, TLspContext aContext);
}
