package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYHaloPainter;

/**
 * <p>Class that provides APP6A point icon painters, editors.</p>
 */
public class APP6AIconPainterProvider implements ILcdGXYEditorProvider, ILcdGXYPainterProvider {

  /**
   * One icon painter is shared by every point object; each call to getGXYPainter or getGXYEditor
   * re-points it at a new object, so a returned icon painter is only valid until the next request.
   */
  private TLcdAPP6AGXYIconPainter iconPainter;
  /**
   * Kept apart from the icon painter so that line painters obtained per call can be given the same
   * default style.
   */
  private ILcdAPP6AStyle defaultStyle;

  /**
   * Creates a new icon painter with default APP6A style.
   */
  public APP6AIconPainterProvider() {
    this.iconPainter = new TLcdAPP6AGXYIconPainter();
    defaultStyle = TLcdDefaultAPP6AStyle.getNewInstance();
    // The icon painter must receive the default style here too, otherwise point symbols would draw
    // without a fallback style until setDefaultStyle is called.
    iconPainter.setDefaultStyle(defaultStyle);
  }

  /**
   * {@inheritDoc}. This method returns a line painter in case the given object is a line symbol, an icon painter in case of a point symbol or throws an
   * IllegalArgumentException, in case the given object doesn't support ILcdAPP6AShape.
   */
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Shapes are checked before the ILcdPoint branch, so a shape that is also a point still takes
    // the line check first.
    if (aObject instanceof ILcdAPP6AShape) {
      // Check for line painter
      ILcdAPP6AShape shape = (ILcdAPP6AShape) aObject;
      if (shape.isLine()) {
        // Only line symbols look up a node-specific painter; a line whose node yields no painter
        // falls through to the icon painter below.
        SymbologyNode symbologyNode = SymbologyNode.fromCoded(aObject);
        ILcdMS2525bGXYLinePainter painter = symbologyNode.getGxyPainter();
        if (painter != null) {
          // The default style is pushed on every call, so a change made through setDefaultStyle
          // reaches line painters the next time one is requested.
          painter.setDefaultStyle(defaultStyle);
          painter.setObject(aObject);
          // The style is resolved after the painter has its object; a styled object that returns a
          // null style gets the default style.
          ILinSymbologyStyle style = TLinSymbologyPainterUtility.getStyle(aObject, defaultStyle);
          // Check if halo should be painted and then paint it
          if (style.isHaloEnabled()) {
            // A new halo wrapper is built on each call, wrapping the line painter with the halo
            // colour and thickness taken from the resolved style.
            TLcdGXYHaloPainter haloPainter = new TLcdGXYHaloPainter(painter);
            haloPainter.setHaloColor(style.getHaloColor());
            haloPainter.setHaloThickness(style.getHaloThickness());
            return haloPainter;
          } else {
            return painter;
          }
        }
      }
      // ILcdAPP6AShape with point geometry. Return the icon painter
      iconPainter.setObject(aObject);
      return iconPainter;

      // ILcdAPP6ACoded with point geometry. Return the icon painter.
    } else if (aObject instanceof ILcdPoint && (aObject instanceof ILcdAPP6ACoded)) {
      iconPainter.setObject(aObject);
      return iconPainter;
    } else {
      // no ILcdAPP6A[Shape/Coded]: throw an IllegalArgumentException
      throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdAPP6AShape.");
    }
  }

  /**
   * {@inheritDoc}. This method returns a line painter in case the given object is a line symbol, an icon painter in case of a point symbol or throws an
   * IllegalArgumentException, if the object doesn't implement ILcdAPP6AShape.
   */
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Unlike getGXYPainter, only ILcdAPP6AShape objects are editable here; coded points fall to
    // the exception.
    if (aObject instanceof ILcdAPP6AShape) {
      // lines are returned as ILcdGXYEditor
      ILcdAPP6AShape shape = (ILcdAPP6AShape) aObject;
      if (shape.isLine()) {
        SymbologyNode symbologyNode = SymbologyNode.fromCoded(aObject);
        ILcdMS2525bGXYLinePainter painter = symbologyNode.getGxyPainter();
        if (painter != null) {
          // Unlike the painter path, this does not set the default style or add a halo; the cast
          // assumes every line painter also implements ILcdGXYEditor.
          painter.setObject(aObject);
          return (ILcdGXYEditor) painter;
        }
      }

      // ILcdAPP6AShape with point geometry. Return the icon painter
      iconPainter.setObject(aObject);
      return iconPainter;
    } else {
      // A different object: throw an illegalArgumentException
      throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdAPP6AShape.");
    }
  }

  /**
   * Sets the ILcdObjectIconProvider used by this icon painter to obtain icons for the painted APP6A symbols.
   *
   * @param aObjectIconProvider The ILcdObjectIconProvider.
   *
   * @see #getIconProvider()
   */
  public void setIconProvider(ILcdObjectIconProvider aObjectIconProvider) {
    iconPainter.setIconProvider(aObjectIconProvider);
  }

  /**
   * Returns the ILcdObjectIconProvider used by this icon painter.
   *
   * @return The ILcdObjectIconProvider.
   *
   * @see #setIconProvider(com.luciad.gui.ILcdObjectIconProvider aObjectIconProvider)
   */
  public ILcdObjectIconProvider getIconProvider() {
    return iconPainter.getIconProvider();
  }

  /**
   * Sets the default style that should be used to draw the icon when the model object does not provide a style or the provided style can't be handled
   * by this painter.
   *
   * @param aDefaultAPP6AStyle the default ILcdAPP6AStyle
   *
   * @see #getDefaultStyle()
   */
  public void setDefaultStyle(ILcdAPP6AStyle aDefaultAPP6AStyle) {
    // Both copies are updated: the field feeds line painters and the halo check, while the icon
    // painter keeps its own reference.
    defaultStyle = aDefaultAPP6AStyle;
    iconPainter.setDefaultStyle(aDefaultAPP6AStyle);
  }

  /**
   * Returns the default style that should be used to draw the icon when the model object does not provide a style or the provided style can't be handled
   * by this painter.
   *
   * @return The default ILcdAPP6AStyle
   *
   * @see #setDefaultStyle(ILcdAPP6AStyle aDefaultAPP6AStyle)
   */
  public ILcdAPP6AStyle getDefaultStyle() {
    return defaultStyle;
  }

  /**
   * Sets the size of the displayed icons.
   *
   * @param aSize the size of the displayed icons
   *
   * @see #getIconSize()
   */
  public void setIconSize(int aSize) {
    iconPainter.setIconSize(aSize);
  }

  /**
   * Returns the size of the displayed icons.
   *
   * @return the size of the displayed icons
   *
   * @see #setIconSize(int aSize)
   */
  public int getIconSize() {
    return iconPainter.getIconSize();
  }

  /**
   * Sets whether the icon should be outlined or not. Note that when an icon is outlined, only the line and fill color
   * of the style are taken into account, all other style properties are disregarded.
   *
   * @param aIsOutlined <code>true</code> when the icon should be outlined, <code>false</code> otherwise.
   */
  public void setOutlined(boolean aIsOutlined) {
    iconPainter.setOutlined(aIsOutlined);
  }

  /**
   * Returns whether the icon should be painted as an outlined icon or not.
   *
   * @return <code>true</code> when the icon should be outlined, <code>false</code> otherwise.
   * @see #setOutlined(boolean)
   */
  public boolean getOutlined() {
    return iconPainter.getOutlined();
  }

  /**
   * {@inheritDoc}.
   *
   * @return a new provider with default settings.
   */
  @Override
  public Object clone() {
    // Settings are not copied: the clone gets a fresh default style, icon size, outline flag and
    // icon provider.
    return new APP6AIconPainterProvider();
  }
}
