package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.format.raster.TLcdJPEG2000AssociationBox;
import com.luciad.format.raster.TLcdJPEG2000Box;
import com.luciad.internal.format.raster.ILinStreamingCallback;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.logging.ILcdLogger;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Superclass providing basic access to JPEG2000 images.
 * <p/>
 * Subclasses need to implement the native methods. The underlying native code stream objects are shared
 * through the {@link CodestreamPool}.
 */
public abstract class JPEG2000Image {

  /**
   * Component type as reported by the library.
   * @see #getComponentType(int)
   */
  public enum ComponentType {
    RED(0),
    GREEN(1),
    BLUE(2),
    ALPHA(3),
    PREMULT(4),
    UNKNOWN(5);

    private final int id;

    ComponentType(int aId) {
      id = aId;
    }

    public int getId() {
      return id;
    }

    /**
     * Finds the {@link ComponentType} with the given id.
     * @param aId the id
     * @return the <code>ComponentType</code> with the given id
     * @throws ArrayIndexOutOfBoundsException if no type with the given id exists
     */
    public static ComponentType fromId(int aId) {
      // This relies on declaration order matching each id: values()[n] has id n. Adding or
      // reordering constants must keep the two in step.
      return values()[aId];
    }
  }

  protected final ILcdLogger fLogger;
  private String fSourceName;
  private boolean open;
  private int componentCount;
  private int colorComponentCount;
  private int[] componentSizes;
  private int maxComponentSize;
  private ComponentType[] componentTypes;
  private int colorComponentSize;
  // Should be immutable once set.
  private int levelCount;
  private TLcdJPEG2000Box uuidBox;
  private List<TLcdJPEG2000Box> xmlBoxes;
  private List<TLcdJPEG2000AssociationBox> assocBoxes;
  private int[] widths, heights, tileWidths, tileHeights;
  private ColorModel fColorModel;
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  /**
   * This is a distinct String instance, so its monitor is not shared with code that synchronizes
   * on the interned literal of the same text.
   */
  private final Object decodeMutex = new String("JPEG2000-DecodeLock");

  private static final int STATE_UNINITIALIZED = 0;
  private static final int STATE_OPENED = 1;
  private static final int STATE_READING = 2;
  private static final int STATE_CLOSING = 3;


  protected JPEG2000Image(ILcdLogger aLogger) {
    fLogger = aLogger;
  }

  /**
   * Initialize the properties of this instance by opening it using native methods and inspecting it.
   * @param aSourceName the source name
   * @throws IOException if the source cannot be opened for reading or an error occurs while inspecting the source
   */
  protected void init(String aSourceName) throws IOException {
    writeLock().lock();
    try {
      fSourceName = aSourceName;
      doNativeOpen(fSourceName);
      // open must be true before a pool entry is acquired, because createCodestream refuses to
      // build a code stream for an image that is not open.
      open = true;
      // The pool calls createCodestream, which takes the read lock. This works because a thread
      // holding the write lock of a ReentrantReadWriteLock may also take its read lock.
      CodestreamPool.INSTANCE.acquire(this);
      try {
        componentCount = doNativeGetComponentCount();
        colorComponentCount = doNativeGetColorComponentCount();
        componentSizes = new int[componentCount];
        maxComponentSize = 0;
        componentTypes = new ComponentType[componentCount];
        for (int i = 0; i < componentSizes.length; i++) {
          componentSizes[i] = doNativeGetComponentSize(i);
          // Tracks the largest size over all components, not only the color ones.
          maxComponentSize = (maxComponentSize < componentSizes[i]) ? componentSizes[i] : maxComponentSize;
          // fromId indexes values(), so a native type id outside 0..5 throws
          // ArrayIndexOutOfBoundsException and aborts init.
          componentTypes[i] = ComponentType.fromId(doNativeGetComponentType(i));
        }
        // All color components are processed together, and must all have the same size
        colorComponentSize = (doNativeGetComponentSize(0) == 16) ? 16 : 8;
        levelCount = doNativeGetLevelCount();
        // A level count of zero is treated as one level, so the per-level arrays below always hold
        // at least level 0.
        if (levelCount == 0) {
          levelCount = 1;
        }
        fColorModel = createColorModel(colorComponentSize);

        byte[] uuidBytes = doNativeGetUUIDBox();
        // A null from the native layer means the image has no UUID box, so getUUIDBox returns
        // null. The box lists below are never null.
        uuidBox = uuidBytes != null ? new TLcdJPEG2000Box(TLcdJPEG2000Box.Type.UUID, uuidBytes) : null;

        int xmlBoxCount = doNativeGetXMLBoxCount();
        if (xmlBoxCount > 0) {
          List<TLcdJPEG2000Box> xmlBoxList = new ArrayList<TLcdJPEG2000Box>(xmlBoxCount);
          for (int i = 0; i < xmlBoxCount; i++) {
            xmlBoxList.add(new TLcdJPEG2000Box(TLcdJPEG2000Box.Type.XML, doNativeGetXMLBox(i)));
          }
          xmlBoxes = Collections.unmodifiableList(xmlBoxList);
        } else {
          // An empty list rather than null, so callers can iterate without checks.
          xmlBoxes = Collections.emptyList();
        }

        int assocBoxCount = doNativeGetAssocBoxCount();
        if (assocBoxCount > 0) {
          List<TLcdJPEG2000AssociationBox> assocBoxList = new ArrayList<TLcdJPEG2000AssociationBox>(assocBoxCount);
          for (int i = 0; i < assocBoxCount; i++) {
            Object[] boxArr = doNativeGetAssocBox(i);
            assocBoxList.add(toAssociationBox(boxArr));
          }
          assocBoxes = Collections.unmodifiableList(assocBoxList);
        } else {
          assocBoxes = Collections.emptyList();
        }
        widths = new int[levelCount];
        heights = new int[levelCount];
        tileWidths = new int[levelCount];
        tileHeights = new int[levelCount];
        for (int i = 0; i < levelCount; i++) {
          widths[i] = doNativeGetWidth(i);
          heights[i] = doNativeGetHeight(i);
          tileWidths[i] = doNativeGetTileWidth(i);
          tileHeights[i] = doNativeGetTileHeight(i);
        }
      } finally {
        // The entry is released even when a query fails, so it becomes reclaimable. The code
        // stream itself stays pooled until another image reuses the entry or close removes it.
        CodestreamPool.INSTANCE.release(this);
      }
      if (fLogger.isTraceEnabled()) {
        fLogger.trace(getInfo());
      }

    } finally {
      writeLock().unlock();
    }
  }

  /**
   * Scans componentTypes on every call. No count is cached.
   */
  private int countComponentsOfType(ComponentType aType) {
    int count = 0;
    for (int i = 0; i < getComponentCount(); i++) {
      if (getComponentType(i) == aType) {
        count++;
      }
    }
    return count;
  }

  /**
   * Returns whether the image uses an RGB color space, regardless of the position of the
   * color components.
   *
   * @return whether the image contains RGB
   */
  public boolean hasRGB() throws IOException {
    int numRed = 0, numGreen = 0, numBlue = 0;
    for (int i = 0; i < getComponentCount(); i++) {
      ComponentType componentType = getComponentType(i);
      numRed += (componentType == ComponentType.RED) ? 1 : 0;
      numGreen += (componentType == ComponentType.GREEN) ? 1 : 0;
      numBlue += (componentType == ComponentType.BLUE) ? 1 : 0;
    }
    // This is true only with exactly one red, one green and one blue component. A duplicate or
    // missing one gives false, and other types such as alpha do not matter.
    return numRed == 1 && numGreen == 1 && numBlue == 1;
  }

  public boolean hasColorMap() throws IOException {
    // This reads componentSizes, so it is valid only after init has filled that array.
    return doNativeHasColorMap()
           && componentSizes[0] == 8; // only 8-bit color maps are supported
  }

  protected final ReentrantReadWriteLock readWriteLock() {
    return lock;
  }

  protected final Lock readLock() {
    return lock.readLock();
  }

  protected final Lock writeLock() {
    return lock.writeLock();
  }

  protected final Object decodeLock() {
    return decodeMutex;
  }

  /**
   * Checks and converts a box. Association boxes are converted recursively.
   */
  private static TLcdJPEG2000Box toBox(Object[] aBoxArr) {
    // Box arrays have this layout: element 0 is an int[] whose first value is the id, element 1 is
    // the contents as a byte[], and elements 2 and on are nested sub-box arrays. Ids: 0 UUID, 1
    // XML, 2 association, 3 label.
    int id = ((int[]) aBoxArr[0])[0];
    if (id == 2) {
      // Nested association box
      return toAssociationBox(aBoxArr);
    }
    TLcdJPEG2000Box.Type boxType;
    switch (id) {
      case 0:
        boxType = TLcdJPEG2000Box.Type.UUID;
        break;
      case 1:
        boxType = TLcdJPEG2000Box.Type.XML;
        break;
      case 3:
        boxType = TLcdJPEG2000Box.Type.LABEL;
        break;
      default:
        throw new IllegalStateException("Unknown box id: " + id);
    }

    return new TLcdJPEG2000Box(
        boxType,
        (byte[]) aBoxArr[1]
    );
  }

  private static TLcdJPEG2000AssociationBox toAssociationBox(Object[] aBoxArr) {
    int id = ((int[]) aBoxArr[0])[0];
    if (id != 2) {
      throw new IllegalStateException("Invalid box id " + id);
    }
    // Association boxes carry no contents of their own, only the sub-boxes from index 2 on.
    if (aBoxArr[1] != null) {
      throw new IllegalStateException("Unexpected contents for association box");
    }

    // The capacity is the number of sub-boxes. An array of length 2 gives an empty association
    // box.
    ArrayList<TLcdJPEG2000Box> subBoxes = new ArrayList<TLcdJPEG2000Box>(aBoxArr.length - 2);
    for (int i = 2; i < aBoxArr.length; i++) {
      subBoxes.add(toBox((Object[]) aBoxArr[i]));
    }
    return new TLcdJPEG2000AssociationBox(Collections.unmodifiableList(subBoxes));
  }

  /**
   * Returns a textual overview of the image's main properties.
   * @return a textual overview of the image's main properties
   */
  public String getInfo() {
    // Fields are read directly without locking. init calls this while it still holds the write
    // lock.
    StringBuilder buffer = new StringBuilder("Opened " + this + "\n");
    buffer.append("  Component count = ").append(componentCount).append("\n");
    buffer.append("  Component sizes = ").append(Arrays.toString(componentSizes)).append("\n");
    buffer.append("  Component types = ").append(Arrays.toString(componentTypes)).append("\n");
    buffer.append("  Level count     = ").append(levelCount).append("\n");
    buffer.append("  Color model     = ").append(fColorModel == null ? "(none)" : fColorModel.getClass().getName()).append("\n");
    if (getUUIDBox() != null) {
      buffer.append("  UUID box        = ").append(hexPreview(getUUIDBox().getContents(), 10)).append("\n");
    }
    for (TLcdJPEG2000Box xmlBox : getXMLBoxes()) {
      buffer.append("  XML box        = ").append(textPreview(xmlBox.getContents(), 60)).append("\n");
    }
    buffer.append("  Levels:\n");
    for (int level = 0; level < levelCount; level++) {
      buffer.append("    #").append(level).append(": ").append(getWidth(level)).append(" x ").append(getHeight(level)).append(" pixels, tiles: ").append(getTileWidth(level)).append(" x ").append(getTileHeight(level)).append(" pixels").append("\n");
    }
    return buffer.toString();
  }

  /**
   * Indicates whether this object is currently open.
   * @return whether this object is currently open
   */
  public boolean isOpen() {
    readLock().lock();
    try {
      return open;
    } finally {
      readLock().unlock();
    }
  }

  /**
   * Returns the type of JPEG2000.
   * @return the type of JPEG2000
   */
  protected abstract String getType();

  private static String hexPreview(byte[] aBytes, int aMaxLength) {
    if (aBytes == null) {
      return "(null)";
    }
    int length = (aMaxLength < aBytes.length ? aMaxLength : aBytes.length);
    StringBuilder buffer = new StringBuilder();
    for (int index = 0; index < length; index++) {
      // Masking with 0xFF prints bytes as unsigned. Digits are not zero-padded, so 0x0A shows as
      // "a" and 0xF0 as "f0".
      buffer.append('[').append(Integer.toHexString(aBytes[index] & 0xFF)).append(']');
    }
    if (aMaxLength < aBytes.length) {
      buffer.append("...");
    }
    buffer.append(" (").append(aBytes.length).append(" bytes)");
    return buffer.toString();
  }

  private static String textPreview(byte[] aBytes, int aMaxLength) {
    if (aBytes == null) {
      return "(null)";
    }
    StringBuilder buffer = new StringBuilder();
    // The bytes are decoded with the platform default charset. The "..." marker compares the byte
    // length, not the character count, with the limit.
    String str = new String(aBytes);
    buffer.append(str.substring(0, Math.min(str.length(), aMaxLength)));
    if (aMaxLength < aBytes.length) {
      buffer.append("...");
    }
    buffer.append(" (").append(aBytes.length).append(" bytes)");
    return buffer.toString();
  }

  /**
   * Returns the name of the source that was used to create this object.
   * @return the name of the source that was used to create this object
   */
  public String getSourceName() {
    return fSourceName;
  }

  /**
   * Returns the number of color components in the color space.
   *
   * @return the number of color components in the color space
   */
  public int getColorComponentCount() {
    return colorComponentCount;
  }

  /**
   * Returns the number of components in the image.
   * @return the number of components in the image
   */
  public int getComponentCount() {
    return componentCount;
  }

  /**
   * Returns the sample size (in bits) of an individual component as it is in this image.
   * @param aComponent the component for which the native size needs to be returned
   * @return the sample size (in bits) of an individual component
   */
  public int getNativeComponentSize(int aComponent) {
    return componentSizes[aComponent];
  }

  /**
   * Returns the sample size (in bits) of the color components.
   * @return the sample size (in bits) of the color components
   */
  public int getColorComponentSize() {
    return colorComponentSize;
  }

  /**
   * Returns the number of level images available in this JPEG2000 image.
   * @return the number of level images available in this JPEG2000 image
   */
  public int getLevelCount() {
    return levelCount;
  }

  /**
   * Returns the color model (index, grayscale, RGB) used by this JPEG2000 image.
   * <p/>
   * When <code>{@link #hasColorMap()} == true</code> then the color model will be an {@link IndexColorModel}.
   * <p/>
   * Otherwise the color model is inferred from the number of color components:
   * <ul>
   * <li>1 comp: grey
   * <li>3 comp: RGB
   * <li>4 comp: RGBA
   * </ul>
   * @return the color model used by this JPEG2000 image
   * @see #hasColorMap()
   */
  public ColorModel getColorModel() {
    return fColorModel;
  }

  public TLcdJPEG2000Box getUUIDBox() {
    return uuidBox;
  }

  public List<TLcdJPEG2000Box> getXMLBoxes() {
    return xmlBoxes;
  }

  public List<TLcdJPEG2000AssociationBox> getAssocBoxes() {
    return assocBoxes;
  }

  /**
   * Returns the width of the level image with the specified number.
   * @param aLevel the number of the level
   * @return the width of the level image
   */
  public int getWidth(int aLevel) {
    return widths[aLevel];
  }

  /**
   * Returns the height of the level image with the specified number.
   * @param aLevel the number of the level
   * @return the height of this level image
   */
  public int getHeight(int aLevel) {
    return heights[aLevel];
  }

  /**
   * Returns the tile width of the level image with the specified number.
   *
   * @param aLevel the number of the level
   * @return the tile width in pixels
   */
  public int getTileWidth(int aLevel) {
    return tileWidths[aLevel];
  }

  /**
   * Returns the tile height of the level image with the specified number.
   *
   * @param aLevel the number of the level
   * @return the tile height in pixels
   */
  public int getTileHeight(int aLevel) {
    return tileHeights[aLevel];
  }

  /**
   * Returns the type of a component, represented as a {@link ComponentType} object.
   * @param aIndex the index of the component
   * @return the component type
   */
  public ComponentType getComponentType(int aIndex) {
    return componentTypes[aIndex];
  }

  /**
   * Returns whether this image was opened as a <code>.jp2</code> document.
   * @return whether this image was opened as a <code>.jp2</code> document
   */
  public boolean isJP2() throws IOException {
    return doNativeIsJP2();
  }

  /**
   * Retrieves the image data for a rectangular region at a certain level
   * and converts it to the color space given by {@link #getColorModel()}.
   * The data will be written to a byte array.
   *
   * @param aLevel     the level
   * @param aX         starting point on the area to retrieve
   * @param aY         starting point on the area to retrieve
   * @param aWidth     the width of the area to retrieve
   * @param aHeight    the height of the area to retrieve
   * @param aCompSize  the component size passed to the native layer
   * @param aBuffer    the byte array used to write the data
   * @param aOffset    the offset in the byte array at which the first byte of data should be written.
   * @throws IOException a problem occurred
   */
  public void retrieveDataColor(int aLevel,
                                int aX, int aY,
                                int aWidth, int aHeight,
                                int aCompSize,
                                byte[] aBuffer, int aOffset)
      throws IOException {
    if (fLogger.isTraceEnabled()) {
      fLogger.trace("Retrieving data from " + this + ": level = " + aLevel + ", (" + aX + ", " + aY + ") " + aWidth + " x " + aHeight);
    }
    // Negative sizes are rejected before any lock is taken. A zero width or height passes on to
    // the native call.
    if (aWidth < 0 || aHeight < 0) {
      throw new IOException("Invalid data size: " + aWidth + "x" + aHeight + " pixels");
    }
    readLock().lock();
    try {
      // The read lock keeps close() from running during a decode. This monitor lets only one
      // decode per image run at a time, while decodes of other images proceed in parallel.
      synchronized (decodeMutex) {
        // If every pool entry is in use, acquire waits on the pool monitor. The read lock and the
        // decode monitor stay held while it waits.
        CodestreamPool.INSTANCE.acquire(this);
        try {
          doNativeRetrieveDataColor(aLevel, aX, aY, aWidth, aHeight, aCompSize, aBuffer, aOffset);
        } finally {
          CodestreamPool.INSTANCE.release(this);
        }
      }
    } finally {
      readLock().unlock();
    }
  }

  /**
   * Retrieves the image data for a rectangular region at a certain level.
   * The data will be written to a byte array.
   *
   * @param aLevel     the level
   * @param aX         starting point on the area to retrieve
   * @param aY         starting point on the area to retrieve
   * @param aWidth     the width of the area to retrieve
   * @param aHeight    the height of the area to retrieve
   * @param aCompSize  the component size passed to the native layer
   * @param aBuffer    the byte array used to write the data
   * @param aOffset    the offset in the byte array at which the first byte of data should be written.
   * @throws IOException a problem occurred
   */
  public void retrieveData(int aLevel,
                           int aX, int aY,
                           int aWidth, int aHeight,
                           int aCompSize,
                           byte[] aBuffer, int aOffset)
      throws IOException {
    if (fLogger.isTraceEnabled()) {
      fLogger.trace("Retrieving data from " + this + ": level = " + aLevel + ", (" + aX + ", " + aY + ") " + aWidth + " x " + aHeight);
    }
    if (aWidth < 0 || aHeight < 0) {
      throw new IOException("Invalid data size: " + aWidth + "x" + aHeight + " pixels");
    }
    readLock().lock();
    try {
      // This uses the same locking as retrieveDataColor: the read lock against close(), the decode
      // monitor for one decode at a time, and a pool entry for the duration of the native call.
      synchronized (decodeMutex) {
        CodestreamPool.INSTANCE.acquire(this);
        try {
          doNativeRetrieveData(aLevel, aX, aY, aWidth, aHeight, aCompSize, aBuffer, aOffset);
        } finally {
          CodestreamPool.INSTANCE.release(this);
        }
      }
    } finally {
      readLock().unlock();
    }
  }

  public ILcdBufferSegment retrieveDataColor(int aLevel, int aSubTileRow, int aSubTileCol,
                                             int aX, int aY,
                                             int aWidth, int aHeight,
                                             int aCompSize,
                                             ILcdBuffer aBuffer,
                                             ILinStreamingCallback aCallback)
      throws IOException {
    ILcdBufferSegment bufferSegment =
        aBuffer.allocateBufferSegment(aWidth * aHeight * getColorComponentCount() * (getColorComponentSize() + 7) / 8);
    retrieveDataColor(aLevel, aX, aY, aWidth, aHeight,
                      aCompSize, bufferSegment.getBuffer().getByte(), bufferSegment.getOffset());
    // The callback is completed synchronously, after the data has been written into the segment
    // and before the segment is returned.
    aCallback.complete();
    return bufferSegment;
  }

  /**
   * Creates the native structures necessary to perform read operations on this object.
   * Used by the {@link CodestreamPool}.
   */
  void createCodestream() throws IOException {
    readLock().lock();
    try {
      if (!isOpen()) {
        throw new IOException("Cannot create code stream for closed " + getType());
      }
      // This runs under the read lock, so a concurrent close, which needs the write lock, cannot
      // free the image while its code stream is being built.
      doNativeCreateCodestream();
    } finally {
      readLock().unlock();
    }
  }

  /**
   * Destroys or frees the native structures necessary to perform read operations on this object,
   * if it is still open. Used by the {@link CodestreamPool}.
   */
  void destroyCodestream() throws IOException {
    readLock().lock();
    try {
      if (isOpen()) {
        doNativeDestroyCodestream();
      }
    } finally {
      readLock().unlock();
    }
  }

  /**
   * Closes this JPEG2000Image. Native resources are freed. After calling this method, you will
   * no longer able to retrieve data from this image.
   *
   * @throws IOException when an error occurs while closing the files at the
   *                     native level. The JPEG2000Image will still be marked as closed.
   */
  public void close() throws IOException {
    writeLock().lock();
    try {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Closing " + this);
      }
      if (open) {
        // Attempt both steps; the first error encountered is rethrown afterwards.
        IOException ex = null;
        try {
          // This must run while open is still true. remove calls destroyCodestream, which frees
          // the native structures only if the image is open.
          CodestreamPool.INSTANCE.remove(this);
        } catch (IOException e) {
          ex = e;
        }
        try {
          doNativeClose();
        } catch (IOException e) {
          if (ex == null) {
            ex = e;
          }
        }
        // The image is marked closed even if a step failed, so a second close does nothing.
        open = false;
        if (ex != null) {
          throw ex;
        }
      }
    } finally {
      writeLock().unlock();
    }
  }

  @Override
  public void finalize() throws Throwable {
    // close takes the write lock again, which the reentrant lock allows. Errors from closing are
    // only logged here, never thrown.
    writeLock().lock();
    try {
      close();
    } catch (IOException ex) {
      if (fLogger.isDebugEnabled()) {
        fLogger.debug("Error while closing " + this, ex);
      }
    } finally {
      writeLock().unlock();
    }
    super.finalize();
  }

  @Override
  public String toString() {
    return getType() + " ['" + fSourceName + ']';
  }

  // Color/grey images

  /**
   * Returns a {@link ColorModel} based on the contents of the image.
   *
   * @param aComponentSize The size of a component in bits.
   * @return The correct ColorModel for this image, if it can be determined, <code>null</code> otherwise.
   * @throws IOException If there is a problem reading the image.
   */
  public ColorModel createColorModel(int aComponentSize) throws IOException {
    // The model is chosen by the number of color components only. Any count other than 1, 3 or 4
    // yields null.
    switch (colorComponentCount) {
      case 1:
        // A color map is used only for 8-bit images with a single color component. Otherwise a
        // gray ramp is built.
        return (aComponentSize == 8 && hasColorMap())
               ? getColorMap()
               : createGrayColorModel(aComponentSize);
      case 3:
        if (aComponentSize == 8) {
          // Packs three 8-bit samples into one int as 0xRRGGBB.
          return new DirectColorModel(24, 0x00FF0000, 0x0000FF00, 0x000000FF);
        } else {
          return new ComponentColorModel(
              ColorSpace.getInstance(ColorSpace.CS_sRGB),
              new int[]{aComponentSize, aComponentSize, aComponentSize},
              false, false, Transparency.OPAQUE,
              (aComponentSize == 8) ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT
          );
        }
      case 4:
        if (aComponentSize == 8) {
          // The default ARGB model packs four 8-bit samples as 0xAARRGGBB.
          return ColorModel.getRGBdefault();
        } else {
          return new ComponentColorModel(
              ColorSpace.getInstance(ColorSpace.CS_sRGB),
              new int[]{aComponentSize, aComponentSize, aComponentSize, aComponentSize},
              true, false, Transparency.TRANSLUCENT,
              (aComponentSize == 8) ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT
          );
        }
      default:
        return null;
    }
  }

  /**
   * Returns the color map as an IndexColorModel.
   *
   * @return an IndexColorModel instance, or <code>null</code> if a color map is not available in this image.
   */
  public IndexColorModel getColorMap() throws IOException {
    if (!hasColorMap()) {
      return null;
    }
    byte[] red = new byte[256];
    byte[] green = new byte[256];
    byte[] blue = new byte[256];
    doNativeGetColorMap(red, green, blue);
    // Color maps always have 256 entries of 8 bits. The native call fills the three arrays in
    // place.
    return new IndexColorModel(8, 256, red, green, blue);
  }

  private ColorModel createGrayColorModel(int aBits) {
    // There is one entry per possible sample value, scaled to 0..255. For 8 bits each index maps
    // to itself. For 16 bits there are 65536 entries, and index 32768 maps to 32768*256/65536 =
    // 128.
    int size = 1 << aBits;
    byte[] map = new byte[size];
    for (int index = 0; index < size; index++) {
      // The product fits in an int: for 16 bits the largest value is 65535*256 = 16776960.
      map[index] = (byte) (index * 256 / size);
    }
    return new IndexColorModel(aBits, size, map, map, map);
  }

  // Native methods

  protected abstract void doNativeOpen(String name) throws IOException;

  protected abstract void doNativeClose() throws IOException;

  protected abstract void doNativeCreateCodestream() throws IOException;

  protected abstract void doNativeDestroyCodestream() throws IOException;

  protected abstract int doNativeGetColorComponentCount() throws IOException;

  protected abstract int doNativeGetComponentCount() throws IOException;

  protected abstract int doNativeGetComponentSize(int component) throws IOException;

  protected abstract int doNativeGetLevelCount() throws IOException;

  protected abstract byte[] doNativeGetUUIDBox() throws IOException;

  protected abstract int doNativeGetXMLBoxCount() throws IOException;

  protected abstract byte[] doNativeGetXMLBox(int index) throws IOException;

  protected abstract int doNativeGetAssocBoxCount() throws IOException;

  protected abstract Object[] doNativeGetAssocBox(int index) throws IOException;

  protected abstract boolean doNativeHasColorMap() throws IOException;

  protected abstract void doNativeGetColorMap(byte[] red, byte[] green, byte[] blue) throws IOException;

  protected abstract int doNativeGetWidth(int level) throws IOException;

  protected abstract int doNativeGetHeight(int level) throws IOException;

  protected abstract int doNativeGetTileWidth(int level) throws IOException;

  protected abstract int doNativeGetTileHeight(int level) throws IOException;

  protected abstract int doNativeGetComponentType(int component) throws IOException;

  protected abstract boolean doNativeIsJP2() throws IOException;

  protected abstract void doNativeRetrieveDataColor(int level, int x, int y, int width, int height, int componentSize, byte[] buffer, int offset) throws IOException;

  protected abstract void doNativeRetrieveData(int level, int x, int y, int width, int height, int componentSize, byte[] buffer, int offset) throws IOException;

  public int getAlphaCount() {
    return countComponentsOfType(ComponentType.ALPHA);
  }

  public int getAlphaPremultCount() {
    return countComponentsOfType(ComponentType.PREMULT);
  }

  public int getMaxComponentSize() {
    return maxComponentSize;
  }

  public int getUndefinedCount() {
    return countComponentsOfType(ComponentType.UNKNOWN);
  }
}
