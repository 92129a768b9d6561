package com.luciad.format.bingmaps.copyright.gxy;

import com.luciad.format.bingmaps.copyright.ILcdBingMapsCopyrightListener;
import com.luciad.internal.format.bingmaps.copyright.gxy.TLinBingMapsGXYCopyrightProviderSupport;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Tells a listener the copyright notices of the Bing Maps layers of a GXY view, each time the
 * view shows another area or level of detail, or its layers change.
 */
public class TLcdBingMapsGXYCopyrightProvider {

  /**
   * @param aView     the view whose Bing Maps layers are followed
   * @param aListener the listener that is told their copyright notices
   */
  public TLcdBingMapsGXYCopyrightProvider(ILcdGXYView aView, ILcdBingMapsCopyrightListener aListener) {
    TLinBingMapsGXYCopyrightProviderSupport support = new TLinBingMapsGXYCopyrightProviderSupport(aView, aListener);
    support.installListeners();
    support.requestCopyright();
  }
}
