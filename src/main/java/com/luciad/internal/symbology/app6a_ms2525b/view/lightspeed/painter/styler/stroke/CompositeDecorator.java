/*
 * Groups several stroke decorators so they can be applied as one: add collects them in a list, and
 * decorate forwards the same arguments to each in turn.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;

import java.util.ArrayList;

class CompositeDecorator implements StrokeDecorator {

  private final ArrayList<StrokeDecorator> decorators;

  CompositeDecorator() {
    decorators = new ArrayList<>();
  }

  public void add(StrokeDecorator aTemplate ) {
    this.decorators.add(aTemplate);
  }

  @Override
  public void decorate(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry,
                       Object aStyleTarget, int aPart,
                       ShapeGeometry aGeometry, Object aCodedObject,
                       ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport) {

    // Members run in the order they were added, so earlier decorations reach the builder first; an
    // empty composite leaves the builder untouched.
    for (StrokeDecorator fTemplate : decorators)
      fTemplate.decorate(aBuilder, aObject, aOriginalGeometry,aStyleTarget, aPart, aGeometry, aCodedObject,aSymbologyStyle,aStyleSupport,aGeometrySupport);
  }

  /**
   * Number of added decorators, counting a decorator once for each time it was added.
   */
  public int size() {
    return decorators.size();
  }
}
