/*
 * Makes ImageProjection lambdas that map a direction (x, y, z) in the camera's position frame to
 * an image position (column, row), or to null when the direction misses the image. Both builders
 * copy their settings into the lambda at build time and clone the matrix. Later builder calls or
 * edits to the passed array therefore leave projections that are already built unchanged. Each
 * lambda first turns the direction into the camera frame with toCamera; the pinhole one then
 * divides by depth, while the spherical one uses azimuth and elevation angles.
 */
package com.luciad.panoramic.projection;

import com.luciad.transformation.ImageProjection;

/**
 * Builders of the image projections of panoramic cameras. Orientations are row-major 3 by 3
 * matrices that turn camera directions into directions of the camera's position frame.
 */
public final class Projections {

  private Projections() {
  }

  public static PinholeBuilder pinhole() {
    return new PinholeBuilder();
  }

  public static SphericalBuilder spherical() {
    return new SphericalBuilder();
  }

  /**
   * A camera that looks along its z axis: a direction falls on the image plane at the focal length,
   * measured in pixels from the principal point (given as a fraction of the image size).
   */
  public static final class PinholeBuilder {
    /**
     * With the default identity, the camera frame is the position frame. The array is stored as
     * given and copied only in build.
     */
    private double[] rotation = identity();
    private double focalLength;
    private double imageWidth;
    private double imageHeight;
    private double pixelWidth;
    private double pixelHeight;
    /**
     * The principal point defaults to the image center.
     */
    private double principalX = 0.5;
    private double principalY = 0.5;

    private PinholeBuilder() {
    }

    public PinholeBuilder rotation(double[] aRotation) {
      rotation = aRotation;
      return this;
    }

    public PinholeBuilder camera(double aFocalLength, double aImageWidth, double aImageHeight, double aPixelWidth, double aPixelHeight) {
      focalLength = aFocalLength;
      imageWidth = aImageWidth;
      imageHeight = aImageHeight;
      pixelWidth = aPixelWidth;
      pixelHeight = aPixelHeight;
      return this;
    }

    public PinholeBuilder principalPoint(double aX, double aY) {
      principalX = aX;
      principalY = aY;
      return this;
    }

    public ImageProjection build() {
      double[] r = rotation.clone();
      // Dividing by the pixel size gives the focal length in pixels, so both must use the same
      // unit. For example, 0.008 over 0.000004 gives 2000 pixels.
      double fx = focalLength / pixelWidth;
      double fy = focalLength / pixelHeight;
      double cx = principalX * imageWidth;
      double cy = principalY * imageHeight;
      double width = imageWidth;
      double height = imageHeight;
      return (x, y, z) -> {
        double[] d = toCamera(r, x, y, z);
        // Directions behind the camera, or parallel to the image plane, have no image point.
        if (d[2] <= 0) {
          return null;
        }
        // Example: a 4000 by 3000 image with fx equal to 2000 has its center at (2000, 1500). The
        // camera direction (0.5, 0, 1) lands at column 2000 + 2000 × 0.5 = 3000, on row 1500.
        double column = cx + fx * d[0] / d[2];
        // The minus sign makes camera y point up while rows count downward.
        double row = cy - fy * d[1] / d[2];
        // The bounds are inclusive, so a column exactly equal to the width is kept.
        return column < 0 || row < 0 || column > width || row > height ? null : new double[]{column, row};
      };
    }
  }

  /**
   * A camera that covers the sphere around it: columns follow the azimuth, rows the elevation, at
   * the given angle per pixel, the image center looking along the camera's x axis.
   */
  public static final class SphericalBuilder {
    private double[] orientation = identity();
    private double imageWidth;
    private double imageHeight;
    private double pixelWidth;
    private double pixelHeight;

    private SphericalBuilder() {
    }

    public SphericalBuilder orientation(double[] aOrientation) {
      orientation = aOrientation;
      return this;
    }

    /**
     * atan2 gives radians, so the pixel sizes here are angles in radians per pixel.
     */
    public SphericalBuilder imageSize(double aImageWidth, double aImageHeight, double aPixelWidth, double aPixelHeight) {
      imageWidth = aImageWidth;
      imageHeight = aImageHeight;
      pixelWidth = aPixelWidth;
      pixelHeight = aPixelHeight;
      return this;
    }

    public ImageProjection build() {
      double[] r = orientation.clone();
      double width = imageWidth;
      double height = imageHeight;
      double angleWidth = pixelWidth;
      double angleHeight = pixelHeight;
      return (x, y, z) -> {
        double[] d = toCamera(r, x, y, z);
        // Example: width 3600 at π/1800 per pixel. The camera x axis lands at column 1800; camera
        // +y has an azimuth of π/2 and lands at column 1800 − 900 = 900, left of center. A zero
        // direction gives atan2(0, 0) = 0 and so maps to the center.
        double column = width / 2 - Math.atan2(d[1], d[0]) / angleWidth;
        // Elevation is measured from the horizontal plane. With height 1800 at π/1800 per pixel,
        // straight up (π/2) lands on row 900 − 900 = 0, the top row.
        double row = height / 2 - Math.atan2(d[2], Math.hypot(d[0], d[1])) / angleHeight;
        return column < 0 || row < 0 || column > width || row > height ? null : new double[]{column, row};
      };
    }
  }

  private static double[] identity() {
    return new double[]{1, 0, 0, 0, 1, 0, 0, 0, 1};
  }

  /**
   * The direction in the camera frame: the transpose of the orientation applied to it.
   */
  private static double[] toCamera(double[] aRotation, double aX, double aY, double aZ) {
    // This multiplies by the matrix's columns, which applies the transpose. For a rotation the
    // transpose is the inverse, so position-frame directions become camera directions. Example:
    // with the identity, (1, 0, 0) stays (1, 0, 0).
    return new double[]{
        aRotation[0] * aX + aRotation[3] * aY + aRotation[6] * aZ,
        aRotation[1] * aX + aRotation[4] * aY + aRotation[7] * aZ,
        aRotation[2] * aX + aRotation[5] * aY + aRotation[8] * aZ
    };
  }
}
