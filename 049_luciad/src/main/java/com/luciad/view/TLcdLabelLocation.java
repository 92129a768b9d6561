package com.luciad.view;

import com.luciad.internal.util.TLinLabelPainter2Util;
import com.luciad.internal.view.labeling.TLinRotatedRectangleUtil;

import java.awt.Point;
import java.awt.Rectangle;

/// The object representing the location of a label for a view.
/// There are some parameters that indicate how an interactive label editor has specified the location of the label.
/// The view and different label painter implementations are instructed to respect this location.
/// <p/>
/// Alternatively, the label editor can provide a parent label location,
/// in combination with the bounds of this parent label location rectangle and its rotation value.
/// In this case, the view or label painter is expected to position this label relatively to the parent label location and
/// its rectangle including rotation value, taking also into account the locationIndex index of this location object.
/// <p/>
///
public class TLcdLabelLocation implements Cloneable {

  /// The location edit mode indicating that this object was edited by a label editor.
  /// Implementations of a TLcdView or ILcdLabelPainter2 are expected to respect this object
  /// as specified by the label editor.
  /// This flag can be used together with others to form an object edit mode.
  ///
  public static final int EDITED_BY_LABEL_EDITOR = 1;

  /// The location edit mode indicating by the label painter during labeling
  /// that this object was not modified by a label editor and
  /// is ready to be further edited by the interactive label editor.
  /// The label painter successfully has calculated an alternative place to draw the label for this domain object.
  /// Implementations of a TLcdView or ILcdLabelPainter2 are expected to respect this object
  /// as set by the label painter.
  /// <p/>
  /// This flag can be used together with others to form an object edit mode.
  ///
  public static final int EDITED_BY_LAYER_OR_VIEW_LABEL_PAINTER = 2;

  /// A flag used together with the {@link #EDITED_BY_LABEL_EDITOR} flag in the label edit mode
  /// field to indicate that a sticky position of a label has been specified.
  /// Sticky means that the position of the label should be consistent
  /// for the same labeled object on any succeeding view.
  ///
  public static final int STICKY_LABEL_LOCATION = 4;

  /// A flag used together with the {@link #EDITED_BY_LABEL_EDITOR} flag in the label edit mode
  /// field to indicate that a sticky position from the last user interaction of a label has been specified.
  /// Sticky means that the position of the label should be consistent
  /// for the same labeled object on any succeeding view.
  ///
  public static final int TEMPORARY_STICKY_LABEL_LOCATION = 8;

  /// Identifies that the x and y coordinates are absolute
  /// in the coordinate system of the component (based on the top left corner).
  /// It cannot float if you pan over the screen.
  ///
  public static final int ABSOLUTE_POSITION = 16;

  /**
   * Must stay index-aligned with EDIT_MODE_NAMES; toString pairs each flag with the name at the
   * same position.
   */
  private static final int[] EDIT_MODE_FLAGS = new int[]{EDITED_BY_LABEL_EDITOR, EDITED_BY_LAYER_OR_VIEW_LABEL_PAINTER, STICKY_LABEL_LOCATION, TEMPORARY_STICKY_LABEL_LOCATION, ABSOLUTE_POSITION};
  private static final String[] EDIT_MODE_NAMES = new String[]{"EDITED_BY_LABEL_EDITOR", "EDITED_BY_LAYER_OR_VIEW_LABEL_PAINTER", "STICKY_LABEL_LOCATION", "TEMPORARY_STICKY_LABEL_LOCATION", "ABSOLUTE_POSITION"};

  // Information set by the label editor
  // - location information, set by the label editor to send to the label painters
  private int locationIndex;
  private float locationX;
  private float locationY;
  private double fRotation;
  private int labelEditMode;

  // Information set by the label painter
  private TLcdLabelIdentifier parentLabel;
  private Rectangle parentBoundsRectangle = null;
  private double parentBoundsRotation = 0.0;
  private boolean bodyLabel = false;
  private boolean interactiveLabel = false;


  ///     Create a default label location with default values of 0 for the x and y coordinate and 0.0 as rotation.
  ///
  public TLcdLabelLocation() {
  }

  ///     Create a label location based on the specified label location settings.
  ///
  /// @param aLocationX     the x coordinate.
  /// @param aLocationY     the y coordinate.
  /// @param aRotation      the rotation value, in radians.
  /// @param aLocationIndex an index that can increase the precision of the location.
  ///
  public TLcdLabelLocation(int aLocationX, int aLocationY, double aRotation, int aLocationIndex) {
    locationX = aLocationX;
    locationY = aLocationY;
    fRotation = aRotation;
    locationIndex = aLocationIndex;
  }

  ///     Copies the contents of another TLcdLabelLocation into this TLcdLabelLocation.
  ///     @param aSourceLabelLocation the source TLcdLabelLocation.
  ///
  public void copyFrom(TLcdLabelLocation aSourceLabelLocation) {
    setLocationX(aSourceLabelLocation.getLocationX());
    setLocationY(aSourceLabelLocation.getLocationY());
    setLocationIndex(aSourceLabelLocation.getLocationIndex());
    setLabelEditMode(aSourceLabelLocation.getLabelEditMode());
    setRotation(aSourceLabelLocation.getRotation());
    setParentLabel(aSourceLabelLocation.getParentLabel());
    // The rectangle is copied so this location does not share a mutable Rectangle with the source;
    // the parent label is immutable and is shared.
    if (aSourceLabelLocation.getParentBoundsRectangle() == null) {
      setParentBounds(null, aSourceLabelLocation.getParentBoundsRotation());
    } else {
      setParentBounds(new Rectangle(aSourceLabelLocation.getParentBoundsRectangle()), aSourceLabelLocation.getParentBoundsRotation());
    }
    setBodyLabel(aSourceLabelLocation.isBodyLabel());
    setInteractiveLabel(aSourceLabelLocation.isInteractiveLabel());
  }


  /// Return the locationIndex index describing this location.
  ///
  public int getLocationIndex() {
    return locationIndex;
  }

  /// Set the locationIndex index describing this location.
  /// @param aLocationIndex the index of this location
  ///
  public void setLocationIndex(int aLocationIndex) {
    locationIndex = aLocationIndex;
  }

  /// Return the x coordinate of this label.
  ///
  public float getLocationX() {
    return locationX;
  }

  /// Set the x coordinate for this label.
  ///
  public void setLocationX(float aLocationX) {
    locationX = aLocationX;
  }

  /// Return the y coordinate of this label.
  ///
  public float getLocationY() {
    return locationY;
  }

  /// Set the y coordinate for this label.
  ///
  public void setLocationY(float aLocationY) {
    locationY = aLocationY;
  }

  /// Return the rotation angle for this label, in radians.
  /// @return the rotation value, in radians
  ///
  public double getRotation() {
    return fRotation;
  }

  /// Set the rotation angle for this label, in radians.
  ///
  public void setRotation(double aRotation) {
    fRotation = aRotation;
  }

  /// Return whether the interactive label editor edited this label.
  /// This method can return an object edit mode.
  /// This method is typically used by a label painter to check whether it should render the label
  /// on a specific location.
  /// The flag can be a combination of one of:
  /// <ul>
  /// <li> {@link #EDITED_BY_LABEL_EDITOR},
  /// meaning that the location of the label is edited by the label editor
  ///      <p/>
  ///
  /// <li> {@link #EDITED_BY_LAYER_OR_VIEW_LABEL_PAINTER},
  /// meaning that a label painter has stored the location of the label at paint time.
  ///      <p/>
  ///
  /// <li> a flag indicating if the location of the label should be sticky for any view using this location.
  /// The sticky flag value can be either {@link #STICKY_LABEL_LOCATION} or {@link #TEMPORARY_STICKY_LABEL_LOCATION}.
  /// </ul>
  /// @return the object edit mode for this label
  ///
  public int getLabelEditMode() {
    return labelEditMode;
  }

  /// Set whether the interactive label editor edited this label.
  /// The change of mode is necessary so it can be remembered and used again in the next paint of the view.
  /// @param aLabelEditMode a flag indicating whether the label location was modified or not.<br>
  ///                       This value can be either
  ///                       {@link #EDITED_BY_LABEL_EDITOR},
  ///                       {@link #EDITED_BY_LAYER_OR_VIEW_LABEL_PAINTER},
  ///                       {@link #STICKY_LABEL_LOCATION},
  ///                       {@link #TEMPORARY_STICKY_LABEL_LOCATION},
  ///                       {@link #ABSOLUTE_POSITION}, or
  ///                       a combination of those values.
  ///
  public void setLabelEditMode(int aLabelEditMode) {
    labelEditMode = aLabelEditMode;
  }

  /// Return the parent label of this label, or <code>null</code> if there is no parent label.
  /// Returns non-null only if this label is attached to a parent label.
  /// @return the parent label of this label
  ///
  public TLcdLabelIdentifier getParentLabel() {
    return parentLabel;
  }

  /// Set the parent label of this label.
  /// <p/>
  /// A parent label is the label attached to this label that the label painter should take into consideration for
  /// its placement.
  /// The X,Y coordinates and rotation of this label object contain the position relative to the parent label
  /// in its rectangle, including its specified rotation.
  /// @param aParentLabel the parent label of this label
  ///
  public void setParentLabel(TLcdLabelIdentifier aParentLabel) {
    parentLabel = aParentLabel;
  }

  /// Return the parent label rectangle attached to this location.
  /// This rectangle is the rectangle of the parent label on the view on which it was placed.
  /// If a parent label is set, this rectangle is the rectangle this label is relative to in its placement.
  /// If not, then the value is null.
  ///
  public Rectangle getParentBoundsRectangle() {
    return parentBoundsRectangle;
  }

  /// Return the parent label rotation as attached to this location.
  /// This rotation is the rotation of the parent label on the view on which it was placed.
  /// If a parent label is set, this rotation is the rotation this label is relative to in its placement.
  ///
  public double getParentBoundsRotation() {
    return parentBoundsRotation;
  }

  /// Fills in the given point with the anchor point of parent label bounds rectangle.
  ///
  /// The anchor point is the center of the rotated parent label bounds rectangle.
  ///
  /// @param aAnchorPointSFCT the parent label anchor point to fill in
  /// @return true if a parent bounds rectangle was set, false otherwise
  ///
  public boolean getAnchorPoint(Point aAnchorPointSFCT) {
    if (getParentBoundsRectangle() == null) {
      return false;
    }
    int x = getParentBoundsRectangle().x;
    int y = getParentBoundsRectangle().y;
    int w = getParentBoundsRectangle().width;
    int h = getParentBoundsRectangle().height;
    // Fractions 0.5, 0.5 select the center of the rectangle after rotating it by the parent
    // rotation; e.g. an unrotated 0,0,10,4 box gives 5,2.
    TLinRotatedRectangleUtil.getLocation(x, y, w, h, getParentBoundsRotation(), 0.5, 0.5, aAnchorPointSFCT);
    return true;
  }

  /// Set the parent label rectangle and rotation which was available by the label painter when placing this label.
  /// <p/>
  /// @param aParentBoundsRectangle the parent bounds rectangle
  /// @param aParentBoundsRotation the parent bounds rotation
  ///
  public void setParentBounds(Rectangle aParentBoundsRectangle, double aParentBoundsRotation) {
    // The rectangle is stored as given, not copied; later changes by the caller show through.
    parentBoundsRectangle = aParentBoundsRectangle;
    parentBoundsRotation = aParentBoundsRotation;
  }

  /// Return whether this label is a label that should be painted as part of the object's body.
  ///
  public boolean isBodyLabel() {
    return bodyLabel;
  }

  /// Specify whether this label is a label that should be painted as part of the object's body.
  /// <p/>
  /// @param aBodyLabel whether this label is a label that should be painted as part of the object's body.
  ///
  public void setBodyLabel(boolean aBodyLabel) {
    bodyLabel = aBodyLabel;
  }

  /// Return whether this label is an interactive label.
  ///
  public boolean isInteractiveLabel() {
    return interactiveLabel;
  }

  /// Specify whether this label is an interactive label.
  /// <p/>
  /// @param aInteractiveLabel whether this label is an interactive label.
  ///
  public void setInteractiveLabel(boolean aInteractiveLabel) {
    interactiveLabel = aInteractiveLabel;
  }

  /// Return whether this label has a sticky label location.
  /// The position of the label should be consistent for the same labeled object in any succeeding view.
  /// @return <code>true</code> if the labeled object should have a consistent label placement
  ///
  public boolean isSticky() {
    // Either sticky flag counts; EDITED_BY_LABEL_EDITOR is not checked here.
    return hasFlag(getLabelEditMode(), STICKY_LABEL_LOCATION)
           || hasFlag(getLabelEditMode(), TEMPORARY_STICKY_LABEL_LOCATION);
  }

  private boolean hasFlag(final int aField, final int aFlag) {
    // True if any bit of aFlag is set in aField.
    return (aField & aFlag) != 0;
  }

  /// @see Object#toString()
  ///
  public String toString() {
    StringBuffer string_buffer = new StringBuffer()
        .append("fLocationX [").append(locationX)
        .append("]; fLocationY[").append(locationY)
        .append("]; fRotation[").append(fRotation)
        .append("]; fLocationIndex[").append(locationIndex)
        .append("]; fLabelEditMode[").append(TLinLabelPainter2Util.modeAsString(labelEditMode, EDIT_MODE_FLAGS, EDIT_MODE_NAMES, "None"))
        .append("]; fBodyLabel[").append(bodyLabel).append("]");
    // Only the parent label is printed; parent bounds, rotation and the interactive flag are left
    // out.
    if (getParentLabel() != null) {
      string_buffer.append("; fParentLabel[").append(parentLabel.getDomainObject()).append(", ").
          append(parentLabel.getLabelIndex()).append(", ").
          append(parentLabel.getSubLabelIndex()).append("]");
    }
    return string_buffer.toString();
  }

  /// The clone function for the label location, creating a new location object that can be safely
  /// manipulated by storing it
  ///
  public Object clone() throws CloneNotSupportedException {
    TLcdLabelLocation clone;
    // Exact class is copied field by field; a subclass goes through super.clone so its own fields
    // are copied too.
    if (getClass() == TLcdLabelLocation.class) {
      clone = new TLcdLabelLocation();
      clone.locationIndex = locationIndex;
      clone.locationX = locationX;
      clone.locationY = locationY;
      clone.fRotation = fRotation;
      clone.labelEditMode = labelEditMode;
      clone.parentBoundsRotation = parentBoundsRotation;
      clone.bodyLabel = bodyLabel;
      clone.interactiveLabel = interactiveLabel;
    } else {
      clone = (TLcdLabelLocation) super.clone();
    }
    // The parent label is immutable so it is shared; the Rectangle is mutable and is cloned so the
    // two locations never share it.
    clone.parentLabel = parentLabel;
    if (parentBoundsRectangle == null) {
      clone.parentBoundsRectangle = null;
    } else {
      clone.parentBoundsRectangle = (Rectangle) parentBoundsRectangle.clone();
    }
    return clone;
  }
}
