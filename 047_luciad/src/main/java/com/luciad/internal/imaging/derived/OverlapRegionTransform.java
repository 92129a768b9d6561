package com.luciad.internal.imaging.derived;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageConfiguration2;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.util.MathUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Region transform for operations that combine two overlapping images.
 */
public class OverlapRegionTransform implements RectangleTransform {
  /**
   * Calculates the region of a source image that is needed for a tile of the combined image.
   *
   * @param aLevel the index of the source image being processed right now
   * @param aRelativeTileBounds the requested portion of the combined image.
   * @param parameters The image operation parameters containing the source images of the operation.
   * @return the region to read from the source image.
   */
  @Override
  public Rectangle transform(int aLevel, Rectangle aRelativeTileBounds, Object[] parameters) {
    // parameters[0] and parameters[1] must both be BasicImages. Image 0 defines the pixel grid of
    // the combined image.
    BasicImage inputImage0 = (BasicImage) parameters[0];
    BasicImage inputImage1 = (BasicImage) parameters[1];
    {
      ILcdBounds uBounds = inputImage0.getBounds();
      ILcd2DEditableBounds overlapBounds = ImageUtils.createImageBoundsShape(inputImage1);
      ILcd2DEditableBounds unionBounds = ImageUtils.createBoundsShape(uBounds);
      // Snaps the overlap bounds to image 0's grid and grows unionBounds when image 1 extends past
      // image 0.
      Dimension requiredSize = computeSize(inputImage0, inputImage1, unionBounds, overlapBounds, null);

      // These give the world size of one pixel of image 0. For example, bounds 200 wide over 100
      // pixels gives dw = 2.
      double dw = uBounds.getWidth() / inputImage0.configuration().getWidth();
      double dh = uBounds.getHeight() / inputImage0.configuration().getHeight();
      ILcd2DEditableBounds targetSource = unionBounds.cloneAs2DEditableBounds();
      // Tile rows count downward while world Y grows upward, so Y is flipped. For example, with
      // height 100, tile y 0, tile height 10 and dh 2, the offset is 2 * 90 = 180, which is the
      // top strip.
      targetSource.move2D(
          dw * aRelativeTileBounds.x + unionBounds.getLocation().getX(),
          dh * (requiredSize.getHeight() - aRelativeTileBounds.getY() - aRelativeTileBounds.getHeight()) + unionBounds.getLocation().getY()
      );
      targetSource.setWidth(dw * aRelativeTileBounds.getWidth());
      targetSource.setHeight(dh * aRelativeTileBounds.getHeight());

      double w;
      double h;
      double lx;
      double ly;
      double dx;
      double dy;
      // Level 0 reads from image 0. Any other level reads from image 1.
      if (aLevel == 0) {
        // calculate the original image parameters
        targetSource.setTo2DIntersection(uBounds);

        h = inputImage0.configuration().getHeight();
        lx = uBounds.getLocation().getX();
        ly = uBounds.getLocation().getY();
        dx = dw;
        dy = dh;
      } else {
        // calculate the other image parameters
        targetSource.setTo2DIntersection(overlapBounds);
        h = inputImage1.configuration().getHeight();
        lx = overlapBounds.getLocation().getX();
        ly = overlapBounds.getLocation().getY();
        dx = overlapBounds.getWidth() / inputImage1.configuration().getWidth();
        dy = overlapBounds.getHeight() / inputImage1.configuration().getHeight();
      }

      // Converts the clipped world region back into source pixels, flipping Y again. At this point
      // h still holds the source height; it is overwritten only afterwards.
      double startX = (targetSource.getLocation().getX() - lx) / dx;
      double startY = h - ((targetSource.getLocation().getY() - ly) + targetSource.getHeight()) / dy;
      w = targetSource.getWidth() / dx;
      h = targetSource.getHeight() / dy;

      double endX = startX + w;
      double endY = startY + h;

      // Rounds outward so partially covered pixels are read. For example, startX 2.3 and endX 6.8
      // give x 2 and width 5.
      double x = Math.floor(startX);
      double y = Math.floor(startY);
      double widthEnd = Math.ceil(endX);
      double heightEnd = Math.ceil(endY);
      return new Rectangle((int) x, (int) y, (int) (widthEnd - x), (int) (heightEnd - y));
    }
  }

  //--------------------------------------------------------------------------------------------------------------------
  // Static utility methods for computing overlap between images

  /**
   * Snaps the overlap bounds to the pixel grid of the first image and calculates the size of the combined image.
   *
   * @param aImage0 The input image providing coordinate reference information.
   * @param aImage1 second image to compute overlap with
   * @param aUnionBounds the total size of the image.
   * @param aOverlapBounds the overlap region
   * @param aRegion receives the overlap region in pixels of the first image. Can be <code>null</code>.
   * @return the size of the combined image in pixels.
   */
  public static Dimension computeSize(BasicImage aImage0, BasicImage aImage1, ILcd2DEditableBounds aUnionBounds, ILcd2DEditableBounds aOverlapBounds, Rectangle aRegion) {
    ImageConfiguration2 configuration = aImage0.configuration();
    ILcd2DEditableBounds bounds = ImageUtils.createBoundsShape(configuration.getBounds());

    double x = bounds.getLocation().getX();
    double y = bounds.getLocation().getY();
    double width = bounds.getWidth();
    double height = bounds.getHeight();
    int maxWidth = configuration.getWidth();
    int maxHeight = configuration.getHeight();

    double pixelWidth = width / maxWidth;
    double pixelHeight = height / maxHeight;

    // The overlap is measured in image 0 pixels and snapped outward with a 1e-6 tolerance: floor
    // at the start, ceil at the end.
    int xStart = ImageUtils.floorWithTolerance((aOverlapBounds.getLocation().getX() - x) / pixelWidth, 1e-6);
    int yStart = ImageUtils.floorWithTolerance((aOverlapBounds.getLocation().getY() - y) / pixelHeight, 1e-6);
    int xEnd = ImageUtils.ceilWithTolerance((aOverlapBounds.getLocation().getX() + aOverlapBounds.getWidth() - x) / pixelWidth, 1e-6);
    int yEnd = ImageUtils.ceilWithTolerance((aOverlapBounds.getLocation().getY() + aOverlapBounds.getHeight() - y) / pixelHeight, 1e-6);
    // Expansion is needed only when the overlap passes an edge of image 0.
    final boolean requiresExpand = xStart < 0 || xEnd > maxWidth;
    final boolean requiresVerticalExpand = yStart < 0 || yEnd > maxHeight;
    // Grows the caller's aOverlapBounds to the snapped pixel edges. It only ever enlarges it.
    aOverlapBounds.setToIncludePoint2D(x + xStart * pixelWidth, y + yStart * pixelHeight);
    aOverlapBounds.setToIncludePoint2D(x + xEnd * pixelWidth, y + yEnd * pixelHeight);

    if (aRegion != null) {
      aRegion.x = xStart < 0 ? 0 : xStart;
      // aRegion rows count from the top. For example, maxHeight 100 and yEnd 80 give y = 20. The
      // value is 0 when the overlap passes the top edge.
      aRegion.y = yEnd > maxHeight ? 0 : maxHeight - yEnd;
      aRegion.width = xEnd - xStart;
      aRegion.height = yEnd - yStart;
    }

    int imageWidth;
    int imageHeight;
    // When image 1 fits inside image 0, the result keeps image 0's size and aUnionBounds is left
    // unchanged.
    if (!requiresExpand && !requiresVerticalExpand) {
      imageWidth = maxWidth;
      imageHeight = maxHeight;
    } else {
      // This mutates aUnionBounds. For example, a union width of 250 with pixelWidth 2.5 rounds to
      // 100 pixels.
      aUnionBounds.setTo2DUnion(aOverlapBounds);
      imageWidth = (int) Math.round(aUnionBounds.getWidth() / pixelWidth);
      imageHeight = (int) Math.round(aUnionBounds.getHeight() / pixelHeight);
    }
    return new Dimension(imageWidth, imageHeight);
  }

  /**
   * Calculates which area of <code>left0</code> is covered by <code>top0</code>.
   *
   * @param left0 the image with the tile that must be written
   * @param top0 the reference image
   * @return the area of the left0 tile.
   */
  public static Rectangle computeCoveredRegion(BasicImage left0, BasicImage top0) {
    ImageConfiguration2 imageBackConf = left0.configuration();
    ImageConfiguration2 imageFrontConf = top0.configuration();

    // collect information to split up the region
    ILcdBounds leftImage = imageBackConf.getBounds();
    ILcdBounds topImage = imageFrontConf.getBounds();

    // The pixel size is taken from top0, but the result is clamped to left0's pixel size.
    double pixelSizeW = topImage.getWidth() / imageFrontConf.getWidth();
    double pixelSizeH = topImage.getHeight() / imageFrontConf.getHeight();

    // split region in top and left area's
    double splitLeftWPx = (topImage.getLocation().getX() - leftImage.getLocation().getX());
    // This is the distance from left0's top edge down to top0's top edge, because Y is flipped to
    // count rows from the top.
    double splitTopHPx = (leftImage.getLocation().getY() + leftImage.getHeight() - topImage.getLocation().getY() - topImage.getHeight());
    double maxTopWPx = (topImage.getLocation().getX() + topImage.getWidth() - leftImage.getLocation().getX());
    double maxLeftHPx = (leftImage.getLocation().getY() + leftImage.getHeight() - topImage.getLocation().getY());

    // Rounds to the nearest pixel. computeOverlap floors and ceils instead.
    int splitLeftW = (int) (Math.round(splitLeftWPx / pixelSizeW));
    int splitTopH = (int) (Math.round(splitTopHPx / pixelSizeH));
    int maxTopW = (int) (Math.round(maxTopWPx / pixelSizeW));
    int maxLeftH = (int) (Math.round(maxLeftHPx / pixelSizeH));

    // After clamping, starts lie in [0, size-1] and ends in [1, size]. For example, left0 spans x
    // 0..100 over 100 pixels and top0 spans 40..140 at pixel size 1: x is 40, the end clamps to
    // 100, so the width is 60.
    splitLeftW = MathUtil.clampInt(splitLeftW, 0, imageBackConf.getWidth() - 1);
    splitTopH = MathUtil.clampInt(splitTopH, 0, imageBackConf.getHeight() - 1);
    maxTopW = MathUtil.clampInt(maxTopW, 1, imageBackConf.getWidth());
    maxLeftH = MathUtil.clampInt(maxLeftH, 1, imageBackConf.getHeight());

    return new Rectangle(splitLeftW, splitTopH, maxTopW - splitLeftW, maxLeftH - splitTopH);
  }

  /**
   * Same as computeCoveredRegion, but measures operationImage's bounds inside left0 and snaps
   * outward with a 1e-6 tolerance instead of rounding.
   */
  public static Rectangle computeOverlap(BasicImage left0, BasicImage top0, BasicImage operationImage) {
    ImageConfiguration2 imageBackConf = left0.configuration();
    ImageConfiguration2 imageFrontConf = top0.configuration();
    ImageConfiguration2 imageOverlapConf = operationImage.configuration();

    // collect information to split up the region
    ILcdBounds leftImage = imageBackConf.getBounds();
    ILcdBounds topImage = imageFrontConf.getBounds();
    ILcdBounds overlapImage = imageOverlapConf.getBounds();

    double pixelSizeW = topImage.getWidth() / imageFrontConf.getWidth();
    double pixelSizeH = topImage.getHeight() / imageFrontConf.getHeight();

    // split region in top and left area's
    double splitLeftWPx = (overlapImage.getLocation().getX() - leftImage.getLocation().getX());
    double splitTopHPx = (leftImage.getLocation().getY() + leftImage.getHeight() - overlapImage.getLocation().getY() - overlapImage.getHeight());
    double maxTopWPx = (overlapImage.getLocation().getX() + overlapImage.getWidth() - leftImage.getLocation().getX());
    double maxLeftHPx = (leftImage.getLocation().getY() + leftImage.getHeight() - overlapImage.getLocation().getY());

    int splitLeftW = ImageUtils.floorWithTolerance(splitLeftWPx / pixelSizeW, 1e-6);
    int splitTopH = ImageUtils.floorWithTolerance(splitTopHPx / pixelSizeH, 1e-6);
    int maxTopW = ImageUtils.ceilWithTolerance(maxTopWPx / pixelSizeW, 1e-6);
    int maxLeftH = ImageUtils.ceilWithTolerance(maxLeftHPx / pixelSizeH, 1e-6);

    splitLeftW = MathUtil.clampInt(splitLeftW, 0, imageBackConf.getWidth() - 1);
    splitTopH = MathUtil.clampInt(splitTopH, 0, imageBackConf.getHeight() - 1);
    maxTopW = MathUtil.clampInt(maxTopW, 1, imageBackConf.getWidth());
    maxLeftH = MathUtil.clampInt(maxLeftH, 1, imageBackConf.getHeight());

    return new Rectangle(splitLeftW, splitTopH, maxTopW - splitLeftW, maxLeftH - splitTopH);
  }
}
