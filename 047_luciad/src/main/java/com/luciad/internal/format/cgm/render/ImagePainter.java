/*
 * Draws an AWT image as a glyph centred in a component and answers hit tests from the image's
 * alpha channel. The larger pixel dimension of the image is scaled to 1 through pixelScale.
 * paintImage recomputes pixelScale on every paint, and hitTest reuses it to turn glyph coordinates
 * back into pixels. The class is its own ImageObserver: imageUpdate sets the volatile loaded flag,
 * and paintImage polls that flag after drawing, so the painting thread waits while the image is
 * still arriving.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

class ImagePainter
      extends Glyph
      implements ImageObserver {
  // image
  Image image = null;

  /**
   * Starts true, so the first paint does not wait. Only an imageUpdate call whose flags hold none
   * of ALLBITS, ERROR or ABORT sets it false.
   */
  volatile boolean loaded = true;

  boolean autoSize = true; // true if we derive width/height from image

  Component component; // component reference

  /**
   * Glyph units per image pixel, set in paintImage. hitTest divides by it, so a hit test made
   * before the first paint uses 1.0.
   */
  double pixelScale = 1.0;

  /**
   * Auto-sized form: the first paint replaces the 1 by 1 size with the image's aspect ratio in
   * glyph units.
   */
  ImagePainter(Image image, Component component) {
    this.image = image;
    width = 1;
    height = 1;
    this.component = component;
  }

  ImagePainter(Image image,
               Component component,
               double i1,
               double j1,
               double i2,
               double j2) {
    left = i1;
    top = j1;
    width = i2 - i1;
    // Height uses Math.abs, so j1 and j2 may come in either order (5 and 2 give 3 both ways).
    // Width keeps the sign of i2 - i1.
    height = Math.abs(j1 - j2);
    this.image = image;
    this.component = component;
    autoSize = false;
  }

  @Override
  final void paintSimple(Graphics g,
                         double scaleX,
                         double scaleY,
                         double z) {
    paintImage(g, scaleX, scaleY, z, false, null);
  }

  @Override
  final void paintImage(Graphics g,
                        double scaleX,
                        double scaleY,
                        double z,
                        boolean closed,
                        Color fillColor) {
    // pixelScale = 1/max(image_w, image_h)
    // so that the larger dimension is 1
    int w = image.getWidth(this);
    int h = image.getHeight(this);
    // Example: a 200 by 100 image gives pixelScale 0.005, and with autoSize the glyph becomes 1
    // wide and 0.5 high.
    pixelScale = 1 / (double) Math.max(w, h);

    if (autoSize) {
      width = w * pixelScale;
      height = h * pixelScale;
    }

    int vl = 0;
    int vt = 0;
    int vr = component.getWidth();
    int vb = component.getHeight();

    // center the image in the component
    double ci = component.getWidth(); // convert to double to avoid int rounding
    double cj = component.getHeight();
    double xscale = width * scaleX;
    double yscale = height * scaleY;
    // Half the free space on each side, floored at 0 when the image is larger than the component.
    // Take a 400 by 300 component, scales of 200 and the 1 by 0.5 glyph above: xscale is 200 and
    // yscale is 100, so ucx and ucy are both 100, and left and top become 0.5.
    double ucx = Math.max(0.0, (ci - xscale) / 2.0);
    double ucy = Math.max(0.0, (cj - yscale) / 2.0);
    left = ucx * pixelScale;
    top = ucy * pixelScale;

    // Nothing is drawn when z is 0; the call then only updates size and position.
    if (z != 0) {
      double overflowX = Math.max(0.0, xscale - ci) /
                         (2.0 * scaleX * pixelScale);
      double overflowY = Math.max(0.0, yscale - cj) /
                         (2.0 * scaleY * pixelScale);

      // start point of clip
      double cl = Math.max(ucx, vl);
      double ct = Math.max(ucy, vt);
      double cr = Math.min(xscale, vr);
      double cb = Math.min(yscale, vb);

      // Now clip
      double il = Math.min(0.0, Math.max(0.0, cl - ucx));
      double it = Math.min(0.0, Math.max(0.0, ct - ucy));

      // source clip
      double src_l = (cl - ucx - il) / (scaleX * pixelScale);
      double src_t = (ct - ucy - it) / (scaleY * pixelScale);
      double src_r = Math.min(cr / (scaleX * pixelScale),
                              w - src_l);
      double src_b = Math.min(cb / (scaleY * pixelScale),
                              h - src_t);

      // dest clip
      double dst_l = cl - il;
      double dst_t = ct - it;

      // Maps the source rectangle from (src_l, src_t) with extent src_r by src_b onto a
      // destination of cr by cb at the clip start. In the example, scaleX * pixelScale is 1, so
      // the 200 destination columns take all 200 source columns.
      g.drawImage(image, (int) dst_l, (int) dst_t, (int) (dst_l + cr),
                  (int) (dst_t + cb), (int) src_l,
                  (int) src_t, (int) (src_l + src_r),
                  (int) (src_t + src_b),
                  this);

      // Blocks the painting thread until imageUpdate reports ALLBITS, ERROR or ABORT. An interrupt
      // ends the wait and paints nothing further.
      while (!loaded) {
        try {
          Thread.sleep(20);
        } catch (InterruptedException e) {
          return;
        }
      }
    }
  }

  @Override
  final boolean hitTest(double x, double y) {
    // Bounds test in glyph units. The offset from left and top, divided by pixelScale, gives the
    // image pixel; for example, x = 0.75 with left 0.5 and pixelScale 0.005 is column 50.
    if (x >= left && y >= top && x <= (left + width) &&
        y <= (top + height)) {
      return isOpaqueAt(image,
                        (int) ((x - left) / pixelScale),
                        (int) ((y - top) / pixelScale));
    }

    return false;
  }

  // image observer interface
  @Override
  public final boolean imageUpdate(Image image,
                                   int infoflags,
                                   int x,
                                   int y,
                                   int width,
                                   int height) {
    // Returning false once ALLBITS or ERROR is set stops further updates. An ERROR or ABORT also
    // sets loaded, so the wait in paintImage ends.
    loaded = ((infoflags &
               (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) != 0);

    return ((infoflags &
             (ImageObserver.ALLBITS | ImageObserver.ERROR)) == 0);
  }

  @Override
  final void reset(double x, double y) {
    // nothing
  }

  /**
   * Is this image pixel opaque?
   */
  final boolean isOpaqueAt(Image image, int i, int j) {
    int pixels[] = new int[1];

    // Grabs only the pixel at (i, j) into pixels[0], in the default ARGB layout.
    PixelGrabber pg =
          new PixelGrabber(image, i, j, 1, 1, pixels, 0, 1);

    try {
      pg.grabPixels();
    } catch (InterruptedException e) {
      return false;
    }

    // An interrupted or aborted grab counts as transparent, so hitTest reports a miss.
    if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
      return false;
    }

    // Alpha is the top byte. Values from 128 up count as opaque, so half-transparent pixels still
    // hit.
    return (((pixels[0] >> 24) & 255) > 127);
  }
}
