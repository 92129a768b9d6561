package com.luciad.view.labeling.core;

import com.luciad.util.Buffer3;
import com.luciad.view.LabelLocation;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Positional information of a label.
 * <p/>
 */
public class LabelPlacement implements Buffer3 {

  private LabelLocation labelLocation;

  private int x;

  private int y;

  private int fWidth;

  private int fHeight;

  private double fRotation;

  private boolean visible = true;

  /**
   * Created lazily by getProperties; null means no properties have been requested yet.
   */
  private Map<String, Object> properties = null;

  private CollectedLabel owner;

  /**
   * NaN marks the cached value as not yet computed; see getCosRotation.
   */
  private double cosRotation;
  private double sinRotation;

  /**
   * Constructs a new placement for the given label.
   * @param aOwner labeled object
   */
  public LabelPlacement(CollectedLabel aOwner) {
    owner = aOwner;
    cosRotation = Double.NaN;
    sinRotation = Double.NaN;
  }

  /**
   * Returns the labeled object to which this label anchor object belongs
   *
   * @return labeled object instance.
   */
  public CollectedLabel getOwner() {
    return owner;
  }

  /**
   * Returns the {@link LabelLocation} object of this placement
   *
   * @return label location.
   */
  public LabelLocation getLabelLocation() {
    return labelLocation;
  }

  /**
   * Sets the passed {@link LabelLocation} object
   *
   * @param aLabelLocation the {@link LabelLocation} object included in this anchor point
   */
  public void setLabelLocation(LabelLocation aLabelLocation) {
    labelLocation = aLabelLocation;
  }

  /**
   * Returns the x-coordinate of the anchor point.
   *
   * @return the x-coordinate of the anchor point.
   */
  public int getX() {
    return x;
  }

  public void setX(int aX) {
    x = aX;
  }

  /**
   * Returns the y-coordinate of the anchor point.
   *
   * @return the y-coordinate of the anchor point.
   */
  public int getY() {
    return y;
  }

  public void setY(int aY) {
    y = aY;
  }

  /**
   * Returns the width of the label.
   *
   * @return the width of the label.
   */
  public int getWidth() {
    return fWidth;
  }

  public void setWidth(int aWidth) {
    fWidth = aWidth;
  }

  /**
   * Returns the height of the label.
   *
   * @return the height of the label.
   */
  public int getHeight() {
    return fHeight;
  }

  public void setHeight(int aHeight) {
    fHeight = aHeight;
  }

  /**
   * Return the rotation of the label, in radians.
   *
   * @return the rotation of the label, in radians.
   */
  public double getRotation() {
    return fRotation;
  }

  /**
   * Clears the cache only on a real change, so setting an equal angle keeps the cached values.
   */
  public void setRotation(double aRotation) {
    if ( fRotation != aRotation ){
      resetTrigonometry();
      fRotation = aRotation;
    }
  }

  /**
   * Rotation is handled as in setRotation; the rectangle fields are copied regardless.
   */
  public void setBounds(Rectangle aBounds, double aRotation) {
    if ( fRotation != aRotation ){
      resetTrigonometry();
      fRotation = aRotation;
    }
    x = aBounds.x;
    y = aBounds.y;
    fWidth = aBounds.width;
    fHeight = aBounds.height;
  }

  /**
   * @return boolean that indicates whether the label will be used for painting or not.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * @param aVisible flag that indicates whether the label should be used for painting or not.
   */
  public void setVisible(boolean aVisible) {
    visible = aVisible;
  }

  /**
   * @return the properties to add extra data this label.
   */
  public Map<String, Object> getProperties() {
    if (properties == null) {
      properties = new HashMap<String, Object>();
    }
    return properties;
  }

  /**
   * Returns a full-fledged clone of this object
   *
   * @return clone
   */
  public LabelPlacement copy() {
    try {
      LabelPlacement copy;
      // Exact class is copied field by field; subclasses go through Object.clone to keep their own
      // fields.
      if (getClass() == LabelPlacement.class) {
        copy = new LabelPlacement(owner);
        copy.x = x;
        copy.y = y;
        copy.fWidth = fWidth;
        copy.fHeight = fHeight;
        copy.fRotation = fRotation;
        copy.visible = visible;
        copy.cosRotation = this.cosRotation;
        copy.sinRotation = this.sinRotation;
      } else {
        copy = (LabelPlacement) super.clone();
      }
      // The properties map is copied, so the two copies do not share later changes.
      copy.properties = properties;
      if (properties != null) {
        copy.properties = new HashMap<String, Object>(properties);
      }
      // Throws NullPointerException when no label location has been set.
      copy.labelLocation = (LabelLocation) labelLocation.clone();
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this );
    }
  }

  private void resetTrigonometry() {
    this.sinRotation = Double.NaN;
    this.cosRotation = Double.NaN;
  }

  /**
   * Returns the cosinus of the oritientation.
   * @return cos of {@link #getRotation()}
   */
  public double getCosRotation() {
    // Computed once per rotation value; NaN never appears as a real cosine of a finite angle.
    if ( Double.isNaN( cosRotation ) ){
      cosRotation = Math.cos( fRotation );
    }
    return cosRotation;
  }

  /**
   * Returns the sinus of the orientation.
   * @return sin of {@link #getRotation()}
   */
  public double getSinRotation() {
    if ( Double.isNaN( sinRotation ) ){
      sinRotation = Math.sin( fRotation );
    }
    return sinRotation;
  }


  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
