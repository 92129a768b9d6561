/*
 * Supplies label painters for MS2525b objects by forwarding each lookup to one internal label
 * painter factory, which also holds the default style that the setter and getter write and read.
 */
package com.luciad.symbology.milstd2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.MS2525bLabelPainterProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

/**
 * Label painter provider that provides a label painter for MS2525b objects.
 */
public class TLcdMS2525bGXYLabelPainterProvider implements ILcdGXYLabelPainterProvider {

  private MS2525bLabelPainterProvider labelPainterFactory = new MS2525bLabelPainterProvider();

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter( Object aObject ) {
    return labelPainterFactory.getGXYLabelPainter( aObject );
  }

  @Override
  public Object clone() {
    // Builds a provider around a new factory instead of copying this one, so the copy starts from
    // that factory's own default style.
    return new TLcdMS2525bGXYLabelPainterProvider();
  }

  public void setDefaultStyle( ILcdMS2525bStyle aDefaultMS2525bStyle ) {
    labelPainterFactory.setDefaultStyle( aDefaultMS2525bStyle );
  }

  public ILcdMS2525bStyle getDefaultStyle() {
    return labelPainterFactory.getDefaultStyle();
  }
}
