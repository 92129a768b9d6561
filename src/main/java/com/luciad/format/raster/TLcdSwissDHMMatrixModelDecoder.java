/*
 * Reads a Swiss DHM matrix text file in two phases. A tokenizer first collects header keywords
 * until the first word that does not start with a letter, then reads exactly rows times columns
 * heights, turning the NODATA value into the unknown elevation. The point grid then becomes a
 * short pixel array: either one pixel between each four points, chosen by the sample strategy, or
 * one pixel per point. That array is wrapped as a single-tile raster with bounds on the Swiss
 * grid, adapted into a terrain height image, and placed in a new model.
 */
package com.luciad.format.raster;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdSwissGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdStringUtil;

import java.awt.image.ColorModel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.nio.charset.StandardCharsets;

/**
 * Decodes elevation matrices of the Swiss height model (DHM), in their matrix files: <code>*.mlt</code>
 * (the matrix model) and <code>*.mbl</code> (the base model). Both are plain text on the Swiss grid
 * (LV03, metres): a header of keyword lines,
 * <pre>
 *   ROWS     number of matrix rows
 *   COLUMNS  number of matrix columns
 *   EAST     easting of the north-west matrix point
 *   NORTH    northing of the north-west matrix point
 *   SPACING  distance between two matrix points
 *   NODATA   (optional) the height that marks a missing point
 * </pre>
 * then the heights in metres of the matrix points, row after row from north to south, each row from
 * west to east, separated by white space.
 * <p>
 * The matrix points lie on the grid lines. The decoded raster has one pixel between each four
 * neighbouring points, whose height the sample strategy chooses from those four points
 * ({@link TLcdDTEDTileDecoder#NORTH_WEST_CORNER} (default), ..., {@link TLcdDTEDTileDecoder#MINIMUM},
 * {@link TLcdDTEDTileDecoder#MAXIMUM}, {@link TLcdDTEDTileDecoder#AVERAGE}); with
 * {@link TLcdDTEDTileDecoder#EXTENDED} each matrix point becomes the pixel around it.
 */
public class TLcdSwissDHMMatrixModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  public static final String DISPLAY_NAME = "Swiss DHM matrix";
  /**
   * Marks pixels without a height; it is also the raster's default value and what the NODATA
   * height maps to.
   */
  private static final int UNKNOWN_ELEVATION = TLcdDTEDTileDecoder.UNKNOWN_ELEVATION;
  /**
   * One colour model shared by every decoded raster and its tile.
   */
  private static final ColorModel COLOR_MODEL = TLcdDTEDColorModelFactory.getSharedInstance().createColorModel();

  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
  private boolean fSupportGeoidDatums;
  /**
   * Read by decode and by sample, so a change takes effect on the next decode.
   */
  private int fSampleStrategy = TLcdDTEDTileDecoder.NORTH_WEST_CORNER;

  /**
   * Creates a decoder.
   *
   * @param aBuffer the tile buffer of the file decoders; a matrix file is small text, held in memory as
   *                one tile outside the buffer
   */
  public TLcdSwissDHMMatrixModelDecoder(ILcdBuffer aBuffer) {
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  /**
   * Sets whether heights may refer to a geoid datum. No geoid datum is defined on the Swiss datum, so
   * the decoded reference keeps its ellipsoid datum either way (as other decoders do where no geoid
   * datum matches the data's datum).
   */
  public void setSupportGeoidDatums(boolean aSupportGeoidDatums) {
    fSupportGeoidDatums = aSupportGeoidDatums;
  }

  public boolean isSupportGeoidDatums() {
    return fSupportGeoidDatums;
  }

  /**
   * Sets how the height of a pixel is taken from the four matrix points at its corners: one of the
   * strategies of {@link TLcdDTEDTileDecoder}.
   */
  public void setSampleStrategy(int aSampleStrategy) {
    fSampleStrategy = aSampleStrategy;
  }

  public int getSampleStrategy() {
    return fSampleStrategy;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".mlt") || TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".mbl");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Checked here as well because decode may be called without canDecodeSource.
    if (!canDecodeSource(aSourceName)) {
      throw new IOException("Not a Swiss DHM matrix file: " + aSourceName);
    }
    // -1 and NaN mark header values not yet read, which the completeness check below relies on.
    int rows = -1, columns = -1;
    double east = Double.NaN, north = Double.NaN, spacing = Double.NaN, noData = Double.NaN;
    int[] points;
    try (InputStream in = fInputStreamFactory.createInputStream(aSourceName)) {
      StreamTokenizer tokens = new StreamTokenizer(new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII)));
      // After resetting, control characters and space separate tokens and every other byte belongs
      // to a word. Numbers therefore come back as text for number to parse, signs and exponents
      // included.
      tokens.resetSyntax();
      tokens.wordChars(33, 255);
      tokens.whitespaceChars(0, 32);
      String word = next(tokens, aSourceName);
      // A word starting with a letter is a keyword, so the first word that does not, such as 512
      // or -3, is the first height and ends the header.
      while (Character.isLetter(word.charAt(0))) {
        // Every keyword needs a numeric value; ROWS and COLUMNS are truncated to int.
        double value = number(next(tokens, aSourceName), aSourceName);
        switch (word.toUpperCase()) {
          case "ROWS" -> rows = (int) value;
          case "COLUMNS" -> columns = (int) value;
          case "EAST" -> east = value;
          case "NORTH" -> north = value;
          case "SPACING" -> spacing = value;
          case "NODATA" -> noData = value;
          default -> throw new IOException("Unknown header keyword " + word + " in " + aSourceName);
        }
        word = next(tokens, aSourceName);
      }
      // At least two rows and two columns are needed to form one pixel between four points. The
      // negated comparison rejects a zero, negative or missing (NaN) spacing.
      if (rows < 2 || columns < 2 || Double.isNaN(east) || Double.isNaN(north) || !(spacing > 0)) {
        throw new IOException("Incomplete matrix header (ROWS, COLUMNS, EAST, NORTH, SPACING) in " + aSourceName);
      }
      points = new int[rows * columns];
      for (int i = 0; i < points.length; i++) {
        // The first height was already read as the word that ended the header, so it is reused
        // rather than reading a new token. Too few heights fail through next; tokens after the
        // last height are never read.
        double height = number(i == 0 ? word : next(tokens, aSourceName), aSourceName);
        // Without a NODATA line noData stays NaN, and NaN equals nothing, so no point becomes
        // unknown. Other heights are rounded to whole metres, 412.6 becoming 413.
        points[i] = height == noData ? UNKNOWN_ELEVATION : (int) Math.round(height);
      }
    }

    // EXTENDED gives one pixel per point; every other strategy gives one pixel fewer in each
    // direction.
    boolean extended = fSampleStrategy == TLcdDTEDTileDecoder.EXTENDED;
    int width = extended ? columns : columns - 1;
    int height = extended ? rows : rows - 1;
    // With 3 rows and 4 columns of points this is 3 by 2 pixels, or 4 by 3 when extended.
    short[] pixels = new short[width * height];
    for (int row = 0; row < height; row++) {
      for (int column = 0; column < width; column++) {
        // Pixel row 0 is the northern row, matching the file's north-to-south order; each value is
        // cast to short for the tile.
        pixels[row * width + column] = (short) (extended ? points[row * columns + column] : sample(points, columns, row, column));
      }
    }
    // Extended pixels are centred on their points, so the raster grows by half a spacing on every
    // side.
    double margin = extended ? spacing / 2 : 0;
    // The top edge is north plus the margin, and the raster extends down from it. North 200000,
    // spacing 25, 2 pixel rows and 3 pixel columns give minY 199950 and width 75. Extended with 3
    // pixel rows, minY is 200000 + 12.5 - 75 = 199937.5.
    TLcdXYBounds bounds = new TLcdXYBounds(east - margin, north + margin - height * spacing, width * spacing, height * spacing);
    // The unknown elevation doubles as the raster's default value, which the image semantics below
    // take from the raster.
    ILcdRaster raster = new TLcdSingleTileRaster(bounds, new TLcdShortArrayTile(pixels, width, height, COLOR_MODEL), UNKNOWN_ELEVATION, COLOR_MODEL);

    TLcdSwissGridReference reference = new TLcdSwissGridReference();
    // The model holds this image, built on the same Swiss grid reference, rather than the raster
    // itself. Its band is declared as signed short terrain height in metres, with the raster's
    // default value.
    Object image = TLinImageAdapterBuilder.newBuilder(reference)
                                          .samplingMode(ELcdImageSamplingMode.AREA)
                                          .semantics(TLinImageSemanticsUtil.createSemantics(TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE,
                                                                                            ALcdBandSemantics.DataType.SIGNED_SHORT,
                                                                                            raster.getDefaultValue()))
                                          .raster(raster)
                                          .build();
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(reference);
    model.setModelDescriptor(new TLcdSwissDHMMatrixModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName)));
    model.addElement(image, ILcdModel.NO_EVENT);
    return model;
  }

  /**
   * Picks one height for the pixel at this row and column from the four points at its corners. The
   * caller keeps the row below rows - 1 and the column below columns - 1, so the +1 neighbours
   * always exist.
   */
  private int sample(int[] aPoints, int aColumns, int aRow, int aColumn) {
    int northWest = aPoints[aRow * aColumns + aColumn];
    int northEast = aPoints[aRow * aColumns + aColumn + 1];
    int southWest = aPoints[(aRow + 1) * aColumns + aColumn];
    int southEast = aPoints[(aRow + 1) * aColumns + aColumn + 1];
    switch (fSampleStrategy) {
      case TLcdDTEDTileDecoder.SOUTH_WEST_CORNER:
        return southWest;
      case TLcdDTEDTileDecoder.NORTH_EAST_CORNER:
        return northEast;
      case TLcdDTEDTileDecoder.SOUTH_EAST_CORNER:
        return southEast;
      case TLcdDTEDTileDecoder.MINIMUM:
      case TLcdDTEDTileDecoder.MAXIMUM:
      case TLcdDTEDTileDecoder.AVERAGE:
        // Unknown points are left out, so minimum, maximum and average use only known heights. For
        // example, 10, 20, unknown and 40 give minimum 10, maximum 40 and average 70 / 3, rounded
        // to 23.
        int count = 0, sum = 0, min = Integer.MAX_VALUE, max = UNKNOWN_ELEVATION;
        for (int value : new int[]{northWest, northEast, southWest, southEast}) {
          if (value != UNKNOWN_ELEVATION) {
            count++;
            sum += value;
            min = Math.min(min, value);
            max = Math.max(max, value);
          }
        }
        // All four points unknown gives an unknown pixel.
        if (count == 0) {
          return UNKNOWN_ELEVATION;
        }
        return fSampleStrategy == TLcdDTEDTileDecoder.MINIMUM ? min :
               fSampleStrategy == TLcdDTEDTileDecoder.MAXIMUM ? max : Math.round(sum / (float) count);
      // NORTH_WEST_CORNER and any unrecognised strategy take the north-west point; EXTENDED never
      // reaches here because decode does not call sample for it.
      default:
        return northWest;
    }
  }

  /**
   * Anything but a word token, normally the end of the stream, becomes an IOException naming the
   * source, whether it happens in the header or among the heights.
   */
  private static String next(StreamTokenizer aTokens, String aSourceName) throws IOException {
    if (aTokens.nextToken() != StreamTokenizer.TT_WORD) {
      throw new IOException("Unexpected end of " + aSourceName);
    }
    return aTokens.sval;
  }

  /**
   * Turns a parse failure into an IOException naming the bad word and the file, so malformed
   * header values and heights fail decode with an IOException.
   */
  private static double number(String aWord, String aSourceName) throws IOException {
    try {
      return Double.parseDouble(aWord);
    } catch (NumberFormatException e) {
      throw new IOException("Not a number: " + aWord + " in " + aSourceName, e);
    }
  }
}
