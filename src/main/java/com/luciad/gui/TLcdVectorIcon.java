package com.luciad.gui;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * A TLcdVectorIcon is a TLcdCompositeIcon made of vector primitives, which can be loaded
 * from a source.
 */
public class TLcdVectorIcon extends TLcdCompositeIcon {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdVectorIcon.class.getName());

  /**
   * Source of this object
   */
  private String fSourceName;

  /**
   * Constructs an empty TLcdVectorIcon.
   */
  public TLcdVectorIcon() {
  }

  /**
   * Constructs a TLcdVectorIcon icon.
   * @param aSourceName the source name of this TLcdVectorIcon
   */
  public TLcdVectorIcon(String aSourceName) {
    fSourceName = aSourceName;
    try {
      // The decoder is a static field declared at the bottom of the class; static initialization
      // runs before any constructor, so it is already set here.
      decoder.load(this);
    } catch (IOException e) {
      // A failed load is logged and not rethrown, so the icon is still built, holding whatever was
      // added before the failure.
      sLogger.error("Failed to load " + fSourceName + " : " + e.getMessage());
    }
  }

  /**
   * Constructs a TLcdVectorIcon icon with size (aWidth,aHeight).
   * @param aSourceName the source name of this TLcdVectorIcon
   * @param aWidth the icon width.
   * @param aHeight the icon height.
   */
  public TLcdVectorIcon(String aSourceName, int aWidth, int aHeight) {
    this(aSourceName);
    // The size is set after loading, so these values override any size the load may have set.
    setIconWidth(aWidth);
    setIconHeight(aHeight);
  }

  public String getSourceName() {
    return fSourceName;
  }

  /**
   * Get the bounds of this TLcdVectorIcon.
   *
   * @return the bounds of this TLcdVectorIcon.
   */
  public Rectangle2D getBounds() {
    Rectangle2D bounds = null;
    // Children that are neither primitives nor vector icons add nothing to the bounds; with no
    // such children the result is null.
    for (int i = 0; i < getIconCount(); i++) {
      Object o = getIcon(i);
      Rectangle2D icon_bounds = null;
      if (o instanceof VectorPrimitive) {
        icon_bounds = ((VectorPrimitive) o).getBounds();
      } else if (o instanceof TLcdVectorIcon) {
        icon_bounds = ((TLcdVectorIcon) o).getBounds();
      }
      if (icon_bounds != null) {
        if (bounds == null) {
          //Copy the bounds so that the child's own rectangle is not returned.
          bounds = new Rectangle2D.Double(icon_bounds.getX(),
                                          icon_bounds.getY(),
                                          icon_bounds.getWidth(),
                                          icon_bounds.getHeight());
        } else {
          // Each union builds a new rectangle, so no child's rectangle is changed.
          bounds = bounds.createUnion(icon_bounds);
        }
      }
    }
    return bounds;
  }

  /**
   * Move this TLcdVectorIcon.
   * @param aDeltaX the displacement of this TLcdVectorIcon along the x axis.
   * @param aDeltaY the displacement of this TLcdVectorIcon along the y axis.
   */
  public void move(double aDeltaX, double aDeltaY) {
    for (int i = 0; i < getIconCount(); i++) {
      Object o = getIcon(i);
      if (o instanceof VectorPrimitive) {
        ((VectorPrimitive) o).move(aDeltaX, aDeltaY);
      } else if (o instanceof TLcdVectorIcon) {
        ((TLcdVectorIcon) o).move(aDeltaX, aDeltaY);
      }
    }
  }

  /**
   * Scale this TLcdVectorIcon relative to the center of its bounds.
   * @param aFactor the scale factor.
   */
  public void scale(double aFactor) {
    // An empty icon has nothing to scale; icons whose children give no bounds are caught below.
    if (getIconCount() == 0) {
      return;
    }

    // Move this TLcdVectorIcon to the origin.
    Rectangle2D bounds = getBounds();
    if (bounds == null) {
      return;
    }
    // The centre is the fixed point of the scale. For example, bounds (2,4) with size 6x2 give
    // centre (5,5), so a factor of 2 turns them into (-1,3) with size 12x4.
    double cx = bounds.getX() + bounds.getWidth() / 2.0;
    double cy = bounds.getY() + bounds.getHeight() / 2.0;
    // Scaling happens about the origin, so the icon is shifted there first and shifted back
    // afterwards.
    move(-cx, -cy);

    // Scale all primitives.
    for (int i = 0; i < getIconCount(); i++) {
      Object o = getIcon(i);
      if (o instanceof VectorPrimitive) {
        ((VectorPrimitive) o).scale(aFactor);
      } else if (o instanceof TLcdVectorIcon) {
        ((TLcdVectorIcon) o).scale(aFactor);
      }
    }

    // Move this TLcdVectorIcon back.
    move(cx, cy);
  }

  /**
   * Creates a copy of this TLcdVectorIcon.
   * @return a clone of this TLcdVectorIcon.
   */
  @Override
  public Object clone() {
    TLcdVectorIcon icon = (TLcdVectorIcon) super.clone();
    // super.clone shares the child list, so it is cleared and refilled with copies; without this
    // the clone and the original would both change when one does.
    icon.removeAll();
    for (int i = 0; i < getIconCount(); i++) {
      icon.addIcon((ILcdResizeableIcon) getIcon(i).clone());
    }
    return icon;
  }

  /**
   * Get this TLcdVectorIcon's line color.
   * @return this TLcdVectorIcon's line color.
   */
  public Color getDefaultLineColor() {
    // Depth-first search: the first non-null line color wins, and nested icons are searched in
    // child order.
    for (int i = 0; i < getIconCount(); i++) {
      Object o = getIcon(i);
      if (o instanceof VectorPrimitive) {
        Color line_color = ((VectorPrimitive) o).outlineColor;
        if (line_color != null) {
          return line_color;
        }
      } else if (o instanceof TLcdVectorIcon) {
        Color line_color = ((TLcdVectorIcon) o).getDefaultLineColor();
        if (line_color != null) {
          return line_color;
        }
      }
    }
    return null;
  }

  /**
   * Get this TLcdVectorIcon's first fill color.
   *
   * @return this TLcdVectorIcon's first fill color, or null if no fill color is set.
   */
  public Color getDefaultFillColor() {
    for (int i = 0; i < getIconCount(); i++) {
      Object o = getIcon(i);
      if (o instanceof VectorPrimitive) {
        Color fill_color = ((VectorPrimitive) o).fillColor;
        if (fill_color != null) {
          return fill_color;
        }
      } else if (o instanceof TLcdVectorIcon) {
        Color fill_color = ((TLcdVectorIcon) o).getDefaultFillColor();
        if (fill_color != null) {
          return fill_color;
        }
      }
    }
    return null;
  }

  /**
   * Set a new fill color.
   * @param aColor the new fill color.
   */
  public void changeFillColors(Color aColor) {
    for (int i = 0; i < getIconCount(); i++) {
      Object o = getIcon(i);
      // Only direct primitive children change; nested vector icons keep their fill colors, unlike
      // getDefaultFillColor, which looks inside them.
      if (o instanceof VectorPrimitive) {
        ((VectorPrimitive) o).fillColor = aColor;
      }
    }
  }

  /**
   * Set a new line color.
   * @param aColor the new line color.
   */
  public void changeLineColors(Color aColor) {
    for (int i = 0; i < getIconCount(); i++) {
      Object o = getIcon(i);
      // As with fill colors, nested vector icons keep their line colors.
      if (o instanceof VectorPrimitive) {
        ((VectorPrimitive) o).outlineColor = aColor;
      }
    }
  }

  /**
   * Set the size of this TLcdVectorIcon.
   * @param aWidth the icon width.
   * @param aHeight the icon height.
   */
  public void setSize(int aWidth, int aHeight) {
    setIconWidth(aWidth);
    setIconHeight(aHeight);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // Comparing exact classes keeps equals symmetric when subclasses are involved.
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    if (!super.equals(aObject)) {
      return false;
    }
    TLcdVectorIcon that = (TLcdVectorIcon) aObject;
    //test fSourceName
    if (!(fSourceName != null ?  (that.fSourceName != null && fSourceName.equals(that.
        fSourceName)) : that.fSourceName == null)) {
      return false;
    }
    //test the children
    if (getIconCount() != that.getIconCount()) {
      return false;
    }
    for (int i = 0; i < getIconCount(); i++) {
      if (!getIcon(i).equals(that.getIcon(i))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // XOR ignores child order, so icons with the same children in a different order hash alike
    // while equals still tells them apart; that is allowed.
    int hashCode = super.hashCode();
    if (fSourceName != null) {
      hashCode ^= fSourceName.hashCode();
    }
    for (int i = 0; i < getIconCount(); i++) {
      hashCode ^= getIcon(i).hashCode();
    }
    return hashCode;
  }

  private static TLcdVectorIconDecoder decoder = new TLcdVectorIconDecoder();
}
