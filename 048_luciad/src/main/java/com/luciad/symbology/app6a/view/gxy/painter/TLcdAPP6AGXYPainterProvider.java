package com.luciad.symbology.app6a.view.gxy.painter;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.MilitarySymbolPainterProvider;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.Objects;

/**
 * <h3>Overview</h3>
 * <p>Creates instances of {@link ILcdGXYPainter} for APP6-A coded entities.</p>
 *
 * @see ILcdGXYPainter
 * @see ILcdGXYPainterProvider
 */
public class TLcdAPP6AGXYPainterProvider implements ILcdGXYPainterProvider {

  /**
   * Painters, icon provider, default style, icon size and outline flag all live in this delegate.
   */
  private MilitarySymbolPainterProvider painterDelegate = new MilitarySymbolPainterProvider();

  /**
   * Returns an <code>ILcdGXYPainter</code> for the given APP6A object.
   * @param aObject the object to be painted
   * @return a <code>ILcdGXYPainter</code> to paint the given object
   */
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return painterDelegate.getGXYPainter(aObject);
  }

  @Override
  public Object clone() {
    // The clone gets a fresh delegate, so the icon provider, default style, icon size and outline
    // setting are not copied.
    return new TLcdAPP6AGXYPainterProvider();
  }

  /**
   * Sets the {@link ILcdObjectIconProvider object icon provider} from which this
   * {@link TLcdAPP6AGXYPainterProvider APP6-A painter provider} obtains
   * {@link com.luciad.gui.ILcdIcon icon}s to paint APP6-A entities with.
   * @param aObjectIconProvider the new object icon provider.
   */
  public void setIconProvider(ILcdObjectIconProvider aObjectIconProvider) {
    painterDelegate.setIconProvider(aObjectIconProvider);
  }

  /**
   * Returns the {@link ILcdObjectIconProvider object icon provider} from which this
   * {@link TLcdAPP6AGXYPainterProvider APP6-A painter provider} obtains
   * {@link com.luciad.gui.ILcdIcon icon}s to paint APP6-A entities with.
   */
  public ILcdObjectIconProvider getIconProvider() {
    return painterDelegate.getIconProvider();
  }

  /**
   * Sets the {@link ILcdAPP6AStyle style} to be used as default for all APP6-A entities.
   * ILcdAPP6AStyle is deprecated. Use TLcdMilitarySymbolStyle instead.
   * @param aDefaultAPP6AStyle the new default ILcdAPP6AStyle to be applied.
   */
  @Deprecated
  public void setDefaultStyle(ILcdAPP6AStyle aDefaultAPP6AStyle) {
    painterDelegate.setDefaultStyle(aDefaultAPP6AStyle);
  }

  /**
   * Returns the {@link ILcdAPP6AStyle style} of this <code>TLcdAPP6AGXYPainterProvider</code>.
   * ILcdAPP6AStyle is deprecated. Use TLcdMilitarySymbolStyle instead.
   * @return the ILcdAPP6AStyle of this <code>TLcdAPP6AGXYPainterProvider</code>
   */
  @Deprecated
  public ILcdAPP6AStyle getDefaultStyle() {
    // The cast holds only when the stored default style is an ILcdAPP6AStyle; a style set through
    // the military-style setter must be one too.
    return (ILcdAPP6AStyle) painterDelegate.getDefaultStyle();
  }

  /**
   * Sets the TLcdMilitarySymbolStyle to be used as default for all APP6A Style entities.
   * @param aDefaultStyle the new default TLcdMilitarySymbolStyle to be applied;
   *  it must not be null
   * @throws NullPointerException if <code>aDefaultStyle</code> is <code>null</code>
   */
  public void setDefaultMilitarySymbolStyle(TLcdMilitarySymbolStyle aDefaultStyle) {
    // Rejects null before the accessor unwraps the style.
    Objects.requireNonNull(aDefaultStyle);
    // Stores the unwrapped style, the same field the deprecated setDefaultStyle writes.
    painterDelegate.setDefaultStyle(TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(aDefaultStyle));
  }

  /**
   * Returns the TLcdMilitarySymbolStyle of this <code>TLcdAPP6AGXYPainterProvider</code>.
   * @return the TLcdMilitarySymbolStyle of this <code>TLcdAPP6AGXYPainterProvider</code>
   */
  public TLcdMilitarySymbolStyle getDefaultMilitarySymbolStyle () {
    // Returns a new wrapper around the delegate's current style on each call.
    return TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(painterDelegate.getDefaultStyle());
  }

  /**
   * Sets the size in which APP6-A icons will be painted.
   *
   * @param aSize the size in which APP6-A icons will be painted.
   */
  @Deprecated
  public void setIconSize(int aSize) {
    // Passed on unchanged; no range check is done here.
    painterDelegate.setIconSize(aSize);
  }

  /**
   * Returns the size in which APP6-A icons will be painted.
   *
   * @return the size in which APP6-A icons will be painted.
   */
  @Deprecated
  public int getIconSize() {
    return painterDelegate.getIconSize();
  }

  /**
   * Specifies whether APP6-A icons are to be painted with an outline color.
   *
   * @param aIsOutlined whether APP6-A icons are to be painted with an outline color.
   */
  @Deprecated
  public void setOutlined(boolean aIsOutlined) {
    painterDelegate.setOutlined(aIsOutlined);
  }

  /**
   * Checks whether the APP6-A icons are to be painted with an outline color.
   *
   * @return whether the APP6-A icons are to be painted with an outline color.
   */
  @Deprecated
  public boolean getOutlined() {
    return painterDelegate.getOutlined();
  }

}
