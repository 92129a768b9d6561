/*
 * Groups resizeable icons into one icon that paints its children in list order at the same origin,
 * so later children draw over earlier ones. The style setters (fill, line, dash, scale, font) walk
 * the child list and pass the value on to nested composites recursively and to
 * ALinVectorIconPrimitive children, skipping other icon types. getBounds unites the bounds of
 * those same child kinds, optimize flattens nested composites into this one, and clone copies the
 * child list deeply. The stored width and height are only reported back; they are not passed to
 * children or used while painting.
 */
package com.luciad.internal.view;

import com.luciad.gui.ILcdResizeableIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class TLinCompositeVectorIcon implements ILcdResizeableIcon {

  /**
   * Children in paint order; clone replaces this list with copies, so the field cannot be final.
   */
  private List<ILcdResizeableIcon> icons = new ArrayList<>();
  private int iconWidth;
  private int iconHeight;

  @Override
  public int getIconHeight() {
    return iconHeight;
  }

  @Override
  public int getIconWidth() {
    return iconWidth;
  }

  @Override
  public void setIconWidth(int aWidth) {
    iconWidth = aWidth;
  }

  @Override
  public void setIconHeight(int aHeight) {
    iconHeight = aHeight;
  }

  public void addIcon(ILcdResizeableIcon aIcon) {
    icons.add(aIcon);
  }

  public void removeIcon(ILcdResizeableIcon aIcon) {
    // List.remove(Object) removes the first element equal to the argument and does nothing if
    // there is none.
    icons.remove(aIcon);
  }

  public void removeAll() {
    icons.clear();
  }

  public int getIconCount() {
    return icons.size();
  }

  public ILcdResizeableIcon getIcon(int aIndex) {
    return icons.get(aIndex);
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    for (ILcdResizeableIcon icon : icons) {
      // Every child receives the same origin; no per-child offset or clipping is applied.
      icon.paintIcon(aComponent, aGraphics, aX, aY);
    }
  }

  public Rectangle2D getBounds() {
    // Stays null when the list is empty or no child is a primitive or composite with bounds, so
    // callers must handle a null result.
    Rectangle2D bounds = null;
    for (ILcdResizeableIcon icon : icons) {
      Rectangle2D icon_bounds = null;
      if (icon instanceof ALinVectorIconPrimitive) {
        icon_bounds = ((ALinVectorIconPrimitive) icon).getBounds();
      } else if (icon instanceof TLinCompositeVectorIcon) {
        icon_bounds = ((TLinCompositeVectorIcon) icon).getBounds();
      }

      if (icon_bounds != null) {
        if (bounds == null) {
          // The first bounds are copied into a new rectangle so the returned object is never a
          // child's own instance; later ones are combined with createUnion, e.g. (0,0,10,10) and
          // (5,5,10,10) give (0,0,15,15).
          bounds = new Rectangle2D.Double(icon_bounds.getX(), icon_bounds.getY(),
                                          icon_bounds.getWidth(), icon_bounds.getHeight());
        } else {
          bounds = bounds.createUnion(icon_bounds);
        }
      }
    }

    return bounds;
  }

  public void setFillPercentage(double aFillPercentage) {
    for (ILcdResizeableIcon icon : icons) {
      if (icon instanceof TLinCompositeVectorIcon) {
        ((TLinCompositeVectorIcon) icon).setFillPercentage(aFillPercentage);
      } else if (icon instanceof ALinVectorIconPrimitive) {
        ((ALinVectorIconPrimitive) icon).setFillPercentage(aFillPercentage);
      }
    }
  }

  public void setAlternateFillColor(Color aAlternateFillColor) {
    for (ILcdResizeableIcon icon : icons) {
      if (icon instanceof TLinCompositeVectorIcon) {
        ((TLinCompositeVectorIcon) icon).setAlternateFillColor(aAlternateFillColor);
      } else if (icon instanceof ALinVectorIconPrimitive) {
        ((ALinVectorIconPrimitive) icon).setAlternateFillColor(aAlternateFillColor);
      }
    }
  }

  public void setFillColor(Color aColor) {
    for (ILcdResizeableIcon icon : icons) {
      if (icon instanceof TLinCompositeVectorIcon) {
        ((TLinCompositeVectorIcon) icon).setFillColor(aColor);
      } else if (icon instanceof ALinVectorIconPrimitive) {
        ((ALinVectorIconPrimitive) icon).setFillColor(aColor);
      }
    }
  }

  public void setLineColor(Color aColor) {
    for (ILcdResizeableIcon icon : icons) {
      if (icon instanceof TLinCompositeVectorIcon) {
        ((TLinCompositeVectorIcon) icon).setLineColor(aColor);
      } else if (icon instanceof ALinVectorIconPrimitive) {
        ((ALinVectorIconPrimitive) icon).setLineColor(aColor);
      }
    }
  }

  public void setDashArray(float[] aDashArray) {
    for (ILcdResizeableIcon icon : icons) {
      if (icon instanceof TLinCompositeVectorIcon) {
        ((TLinCompositeVectorIcon) icon).setDashArray(aDashArray);
      } else if (icon instanceof ALinVectorIconPrimitive) {
        ((ALinVectorIconPrimitive) icon).setDashArray(aDashArray);
      }
    }
  }

  public void setDottedOutline(boolean aDottedOutline) {
    for (ILcdResizeableIcon icon : icons) {
      if (icon instanceof TLinCompositeVectorIcon) {
        ((TLinCompositeVectorIcon) icon).setDottedOutline(aDottedOutline);
      } else if (icon instanceof ALinVectorIconPrimitive) {
        ((ALinVectorIconPrimitive) icon).setDottedOutline(aDottedOutline);
      }
    }
  }

  public void setLineWidthFactor(float aLineWidthFactor) {
    for (ILcdResizeableIcon icon : icons) {
      if (icon instanceof TLinCompositeVectorIcon) {
        ((TLinCompositeVectorIcon) icon).setLineWidthFactor(aLineWidthFactor);
      } else if (icon instanceof ALinVectorIconPrimitive) {
        ((ALinVectorIconPrimitive) icon).setLineWidthFactor(aLineWidthFactor);
      }
    }
  }

  public void setLineWidth(int aLineWidth) {
    for (ILcdResizeableIcon icon : icons) {
      if (icon instanceof TLinCompositeVectorIcon) {
        ((TLinCompositeVectorIcon) icon).setLineWidth(aLineWidth);
      } else if (icon instanceof ALinVectorIconPrimitive) {
        ((ALinVectorIconPrimitive) icon).setLineWidth(aLineWidth);
      }
    }
  }

  public void setFontName(String aFontName) {
    // Only text primitives take a font name; other primitives are skipped here, unlike in the
    // other setters.
    for (ILcdResizeableIcon icon : icons) {
      if (icon instanceof TLinCompositeVectorIcon) {
        ((TLinCompositeVectorIcon) icon).setFontName(aFontName);
      } else if (icon instanceof TLinVectorIconText) {
        ((TLinVectorIconText) icon).setCustomFontName(aFontName);
      }
    }
  }

  //merges compound icons onto this compound icon
  public void optimize() {
    // getIconCount() is read again on each pass because the list shrinks and grows inside the
    // loop.
    for (int counter = 0; counter < getIconCount(); counter++) {
      ILcdResizeableIcon icon = getIcon(counter);
      if (icon instanceof TLinCompositeVectorIcon) {
        TLinCompositeVectorIcon vector_icon = (TLinCompositeVectorIcon) icon;
        // The child is flattened first, so the icons merged below contain no composites and need
        // no further work when the loop reaches them at the end of the list.
        vector_icon.optimize();

        mergeIcons(vector_icon);
        removeIcon(vector_icon);
        // Removing the child shifts the next icon into this index, so the counter steps back to
        // visit it. For [A, C, B] with C holding [D, E]: D and E are appended to give [A, C, B, D,
        // E], C is removed to give [A, B, D, E], and the loop resumes at B, so D and E now paint
        // after B.
        counter--; // since we removed one icon, we need to stay at the same index
      }
    }
  }

  private void mergeIcons(TLinCompositeVectorIcon aVectorIcon) {
    for (int i = 0; i < aVectorIcon.getIconCount(); i++) {
      // Adds the same child instances, not copies.
      addIcon(aVectorIcon.getIcon(i));
    }
  }

  public void setScale(double aXFactor, double aYFactor) {
    int iconCount = getIconCount();
    for (int i = 0; i < iconCount; i++) {
      ILcdResizeableIcon icon = getIcon(i);
      if (icon instanceof TLinCompositeVectorIcon) {
        ((TLinCompositeVectorIcon) icon).setScale(aXFactor, aYFactor);
      } else if (icon instanceof ALinVectorIconPrimitive) {
        ((ALinVectorIconPrimitive) icon).setScale(aXFactor, aYFactor);
      }
    }
  }

  @Override
  public Object clone() {
    try {
      TLinCompositeVectorIcon clone = (TLinCompositeVectorIcon) super.clone();

      // super.clone() copies only the list reference, so without a fresh list, adding or removing
      // on the clone would change this icon too; each child is cloned as well.
      clone.icons = new ArrayList<>(icons.size());
      for (ILcdResizeableIcon icon : icons) {
        clone.icons.add((ILcdResizeableIcon) icon.clone());
      }

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
