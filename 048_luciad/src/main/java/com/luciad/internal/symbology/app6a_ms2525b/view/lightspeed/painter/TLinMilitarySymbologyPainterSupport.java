/*
 * Chooses the painter for a military symbol and builds its symbology shapes and styles, handing
 * each step to TLinMilsymPainterUtil along with this support's canvas, defaults and geometry
 * support. Painters are kept in one map per instance, keyed first by symbology and then by string.
 * retrievePainter passes that map on every call, and reset empties it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.TLinMilsymPainterUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.common.view.canvas.ALinSymbologyPainterSupport;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * This class is responsible for picking the right {@link ILinSymbologyPainter} based on the information encoded
 * in the military symbol code.
 * It also provides for utility methods using the retrieved information.
 */
public class TLinMilitarySymbologyPainterSupport<C extends ILinSymbologyCanvas> extends ALinSymbologyPainterSupport<Object, Object, ILinMilitarySymbolStyle, C, TLinMilsymGeometryUtil> {

  // Storage for the layer specific cache
  private final Map<Symbology, Map<String, ILinSymbologyPainter>> painters = new HashMap<>();

  /**
   * The geometry support is built over a new geodetic reference and handed to the superclass, so
   * each support instance owns its own.
   */
  public TLinMilitarySymbologyPainterSupport() {
    super(new TLinMilsymGeometryUtil(new TLcdGeodeticReference()));
  }

  protected ILinSymbologyPainter retrievePainter(ILinSymbologyShape<Object, Object> aSymbologyShape) {
    // The lookup starts from the shape's coded value. The same painters map goes in each time, so
    // entries it holds carry over between calls until reset.
    return TLinMilsymPainterUtil.retrievePainter(aSymbologyShape.getCoded(), getCanvas(), getDefaultPainter(), painters);
  }

  public boolean isGraphic(Object aCoded) {
    return TLinMilsymPainterUtil.isGraphic(aCoded);
  }

  public ILinSymbologyShape<Object, Object> getSymbologyShape(Object aObject) {
    return TLinMilsymPainterUtil.getSymbologyShape(aObject, getGeometrySupport());
  }

  /**
   * Unlike the single-argument overload, the geometry, code and style are supplied here rather
   * than read from the object.
   */
  public ILinSymbologyShape<Object, Object> getSymbologyShape(Object aObject, Object aGeometry, Object aCoded, ILinMilitarySymbolStyle aStyle) {
    return TLinMilsymPainterUtil.getSymbologyShape(aObject, aGeometry, aCoded, aStyle, getGeometrySupport());
  }

  public Optional<ILinMilitarySymbolStyle> retrieveSymbologyStyle(ILinSymbologyShape<Object, Object> aSymbologyShape) {
    // When there is no default style, null is passed in its place. A null result from the util
    // becomes an empty Optional, so callers never receive null.
    return Optional.ofNullable(TLinMilsymPainterUtil.retrieveSymbologyStyle(aSymbologyShape, getDefaultStyle()
                                                                                               .orElse(null)));
  }

  /**
   * Resets the layer specif cached painters.
   */
  public void reset() {
    // Only the painter map is emptied; the canvas, defaults and geometry support are left as they
    // are.
    painters.clear();
  }
}
