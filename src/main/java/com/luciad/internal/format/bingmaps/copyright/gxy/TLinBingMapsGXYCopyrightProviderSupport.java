package com.luciad.internal.format.bingmaps.copyright.gxy;

import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.format.bingmaps.copyright.ILcdBingMapsCopyrightListener;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.format.bingmaps.copyright.ALinCopyrightProviderSupport;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Rectangle;

/**
 * Works out the copyright notices of the Bing Maps layers (or the layers whose models another
 * filter accepts) of a GXY view.
 */
public class TLinBingMapsGXYCopyrightProviderSupport extends ALinCopyrightProviderSupport<ILcdGXYView> {

  public TLinBingMapsGXYCopyrightProviderSupport(ILcdGXYView aView, ILcdBingMapsCopyrightListener aListener) {
    this(aView, aListener, model -> model != null && model.getModelDescriptor() instanceof TLcdBingMapsModelDescriptor);
  }

  public TLinBingMapsGXYCopyrightProviderSupport(ILcdGXYView aView, ILcdBingMapsCopyrightListener aListener, ILcdFilter<ILcdModel> aModelFilter) {
    super(aView, aListener, aModelFilter);
  }

  @Override
  protected ILcdBounds getVisibleWGSBounds() {
    ILcdGXYView view = getView();
    if (view.getWidth() <= 0 || view.getHeight() <= 0 || !(view.getXYWorldReference() instanceof ILcdGeoReference)) {
      return null;
    }
    TLcdXYBounds worldBounds = new TLcdXYBounds();
    view.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT(new Rectangle(0, 0, view.getWidth(), view.getHeight()), worldBounds);
    TLcdLonLatHeightBounds wgsBounds = new TLcdLonLatHeightBounds();
    try {
      new TLcdGeoReference2GeoReference((ILcdGeoReference) view.getXYWorldReference(), new TLcdGeodeticReference(new TLcdGeodeticDatum()))
          .sourceBounds2destinationSFCT(worldBounds, wgsBounds);
      return wgsBounds;
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  @Override
  protected int getViewWidth() {
    return getView().getWidth();
  }

  @Override
  protected int getViewHeight() {
    return getView().getHeight();
  }
}
