package com.luciad.format.asterix;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Implements a trajectory which stores its geometry points in a compressed format. The point data is stored in separate lists, where the value is
 * scaled so that it can be stored as a 32bit integer rather than a 64bit floating point number.
 */
class CompressedTrajectory extends TLcdASTERIXTrajectory {

  /**
   * One unit is about 1.68e-7 degrees (360.1 / 2^31). Using 360.1 instead of 360 keeps ±180
   * strictly inside the int range. Java's (int) cast saturates values outside that range.
   */
  private static final double LON_SCALE = 360.1 / Math.pow(2, 31);
  private static final double LAT_SCALE = 180.1 / Math.pow(2, 31);
  /**
   * Altitude fits within ±100000 at a step of about 4.66e-5 per unit.
   */
  private static final double ALT_SCALE = 100000.0 / Math.pow(2, 31);

  private IntSeries lonStore;
  private IntSeries latStore;
  private IntSeries altStore;

  public CompressedTrajectory(AbstractUapProfile aUAP, int aKeepHistory, ILcdModel aModelOfTrajectory) {
    super(aUAP, aKeepHistory, aModelOfTrajectory);

    // Integer.MAX_VALUE means unlimited history. Any other value bounds all three lists to that
    // many entries.
    if (aKeepHistory != Integer.MAX_VALUE) {
      lonStore = new BoundedIntList(aKeepHistory);
      latStore = new BoundedIntList(aKeepHistory);
      altStore = new BoundedIntList(aKeepHistory);
    } else {
      lonStore = new IntList();
      latStore = new IntList();
      altStore = new IntList();
    }
  }

  @Override
  void addRecord(ILcdModel aModel, long aAbsoluteTime, long aRecordTime, int aRecordNumber, byte[] aTrackData, FeatureSettings aSettings) {
    // reuse a scratch point instance; this avoids creating new objects.
    ILcd3DEditablePoint point = nextScratchPoint();
    boolean validCoordinates = getUAP().updateGeometry(aTrackData, this, aSettings, point, aModel);

    // if the coordinates are not valid, store Integer.MIN_VALUE as marker in the 3 lists
    if (!validCoordinates) {
      // All three lists get the marker so their indices stay aligned. On read, only the longitude
      // is checked, and no longitude within ±180 can produce Integer.MIN_VALUE.
      lonStore.add(Integer.MIN_VALUE);
      latStore.add(Integer.MIN_VALUE);
      altStore.add(Integer.MIN_VALUE);
    } else {
      // The cast truncates toward zero. For example, 4.5 degrees becomes 26832937 units, which
      // decodes back to just under 4.5.
      lonStore.add((int) (point.getX() / LON_SCALE));
      latStore.add((int) (point.getY() / LAT_SCALE));
      altStore.add((int) (point.getZ() / ALT_SCALE));
    }
    super.addRecord(aModel, aAbsoluteTime, aRecordTime, aRecordNumber, aTrackData, aSettings);
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // (re)use a scratch point instance to avoid object allocation
    ILcd3DEditablePoint point = nextScratchPoint();
    getPointSFCT(aIndex, point);
    return point;
  }

  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    int lon = lonStore.get(aIndex);
    if (lon == Integer.MIN_VALUE) {
      aPointSFCT.move3D(Double.NaN, Double.NaN, Double.NaN);
    } else {
      aPointSFCT.move3D(lon * LON_SCALE,
                        latStore.get(aIndex) * LAT_SCALE,
                        altStore.get(aIndex) * ALT_SCALE);
    }
  }
}
