package com.luciad.view;

import java.awt.Point;
import java.awt.Rectangle;

import com.luciad.internal.util.FlagFormatter;
import com.luciad.internal.view.geometry.RotatedBounds;

/**
 * A LabelLocation holds the screen location of a label, together with its rotation,
 * edit mode and parent label information.
 */
public class LabelLocation implements Cloneable{

  /**
   * A flag to indicate that this LabelLocation is being edited by an interactive label editor.
   */
  public static final int EDITED_BY_LABEL_EDITOR = 0x1;
  
  /**
   * A flag to indicate that this LabelLocation has been modified by a label painter. 
   */
  public static final int EDITED_BY_LAYER_OR_VIEW_LABEL_PAINTER = 0x2;
  
  /**
   * A flag to indicate that the label must be painted at the location indicated 
   * by this LabelLocation.
   */
  public static final int STICKY_LABEL_LOCATION = 0x4;
  
  /**
   * A flag to indicate that the label must be painted temporarily at the location indicated 
   * by this LabelLocation.
   */
  public static final int TEMPORARY_STICKY_LABEL_LOCATION = 0x8;
  
  /**
   * A flag to indicate that the label location represents an absolute screen position.
   */
  public static final int ABSOLUTE_POSITION = 0x10;

  /**
   * MODE_NAMES must stay index-aligned with MODE_FLAGS, because toString pairs them by position
   * when it formats labelEditMode.
   */
  private static final int[] MODE_FLAGS    = new int[] {EDITED_BY_LABEL_EDITOR, EDITED_BY_LAYER_OR_VIEW_LABEL_PAINTER,
                                                        STICKY_LABEL_LOCATION, TEMPORARY_STICKY_LABEL_LOCATION, ABSOLUTE_POSITION};
  private static final String[] MODE_NAMES = new String[] {"EDITED_BY_LABEL_EDITOR", "EDITED_BY_LAYER_OR_VIEW_LABEL_PAINTER",
                                                           "STICKY_LABEL_LOCATION", "TEMPORARY_STICKY_LABEL_LOCATION", "ABSOLUTE_POSITION"};

  /**
   * All state is mutable. parentLabel is shared between copies, while copyFrom and clone give each
   * copy its own parentBounds rectangle.
   */
  private int locationIndex;
  private float locationX;
  private float locationY;
  private double fRotation;
  private int labelEditMode;
  private ObjectLocator parentLabel;
  private Rectangle parentBounds = null;
  private double parentBoundsRotation = 0.0;
  private boolean bodyLabel = false;
  private boolean interactiveLabel = false;

  /**
   * Constructs a LabelLocation. The parent ObjectLocator is null and the
   * label edit mode is 0.
   * 
   * @see #LabelLocation(int, int, double, int)
   */
  public LabelLocation() {
  }

  /**
   * Constructs a LabelLocation.
   * 
   * @param aLocationX   the x-coordinate of the label location
   * @param aLocationY   the y-coordinate of the label location 
   * @param aRotation    the rotation of the label
   * @param aLabelIndex  the location index of this LabelLocation
   * 
   */
  public LabelLocation(int aLocationX, int aLocationY, double aRotation, int aLabelIndex) {
    // Integer coordinates are widened to float; the float setters allow sub-pixel positions. The
    // edit mode stays 0, and there is no parent label and no parent bounds.
    locationX = aLocationX;
    locationY = aLocationY;    
    fRotation = aRotation; 
    locationIndex = aLabelIndex;
  }

  /**
   * Copies all properties of the given LabelLocation to this LabelLocation.
   *
   * @param aLabelLocation location to copy from.
   */
  public void copyFrom(LabelLocation aLabelLocation) {
    // Overwrites every field, including those still at their defaults in the source. The parent
    // bounds go into a new Rectangle, so later changes to either rectangle stay local to one
    // location. The ObjectLocator parent is shared.
    locationX = aLabelLocation.getLocationX();
    locationY = aLabelLocation.getLocationY();
    locationIndex = aLabelLocation.getLocationIndex();
    labelEditMode = aLabelLocation.getLabelEditMode();
    fRotation = aLabelLocation.getRotation();
    parentLabel = aLabelLocation.getParentLabel();
    Rectangle parentBoundsRectangle = aLabelLocation.getParentBoundsRectangle();
    parentBounds = parentBoundsRectangle == null ? null : new Rectangle(parentBoundsRectangle);
    parentBoundsRotation = aLabelLocation.getParentBoundsRotation();
    bodyLabel = aLabelLocation.isBodyLabel();
    interactiveLabel = aLabelLocation.isInteractiveLabel();
  }

  /**
   * Returns the label location index for this LabelLocation.
   * 
   * @return  the label location index
   */
  public int getLocationIndex() {
    return locationIndex;
  }

  /**
   * Sets the label location index for this LabelLocation.
   * 
   * @param aLocationIndex the new label location index
   * @see #getLocationIndex() 
   */
  public void setLocationIndex(int aLocationIndex) {
    locationIndex = aLocationIndex;
  }
  
  /**
   * Returns the x-coordinate of the label at this LabelLocation.
   * 
   * @return the x-coordinate of the label at this LabelLocation.
   * 
   * @see #setLocationX
   */
  public float getLocationX() {
    return locationX;
  }

  /**
   * Sets the x-coordinate of the label at this LabelLocation.
   * 
   * @param aLocationX  the new x-coordinate of the label at this LabelLocation
   * @see #getLocationX() 
   * @see #getLocationY
   * @see #setLocationY
   */
  public void setLocationX(float aLocationX) {
    locationX = aLocationX;
  }

  /**
   * Returns the y-coordinate of the label at this LabelLocation.
   * 
   * @return the y-coordinate of the label at this LabelLocation.
   * 
   * @see #setLocationY 
   */
  public float getLocationY() {
    return locationY;
  }

  /**
   * Sets the y-coordinate of the label at this LabelLocation.
   * 
   * @param aLocationY the new y-coordinate of the label at this LabelLocation
   * 
   * @see #getLocationY()
   * @see #getLocationX()
   * @see #setLocationX
   */
  public void setLocationY(float aLocationY) {
    locationY = aLocationY;
  }

  /**
   * Returns the rotation of the label at this LabelLocation.
   * @return the rotation.
   */
  public double getRotation() {
    return fRotation;
  }

  /**
   * Sets the rotation of the label at this LabelLocation.
   * @param aRotation the rotation.
   */
  public void setRotation(double aRotation) {
    fRotation = aRotation;
  }

  /**
   * Returns the edit mode flag for this LabelLocation.
   * 
   * @return the mode flag for this LabelLocation
   * @see LabelLocation#EDITED_BY_LAYER_OR_VIEW_LABEL_PAINTER
   * @see LabelLocation#EDITED_BY_LABEL_EDITOR
   * @see LabelLocation#STICKY_LABEL_LOCATION
   * @see LabelLocation#TEMPORARY_STICKY_LABEL_LOCATION
   */
  public int getLabelEditMode() {
    return labelEditMode;
  }

  /**
   * Sets the edit mode flag for this LabelLocation. The flags are defined as
   * public static int in this class.
   * 
   * @param aGxyMode the new edit mode of  this LabelLocation
   * @see LabelLocation#getLabelEditMode() 
   */
  public void setLabelEditMode(int aGxyMode) {
    // No validation is done; any int is stored. The flags are bit values and may be combined with
    // |.
    labelEditMode = aGxyMode;
  }

  /**
   * Returns the parent label of this LabelLocation.
   * @return the parent label of this LabelLocation.
   * @see #setParentLabel
   */
  public ObjectLocator getParentLabel() {
    return parentLabel;
  }
    
  /**
   * Sets the parent label of this LabelLocation. 
   * @param aParentLabel the parent label.
   * @see #getParentLabel
   */
  public void setParentLabel(ObjectLocator aParentLabel) {
    parentLabel = aParentLabel;
  }

  /**
   * Returns the bounds of the parent label.
   * @return the bounds of the parent label.
   */
  public Rectangle getParentBoundsRectangle() {
    // Returns the stored rectangle itself, so changes made to it alter this location's parent
    // bounds.
    return parentBounds;
  }

  /**
   * Returns the rotation of the parent label bounds.
   * @return the rotation of the parent label bounds.
   */
  public double getParentBoundsRotation() {
    return parentBoundsRotation;
  }

  /**
   * Returns the coordinates of the anchor point of this LabelLocation. The anchor point is the
   * center of the parent label bounds, taking the parent bounds rotation into account.
   * This method only returns <code>true</code> if the anchor coordinates can be determined, i.e. if the parent
   * bounds have been set. 
   * 
   * @see #setParentBounds
   * @see #getParentBoundsRotation
   * @see #getParentBoundsRectangle
   * @param aAnchorPointL a point that receives the coordinates of the anchor point
   * 
   * @return <code>true</code> if the anchor coordinates can be determined, <code>false</code> otherwise
   */
  public boolean getAnchorPoint(Point aAnchorPointL) {
    if (getParentBoundsRectangle() == null) {
      return false;
    } else {
      // The fractions 0.5, 0.5 select the middle of the parent bounds. The result goes into
      // aAnchorPointL, which is left untouched when no bounds are set.
      RotatedBounds.transformPoint(getParentBoundsRectangle().x,
                                   getParentBoundsRectangle().y,
                                   getParentBoundsRectangle().width,
                                   getParentBoundsRectangle().height,
                                   getParentBoundsRotation(),
                                   0.5, 0.5,
                                   aAnchorPointL);
      return true;
    }
  }
  
  public void setParentBounds(Rectangle aParentBounds, double aParentRotation) {
    // Stores the rectangle by reference, unlike copyFrom and clone. Later changes the caller makes
    // to it therefore apply to this location as well.
    parentBounds = aParentBounds;
    parentBoundsRotation = aParentRotation;
  }

  /**
   * Returns <code>true</code> if this LabelLocation has been flagged as a body label.
   *
   * @return <code>true</code> if this LabelLocation has been flagged as a body label.
   */
  public boolean isBodyLabel() {
    return bodyLabel;
  }

  /**
   * Flags a LabelLocation as a body label.
   *
   * @param aBodyLabel <code>true</code> if this label is a body label or <code>false</code> if not.
   */
  public void setBodyLabel(boolean aBodyLabel) {
    bodyLabel = aBodyLabel;
  }

  /**
   * Returns <code>true</code> if the label has been flagged as interactive and <code>false</code> if not.
   * @return <code>true</code> if the label has been flagged as interactive and <code>false</code> if not.
   */
  public boolean isInteractiveLabel() {
    return interactiveLabel;
  }

  /**
   * Flags a label as being interactive (<code>true</code>).
   * @param aInteractiveLabel <code>true</code> if the label is interactive and <code>false</code> if not.
   */
  public void setInteractiveLabel(boolean aInteractiveLabel) {
    interactiveLabel = aInteractiveLabel;
  }

  /**
   * Indicates whether this label has a sticky location (either temporary or not).
   * @return <code>true</code>, if the label has a sticky location, <code>false</code> otherwise
   */
  public boolean isSticky() {
    // Example: an edit mode of 0x5 is sticky through STICKY_LABEL_LOCATION, 0x9 is sticky through
    // the temporary flag, and 0x3 is not sticky.
    return hasFlag(getLabelEditMode(), STICKY_LABEL_LOCATION) ||
           hasFlag(getLabelEditMode(), TEMPORARY_STICKY_LABEL_LOCATION);
  }

  private boolean hasFlag(int aSet, int aFlag) {
    return (aSet & aFlag) != 0;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // interactiveLabel and parentBounds are not part of this text.
    sb.append("fLocationX [").append(locationX).
        append("]; fLocationY[").append(locationY).
        append("]; fRotation[").append(fRotation).
        append("]; fLocationIndex[").append(locationIndex).
        append("]; fLabelEditMode[").append(FlagFormatter.toModeStringWithDefault(labelEditMode, MODE_FLAGS, MODE_NAMES, "None")).
        append("]; fBodyLabel[").append(bodyLabel).
        append("]");
    if (getParentLabel() != null){
       // Only the parent's domain object and indices are printed, not its layer.
       sb.append("; fParentLabel[").append(parentLabel.getDomainObject()).
          append(", ").append(parentLabel.getLabelIndex()).
          append(", ").append(parentLabel.getSubLabelIndex()).
          append("]");
    }
    return sb.toString();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    LabelLocation result;
    // An exact LabelLocation is built field by field. Subclasses go through Object.clone, so their
    // own fields are copied too. Both paths then set parentLabel and parentBounds below.
    if (this.getClass() == LabelLocation.class) {
      result = new LabelLocation();
      result.locationIndex = locationIndex;
      result.locationX = locationX;
      result.locationY = locationY;
      result.fRotation = fRotation;
      result.labelEditMode = labelEditMode;
      result.parentBoundsRotation = parentBoundsRotation;
      result.bodyLabel = bodyLabel;
      result.interactiveLabel = interactiveLabel;
    } else { //subclasses are copied with Object.clone
      result = (LabelLocation)super.clone();
    }
    result.parentLabel = parentLabel; //ObjectLocator is immutable
    if (parentBounds == null) {
      result.parentBounds = null;
    } else {
      // Each clone gets its own Rectangle, so changing the clone's parent bounds leaves this
      // location unchanged.
      result.parentBounds = (Rectangle)parentBounds.clone();
    }    
    return result;
  }

}
