/*
 * Supplies GXY painters for VPF features, clearing the GeoSym symbol provider and later restoring
 * it so that it follows the global GeoSym active state. It also returns one of two label painters,
 * chosen by feature class type. Each label painter is a single instance reused for every feature
 * and bound to the requested object before it is returned, so it reflects only the latest call.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFGeoSym;
import com.luciad.format.vpf.TLcdVPFGeoSymProvider;
import com.luciad.format.vpf.gxy.TLcdVPFGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYFeaturedLabelPainter;
import com.luciad.view.gxy.TLcdGXYFeaturedPolylineLabelPainter;

/**
 * Tweak the default preferred GXY painter provider to add a feature label painter.
 */
class VpfFeaturePainterProvider extends TLcdVPFGXYPainterProvider {

  // Keeps the GeoSym provider while GeoSym is inactive, so it can be restored later.
  private TLcdVPFGeoSymProvider savedGeoSymProvider;

  private TLcdGXYFeaturedPolylineLabelPainter featuredPolylineLabelPainter = new TLcdGXYFeaturedPolylineLabelPainter();
  private TLcdGXYFeaturedLabelPainter featuredLabelPainter = new TLcdGXYFeaturedLabelPainter();

  VpfFeaturePainterProvider() {
    // Labels show only the feature at index 0.
    featuredPolylineLabelPainter.setFeatureIndices(new int[]{0});
    featuredLabelPainter.setFeatureIndices(new int[]{0});
  }

  public static boolean isGeoSymActive() {
    return TLcdVPFGeoSym.isActive();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
     // The provider is saved before it is cleared so the next branch can restore it once GeoSym is
     // active again. The check runs on every painter request, before the superclass chooses a
     // painter.
     if (!isGeoSymActive() && getGeoSymProvider() != null) {
       savedGeoSymProvider = getGeoSymProvider();
       setGeoSymProvider(null);
     } else if (isGeoSymActive() && getGeoSymProvider() == null && savedGeoSymProvider != null) {
      setGeoSymProvider(savedGeoSymProvider);
    }
    return super.getGXYPainter(aObject);
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Any object that is not an ILcdVPFFeature throws ClassCastException here.
    ILcdVPFFeature feature = (ILcdVPFFeature) aObject;
    TLcdVPFFeatureClass featureClass = feature.getVPFFeatureClass();
    switch (featureClass.getFeatureClassType()) {
      case 1:
        featuredPolylineLabelPainter.setObject(aObject);
        return featuredPolylineLabelPainter;
      case 2:
        featuredLabelPainter.setObject(aObject);
        return featuredLabelPainter;
      case 3:
        // Type 3 gets no label painter, and unlisted types fall back to the general featured label
        // painter.
        return null;
      default:
        featuredLabelPainter.setObject(aObject);
        return featuredLabelPainter;
    }
  }
}
