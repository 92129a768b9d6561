/*
 * Builds J values for four kinds of style by setting up the style objects passed in and placing
 * them in fixed slots of J's ten-argument constructor. The methods change their arguments in
 * place, so a caller that shares a style object sees the new fill, line, mode or font settings.
 * The slots differ per kind: polyline uses 1 and 6, outlined fill uses 1, 2, 6 and 7, icon uses 3
 * and 8, and text uses 4 and 9.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.lucy.addons.drawing.format.J;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.c.aU;

public class DrawingStyles {

  public static J createPolylineStyle( com.luciad.view.gxy.c.a aLabelStyles, com.luciad.view.gxy.ILcdGXYEditorProvider aIconStyles,
                                       com.luciad.lucy.util.properties.ALcyProperties aProperties ) {
    aLabelStyles.setFillStyle( J.RCX );
    // The line style comes from J.ag applied to the given properties, while the fill is the fixed
    // J.RCX.
    aLabelStyles.setLineStyle( J.ag( aProperties ) );

    // The cast is needed because the parameter is typed as c.a; an object that is not an
    // ILcdGXYPainterProvider fails here with ClassCastException.
    return new J( (com.luciad.view.gxy.ILcdGXYPainterProvider) aLabelStyles, null, null, null, null, aIconStyles, null, null, null, null );
  }

  public static J createOutlinedFillStyle( com.luciad.view.gxy.c.a aLabelStyles, com.luciad.view.gxy.ILcdGXYEditorProvider aIconStyles, com.luciad.lucy.util.properties.ALcyProperties aProperties ) {

    ILcdGXYPainterStyle outlineStyle = J.ag( aProperties );

    // The clone is taken before aLabelStyles is changed, so it starts from the caller's settings;
    // both then get the same outlineStyle and J.RCX fill but different modes, 1 and 0.
    com.luciad.view.gxy.c.a selection = (com.luciad.view.gxy.c.a) aLabelStyles.clone();
    selection.setMode( 1 );
    selection.setFillStyle( J.RCX );
    selection.setLineStyle( outlineStyle );

    aLabelStyles.setMode( 0 );
    aLabelStyles.setLineStyle( outlineStyle );
    aLabelStyles.setFillStyle( J.RCX );

    return new J(
        (com.luciad.view.gxy.ILcdGXYPainterProvider) aLabelStyles, (com.luciad.view.gxy.ILcdGXYPainterProvider) selection,
        null, null, null,
        aIconStyles, aIconStyles, null,
        null, null );
  }

  public static J createIconStyle() {
    SelectionSizedIcon provider = new SelectionSizedIcon();
    // The single SelectionSizedIcon fills both slot 3 and slot 8, so both refer to one object.
    return new J( null, null, provider, null, null, null, null, provider, null, null );
  }

  public static J createTextStyle( final aU aStyler, final com.luciad.view.gxy.ILcdGXYEditorProvider aIconStyle ) {
    aStyler.setFillStyle( J.RCX );
    aStyler.setFontStyle( J.RCX );
    aStyler.C( J.RCX );
    return new J( null, null, null, (com.luciad.view.gxy.ILcdGXYPainterProvider) aStyler, null, null, null, null, aIconStyle, null );
  }

}
