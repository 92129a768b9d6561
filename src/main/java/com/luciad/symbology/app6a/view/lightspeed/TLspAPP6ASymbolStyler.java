package com.luciad.symbology.app6a.view.lightspeed;

import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.TLinCodedSymbolStyler;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Collection;

/**
 * <p>Creates <code>TLspAPP6ASymbolStyle</code> instances for APP-6 objects.
 * Objects that are not an {@link ILcdAPP6ACoded} get no style.</p>
 *
 * <p>The style of an object is the style of the object itself when it is an
 * {@link ILcdAPP6AStyled}, and the default style of this styler otherwise.</p>
 *
 * @see ILcdAPP6ACoded
 * @see TLspAPP6ASymbolStyle
 */
public class TLspAPP6ASymbolStyler implements ILspStyler {

  /**
   * The delegate does the listener handling and calls CodedStyleProvider.createStyle for each
   * object.
   */
  private final TLinCodedSymbolStyler delegate = new CodedStyleProvider();
  /**
   * It may be null, in which case the builder keeps its shared default style.
   */
  private final ILcdAPP6AStyle defaultStyle;

  /**
   * Constructor TLspAPP6ASymbolStyler
   *
   * @param aDefaultStyle the default style of the symbols that have no style of their own;
   * {@link TLspAPP6ASymbolStyle#getAPP6AStyle()} returns it for them.
   * @deprecated use other constructor.
   */
  public TLspAPP6ASymbolStyler(ILcdAPP6AStyle aDefaultStyle) {
    this.defaultStyle = aDefaultStyle;
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    delegate.style(aObjects, aStyleCollector, aContext);
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener aListener) {
    delegate.addStyleChangeListener(aListener);
  }

  /**
   * Removes the given {@link ILspStyleChangeListener} from this <code>ILspStyler</code>.
   *
   * @param aListener The <code>ILspStyleChangeListener</code> to remove.
   */
  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
    delegate.removeStyleChangeListener(aListener);
  }

  /**
   * Fires a style change event to the listeners.
   *
   * @param aAffectedModel   The model in which the affected objects reside.
   * @param aAffectedObjects The objects affected by the style change.
   * @param aAffectedStyles  The affected styles.
   */
  public void fireStyleChangeEvent(ILcdModel aAffectedModel, Collection<Object> aAffectedObjects, Collection<ALspStyle> aAffectedStyles) {
    delegate.fireStyleChangeEvent(aAffectedModel, aAffectedObjects, aAffectedStyles);
  }

  /**
   * Fires a "full" style change event to the listeners.
   */
  public void fireStyleChangeEvent() {
    delegate.fireStyleChangeEvent();
  }

  private class CodedStyleProvider extends TLinCodedSymbolStyler {

    @Override
    protected ALspStyle createStyle(Object aObject) {
      // Any other object gets a null style, so it is not painted by this styler.
      if (aObject instanceof ILcdAPP6ACoded) {
        TLspAPP6ASymbolStyle.Builder<?> builder = TLspAPP6ASymbolStyle.newBuilder();

        // First take the default style
        ILcdAPP6AStyle style = defaultStyle;

        // If the object has its own style, use it instead of the default
        if (aObject instanceof ILcdAPP6AStyled) {
          // This replaces the default even when the object returns null. The builder default is
          // used then, not this styler's default.
          style = ((ILcdAPP6AStyled) aObject).getAPP6AStyle();
        }

        //apply the style if one was defined.
        if (style != null) {
          builder.app6aStyle(style);
        }
        return builder.app6aCoded((ILcdAPP6ACoded) aObject).build();
      }
      return null;
    }
  }
}
