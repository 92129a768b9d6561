package com.luciad.symbology.milstd2525b.view.gxy.painter;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.MilitarySymbolPainterProvider2;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Provides Painters for a specific MS2525b model.
 */
public class TLcdMS2525bGXYPainterProvider implements ILcdGXYPainterProvider {

  /**
   * Icon provider, icon size, outline and default style are all held by this delegate.
   */
  private MilitarySymbolPainterProvider2 painterDelegate = new MilitarySymbolPainterProvider2();

  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return painterDelegate.getGXYPainter(aObject);
  }

  @Override
  public Object clone() {
    // The clone gets a new delegate, so the icon provider, icon size, outline flag and default
    // style of this instance are not copied.
    return new TLcdMS2525bGXYPainterProvider();
  }

  /**
   * Sets the optional Icon Provider
   *
   * @param aObjectIconProvider the Icon Provider
   */
  public void setIconProvider(ILcdObjectIconProvider aObjectIconProvider) {
    painterDelegate.setIconProvider(aObjectIconProvider);
  }

  /**
   * Returns the Icon Provider
   *
   * @return the Icon Provider
   */
  public ILcdObjectIconProvider getIconProvider() {
    return painterDelegate.getIconProvider();
  }

  /**
   * Sets the style which will be used by default if the object itself does not provide a style.
   *
   * @param aDefaultMS2525bStyle The default style.
   * @deprecated Use {@link #setDefaultMilitarySymbolStyle(TLcdMilitarySymbolStyle)} instead.
   */
  @Deprecated
  public void setDefaultStyle(ILcdMS2525bStyle aDefaultMS2525bStyle) {
    painterDelegate.setDefaultStyle(aDefaultMS2525bStyle);
  }

  /**
   * Returns the style which will be used by default if the object itself does not provide a style.
   *
   * @return The default style.
   * @deprecated Use {@link #getDefaultMilitarySymbolStyle()} instead.
   */
  @Deprecated
  public ILcdMS2525bStyle getDefaultStyle() {
    // The cast assumes the delegate holds an ILcdMS2525bStyle; a style set through the newer
    // setter may not satisfy that.
    return (ILcdMS2525bStyle)painterDelegate.getDefaultStyle();
  }

  /**
   * Sets the style which will be used by default if the object itself does not provide a style.
   * @param aDefaultStyle The default style.
   */
  public void setDefaultMilitarySymbolStyle(TLcdMilitarySymbolStyle aDefaultStyle) {
    // Unlike the label painter provider, there is no null check here, so null handling is left to
    // the accessor and the delegate.
    painterDelegate.setDefaultStyle(TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(aDefaultStyle));
  }

  /**
   * Returns the style which will be used by default if the object itself does not provide a style.
   * @return The default style.
   */
  public TLcdMilitarySymbolStyle getDefaultMilitarySymbolStyle() {
    // The delegate's internal style is wrapped again on each call.
    return TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(painterDelegate.getDefaultStyle());
  }

  /**
   * Specifies the size that the painter's icons should try to match.
   *
   * @param aSize size for the painter's icons to match.
   */
  @Deprecated
  public void setIconSize(int aSize){
    painterDelegate.setIconSize(aSize);
  }

  /**
   * Returns the size that the painter's icons should try to match.
   *
   * @return the size that the painter's icons should try to match
   */
  @Deprecated
  public int getIconSize(){
    return painterDelegate.getIconSize();
  }

  /**
   * Specifies whether the painter should draw the points of the symbols using an outline.
   *
   * @param aIsOutlined indicates whether symbols should be drawn outlined.
   */
  @Deprecated
  public void setOutlined(boolean aIsOutlined) {
    painterDelegate.setOutlined(aIsOutlined);
  }

  /**
   * Returns whether the painter should draw the points of the symbols using an outline.
   *
   * @return whether the painter should draw the points of the symbols using an outline
   */
  @Deprecated
  public boolean getOutlined(){
    return painterDelegate.getOutlined();
  }
}
