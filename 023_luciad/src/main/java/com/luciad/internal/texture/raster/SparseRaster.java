package com.luciad.internal.texture.raster;

import com.luciad.internal.texture.ImageMath;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A matrix-type wrapper for a {@link BufferedImage} that keeps track of the filled pixels of an image.
 */
public class SparseRaster extends RasterImage {

  private static final Logger LOG = LoggerFactory.getLogger(SparseRaster.class);

  /** keep track which pixels have been filled out */
  private final boolean[] filled;
  private int filledCount;
  private int minRow;
  private int maxCol;

  /**
   * null until the first put; then a single color while all writes agree, and empty once two
   * differ.
   */
  private Optional<Integer> uniformColor = null;

  /**
   * Creates a new sparse raster with the given dimensions and tracks which pixels were set for the entire image.
   * Creates its underlying image on the fly.
   * @param width The raster's pixel width
   * @param height The raster's pixel height
   * @param alpha Whether the image should support alpha for its create pixels
   */
  public SparseRaster(int width, int height, boolean alpha)
  {
    this(width, height, new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB));
  }

  /**
   * Starting minRow at the full height and maxCol at zero lets the first put define both bounds.
   */
  private SparseRaster(int width, int height, BufferedImage img)
  {
    super(img);
    this.filled = new boolean[this.height * this.width];
    this.filledCount = 0;
    this.maxCol = 0;
    this.minRow = height;
  }

  /**
   * Sets an argb value and keeps track of the filled out pixel.
   * Pixels that are already filled are left unchanged.
   * @param row int row index of image
   * @param col int col index of the image
   * @param value argb encoded value
   */
  public void put(int row, int col, int value) {
    int index = index(row, col);
    // First write wins; later writes to the same pixel are ignored, which also keeps the hole
    // filler from overwriting real samples.
    if (!this.filled[index]) {
      pixels.setArgb(index, value);
      this.filled[index] = true;

      if (uniformColor == null) {
        uniformColor = Optional.of(value);
      } else if (uniformColor.isPresent() && !uniformColor.get().equals(value)) {
        uniformColor = Optional.empty();
      }

      // Filled columns are counted from the left and filled rows from the bottom, so content is
      // expected in the bottom-left corner.
      updateMaxCol(col + 1);
      updateMinRow(row);
      this.filledCount++;
      // Any written pixel below full opacity makes the cropped image ARGB.
      this.hasAlpha |= ((value >> 24) & 0xFF) < 255;
    }
  }

  @Override
  public int getWidth() {
    // Width of the filled area from column 0, aligned by alignToFour and never more than the
    // raster width.
    return Math.min(width, ImageMath.alignToFour(maxCol));
  }

  @Override
  public int getHeight() {
    // Height of the filled area measured up from the bottom row; e.g. height 256 with minRow 200
    // gives 56 before alignment.
    return Math.min(height, ImageMath.alignToFour(height - minRow));
  }

  /**
   * Returns the filled image, or {@code null} if no pixel was filled.
   *
   * When all filled pixels have the same color, a 4x4 image of that color is returned. Otherwise the unfilled
   * pixels are filled with the average of their filled neighbours and the image is cropped to
   * {@link #getWidth()} x {@link #getHeight()}.
   * @return the resulting BufferedImage
   */
  @Override
  public BufferedImage getImage() {

    if (this.filledCount == 0) {
      return null;
    }

    // Special case when all pixels are of the same color
    if(uniformColor.isPresent()) {
      // The single-color image uses the backing image's type, whereas crop picks its type from
      // hasAlpha.
      int outerDimension = 4;
      BufferedImage sub = new BufferedImage(outerDimension, outerDimension, super.getImage().getType());
      for (int x = 0; x < outerDimension; x++) {
        for (int y = 0; y < outerDimension; y++) {
          sub.setRGB(x, y, uniformColor.get());
        }
      }
      return sub;
    }

    // Holes are filled before cropping so the cropped edges receive averaged colours.
    fillHoles();
    return crop(super.getImage());
  }

  public boolean isFilled(int row, int col) {
    return this.filled[this.index(row, col)];
  }

  public double getScaleX() {
    // Ratio of full to cropped width; 1 when nothing is cropped.
    return (double) this.width / this.getWidth();
  }

  public double getScaleY() {
    return (double) this.height / this.getHeight();
  }

  private void updateMaxCol(int c) {
    this.maxCol = Math.max(this.maxCol, c);
  }

  private void updateMinRow(int r) {
    this.minRow = Math.min(this.minRow, r);
  }

  protected BufferedImage crop(BufferedImage result) {

    int w = getWidth();
    int h = getHeight();

    BufferedImage sub = new BufferedImage(w, h, hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    Graphics2D g = (Graphics2D) sub.getGraphics();
    // Src copies alpha as is instead of blending onto the blank target.
    g.setComposite(AlphaComposite.Src);
    // Copies the bottom-left w x h block, since filled rows are counted from the bottom.
    g.drawImage(result,
        0, 0, w, h,
        0, this.height - h, w, this.height,
        null);
    result.flush();

    return sub;
  }

  /**
   * Each pass fills every hole with at least one filled neighbour, so the filled area grows by one
   * pixel ring per pass. Holes farther than MAX_ITERATIONS pixels from any sample stay unfilled.
   */
  private void fillHoles() {
    // fill neighbour pixels for outlying pixels
    int pixelCount = this.width * this.height;
    int pass = 0;

    while (this.filledCount < pixelCount && pass < RasterMath.MAX_ITERATIONS) {

      // Averages are collected first and written afterwards, so pixels filled in this pass only
      // feed their neighbours in the next pass.
      List<PixelSample> fillHole = new ArrayList<>();

      // alignment values may give higher than filled width & height
      // we only need to consider the last pixels placed in the texture
      // these are at the end of the array, in the last H rows
      for (int row = this.height - this.getHeight(); row < this.height; row++) {
        for (int col = 0; col < this.getWidth(); col++) {
          if (!isFilled(row, col)) {
            PixelSample avg = averageNeighbors(row, col);
            if (avg != null) {
              fillHole.add(avg);
            }
          }
        }
      }

      // put also updates the bounds, uniform color and alpha flag for the filled holes.
      for (PixelSample p : fillHole) {
        this.put(p.row, p.col, p.argb);
      }

      pass++;
    }
  }

  /**
   * Returns the average of the neighbour filled pixels.
   * @param row image row index
   * @param col image col index
   */
  protected PixelSample averageNeighbors(int row, int col) {
    assert !isFilled(row, col);

    // The 3x3 window is cut at the raster edges, so a corner pixel has at most three neighbours.
    int firstRow = Math.max(0, row - 1);
    int lastRow = Math.min(this.height - 1, row + 1);
    int firstColumn = Math.max(0, col - 1);
    int lastColumn = Math.min(this.width - 1, col + 1);

    int source = 0;
    int sumA = 0;
    int sumR = 0;
    int sumG = 0;
    int sumB = 0;

    for (int r = firstRow; r <= lastRow; r++) {
      for (int c = firstColumn; c <= lastColumn; c++) {
        if (this.isFilled(r, c)) {
          int argb = argbAt(r, c);

          sumA += (argb >> RasterMath.ALPHA_SHIFT) & RasterMath.COLOR_MAX;
          sumR += (argb >> RasterMath.RED_SHIFT) & RasterMath.COLOR_MAX;
          sumG += (argb >> RasterMath.GREEN_SHIFT) & RasterMath.COLOR_MAX;
          sumB += (argb >> RasterMath.BLUE_SHIFT) & RasterMath.COLOR_MAX;

          source += 1;
        }
      }
    }

    // A hole with no filled neighbour is left for a later pass.
    if (source == 0) {
      return null;
    } else {
      // Integer division truncates; e.g. red values 10 and 11 average to 10. Sums stay far from
      // overflow, at most 9 * 255 per channel.
      int an = (sumA / source) & RasterMath.COLOR_MAX;
      int rn = (sumR / source) & RasterMath.COLOR_MAX;
      int gn = (sumG / source) & RasterMath.COLOR_MAX;
      int bn = (sumB / source) & RasterMath.COLOR_MAX;

      int avg = an << RasterMath.ALPHA_SHIFT | rn << RasterMath.RED_SHIFT | gn << RasterMath.GREEN_SHIFT
          | bn << RasterMath.BLUE_SHIFT;
      return new PixelSample(row, col, avg);
    }
  }
}
