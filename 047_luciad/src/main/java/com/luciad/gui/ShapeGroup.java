package com.luciad.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * A group of visual objects.
 */
@Deprecated
public class ShapeGroup extends IconGroup {

	private static Logger sLogger = LoggerFactory.getLogger(ShapeGroup.class.getName());

  // for loading the group
  private String sourceName;
  /**
   * A single static loader is shared by all groups.
   */
  private static ShapeGroupLoader loader = new ShapeGroupLoader();

  /**
   * Constructs a new empty shape group.
   */
  public ShapeGroup() {
  }

  /**
   * Constructs a new shape group
   * and loads the objects in the group
   * from the specified source.
   */
  public ShapeGroup(String aSourceName) {
    sourceName = aSourceName;
    try {
      // Load failures are logged, not thrown. The group then keeps whatever the loader added
      // before the failure, which may be nothing.
      loader.loadInto(this);
    } catch (IOException e) {
			sLogger.error( "Failed to load " + sourceName + " : " + e.getMessage());
    }
  }

  /**
   * Constructs a new shape group
   * and loads the objects in the group
   * from the specified source.
   */
  public ShapeGroup(String aSourceName, int aWidth, int aHeight) {
    this(aSourceName);
    // The size is set after loading, so it is not affected by the loaded contents.
    setIconWidth(aWidth);
    setIconHeight(aHeight);
  }

  /**
   * Returns the source name passed to the constructor or the
   * source name from where this object was cloned.
   *
   * @return the source name specified in the constructor
   *   or <code>null</code> if the default constructor has
   *   been used.
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Returns the bounds as a rectangle, or null if no child has bounds.
   */
  public Rectangle2D getBounds() {
    Rectangle2D b = null;
    for (int i = 0; i < getIconCount(); i++) {
      IconSizeListener icon = getIcon(i);
      Rectangle2D oBounds = null;
      // Only StyledShape children and nested groups contribute bounds; other icon types are
      // ignored.
      if (icon instanceof StyledShape) {
        oBounds = ((StyledShape) icon).getBounds();
      } else if (icon instanceof ShapeGroup) {
        oBounds = ((ShapeGroup) icon).getBounds();
      }
      if (oBounds != null) {
        if (b == null) {
          // The first bounds are copied so that the returned rectangle is never a child's own
          // instance. createUnion returns a new rectangle for the later steps.
          b = new Rectangle2D.Double(oBounds.getX(), oBounds.getY(), oBounds.getWidth(), oBounds.getHeight());
        } else {
          b = b.createUnion(oBounds);
        }
      }
    }
    return b;
  }

  /**
   * Translate all the objects in this group.
   * @param aDX x translation
   * @param aDY y translation
   */
  public void translate(double aDX, double aDY) {
    for (int i = 0; i < getIconCount(); i++) {
      IconSizeListener icon = getIcon(i);
      // Recurses into nested groups, so every shape at any depth moves by aDX and aDY.
      if (icon instanceof StyledShape) {
	 			( (StyledShape) icon ).translate(aDX, aDY);
      } else if (icon instanceof ShapeGroup) {
	 			( ( ShapeGroup ) icon ).translate(aDX, aDY);
      }
    }
  }

  /**
   * Scales about the center.
   * @param aFactor scaling factor
   */
  public void scale(double aFactor) {
    // An empty group has nothing to scale.
    if ( getIconCount() == 0 ) {
			return;
		}
    Rectangle2D r = getBounds();
    if ( r == null ) {
      return;
    }
    // This is the center of the whole group. For bounds x 0 and width 4, cx is 2.
    double cx = r.getX() + r.getWidth() / 2;
    double cy = r.getY() + r.getHeight() / 2;
    // The group is moved so its center is at the origin, each child is scaled there, and the group
    // is moved back. Any center shift comes only from the children's own scale.
    translate(-cx, -cy);
    for (int i = 0; i < getIconCount(); i++) {
      IconSizeListener icon = getIcon(i);
      if (icon instanceof StyledShape) {
	 			( (StyledShape) icon ).scale(aFactor);
      } else if (icon instanceof ShapeGroup) {
				( (ShapeGroup) icon ).scale(aFactor);
      }
    }
    translate(cx, cy);
  }

  @Override
  public Object clone() {
    try {
      ShapeGroup clone = (ShapeGroup) super.clone();
			// The copy's children are removed and replaced with clones of this group's children,
			// so the two groups do not share child icons.
			clone.removeAll();	
      for (int i = 0; i < getIconCount(); i++) {
				clone.addIcon((IconSizeListener) getIcon(i).clone());
			}
      return clone;
    } catch (Throwable e) {
			// Rethrows any failure unchanged, including checked exceptions, without wrapping it.
			throw sneakyThrow(e);
    }
  }

  public Color getFillColor() {
    // Returns the first non-null fill color in depth-first child order, or null.
    for (int i = 0; i < getIconCount(); i++) {
      IconSizeListener icon = getIcon(i);
      if (icon instanceof StyledShape) {
			Color c = ( (StyledShape) icon ).fillColor;
	 			if ( c != null ) {
					return c;
				}
      } else if (icon instanceof ShapeGroup) {
				Color c = ( (ShapeGroup) icon ).getFillColor();
	 			if ( c != null ) {
					return c;
				}
      }
    }
    return null;
  }

  public Color getLineColor() {
    // Returns the first non-null line color in depth-first child order, or null.
    for (int i = 0; i < getIconCount(); i++) {
      IconSizeListener icon = getIcon(i);
      if (icon instanceof StyledShape) {
				Color c = ( (StyledShape) icon ).lineColor;
	 			if ( c != null ) {
					return c;
				}
      } else if (icon instanceof ShapeGroup) {
				Color c = ( (ShapeGroup) icon ).getLineColor();
	 			if ( c != null ) {
					return c;
				}
      }
    }
    return null;
  }

  /**
   * Sets the line color of the shapes directly contained in this group.
   *
   * @param aColor the color to use as line color.
   */
  public void setLineColor(Color aColor) {
    for (int i = 0; i < getIconCount(); i++) {
      IconSizeListener icon = getIcon(i);
      // Only direct StyledShape children are updated; nested groups keep their colors, unlike the
      // recursive getters.
      if (icon instanceof StyledShape) {
				( (StyledShape) icon ).lineColor = aColor;
      }
    }
  }

  /**
   * Sets the fill color of the shapes directly contained in this group.
   *
   * @param aColor the color to use as the interior color.
   */
  public void setFillColor(Color aColor) {
    for (int i = 0; i < getIconCount(); i++) {
      IconSizeListener icon = getIcon(i);
      if (icon instanceof StyledShape) {
      	( (StyledShape) icon ).fillColor = aColor;
      }
    }
  }

  /**
   * Sets the icon width and height.
   */
  public void setSize(int aWidth, int aHeight) {
    setIconWidth(aWidth);
    setIconHeight(aHeight);
  }

  @Override
  public boolean equals(Object aObject) {
    if(this == aObject) return true;
    // Requires the exact same class, so subclasses never equal a plain ShapeGroup.
    if(aObject == null || getClass()!=aObject.getClass()) return false;

    if(!super.equals(aObject)) return false;

    ShapeGroup that = (ShapeGroup) aObject;
  
    // Compares sourceName null-safely: two nulls are equal, and a null never equals a non-null
    // name.
    if (!(sourceName != null ? that.sourceName != null && sourceName.equals(that.sourceName) : that.sourceName == null)) {
      return false;
    }
    
    if(getIconCount() != that.getIconCount()) {
      return false;
    }
    
    // Children must match in count and in order.
    for (int i = 0; i < getIconCount(); i++) {
      if(!getIcon(i).equals(that.getIcon(i))) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();

    if (sourceName != null) {
      result ^= sourceName.hashCode();
    }

    for (int i = 0; i < getIconCount(); i++) {
      // XOR ignores child order, and two equal children cancel out. This stays consistent with
      // equals, which needs equal children.
      result ^= getIcon(i).hashCode();
    }

    return result;
  }

  // rethrows the given throwable unchanged, even if it is a checked exception
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrown) throws T {
    // The unchecked cast to T is erased, so a checked exception escapes without being declared.
    // The return type lets callers write "throw sneakyThrow(e)".
    throw (T) aThrown;
  }
  
}
