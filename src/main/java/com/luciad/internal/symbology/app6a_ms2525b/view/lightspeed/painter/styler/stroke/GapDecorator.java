/*
 * Leaves an empty stretch of fixed size at a chosen fraction of a stroke. fromProperties reads the
 * size, defaulting to 5, and keeps the location; decorate adds the gap to the builder.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

/**
 * A decorator that inserts a gap at a relative location of a stroke.
 */
class GapDecorator implements StrokeDecorator {

  private final int size;
  private final float relativeLocation;

  private GapDecorator(int aSize, float aRelativeLocation) {
    size = aSize;
    relativeLocation = aRelativeLocation;
  }

  @Override
  public void decorate(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry,
                       Object aStyleTarget, int aPart,
                       ShapeGeometry aGeometry, Object aCodedObject,
                       ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport) {

    // Only the builder is used; the object, geometry, style and color inputs do not affect the
    // gap, so every object styled with this decorator gets the same gap at the same place.
    aBuilder.decoration(relativeLocation, ALspComplexStroke.gap(size));
  }

  public static GapDecorator fromProperties(TLinPropertyTree aStroke, float aRelativeLocation) {
    // A tree without a size entry yields a gap of 5.
    @SuppressWarnings("UnnecessaryLocalVariable") final int size = aStroke.getInt("size", 5);
    return new GapDecorator(size, aRelativeLocation);
  }
}
