/*
 * Keeps the inherited icon painter in step with the object. Each setObject fetches a fresh icon
 * from the icon provider and records the object's own APP-6A style. Every cursor, bounds, hit,
 * paint and label-offset request goes to an IconPaintDelegate, together with the current object,
 * icon and active style. The default style is shared with the default TLcdAPP6AObjectIconProvider,
 * so size and outline settings reach both. Once another provider is set, those settings change
 * only the default style, and the new provider's icon is used from the next setObject or setIcon
 * on.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * GXY painter that draws an APP-6A point symbol with the icon its object icon provider gives for
 * the object; the APP-6A counterpart of {@link TLcdMS2525bGXYIconPainter}. The style of an
 * {@link ILcdAPP6AStyled} object wins over the painter's default style.
 */
class TLcdAPP6AGXYIconPainter extends TLcdGXYIconPainter {

  /**
   * Refreshed on every setObject; null when the object carries no style, in which case activeStyle
   * falls back to defaultStyle.
   */
  private ILcdAPP6AStyle objectStyle;
  private ILcdAPP6AStyle defaultStyle = TLcdDefaultAPP6AStyle.getNewInstance();
  private ILcdObjectIconProvider iconProvider = new TLcdAPP6AObjectIconProvider();
  private final IconPaintDelegate delegate = new IconPaintDelegate();

  /**
   * The provider and this painter start with the same style instance, so changes made later
   * through this painter's setters reach both.
   */
  TLcdAPP6AGXYIconPainter() {
    ((TLcdAPP6AObjectIconProvider) iconProvider).setDefaultStyle(defaultStyle);
  }

  private ILcdAPP6AStyle activeStyle() {
    return objectStyle != null ? objectStyle : defaultStyle;
  }

  @Override
  public void setObject(Object aObject) {
    // super.setObject runs first so getObject already returns the new object; the icon is then set
    // through super, so this class's own setIcon is not involved.
    super.setObject(aObject);
    objectStyle = aObject instanceof ILcdAPP6AStyled ? ((ILcdAPP6AStyled) aObject).getAPP6AStyle() : null;
    super.setIcon(iconProvider.getIcon(aObject));
  }

  /**
   * The icon always comes from the icon provider, so an icon set from outside is replaced by the
   * provider's icon for the current object.
   */
  @Override
  public void setIcon(ILcdIcon aIcon) {
    super.setIcon(getObject() != null ? iconProvider.getIcon(getObject()) : aIcon);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    return delegate.getCursor(getObject(), getIcon(), activeStyle(), aMode, aContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    delegate.getBounds(getObject(), getIcon(), activeStyle(), aContext, aBoundsSFCT);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    return delegate.isHit(getObject(), getIcon(), activeStyle(), aMode, aContext);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // The object's own style is passed as well as the active one; it is null when the object
    // carries none.
    delegate.paint3(getObject(), getIcon(), activeStyle(), objectStyle, aGraphics, aMode, aContext);
  }

  /**
   * Moving an object that carries its own style (mode bit 0x80) moves its label offset; any other
   * edit is the icon painter's.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    if ((aMode & 0x80) != 0 && objectStyle != null) {
      return delegate.adjustOffset(aContext, objectStyle);
    }
    return super.edit(aGraphics, aMode, aContext);
  }

  public void setDefaultStyle(ILcdAPP6AStyle aDefaultStyle) {
    // Also handed to a TLcdAPP6AObjectIconProvider; with any other provider only this painter's
    // style changes.
    defaultStyle = aDefaultStyle;
    if (iconProvider instanceof TLcdAPP6AObjectIconProvider) {
      ((TLcdAPP6AObjectIconProvider) iconProvider).setDefaultStyle(aDefaultStyle);
    }
  }

  public void setIconProvider(ILcdObjectIconProvider aIconProvider) {
    // The current icon stays until the next setObject or setIcon asks the new provider, and a
    // provider set here is not given the default style.
    iconProvider = aIconProvider;
  }

  public ILcdObjectIconProvider getIconProvider() {
    return iconProvider;
  }

  public void setIconSize(int aSize) {
    if (iconProvider instanceof TLcdAPP6AObjectIconProvider) {
      ((TLcdAPP6AObjectIconProvider) iconProvider).setIconSize(aSize);
    }
    // The size is always stored in the default style, which getIconSize reads, even when the
    // provider is not a TLcdAPP6AObjectIconProvider.
    defaultStyle.setSizeSymbol(aSize);
  }

  public int getIconSize() {
    return defaultStyle.getSizeSymbol();
  }

  public void setOutlined(boolean aOutlined) {
    if (iconProvider instanceof TLcdAPP6AObjectIconProvider) {
      ((TLcdAPP6AObjectIconProvider) iconProvider).setOutlined(aOutlined);
    }
    defaultStyle.setOutlined(aOutlined);
  }

  public boolean getOutlined() {
    return defaultStyle.getOutlined();
  }
}
