/*
 * Produces a TLspMS2525bSymbolStyle for each coded MS2525b object by letting an internal
 * coded-symbol styler do the styling. The resolver subclass defined here decides the style per
 * object, while styling calls, listener registration and event firing all pass straight to that
 * same delegate.
 */
package com.luciad.symbology.milstd2525b.view.lightspeed;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.TLinCodedSymbolStyler;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;

/**
 * Styler for a (military) 2525B symbol that adapts style objects from the model supporting
 * {@link ILcdMS2525bCoded} and {@link ILcdMS2525bStyled}.
 */
public class TLspMS2525bSymbolStyler implements ILspStyler {

  private class CodedSymbolStyleResolver extends TLinCodedSymbolStyler {

    @Override
    protected ALspStyle createStyle( Object aObject ) {
      if ( aObject instanceof ILcdMS2525bCoded ) {
        TLspMS2525bSymbolStyle.Builder<?> builder = TLspMS2525bSymbolStyle.newBuilder();
        // An object that is ILcdMS2525bStyled supplies its own style; otherwise the constructor's
        // default is used. If the chosen value is null, the builder keeps its shared default
        // instance, so a styled object returning null gets that shared default, not the
        // constructor's default.
        ILcdMS2525bStyle style = defaultStyle;
        if ( aObject instanceof ILcdMS2525bStyled ) {
          style = ( (ILcdMS2525bStyled) aObject ).getMS2525bStyle();
        }

        if ( style != null ) {
          builder.ms2525bStyle( style );
        }
        return builder.ms2525bCoded( (ILcdMS2525bCoded) aObject ).build();
      }
      // Objects that are not coded MS2525b get no style from this resolver.
      return null;
    }
  }

  /**
   * This resolver is built before the constructor assigns defaultStyle; that order works because
   * createStyle reads the field at styling time, not at construction.
   */
  private final TLinCodedSymbolStyler delegate = new CodedSymbolStyleResolver();
  private final ILcdMS2525bStyle defaultStyle;

  public TLspMS2525bSymbolStyler(ILcdMS2525bStyle aDefaultStyle) {
    this.defaultStyle = aDefaultStyle;
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    delegate.style( aObjects, aStyleCollector, aContext );
  }

  @Override
  public void addStyleChangeListener( ILspStyleChangeListener aListener ){
    delegate.addStyleChangeListener( aListener );
  }

  public void removeStyleChangeListener( ILspStyleChangeListener aListener ){
    delegate.removeStyleChangeListener( aListener );
  }

  public void fireStyleChangeEvent( ILcdModel aAffectedModel, Collection<Object> aAffectedObjects, Collection<ALspStyle> aAffectedStyles ){
    delegate.fireStyleChangeEvent( aAffectedModel, aAffectedObjects, aAffectedStyles );
  }

  public void fireStyleChangeEvent(){
    delegate.fireStyleChangeEvent();
  }
}
