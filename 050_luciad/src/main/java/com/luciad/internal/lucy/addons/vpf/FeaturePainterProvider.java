/*
 * Supplies painters and label painters for VPF features and keeps its GeoSym provider in step with
 * the global TLcdVPFGeoSym flag. Before deferring to the superclass, each getGXYPainter call
 * removes the provider while the flag is off and puts it back once the flag is on again. Label
 * painters are chosen by feature class type and reused across calls.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.TLcdVPFGeoSym;
import com.luciad.format.vpf.TLcdVPFGeoSymProvider;
import com.luciad.format.vpf.gxy.TLcdVPFGXYPainterProvider;

/**
 * <p>Painter provider used for VPF feature classes.</p>
 */
class FeaturePainterProvider extends TLcdVPFGXYPainterProvider {

  /**
   * Holds the provider that was removed while GeoSym is off, so it can be restored later; it is
   * null until the first removal.
   */
  private TLcdVPFGeoSymProvider savedGeoSymProvider;

  // Painters
  private com.luciad.view.gxy.aC primaryLabelPainter = new com.luciad.view.gxy.aC();
  private com.luciad.view.gxy.aA secondaryLabelPainter = new com.luciad.view.gxy.aA();

  /**
   * <p>Constructs a painter provider for VPF feature classes.</p>
   */
  FeaturePainterProvider() {
    primaryLabelPainter.setFeatureIndices(new int[]{0});
    secondaryLabelPainter.setFeatureIndices(new int[]{0});
  }

  public static boolean isGeoSymActive() {
    return TLcdVPFGeoSym.isActive();
  }

  @Override
  public com.luciad.view.gxy.I getGXYPainter(Object object) {
    if ( !isGeoSymActive() && getGeoSymProvider() != null ) {
      savedGeoSymProvider = getGeoSymProvider();
      setGeoSymProvider(null);
    } else if ( isGeoSymActive() &&
                getGeoSymProvider() == null &&
                savedGeoSymProvider != null ) {
      setGeoSymProvider(savedGeoSymProvider);
    }
    return super.getGXYPainter(object);
  }

  @Override
  public com.luciad.view.gxy.w getGXYLabelPainter(Object object) {
    ILcdVPFFeature vpfFeature = (ILcdVPFFeature)object;
    // The label painter depends on the feature class type.
    switch ( vpfFeature.getVPFFeatureClass().getFeatureClassType() ) {
      case 1:
        // The same painter instance is returned for every type-1 feature with its object replaced,
        // so a caller must use it before the next call.
        primaryLabelPainter.setObject(object);
        return primaryLabelPainter;
      case 2:
        secondaryLabelPainter.setObject(object);
        return secondaryLabelPainter;
      case 3:
        return null;
      default:
        secondaryLabelPainter.setObject(object);
        return secondaryLabelPainter;
    }
  }
}
