package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;

/**
 * Adds decorations (arrows, symbols along the line, text, gaps, ...) to the style builder of a
 * symbol's line; decorators can be combined, each adding its own decorations to the same builder.
 *
 * @param <B> The type of the style builder.
 */
public interface Decorator<B> {

  /**
   * Adds this decorator's decorations to the builder, for the given part of the given object. The
   * arguments are those of {@link LineStyler#apply}.
   */
  void decorate(B aBuilder,
                Object aObject,
                Object aOriginalGeometry,
                Object aStyleTarget,
                int aPart,
                ShapeGeometry aGeometry,
                Object aCodedObject,
                ILinSymbologyStyle aSymbologyStyle,
                StyleSupport aStyleSupport,
                SymbologyGeometry aGeometrySupport);
}
