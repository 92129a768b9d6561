package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * <p>
 * Icon that paints an image, either given directly or loaded from a resource or file name.
 * The names of the images are shared by all icons, so the same image file is not loaded
 * more than once.
 * </p>
 *
 * @see ILcdIcon
 */
public class TLcdImageIcon implements ILcdIcon {

  /**
   * Flat list of image filenames. The string elements are used
   * by the resource loader to get access to the image data.
   */
  private static String[] sourceNames = {"images/gui/i16_action.gif"};

  /**
   * This guards sourceNames, which grows as new names are added, together with its hand-off to
   * imageUtil.
   */
  private static final Object lock = new Object();

  /**
   * All images share the same ImageUtil.
   */
  private static TLcdIconImageUtil imageUtil = new TLcdIconImageUtil(sourceNames);

  /**
   * Image index.
   */
  private final short fType;

  /**
   * Width and Height
   */
  private int height = 0, width = 0;

  /**
   * The image, either given at construction or loaded on first use.
   */
  private Image fImage = null;

  /**
   * Create a new icon with the first image of the shared list.
   */
  public TLcdImageIcon() {
    // Index 0 is the first entry of the shared list.
    this.fType = (short) 0;
  }

  /**
   * <p>
   * Creates an Icon based on the given Image,
   * use this in case the image is made programmatically
   * and no resource name can be specified.
   * </p>
   * @param aImage the image to be stored in this ImageIcon.
   */
  public TLcdImageIcon(Image aImage) {
    // -1 marks an icon with no source name; equality and hashing then use fImage.
    this.fType = -1;
    this.fImage = aImage;
    // The wait makes the image's size available before width and height are read.
    imageUtil.waitForImage(null, aImage);
    width = aImage.getWidth(null);
    height = aImage.getHeight(null);
  }

  /**
   * Create a new icon with the image index of the given icon.
   *
   * @param aIcon Icon to be copied.
   */
  public TLcdImageIcon(TLcdImageIcon aIcon) {
    // The index, size and image are copied; any still unknown are loaded lazily on first use.
    this.fType = aIcon.fType;
    this.fImage = aIcon.fImage;
    this.width = aIcon.width;
    this.height = aIcon.height;
  }

  /**
   * Create a new Icon based on the resource or file name of an image.
   * @param aSourceName resource or file name. null will return a <code>TLcdImageIcon</code>
   * with no image.
   *
   */
  public TLcdImageIcon(String aSourceName) {
    int index = 0;
    boolean found = false;
    synchronized (lock) {
      // This is a linear search. Names are only appended, never removed, so an index stays valid
      // for the lifetime of the JVM.
      while (index < sourceNames.length && !found) {
        found = sourceNames[index].equals(aSourceName);
        index = index + 1;
      }

      if (found) {
        this.fType = (short) (index - 1);
      } else {
        if (aSourceName != null) {
          // The new name's index is the old length; the array is copied and then published to the
          // shared imageUtil.
          this.fType = (short) sourceNames.length;
          String[] tempfilenames = new String[sourceNames.length + 1];
          for (index = 0; index < sourceNames.length; index++) {
            tempfilenames[index] = sourceNames[index];
          }
          tempfilenames[tempfilenames.length - 1] = aSourceName;
          sourceNames = tempfilenames;
          imageUtil.setFilesNames(sourceNames);
        } else {
          //construct an icon with no image plugged
          this.fType = -1;
        }
      }
    }
  }

  /**
   * get the global unique sourcename
   *
   * @return this sources name
   */
  public String getSourceName() {
    String s;

    synchronized (lock) {
      s = (this.fType == -1) ? null : sourceNames[fType];
    }

    return s;
  }

  /**
   * Get the image index.
   *
   * @return Image index
   */
  public short getIndex() {
    return fType;
  }

  /**
   * Get the width of this ImageIcon.
   *
   * @return the width of the image.
   */
  public int getIconWidth() {
    // Zero means "not yet known"; an image whose real width is 0 is queried again on each call.
    if (width == 0) {
      width = imageUtil.getIconWidth(this.fType);
    }
    return width;
  }

  /**
   * Get the height of this ImageIcon.
   *
   * @return the height of the image.
   */
  public int getIconHeight() {
    if (height == 0) {
      height = imageUtil.getIconHeight(this.fType);
    }
    return height;
  }

  private Image getImage() {
    // The image is looked up once and then cached per instance. For fType -1 it stays null, unless
    // it was given at construction.
    if (fImage == null) {
      fImage = imageUtil.getImage(this.fType);
    }
    return fImage;
  }

  /**
   * Paint the icon.
   *
   * @param aComponent the component.
   * @param aGraphics the graphics.
   * @param aX the x position.
   * @param aY the y position.
   */
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    aGraphics.drawImage(getImage(), aX, aY, getIconWidth(), getIconHeight(), aComponent);
  }

  /**
   * Paint the icon.
   *
   * @param aWidth  width of icon
   * @param aHeight height of icon
   * @param aComponent the component.
   * @param aGraphics the graphics.
   * @param aX the x position.
   * @param aY the y position.
   */
  public void paintIcon(int aWidth, int aHeight, Component aComponent, Graphics aGraphics, int aX, int aY) {
    aGraphics.drawImage(getImage(), aX, aY, aWidth, aHeight, aComponent);
  }

  /**
   * Gets the string representation of this ImageIcon.
   * @return the type of the icon
   */
  public String toString() {
    return imageUtil.toString(this.fType);
  }

  /**
   * Returns a copy of this <code>ILcdIcon</code> object.
   * @return a copy of this object
   */
  public Object clone() {
    try {
      // A shallow copy shares fImage and keeps the same fType.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }

  /**
   * Get the Image which corresponds to the given index. Note this will load
   * the image.
   *
   * @param aIndex the index of the image.
   * @return the image.
   */
  public static Image getImage(short aIndex) {
    return imageUtil.getImage(aIndex);
  }

  /**
   * Get the Image which corresponds to the given image name. Note this will load
   * the image.
   *
   * @param aImageName the image file name.
   * @return the image.
   */
  public static Image getImage(String aImageName) {
    return imageUtil.getImage(aImageName);
  }

  // implementation of java.lang.Object.equals()

  /**
   * Compares this object against the specified object.
   * @param aObject the object to compare against.
   * @return true if the objects are equal.
   */
  public boolean equals(Object aObject) {
    if (aObject instanceof TLcdImageIcon) {
      TLcdImageIcon this_icon = (TLcdImageIcon) aObject;
      // Icons without a name compare by image; fImage can be null for the String(null)
      // constructor.
      if (this.fType == -1) {
        return (this.fImage == null) ? this_icon.getImage() == null : this.fImage.equals(this_icon.getImage());
      } else {
        return this_icon.fType == this.fType;
      }
    }
    return false;

  }

  /**
   * Returns a hash code consistent with <code>equals</code>.
   * @return a hash code
   */
  public int hashCode() {
    // Hashing uses the index; icons without a name also mix in the image hash, consistent with
    // equals.
    int result = this.fType;
    if (this.fType == -1) {
      result = 31 * result + ((this.fImage == null) ? 0 : this.fImage.hashCode());
    }

    return result;
  }

}
