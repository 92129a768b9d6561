/*
 * Supplies the military-symbol canvas to code that works through the generic symbology canvas
 * factory interface. The caller provides the geometry utility and the style provider factory, and
 * both go to the new canvas.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.gxy.canvas.ALinGXYSymbologyCanvas;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYStyleProviderFactory;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYSymbologyCanvasFactory;

/**
 * Implementation of <code>ILinGXYSymbologyCanvasFactory</code> for the military symbology module.
 */
public class TLinMilsymGXYSymbologyCanvasFactory
    implements ILinGXYSymbologyCanvasFactory<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> {
  @Override
  public ALinGXYSymbologyCanvas<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> createCanvas(
      TLinMilsymGeometryUtil aGeometryUtil, ILinGXYStyleProviderFactory<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> aStyleProviderFactory) {
    // Each call builds a new canvas and passes both arguments through without checking them,
    // including null.
    return new MilsymSymbologyCanvas(aGeometryUtil, aStyleProviderFactory);
  }
}
