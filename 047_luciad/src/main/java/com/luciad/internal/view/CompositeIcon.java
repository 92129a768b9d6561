/*
 * Groups icons into one icon whose children are painted in list order at the same origin, so later
 * children appear on top of earlier ones. Style setters, bounds and translation recurse through
 * nested composites and act on StyledShape or Label2 children, skipping any other kind. The
 * reported width and height are whatever was last set, not derived from the children.
 */
package com.luciad.internal.view;

import com.luciad.gui.IconSizeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class CompositeIcon implements IconSizeListener {

  /**
   * List order is paint order; nested composites may be flattened into this list by flatten.
   */
  private List<IconSizeListener> icons = new ArrayList<>();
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
  public void setIconWidth(int iconWidth) {
    this.iconWidth = iconWidth;
  }

  @Override
  public void setIconHeight(int iconHeight) {
    this.iconHeight = iconHeight;
  }

  /**
   * The same icon may be added more than once and is then painted once per entry.
   */
  public void addIcon(IconSizeListener aIcon) {
    icons.add(aIcon);
  }

  public void removeIcon(IconSizeListener aIcon) {
    icons.remove(aIcon);
  }

  public void removeAll() {
    icons.clear();
  }

  public int size() {
    return icons.size();
  }

  public IconSizeListener getIcon(int aIndex) {
    return icons.get(aIndex);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (IconSizeListener icon : this.icons) {
      icon.paintIcon(c, g, x, y);
    }
  }

  /**
   * Yields null when no child is a StyledShape or a CompositeIcon with bounds; otherwise the
   * union, e.g. (0,0,2,2) and (1,1,3,3) give (0,0,4,4).
   */
  public Rectangle2D getBounds() {
    Rectangle2D bounds = null;
    for (IconSizeListener icon : this.icons) {
      Rectangle2D iconBounds = null;
      if (icon instanceof StyledShape) {
        iconBounds = ((StyledShape) icon).getBounds();
      } else if (icon instanceof CompositeIcon) {
        iconBounds = ((CompositeIcon) icon).getBounds();
      }
      if (iconBounds != null) {
        if (bounds == null) {
          // The first bounds are copied, so later unions never hold the child's own rectangle
          // object.
          bounds = new Rectangle2D.Double(iconBounds.getX(),
                                          iconBounds.getY(),
                                          iconBounds.getWidth(),
                                          iconBounds.getHeight());
        } else {
          bounds = bounds.createUnion(iconBounds);
        }
      }
    }
    return bounds;
  }

  public void setOpacity(double aOpacity) {
    for (IconSizeListener icon : this.icons) {
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).setOpacity(aOpacity);
      } else if (icon instanceof StyledShape) {
        ((StyledShape) icon).setOpacity(aOpacity);
      }
    }
  }

  public void setColor(Color aColor) {
    for (IconSizeListener icon : this.icons) {
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).setColor(aColor);
      } else if (icon instanceof StyledShape) {
        ((StyledShape) icon).setSecondaryColor(aColor);
      }
    }
  }

  public void setFillColor(Color aFillColor) {
    for (IconSizeListener icon : this.icons) {
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).setFillColor(aFillColor);
      } else if (icon instanceof StyledShape) {
        ((StyledShape) icon).setFillColor(aFillColor);
      }
    }
  }

  public void setLineColor(Color aLineColor) {
    for (IconSizeListener icon : this.icons) {
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).setLineColor(aLineColor);
      } else if (icon instanceof StyledShape) {
        ((StyledShape) icon).setLineColor(aLineColor);
      }
    }
  }

  public void setDashArray(float[] aDash) {
    for (IconSizeListener icon : this.icons) {
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).setDashArray(aDash);
      } else if (icon instanceof StyledShape) {
        ((StyledShape) icon).setDashOverride(aDash);
      }
    }
  }

  /**
   * Each StyledShape child receives the flag through setScaled.
   */
  public void setFilled(boolean aFilled) {
    for (IconSizeListener icon : this.icons) {
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).setFilled(aFilled);
      } else if (icon instanceof StyledShape) {
        ((StyledShape) icon).setScaled(aFilled);
      }
    }
  }

  /**
   * Sets the dash phase of all contained styled shapes, recursing into nested composite icons.
   *
   * @param aPhase the phase pattern.
   */
  public void setDashPattern(float[] aPhase) {
    for (IconSizeListener icon : this.icons) {
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).setDashPattern(aPhase);
      } else if (icon instanceof StyledShape) {
        ((StyledShape) icon).setDashPhase(aPhase);
      }
    }
  }

  /**
   * Each StyledShape child receives the value through setOpacityFactor.
   */
  public void setMiterLimit(float v) {
    for (IconSizeListener icon : this.icons) {
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).setMiterLimit(v);
      } else if (icon instanceof StyledShape) {
        ((StyledShape) icon).setOpacityFactor(v);
      }
    }
  }

  /**
   * Each StyledShape child receives the width through setLineWidth.
   */
  public void setLineWidth2(int aWidth) {
    for (IconSizeListener icon : this.icons) {
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).setLineWidth2(aWidth);
      } else if (icon instanceof StyledShape) {
        ((StyledShape) icon).setLineWidth(aWidth);
      }
    }
  }

  /**
   * Only Label2 children take the value, through setFontNameOverride; StyledShape children are
   * left unchanged.
   */
  public void setLabel(String aLabel) {
    for (IconSizeListener icon : this.icons) {
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).setLabel(aLabel);
      } else if (icon instanceof Label2) {
        ((Label2) icon).setFontNameOverride(aLabel);
      }
    }
  }

  /**
   * Replaces every nested composite icon by its own (recursively flattened) children, which are appended
   * to the end of this icon's list.
   */
  public void flatten() {
    // size() is re-read on each pass because the list grows and shrinks inside the loop.
    for (int i = 0; i < size(); i++) {
      if (getIcon(i) instanceof CompositeIcon) {
        CompositeIcon compositeIcon = (CompositeIcon) getIcon(i);
        // The nested icon is flattened first, so its appended children are never composites and
        // need no further pass.
        compositeIcon.flatten();
        addChildrenOf(compositeIcon);
        // Removing the composite shifts later entries down, so the index is decremented to visit
        // the entry that took its slot; e.g. [A, C(x,y), B] becomes [A, C, B, x, y], then [A, B,
        // x, y], and B is checked next.
        removeIcon(compositeIcon);
        i--;
      }
    }
  }

  private void addChildrenOf(CompositeIcon aCompositeIcon) {
    for (int i = 0; i < aCompositeIcon.size(); i++) {
      addIcon(aCompositeIcon.getIcon(i));
    }
  }

  /**
   * Each StyledShape child receives x and y through setScale.
   */
  public void translate(double x, double y) {
    // The count is read once, since children are only visited here, never added or removed.
    int size = size();
    for (int i = 0; i < size; i++) {
      IconSizeListener icon = getIcon(i);
      if (icon instanceof CompositeIcon) {
        ((CompositeIcon) icon).translate(x, y);
      } else if (icon instanceof StyledShape) {
        ((StyledShape) icon).setScale(x, y);
      }
    }
  }

  @Override
  public Object clone() {
    try {
      // The copy from super.clone would share the child list with this icon.
      CompositeIcon clone = (CompositeIcon) super.clone();

      // A fresh list of cloned children lets the clone's children change without touching this
      // icon's children.
      clone.icons = new ArrayList<>(this.icons.size());
      for (IconSizeListener icon : icons) {
        clone.icons.add((IconSizeListener) icon.clone());
      }

      return clone;
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked, so callers of clone never declare it.
      throw new RuntimeException(e);
    }
  }
}
