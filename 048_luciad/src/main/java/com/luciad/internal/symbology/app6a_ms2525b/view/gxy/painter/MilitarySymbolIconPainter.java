package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * This painter makes use of an {@link ILcdObjectIconProvider object icon provider} to draw military symbols.
 */
class MilitarySymbolIconPainter extends TLcdGXYIconPainter {

  /**
   * Non-null only while the current object carries its own military symbol style; setObject resets
   * it on every call.
   */
  private ILinMilitarySymbolStyle styleOverride;
  private ILinMilitarySymbolStyle defaultStyle;
  private ILcdObjectIconProvider iconProvider;
  private final SymbolShapeHelper shapeHelper;

  public MilitarySymbolIconPainter() {
    this.shapeHelper = new SymbolShapeHelper();
    this.iconProvider = new TLcdAPP6AObjectIconProvider();
    this.defaultStyle = TLcdDefaultAPP6AStyle.getNewInstance();
    TLcdMilitarySymbolStyle militarySymbolStyle = TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(this.defaultStyle);
    ((TLcdAPP6AObjectIconProvider) this.iconProvider).setDefaultMilitarySymbolStyle(militarySymbolStyle);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    return this.shapeHelper.getCursor(this.getObject(), this.getIcon(), this.getStyle(), aMode, aContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    this.shapeHelper.boundsSFCT(this.getObject(), this.getIcon(), this.getStyle(), aContext, aBoundsSFCT);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aContext) {
    return this.shapeHelper.isTouched(this.getObject(), this.getIcon(), this.getStyle(), aRenderMode, aContext);
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // Mode bit 0x80: the symbol's offset is edited when the style allows it.
    if ((aMode & 0x80) != 0) {
      ILinMilitarySymbolStyle style = this.getStyle();
      if (this.styleOverride != null && style.isOffsetEditingEnabled()) {
        return this.shapeHelper.editOffset(aContext, style);
      }
      return super.edit(aGraphics, aMode, aContext);
    }
    return super.edit(aGraphics, aMode, aContext);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    this.shapeHelper.paint(this.getObject(), this.getIcon(), this.getStyle(), this.styleOverride, aGraphics, aMode, aGXYContext);
  }

  public ILinMilitarySymbolStyle getStyle() {
    if (this.styleOverride != null) {
      return this.styleOverride;
    }
    return this.defaultStyle;
  }

  @Override
  public void setObject(Object aObject) {
    // The super call must come first, because the icon lookup below reads getObject().
    super.setObject(aObject);
    if (aObject instanceof ILcdStyledMilitarySymbol) {
      TLcdMilitarySymbolStyle militarySymbolStyle = ((ILcdStyledMilitarySymbol) aObject).getMilitarySymbolStyle();
      this.styleOverride = TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(militarySymbolStyle);
    } else {
      this.styleOverride = null;
    }
    // The base class's setIcon is called directly because this class's setIcon override ignores
    // its argument.
    super.setIcon(this.iconProvider.getIcon(this.getObject()));
  }

  @Override
  public void setIcon(ILcdIcon aILcdIcon) {
    //ignored.
  }

  /**
   * Changes the default styling applied to elements rendered with this painter.
   *
   * @param aDefaultAPP6AStyle the new style to apply.
   */
  public void setDefaultStyle(ILinMilitarySymbolStyle aDefaultAPP6AStyle) {
    this.defaultStyle = aDefaultAPP6AStyle;
    // The instanceof check lets a custom provider pass through silently, as do the icon size and
    // outline setters below.
    if (this.iconProvider instanceof TLcdAPP6AObjectIconProvider) {
      TLcdMilitarySymbolStyle militarySymbolStyle = TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(this.defaultStyle);
      ((TLcdAPP6AObjectIconProvider) this.iconProvider).setDefaultMilitarySymbolStyle(militarySymbolStyle);
    }
  }

  /**
   * Returns the default styling used when rendering elements with this painter.
   *
   * @return The current styling.
   */
  public ILinMilitarySymbolStyle getDefaultStyle() {
    return this.defaultStyle;
  }

  /**
   * Sets the size to use when rendering the icons.
   *
   * @param aSize The desired icon size.
   */
  public void setIconSize(int aSize) {
    if (this.iconProvider instanceof TLcdAPP6AObjectIconProvider) {
      ((TLcdAPP6AObjectIconProvider) this.iconProvider).getDefaultStyle().setSizeSymbol(aSize);
    }
    // The size is set on both the provider's style and this painter's style so that getIconSize
    // reflects it.
    this.defaultStyle.setSizeSymbol(aSize);
  }

  /**
   * @return The icon size used when rendering the symbols.
   */
  public int getIconSize() {
    return this.defaultStyle.getSizeSymbol();
  }

  /**
   * @param aIsOutlined <code>true</code> to make the icons empty; <code>false</code> otherwise.
   */
  public void setOutlined(boolean aIsOutlined) {
    if (this.iconProvider instanceof TLcdAPP6AObjectIconProvider) {
      ((TLcdAPP6AObjectIconProvider) this.iconProvider).getDefaultMilitarySymbolStyle().setSymbolFillEnabled(!aIsOutlined);
    }
    this.defaultStyle.setSymbolFillEnabled(!aIsOutlined);
  }

  /**
   * @return <code>true</code> if the symbols are drawn outlined, without fill; or <code>false</code> otherwise.
   */
  public boolean getOutlined() {
    return !this.defaultStyle.isSymbolFillEnabled();
  }

  /**
   * @param aIconProvider the new object icon provider to use.
   */
  public void setIconProvider(ILcdObjectIconProvider aIconProvider) {
    // The default style is not pushed to the new provider, and the icon of the current object is
    // not refreshed until the next setObject.
    this.iconProvider = aIconProvider;
  }

  /**
   * @return the object icon provider in use.
   */
  public ILcdObjectIconProvider getIconProvider() {
    return this.iconProvider;
  }
}
