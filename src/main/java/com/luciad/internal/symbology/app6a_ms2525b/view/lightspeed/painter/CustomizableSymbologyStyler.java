/*
 * Wraps a customizable delegate styler in the symbology styling that the parent styler applies,
 * while also exposing the delegate's own customizable styles. The constructor hands the delegate
 * and all symbology settings to the parent. getStyles answers with whatever that same delegate
 * returns.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Collection;

/**
 * The Lightspeed symbology styler subclassed for {@link ILspCustomizableStyler} delegate stylers
 */
public class CustomizableSymbologyStyler extends SymbologyStyler implements ILspCustomizableStyler {

  /**
   * Holds the same object that is passed to the parent constructor, typed as the customizable
   * interface so getStyles can call it without a cast.
   */
  private final ILspCustomizableStyler delegateStyler2;

  public CustomizableSymbologyStyler(ILspCustomizableStyler aDelegateStyler,
                                     ILcdObjectIconProvider aIconProvider,
                                     ILinSymbologyStyle aSymbologyStyle,
                                     DisplacementUtil aDisplacementUtil,
                                     boolean aSelected,
                                     ILcdGXYLabelPainterProvider aLabelPainterProvider) {
    super(aDelegateStyler, aIconProvider, aSymbologyStyle, aDisplacementUtil, aSelected, aLabelPainterProvider);
    this.delegateStyler2 = aDelegateStyler;
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    return delegateStyler2.getStyles();
  }
}
