package com.luciad.gui;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * @deprecated Just load an Image directly with ImageIO.
 */
@Deprecated
public class TLcdIconImageUtil {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdIconImageUtil.class.getName());
  /**
   * One tracker is shared by every instance. MediaTracker needs a Component, so it gets an empty
   * anonymous one that is never shown. trackImage serializes all use of it.
   */
  private static final MediaTracker tracker;
  static {
    Component comp = new Component(){};
    tracker = new MediaTracker(comp);
  }

  private String[] imageNames = new String[0];
  private Hashtable imageCache = new Hashtable();
  private Image defaultImage;

  public TLcdIconImageUtil(String[] aFilesNameArray) {
    imageNames = aFilesNameArray;
  }

  /**
   * Creates a TLcdIconImageUtil; this constructor should only
   * be used if getImage(String imageLocation) is used.
   */
  public TLcdIconImageUtil() {
  }

  public int getIconWidth(short aType) {
    Image i = getImage(aType);
    if (i != null) return i.getWidth(null);
    else return 0;
  }

  @Deprecated
  public int getIconHeight(short aType) {
    Image i = getImage(aType);
    if (i != null) return i.getHeight(null);
    else return 0;
  }

  @Deprecated
  public void paintIcon(short aType,
                        Component c,
                        Graphics g,
                        int x,
                        int y) {
    g.drawImage(getImage(aType), x, y, c);
  }


  @Deprecated
  public Image getImage(short aIndex) {
    // An index outside imageNames gives null rather than an exception, so width and height then
    // report 0.
    if (aIndex >= 0 && aIndex < imageNames.length) {
      return getImage(imageNames[aIndex]);
    }
    else return null;
  }

  /**
   * Images are cached by name. If a load fails, the default image is cached under the requested
   * name, so the failing load is not retried for that name.
   */
  public Image getImage(String aImageName) {
    Image lImage = (Image) imageCache.get(aImageName);
    if (lImage == null) {
      lImage = loadImage(aImageName);
      if (lImage == null) {
        if (sLogger.isTraceEnabled()){
          sLogger.warn("Could not load image <" + aImageName + ">, using default.");
        }
        lImage = getDefaultImage();
      }
      // Hashtable rejects null values. If the default image is also missing, nothing is cached and
      // the next call tries both loads again.
      if (lImage != null) {
        imageCache.put(aImageName, lImage);
      }
    }
    return lImage;
  }

  public Image loadImage(String aImageName, Class aClass) {
    return this.loadImage(aImageName);
  }
  
  private Image getDefaultImage() {
    // The default is loaded lazily and kept. While it fails to load it stays null, and each
    // request tries again.
    if (defaultImage == null) {
      defaultImage = loadImage("images/gui/i16_unknown.gif");
    }
    return defaultImage;
  }

  
  /**
   * Returns null when the stream cannot be opened or decoding fails. ImageIO.read also returns
   * null for formats no reader recognizes.
   */
  public Image loadImage(String aResourceLocation) {
    Image lImage = null;
    try(InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aResourceLocation)) {
      if (sLogger.isTraceEnabled()){
        sLogger.debug("Loading image<" + aResourceLocation + ">");
      }
      try {
        lImage = ImageIO.read(inputStream);
      }
      catch (IndexOutOfBoundsException lE){
        sLogger.error("Could not load image from [" + aResourceLocation + "] because an IndexOutOfBoundsException occurred. Your image may be corrupt. Message:"+lE.getMessage()+".");
      }
    }
    catch (IOException lIOException){
      sLogger.error("Could not load image from [" + aResourceLocation + "], an IOException occurred:" + lIOException.getMessage() );
    }

    trackImage(aResourceLocation, lImage);

    if (sLogger.isTraceEnabled()) sLogger.trace("Image loaded<" + aResourceLocation + ">");

    return lImage;
  }

  /**
   * Every image uses tracker ID 0 and waitForID(0) waits on all of them. The lock keeps concurrent
   * callers from waiting on each other's images, and the removal in finally keeps the shared
   * tracker from growing.
   */
  void trackImage(String aResourceLocation, Image aImage) {
    // start loading image here instead of when components are drawn
    // for first time.
    synchronized(tracker){
      tracker.addImage(aImage, 0);
      try {
        tracker.waitForID(0);
      } catch (InterruptedException e) {
        sLogger.warn("sTracker.waitForID: interrupted while loading Image<" +
                    (aResourceLocation != null ? aResourceLocation : aImage) + ">");
      } finally {
        tracker.removeImage(aImage, 0);
      }
    }
  }

  /**
   * Gives the name of the icon corresponding to the given short.<br>
   * If the name contains a ".", then only the characters on the
   * left side of the first "." are used.
   * @param aImageIndex the icon index
   * @return the image icon name, or UNKNOWN if aImageIndex
   * falls out of range
   */
  public String toString(short aImageIndex) {
    if (aImageIndex >= 0 && aImageIndex < imageNames.length) {
      String to_string = imageNames[aImageIndex];
      // truncate if necessary, one cannot use StringTokenizer:
      // in case no "." is present, the method would also cut names
      // like "Interrupt" to "Inter"...

      // find "."
      int index_dot = to_string.indexOf(".");
      // "." is present <=> index_dot>0 (a "." at the first position is not a
      // significant occurrence!)
      if (index_dot > 0) return to_string.substring(0, index_dot);
      else return to_string;
    }
    else return "UNKNOWN";
  }
}
