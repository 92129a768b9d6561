/*
 * Wraps another format and delegates to it, except that it reports no GXY layer factory.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class HypsometryFormatWrapper extends ALcyFormatWrapper {

  protected HypsometryFormatWrapper(ALcyFormat aFormat) {
    super(aFormat);
  }

  @Override
  public ILcdGXYLayerFactory createGXYLayerFactory() {
    return null;
  }
}
