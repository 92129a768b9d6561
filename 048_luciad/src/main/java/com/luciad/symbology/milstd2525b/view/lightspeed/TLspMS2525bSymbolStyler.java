package com.luciad.symbology.milstd2525b.view.lightspeed;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.MilitarySymbolStyleFactory;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;

/**
 * Instances of this class style a list of MS2525b objects when painting a Lightspeed layer.
 * Each {@link ILcdMS2525bCoded MS2525b object} gets a {@link TLspMS2525bSymbolStyle}. Objects that are an
 * {@link ILcdStyledMilitarySymbol} use their own military symbol style; other objects use the default style.
 */
public class TLspMS2525bSymbolStyler implements ILspStyler {

  private final MilitarySymbolStyleFactory styleDelegate;

  private final TLcdMilitarySymbolStyle defaultStyle;

  /**
   * Creates a new MS2525b symbol styler.
   *
   * @param aDefaultStyle the default style to use if another style could not be found for the object
   * @deprecated Replaced by {@link TLspMS2525bSymbolStyler#TLspMS2525bSymbolStyler(TLcdMilitarySymbolStyle)}.
   */
  @Deprecated
  public TLspMS2525bSymbolStyler(ILcdMS2525bStyle aDefaultStyle) {
    // Each styler owns its own factory, so listeners and events are per styler.
    styleDelegate = new StyleFactory();
    defaultStyle = TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(aDefaultStyle);
  }

  /**
   * Creates a new MS2525b symbol styler.
   *
   * @param aDefaultStyle the default style to use if another style could not be found for the object
   */
  public TLspMS2525bSymbolStyler(TLcdMilitarySymbolStyle aDefaultStyle) {
    styleDelegate = new StyleFactory();
    defaultStyle = aDefaultStyle;
  }

  /**
   * Style creation per object is done by the factory, which calls createStyle below.
   */
  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    styleDelegate.style(aObjects, aStyleCollector, aContext);
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener aListener) {
    styleDelegate.addStyleChangeListener(aListener);
  }

  /**
   * Only removes listeners added through this styler's own factory.
   */
  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
    styleDelegate.removeStyleChangeListener(aListener);
  }

  /**
   * Fires an {@link ILspStyleChangeListener#styleChanged(ILcdModel, Collection, Collection) style change} event.
   *
   * @param aAffectedModel   the model affected by the style change event
   * @param aAffectedObjects the objects affected by the style change event
   * @param aAffectedStyles  the styles affected by the style change event
   */
  public void fireStyleChangeEvent(ILcdModel aAffectedModel, Collection<Object> aAffectedObjects, Collection<ALspStyle> aAffectedStyles) {
    styleDelegate.fireStyleChangeEvent(aAffectedModel, aAffectedObjects, aAffectedStyles);
  }

  /**
   * Fires an {@link ILspStyleChangeListener#styleChanged(ILcdModel, Collection, Collection) style change} event.
   */
  public void fireStyleChangeEvent() {
    styleDelegate.fireStyleChangeEvent();
  }

  private class StyleFactory extends MilitarySymbolStyleFactory {

    @Override
    protected ALspStyle createStyle(Object aObject) {
      if (aObject instanceof ILcdMS2525bCoded) {
        ILcdMS2525bCoded ms2525bObject = (ILcdMS2525bCoded) aObject;
        TLspMS2525bSymbolStyle.Builder<?> builder = TLspMS2525bSymbolStyle.newBuilder();

        // A style carried by the object takes precedence over the default, even when it is null; a
        // null style then falls back to the builder default instead of this styler's default.
        TLcdMilitarySymbolStyle style = defaultStyle;
        if (aObject instanceof ILcdStyledMilitarySymbol) {
          style = ((ILcdStyledMilitarySymbol) aObject).getMilitarySymbolStyle();
        }
        // A null default passed to the constructor is also skipped here, so the builder default
        // applies, because militarySymbolStyle rejects null.
        if (style != null) {
          builder.militarySymbolStyle(style);
        }
        return builder.ms2525bCoded(ms2525bObject).build();
      }
      // Objects that are not MS2525b coded get no style from this factory.
      return null;
    }
  }
}
