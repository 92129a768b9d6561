/*
 * Paints point objects as one fixed cyan symbol, framed in magenta when drawn selected. The
 * regular and selected factory methods share SYMBOL and differ only in the selected flag they pass
 * to SymbolPaintableFactory. That factory builds one SymbolPaintable per point. The paintable
 * wraps its icon in a SelectionIcon, both at construction and in setIcon, so the 2-pixel padding
 * and the optional frame stay applied when the icon is replaced.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.drawing.opengl.IconPaintable;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Supplies painters for painting a symbol shape in OpenGL.
 *
 */
class SymbolShapeSupplier extends ALcyGLShapeSupplier {


  /**
   * One static instance is shared by every factory this supplier creates, so all points use the
   * same symbol.
   */
  private static final TLcdSymbol SYMBOL = new TLcdSymbol(3, 10, Color.cyan, Color.cyan);

  @Override
  public ILcdGLPaintableFactory createShapePaintableFactory() {
    return new SymbolPaintableFactory(SYMBOL, false);
  }

  @Override
  public ILcdGLPaintableFactory createSelectedShapePaintableFactory() {
    return new SymbolPaintableFactory(SYMBOL, true);
  }

  /**
   * Holds the icon and selection flag fixed for its lifetime. Every paintable it creates therefore
   * gets the same look.
   */
  private static class SymbolPaintableFactory implements ILcdGLPaintableFactory {

    private ILcdIcon icon;
    private boolean selected;

    private SymbolPaintableFactory(ILcdIcon aIcon, boolean aSelected) {
      this.icon = aIcon;
      this.selected = aSelected;
    }

    @Override
    public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aPaintableFactoryMode, ILcdGLContext aGLContext) {
      try {
        // The cast throws ClassCastException for objects that are not points. A
        // TLcdOutOfBoundsException from the paintable constructor is rethrown unchecked, because
        // this override declares no checked exceptions.
        ILcdPoint modelPoint = (ILcdPoint) aObject;
        IconPaintable iconPaintable = new SymbolPaintable(modelPoint, icon, aGLContext, selected);
        iconPaintable.setAntiAliasing(true);
        iconPaintable.setIconMode(IconPaintable.IconMode.POINT_SYMBOL);
        return iconPaintable;
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public boolean isModeSupported(TLcdGLPaintableFactoryMode aPaintableFactoryMode) {
      // Reports support for the FILL mode alone.
      return TLcdGLPaintableFactoryMode.FILL == aPaintableFactoryMode;
    }

    private static class SymbolPaintable extends IconPaintable implements ILcyGLDrawingIconPaintable {

      private boolean selected;

      public SymbolPaintable(ILcdPoint aModelPoint, ILcdIcon aIcon, ILcdGLContext aGLContext, boolean selected) throws TLcdOutOfBoundsException {
        // The flag is stored so that setIcon can wrap a replacement icon with the same selection
        // state.
        super(aModelPoint, new SelectionIcon(aIcon, selected), aGLContext);
        this.selected = selected;
      }

      @Override
      public void setIcon(ILcdIcon aIcon) {
        super.setIcon(new SelectionIcon(aIcon, selected));
      }
    }

  }

  /**
   * Wraps an icon in a box 4 pixels larger in each dimension. When selected, it also draws a
   * magenta frame symbol over the whole box.
   */
  private static class SelectionIcon implements ILcdIcon {

    private final ILcdIcon icon;
    private boolean selected;
    private final ILcdIcon selectionIcon;

    public SelectionIcon(ILcdIcon aIcon, boolean aSelected) {
      this.icon = aIcon;
      this.selected = aSelected;
      // The frame is sized from the wrapped icon's width plus 4, matching getIconWidth. For
      // example, a 10-pixel-wide icon gets a 14-pixel frame.
      this.selectionIcon = new TLcdSymbol(2, aIcon.getIconWidth() + 4, Color.magenta, Color.magenta);
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      // The wrapped icon is drawn offset by 2 in x and y, which centres it in the larger box.
      // Painting at (100, 50) draws the icon at (102, 52), and the frame, when selected, at (100,
      // 50) on top.
      icon.paintIcon(c, g, x + 2, y + 2);
      if (selected) {
        selectionIcon.paintIcon(c, g, x, y);
      }
    }

    @Override
    public int getIconWidth() {
      // Width and height both add the 2-pixel margin on each side used by paintIcon.
      return icon.getIconWidth() + 4;
    }

    @Override
    public int getIconHeight() {
      return icon.getIconHeight() + 4;
    }

    @Override
    public Object clone() {
      // Returns a shallow copy that shares the wrapped icon and frame with the original. Any
      // CloneNotSupportedException is rethrown unchecked.
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new UnsupportedOperationException(e);
      }
    }
  }
}
