/*
 * Serves as the base for JPEG2000 readers: it reads an image's header data once through abstract
 * hooks, caches it in fields, and serves pixel reads through the decode hooks. init takes the
 * write lock, parses the header, marks the reader open and borrows a code stream from ReaderPool
 * while it reads component, level, tile and box data. read and readColor take the read lock, then
 * syncLock, then a pool entry around each decode. ReaderPool calls back into acquireCodeStream,
 * releaseCodeStream and tryReleaseCodeStream to allocate or free the code stream. close evicts the
 * reader from the pool and releases resources. The getters return the cached arrays and lists,
 * which stay null until init has run.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.format.jpeg2000.AssociationBox;
import com.luciad.format.jpeg2000.Box;
import com.luciad.format.jpeg2000.BoxType;
import com.luciad.internal.format.raster.ImageDataListener;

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
 * A <code>Jpeg2000Reader</code> provides information about, and allows low-level access to, JPEG2000 images.
 */
public abstract class Jpeg2000Reader {

  protected final com.luciad.util.logging.Logger logger;

  private String sourceName;
  private boolean open;
  private int componentCount;
  private int colorComponentCount;
  private int[] componentSizes;
  private int maxComponentSize;
  private ComponentType[] componentTypes;
  private int colorComponentSize;
  private int levelCount;
  /**
   * Null when readUuid returned null; otherwise wraps the returned bytes as a UUID box.
   */
  private Box uuidBox;
  /**
   * After init this list and associationBoxes are never null: they are either unmodifiable or the
   * empty list.
   */
  private List<Box> xmlBoxes;
  private List<AssociationBox> associationBoxes;
  /**
   * The four per-level arrays are indexed by level from 0 to levelCount-1 and are filled together
   * in init.
   */
  private int[] levelWidths;
  private int[] levelHeights;
  private int[] tileWidths;
  private int[] tileHeights;
  private ColorModel fColorModel;

  /**
   * init, close and finalize hold the write lock, while reads and the code-stream callbacks hold
   * the read lock, so metadata never changes during a decode.
   */
  private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
  /**
   * The read lock is shared, so this monitor is what stops two decodes on the same reader from
   * running at once.
   */
  private final Object syncLock = new Object();

  /**
   * These codes are the first value of the int[] at index 0 of each Object[] box description that
   * readAssociationBox returns.
   */
  private static final int BOX_TYPE_UUID = 0;
  private static final int BOX_TYPE_XML = 1;
  private static final int BOX_TYPE_ASSOCIATION = 2;
  private static final int BOX_TYPE_LABEL = 3;

  protected Jpeg2000Reader(com.luciad.util.logging.Logger aLogger) {
    logger = aLogger;
  }

  protected void init(String aFileName) throws IOException {
    final Lock writeLock = getWriteLock();
    writeLock.lock();
    try {
      // Set before parsing, so toString and log messages name the source even if parseHeader
      // throws.
      sourceName = aFileName;
      parseHeader(aFileName);
      // Must come before the pool acquire, because acquireCodeStream throws an IOException for a
      // reader that is not open.
      open = true;

      // Reading the image properties may use the code stream,
      // so we grab it for the duration.

      ReaderPool.INSTANCE.acquire(this);
      try {
        componentCount = readComponentCount();
        colorComponentCount = readColorComponentCount();
        componentSizes = new int[componentCount];
        maxComponentSize = 0;
        componentTypes = new ComponentType[componentCount];
        for (int i = 0; i < componentSizes.length; i++) {
          componentSizes[i] = readComponentSize(i);
          // Running maximum. For sizes {8, 16, 8} it ends at 16.
          maxComponentSize = (maxComponentSize < componentSizes[i]) ? componentSizes[i] : maxComponentSize;
          int componentTypeIndex = readComponentType(i);
          // fromIndex indexes ComponentType.values(), so a hook result outside 0..5 throws
          // ArrayIndexOutOfBoundsException.
          componentTypes[i] = ComponentType.fromIndex(componentTypeIndex);
        }

        // 16-bit color components only when the first component is 16 bits and all components fit in 32 bits.
        int size = readComponentSize(0);
        // The first component's size stands for all components. Two 16-bit components give 32, so
        // the size is 16. Three 16-bit components give 48, so it is 8. One 12-bit component gives
        // 8 as well.
        if (size * componentCount <= 32) {
          colorComponentSize = size == 16 ? 16 : 8;
        }
        else {
          colorComponentSize = 8;
        }

        // never report 0 levels
        levelCount = readLevelCount();
        if (levelCount == 0) {
          levelCount = 1;
        }

        // Must come after colorComponentCount and componentSizes are set, because createColorModel
        // and isPalettized read them.
        fColorModel = createColorModel(colorComponentSize);

        byte[] uuid = readUuid();
        uuidBox = uuid != null ? new Box(BoxType.UUID, uuid) : null;

        int boxCount = readXmlBoxCount();
        if (boxCount > 0) {
          ArrayList<Box> tmp = new ArrayList<Box>(boxCount);
          for (int i = 0; i < boxCount; i++) {
            tmp.add(new Box(BoxType.XML, readXmlBox(i)));
          }
          xmlBoxes = Collections.unmodifiableList(tmp);
        }
        else {
          xmlBoxes = Collections.emptyList();
        }

        boxCount = readAssociationBoxCount();
        if (boxCount > 0) {
          ArrayList<AssociationBox> tmp = new ArrayList<AssociationBox>(boxCount);
          for (int i = 0; i < boxCount; i++) {
            // Each raw Object[] tree is converted recursively; a malformed tree throws
            // IllegalStateException out of init.
            tmp.add(parseAssociationBox(readAssociationBox(i)));
          }
          associationBoxes = Collections.unmodifiableList(tmp);
        }
        else {
          associationBoxes = Collections.emptyList();
        }

        levelWidths = new int[levelCount];
        levelHeights = new int[levelCount];
        tileWidths = new int[levelCount];
        tileHeights = new int[levelCount];
        // Because levelCount was raised to at least 1, level 0 is always queried, even when the
        // source reported no levels.
        for (int i = 0; i < levelCount; i++) {
          levelWidths[i] = readLevelWidth(i);
          levelHeights[i] = readLevelHeight(i);
          tileWidths[i] = readTileWidth(i);
          tileHeights[i] = readTileHeight(i);
        }
      }
      finally {
        // Released in finally, so a failing hook does not leave the pool entry marked in use,
        // where the pool could not reuse it.
        ReaderPool.INSTANCE.release(this);
      }

      // describe builds a multi-line string, so it is only built when trace output is on.
      if (logger.isTraceEnabled()) {
        logger.trace(describe());
      }
    }
    finally {
      writeLock.unlock();
    }
  }

  /**
   * Counts the cached types linearly; it returns 0 before init has set componentCount.
   */
  private int countComponents(ComponentType aComponentType) {
    int count = 0;
    for (int i = 0; i < getComponentCount(); i++) {
      if (getComponentType(i) == aComponentType) {
        count++;
      }
    }
    return count;
  }

  /**
   * Exactly one red, one green and one blue are required; other components are allowed. RED,
   * GREEN, BLUE, ALPHA gives true, and RED, RED, GREEN, BLUE gives false.
   */
  public boolean isRgb() throws IOException {
    int numRed = 0;
    int numGreen = 0;
    int numBlue = 0;
    for (int i = 0; i < getComponentCount(); i++) {
      ComponentType type = getComponentType(i);
      numRed += type == ComponentType.RED ? 1 : 0;
      numGreen += type == ComponentType.GREEN ? 1 : 0;
      numBlue += type == ComponentType.BLUE ? 1 : 0;
    }
    return numRed == 1 && numGreen == 1 && numBlue == 1;
  }

  public boolean isPalettized() throws IOException {
    // Needs componentSizes to be filled, so it is valid only from within init once the sizes are
    // read, or after init.
    return hasPalette() && componentSizes[0] == 8;
  }

  protected final ReentrantReadWriteLock getRwLock() {
    return rwLock;
  }

  protected final Lock getReadLock() {
    return rwLock.readLock();
  }

  protected final Lock getWriteLock() {
    return rwLock.writeLock();
  }

  protected final Object getSyncLock() {
    return syncLock;
  }

  /**
   * Expects index 0 to hold an int[] type code and index 1 a byte[] content. Association codes are
   * passed to parseAssociationBox; any code other than 0 to 3 throws IllegalStateException.
   */
  private static Box parseBox(Object[] aBoxAndContent) {
    final int type = ((int[]) aBoxAndContent[0])[0];
    if (type == BOX_TYPE_ASSOCIATION) {
      return parseAssociationBox(aBoxAndContent);
    }
    else {
      BoxType boxType = null;
      switch (type) {
        case BOX_TYPE_UUID:
          boxType = BoxType.UUID;
          break;
        case BOX_TYPE_XML:
          boxType = BoxType.XML;
          break;
        case BOX_TYPE_LABEL:
          boxType = BoxType.LABEL;
          break;
        default:
          throw new IllegalStateException("Unknown box id: " + type);
      }
      final byte[] content = (byte[]) aBoxAndContent[1];
      return new Box(boxType, content);
    }
  }

  private static AssociationBox parseAssociationBox(Object[] aBoxAndContent) {
    final int type = ((int[]) aBoxAndContent[0])[0];
    if (type != BOX_TYPE_ASSOCIATION) {
      throw new IllegalStateException("Invalid box id " + type);
    }
    final byte[] content = (byte[]) aBoxAndContent[1];
    // An association box carries its data only as child boxes, so non-null content is rejected.
    if (content != null) {
      throw new IllegalStateException("Unexpected contents for association box");
    }

    ArrayList<Box> boxes = new ArrayList<Box>(aBoxAndContent.length-2);
    // Children start at index 2 and can themselves be associations, so nesting is handled by the
    // mutual recursion with parseBox. An array of length 4 yields two children.
    for (int i = 2; i < aBoxAndContent.length; i++) {
      boxes.add(parseBox((Object[]) aBoxAndContent[i]));
    }
    return new AssociationBox(Collections.unmodifiableList(boxes));
  }

  /**
   * Reads the cached fields without taking a lock; it is called from init while the write lock is
   * held.
   */
  public String describe() {
    StringBuilder result = new StringBuilder("Opened " + toString() + "\n");
    result.append("  Component count = ").append(componentCount).append("\n");
    result.append("  Component sizes = ").append(Arrays.toString(componentSizes)).append("\n");
    result.append("  Component types = ").append(Arrays.toString(componentTypes)).append("\n");
    result.append("  Level count     = ").append(levelCount).append("\n");
    result.append("  Color component count = ").append(getColorComponentCount()).append("\n");
    result.append("  Color component size  = ").append(getColorComponentSize()).append("\n");
    result.append("  Color model           = ").append(fColorModel == null ? "(none)" : fColorModel.getClass().getName()).append("\n");

    if (getUuidBox() != null) {
      result.append("  UUID box        = ").append(hexPreview(getUuidBox().getContents(), 10)).append("\n");
    }
    for (Box box : getXmlBoxes()) {
      result.append("  XML box        = ").append(textPreview(box.getContents(), 60)).append("\n");
    }

    result.append("  Levels:\n");
    for (int i = 0; i < levelCount; i++) {
      result.append("    #").append(i)
          .append(": ")
          .append(getLevelWidth(i))
          .append(" x ")
          .append(getLevelHeight(i))
          .append(" pixels, tiles: ")
          .append(getTileWidth(i))
          .append(" x ")
          .append(getTileHeight(i))
          .append(" pixels")
          .append("\n");
    }
    return result.toString();
  }

  public boolean isOpen() {
    Lock readLock = getReadLock();
    readLock.lock();
    try {
      return open;
    }
    finally {
      readLock.unlock();
    }
  }

  protected abstract String getType();

  /**
   * Bytes are masked with 0xFF so that -1 prints as ff, not as a sign-extended ffffffff, and
   * leading zeros are dropped. {0x0A, 0xFF} with limit 10 gives "[a][ff] (2 bytes)". Twelve bytes
   * would give ten bracketed values, "..." and "(12 bytes)".
   */
  private static String hexPreview(byte[] aArray, int aDesiredLength) {
    if (aArray == null) {
      return "(null)";
    }
    else {
      aDesiredLength = aDesiredLength < aArray.length ? aDesiredLength : aArray.length;
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < aDesiredLength; i++) {
        sb.append('[').append(Integer.toHexString(aArray[i] & 0xFF)).append(']');
      }
      if (aDesiredLength < aArray.length) {
        sb.append("...");
      }
      sb.append(" (").append(aArray.length).append(" bytes)");
      return sb.toString();
    }
  }

  private static String textPreview(byte[] aArray, int aDesiredLength) {
    if (aArray == null) {
      return "(null)";
    }
    else {
      StringBuilder sb = new StringBuilder();
      // Decodes with the platform default charset. The cut counts characters, while the "..."
      // check compares the limit with the byte count. A 100-byte ASCII array with limit 60 gives
      // 60 characters, "..." and "(100 bytes)".
      String tmp = new String(aArray);
      sb.append(tmp, 0, Math.min(tmp.length(), aDesiredLength));
      if (aDesiredLength < aArray.length) {
        sb.append("...");
      }
      sb.append(" (").append(aArray.length).append(" bytes)");
      return sb.toString();
    }
  }

  public String getSourceName() {
    return sourceName;
  }

  public int getColorComponentCount() {
    return colorComponentCount;
  }

  public int getComponentCount() {
    return componentCount;
  }

  /**
   * aIndex must lie in 0..getComponentCount()-1, or the array access throws.
   */
  public int getComponentSize(int aIndex) {
    return componentSizes[aIndex];
  }

  public int getColorComponentSize() {
    return colorComponentSize;
  }

  public int getLevelCount() {
    return levelCount;
  }

  public ColorModel getColorModel() {
    return fColorModel;
  }

  public Box getUuidBox() {
    return uuidBox;
  }

  public List<Box> getXmlBoxes() {
    return xmlBoxes;
  }

  public List<AssociationBox> getAssociationBoxes() {
    return associationBoxes;
  }

  /**
   * This getter and the three below accept levels 0..getLevelCount()-1 only.
   */
  public int getLevelWidth(int aLevel) {
    return levelWidths[aLevel];
  }

  public int getLevelHeight(int aLevel) {
    return levelHeights[aLevel];
  }

  public int getTileWidth(int aLevel) {
    return tileWidths[aLevel];
  }

  public int getTileHeight(int aLevel) {
    return tileHeights[aLevel];
  }

  public ComponentType getComponentType(int aIndex) {
    return componentTypes[aIndex];
  }

  public boolean isReadable() throws IOException {
    return supportsRead();
  }

  public void readColor(int level, int x, int y, int width, int height, int aResolution, byte[] aBuffer, int aBufferOffset) throws IOException {
    if (logger.isTraceEnabled()) {
      logger.trace(String.format("ReadColor L%d - (%4d, %4d) %4d x %4d - %d x %d bits%n", level, x, y, width, height, getColorComponentCount(), aResolution));
    }

    // Negative sizes fail before any lock is taken. A zero width or height is still passed to
    // decodeColor.
    if (width >= 0 && height >= 0) {
      // Never decode concurrently with the same reader

      Lock readLock = getReadLock();
      readLock.lock();
      try {
        // Lock order is read lock, then syncLock, then the pool monitor inside acquire. read
        // follows the same order.
        synchronized (syncLock) {
          // The CodeStream might become invalid while we're decoding
          // This happens when a large number of files is opened in the pool
          // We obtain the CodeStream from the pool now and keep it until we're done with the decoder
          ReaderPool.INSTANCE.acquire(this);
          try {
            decodeColor(level, x, y, width, height, aResolution, aBuffer, aBufferOffset);
          }
          finally {
            ReaderPool.INSTANCE.release(this);
          }
        }
      }
      finally {
        readLock.unlock();
      }
    }
    else {
      throw new IOException("Invalid data size: " + width + "x" + height + " pixels");
    }
  }

  /**
   * Same locking and pool steps as readColor, but it calls decode, and its trace line reports
   * getComponentCount() instead of the color component count.
   */
  public void read(int level, int x, int y, int width, int height, int aResolution, byte[] aBuffer, int aBufferOffset) throws IOException {
    if (logger.isTraceEnabled()) {
      logger.trace(String.format("Read L%d - (%4d, %4d) %4d x %4d - %d x %d bits%n", level, x, y, width, height, getComponentCount(), aResolution));
    }

    if (width >= 0 && height >= 0) {

      // Never decode concurrently with the same reader
      Lock readLock = getReadLock();
      readLock.lock();
      try {
        synchronized (syncLock) {
          // The CodeStream might become invalid while we're decoding
          // This happens when a large number of files is opened in the pool
          // We obtain the CodeStream from the pool now and keep it until we're done with the decoder
          ReaderPool.INSTANCE.acquire(this);
          try {
            decode(level, x, y, width, height, aResolution, aBuffer, aBufferOffset);
          }
          finally {
            ReaderPool.INSTANCE.release(this);
          }
        }
      }
      finally {
        readLock.unlock();
      }
    }
    else {
      throw new IOException("Invalid data size: " + width + "x" + height + " pixels");
    }
  }

  public com.luciad.util.BufferHandle readRaster(int level, int aTileX, int aTileY, int x, int y, int width, int height, int aResolution, com.luciad.util.BufferProvider aBufferProvider, ImageDataListener aDataListener) throws IOException {
    int cc = getColorComponentSize();
    // The byte count comes from the width, the height, the color component count and the color
    // component size, evaluated in int arithmetic from left to right.
    int nrOfBytes = (height * width * getColorComponentCount() * (cc + 7) / 8);
    com.luciad.util.BufferHandle result = aBufferProvider.allocate(nrOfBytes);
    readColor(level, x, y, width, height, aResolution, result.getStorage().getBytes(), result.getOffset());
    // Reached only when readColor returns normally. On failure the listener is not called and the
    // exception propagates.
    aDataListener.onDataRead();
    return result;
  }

  /**
   * Allocate whatever is needed to read data. This is only called from the ReaderPool.
   *
   * @throws IOException when an IO error occurs
   */
  void acquireCodeStream() throws IOException {
    // Holds the read lock despite the variable name, so init and close, which take the write lock,
    // cannot change open while the code stream is allocated.
    Lock writeLock = getReadLock();
    writeLock.lock();
    try {
      if (!isOpen()) {
        throw new IOException("Cannot create code stream for closed " + getType());
      }
      allocateCodeStream();
    }
    finally {
      writeLock.unlock();
    }
  }

  /**
   * Releases whatever was needed to read data. This is only called from the ReaderPool.
   *
   * @throws IOException when an IO error occurs
   */
  void releaseCodeStream() throws IOException {
    Lock writeLock = getReadLock();
    writeLock.lock();
    try {
      // A reader that is already closed has nothing to free, so eviction during close skips
      // freeCodeStream.
      if (isOpen()) {
        freeCodeStream();
      }
    }
    finally {
      writeLock.unlock();
    }
  }

  /**
   * Try to release the code stream if it's not being used at this moment.
   *
   * @return false when the stream could not be released (because another thread locked it)
   * @throws IOException when an IO error occurs
   */
  boolean tryReleaseCodeStream() throws IOException {
    Lock writeLock = getReadLock();
    // A read lock can be taken unless another thread holds the write lock. The pool calls this
    // only on entries not marked in use, so no decode is running on that stream. It returns true
    // for a closed reader too, which lets the pool reuse its entry.
    if (writeLock.tryLock()) {
      try {
        if (isOpen()) {
          freeCodeStream();
        }
        return true;
      }
      finally {
        writeLock.unlock();
      }
    }
    else {
      return false;
    }
  }

  public void close() throws IOException {
    Lock writeLock = getWriteLock();
    writeLock.lock();
    try {
      if (logger.isTraceEnabled()) {
        logger.trace("Closing " + this);
      }

      // A second close finds open false and does nothing.
      if (open) {
        IOException exception = null;
        // Eviction comes first so the pool drops its code stream before releaseResources runs. If
        // both steps fail, the first exception is the one thrown.
        try {
          ReaderPool.INSTANCE.evict(this);
        }
        catch (IOException e) {
          exception = e;
        }

        try {
          releaseResources();
        }
        catch (IOException e) {
          if (exception == null) {
            exception = e;
          }
        }
        // Cleared even when a step failed, so a failed close is not retried by later calls.
        open = false;
        if (exception != null) {
          throw exception;
        }
      }
    }
    finally {
      writeLock.unlock();
    }
  }

  @Override
  public void finalize() throws Throwable {
    Lock writeLock = getWriteLock();
    writeLock.lock();
    try {
      close();
    }
    catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Error while closing " + this, e);
      }
    }
    finally {
      writeLock.unlock();
    }

    super.finalize();
  }

  @Override
  public String toString() {
    // Produces the type, then the source name after " ['", and a closing bracket.
    return getType() + " ['" + sourceName + "]";
  }

  /**
   * Picks a model by colorComponentCount: one component gives an indexed or gray model, three give
   * RGB, four give RGB with alpha, and any other count gives null. In the non-8-bit branches
   * aColorBits is not 8, so the transfer type is TYPE_USHORT.
   */
  public ColorModel createColorModel(int aColorBits) throws IOException {
    switch (colorComponentCount) {
      case 1:
        if (aColorBits == 8 && isPalettized()) {
          return createIndexColorModel();
        }
        else {
          return createGrayscaleColorModel(aColorBits);
        }

      case 3:
        if (aColorBits == 8) {
          // Packs 8-bit red, green and blue into bits 16-23, 8-15 and 0-7 of a 24-bit pixel.
          return new DirectColorModel(24,
                                      0x00FF0000, // Red
                                      0x0000FF00, // Green
                                      0x000000FF // Blue
          );
        }
        else {
          return new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                         new int[] { aColorBits, aColorBits, aColorBits },
                                         false,
                                         false,
                                         ComponentColorModel.OPAQUE,
                                         aColorBits == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
        }

      case 4:
        if (aColorBits == 8) {
          // The standard packed-int ARGB model with 8 bits per channel and alpha in the top byte.
          return ColorModel.getRGBdefault();
        }
        else {
          return new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                         new int[] { aColorBits, aColorBits, aColorBits, aColorBits },
                                         true,
                                         false,
                                         ComponentColorModel.TRANSLUCENT,
                                         aColorBits == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
        }

      default:
        return null;
    }
  }

  /**
   * Returns null unless the image is palettized. readPalette must fill all three 256-entry arrays,
   * which become an 8-bit index model.
   */
  public IndexColorModel createIndexColorModel() throws IOException {
    if (!isPalettized()) {
      return null;
    }

    byte[] r = new byte[256];
    byte[] g = new byte[256];
    byte[] b = new byte[256];
    readPalette(r, g, b);

    return new IndexColorModel(8, 256, r, g, b);
  }

  private ColorModel createGrayscaleColorModel(int aColorBits) {
    // A linear gray ramp: gray[i] = i * 256 / 2^bits. For 8 bits the entries run 0..255. For 16
    // bits there are 65536 entries, and gray[i] = i / 256, so groups of 256 indices share one
    // level. The byte casts wrap 128..255 to negatives, which IndexColorModel reads back as
    // unsigned.
    final int entries = 1 << aColorBits;
    final byte[] gray = new byte[entries];
    for (int i = 0; i < entries; i++) {
      gray[i] = (byte) (i * 256 / entries);
    }
    return new IndexColorModel(aColorBits, entries, gray, gray, gray);
  }


  // Abstract interface

  protected abstract void parseHeader(String aFileName) throws IOException;

  /**
   * Called by close after eviction, whether or not eviction succeeded.
   */
  protected abstract void releaseResources() throws IOException;

  /**
   * Called only through acquireCodeStream from ReaderPool, with the read lock held and the reader
   * open.
   */
  protected abstract void allocateCodeStream() throws IOException;

  /**
   * Called only through releaseCodeStream or tryReleaseCodeStream, and only while the reader is
   * open.
   */
  protected abstract void freeCodeStream() throws IOException;

  protected abstract int readColorComponentCount() throws IOException;

  protected abstract int readComponentCount() throws IOException;

  protected abstract int readComponentSize(int aIndex) throws IOException;

  protected abstract int readLevelCount() throws IOException;

  protected abstract byte[] readUuid() throws IOException;

  protected abstract int readXmlBoxCount() throws IOException;

  protected abstract byte[] readXmlBox(int aIndex) throws IOException;

  protected abstract int readAssociationBoxCount() throws IOException;

  /**
   * Must return the Object[] layout that parseAssociationBox checks: type code, null content, then
   * child boxes from index 2.
   */
  protected abstract Object[] readAssociationBox(int aIndex) throws IOException;

  protected abstract boolean hasPalette() throws IOException;

  protected abstract void readPalette(byte[] aReds, byte[] aGreens, byte[] aBlues) throws IOException;

  protected abstract int readLevelWidth(int aLevel) throws IOException;

  protected abstract int readLevelHeight(int aLevel) throws IOException;

  protected abstract int readTileWidth(int aLevel) throws IOException;

  protected abstract int readTileHeight(int aLevel) throws IOException;

  /**
   * Must return an index from 0 to 5, as fromIndex expects.
   */
  protected abstract int readComponentType(int aIndex) throws IOException;

  protected abstract boolean supportsRead() throws IOException;

  /**
   * Called by readColor with syncLock and a pool code stream held; decode below is called by read
   * under the same conditions.
   */
  protected abstract void decodeColor(int level, int x, int y, int w, int h, int aResolution, byte[] aBuffer, int aBufferOffet) throws IOException;

  protected abstract void decode(int level, int x, int y, int w, int h, int aResolution, byte[] aBuffer, int aBufferOffet) throws IOException;

  public int countAlphaComponents() {
    return countComponents(ComponentType.ALPHA);
  }

  public int countPremultComponents() {
    return countComponents(ComponentType.PREMULT);
  }

  public int getMaxComponentSize() {
    return maxComponentSize;
  }

  public int countUnknownComponents() {
    return countComponents(ComponentType.UNKNOWN);
  }

}
