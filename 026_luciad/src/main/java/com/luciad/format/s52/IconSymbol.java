/*
 * Describes a composite icon as a list of components plus size and anchor numbers, and turns it
 * into an S52Symbol on demand. build resolves each component: a SymbolReference is built
 * recursively with the same resolver and index and wrapped in an OffsetIcon at its grid position,
 * and any other entry is used as an ILcdIcon directly. The numbers and resolver are then copied
 * into an S52SymbolHolder. Built symbols are cached per render index, and getShape merges the
 * component shapes into one path that is kept after the first call.
 */
package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Composite icon definition that builds and caches an {@link S52Symbol} for each color scheme index.
 */
class IconSymbol {
  /**
   * Each entry is either a SymbolReference or an ILcdIcon for build; getShape and getColor instead
   * cast every entry to ShapedIcon.
   */
  Object[] components;
  int iconWidth;
  int iconHeight;
  int anchorX;
  int anchorY;
  int offsetX;
  int offsetY;
  int spacing;
  int padding;

  private GeneralPath bounds;
  /**
   * One slot per render index, so build accepts indexes 0 to 5 only; a larger index throws
   * IndexOutOfBoundsException.
   */
  private final AtomicReferenceArray<S52Symbol> cache = new AtomicReferenceArray<>(6);
  boolean antiAliasing;

  protected IconSymbol(boolean aa) {
    super();
    antiAliasing = aa;
  }

  IconSymbol() {
    super();
  }

  public S52Symbol build(ColorResolver colorResolver, int renderConfig) {
    S52Symbol result = cache.get(renderConfig);
    if (result == null) {
      S52SymbolHolder holder = new S52SymbolHolder();
      ILcdIcon[] symbols = new ILcdIcon[components.length];
      for (int k = 0; k < components.length; k++) {
        if (components[k] instanceof SymbolReference) {
          SymbolReference ref = (SymbolReference) components[k];
          symbols[k] = new OffsetIcon(ref.getSymbol().build(colorResolver, renderConfig), ref.getGridX(), ref.getGridY());
        } else {
          symbols[k] = (ILcdIcon) components[k];
        }
      }
      holder.setAntiAliasing(antiAliasing);
      holder.setComponents(symbols);
      holder.setWidth(iconWidth);
      holder.setHeight(iconHeight);
      holder.setBoundsX(anchorX);
      holder.setBoundsY(anchorY);
      holder.setBoundsWidth(offsetX);
      holder.setBoundsHeight(offsetY);
      holder.setAnchorOffset(spacing);
      holder.setLineOffset(padding);
      holder.setColorMapper(colorResolver);
      holder.setColorSchemeIndex(renderConfig);
      result = holder.getSymbol();
      // If another thread filled the slot first, its symbol is returned instead, so every caller
      // of one index shares a single instance.
      if (!cache.compareAndSet(renderConfig, null, result)) {
        result = cache.get(renderConfig);
      }
    }
    return result;
  }

  public Shape getShape() {
    // Computed once, so later changes to components do not reach the returned path; null
    // components give an empty path.
    if (bounds == null) {
      GeneralPath path = new GeneralPath();
      if (components != null) {
        for (int i = 0; i < components.length; i++) {
          Shape shape = ((ShapedIcon) components[i]).getShape();
          if (shape != null) {
            path.append(shape, false);
          }
        }
      }
      bounds = path;
    }
    return bounds;
  }

  public String getColor() {
    // Only the first component's colour is used; an empty array throws.
    return ((ShapedIcon) components[0]).getColor();
  }

  public Object[] getComponents() {
    return components;
  }

  public int getIconHeight() {
    return iconHeight;
  }

  public int getIconWidth() {
    return iconWidth;
  }

  @Override
  public Object clone() {
    return null;
  }

  public int getAnchorX() {
    return anchorX;
  }

  public int getAnchorY() {
    return anchorY;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  int computeLeft() {
    return Math.min(iconWidth / 2, anchorX);
  }

  int computeTop() {
    return Math.min(iconHeight / 2, anchorY);
  }

  int computeWidth() {
    // Example: iconWidth 20, anchorX 4 and offsetX 30 give left min(10, 4) = 4 and width max(10,
    // 34) - 4 = 30, so the box spans both the icon centre and anchorX to anchorX + offsetX.
    return Math.max(iconWidth / 2, anchorX + offsetX) - computeLeft();
  }

  int computeHeight() {
    return Math.max(iconHeight / 2, anchorY + offsetY) - computeTop();
  }

  int getSpacing() {
    return spacing;
  }

  int getPadding() {
    return padding;
  }
}
