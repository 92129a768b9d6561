package com.luciad.view.labeling.algorithm;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>A label placement describes the location of a label: its bounds in view space,
 * its rotation, and optionally the {@link TLcdLabelLocation} it was generated from.
 * </p>
 * <p>
 * See {@link com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker ILcdLabelConflictChecker} for
 * conflict checking with placements.
 * </p>
 * <p>This class uses {@code int}s instead of {@code float}s to represent the placement, as can be seen in its attributes.</p>
 *
 * @see TLcdCollectedLabelInfo
 */
public class TLcdLabelPlacement implements ILcdCloneable
{
  private TLcdLabelLocation labelLocation;
  private int positionX;
  private int positionY;
  private int fWidth;
  private int fHeight;
  private double fRotation;
  private boolean visible = true;
  private Map<String, Object> properties = null;
  private TLcdCollectedLabelInfo label;
  /**
   * NaN marks "not computed yet". getCosRotation and getSinRotation fill these values on demand.
   */
  private double fCosRotation = Double.NaN;
  private double fSinRotation = Double.NaN;

  /**
   * Constructs a default label placement
   *
   * @param aLabel the label this label placement refers to.
   */
  public TLcdLabelPlacement( TLcdCollectedLabelInfo aLabel )
  {
    this.label = aLabel;
    resetTrigonometry();
  }

  /**
   * Returns the label this label placement refers to.
   *
   * @return the label this label placement refers to.
   */
  public TLcdCollectedLabelInfo getLabel()
  {
    return label;
  }

  /**
   * Returns the used TLcdLabelLocation instance, used to generate this placement.
   *
   * @return the used TLcdLabelLocation instance, used to generate this placement.
   */
  public TLcdLabelLocation getLabelLocation()
  {
    return labelLocation;
  }

  /**
   * Set the used TLcdLabelLocation instance, used to generate this placement.
   *
   * @param aLabelLocation the used TLcdLabelLocation instance, used to generate this placement.
   */
  public void setLabelLocation( TLcdLabelLocation aLabelLocation )
  {
    this.labelLocation = aLabelLocation;
  }

  /**
   * Returns the upperleft x of the label bounds, in view space.
   *
   * @return the upperleft x of the label bounds, in view space.
   */
  public int getX()
  {
    return positionX;
  }

  /**
   * Sets the upperleft x of the label bounds, in view space.
   *
   * @param aX the new x in view space.
   */
  public void setX( int aX )
  {
    this.positionX = aX;
  }

  /**
   * Returns the upperleft y of the label bounds, in view space.
   *
   * @return the upperleft y of the label bounds, in view space.
   */
  public int getY()
  {
    return positionY;
  }

  /**
   * Sets the upperleft y of the label bounds, in view space.
   *
   * @param aY the new y in view space.
   */
  public void setY( int aY )
  {
    this.positionY = aY;
  }

  /**
   * Returns the width of the label bounds, in view space.
   *
   * @return the width of the label bounds, in view space.
   */
  public int getWidth()
  {
    return fWidth;
  }

  /**
   * Sets the width of the label.
   *
   * @param aWidth the label width.
   */
  public void setWidth( int aWidth )
  {
    this.fWidth = aWidth;
  }

  /**
   * Returns the height of the label bounds, in view space.
   *
   * @return the height of the label bounds, in view space.
   */
  public int getHeight()
  {
    return fHeight;
  }

  /**
   * Sets the height of the label.
   *
   * @param aHeight the label height.
   */
  public void setHeight( int aHeight )
  {
    this.fHeight = aHeight;
  }

  /**
   * Get the rotation of the label placement in radians.
   *
   * @return the rotation of the label placement in radians.
   */
  public double getRotation()
  {
    return fRotation;
  }

  /**
   * Sets the rotation of the label in radians.
   *
   * @param aRotation the label rotation in radians.
   */
  public void setRotation( double aRotation )
  {
    // The cache is cleared only on a real change, so setting the same rotation again keeps the
    // computed values. A NaN rotation never equals itself, so every call clears the cache. Because
    // cos(NaN) is NaN, the getters then recompute on each call.
    if ( fRotation != aRotation )
    {
      resetTrigonometry();
      this.fRotation = aRotation;
    }
  }

  /**
   * Sets the bounds of the label.
   *
   * @param aBoundsRectangle the bounds in view space.
   * @param aRotation        the rotation of this label in radians.
   */
  public void setBounds( Rectangle aBoundsRectangle, double aRotation )
  {
    // Same caching rule as setRotation. The rectangle's four ints are copied, so later changes to
    // the rectangle do not affect this placement.
    if ( fRotation != aRotation )
    {
      resetTrigonometry();
      this.fRotation = aRotation;
    }

    this.positionX = aBoundsRectangle.x;
    this.positionY = aBoundsRectangle.y;
    this.fWidth = aBoundsRectangle.width;
    this.fHeight = aBoundsRectangle.height;
  }

  /**
   * Returns whether the label is visible.
   * Convenience property for custom labeling implementations.
   *
   * @return true if the label is visible.
   */
  public boolean isVisible()
  {
    return visible;
  }

  /**
   * Sets whether the label is visible.
   * Convenience property for custom labeling implementations.
   *
   * @param aVisible true if the label is visible.
   */
  public void setVisible( boolean aVisible )
  {
    this.visible = aVisible;
  }

  /**
   * Returns the (lazily created) properties of this object.
   *
   * @return the (lazily created) properties of this object.
   */
  public Map<String, Object> getProperties()
  {
    if ( properties == null )
    {
      properties = new HashMap<String, Object>();
    }
    return properties;
  }

  /**
   * Clones this object.
   *
   * @return the cloned object.
   */
  @Override
  public TLcdLabelPlacement clone()
  {
    try
    {

      // copy the fields directly for this exact class, use the default clone for subclasses:
      TLcdLabelPlacement clone;
      // For the exact class the fields are copied by hand, and the constructor keeps label as the
      // same reference. Subclasses go through super.clone so that their own fields are copied too.
      if ( getClass() == TLcdLabelPlacement.class )
      {
        clone = new TLcdLabelPlacement( label );
        clone.positionX = this.positionX;
        clone.positionY = this.positionY;
        clone.fWidth = this.fWidth;
        clone.fHeight = this.fHeight;
        clone.fRotation = this.fRotation;
        clone.visible = this.visible;
        // The rotation is identical, so the cached values stay valid. Copying NaN simply leaves
        // them to be computed later.
        clone.fCosRotation = fCosRotation;
        clone.fSinRotation = fSinRotation;
      }
      else
      {
        clone = (TLcdLabelPlacement) super.clone();
      }

      // The new HashMap gives the clone its own map, while the values themselves are still shared.
      // If this placement never created its map, the clone's stays null and is created lazily.
      clone.properties = this.properties;
      if ( this.properties != null )
      {
        clone.properties = new HashMap<String, Object>( this.properties );
      }

      // labelLocation is cloned so that changing the clone's location does not reach this
      // placement. The label reference is shared.
      clone.labelLocation = labelLocation != null ? (TLcdLabelLocation) labelLocation.clone() : null;
      return clone;
    }
    catch ( CloneNotSupportedException e )
    {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  private void resetTrigonometry()
  {
    fCosRotation = Double.NaN;
    fSinRotation = Double.NaN;
  }

  /**
   * Returns the cosine of the rotation, cached until the rotation changes.
   * @return the rotation cosine
   */
  public double getCosRotation()
  {
    // Example: a rotation of Math.PI / 2 gives a cosine of about 6.1e-17, not exactly 0.
    if ( Double.isNaN( fCosRotation ) )
    {
      fCosRotation = Math.cos( fRotation );
    }
    return fCosRotation;
  }

  /**
   * Returns the sine of the rotation, cached until the rotation changes.
   * @return the rotation sine.
   */
  public double getSinRotation()
  {
    if ( Double.isNaN( fSinRotation ) )
    {
      fSinRotation = Math.sin( fRotation );
    }
    return fSinRotation;
  }
}
