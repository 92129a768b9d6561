package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.painter.TLinMilsymGXYCanvasBasedPainter;
import com.luciad.internal.symbology.gxy.canvas.painter.TLinGXYSymbologyCanvasBasedPainter;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.shape.ILcdPoint;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYHaloPainter;

/**
 * This {@link ILcdGXYPainterProvider painter provider} renders and edits APP-6A objects.
 * Line shapes are handled by a {@link TLinMilsymGXYCanvasBasedPainter}; other shapes and coded points are drawn as icons.
 */
public class MilitarySymbolPainterProvider implements ILcdGXYEditorProvider, ILcdGXYPainterProvider {
  private final MilitarySymbolIconPainter iconPainter;
  /**
   * One painter instance of each kind is reused for all objects and re-targeted with setObject, so
   * the returned painter is valid only until the next get call.
   */
  private final TLinMilsymGXYCanvasBasedPainter canvasPainter;

  public MilitarySymbolPainterProvider() {
    this.iconPainter = new MilitarySymbolIconPainter();
    this.canvasPainter = new TLinMilsymGXYCanvasBasedPainter();
    this.setDefaultStyle(TLcdDefaultAPP6AStyle.getNewInstance());
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Line shapes go to the canvas painter; this check must come before the generic shape check
    // below, which would otherwise send lines to the icon painter.
    if (aObject instanceof ILcdAPP6AShape && ((ILcdAPP6AShape) aObject).isLine()) {
      ILcdGXYPainter painter = prepareCanvasPainter(aObject);
      ILinMilitarySymbolStyle style = this.resolveStyle(aObject);
      // Canvas-based painters are never wrapped, so this halo branch is skipped for the painter
      // prepareCanvasPainter returns.
      if (style.isHaloEnabled() && !(painter instanceof TLinGXYSymbologyCanvasBasedPainter)) {
        return new TLcdGXYHaloPainter(painter, style.getHaloColor(), style.getHaloThickness());
      } else {
        return painter;
      }
    }

    // Coded points are accepted here even though they are not ILcdAPP6AShape, despite the wording
    // of the exception message.
    if (aObject instanceof ILcdAPP6AShape || (aObject instanceof ILcdPoint && aObject instanceof ILcdAPP6ACoded)) {
      this.iconPainter.setObject(aObject);
      return this.iconPainter;
    }

    throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdAPP6AShape.");
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject instanceof ILcdAPP6AShape) {
      if (((ILcdAPP6AShape) aObject).isLine()) {
        // The cast assumes the canvas painter also implements ILcdGXYEditor.
        return (ILcdGXYEditor) this.prepareCanvasPainter(aObject);
      }

      this.iconPainter.setObject(aObject);
      return this.iconPainter;
    }

    throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdAPP6AShape.");
  }

  private ILcdGXYPainter prepareCanvasPainter(Object aObject) {
    this.canvasPainter.setObject(aObject);
    return this.canvasPainter;
  }

  public void setIconProvider(ILcdObjectIconProvider aObjectIconProvider) {
    this.iconPainter.setIconProvider(aObjectIconProvider);
  }

  public ILcdObjectIconProvider getIconProvider() {
    return this.iconPainter.getIconProvider();
  }

  /**
   * Changes the default styling of this painter and all its sub-painters to the given object.
   *
   * @param aDefaultAPP6AStyle the newly-configured style to use for rendering elements.
   */
  public void setDefaultStyle(ILinMilitarySymbolStyle aDefaultAPP6AStyle) {
    this.iconPainter.setDefaultStyle(aDefaultAPP6AStyle);
    this.canvasPainter.setDefaultStyle(aDefaultAPP6AStyle);
  }

  /**
   * Returns the default styling to use when rendering an object.
   *
   * @return The style currently in use.
   */
  public ILinMilitarySymbolStyle getDefaultStyle() {
    // The icon painter's style is returned as the source of truth; setDefaultStyle keeps both
    // sub-painters on the same instance.
    return this.iconPainter.getDefaultStyle();
  }

  /**
   * Sets the size to use when rendering the icons.
   *
   * @param aSize The desired icon size.
   */
  public void setIconSize(int aSize) {
    this.iconPainter.setIconSize(aSize);
  }

  /**
   * @return The icon size used when rendering the icons.
   */
  public int getIconSize() {
    return this.iconPainter.getIconSize();
  }

  /**
   * @param aIsOutlined <code>true</code> to make the icons outlined; or <code>false</code> otherwise.
   */
  public void setOutlined(boolean aIsOutlined) {
    this.iconPainter.setOutlined(aIsOutlined);
  }

  /**
   * @return <code>true</code> if the symbols are drawn outlined, without fill; or <code>false</code> otherwise.
   */
  public boolean getOutlined() {
    return this.iconPainter.getOutlined();
  }

  private ILinMilitarySymbolStyle resolveStyle(Object aObject) {
    // A per-object style takes precedence over the provider's default.
    if (aObject instanceof ILcdStyledMilitarySymbol) {
      TLcdMilitarySymbolStyle militarySymbolStyle = ((ILcdStyledMilitarySymbol) aObject).getMilitarySymbolStyle();
      return TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(militarySymbolStyle);
    }
    return this.getDefaultStyle();
  }

  @Override
  public Object clone() {
    // The clone gets a fresh icon provider and default icon settings. Only a copy of the default
    // style is carried over, so a custom icon provider is not copied.
    MilitarySymbolPainterProvider clone = new MilitarySymbolPainterProvider();
    clone.setDefaultStyle((ILinMilitarySymbolStyle) this.getDefaultStyle().clone());
    return clone;
  }
}
