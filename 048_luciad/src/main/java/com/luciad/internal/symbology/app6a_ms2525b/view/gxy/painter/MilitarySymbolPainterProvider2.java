/*
 * Hands out painters and editors for MS2525b symbols from two instances: a canvas based line
 * painter for line shapes, and an icon painter for point shapes and for coded points. Each request
 * reconfigures the chosen instance with setObject, so the returned painter or editor belongs to
 * the object of the latest request. Default style, icon provider, icon size and outline settings
 * are forwarded to the icon painter, and the default style also goes to the line painter. The
 * getters read these settings back from the icon painter.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.canvas.painter.TLinMilsymGXYCanvasBasedPainter;
import com.luciad.internal.symbology.gxy.canvas.painter.TLinGXYSymbologyCanvasBasedPainter;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.shape.ILcdPoint;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYHaloPainter;

/**
 * A painter and editor provider for MS2525b military symbols.
 * Line shapes are handled by a canvas based painter, optionally wrapped in a halo painter;
 * point shapes are handled by an icon painter.
 */
public class MilitarySymbolPainterProvider2 implements ILcdGXYEditorProvider, ILcdGXYPainterProvider {

  /**
   * Shared by painter and editor requests for non-line symbols.
   */
  private final MilitarySymbolIconPainter2 iconPainter;
  private final TLinMilsymGXYCanvasBasedPainter linePainter;

  public MilitarySymbolPainterProvider2() {
    iconPainter = new MilitarySymbolIconPainter2();
    linePainter = new TLinMilsymGXYCanvasBasedPainter();
    // The same new style object is handed to both the icon painter and the line painter.
    setDefaultStyle(TLcdDefaultMS2525bStyle.getNewInstance());
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (aObject instanceof ILcdMS2525bShape) {
      ILcdMS2525bShape ms2525bShape = (ILcdMS2525bShape) aObject;
      if (ms2525bShape.isLine()) {
        ILcdGXYPainter painter = getLinePainter(aObject);
        // The halo decision uses the symbol's own style if it has one, otherwise the default
        // style.
        ILinMilitarySymbolStyle style = resolveStyle(aObject);

        // Painters that are TLinGXYSymbologyCanvasBasedPainter are returned unwrapped. Any other
        // line painter is wrapped in a TLcdGXYHaloPainter created per request, using the style's
        // halo color and thickness.
        if (style.isHaloEnabled() && !(painter instanceof TLinGXYSymbologyCanvasBasedPainter)) {
          painter = new TLcdGXYHaloPainter(painter, style.getHaloColor(), style.getHaloThickness());
        }

        return painter;
      } else {
        iconPainter.setObject(aObject);
        return iconPainter;
      }
    } else if (aObject instanceof ILcdPoint && aObject instanceof ILcdMS2525bCoded) {
      iconPainter.setObject(aObject);
      return iconPainter;
    } else {
      // Null and every other object end here.
      throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdMS2525bShape.");
    }
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject instanceof ILcdMS2525bShape) {
      ILcdMS2525bShape ms2525bShape = (ILcdMS2525bShape) aObject;
      if (ms2525bShape.isLine()) {
        // The line painter instance also serves as the editor; the cast relies on it implementing
        // ILcdGXYEditor.
        return (ILcdGXYEditor) getLinePainter(aObject);
      } else {
        iconPainter.setObject(aObject);
        return iconPainter;
      }
    } else {
      // Unlike getGXYPainter, coded points that are not MS2525b shapes are not accepted for
      // editing.
      throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdMS2525bShape.");
    }
  }

  /**
   * The same painter instance is shared between GXYPainter and GXYEditor in this provider.
   *
   * @param aObject the object to paint.
   * @return the <code>ILcdGXYPainter</code>.
   */
  private ILcdGXYPainter getLinePainter(Object aObject) {
    linePainter.setObject(aObject);
    return linePainter;
  }

  public void setIconProvider(ILcdObjectIconProvider aObjectIconProvider) {
    iconPainter.setIconProvider(aObjectIconProvider);
  }

  public ILcdObjectIconProvider getIconProvider() {
    return iconPainter.getIconProvider();
  }

  /**
   * The icon painter also forwards the style, wrapped, to an MS2525b icon provider.
   */
  public void setDefaultStyle(ILinMilitarySymbolStyle aDefaultMS2525bStyle) {
    iconPainter.setDefaultStyle(aDefaultMS2525bStyle);
    linePainter.setDefaultStyle(aDefaultMS2525bStyle);
  }

  public ILinMilitarySymbolStyle getDefaultStyle() {
    return iconPainter.getDefaultStyle();
  }

  public void setIconSize(int aSize) {
    iconPainter.setIconSize(aSize);
  }

  public int getIconSize() {
    return iconPainter.getIconSize();
  }

  public void setOutlined(boolean aIsOutlined) {
    iconPainter.setOutlined(aIsOutlined);
  }

  public boolean getOutlined() {
    return iconPainter.getOutlined();
  }

  /**
   * Follows the same rule as the icon painter's style choice: the symbol's own style, converted to
   * its internal delegate, takes precedence over the default.
   */
  private ILinMilitarySymbolStyle resolveStyle(Object aObject) {
    if (aObject instanceof ILcdStyledMilitarySymbol) {
      TLcdMilitarySymbolStyle militarySymbolStyle = ((ILcdStyledMilitarySymbol) aObject).getMilitarySymbolStyle();
      return TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(militarySymbolStyle);
    }

    return getDefaultStyle();
  }

  @Override
  public Object clone() {
    try {
      MilitarySymbolPainterProvider2 provider = new MilitarySymbolPainterProvider2();
      // The copy is built with a clone of the current default style rather than the instance
      // itself; a provider set through setIconProvider is not carried over.
      provider.setDefaultStyle((ILinMilitarySymbolStyle) getDefaultStyle().clone());
      return provider;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Rethrows the given throwable unchanged, without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // The unchecked cast to T is erased at run time, so the original throwable propagates
    // unchanged. The RuntimeException return type only lets callers write throw sneakyThrow(e);
    // the method never returns.
    throw (T) aThrowable;
  }
}
