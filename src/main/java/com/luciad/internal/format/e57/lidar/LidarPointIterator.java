/*
 * Reads the points of one E57 point cloud in a sampled, filtered, streaming fashion and exposes
 * them as E57Point data objects through Iterator and ILcdDisposable. The constructor allocates one
 * fixed-size buffer per field present in the scan and hands them to a point reader wrapped in a
 * PointCursor. hasNext asks PointSampler how far to advance, moves the cursor by that amount and
 * decodes the buffered values into an E57Point until one passes the filter. nextPoint then decodes
 * the same buffer slot again into a second, reused E57Point. dispose closes the cursor's source
 * and should be called once iteration is done.
 */
package com.luciad.internal.format.e57.lidar;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.e57.reader.CartesianExtent;
import com.luciad.internal.format.e57.reader.E57PointCloud;
import com.luciad.internal.format.e57.reader.E57Reader;
import com.luciad.internal.format.e57.reader.OptionalRange;
import com.luciad.internal.format.e57.reader.Pose;
import com.luciad.internal.format.e57.reader.ScanOptions;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Quat4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * An implementation of {@link ILcdDisposable disposable} iterator that lazily iterates over the points of an E57 point cloud.
 */
public class LidarPointIterator implements ILcdDisposable, Iterator {
  /**
   * A field group is read only when all its components are present, for example X, Y and Z
   * together; otherwise its arrays stay null.
   */
  private final boolean hasCartesian;
  private final double[] cartesianX;
  private final double[] cartesianY;
  private final double[] cartesianZ;

  private final boolean hasCartesianValid;
  private final boolean[] cartesianValid;

  private final boolean hasSpherical;
  private final double[] sphericalRange;
  private final double[] azimuths;
  private final double[] elevations;

  private final boolean hasSphericalValid;
  private final boolean[] sphericalValid;

  private final boolean hasIntensity;
  private final double[] intensities;
  private final OptionalRange intensityLimits;

  private final boolean hasIntensityValid;
  private final boolean[] intensityValid;

  private final boolean hasColor;
  private final short[] colorRed;
  private final short[] colorGreen;
  private final short[] colorBlue;
  private final CartesianExtent colorLimits;

  private final boolean hasColorValid;
  private final boolean[] colorValid;

  private final boolean hasRowColumn;
  private final int[] rowIndices;
  private final int[] columnIndices;

  private final boolean hasReturnFlags;
  private final byte[] returnFlagsA;
  private final byte[] returnFlagsB;

  private final boolean hasTimeStamp;
  private final double[] timeStamps;

  private final boolean hasTimeStampValid;
  private final boolean[] timeStampValid;

  /**
   * Tracks the current slot in the shared buffers; every array above is indexed through its buffer
   * index.
   */
  private final PointCursor cursor;
  /**
   * Set when the pose matrix exactly equals the identity, so that transformPoint can skip the
   * matrix multiplication.
   */
  private final boolean isIdentityTransform;
  private final Matrix4d pose;
  private final Point3d point;

  /**
   * Decides how many source points to advance per returned point, as a way of thinning the cloud
   * to roughly the requested number of points.
   */
  private final PointSampler sampler;
  /**
   * Scratch object that hasNext fills so the filter can be tested before the caller asks for the
   * point.
   */
  private final E57Point currentPoint;
  /**
   * Object returned by nextPoint; callers get the same instance each time, overwritten by the next
   * call.
   */
  private final E57Point nextPoint;

  private final ILcdFilter<ILcdDataObject> filter;
  /**
   * True when currentPoint holds an accepted point that nextPoint has not yet returned.
   */
  private boolean hasPrefetched;

  public LidarPointIterator(TLcdDataType aPointCloudType, E57Reader aReader,
                            int aPointCloudIndex, E57PointCloud aPointCloud, long aNrPoints,
                            ILcdFilter<ILcdDataObject> aFilter) throws IOException {
    // Each allocated array holds this many values, and the same size is passed to the point
    // reader.
    final int bufferSize = 1024;

    final ScanOptions prototype = aPointCloud.options;

    hasCartesian = prototype.hasCartesianX && prototype.hasCartesianY && prototype.hasCartesianZ;
    cartesianX = hasCartesian ? new double[bufferSize] : null;
    cartesianY = hasCartesian ? new double[bufferSize] : null;
    cartesianZ = hasCartesian ? new double[bufferSize] : null;
    hasCartesianValid = prototype.hasCartesianInvalidState;
    cartesianValid = hasCartesianValid ? new boolean[bufferSize] : null;

    hasSpherical = prototype.hasSphericalAzimuth && prototype.hasSphericalElevation && prototype.hasSphericalRange;
    sphericalRange = hasSpherical ? new double[bufferSize] : null;
    azimuths = hasSpherical ? new double[bufferSize] : null;
    elevations = hasSpherical ? new double[bufferSize] : null;
    hasSphericalValid = prototype.hasSphericalInvalidState;
    sphericalValid = hasSphericalValid ? new boolean[bufferSize] : null;

    hasIntensity = prototype.hasIntensity;
    intensities = hasIntensity ? new double[bufferSize] : null;
    intensityLimits = aPointCloud.angleRange;
    hasIntensityValid = prototype.hasIntensityInvalid;
    intensityValid = hasIntensityValid ? new boolean[bufferSize] : null;

    hasColor = prototype.hasColorRed && prototype.hasColorGreen && prototype.hasColorBlue;
    colorRed = hasColor ? new short[bufferSize] : null;
    colorGreen = hasColor ? new short[bufferSize] : null;
    colorBlue = hasColor ? new short[bufferSize] : null;
    colorLimits = aPointCloud.optionalBounds;
    hasColorValid = prototype.hasColorInvalid;
    colorValid = hasColorValid ? new boolean[bufferSize] : null;

    hasRowColumn = prototype.hasRowIndex && prototype.hasColumnIndex;
    rowIndices = hasRowColumn ? new int[bufferSize] : null;
    columnIndices = hasRowColumn ? new int[bufferSize] : null;

    hasReturnFlags = prototype.hasReturnIndex && prototype.hasReturnCount;
    returnFlagsA = hasReturnFlags ? new byte[bufferSize] : null;
    returnFlagsB = hasReturnFlags ? new byte[bufferSize] : null;

    hasTimeStamp = prototype.hasTimeStamp;
    timeStamps = hasTimeStamp ? new double[bufferSize] : null;
    hasTimeStampValid = prototype.hasTimeStampInvalid;
    timeStampValid = hasTimeStampValid ? new boolean[bufferSize] : null;

    // The pose's quaternion rotation and translation are combined into one 4x4 matrix with scale
    // 1.0, which maps scanner-local points into the file's coordinate frame.
    final Pose poseDefinition = aPointCloud.pose;
    pose = new Matrix4d(
      new Quat4d(poseDefinition.rotation.quatX,
                 poseDefinition.rotation.quatY,
                 poseDefinition.rotation.quatZ,
                 poseDefinition.rotation.quatW),
      new Vector3d(poseDefinition.translation.translationX,
                   poseDefinition.translation.translationY,
                   poseDefinition.translation.translationZ),
      1.0);

    final Matrix4d xForm = new Matrix4d();
    xForm.setIdentity();
    isIdentityTransform = xForm.equals(pose);

    point = new Point3d();

    // The arrays passed here are the buffers that fillPoint later reads through the cursor's
    // buffer index; null arrays stand for fields the scan lacks.
    cursor = new PointCursor(
      aReader.createPointReader(
        aPointCloudIndex,
        bufferSize,
        cartesianX,
        cartesianY,
        cartesianZ,
        cartesianValid,
        intensities,
        intensityValid,
        colorRed,
        colorGreen,
        colorBlue,
        colorValid,
        sphericalRange,
        azimuths,
        elevations,
        sphericalValid,
        rowIndices,
        columnIndices,
        returnFlagsA,
        returnFlagsB,
        timeStamps,
        timeStampValid,
        null
      )
    );

    // Passes the requested count as the source count and the cloud's point count as the target.
    // With 4 requested from 10, the steps are 2, 3, 2, 3, so the points at indices 1, 4, 6 and 9
    // are read and the next step returns 0.
    sampler = new PointSampler(aNrPoints, aPointCloud.pointCount);
    currentPoint = new E57Point(aPointCloudType);
    nextPoint = new E57Point(aPointCloudType);
    filter = aFilter;
  }

  @Override
  public boolean hasNext() {
    if (hasPrefetched) {
      // Repeated calls without nextPoint do not advance; they recheck the already prefetched
      // point.
      return cursor.hasCurrent() && accepts(currentPoint);
    } else { // prefetch
      E57Point pickedPoint = currentPoint;
      long delta;
      do {
        delta = sampler.nextStep();
        // A step of 0 means the sampler has produced its quota, and a false result from skip is
        // treated as the end of the stream.
        if (delta <= 0 || !cursor.skip(delta)) {
          return false;  // end of stream
        }
        // read next point
        fillPoint(pickedPoint);
      } while (!accepts(pickedPoint)); // while next point does not fit filter
      hasPrefetched = true;
      return true;
    }
  }

  private boolean accepts(E57Point aPoint) {
    return null == filter || filter.accept(aPoint);
  }

  public E57Point nextPoint() {
    if (!hasNext()) {
      throw new NoSuchElementException("all points exhausted");
    }

    // Decodes the slot that hasNext left the cursor on, so nextPoint holds the same values that
    // passed the filter in currentPoint.
    fillPoint(nextPoint);
    hasPrefetched = false;
    return nextPoint;
  }

  /**
   * Fields the scan lacks are left untouched in aPoint, so a reused point keeps older values for
   * them.
   */
  private void fillPoint(E57Point aPoint) {
    final int bufferIndex = cursor.getBufferIndex();

    if (hasCartesian || hasSpherical) {
      // The position values are copied even when readCartesian returns false, so only hasPosition
      // tells whether they are meaningful.
      aPoint.hasPosition = readCartesian(bufferIndex);
      aPoint.posX = point.x;
      aPoint.posY = point.y;
      aPoint.posZ = point.z;
    }
    if (hasIntensity) {
      aPoint.hasIntensity = isValid(hasIntensity, hasIntensityValid, intensityValid, bufferIndex);
      // Scaled to 0..65535 when limits are set and ordered; for example 0.5 with limits 0..1
      // becomes round(32767.5) = 32768.
      aPoint.intensity = scaleToInt(
        intensities[bufferIndex],
        intensityLimits.isSet(),
        intensityLimits.minimum,
        intensityLimits.maximum,
        65535
      );
    }
    if (hasColor) {
      aPoint.hasColor = isValid(hasColor, hasColorValid, colorValid, bufferIndex);
      // Each channel is scaled to 0..255 by its own limits; 128 with limits 0..255 stays 128.
      aPoint.red = scaleToInt(
        colorRed[bufferIndex],
        colorLimits.isSet(),
        colorLimits.colorRedMinimum,
        colorLimits.colorRedMaximum,
        255
      );
      aPoint.green = scaleToInt(
        colorGreen[bufferIndex],
        colorLimits.isSet(),
        colorLimits.colorGreenMinimum,
        colorLimits.colorGreenMaximum,
        255
      );
      aPoint.blue = scaleToInt(
        colorBlue[bufferIndex],
        colorLimits.isSet(),
        colorLimits.colorBlueMinimum,
        colorLimits.colorBlueMaximum,
        255
      );
    }
    if (hasRowColumn) {
      aPoint.rowIndex = rowIndices[bufferIndex];
      aPoint.columnIndex = columnIndices[bufferIndex];
    }
    if (hasReturnFlags) {
      // Converting as unsigned maps byte values 128..255 to 128..255 rather than negative numbers.
      aPoint.returnIndex = Byte.toUnsignedInt(returnFlagsA[bufferIndex]);
      aPoint.returnCount = Byte.toUnsignedInt(returnFlagsB[bufferIndex]);
    }
    if (hasTimeStamp) {
      aPoint.hasTimeStamp = isValid(hasTimeStamp, hasTimeStampValid, timeStampValid, bufferIndex);
      aPoint.timeStamp = timeStamps[bufferIndex];
    }
  }

  /**
   * @return true if a valid point could be read, false otherwise.
   */
  private boolean readCartesian(int aIndex) {
    // Cartesian values take priority, and spherical values are used only when the cartesian ones
    // are absent or marked invalid.
    boolean exists = false;

    if (isValid(hasCartesian, hasCartesianValid, cartesianValid, aIndex)) {
      point.set(cartesianX[aIndex], cartesianY[aIndex], cartesianZ[aIndex]);
      exists = true;
    } else if (isValid(hasSpherical, hasSphericalValid, sphericalValid, aIndex)) {
      // spherical to cartesian coordinates
      point.set(
        sphericalRange[aIndex] * Math.cos(elevations[aIndex]) * Math.cos(azimuths[aIndex]),
        sphericalRange[aIndex] * Math.cos(elevations[aIndex]) * Math.sin(azimuths[aIndex]),
        sphericalRange[aIndex] * Math.sin(elevations[aIndex])
      );
      exists = true;
    }
    // A squared length below 0.0001 means a distance under 0.01 from the scanner origin; the check
    // runs before the pose transform, so it applies in scanner-local coordinates.
    if (point.x * point.x + point.y * point.y + point.z * point.z < 0.0001) {
      // cartesian point with near-zero length, ignore
      return false;
    }
    if (exists) {
      transformPoint(point);
    }
    return exists; // valid, but possibly transformed, point
  }

  public void transformPoint(Point3d aPoint) {
    if (!isIdentityTransform) {
      pose.transform(aPoint);
    }
  }

  /**
   * Scales the input from the limit range to [0, maxInt], or only rounds it when there are no usable limits.
   */
  private static int scaleToInt(double aInput, boolean aHasLimit,
                                double aLimitLower, double aLimitUpper, int maxInt) {
    // Without limits, or with an upper limit not above the lower one, the value is only rounded,
    // so no division by zero can occur.
    if (!aHasLimit || aLimitUpper <= aLimitLower) {
      return (int) Math.round(aInput);
    } else {
      double clamped = aInput;
      // Clamping first keeps the result within 0..maxInt; with limits 0..1 an input of 1.5 yields
      // maxInt.
      if (clamped < aLimitLower) clamped = aLimitLower;
      if (clamped > aLimitUpper) clamped = aLimitUpper;
      return (int) Math.round(
        maxInt * ((clamped - aLimitLower) / (aLimitUpper - aLimitLower))
      );
    }
  }

  /**
   * @return true if and only if the field is present and valid.
   */
  private boolean isValid(boolean hasField, boolean hasValidity, boolean[] validity,
                          int aIndex) {
    // With no validity array present, every value of a present field counts as valid. The arrays
    // hold the file's invalid-state fields (cartesianInvalidState, isIntensityInvalid, ...), where
    // a non-zero value marks the value invalid.
    return hasField && (!hasValidity || !validity[aIndex]);
  }

  @Override
  public void dispose() {
    try {
      // A failure while closing is rethrown unchecked because dispose cannot declare IOException.
      cursor.source.close();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public Object next() {
    // Delegates to nextPoint, so it has the same exhaustion behaviour and returns the same reused
    // instance.
    return nextPoint();
  }
}
