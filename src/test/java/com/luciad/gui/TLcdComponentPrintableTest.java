/*
 * Paints a panel of known colours through TLcdComponentPrintable onto in-memory images and samples
 * the page centres. The scale is taken from TLcyProperties through PrintSupport. pageCount reports
 * columns and rows as a Point, and print reports whether a page index exists.
 */
package com.luciad.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.addons.print.PrintSupport;
import com.luciad.lucy.util.TLcyProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The print add-on's page layout: at the configured print scale the map component is cut into a
 * grid of pages, each printing its own part of the component; at scale 0 it fits on one page. A
 * component without a size has no pages.
 */
class TLcdComponentPrintableTest {

  /**
   * Prints one page onto an image the size of the page format, requires that page to exist, and
   * returns the colour at the centre of the image. The graphics is disposed even when the
   * assertion fails.
   */
  private static Color centerOf(TLcdComponentPrintable aPrintable, PageFormat aPageFormat, int aPageIndex) {
    BufferedImage page = new BufferedImage((int) aPageFormat.getWidth(), (int) aPageFormat.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics graphics = page.getGraphics();
    try {
      assertEquals(Printable.PAGE_EXISTS, aPrintable.print(graphics, aPageFormat, aPageIndex));
    } finally {
      graphics.dispose();
    }
    return new Color(page.getRGB(page.getWidth() / 2, page.getHeight() / 2));
  }

  @Test
  void componentIsCutIntoPagesAtThePrintScale() {
    // A map 800 x 300 pixels: red on the left half, blue on the right.
    JPanel map = new JPanel() {
      @Override
      protected void paintComponent(Graphics aGraphics) {
        aGraphics.setColor(Color.red);
        aGraphics.fillRect(0, 0, 400, 300);
        aGraphics.setColor(Color.blue);
        aGraphics.fillRect(400, 0, 400, 300);
      }
    };
    map.setSize(800, 300);
    Paper paper = new Paper();
    paper.setSize(500, 500);
    // This leaves a 400 x 400 imageable area inside 50-point margins on a 500 x 500 sheet.
    paper.setImageableArea(50, 50, 400, 400);
    PageFormat pageFormat = new PageFormat();
    pageFormat.setPaper(paper);

    // As the print add-on's context sets up its component printable from the print properties.
    TLcyProperties properties = new TLcyProperties();
    properties.putDouble("TLcyPrintAddOn.previewOptions.printScale", 1.5);
    TLcdComponentPrintable printable = new TLcdComponentPrintable(map);
    printable.setBorder(false);
    printable.setScale(PrintSupport.getPrintScale(properties));
    printable.setCropMarks(false);
    printable.setPositioningMarks(false);
    printable.setRasterizedRendering(false);

    // 1200 x 450 printed points on 400 x 400 imageable areas.
    assertEquals(new Point(3, 2), printable.pageCount(pageFormat));
    assertEquals(Color.red, centerOf(printable, pageFormat, 0));
    // Page 0 shows part of the red left half, and page 5, the last of six, shows part of the blue
    // right half; index 6 is past the end.
    assertEquals(Color.blue, centerOf(printable, pageFormat, 5));
    BufferedImage past = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
    assertEquals(Printable.NO_SUCH_PAGE, printable.print(past.getGraphics(), pageFormat, 6));

    printable.setScale(0);
    assertEquals(new Point(1, 1), printable.pageCount(pageFormat));
  }

  @Test
  void componentWithoutSizeHasNoPagesAtThePrintScale() {
    // A new JPanel has a size of 0 x 0, so even page 0 does not exist.
    TLcdComponentPrintable printable = new TLcdComponentPrintable(new JPanel());
    printable.setScale(1.5);
    BufferedImage page = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
    assertEquals(Printable.NO_SUCH_PAGE, printable.print(page.getGraphics(), new PageFormat(), 0));
  }
}
