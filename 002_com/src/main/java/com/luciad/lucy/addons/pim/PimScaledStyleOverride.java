/*
 * A style collector wrapper used while another styler styles one TrajectoryTrack. Every list
 * passed to styles() is rewritten: L styles whose icon is 64 pixels wide are rebuilt, and when an
 * enabled base style exists, they take its scale and two further settings plus a second style
 * built from half the icon's size. Other styles pass through unchanged. The track's MIL-STD-2525b
 * symbol style is always appended before the list goes to the wrapped collector.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class PimScaledStyleOverride extends com.luciad.view.lightspeed.k.c.j {
  /**
   * This one list is cleared, refilled and returned on each base-style rescale, so its contents
   * are only valid until the next rescale.
   */
  private final List<com.luciad.view.lightspeed.k.e> scaledStyles = new ArrayList<>();
  private final com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle baseStyle;
  private final TLspMS2525bSymbolStyle symbolStyle;

  public PimScaledStyleOverride( com.luciad.view.lightspeed.style.styler.ALspStyleCollector aDelegate, TrajectoryTrack aTrack, com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle aBaseStyle ) {
    super( aDelegate );
    baseStyle = aBaseStyle;
    // The symbol style is built once from the track's shape, so every styles() call on this
    // wrapper appends that same track's symbol.
    final ILcdMS2525bShape shape = aTrack.getShape();
    TLspMS2525bSymbolStyle.Builder builder = TLspMS2525bSymbolStyle.newBuilder().ms2525bCoded( shape );
    // The shape's own 2525b style is copied only when the shape provides one.
    if ( shape instanceof ILcdMS2525bStyled ) {
      builder.ms2525bStyle( ( (ILcdMS2525bStyled) shape ).getMS2525bStyle() );
    }
    symbolStyle = builder.build();
  }

  @Override
  public com.luciad.view.lightspeed.style.styler.ALspStyleCollector styles( List<? extends com.luciad.view.lightspeed.k.e> aStyles ) {
    List<com.luciad.view.lightspeed.k.e> styles = new ArrayList<>();
    for ( com.luciad.view.lightspeed.k.e style : aStyles ) {
      styles.addAll( scaleStyles( style ) );
    }
    // The symbol style is added last, after all the rewritten styles.
    styles.add( symbolStyle );
    return super.styles( styles );
  }

  private Collection<com.luciad.view.lightspeed.k.e> scaleStyles( com.luciad.view.lightspeed.k.e aStyle ) {
    // Styles that are not L instances pass through unchanged.
    if ( !( aStyle instanceof com.luciad.view.lightspeed.k.L ) ) {
      return Collections.singleton( aStyle );
    }

    com.luciad.view.lightspeed.k.L iconStyle = (com.luciad.view.lightspeed.k.L) aStyle;

    // only icons that are 64 pixels wide are rescaled
    if ( iconStyle.getIcon().getIconWidth() != 64 ) {
      // For example, a 32-pixel-wide icon style is returned as is.
      return Collections.singleton( aStyle );
    }

    com.luciad.view.lightspeed.k.M builder = iconStyle.fgq();
    // The base style is used only when it is non-null, enabled and has a non-null dhQ(); that
    // value is cast to L, so it must hold that type.
    if ( baseStyle != null && baseStyle.isEnabled() && baseStyle.dhQ() != null ) {

      com.luciad.view.lightspeed.k.L base = (com.luciad.view.lightspeed.k.L) baseStyle.dhQ();
      builder.ry( base.getScale() );
      builder.rz( base.gBZ() );
      builder.a( base.fgi() );

      scaledStyles.clear();
      scaledStyles.add( builder.eUw() );
      // For a 64x64 icon, this second style is built from (32, 32).
      scaledStyles.add( com.luciad.view.lightspeed.k.aH.gEq()
                                    .gV( iconStyle.getIcon().getIconWidth() / 2, iconStyle.getIcon().getIconHeight() / 2 )
                                    .gEu()
      );

      return scaledStyles;
    }

    // Without a usable base style, the icon style is rebuilt from its own builder with nothing
    // changed.
    return Collections.singleton( builder.eUw() );
  }
}
