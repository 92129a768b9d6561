/*
 * Defines the callback that writes one piece of styling into a style builder of type B for a
 * single symbol part. Fill and stroke stylers create the builder, pass it here together with the
 * shape, model element, coded object and helpers, and then finish the style themselves.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;

public interface ILinBuilderAppender<B> {
  /**
   * Implementations change aBuilder in place and return nothing; aPartIndex says which part of the
   * shape is being styled.
   */
  void append(B aBuilder, Object aShape, Object aShapeInViewCoordinates,
              Object aModelElement, int aPartIndex,
              TLinSingleObjectStyleAndEditTargetProvider aGeometryProvider,
              Object aCodedObject, ILinMilitarySymbolStyle aBaseStyle,
              TLinLightspeedGraphicStyleSupport aStyleSupport,
              ILinSymbologyGeometryUtil aGeometrySupport);
}
