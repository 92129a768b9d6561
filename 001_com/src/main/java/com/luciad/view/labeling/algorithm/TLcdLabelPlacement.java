package com.luciad.view.labeling.algorithm;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.TLcdLabelLocation;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the final placement information for one collected label.
 */
public class TLcdLabelPlacement implements ILcdCloneable {

  private TLcdLabelLocation labelLocation;
  private int screenX;
  private int screenY;
  private int fWidth;
  private int fHeight;
  private double fRotation;
  private boolean visible = true;
  private Map<String, Object> properties = null;
  private TLcdCollectedLabelInfo label;

  // Lazily computed cosine and sine of the rotation:
  private double fCosRotation = Double.NaN;
  private double fSinRotation = Double.NaN;

  /**
   * The trig cache starts as NaN so the first getCosRotation or getSinRotation call computes it;
   * labelLocation stays null until setLabelLocation is called.
   */
  public TLcdLabelPlacement(TLcdCollectedLabelInfo aLabel) {
    label = aLabel;
    resetTrigCache();
  }

  /**
   * Returns the wrapper of the original label.
   *
   * @return the wrapper of the original label.
   */
  public TLcdCollectedLabelInfo getLabel() {
    return label;
  }

  /**
   * Returns the TLcdLabelLocation object of this placement.
   *
   * @return the TLcdLabelLocation object of this placement.
   */
  public TLcdLabelLocation getLabelLocation() {
    return labelLocation;
  }

  /**
   * Sets the label location.
   *
   * @param aLabelLocation new label location.
   */
  public void setLabelLocation(TLcdLabelLocation aLabelLocation) {
    labelLocation = aLabelLocation;
  }

  public int getX() {
    return screenX;
  }

  public void setX(int aX) {
    this.screenX = aX;
  }

  public int getY() {
    return screenY;
  }

  public void setY(int aY) {
    this.screenY = aY;
  }

  /**
   * Returns the width of the label box (= a rectangular box, without rotation).
   *
   * @return the width of the label box (= a rectangular box, without rotation).
   * @see #setBounds(java.awt.Rectangle, double)
   */
  public int getWidth() {
    return fWidth;
  }

  /**
   * Returns the height of the label box (= a rectangular box, without rotation).
   *
   * @return the height of the label box (= a rectangular box, without rotation).
   * @see #setBounds(java.awt.Rectangle, double)
   */
  public int getHeight() {
    return fHeight;
  }

  /**
   * Returns the rotation.
   *
   * @return the rotation.
   * @see #setBounds(java.awt.Rectangle, double)
   */
  public double getRotation() {
    return fRotation;
  }

  /**
   * Changes the bounds of this {@link TLcdLabelPlacement} in screen coordinates.
   *
   * @param aBoundsRectangle This is the rectangular bounding box around the label before the rotation was applied.
   *                         The x,y values of this bounding box still represent the label's <i>anchor point</i>
   *                         on the screen, i.e. it is not necessarily the upper left corner of this box.
   * @param aRotation        The rotation in radians. When it changes, the cached cosine and sine of the rotation
   *                         angle are reset.
   */
  public void setBounds(Rectangle aBoundsRectangle, double aRotation) {
    // Only a changed rotation clears the cached cosine and sine, so repeated calls with the same
    // angle keep them; the angle is stored after the reset so the next getter recomputes from the
    // new value.
    if (fRotation != aRotation) {
      resetTrigCache();
      fRotation = aRotation;
    }
    // The x and y copied here are the label's anchor point, not necessarily the top-left corner of
    // the box.
    screenX = aBoundsRectangle.x;
    screenY = aBoundsRectangle.y;
    fWidth = aBoundsRectangle.width;
    fHeight = aBoundsRectangle.height;
  }

  /**
   * Returns whether this instance is "visible". Visible here means that it was decided
   * that enough space is available to draw the label at its computed position, and that
   * the label will appear on screen (not considering further visiblity constraints like
   * range constraints etc.).
   *
   * @return whether this instance is visible.
   */
  public boolean isVisible() {
    return visible;
  }

  @Override
  public TLcdLabelPlacement clone() {
    try {
      TLcdLabelPlacement clone;

      // An exact instance is built field by field; a subclass goes through super.clone so its own
      // fields are copied too.
      if (getClass() == TLcdLabelPlacement.class) {
        // when we're not a subclass, we can use this cloning code
        clone = new TLcdLabelPlacement(label);
        clone.screenX = screenX;
        clone.screenY = screenY;
        // clone.labelLocation is cloned outside if-else
        clone.fWidth = fWidth;
        clone.fHeight = fHeight;
        clone.fRotation = fRotation;
        clone.visible = visible;
        clone.fCosRotation = fCosRotation;
        clone.fSinRotation = fSinRotation;
      } else { // use super.clone if we are a subclass
        clone = (TLcdLabelPlacement) super.clone();
      }
      // The properties map is copied so that changes to the clone's properties do not reach this
      // instance; a null map stays null.
      clone.properties = properties;
      if (properties != null) {
        clone.properties = new HashMap<String, Object>(properties);
      }
      // The label location, when set, is cloned for every instance.
      if (labelLocation != null) {
        clone.labelLocation = (TLcdLabelLocation) labelLocation.clone();
      }

      return clone;

    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * NaN marks an unset cache entry, because Math.cos and Math.sin never return NaN for a finite
   * angle.
   */
  private void resetTrigCache() {
    fCosRotation = Double.NaN;
    fSinRotation = Double.NaN;
  }

  /**
   * Computed once per rotation value; for example, a rotation of 0 gives 1.0 here and 0.0 from
   * getSinRotation.
   */
  public double getCosRotation() {
    if (Double.isNaN(fCosRotation)) {
      fCosRotation = Math.cos(fRotation);
    }
    return fCosRotation;
  }

  public double getSinRotation() {
    if (Double.isNaN(fSinRotation)) {
      fSinRotation = Math.sin(fRotation);
    }
    return fSinRotation;
  }
}
