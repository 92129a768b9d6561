/*
 * Turns the property trees that describe stroke, fill, label and icon styling into the matching
 * style provider objects for military symbols. Each factory method checks its input and returns
 * null when there is nothing to build, so callers must handle a null provider.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.geometry.TLinMilsymGeometryUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYStyleProviderFactory;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYSymbologyFillStyleProvider;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYSymbologyIconStyleProvider;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYSymbologyLabelStyleProvider;
import com.luciad.internal.symbology.gxy.canvas.ILinGXYSymbologyStrokeStyleProvider;

import java.util.List;

/**
 * Implementation of <code>ILinGXYStyleProviderFactory</code> for the Military Symbology module
 */
public class TLinMilsymGXYStyleProviderFactory
    implements ILinGXYStyleProviderFactory<Object, Object, ILinMilitarySymbolStyle, TLinMilsymGeometryUtil> {
  @Override
  public ILinGXYSymbologyStrokeStyleProvider<Object, Object,
      ILinMilitarySymbolStyle> createStroke(TLinPropertyTree aStroke, TLinMilsymGeometryUtil aGeometryUtil) {
    // Only the stroke provider receives the geometry utility; the fill, label and icon methods
    // accept it but do not pass it on.
    return aStroke != null ? new MilitarySymbolStrokeStyleProvider(aStroke, aGeometryUtil) : null;
  }

  @Override
  public ILinGXYSymbologyFillStyleProvider<Object, Object,
      ILinMilitarySymbolStyle> createFill(TLinPropertyTree aFill, TLinMilsymGeometryUtil aGeometryUtil) {
    // Unlike the other methods, fill also yields null for a non-null tree whose isEmpty returns
    // true, so an empty fill description produces no provider.
    return aFill != null && !aFill.isEmpty() ? new MilsymFillStyleProvider(aFill) : null;
  }

  @Override
  public ILinGXYSymbologyLabelStyleProvider<Object, Object,
      ILinMilitarySymbolStyle> createLabels(List<TLinPropertyTree> aLabel, TLinMilsymGeometryUtil aGeometryUtil) {
    // The label list is checked only for null, so an empty list still produces a provider.
    return aLabel != null ? new MilsymLabelStyleProvider(aLabel) : null;
  }

  @Override
  public ILinGXYSymbologyIconStyleProvider<Object, Object,
      ILinMilitarySymbolStyle> createIcon(TLinPropertyTree aIcon, TLinMilsymGeometryUtil aGeometryUtil) {
    return aIcon != null ? new MilsymIconStyleProvider(aIcon) : null;
  }
}
