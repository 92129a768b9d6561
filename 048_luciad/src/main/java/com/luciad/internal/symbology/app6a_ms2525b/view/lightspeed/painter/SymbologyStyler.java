package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Collection;

/**
 * A symbology styler whose customizable styles are those of the given delegate styler.
 */
public class SymbologyStyler extends AbstractSymbologyStyler implements ILspCustomizableStyler {

  /**
   * Kept apart from the superclass so the customizable styles can be fetched from the delegate.
   */
  private final ILspCustomizableStyler delegate;

  /**
   * Creates a symbology styler.
   *
   * @param aDelegateStyler           the styler that will be used to collect the styles
   * @param aIconProvider             an icon provider to generate the different icons
   * @param aSymbologyStyle           the {@link ILinMilitarySymbolStyle}
   * @param aDisplacementUtil         for the collision handling
   */
  public SymbologyStyler(ILspCustomizableStyler aDelegateStyler,
                         ILcdObjectIconProvider aIconProvider,
                         ILinMilitarySymbolStyle aSymbologyStyle,
                         DisplacementUtil aDisplacementUtil,
                         boolean aSelected,
                         boolean aOverrideCustomEditTargets,
                         ILcdGXYLabelPainterProvider aLabelPainterProvider) {
    // The delegate styler is also passed to the superclass, so both style collection and
    // customization go through the same delegate.
    super(aDelegateStyler, aIconProvider, aSymbologyStyle, aDisplacementUtil, aSelected, aOverrideCustomEditTargets, aLabelPainterProvider);
    delegate = aDelegateStyler;
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // Returns the delegate's styles unchanged, so customizing them changes the delegate's
    // rendering.
    return delegate.getStyles();
  }

}
