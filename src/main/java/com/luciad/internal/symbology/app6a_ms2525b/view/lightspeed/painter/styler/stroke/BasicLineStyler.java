/*
 * Fills a Lightspeed line style builder for one symbology stroke. The stroke's optional color is
 * read once from the property tree by create. Each apply call then sets the resolved color and the
 * style's line width, and adds a dash pattern for anticipated objects.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.LineStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.TLspLineStyle;

class BasicLineStyler implements LineStyler<TLspLineStyle.Builder> {
  /**
   * May be null when the stroke tree has no "color" entry; it is passed as the fallback to
   * resolveColor on every apply rather than used directly.
   */
  private java.awt.Color color;

  private BasicLineStyler( java.awt.Color aColor ) {
    color = aColor;
  }

  static BasicLineStyler create( TLinPropertyTree aStroke ) {
    java.awt.Color color = aStroke.getColor( "color", null );
    return new BasicLineStyler( color );
  }

  @Override
  public void apply( TLspLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry, Object aStyleTarget, int aPart, ShapeGeometry aGeometry, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport ) {
    aBuilder.color( aStyleSupport.resolveColor( aCodedObject, aSymbologyStyle, color ) );
    aBuilder.width( aSymbologyStyle.getLineWidth() );
    // Only anticipated coded objects get the dash pattern; for any other object this styler leaves
    // the builder's dash pattern untouched.
    if ( TLinGraphicStyleSupport.isAnticipated( aCodedObject ) ) {
      aBuilder.dashPattern( aStyleSupport.getDashPattern() );
    }
  }
}
