/*
 * Adapts the shared canvas-based GXY painter support to military symbology by forwarding each
 * lookup (painter, graphic test, symbology shape and style) to TLinMilsymPainterUtil, together
 * with this instance's canvas, defaults or geometry support. Painters found for shapes go through
 * a per-instance cache that the painter lookup receives and that reset empties.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.painter;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.TLinMilsymPainterUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.common.geometry.TLinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.gxy.canvas.painter.ALinCanvasBasedGXYPainterSupport;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Canvas-based painting support for APP-6A Military Symbology, for use within GXY.
 */
public class TLinMilsymCanvasBasedGXYPainterSupport extends ALinCanvasBasedGXYPainterSupport<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> {

  /**
   * Two-level cache, keyed first by symbology and then by a string, that is handed to every
   * painter lookup and is only emptied by reset.
   */
  private final Map<CommonSymbology, Map<String, ILinSymbologyPainter>> painterCache = new HashMap<>();

  public TLinMilsymCanvasBasedGXYPainterSupport() {
    // The geometry support built here works with a geodetic reference; both shape lookups below
    // rely on it being a TLinSymbologyGeometryUtil.
    super(new TLinMilsymGeometryUtil(new TLcdGeodeticReference()));
  }

  @Override
  protected ILinSymbologyPainter retrievePainter(ILinSymbologyShape<Object, Object> aSymbologyShape) {
    // The painter depends on the coded value of the shape; the canvas and default painter are
    // passed so the lookup can build a painter that is not yet cached.
    return TLinMilsymPainterUtil.retrievePainter(aSymbologyShape.getCoded(), getCanvas(), getDefaultPainter(), painterCache);
  }

  @Override
  public boolean isGraphic(Object aCoded) {
    return TLinMilsymPainterUtil.isGraphic(aCoded);
  }

  @Override
  public ILinSymbologyShape<Object, Object> getSymbologyShape(Object aObject) {
    // The cast holds because the constructor installs a TLinMilsymGeometryUtil as geometry
    // support.
    return TLinMilsymPainterUtil.getSymbologyShape(aObject, (TLinSymbologyGeometryUtil) getGeometrySupport());
  }

  @Override
  public ILinSymbologyShape getSymbologyShape(Object aObject, Object aGeometry, Object aCoded, ILinMilitarySymbolStyle aStyle) {
    return TLinMilsymPainterUtil.getSymbologyShape(aObject, aGeometry, aCoded, aStyle, (TLinSymbologyGeometryUtil) getGeometrySupport());
  }

  @Override
  public Optional<ILinMilitarySymbolStyle> retrieveSymbologyStyle(ILinSymbologyShape<Object, Object> aSymbologyShape) {
    // An absent default style is passed on as null, and a null result becomes an empty Optional
    // rather than a null return.
    return Optional.ofNullable(TLinMilsymPainterUtil.retrieveSymbologyStyle(aSymbologyShape, getDefaultStyle().orElse(null)));
  }

  @Override
  public void reset() {
    // After clearing, the next painter lookup cannot reuse painters from before the reset.
    painterCache.clear();
  }
}
