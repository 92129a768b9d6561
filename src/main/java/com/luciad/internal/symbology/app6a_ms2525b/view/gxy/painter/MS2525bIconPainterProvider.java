package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYHaloPainter;

/**
 * <p>Class that provides MS2525b point icon painters, editors.</p>
 */
public class MS2525bIconPainterProvider implements ILcdGXYEditorProvider, ILcdGXYPainterProvider {

  /**
   * A single icon painter shared by all point objects; each request re-targets it, so a returned
   * icon painter is only valid until the next call.
   */
  private TLcdMS2525bGXYIconPainter iconPainter;
  /**
   * Kept as a field so line painters created per call receive the same default style.
   */
  private ILcdMS2525bStyle defaultStyle;

  /**
   * Creates a new icon painter with default MS2525b style.
   */
  public MS2525bIconPainterProvider() {
    this.iconPainter = new TLcdMS2525bGXYIconPainter();
    defaultStyle = TLcdDefaultMS2525bStyle.getNewInstance();
    // Without this, point symbols would have no fallback style until setDefaultStyle is called.
    iconPainter.setDefaultStyle(defaultStyle);
  }

  /**
   * {@inheritDoc}. This method returns a line painter in case the given object is a line symbol, an icon painter in case of a point symbol or throws an
   * IllegalArgumentException, in case the given object doesn't support ILcdMS2525bShape.
   */
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // The shape check comes before the ILcdPoint branch, so shapes that are also points get the
    // line check first.
    if (aObject instanceof ILcdMS2525bShape) {
      // Check for line painter
      ILcdMS2525bShape shape = (ILcdMS2525bShape) aObject;
      if (shape.isLine()) {
        // Only line symbols get a node-specific painter; if the node yields none, the shape is
        // painted as an icon.
        SymbologyNode symbologyNode = SymbologyNode.fromCoded(aObject);
        ILcdMS2525bGXYLinePainter painter = symbologyNode.getGxyPainter();
        if (painter != null) {
          // Set on every call so a new default style reaches line painters on the next request.
          painter.setDefaultStyle(defaultStyle);
          painter.setObject(aObject);
          // A styled object whose MS2525b style is null falls back to the default style.
          ILinSymbologyStyle style = resolveStyle(aObject);
          // Check if halo should be painted and then paint it
          if (style.isHaloEnabled()) {
            // A new halo wrapper is created on each call, using the halo colour and thickness from
            // the resolved style.
            TLcdGXYHaloPainter haloPainter = new TLcdGXYHaloPainter(painter);
            haloPainter.setHaloColor(style.getHaloColor());
            haloPainter.setHaloThickness(style.getHaloThickness());
            return haloPainter;
          } else {
            return painter;
          }
        }
      }
      // ILcdMS2525bShape with point geometry. Return the icon painter
      iconPainter.setObject(aObject);
      return iconPainter;

      // ILcdMS2525bCoded with point geometry. Return the icon painter.
    } else if (aObject instanceof ILcdPoint && (aObject instanceof ILcdMS2525bCoded)) {
      iconPainter.setObject(aObject);
      return iconPainter;
    } else {
      // no ILcdMS2525b[Shape/Coded]: throw an IllegalArgumentException
      throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdMS2525bShape.");
    }
  }

  /**
   * {@inheritDoc}. This method returns a line painter in case the given object is a line symbol, an icon painter in case of a point symbol or throws an
   * IllegalArgumentException, if the object doesn't implement ILcdMS2525bShape.
   */
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Only ILcdMS2525bShape objects are editable; coded points and null reach the exception.
    if (aObject instanceof ILcdMS2525bShape) {
      // lines are returned as ILcdGXYEditor
      ILcdMS2525bShape shape = (ILcdMS2525bShape) aObject;
      if (shape.isLine()) {
        SymbologyNode symbologyNode = SymbologyNode.fromCoded(aObject);
        ILcdMS2525bGXYLinePainter painter = symbologyNode.getGxyPainter();
        if (painter != null) {
          painter.setObject(aObject);
          // The editor path sets the default style after the object, unlike the painter path, and
          // never wraps with a halo; the cast assumes line painters are editors.
          painter.setDefaultStyle(defaultStyle);
          return (ILcdGXYEditor) painter;
        }
      }

      // ILcdMS2525bShape with point geometry. Return the icon painter
      iconPainter.setObject(aObject);
      return iconPainter;
    } else {
      // A different object: throw an illegalArgumentException
      throw new IllegalArgumentException("The object " + aObject + " doesn't implement ILcdMS2525bShape.");
    }
  }

  /**
   * Sets the ILcdObjectIconProvider used by this icon painter to obtain icons for the painted military symbols.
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
   * @param aDefaultMS2525bStyle the default ILcdMS2525bStyle
   *
   * @see #getDefaultStyle()
   */
  public void setDefaultStyle(ILcdMS2525bStyle aDefaultMS2525bStyle) {
    // The field feeds line painters and resolveStyle, while the icon painter keeps its own copy,
    // so both must change together.
    defaultStyle = aDefaultMS2525bStyle;
    iconPainter.setDefaultStyle(aDefaultMS2525bStyle);
  }

  /**
   * Returns the default style that should be used to draw the icon when the model object does not provide a style or the provided style can't be handled
   * by this painter.
   *
   * @return The default ILcdMS2525bStyle
   *
   * @see #setDefaultStyle(ILcdMS2525bStyle aDefaultMS2525bStyle)
   */
  public ILcdMS2525bStyle getDefaultStyle() {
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
   * Resolves the style that needs to be used for the given object.
   * This method returns the object's MS2525b style when object is an ILcdMS2525bStyled or the default MS2525b style otherwise.
   *
   * @param aObject the MS2525b object
   * @return <code>ILinSymbologyStyle</code> the resolved style
   */
  private ILinSymbologyStyle resolveStyle(Object aObject) {
    // Unstyled objects fall back to the provider's current default.
    if (aObject instanceof ILcdMS2525bStyled && ((ILcdMS2525bStyled) aObject).getMS2525bStyle() != null) {
      return ((ILcdMS2525bStyled) aObject).getMS2525bStyle();
    } else {
      return defaultStyle;
    }
  }

  /**
   * {@inheritDoc}.
   *
   * @return a new provider with default settings.
   */
  @Override
  public Object clone() {
    // Settings are not carried over: the clone has default style, size, outline and icon provider.
    return new MS2525bIconPainterProvider();
  }
}
