/*
 * Supplies symbol painters for MS2525b units and exposes the painter settings; every setter and
 * getter forwards to one internal icon painter provider, so that factory is the only place the
 * icon provider, default style, icon size and outline flag are kept.
 */
package com.luciad.symbology.milstd2525b.view.gxy.painter;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.MS2525bIconPainterProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * ILcdGXYPainterProvider that provides a symbol painter
 * for ILcdMS2525bUnit.
 */
public class TLcdMS2525bGXYPainterProvider implements ILcdGXYPainterProvider {

  private MS2525bIconPainterProvider painterFactory = new MS2525bIconPainterProvider();

  public TLcdMS2525bGXYPainterProvider() {
  }

  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    return painterFactory.getGXYPainter( aObject );
  }

  @Override
  public Object clone() {
    // Returns a provider backed by a fresh factory, so the icon provider, default style, icon size
    // and outline flag set on this instance do not carry over to the clone.
    return new TLcdMS2525bGXYPainterProvider();
  }

  //Painter config methods, pass-thru to the MS2525bIconPainterProvider

  public void setIconProvider( ILcdObjectIconProvider aObjectIconProvider ) {
    painterFactory.setIconProvider( aObjectIconProvider );
  }

  public ILcdObjectIconProvider getIconProvider() {
    return painterFactory.getIconProvider();
  }

  public void setDefaultStyle( ILcdMS2525bStyle aDefaultMS2525bStyle ) {
    painterFactory.setDefaultStyle( aDefaultMS2525bStyle );
  }

  public ILcdMS2525bStyle getDefaultStyle() {
    return painterFactory.getDefaultStyle();
  }

  public void setIconSize( int aSize ) {
    // The size is passed on as given; any range check is left to the factory.
    painterFactory.setIconSize( aSize );
  }

  public int getIconSize() {
    return painterFactory.getIconSize();
  }

  public void setOutlined( boolean aIsOutlined ) {
    painterFactory.setOutlined( aIsOutlined );
  }

  public boolean getOutlined() {
    return painterFactory.getOutlined();
  }
}
