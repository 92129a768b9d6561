/*
 * Paints a MIL-STD-2525b symbol as an icon that an object icon provider supplies for the current
 * object. setObject must run first: it stores the object's own style, or null when the object does
 * not implement ILcdMS2525bStyled, and installs the provider's icon on the superclass. Cursor,
 * bounds, hit-test and paint then pass that object, icon and the active style (object style, else
 * default style) to one shared IconPaintDelegate. Size and outline settings go into the default
 * style and, when the provider is a TLcdMS2525bObjectIconProvider, into the provider too.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Cursor;
import java.awt.Graphics;

/**
 * GXYPainter that draws a MIL-STD-2525b symbol using an
 * icon obtained from an object icon provider.
 */
class TLcdMS2525bGXYIconPainter extends TLcdGXYIconPainter {

  /**
   * Null when the current object carries no style; paint and edit compare against it to tell an
   * object style from the default.
   */
  private ILcdMS2525bStyle objectStyle;
  private ILcdMS2525bStyle defaultStyle;
  private ILcdObjectIconProvider iconProvider;
  private IconPaintDelegate painterDelegate = new IconPaintDelegate();

  public TLcdMS2525bGXYIconPainter() {
    iconProvider = new TLcdMS2525bObjectIconProvider();
    // The new default style is handed to the provider so the icons and the painter start from the
    // same style instance.
    defaultStyle = TLcdDefaultMS2525bStyle.getNewInstance();
    ( (TLcdMS2525bObjectIconProvider) iconProvider ).setDefaultStyle( defaultStyle );
  }

  @Override
  public Cursor getCursor( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    return painterDelegate.getCursor( getObject(), getIcon(), getActiveStyle(), aMode, aContext );
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    painterDelegate.getBounds( getObject(), getIcon(), getActiveStyle(), aContext, aBoundsSFCT );
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aRenderMode, ILcdGXYContext aContext ) {
    return painterDelegate.isHit( getObject(), getIcon(), getActiveStyle(), aRenderMode, aContext );
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    painterDelegate.paint3( getObject(), getIcon(), getActiveStyle(), objectStyle, aGraphics, aMode, aGXYContext );
  }

  @Override
  public boolean edit( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    // Offset editing happens only when the mode has bit 0x80 set and the object has its own style;
    // the shared default style is never changed here.
    if ( ( aMode & 0x80 ) != 0 ) {
      ILcdMS2525bStyle style = getActiveStyle();
      if ( style == objectStyle ) {
        return painterDelegate.adjustOffset( aContext, style );
      } else {
        return super.edit( aGraphics, aMode, aContext );
      }
    } else {
      return super.edit( aGraphics, aMode, aContext );
    }
  }

  /**
   * The object's own style wins; otherwise the painter-wide default applies.
   */
  private ILcdMS2525bStyle getActiveStyle() {
    return objectStyle != null ? objectStyle : defaultStyle;
  }

  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );

    //take the style from the object if it implements ILcdMS2525bStyled
    if ( aObject instanceof ILcdMS2525bStyled ) {
      objectStyle = ( (ILcdMS2525bStyled) aObject ).getMS2525bStyle();
    } else {
      objectStyle = null;
    }

    // getObject is read after super.setObject, so the icon is built for the new object;
    // super.setIcon is used because this class's setIcon ignores its argument.
    super.setIcon( iconProvider.getIcon( getObject() ) );
  }

  public void setDefaultStyle( ILcdMS2525bStyle aDefaultStyle ) {
    this.defaultStyle = aDefaultStyle;

    // A custom provider does not receive the new default style.
    if ( iconProvider instanceof TLcdMS2525bObjectIconProvider ) {
      ( (TLcdMS2525bObjectIconProvider) iconProvider ).setDefaultStyle( defaultStyle );
    }
  }

  public ILcdMS2525bStyle getDefaultStyle() {
    return defaultStyle;
  }

  public void setIconSize( int aSize ) {
    if ( iconProvider instanceof TLcdMS2525bObjectIconProvider ) {
      ( (TLcdMS2525bObjectIconProvider) iconProvider ).setIconSize( aSize );
    }
    // getIconSize reads this style, so a later setDefaultStyle changes what it returns.
    defaultStyle.setSizeSymbol( aSize );
  }

  public int getIconSize() {
    return defaultStyle.getSizeSymbol();
  }

  public void setOutlined( boolean aIsOutlined ) {
    if ( iconProvider instanceof TLcdMS2525bObjectIconProvider ) {
      ( (TLcdMS2525bObjectIconProvider) iconProvider ).setOutlined( aIsOutlined );
    }
    defaultStyle.setOutlined( aIsOutlined );
  }

  public boolean getOutlined() {
    return defaultStyle.getOutlined();
  }

  public void setIconProvider( ILcdObjectIconProvider aObjectIconProvider ) {
    // The icon of the current object is not refreshed here; the new provider is used from the next
    // setObject.
    this.iconProvider = aObjectIconProvider;
  }

  public ILcdObjectIconProvider getIconProvider() {
    return iconProvider;
  }

  /**
   * Icons come only from the provider through setObject.
   */
  @Override
  // Use provided icon provider instead.
  public void setIcon(ILcdIcon aILcdIcon) {}
}
