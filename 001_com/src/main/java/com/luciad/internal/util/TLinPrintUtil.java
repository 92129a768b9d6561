package com.luciad.internal.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;

/**
 * This class is an admin class for various printing-related stuff.
 */
public class TLinPrintUtil {

  /**
   * This hint can be set on a Graphics Context to provide the rasterization scale that was used to construct that Graphics Context. This hint can
   * be used when painting overlays, to provide a sharper display of overlays when printing at high resolution
   * (e.g PDFs).
   */
  public static final RenderingHints.Key KEY_RASTERIZATION_SCALE = new DoubleKey(1);

  /**
   * This hint can be set on a Graphics Context to provide the width for the preferred paper size that will be printed, in inches. It can be used
   * together with the KEY_RASTERIZATION_SCALE in order to be able to detect whether an overlay is printed,
   * and to set one's rasterizationScale to match the preferredPrintWidthInInches.
   */
  public static final RenderingHints.Key KEY_OUTPUT_WIDTH_INCHES = new DoubleKey(6);

  /**
   * Returns <code>true</code> if the given <code>Graphics</code> is the one construcuted for the printing,
   * i.e. if its device is a printer.
   */
  public static boolean isPrintGraphics(Graphics aGraphics) {
    // Only a Graphics2D can report its device, so any other Graphics always yields false.
    return ((aGraphics instanceof Graphics2D) && (((Graphics2D) aGraphics).getDeviceConfiguration().getDevice().getType() == GraphicsDevice.TYPE_PRINTER));
  }

  /**
   * Draws the "position marks" in gray. this indicates where on the map view the
   * current page is located.
   *
   * @param aPageFormat    the page format that is used to print
   * @param aPageIndex     the index of the current page of the collated print
   * @param aPageCountX    total number of pages in horizontal orientation
   * @param aPageCountY    total nuber of pages in vertical orientation
   * @param aPageIndexX    index of the current page in horizontal orientation
   * @param aPageIndexY    index of the current page in vertical orientation
   * @param aImageableX    x position of the imageable area
   * @param aImageableY    y position of the imageable area
   * @param aImageableW    width of the imageable area
   * @param aImageableH    height of the imageable area
   * @param aGraphics      Graphics context used to paint
   */
  public static void paintPositionMarks(PageFormat aPageFormat,
                                        int aPageIndex,
                                        int aPageCountX,
                                        int aPageCountY,
                                        int aPageIndexX,
                                        int aPageIndexY,
                                        double aImageableX,
                                        double aImageableY,
                                        double aImageableW,
                                        double aImageableH,
                                        Graphics2D aGraphics) {
    // Setting the clip first, after all, we are making a mess of the
    // area outside the imageable area, so we bypass any clipping.
    aGraphics.setClip(0, 0, (int) aPageFormat.getWidth(), (int) aPageFormat.getHeight());

    aGraphics.setColor(Color.gray);

    // We create a little picture of the map and the current page
    // below the imageable area (if there is room for it)
    int block_size_y = (int)Math.ceil((aPageFormat.getHeight() - aImageableH - aImageableY - 20) / aPageCountY);

    // We keep the same ratio of the image area for our block size,
    // if possible at least
    int block_size_x = (int) Math.ceil(aImageableW / aImageableH * block_size_y);

    // Worked example: page height 792, imageable y 72 and height 648, and 2 page rows give block
    // height (792 - 648 - 72 - 20) / 2 = 26. With imageable width 468 the block width is ceil(468
    // / 648 * 26) = 19. If less than 20 units are left below the imageable area, the block height
    // is zero or negative.
    aGraphics.translate(aImageableX + .5 * (aImageableW - block_size_x),
                        aImageableY + (aPageIndexY < aPageCountY - 1 ? aImageableH + 5 : - block_size_y * aPageCountY - 5));

    aGraphics.setColor(Color.white);
    // The white backdrop reaches 2 units past the grid on every side, so grid lines and the page
    // number never sit on printed map content.
    aGraphics.fillRect(-2, -2, block_size_x * aPageCountX + 4, block_size_y * aPageCountY + 4);

    // We fill in the block representing the current page:
    aGraphics.setColor(Color.lightGray);
    // The cell for this page is found from its column and row index, not from the collated page
    // index.
    aGraphics.fillRect(block_size_x * aPageIndexX, block_size_y * aPageIndexY, block_size_x, block_size_y);

    // We draw the grid around our map image.
    aGraphics.setColor(Color.gray);
    // The loop uses <= so it draws count + 1 lines, which closes the right edge. The loop at 94
    // closes the bottom edge the same way.
    for (int x = 0; x <= aPageCountX; x++) {
      aGraphics.drawLine(block_size_x * x, 0, block_size_x * x, block_size_y * aPageCountY);
    }
    for (int y = 0; y <= aPageCountY; y++) {
      aGraphics.drawLine(0, block_size_y * y, block_size_x * aPageCountX, block_size_y * y);
    }

    // Now, we write the page index in the bottom left corner of our representation
    aGraphics.setColor(Color.darkGray);
    // The collated index is 0-based and is printed 1-based. The text baseline is 2 units above the
    // cell's bottom and 2 units right of its left edge.
    aGraphics.drawString(Integer.toString(aPageIndex+1), block_size_x * aPageIndexX + 2, block_size_y * (aPageIndexY + 1) - 2);
  }

  /**
   * Draws the "crop marks" in gray. this indicates where the printed page
   * should be divided in different pages by means of scissors.
   *
   * @param aPageFormat    the page format that is used to print
   * @param aPageCountX    total number of pages in horizontal orientation
   * @param aPageCountY    total nuber of pages in vertical orientation
   * @param aPageIndexX    index of the current page in horizontal orientation
   * @param aPageIndexY    index of the current page in vertical orientation
   * @param aImageableX    x position of the imageable area
   * @param aImageableY    y position of the imageable area
   * @param aImageableW    width of the imageable area
   * @param aImageableH    height of the imageable area
   * @param aGraphics      Graphics context used to paint
   */
  public static void paintCropMarks(PageFormat aPageFormat,
                                    int aPageCountX,
                                    int aPageCountY,
                                    int aPageIndexX,
                                    int aPageIndexY,
                                    double aImageableX,
                                    double aImageableY,
                                    double aImageableW,
                                    double aImageableH,
                                    Graphics2D aGraphics) {
    // Crop marks:
    int x1 = (int) aImageableX;
    // The edges are truncated to whole units, so marks can fall up to one unit inside a fractional
    // imageable edge.
    int y1 = (int) aImageableY;
    int x2 = (int) (aImageableX + aImageableW);
    int y2 = (int) (aImageableY + aImageableH);
    // Setting the clip first, after all, we are making a mess of the
    // area outside the imageable area, so we bypass any clipping.
    aGraphics.setClip(0, 0, (int) aPageFormat.getWidth(), (int) aPageFormat.getHeight());

    aGraphics.setColor(Color.gray);

    // A mark is drawn only on an edge that borders a neighbouring page, so the outer edges of the
    // whole print stay unmarked. Each mark extends 20 units on both sides of the edge, into the
    // margin, which is why the clip was widened first.
    if (aPageIndexX > 0) {
      aGraphics.drawLine(x1, y1 - 20, x1, y1 + 20);
      aGraphics.drawLine(x1, y2 - 20, x1, y2 + 20);
    }
    if (aPageIndexX < aPageCountX - 1) {
      aGraphics.drawLine(x2, y1 - 20, x2, y1 + 20);
      aGraphics.drawLine(x2, y2 - 20, x2, y2 + 20);
    }

    if (aPageIndexY > 0) {
      aGraphics.drawLine(x1 - 20, y1, x1 + 20, y1);
      aGraphics.drawLine(x2 - 20, y1, x2 + 20, y1);
    }
    if (aPageIndexY < aPageCountY - 1) {
      aGraphics.drawLine(x1 - 20, y2, x1 + 20, y2);
      aGraphics.drawLine(x2 - 20, y2, x2 + 20, y2);
    }
  }

  /**
   * Rendering hint key that accepts only Double values. RenderingHints.Key refuses to construct
   * two keys of the same subclass with the same integer, so every DoubleKey needs its own number
   * (1 and 6 here).
   */
  private static class DoubleKey extends RenderingHints.Key {

    private DoubleKey(int aValue) {super(aValue);}

    /**
     * <p>
     * Returns <code>true</code> if the specified object is a <code>Double</code> value,
     * <code>false</code> otherwise.
     * </p>
     */
    @Override
    public boolean isCompatibleValue(Object val) {
      // RenderingHints rejects any value for which this returns false, so a Float or Integer
      // cannot be stored under these keys.
      return (val instanceof Double);
    }
  }
}
