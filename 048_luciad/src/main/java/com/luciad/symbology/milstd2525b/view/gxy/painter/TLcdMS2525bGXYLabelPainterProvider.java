package com.luciad.symbology.milstd2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.MilitarySymbolLabelPainterProvider;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

import java.util.Objects;

/**
 * Provides Label Painters for a specific MS2525b model.
 */
public class TLcdMS2525bGXYLabelPainterProvider implements ILcdGXYLabelPainterProvider {

  /**
   * All label painting and default-style state lives in this delegate; this class only adapts the
   * style types.
   */
  private MilitarySymbolLabelPainterProvider labelPainterDelegate = new MilitarySymbolLabelPainterProvider();

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return labelPainterDelegate.getGXYLabelPainter(aObject);
  }

  @Override
  public Object clone() {
    // The clone gets a new delegate, so a default style set on this instance is not copied into
    // the clone.
    return new TLcdMS2525bGXYLabelPainterProvider();
  }

  /**
   * Sets the style which will be used by default if the object itself does not provide a style.
   *
   * @param aDefaultMS2525bStyle The default style.
   * @deprecated Use {@link #setDefaultMilitarySymbolStyle(TLcdMilitarySymbolStyle)}
   */
  @Deprecated
  public void setDefaultStyle(ILcdMS2525bStyle aDefaultMS2525bStyle) {
    labelPainterDelegate.setDefaultStyle(aDefaultMS2525bStyle);
  }

  /**
   * Returns the style which will be used by default if the object itself does not provide a style.
   *
   * @return The default style.
   * @deprecated Use {@link #getDefaultMilitarySymbolStyle()} instead.
   */
  @Deprecated
  public ILcdMS2525bStyle getDefaultStyle() {
    // The cast assumes the delegate's default style is an ILcdMS2525bStyle; a style set through
    // setDefaultMilitarySymbolStyle may not satisfy that.
    return (ILcdMS2525bStyle)labelPainterDelegate.getDefaultStyle();
  }

  /**
   * Sets the style which will be used by default if the object itself does not provide a style.
   *
   * @param aDefaultStyle The default style.
   */
  public void setDefaultMilitarySymbolStyle(TLcdMilitarySymbolStyle aDefaultStyle) {
    // Rejects null before unwrapping, so a null default fails here with a NullPointerException
    // rather than inside the accessor.
    Objects.requireNonNull(aDefaultStyle);
    labelPainterDelegate.setDefaultStyle(TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(aDefaultStyle));
  }

  /**
   * Returns the style which will be used by default if the object itself does not provide a style.
   *
   * @return The default style.
   */
  public TLcdMilitarySymbolStyle getDefaultMilitarySymbolStyle() {
    // Wraps the delegate's internal style on every call, so callers get the public style type.
    return TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(labelPainterDelegate.getDefaultStyle());
  }
}
