package com.luciad.symbology.app6a.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.APP6ALabelPainterProvider;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

import java.util.Objects;

/**
 * <h3>Overview</h3>
 * <p>Creates instances of {@link ILcdGXYLabelPainter} for APP6-A coded entities.
 *
 * @see TLcdAPP6AGXYPainterProvider
 */
public class TLcdAPP6AGXYLabelPainterProvider implements ILcdGXYLabelPainterProvider {
  /**
   * All label painters and the default style come from this delegate, so the style setters below
   * act on it.
   */
  private APP6ALabelPainterProvider labelPainterDelegate = new APP6ALabelPainterProvider();

  /**
   * Returns an <code>ILcdGXYLabelPainter</code> for the given APP6A object.
   * @param aObject the object to be painted
   * @return a <code>ILcdGXYLabelPainter</code> to paint the given object
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return labelPainterDelegate.getGXYLabelPainter(aObject);
  }


  @Override
  public Object clone() {
    // The clone starts with a fresh delegate, so a default style set on this provider is not
    // carried over.
    return new TLcdAPP6AGXYLabelPainterProvider();
  }

  /**
   * Sets the ILcdAPP6AStyle to be used as default for all APP6-A entities.
   * ILcdAPP6AStyle is deprecated. Use TLcdMilitarySymbolStyle instead.
   * @param aDefaultAPP6AStyle the new default ILcdAPP6AStyle to be applied
   */
  @Deprecated
  public void setDefaultStyle(ILcdAPP6AStyle aDefaultAPP6AStyle) {
    labelPainterDelegate.setDefaultStyle(aDefaultAPP6AStyle);
  }

  /**
   * Returns the ILcdAPP6AStyle of this <code>TLcdAPP6AGXYLabelPainterProvider</code>.
   * ILcdAPP6AStyle is deprecated. Use TLcdMilitarySymbolStyle instead.
   * @return the ILcdAPP6AStyle of this <code>TLcdAPP6AGXYLabelPainterProvider</code>
   */
  @Deprecated
  public ILcdAPP6AStyle getDefaultStyle() {
    // The cast only succeeds when the delegate's default style is an ILcdAPP6AStyle; a style set
    // through setDefaultMilitarySymbolStyle must also be one for this call to succeed.
    return (ILcdAPP6AStyle) labelPainterDelegate.getDefaultStyle();
  }

  /**
   * Sets the TLcdMilitarySymbolStyle to be used as default for all APP6-A entities.
   * @param aDefaultStyle the new default TLcdMilitarySymbolStyle to be applied
   * @throws NullPointerException if <code>aDefaultStyle</code> is <code>null</code>
   */
  public void setDefaultMilitarySymbolStyle(TLcdMilitarySymbolStyle aDefaultStyle) {
    // Fails fast here, before the style is unwrapped and handed to the delegate.
    Objects.requireNonNull(aDefaultStyle);
    // The delegate holds the inner style, not the wrapper, so both style setters write the same
    // single default.
    this.labelPainterDelegate.setDefaultStyle(TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(aDefaultStyle));
  }

  /**
   * Returns the TLcdMilitarySymbolStyle of this <code>TLcdAPP6AGXYLabelPainterProvider</code>.
   * @return the TLcdMilitarySymbolStyle of this <code>TLcdAPP6AGXYLabelPainterProvider</code>
   */
  public TLcdMilitarySymbolStyle getDefaultMilitarySymbolStyle() {
    // Each call wraps the delegate's style again, so the returned wrapper follows whichever setter
    // ran last.
    return TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(labelPainterDelegate.getDefaultStyle());
  }
}
