/*
 * Moving MIL-STD-2525b symbol driven by a TimeAwareShape. For a given time the track writes a
 * position into point, which is copied to the wrapped symbol, and supplies values kept as
 * orientation, pitch and roll. Shape, point-list, feature, cache and text-modifier calls are
 * forwarded to the symbol, while X, Y, Z and their trigonometric values come from point; bounds
 * and focus point are the symbol's, lifted by point's Z. Until setTrack or updateAt runs, point
 * keeps its initial coordinates. storeState and restoreState save the symbol code and text
 * modifiers under prefixed keys, plus the symbol's own state when it supports that.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.shape.ILcdPoint;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bShape;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.gxy.TLcdDefaultMS2525bStyle;

import java.util.Date;
import java.util.Map;

/**
 * MS2525 symbol based trajectory. Wraps a {@link com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject TLcdEditableMS2525bObject}
 * object, so it can be moved over a {@link TimeAwareShape} track
 */

class TrajectoryTrack implements com.luciad.internal.samples.common.m.c,
                                 com.luciad.shape.ILcdPoint,
                                 com.luciad.shape.ILcdShape,
                                 com.luciad.shape.shape2D.A,
                                 com.luciad.shape.shape2D.y,
                                 com.luciad.shape.shape2D.z,
                                 ILcdEditableMS2525bCoded,
                                 ILcdEditableMS2525bShape,
                                 ILcdMS2525bStyled,
                                 com.luciad.util.ILcdFeatured,
                                 com.luciad.util.P,
                                 com.luciad.util.Q,
                                 com.luciad.util.i,
                                 com.luciad.util.j,
                                 com.luciad.util.o {
  private TimeAwareShape track;
  /**
   * Target of most forwarded calls; starts as a new symbol and can be replaced through setShape.
   */
  private TLcdEditableMS2525bObject shape = new com.luciad.internal.samples.symbology.common.ms2525.b();
  /**
   * Fallback for getMS2525bStyle when the wrapped symbol carries no style of its own.
   */
  private final ILcdMS2525bStyle defaultStyle = TLcdDefaultMS2525bStyle.getInstance();
  private double orientation;
  private double pitch;
  private double roll;
  /**
   * Current position, written by the track in setTrack and updateAt; getX, getY, getZ and the Z
   * offset in getBounds and getFocusPoint read it.
   */
  private com.luciad.shape.shape3D.ILcd3DEditablePoint point = new com.luciad.shape.shape3D.TLcdXYZPoint();
  /**
   * Milliseconds of the date passed to the last updateAt; 0 until then.
   */
  private long timeStamp;
  /**
   * Joined to KEY_PREFIX, so the code is stored under "TLcyTrajectoryTrack.MS2525bCode" and a
   * modifier key K under "TLcyTrajectoryTrack.K".
   */
  private static final String MS2525_CODE_KEY = "MS2525bCode";
  private static final String KEY_PREFIX = "TLcyTrajectoryTrack.";


  /**
   * Unlike setTrack, the constructor does not position the symbol.
   */
  public TrajectoryTrack(TimeAwareShape track) {
    this.track = track;
  }


  public TimeAwareShape getTrack() {
    return track;
  }


  public ELcdMS2525Standard getStandard() {
    return ELcdMS2525Standard.MIL_STD_2525b;
  }


  public ILcdMS2525bShape getShape() {
    return shape;
  }


  public void setShape(TLcdEditableMS2525bObject aShape) {
    shape = aShape;
  }


  public void setTrack(TimeAwareShape aTrack) {
    track = aTrack;
    // Places the symbol at the track's begin time, so a newly assigned track shows its start
    // position before any updateAt; orientation, pitch, roll and timeStamp keep their previous
    // values.
    track.setTimeAndStyle(new Date(track.getBeginTime()), point);
    move2D(point);
  }


  public void updateAt(Date aDate) {
    // The 2D move carries X and Y to the symbol; getBounds and getFocusPoint add point's Z
    // separately.
    track.setTimeAndStyle(aDate, point);
    move2D(point);

    // The track's start, end and mid values for aDate become orientation, pitch and roll, in that
    // order.
    orientation = track.getStartValueAt(aDate);
    pitch = track.getEndValueAt(aDate);
    roll = track.getMidValueAt(aDate);
    timeStamp = aDate.getTime();
  }


  public long getTimeStamp() {
    return timeStamp;
  }


  public String toString() {
    return shape.toString();
  }


  public double getOrientation() {
    return orientation;
  }


  public double getPitch() {
    return pitch;
  }


  public double getRoll() {
    return roll;
  }


  public boolean contains3D(com.luciad.shape.ILcdPoint aPoint) {
    return shape.contains3D((ILcdPoint) aPoint);
  }


  public void move2D(com.luciad.shape.ILcdPoint aPoint) {
    shape.move2D((ILcdPoint) aPoint);
  }


  public boolean contains3D(double aX, double aY, double aZ) {
    return shape.contains3D(aX, aY, aZ);
  }


  public final int getPointCount() {
    return shape.getPointCount();
  }


  public final com.luciad.shape.ILcdPoint getPoint(int aPointIndex) {
    return shape.getPoint(aPointIndex);
  }


  public void move2DPoint(int aPointIndex, double aX, double aY) {
    shape.move2DPoint(aPointIndex, aX, aY);
  }


  public void translate2DPoint(int aPointIndex, double aX, double aY) {
    shape.translate2DPoint(aPointIndex, aX, aY);
  }


  public void insert2DPoint(int aIndex, double aX, double aY) {
    shape.insert2DPoint(aIndex, aX, aY);
  }


  public void removePointAt(int aIndex) {
    shape.removePointAt(aIndex);
  }


  public com.luciad.shape.ILcdBounds getBounds() {
    // Works on a 3D copy, so the symbol's own bounds stay unchanged; with getZ() at 1000, a box
    // spanning z 0 to 0 becomes 1000 to 1000.
    com.luciad.shape.shape3D.ILcd3DEditableBounds myBounds = ((com.luciad.shape.ILcdBounds) shape.getBounds()).cloneAs3DEditableBounds();
    myBounds.translate3D(0.0, 0.0, getZ());
    return myBounds;
  }


  public com.luciad.shape.ILcdPoint getFocusPoint() {
    com.luciad.shape.shape3D.ILcd3DEditablePoint myFocusPoint = ((com.luciad.shape.ILcdPoint) shape.getFocusPoint()).cloneAs3DEditablePoint();
    myFocusPoint.translate3D(0.0, 0.0, getZ());
    return myFocusPoint;
  }


  public void translate2D(double aDeltaX, double aDeltaY) {

    shape.translate2D(aDeltaX, aDeltaY);
  }


  public void move2D(double aX, double aY) {
    shape.move2D(aX, aY);
  }


  public void insertIntoCache(Object aKey, Object aProperty) {
    shape.insertIntoCache(aKey, aProperty);
  }


  public Object getCachedObject(Object aKey) {
    return shape.getCachedObject(aKey);
  }


  public Object removeCachedObject(Object aKey) {
    return shape.removeCachedObject(aKey);
  }


  public void clearCache() {
    shape.clearCache();
  }


  public boolean contains2D(com.luciad.shape.ILcdPoint aPoint) {
    return shape.contains2D((ILcdPoint) aPoint);
  }


  public boolean contains2D(double aX, double aY) {
    return shape.contains2D(aX, aY);
  }


  public int getFeatureCount() {
    return shape.getFeatureCount();
  }


  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    return shape.getFeature(aIndex);
  }


  public void setFeature(int aIndex, Object aValue) throws IllegalArgumentException {
    shape.setFeature(aIndex, aValue);
  }


  public boolean canSetFeature(int aIndex) {
    return shape.canSetFeature(aIndex);
  }


  public com.luciad.shape.ILcdPointList getPointList() {
    return shape.getPointList();
  }


  public double getWidth() {
    return shape.getWidth();
  }


  public boolean isLine() {
    return shape.isLine();
  }


  public void setWidth(double aWidth) {
    shape.setWidth(aWidth);
  }


  public String getMS2525Code() {
    return shape.getMS2525Code();
  }


  public int getTextModifierCount() {
    return shape.getTextModifierCount();
  }


  public String getTextModifierKey(int aIndex) {
    return shape.getTextModifierKey(aIndex);
  }


  public String getTextModifierKeyDisplayName(String aTextModifierKey) {
    return shape.getTextModifierKeyDisplayName(aTextModifierKey);
  }


  public String getTextModifierValueByKey(String aTextModifierKey) {
    return shape.getTextModifierValue(aTextModifierKey);
  }


  public String getTextModifierValueByIndex(int aIndex) {
    return shape.getTextModifierValue(aIndex);
  }


  public void setMS2525Code(String aSymbolCode) {
    shape.setMS2525Code(aSymbolCode);
  }


  public void putTextModifier(String aTextModifierKey, String aValue) {
    shape.putTextModifier(aTextModifierKey, aValue);
  }


  /**
   * Goes to the symbol only; getOrientation returns the field set by updateAt, which this call
   * does not change.
   */
  public void setOrientation(double aOrientation) {
    shape.setOrientation(aOrientation);
  }


  public ILcdMS2525bStyle getMS2525bStyle() {
    return shape instanceof ILcdMS2525bStyled ? ((ILcdMS2525bStyled) shape).getMS2525bStyle() : defaultStyle;
  }


  /**
   * Unlike setOrientation, pitch and roll are stored here and are overwritten by the next
   * updateAt.
   */
  public void setPitch(double aPitch) {
    pitch = aPitch;
  }


  public void setRoll(double aRoll) {
    roll = aRoll;
  }


  public Object clone() {
    try {
      // super.clone copies fields shallowly. point and shape are cloned so the copy moves
      // independently, while track and defaultStyle remain shared.
      TrajectoryTrack _clone = (TrajectoryTrack) super.clone();
      _clone.point = (com.luciad.shape.shape3D.ILcd3DEditablePoint) point.clone();
      _clone.shape = (TLcdEditableMS2525bObject) shape.clone();
      return _clone;
    } catch (CloneNotSupportedException e) {
      // Rethrown unchecked, so callers need no catch.
      throw new RuntimeException(e);
    }
  }


  public double getX() {
    return point.getX();
  }


  public double getY() {
    return point.getY();
  }


  public double getZ() {
    return point.getZ();
  }


  public double getCosX() {
    return point.getCosX();
  }


  public double getCosY() {
    return point.getCosY();
  }


  public double getSinX() {
    return point.getSinX();
  }


  public double getSinY() {
    return point.getSinY();
  }


  public double getTanX() {
    return point.getTanX();
  }


  public double getTanY() {
    return point.getTanY();
  }


  public com.luciad.shape.shape2D.ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // Copies of the current position; the 2D copy drops Z.
    return new com.luciad.shape.shape2D.TLcdXYPoint(getX(), getY());
  }


  public com.luciad.shape.shape3D.ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new com.luciad.shape.shape3D.TLcdXYZPoint(getX(), getY(), getZ());
  }


  public void storeState(Map aMap, com.luciad.model.ILcdModel aModelContext) throws com.luciad.internal.samples.common.m.d {
    aMap.put(KEY_PREFIX + MS2525_CODE_KEY, getMS2525Code());
    for (int i = 0; i < getTextModifierCount(); i++) {
      String key = getTextModifierKey(i);
      aMap.put(KEY_PREFIX + key, getTextModifierValueByKey(key));
    }
    // The symbol's own state goes into the same map when it implements the same store/restore
    // interface as this class.
    if (shape instanceof com.luciad.internal.samples.common.m.c) {
      ((com.luciad.internal.samples.common.m.c) shape).storeState(aMap, aModelContext);
    }
  }


  public void restoreState(Map aMap, com.luciad.model.ILcdModel aModelContext) throws com.luciad.internal.samples.common.m.d {
    // A missing code leaves the current one. The code is set before the modifier loop, which then
    // walks the modifier keys of the symbol as it stands afterwards.
    String sMS2525bCode = (String) aMap.get(KEY_PREFIX + MS2525_CODE_KEY);
    if (sMS2525bCode != null) {
      setMS2525Code(sMS2525bCode);
    }
    for (int i = 0; i < getTextModifierCount(); i++) {
      String key = getTextModifierKey(i);
      // Only keys present in the map are restored, and the others keep their values. containsKey
      // rather than a null check means a stored null is written back.
      if (aMap.containsKey(KEY_PREFIX + key)) {
        putTextModifier(key, (String) aMap.get(KEY_PREFIX + key));
      }
    }
    if (shape instanceof com.luciad.internal.samples.common.m.c) {
      ((com.luciad.internal.samples.common.m.c) shape).restoreState(aMap, aModelContext);
    }
  }
}
