package com.luciad.internal.view;

import com.luciad.gui.ILcdResizeableIcon;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * <p>A TLinVectorIcon is a vector-based icon consisting of a set of ILcdResizeableIcons.
 * In contrast to the different ALinVectorIconPrimitives, this icon represents a collection of these primitives.
 * Each of the individual primitives can in turn be a VectorIcon or a VectorIconPrimitive.
 * By nesting these icons, we effectively create a VectorIcon hierarchy.</p>
 * <p>
 * The bounding box of a VectorIcon is the union of all the bounding boxes of the VectorIconPrimitives in the Icon.
 * Also, this VectorIcon passes the settings it receives, such as a scale set by calling setScale or applyScale,
 * on to each Icon in its collection.
 * </p>
 */
public class TLinVectorIcon extends TLinCompositeIcon {

  /**
   * Returns the bounds of the VectorIconPrimitives this VectorIcon contains.
   * It is the union of all the bounds in the primitives.
   */
  public Rectangle2D getBounds() {
    // Stays null when no child contributes bounds, for example when the icon is empty or holds
    // only other icon types.
    Rectangle2D bounds = null;

    int iconCount = getIconCount();

    for ( int i = 0; i < iconCount; i++ ) {
      ILcdResizeableIcon icon = getIcon( i );
      Rectangle2D icon_bounds = null;
      // Only primitives and nested vector icons count; other resizeable icons do not affect the
      // bounds.
      if ( icon instanceof ALinVectorIconPrimitive ) {
        icon_bounds = ( (ALinVectorIconPrimitive) icon ).getBounds();
      } else if ( icon instanceof TLinVectorIcon ) {
        icon_bounds = ( (TLinVectorIcon) icon ).getBounds();
      }

      if ( icon_bounds != null ) {
        if ( bounds == null ) {
          // The first bounds are copied so the returned rectangle is never a child's own object.
          bounds = new Rectangle2D.Double( icon_bounds.getX(), icon_bounds.getY(), icon_bounds.getWidth(),
                                           icon_bounds.getHeight() );
        } else {
          bounds = bounds.createUnion( icon_bounds );
        }
      }
    }
    return bounds;
  }

  /**
   * Sets the fill percentage of all primitives.
   * @param aFillPercentage the percentage that determines how the standard fillColor and the
   * alternate fillColor are combined when filling the icon.
   */
  public void setFillPercentage( double aFillPercentage ) {
    int iconCount = getIconCount();
    for ( int i = 0; i < iconCount; i++ ) {
      ILcdResizeableIcon icon = getIcon( i );
      // Each setter recurses into nested vector icons and otherwise applies only to
      // ALinVectorIconPrimitive children; other icon types are left unchanged.
      if ( icon instanceof TLinVectorIcon ) {
        ( (TLinVectorIcon) icon ).setFillPercentage( aFillPercentage );
      } else if ( icon instanceof ALinVectorIconPrimitive ) {
        ( (ALinVectorIconPrimitive) icon ).setFillPercentage( aFillPercentage );
      }
    }
  }

  /**
   * Sets the alternate fillColor to use when drawing the icon.
   * @param aAlternateFillColor If present, this icon will show a combination of the standard
   * fillColor and this color, depending on the <code>fillPercentage</code>.
   */
  public void setAlternateFillColor( Color aAlternateFillColor ) {
    int iconCount = getIconCount();
    for ( int i = 0; i < iconCount; i++ ) {
      ILcdResizeableIcon icon = getIcon( i );
      if ( icon instanceof TLinVectorIcon ) {
        ( (TLinVectorIcon) icon ).setAlternateFillColor( aAlternateFillColor );
      } else if ( icon instanceof ALinVectorIconPrimitive ) {
        ( (ALinVectorIconPrimitive) icon ).setAlternateFillColor( aAlternateFillColor );
      }
    }
  }

  /**
   * Sets the color that will be used to fill the icon with by all primitives of this VectorIcon.
   * @param aColor the color used to fill the icon with
   */
  public void setFillColor( Color aColor ) {
    int iconCount = getIconCount();
    for ( int i = 0; i < iconCount; i++ ) {
      ILcdResizeableIcon icon = getIcon( i );
      if ( icon instanceof TLinVectorIcon ) {
        ( (TLinVectorIcon) icon ).setFillColor( aColor );
      } else if ( icon instanceof ALinVectorIconPrimitive ) {
        ( (ALinVectorIconPrimitive) icon ).setFillColor( aColor );
      }
    }
  }

  /**
   * Sets the color that will be used to draw the outline of the icon in for all its primitives.
   * @param aColor the color of the line and text drawn
   */
  public void setLineColor( Color aColor ) {
    int iconCount = getIconCount();
    for ( int i = 0; i < iconCount; i++ ) {
      ILcdResizeableIcon icon = getIcon( i );
      if ( icon instanceof TLinVectorIcon ) {
        ( (TLinVectorIcon) icon ).setLineColor( aColor );
      } else if ( icon instanceof ALinVectorIconPrimitive ) {
        ( (ALinVectorIconPrimitive) icon ).setLineColor( aColor );
      }
    }
  }

  /**
   * Sets the dash array of these primitives
   * @param aDashArray a dash array for all the primitives that comprise this vector icon
   */
  public void setDashArray( float[] aDashArray ) {
    int iconCount = getIconCount();
    for ( int i = 0; i < iconCount; i++ ) {
      // The same array instance is handed to every primitive.
      ILcdResizeableIcon icon = getIcon( i );
      if ( icon instanceof TLinVectorIcon ) {
        ( (TLinVectorIcon) icon ).setDashArray( aDashArray );
      } else if ( icon instanceof ALinVectorIconPrimitive ) {
        ( (ALinVectorIconPrimitive) icon ).setDashArray( aDashArray );
      }
    }
  }

  /**
   * Sets the factor used for the width of all the lines and outlines of the ALinVectorIconPrimitive's contained in this composite.
   * @param aLineWidthFactor the factor by which to scale the width of all primitives contained in this composite
   */
  public void setLineWidthFactor( float aLineWidthFactor ) {
    // The icon count is re-read on every iteration here, unlike the other setters.
    for ( int i = 0; i < getIconCount(); i++ ) {
      ILcdResizeableIcon icon = getIcon( i );
      if ( icon instanceof TLinVectorIcon ) {
        ( (TLinVectorIcon) icon ).setLineWidthFactor( aLineWidthFactor );
      } else if ( icon instanceof ALinVectorIconPrimitive ) {
        ( (ALinVectorIconPrimitive) icon ).setLineWidthFactor( aLineWidthFactor );
      }
    }
  }

  /**
   * Sets the given font name as the custom font name of all text primitives.
   * @param aFontName the name of the font to use
   */
  public void setFontName( String aFontName ) {
    int iconCount = getIconCount();
    for ( int i = 0; i < iconCount; i++ ) {
      ILcdResizeableIcon icon = getIcon( i );
      // Only TLinVectorIconText children take the font name; other primitives ignore it.
      if ( icon instanceof TLinVectorIcon ) {
        ( (TLinVectorIcon) icon ).setFontName( aFontName );
      } else if ( icon instanceof TLinVectorIconText ) {
        ( (TLinVectorIconText) icon ).setCustomFontName( aFontName );
      }
    }
  }

  /**
   * Optimizes this VectorIcon for speed.
   * Replaces nested VectorIcons by their content.
   */
  public void optimize() {
    // The count is re-read on each pass because absorbing and removing change it. A child's icons
    // are appended at the end rather than at the child's position: [A, V(B, C), D] becomes [A, D,
    // B, C].
    for ( int counter = 0; counter < getIconCount(); counter++ ) {
      ILcdResizeableIcon icon = getIcon( counter );
      if ( icon instanceof TLinVectorIcon ) {
        TLinVectorIcon vector_icon = (TLinVectorIcon) icon;
        // Optimize the child icon
        vector_icon.optimize();
        // Absorb all icons into ourselves
        absorbIcons( vector_icon );
        // Remove child icon
        removeIcon( vector_icon );
        // Continue with the same counter, as we have eliminated an icon,
        // that means the next icon to optimize was moved into this icon's position.
        counter--;
      }
    }
  }

  // Private methods

  private void absorbIcons( TLinVectorIcon aVectorIcon ) {
    for ( int i = 0; i < aVectorIcon.getIconCount(); i++ ) {
      // The same icon objects are added here, not copies, so they are shared with the absorbed
      // child.
      addIcon( aVectorIcon.getIcon( i ) );
    }
  }

  /**
   * Scales this icon at the given factor along every axis.
   * This scaling factor will be applied to all icons it is associated with, but will also be applied to the icons that compose that icon's hierarchy.
   * @param aXFactor the factor by which to scale the icon in the x-axis
   * @param aYFactor the factor by which to scale the icon in the y-axis
   */
  public void setScale( double aXFactor, double aYFactor ) {
    // Sets an absolute scale on every primitive, whereas applyScale multiplies the current one.
    int iconCount = getIconCount();
    for ( int i = 0; i < iconCount; i++ ) {
      ILcdResizeableIcon icon = getIcon( i );
      if ( icon instanceof TLinVectorIcon ) {
        ( (TLinVectorIcon) icon ).setScale( aXFactor, aYFactor );
      } else if ( icon instanceof ALinVectorIconPrimitive ) {
        ( (ALinVectorIconPrimitive) icon ).setScale( aXFactor, aYFactor );
      }
    }
  }

  /**
   * Applies the given scale to the primitives contained in this VectorIcon.
   * The scale factor should be relative to the current scale factor. A scale of 1.0 results in no change,
   * a scale of 2 will scale up the content of the icon by a factor of 2.
   * <p/>
   * Invoking repeatedly, "stacks" the scale factors of the icon and all its children.
   * <p/>
   * In contrast with the setScale method, this alters the state of all primitives in this VectorIcon
   * directly, and as such should be used with care.
   *
   * @param aXFactor Scaling factor to use for the x-axis relative to the current scale.
   * @param aYFactor Scaling factor to use for the y-axis relative to the current scale.
   */
  public void applyScale( double aXFactor, double aYFactor ) {
    // Effects stack: applyScale(2, 2) called twice leaves the content four times its starting
    // size.
    int iconCount = getIconCount();
    for ( int i = 0; i < iconCount; i++ ) {
      ILcdResizeableIcon icon = getIcon( i );
      if ( icon instanceof TLinVectorIcon ) {
        ( (TLinVectorIcon) icon ).applyScale( aXFactor, aYFactor );
      } else if ( icon instanceof ALinVectorIconPrimitive ) {
        ( (ALinVectorIconPrimitive) icon ).applyScale( aXFactor, aYFactor );
      }
    }
  }

}
