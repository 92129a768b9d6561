/*
 * Paints and edits military symbol icons in a GXY view by passing bounds, hit testing, cursor,
 * painting and offset editing to a SymbolShapeHelper. setObject drives the rest: it records the
 * symbol's own style when the object carries one, then asks the icon provider for the object's
 * icon and stores it. Every other call therefore works on the object, icon and style from the last
 * setObject. The effective style is the symbol's own style when present and the default style
 * otherwise; the default style is also pushed, wrapped, into an MS2525b icon provider so icons are
 * drawn with it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * Painter, implementing both ILcdGXYPainter and ILcdGXYEditor, to paint military symbol icons in a GXYView.
 * The icon is taken from the icon provider. A symbol that carries its own
 * {@link com.luciad.symbology.view.common.TLcdMilitarySymbolStyle} is painted with that style,
 * other symbols with the default style.
 */
class MilitarySymbolIconPainter2 extends TLcdGXYIconPainter {

  /**
   * Style carried by the current object, or null when the object has none; set by setObject.
   */
  private ILinMilitarySymbolStyle symbolStyle;
  private ILinMilitarySymbolStyle defaultStyle;

  /**
   * Source of icons; default style, size and outline changes reach it only while it is a
   * TLcdMS2525bObjectIconProvider.
   */
  private ILcdObjectIconProvider iconProvider;
  private final SymbolShapeHelper styleHelper;

  public MilitarySymbolIconPainter2() {
    styleHelper = new SymbolShapeHelper();

    iconProvider = new TLcdMS2525bObjectIconProvider();
    defaultStyle = TLcdDefaultMS2525bStyle.getNewInstance();
    // The provider takes a TLcdMilitarySymbolStyle, so the internal default style is wrapped
    // before it is handed over.
    TLcdMilitarySymbolStyle wrappedDefaultStyle = TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(defaultStyle);
    ((TLcdMS2525bObjectIconProvider) iconProvider).setDefaultMilitarySymbolStyle(wrappedDefaultStyle);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    return styleHelper.getCursor(getObject(), getIcon(), getStyle(), aMode, aContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    styleHelper.boundsSFCT(getObject(), getIcon(), getStyle(), aContext, aBoundsSFCT);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aContext) {
    return styleHelper.isTouched(getObject(), getIcon(), getStyle(), aRenderMode, aContext);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Besides the effective style, paint also receives the symbol's own style, which is null for
    // symbols without one.
    styleHelper.paint(getObject(), getIcon(), getStyle(), symbolStyle, aGraphics, aMode, aGXYContext);
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // Offset editing is tried only when bit 0x80 of aMode is set; other modes go straight to the
    // normal icon painter editing.
    if ((aMode & 0x80) != 0) {
      ILinMilitarySymbolStyle style = getStyle();
      // The identity check means offset editing applies only to a symbol's own style, never to the
      // default style, and only when that style enables it.
      if (style == symbolStyle && style.isOffsetEditingEnabled()) {
        // the symbol's own style allows editing its offset
        return styleHelper.editOffset(aContext, style);
      }
    }

    return super.edit(aGraphics, aMode, aContext);
  }

  /**
   * Returns the symbol's own style when the current object has one, else the default style.
   */
  private ILinMilitarySymbolStyle getStyle() {
    if (symbolStyle != null) {
      return symbolStyle;
    }

    return defaultStyle;
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    if (aObject instanceof ILcdStyledMilitarySymbol) {
      TLcdMilitarySymbolStyle militarySymbolStyle = ((ILcdStyledMilitarySymbol) aObject).getMilitarySymbolStyle();
      // The public style is converted to its internal delegate so it can be used in the same way
      // as the default style.
      symbolStyle = TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(militarySymbolStyle);
    } else {
      // Cleared so that a style from a previously set object does not carry over to an object
      // without a style.
      symbolStyle = null;
    }
    // The icon is stored through super.setIcon because this class's own setIcon ignores its
    // argument.
    super.setIcon(iconProvider.getIcon(getObject()));
  }

  /**
   * Not supported.
   */
  @Override
  public void setIcon(ILcdIcon aILcdIcon) {
    // do nothing - this painter uses the iconProvider.
  }

  /**
   * Only an MS2525b icon provider is updated. After setIconProvider with another provider type,
   * the new style affects painting and editing but not the icons that provider returns.
   */
  public void setDefaultStyle(ILinMilitarySymbolStyle aDefaultStyle) {
    defaultStyle = aDefaultStyle;
    if (iconProvider instanceof TLcdMS2525bObjectIconProvider) {
      // update icon provider with new style
      TLcdMilitarySymbolStyle wrappedDefaultStyle = TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(defaultStyle);
      ((TLcdMS2525bObjectIconProvider) iconProvider).setDefaultMilitarySymbolStyle(wrappedDefaultStyle);
    }
  }

  public ILinMilitarySymbolStyle getDefaultStyle() {
    return defaultStyle;
  }

  /**
   * The size is written both to the provider and to the default style; getIconSize reads it back
   * from the default style.
   */
  public void setIconSize(int aSize) {
    if (iconProvider instanceof TLcdMS2525bObjectIconProvider) {
      ((TLcdMS2525bObjectIconProvider) iconProvider).setIconSize(aSize);
    }
    defaultStyle.setSizeSymbol(aSize);
  }

  public int getIconSize() {
    return defaultStyle.getSizeSymbol();
  }

  /**
   * Outlined means fill disabled, so the flag is inverted for both the provider's default style
   * and the painter's default style; getOutlined inverts it back.
   */
  public void setOutlined(boolean aIsOutlined) {
    if (iconProvider instanceof TLcdMS2525bObjectIconProvider) {
      ((TLcdMS2525bObjectIconProvider) iconProvider).getDefaultMilitarySymbolStyle().setSymbolFillEnabled(!aIsOutlined);
    }
    defaultStyle.setSymbolFillEnabled(!aIsOutlined);
  }

  public boolean getOutlined() {
    return !defaultStyle.isSymbolFillEnabled();
  }

  /**
   * The new provider is used from the next setObject on and is not given the current default style
   * or size.
   */
  public void setIconProvider(ILcdObjectIconProvider aObjectIconProvider) {
    iconProvider = aObjectIconProvider;
  }

  public ILcdObjectIconProvider getIconProvider() {
    return iconProvider;
  }
}
