/*
 * Supplies VPF painters that follow the global GeoSym switch, and label painters chosen by feature
 * type. When GeoSym turns off, getGXYPainter parks the GeoSym symbolizer and clears it. When
 * GeoSym turns back on, it restores the parked symbolizer before delegating. getGXYLabelPainter
 * reuses one point painter and one text painter, setting the object on each call.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.GeoSymSupport;
import com.luciad.format.vpf.GeoSymSymbolizer;
import com.luciad.format.vpf.VPFFeature;
import com.luciad.format.vpf.gxy.VPFGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.GXYPointLabelPainter;
import com.luciad.view.gxy.GXYTextLabelPainter;

/**
 * Painter provider for the VPF layers.
 * <p/>
 * Labels are painted in a separate painter.
 */
class VpfPainterProvider extends VPFGXYPainterProvider {

  /**
   * Keeps the GeoSym symbolizer while GeoSym is off; it stays set after being restored.
   */
  private GeoSymSymbolizer savedSymbolizer;

  private GXYPointLabelPainter pointLabelPainter = new GXYPointLabelPainter();
  private GXYTextLabelPainter textLabelPainter = new GXYTextLabelPainter();

  VpfPainterProvider() {
    // Both label painters show only the feature at index 0.
    pointLabelPainter.setFeatureIndices(new int[]{0});
    textLabelPainter.setFeatureIndices(new int[]{0});
  }

  public static boolean isGeoSymActive() {
    return GeoSymSupport.isActive();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // need to check if we need to switch on or off GeoSym
    if (!isGeoSymActive() && getGeoSymSymbolizer() != null) {
      savedSymbolizer = getGeoSymSymbolizer();
      setGeoSymSymbolizer((GeoSymSymbolizer) null);
    } else if (isGeoSymActive() && getGeoSymSymbolizer() == null && savedSymbolizer != null) {
      setGeoSymSymbolizer(savedSymbolizer);
    }

    return super.getGXYPainter(aObject);
  }

  @Override
  public ILcdGXYPainter getGXYLabelPainter(Object aObject) {
    // Type 1 gets the point label painter and type 3 gets no label; type 2 and every other type
    // get the text label painter.
    switch (((VPFFeature) aObject).getFeatureClass().getFeatureType()) {
      case 1:
        pointLabelPainter.setObject(aObject);
        return pointLabelPainter;
      case 2:
        textLabelPainter.setObject(aObject);
        return textLabelPainter;
      case 3:
        return null;
      default:
        textLabelPainter.setObject(aObject);
        return textLabelPainter;
    }
  }

}
