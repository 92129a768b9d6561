package com.luciad.view;

import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.view.labeling.TLinRotatedRectangleUtil;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * <p>A TLcdLabelLocation contains information about the description of a
 * label within a graphic view. The label location is determined by the
 * following parameters: <br> <ul> <li> an x and y screen coordinate, to
 * denote the label location <li> a "location index", which is the reference
 * point for this label: usually SwingConstants.NORTH, SOUTH,... <li> a
 * rotation, for labels rotated with the geodesy of their corresponding
 * domain object. <li> a "label edit mode", to denote if the label has been
 * edited in any way <li> an anchor point, in case this label is attached to the
 * leader of another label. </ul>
 */
public class TLcdLabelLocation implements Cloneable {

  /**
   * Bit values are paired by index with editModeNames, so both arrays must keep the same order and
   * length.
   */
  private final static int[] editModeFlags =
          new int[]{1, 2, 4, 8, 16};

  private final static String[] editModeNames =
          new String[]{"EDITED_BY_LABEL_EDITOR",
                       "EDITED_BY_LAYER_OR_VIEW_LABEL_PAINTER",
                       "STICKY_LABEL_LOCATION",
                       "TEMPORARY_STICKY_LABEL_LOCATION",
                       "ABSOLUTE_POSITION"};

  //status fields
  private int locationIndex;  //the index of the location, e.g. CENTER, NORTH ... SOUTHWEST
  private float locationX; //the x-device coordinate of this label location
  private float locationY; //the y-device coordinate of this label location

  private double fRotation = 0;
  private int labelEditMode;
  private TLcdLabelIdentifier parentLabel;

  // features to compute the anchor point on the parent
  private Rectangle parentBoundsRectangle = null;
  private double parentBoundsRotation = 0.;

  private boolean bodyLabel = false;

  private boolean interactiveLabel = false;

  public TLcdLabelLocation() {
  }

  public TLcdLabelLocation(int aLocationX,
                           int aLocationY,
                           double aRotation,
                           int aLocationIndex) {
    locationX = aLocationX;
    locationY = aLocationY;
    fRotation = aRotation;
    locationIndex = aLocationIndex;
  }

  /**
   * Allows to copy the settings of the provided label location.
   * Be aware that calling this method will overwrite any previous values.
   * @param aSourceLabelLocation The source {@code TLcdLabelLocation}, never {@code null}.
   */
  public void copyFrom(TLcdLabelLocation aSourceLabelLocation) {
    this.locationX = aSourceLabelLocation.getLocationX();
    this.locationY = aSourceLabelLocation.getLocationY();
    this.locationIndex = aSourceLabelLocation.getLocationIndex();
    this.labelEditMode = aSourceLabelLocation.getLabelEditMode();
    this.fRotation = aSourceLabelLocation.getRotation();
    this.parentLabel = aSourceLabelLocation.getParentLabel();
    Rectangle sourceParentBoundsRectangle = aSourceLabelLocation.getParentBoundsRectangle();
    // The rectangle is mutable, so it is copied and the two locations do not share bounds; the
    // parent label identifier is shared.
    this.parentBoundsRectangle = (sourceParentBoundsRectangle == null) ? null : new Rectangle(sourceParentBoundsRectangle);
    this.parentBoundsRotation = aSourceLabelLocation.getParentBoundsRotation();
    this.bodyLabel = aSourceLabelLocation.isBodyLabel();
    this.interactiveLabel = aSourceLabelLocation.isInteractiveLabel();
  }

  public int getLocationIndex() {
    return locationIndex;
  }

  public void setLocationIndex(int aLocationIndex) {
    locationIndex = aLocationIndex;
  }

  public float getLocationX() {
    return locationX;
  }

  public void setLocationX(float aLocationX) {
    locationX = aLocationX;
  }

  public float getLocationY() {
    return locationY;
  }

  public void setLocationY(float aLocationY) {
    locationY = aLocationY;
  }

  public double getRotation() {
    return fRotation;
  }

  public void setRotation(double aRotation) {
    this.fRotation = aRotation;
  }

  public int getLabelEditMode() {
    return labelEditMode;
  }

  public void setLabelEditMode(int aLabelEditMode) {
    labelEditMode = aLabelEditMode;
  }

  /**
   * <p>Parent label information used to paint this label.</p>
   * <p>If this label is a "sticky" label, that is: the user explicitly
   * moved it out of its default location, the parent label can be used
   * to determine the position of the leader around this label.</p>
   * @return Parent label of this label.
   */
  public TLcdLabelIdentifier getParentLabel() {
    return parentLabel;
  }

  public void setParentLabel(TLcdLabelIdentifier aParentLabel) {
    parentLabel = aParentLabel;
  }

  /**
   * <p>Provides a rectangle representing the bounds of the label used to compute this location.</p>
   * @return Bounds rectangle paired with a rotation to compute the parent body label.
   */
  public Rectangle getParentBoundsRectangle() {
    return this.parentBoundsRectangle;
  }

  /**
   * <p>Provides the rotation of the label bounds rectangle used to compute this location.</p>
   * @return Parent bounds pivot rotation paired with the parent bounds rectangle.
   */
  public double getParentBoundsRotation() {
    return this.parentBoundsRotation;
  }

  /**
   * This method computes the anchor point {@code aAnchorPointSFCT} on the parent
   * body label, in Screen FCT coordinates.
   * <p>The computation is done with the saved parent bounds rectangle and parent bounds rotation.</p>
   * @param aAnchorPointSFCT Anchor pointing Screen FCT, never {@code null}.
   * @return True if we could compute the location, false if it was impossible to make the computation.
   */
  public boolean getAnchorPoint(Point aAnchorPointSFCT) {
    // Without stored parent bounds no anchor can be derived and the passed point is left
    // untouched.
    if(this.getParentBoundsRectangle()==null) {
      return false;
    }

    int x = this.getParentBoundsRectangle().x;
    int y = this.getParentBoundsRectangle().y;
    int w = this.getParentBoundsRectangle().width;
    int h = this.getParentBoundsRectangle().height;
    // The 0.5, 0.5 fractions ask for the centre of the rotated rectangle, e.g. x=10, y=20, w=40,
    // h=10 with rotation 0 gives about (30, 25).
    TLinRotatedRectangleUtil.getLocation(x, y, w, h,
                                         this.getParentBoundsRotation(), 0.5, 0.5, aAnchorPointSFCT);
    return true;
  }

  /**
   * <p>
   * Sets the rectangle representing the bounds of the label used to compute this location
   * (through its anchor point) and the rotation of said bounds rectangle.
   * </p>
   * @param aParentBoundsRectangle The bounds rectangle of the parent body label.
   * @param aParentBoundsRotation The rotation of said bounds rectangle.
   * If no it is known, pass 0.
   */
  public void setParentBounds(Rectangle aParentBoundsRectangle, double aParentBoundsRotation) {
    // The rectangle is stored by reference, unlike copyFrom and clone, so later changes by the
    // caller affect this location.
    this.parentBoundsRectangle = aParentBoundsRectangle;
    this.parentBoundsRotation = aParentBoundsRotation;
  }

  /**
   * <p>Returns whether this is a body label
   * or not.</p>
   * @return True if his is a body label.
   */
  public boolean isBodyLabel() {
    return bodyLabel;
  }

  /**
   * <p>Returns whether this is an interactive label.</p>
   * <p><b>{@code interactive} means <u>editable by user interaction</u>.</b></p>
   * <p>This means that instances of {@code interactive} labels could receive dedicated
   * treatment from user interaction.</p>
   * @return True if his is a interactive label.
   */
  public boolean isInteractiveLabel() {
    return interactiveLabel;
  }

  /**
   * <p>Sets this label as interactive.
   * By default, a label is not interactive.</p>
   * <p><b>{@code interactive} means <u>editable by user interaction</u>.</b></p>
   * <p>This means that instances of {@code interactive} labels could receive dedicated
   * treatment from user interaction.</p>
   * @param aInteractiveLabel Whether the label must be marked as interactive.
   */
  public void setInteractiveLabel(boolean aInteractiveLabel) {
    this.interactiveLabel = aInteractiveLabel;
  }

  /**
   * @return Whether this a "sticky" label.
   */
  public boolean isSticky() {
    // 4: STICKY_LABEL_LOCATION, 8: TEMPORARY_STICKY_LABEL_LOCATION
    return hasFlag(getLabelEditMode(), 4) ||
            hasFlag(getLabelEditMode(), 8);
  }

  /**
   * True if any bit of flag is set in flagfield; with single-bit flags such as 4 or 8 this is a
   * plain membership test.
   */
  private boolean hasFlag(int flagfield, int flag) {
    return (flagfield & flag) != 0;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("fLocationX [")
            .append(locationX)
            .append("]; fLocationY[")
            .append(locationY)
            .append("]; fRotation[")
            .append(fRotation)
            .append("]; fLocationIndex[")
            .append(locationIndex)
            .append("]; fLabelEditMode[")
            .append(TLinLabelPainter2Util.modeAsString(
                    labelEditMode,
                    editModeFlags,
                    editModeNames,
                    "None"))
            .append("]; fBodyLabel[")
            .append(bodyLabel)
            .append("]");

    // Only the parent's domain object and indices are printed, not its layer.
    if(getParentLabel()!=null) {
      stringBuilder.append("; fParentLabel[")
              .append(parentLabel.getDomainObject())
              .append(", ")
              .append(parentLabel.getLabelIndex())
              .append(", ")
              .append(parentLabel.getSubLabelIndex())
              .append("]");
    }

    return stringBuilder.toString();
  }

  /**
   * Creates a deep copy of this label location. Subclasses must first clone
   * the object with <code>super.clone()</code> which can throw a
   * <code>CloneNotSupportedException</code> if the object isn't cloneable,
   * and then finish the cloning by making a deep copy of all their fields
   * that can't be shared.
   *
   * @return A clone of this object.
   * @throws CloneNotSupportedException if the object isn't cloneable.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    TLcdLabelLocation clone;

    // Exact-class instances are built with the constructor, so super.clone() is not needed;
    // subclasses go through super.clone() so their fields are copied too.
    if (this.getClass() == TLcdLabelLocation.class) {
      clone = new TLcdLabelLocation();

      // parentLabel and parentBoundsRectangle are left out here on purpose; both are set below for
      // both branches.
      clone.locationIndex = this.locationIndex;
      clone.locationX = this.locationX;
      clone.locationY = this.locationY;
      clone.fRotation = this.fRotation;
      clone.labelEditMode = this.labelEditMode;
      clone.parentBoundsRotation = this.parentBoundsRotation;
      clone.bodyLabel = this.bodyLabel;
      clone.interactiveLabel = this.interactiveLabel;
    } else {
      // not a TLcdLabelLocation, so we don't know if we can create clone
      // with a constructor or not. Use super.clone() to be safe.
      clone = (TLcdLabelLocation) super.clone();
    }


    // immutable objects can be shared
    clone.parentLabel = this.parentLabel;
    // Without its own copy the clone would share and alter the same rectangle as the original.
    if(this.parentBoundsRectangle==null) {
      clone.parentBoundsRectangle = null;
    } else {
      clone.parentBoundsRectangle = (Rectangle)this.parentBoundsRectangle.clone();
    }

    return clone;
  }
}
