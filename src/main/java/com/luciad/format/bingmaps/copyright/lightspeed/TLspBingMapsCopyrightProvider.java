package com.luciad.format.bingmaps.copyright.lightspeed;

import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.format.bingmaps.copyright.ILcdBingMapsCopyrightListener;
import com.luciad.internal.format.bingmaps.copyright.ALinCopyrightProviderSupport;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.ILspView;

/**
 * Tells a listener the copyright notices of the Bing Maps layers of a Lightspeed view, each time
 * the view is painted anew or its layers change.
 */
public class TLspBingMapsCopyrightProvider {

  /**
   * @param aView     the view whose Bing Maps layers are followed
   * @param aListener the listener that is told their copyright notices
   */
  public TLspBingMapsCopyrightProvider(ILspView aView, ILcdBingMapsCopyrightListener aListener) {
    this(aView, aListener, model -> model != null && model.getModelDescriptor() instanceof TLcdBingMapsModelDescriptor);
  }

  /**
   * @param aModelFilter accepts the models of the layers whose copyright notices are told
   */
  public TLspBingMapsCopyrightProvider(ILspView aView, ILcdBingMapsCopyrightListener aListener, ILcdFilter<ILcdModel> aModelFilter) {
    Support support = new Support(aView, aListener, aModelFilter);
    support.installListeners();
    // Asks on every invalidation, on top of the listeners that the support installs.
    aView.addViewInvalidationListener(event -> support.requestCopyright());
    support.requestCopyright();
  }

  private static class Support extends ALinCopyrightProviderSupport<ILspView> {

    Support(ILspView aView, ILcdBingMapsCopyrightListener aListener, ILcdFilter<ILcdModel> aModelFilter) {
      super(aView, aListener, aModelFilter);
    }

    @Override
    protected ILcdBounds getVisibleWGSBounds() {
      ILcdComplexPolygon area = getView().getViewXYZWorldTransformation().getGeodeticVisibleArea();
      // Gives no bounds when the view sees no part of the earth or has no width yet.
      return area == null || getViewWidth() <= 0 ? null : area.getBounds();
    }

    @Override
    protected int getViewWidth() {
      return getView().getViewXYZWorldTransformation().getWidth();
    }

    @Override
    protected int getViewHeight() {
      return getView().getViewXYZWorldTransformation().getHeight();
    }
  }
}
