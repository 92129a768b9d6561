/*
 * Paints, bounds and hit-tests a shape through a delegate that the provider returns for the bound
 * data object, the shape, and one of the two styles held in an h. bindData must run before paint,
 * boundsSFCT or isTouched, because those methods read dataObject and shapeStyle. The provider
 * calls bindData and then setObject on its one shared instance. Each call asks the provider for a
 * new delegate, gives it the shape and forwards to it.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.style.h;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

/**
 * Used to select the correct style (normal or selected) to render objects in the view
 */
class DelegatingPainter extends com.luciad.view.gxy.i {
  private Object shape;
  private Object dataObject;
  private h shapeStyle;
  final LvdbStyleProvider2 provider;

  DelegatingPainter(LvdbStyleProvider2 provider) {
    super();
    this.provider = provider;
  }

  @Override
  public void setObject(Object aObject) {
    this.shape = aObject;
  }

  @Override
  public Object getObject() {
    return shape;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // When bit 0x20 is set, the dxm() style is used, and the mode passed on has 0x20 cleared and
    // 0x10 set, so 0x21 becomes 0x11. Otherwise the dxl() style is used and the mode is passed on
    // unchanged.
    if ((aMode & 0x20) != 0) {
      I painter = provider.a((ILcdDataObject) dataObject, (L) shape, shapeStyle.dxm());
      painter.setObject(shape);
      painter.paint(aGraphics, aMode & ~0x20 | 0x10, aContext);
    } else {
      I painter = provider.a((ILcdDataObject) dataObject, (L) shape, shapeStyle.dxl());
      painter.setObject(shape);
      painter.paint(aGraphics, aMode, aContext);
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aResult) throws TLcdNoBoundsException {
    // This makes the same style choice as paint, but it only clears bit 0x20 and does not add
    // 0x10.
    if ((aMode & 0x20) != 0) {
      I painter = provider.a((ILcdDataObject) dataObject, (L) shape, shapeStyle.dxm());
      painter.setObject(shape);
      painter.boundsSFCT(aGraphics, aMode & ~0x20, aContext, aResult);
    } else {
      I painter = provider.a((ILcdDataObject) dataObject, (L) shape, shapeStyle.dxl());
      painter.setObject(shape);
      painter.boundsSFCT(aGraphics, aMode, aContext, aResult);
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    if ((aMode & 0x20) != 0) {
      I painter = provider.a((ILcdDataObject) dataObject, (L) shape, shapeStyle.dxm());
      painter.setObject(shape);
      return painter.isTouched(aGraphics, aMode & ~0x20, aContext);
    } else {
      I painter = provider.a((ILcdDataObject) dataObject, (L) shape, shapeStyle.dxl());
      painter.setObject(shape);
      return painter.isTouched(aGraphics, aMode, aContext);
    }
  }

  /**
   * Returns this painter. The bound values stay in place until the next call, which overwrites
   * them.
   */
  public ILcdGXYPainter bindData(Object dataObject, h style) {
    this.dataObject = dataObject;
    this.shapeStyle = style;
    return this;
  }
}
