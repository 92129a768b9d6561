/*
 * Draws an AWT image as a drawing primitive, centred in the target component and sized by the
 * horizontal and vertical factors passed to the draw call. The one-argument-image constructor
 * makes a standalone primitive whose unit width and height are rebuilt from the image's pixel size
 * on each draw. The rectangle constructor keeps the extent it is given. Each draw also sets x, y
 * and imageScale, which containsPoint later uses to map a point back to an image pixel and test
 * its alpha.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

/**
 * 
 * Primitive that draws an image on a surface.
 */
@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
class CgmImagePrimitive extends CgmAbstractPrimitive implements ImageObserver {

  Image image = null;
  // Written by imageUpdate, which AWT may call from an image-loading thread, and polled by the
  // wait loop in drawImageScaled; volatile makes that write visible to the polling thread.
  volatile boolean rendered = true;
  // True means width and height are recomputed from the image's aspect on each draw; the rectangle
  // constructor clears it so its given extent stays.
  boolean standalone = true;
  Component target;
  // One over the larger pixel dimension, set on each draw; it maps pixels to unit coordinates and,
  // in containsPoint, back to pixels.
  double imageScale = 1.0;

  CgmImagePrimitive(Image img, Component target) {
    image = img;
    width = 1.0;
    height = 1.0;
    this.target = target;
  }

  CgmImagePrimitive(Image img, Component target, double x1, double y1, double x2, double y2) {
    x = x1;
    y = y1;
    width = x2 - x1;
    // The absolute difference makes height independent of whether y1 or y2 is the larger value.
    height = Math.abs(y1 - y2);
    image = img;
    this.target = target;
    standalone = false;
  }

  @Override
  final void drawImage(Graphics g, double w, double h, double fill) {
    drawImageScaled(g, w, h, fill, false, null);
  }

  @Override
  final void drawImageScaled(Graphics g, double w, double h, double fill, boolean fixed, Color forcedColor) {
    int imgW = image.getWidth(this);
    int imgH = image.getHeight(this);

    // Example: a 200 by 100 pixel image gives imageScale 1/200, so a standalone primitive gets
    // width 1.0 and height 0.5.
    imageScale = 1.0 / Math.max(imgW, imgH);
    if (standalone) {
      width = imgW * imageScale;
      height = imgH * imageScale;
    }
    int appW = target.getWidth();
    int appH = target.getHeight();
    int canvasX = 0;
    int canvasY = 0;
    double canvasW = target.getWidth();
    double canvasH = target.getHeight();

    double imgMagW = width * w;
    double imgMagH = height * h;

    // Centres the magnified image: a 400 wide canvas and a 300 wide image give an offset of 50,
    // and an image wider than the canvas is pinned at 0.
    double canvTargX = Math.max(0, (canvasW - imgMagW) / 2);
    double canvTargY = Math.max(0, (canvasH - imgMagH) / 2);

    // Stored in unit coordinates, by multiplying by imageScale, so that containsPoint can compare
    // them with width and height.
    x = canvTargX * imageScale;
    y = canvTargY * imageScale;

    // A fill of zero only updates position and size without drawing.
    if (fill != 0) {

      double canvSrcX = Math.max(0, imgMagW - canvasW) / (2 * w * imageScale);
      double canvSrcY = Math.max(0, imgMagH - canvasH) / (2 * h * imageScale);

      // intersection of the image rectangle and the component in target coords.
      double appTargX = Math.max(canvTargX, canvasX);
      double appTargY = Math.max(canvTargY, canvasY);
      double appTargW = Math.min(imgMagW, appW);
      double appTargH = Math.min(imgMagH, appH);

      // change in top-left corner of img in target coordinates
      double extendX = Math.min(0, Math.max(0, appTargX - canvTargX));
      double extendY = Math.min(0, Math.max(0, appTargY - canvTargY));

      double appSrcX = (appTargX - canvTargX - extendX) / (w * imageScale);
      double appSrcY = (appTargY - canvTargY - extendY) / (h * imageScale);

      double appSrcW = Math.min(appTargW / (w * imageScale), imgW - appSrcX);
      double appSrcH = Math.min(appTargH / (h * imageScale), imgH - appSrcY);

      double TargX = appTargX - extendX;
      double TargY = appTargY - extendY;

      g.drawImage(image, (int) TargX, (int) TargY, (int) (TargX + appTargW), (int) (TargY + appTargH),
                  (int) appSrcX, (int) appSrcY, (int) (appSrcX + appSrcW), (int) (appSrcY + appSrcH), this);

      // wait until the image has been drawn completely
      while (!rendered) {
        // Polls every 20 ms until imageUpdate reports ALLBITS or ERROR; an interrupt ends the wait
        // early.
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
  }

  @Override
  final boolean containsPoint(double x, double y) {
    if (x >= this.x && y >= this.y
        && x <= (this.x + width) && y <= (this.y + height)) {
      // Divides the offset inside the box by imageScale to get the pixel column and row whose
      // alpha decides the hit.
      return isPixelOpaque(image, (int) ((x - this.x) / imageScale), (int) ((y - this.y) / imageScale));
    }
    return false;
  }

  @Override
  public final boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
    // Rendering counts as finished on all bits or on error; returning false then tells AWT that no
    // further updates are wanted.
    rendered = (infoflags & (ALLBITS | ERROR)) != 0;
    return ((infoflags & (ALLBITS | ERROR)) == 0);
  }

  // Position is recomputed on every draw, so there is nothing to move.
  @Override
  final void move(double mx, double my) {
    // do nothing
  }

  // grabs the single pixel to test its alpha value
  final boolean isPixelOpaque(Image img, int x, int y) {
    int[] pixels = new int[1];
    PixelGrabber pg = new PixelGrabber(img, x, y, 1, 1, pixels, 0, 1);
    try {
      pg.grabPixels();
    } catch (InterruptedException e) {
      return false;
    }
    if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
      return false;
    }
    // Alpha above 127 counts as opaque, so 128 is a hit and 127 is not; an interrupted or aborted
    // grab counts as transparent.
    return ((pixels[0] >> 24) & 0xFF) > 127;
  }
}
