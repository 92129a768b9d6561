/*
 * Streams a JPEG2000 image over JPIP and adapts it to JpegImageBase by pairing a network client
 * with a native cache addressed through the long cacheHandle. Bytes received by the client arrive
 * through addData2, are copied into a pending list, and are forwarded to the native cache by
 * flushPending before tiles are decoded or metadata boxes are read. Tile requests pass through a
 * CacheWindow that decides whether a tile can already be served, then the base class decodes it,
 * and flushClient afterwards sends any queued requests to the server. Reads run under the base
 * class's read lock, while client flushes and cache purges take the write lock, and a cacheHandle
 * of 0 marks the image as closed.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.format.jpeg2000.BoxType;
import com.luciad.format.jpeg2000.TLcdJPIPModelDecoder;
import com.luciad.internal.format.raster.TileRequestProcessor;
import com.luciad.io.stream.DisposableStream;
import com.luciad.util.BufferPool;
import com.luciad.util.PooledBuffer;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.locks.Lock;

import javax.imageio.ImageIO;

/**
 * Decoder for JPIP logic.
 */
public class TLcdJPIPImageKduCache extends JpegImageBase {
  /**
   * The logger is keyed on the decoder class rather than this class, so messages from this cache
   * appear under the JPIP decoder's logging category.
   */
  private static final Logger logger = LoggerFactory.getLogger(TLcdJPIPModelDecoder.class);

  //The cache maintained in C++ code
  private long cacheHandle;
  /**
   * Shared with the callbacks and guarded by synchronizing on the client itself around connect,
   * flush, readiness checks and close.
   */
  final JpipCacheClient client;

  //List of ID of cache entries it is still possible to reconstruct
  private final Vector<Long> reconstructableIds = new Vector<Long>();
  //Buffer for passing data from Java to C++, can be larger than necessary
  private ByteBuffer directBuffer;
  //Number of bytes still to flush to cache
  private int pendingSize = 0;
  //List of pending data operations
  private final ArrayList<PendingData> pendingData = new ArrayList<PendingData>();

  /**
   * Receives every tile request and a count of every byte added, and is reset whenever a purge
   * removes entries from the native cache.
   */
  private final CacheWindow cacheWindow;

  public static boolean isAvailable() {
    return TLinJPEG2000Initializer.isAvailable();
  }

  /**
   * Native support is initialized before the client validates the URI, and a string that does not
   * parse as a URI yields false rather than an exception.
   */
  public static boolean isValidJpipUri(String string) throws IOException {
    TLinJPEG2000Initializer.initialize();
    try {
      return JpipCacheClient.isValidUri(new URI(string));
    } catch (URISyntaxException e) {
      return false;
    }
  }

  /**
   * Probes the server by opening a client on a fresh stream built from the connection settings,
   * and disposes that stream in the finally block whatever the outcome. URI.create cannot throw
   * here, because isValidJpipUri has already rejected strings with bad syntax.
   */
  public static boolean canOpen(String imageURL, ImageSource imageSource) throws IOException {
    TLinJPEG2000Initializer.initialize();
    if (!isValidJpipUri(imageURL)) {
      return false;
    }

    URI imageURI = URI.create(imageURL);
    DisposableStream stream = imageSource.getConnectionSettings().createStream();
    try {
      return JpipCacheClient.openClient(imageURI, stream);
    } finally {
      disposeStream(stream);
    }
  }

  /**
   * The maximum cache size is used twice: once as the client's maximum request size, and once as
   * the native cache limit. setMaxCache runs only after init, because it calls ensureOpen, which
   * throws while cacheHandle is still 0.
   */
  public TLcdJPIPImageKduCache(String imageURL, final ImageSource imageSource) throws IOException {
    super(logger);
    TLinJPEG2000Initializer.initialize();
    //Create client
    client = createClient(URI.create(imageURL), new ClientCallbackImpl(this), imageSource.getConnectionSettings().createStream(), imageSource.getMaxCacheSize(), imageSource.getRandomSeedHint());
    //Create controller
    cacheWindow = new CacheWindow(new CacheCallback(this), new WindowCallback(this));
    //Open cache and connect
    init(imageURL);

    //Limit cache if not yet done
    setMaxCache(imageSource.getMaxCacheSize());
  }

  /**
   * Protected factory, so a subclass can supply a different client with the same arguments.
   */
  protected JpipCacheClient createClient(URI imageURI, ClientCallback callback, DisposableStream imageInputStream, int maxRequestSize, int randomSeedHint) {
    return new JpipCacheClient(imageURI, callback, imageInputStream, maxRequestSize, randomSeedHint);
  }

  @Override
  protected String getType() {
    return "JPIP image";
  }

  /**
   * Registers the request with the window and forwards pending bytes to the native cache before
   * the base class decodes, so the decoder sees everything received so far. flushClient is called
   * only after the read lock is released, because it takes the write lock itself.
   */
  @Override
  public void addTile(int codestream_nr, int x0, int y0, int width, int height, int max_layers, byte[] data, int len) throws IOException {
    //Create request
    final TileRequest request = createRequest(codestream_nr, x0, y0, width, height);

    Lock readLock = getReadLock();
    readLock.lock();
    try {

      //Early exit if disposed
      if (!isOpen()) {
        // A closed image returns without decoding, and the client flush further down is skipped as
        // well.
        return;
      }

      //Fill request window
      cacheWindow.addRequest(request);

      flushPending();

      //Add tile request
      super.addTile(codestream_nr, x0, y0, width, height, max_layers, data, len);
    } finally {
      readLock.unlock();
    }

    //Flush cache
    flushClient();
  }

  /**
   * Follows the same sequence as addTile, but hands the decoding to the base class's range
   * variant.
   */
  @Override
  public void addTileRange(int codestream_nr, int x0, int y0, int width, int height, int max_layers, byte[] data, int len) throws IOException {
    //Create request
    final TileRequest request = createRequest(codestream_nr, x0, y0, width, height);

    Lock readLock = getReadLock();
    readLock.lock();
    try {

      //Early exit if disposed
      if (!isOpen()) {
        return;
      }

      //Fill request window
      cacheWindow.addRequest(request);

      flushPending();

      //Add tile request
      super.addTileRange(codestream_nr, x0, y0, width, height, max_layers, data, len);
    } finally {
      readLock.unlock();
    }

    //Flush cache
    flushClient();
  }

  /**
   * Clips the request to the image edges. For example, with an image 1000 wide, imgX 900 and width
   * 256, the width becomes min(256, 100) = 100.
   */
  private TileRequest createRequest(int codestream_nr, int imgX, int imgY, int width, int height) {
    width = Math.min(width, getImageWidth(codestream_nr) - imgX);
    height = Math.min(height, getImageHeight(codestream_nr) - imgY);

    return new TileRequest(codestream_nr, getImageWidth(codestream_nr), getImageHeight(codestream_nr), imgX, imgY, width, height);
  }

  /**
   * Works in two phases: client readiness is checked cheaply under the read lock, then the flush
   * runs under the write lock so that no decode interleaves with it. isOpen is checked again after
   * the write lock is taken, because the image may have closed between the two locks.
   */
  final void flushClient() throws IOException {
    //Check if the client is ready
    Lock readLock = getReadLock();
    readLock.lock();
    try {
      if (!isOpen()) {
        return;
      }
      synchronized (client) {
        if (!client.isReady()) {
          return;
        }
      }
    } finally {
      readLock.unlock();
    }

    //Ready, take write lock to avoid interruption
    Lock writeLock = getWriteLock();
    writeLock.lock();
    try {
      //Early exit if disposed
      if (!isOpen()) {
        return;
      }
      synchronized (client) {
        client.flush();
      }
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * Decodes a tile if the window can serve it, or if any entry of kind 1 has arrived; otherwise it
   * returns null and reports failure. Success is reported only when the window served the request.
   * A tile decoded only because reconstructable entries exist is returned without a success or
   * failure report.
   */
  @Override
  public PooledBuffer requestTile(int codestream_nr, int width, int height, int imgX, int imgY, int reqWidth, int reqHeight, int levels, BufferPool bufferPool,
                                  TileRequestProcessor tileRequestProcessor) throws IOException {
    //Create window request
    int clippedWidth = Math.min(reqWidth, getImageWidth(codestream_nr) - imgX);
    int clippedHeight = Math.min(reqHeight, getImageHeight(codestream_nr) - imgY);
    // Unlike createRequest, this request also carries the requested output width and height, next
    // to the full image size and the clipped region.
    TileRequest request = new TileRequest(codestream_nr, width, height, getImageWidth(codestream_nr), getImageHeight(codestream_nr), imgX, imgY, clippedWidth, clippedHeight);

    //Cache read lock
    Lock readLock = getReadLock();
    readLock.lock();
    final PooledBuffer result;
    boolean cacheImage = false;
    try {
      //Check if we can serve it already; a closed image reports failure after the lock is released
      cacheImage = isOpen() && cacheWindow.tryServe(request, tileRequestProcessor);
      if (isOpen() && (cacheImage || !reconstructableIds.isEmpty())) {
        if (logger.isDebugEnabled()) {
          logger.debug("Reconstructing image from cache " + request);
        }
        //There are reconstructable images and/or we can already serve this tile.
        //In all cases we need to finish this tile.
        flushPending();
        // The buffer holds reqWidth * reqHeight * sampleCount samples of levels bits, each rounded
        // up to whole bytes. For example, 256 x 256 x 3 samples at 8 bits gives 196608 bytes.
        result = bufferPool.acquire(reqWidth * reqHeight * getSampleCount() * ((levels + 7) / 8));
        super.addTileRange(codestream_nr, imgX, imgY, reqWidth, reqHeight, levels, result.getBuffer().getArray(), result.getOffset());
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("Cannot reconstruct image yet for " + request);
        }
        //Cannot do anything at this point
        result = null;
      }
    } finally {
      //Cache read lock
      readLock.unlock();
    }

    // Reporting happens after the lock is released, so the processor callbacks never run while the
    // cache lock is held.
    if (result == null) {
      //No data was available, report tile broken
      tileRequestProcessor.reportFailure();
    } else {
      //Report tile OK
      if (cacheImage) {
        tileRequestProcessor.reportSuccess();
      }
    }
    return result;
  }

  /**
   * Counter for numbering the debug image files; it is static and not synchronized.
   */
  private static int fileCounter = 0;

  /**
   * Packs 3 bytes per pixel (RGB, with opaque alpha added) or 4 bytes (ARGB) into an int image
   * starting at offset o and writes it as a numbered PNG. Any other pixel size leaves the image
   * all zeros. Write errors are logged, not thrown.
   */
  private static void writeDebugImage(byte[] data, int o, int width, int height, int pixel) {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    int[] imageData = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    switch (pixel) {
      case 3:
        for (int i = 0; i < imageData.length; i++) {
          imageData[i] = 0xff000000
            | ((data[o + pixel * i] & 0xff) << 16)
            | ((data[o + pixel * i + 1] & 0xff) << 8)
            | (data[o + pixel * i + 2] & 0xff);
        }
        break;
      case 4:
        for (int i = 0; i < imageData.length; i++) {
          imageData[i] = ((data[o + pixel * i] & 0xff) << 24)
            | ((data[o + pixel * i + 1] & 0xff) << 16)
            | ((data[o + pixel * i + 2] & 0xff) << 8)
            | (data[o + pixel * i + 3] & 0xff);
        }
        break;
    }
    try {
      ImageIO.write(image, "png", new File("/tmp/image-" + (fileCounter++) + ".png"));
    } catch (Exception e) {
      logger.error("Error", e);
    }
  }

  /**
   * A cacheHandle of 0 means closed; the check runs under the read lock so that it agrees with
   * doOpen and doClose, which set the handle.
   */
  private void ensureOpen() throws IOException {
    Lock readLock = getReadLock();
    readLock.lock();
    try {
      if (cacheHandle == 0) {
        throw new IOException(this + " is closed");
      }
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Creates the native cache, connects the client, forwards pending data, then initializes the
   * native cache. If any step throws an IOException, the client, its stream and the native cache
   * are torn down, errors from the teardown are logged only at debug level, the handle is reset to
   * 0, and the original exception is rethrown.
   */
  @Override
  protected void doOpen(String imageURL) throws IOException {
    //Open cache
    cacheHandle = create();
    // Fails at once if native create returned a handle of 0.
    ensureOpen();

    //Connect
    synchronized (client) {
      try {
        client.connect();
        // Data that arrived while connecting is forwarded before init(cacheHandle), so the native
        // cache already holds it when it is initialized.
        flushPending();

        //Connected, initialize the native cache
        init(cacheHandle);
      } catch (IOException e) {
        // The stream is detached before the client is closed, so it can be disposed separately
        // afterwards.
        DisposableStream closeStream = client.detachStream();

        try {
          client.close();
        } catch (IOException e1) {
          if (logger.isDebugEnabled()) {
            logger.debug("Error while closing client", e1);
          }
        }

        disposeStream(closeStream);

        try {
          close(cacheHandle);
        } catch (IOException e1) {
          if (logger.isDebugEnabled()) {
            logger.debug("Error while closing cache", e1);
          }
        }

        cacheHandle = 0;

        throw e;
      }
    }
  }

  /**
   * Tears down the window, the client, the client's stream and the native cache in that order,
   * even when an earlier step fails. The first exception is kept, so a client close error takes
   * precedence over a cache close error, and cacheHandle is reset to 0 either way.
   */
  @Override
  protected void doClose() throws IOException {
    ensureOpen();

    IOException exception = null;

    //Close the cache window
    cacheWindow.close();

    DisposableStream closeStream;

    synchronized (client) {
      //Detach the stream, then close the client
      closeStream = client.detachStream();
      try {
        client.close();
      } catch (IOException e) {
        if (logger.isDebugEnabled()) {
          logger.debug("Error while closing client", e);
        }
        exception = e;
      }
    }

    //Dispose outside of synchronized block
    disposeStream(closeStream);

    //Close C++
    try {
      close(cacheHandle);
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Error while closing cache", e);
      }
      if (exception == null) {
        exception = e;
      }
    }
    cacheHandle = 0;

    if (exception != null) {
      throw exception;
    }
  }

  /**
   * Accepts null, which detachStream may return.
   */
  private static void disposeStream(DisposableStream closeStream) {
    if (closeStream != null) {
      closeStream.dispose();
    }
  }

  @Override
  protected void startCodestream() throws IOException {
    ensureOpen();
    createCodestream(cacheHandle);
  }

  @Override
  protected void endCodestream() throws IOException {
    ensureOpen();
    destroyCodestream(cacheHandle);
  }

  /**
   * Like the other accessors here, it checks the handle before passing it to the matching native
   * call, so a closed image yields an IOException instead of a native call with handle 0.
   */
  @Override
  protected int getColorComponents() throws IOException {
    ensureOpen();
    return getColorComponentCount(cacheHandle);
  }

  @Override
  protected int getComponents() throws IOException {
    ensureOpen();
    return getComponentCount(cacheHandle);
  }

  @Override
  protected int getComponentSize2(int i) throws IOException {
    ensureOpen();
    return getComponentSize(cacheHandle, i);
  }

  @Override
  protected int getLevels() throws IOException {
    ensureOpen();
    return getLevelCount(cacheHandle);
  }

  /**
   * A status of 0 means the box is absent, and null is returned. A status of 1 means its contents
   * are unknown, so the box type is requested from the server. In every case other than 0, pending
   * data is flushed and the native cache returns whatever the box holds at that point.
   */
  @Override
  protected byte[] getUuidBox() throws IOException {
    ensureOpen();
    // values()[s].ordinal() equals s itself, so the switch compares the raw native status; a
    // status outside the enum's range throws ArrayIndexOutOfBoundsException.
    switch (BoxStatus.values()[getUUIDBoxStatus(cacheHandle)].ordinal()) {
      case 0:
        //Absent
        return null;
      case 1:
        //Unknown JPIP extension, request it
        client.requestBoxes(BoxType.UUID);
        break;
      default:
        break;
    }
    //Retrieve the extension
    flushPending();
    return getUUIDBox(cacheHandle);
  }

  @Override
  protected int getXmlBoxCount() throws IOException {
    ensureOpen();
    return getXMLBoxCount(cacheHandle);
  }

  @Override
  protected byte[] getXmlBox(int index) throws IOException {
    ensureOpen();
    // Uses the same status handling as getUuidBox, but for the XML box at index.
    switch (BoxStatus.values()[getXMLBoxStatus(cacheHandle, index)].ordinal()) {
      case 0:
        //Absent
        return null;
      case 1:
        //Unknown JPIP extension, request it
        client.requestBoxes(BoxType.XML);
        break;
      default:
        break;
    }
    //Retrieve the extension
    flushPending();
    return getXMLBox(cacheHandle, index);
  }

  @Override
  protected int getAssocBoxCount2() throws IOException {
    ensureOpen();
    return getAssocBoxCount(cacheHandle);
  }

  @Override
  protected Object[] getAssocBox2(int index) throws IOException {
    ensureOpen();
    // Association boxes can contain any box type, so status 1 requests all box types from the
    // server.
    switch (BoxStatus.values()[getAssocBoxStatus(cacheHandle, index)].ordinal()) {
      case 0:
        //Absent
        return null;
      case 1:
        //Unknown JPIP extension, request it
        client.requestBoxes(BoxType.values());
        break;
      default:
        break;
    }
    //Retrieve the extension
    flushPending();
    return getAssocBox(cacheHandle, index);
  }

  @Override
  protected boolean hasColorMapFlag() throws IOException {
    ensureOpen();
    return hasColorMap(cacheHandle);
  }

  @Override
  protected void readColorMap(byte[] r, byte[] g, byte[] b) throws IOException {
    ensureOpen();
    getColorMap(cacheHandle, r, g, b);
  }

  @Override
  protected int getWidth(int i) throws IOException {
    ensureOpen();
    return getWidth(cacheHandle, i);
  }

  @Override
  protected int getHeight(int i) throws IOException {
    ensureOpen();
    return getHeight(cacheHandle, i);
  }

  @Override
  protected int getTileWidth(int i) throws IOException {
    ensureOpen();
    return getTileWidth(cacheHandle, i);
  }

  @Override
  protected int getTileHeight(int i) throws IOException {
    ensureOpen();
    return getTileHeight(cacheHandle, i);
  }

  @Override
  protected int getComponentType(int i) throws IOException {
    ensureOpen();
    return getComponentType(cacheHandle, i);
  }

  @Override
  protected boolean isJp2File() throws IOException {
    ensureOpen();
    return isJP2(cacheHandle);
  }

  @Override
  protected void readDataColor(int componentNr, int startX, int startY, int width, int height, int component, byte[] dest, int off) throws IOException {
    ensureOpen();
    retrieveDataColor(cacheHandle, componentNr, startX, startY, width, height, component, dest, off);
  }

  @Override
  protected void readData(int componentNr, int startX, int startY, int width, int height, int conversion_type, byte[] dest, int off) throws IOException {
    ensureOpen();
    retrieveData(cacheHandle, componentNr, startX, startY, width, height, conversion_type, dest, off);
  }

  private void checkResultSink(ResultSink handler) throws IOException {
    ensureOpen();
  }

  /**
   * Called with data received by the client. It copies buffer into a private heap buffer of
   * exactly len bytes, so the caller's buffer may change afterwards. If buffer has more than len
   * bytes remaining, put throws BufferOverflowException. Entries of kind 1 record their first
   * value as reconstructable, and the window is told of the added bytes.
   */
  final void addData2(int kind, long tileId, long first, ByteBuffer buffer, int offset, int len, boolean last) throws IOException {
    if (logger.isTraceEnabled()) {
      logger.trace("Adding data to cache " + kind + "/" + tileId + "/" + first + " " + offset + "/" + len);
    }

    //Add data to pending to forward to C++ upon next flush
    synchronized (pendingData) {
      //Copy data
      ByteBuffer copy = ByteBuffer.allocate(len);
      copy.put(buffer);
      copy.rewind();
      //Put it on the list
      pendingData.add(new PendingData(kind, tileId, first, last, offset, len, copy));
      pendingSize += len;
    }

    //Entries of kind 1 can be reconstructed, remember them
    if (kind == 1) {
      reconstructableIds.add(first);
    }

    //Update window
    cacheWindow.addBytes(len);
  }

  /**
   * Flushes are serialized on the base class's flush monitor. The pending list is taken over and
   * cleared under its own lock, so the native calls run without blocking addData2. A single direct
   * buffer is reused across flushes and grows to max(1024, 2 × size) when an entry does not fit.
   * For example, a 3000-byte entry grows it to 6000 bytes.
   */
  private void flushPending() throws IOException {
    synchronized (getFlushMonitor()) {
      //Take over the pending list
      final ArrayList<PendingData> list;
      synchronized (pendingData) {
        if (pendingData.isEmpty()) {
          return;
        }
        //Flush data but make pending empty
        list = new ArrayList<PendingData>(pendingData);
        pendingData.clear();
        pendingSize = 0;
      }

      //Forward to C++
      for (PendingData pendingDataItem : list) {
        ByteBuffer bb = pendingDataItem.getBuffer();
        if (directBuffer == null || directBuffer.capacity() < bb.remaining()) {
          directBuffer = ByteBuffer.allocateDirect(Math.max(1024, 2 * bb.remaining()));
        }
        // Position and limit are reset so that put copies exactly this entry's bytes starting at
        // index 0, whatever size earlier flushes used.
        directBuffer.position(0);
        directBuffer.limit(bb.remaining());
        directBuffer.put(bb);
        directBuffer.rewind();

        if (logger.isTraceEnabled()) {
          logger.trace("Flushing data to cache " + pendingDataItem.getKind() + "/" + pendingDataItem.getTileId() + "/" + pendingDataItem.getOffset() + " " + pendingDataItem.getPosition() + "/" + pendingDataItem.getLength());
        }

        addData(cacheHandle, pendingDataItem.getKind(), pendingDataItem.getTileId(), pendingDataItem.getOffset(), directBuffer, 0, pendingDataItem.getPosition(), pendingDataItem.getLength(), pendingDataItem.isLast());
      }
    }
  }

  /**
   * Runs under the write lock. It first applies cacheSize as the new limit and asks native code to
   * purge. The returned array holds flat triples of kind, tile id and message body offset, and
   * each triple is reported to the interceptor. Then the oldest pending entries are dropped until
   * the used size no longer exceeds cacheSize. Returns true if anything was removed.
   */
  private boolean purgeCache(int cacheSize, ResultSink interceptor) throws IOException {
    //Write lock
    Lock writeLock = getWriteLock();
    writeLock.lock();
    boolean result;
    try {
      ensureOpen();

      //Update max cache size
      setMaxCache(cacheSize);
      //Purge
      long[] metadata = purgeData(cacheHandle);

      if (metadata == null || metadata.length == 0) {
        //Nothing to report
        result = false;
      } else {
        //Something interesting to report
        result = true;

        if (logger.isDebugEnabled()) {
          logger.debug("Removed " + (metadata.length) + " entries from cache");
        }

        //Reset reconstructable IDs
        reconstructableIds.clear();
        //Reset the cache window
        cacheWindow.reset();

        //Call the interceptor for each entry to remove
        for (int i = 0; i < metadata.length; i += 3) {
          int kind = (int) metadata[i];
          long tileId = metadata[i + 1];
          long messageBodyOffset = metadata[i + 2];
          if (logger.isTraceEnabled()) {
            logger.trace("Removed data from cache " + kind + "/" + tileId + "/" + messageBodyOffset);
          }
          interceptor.onEntryRemoved(kind, tileId, messageBodyOffset);
        }
      }

      //Remove data we haven't flushed yet to cache
      //Synchronized to avoid write collisions
      synchronized (pendingData) {

        //Physical cache size
        int usedCache = getCacheSize2();
        //Physical number of bytes to remove
        int toRemove = usedCache - cacheSize;
        //Now effectively remove pending data
        while (!pendingData.isEmpty() && toRemove > 0) {
          //Remove first element
          PendingData purged = pendingData.remove(0);

          result = true;

          //Update what needs to be still removed
          pendingSize -= purged.getLength();
          toRemove -= purged.getLength();

          if (logger.isTraceEnabled()) {
            logger.trace("Removed data from cache " + purged.getKind() + "/" + purged.getTileId() + "/" + purged.getOffset());
          }

          //Notify the interceptor
          interceptor.onEntryRemoved(purged.getKind(), purged.getTileId(), purged.getOffset());
        }
      }
    } finally {
      writeLock.unlock();
    }
    return result;
  }

  /**
   * Reports the bytes held natively plus the bytes still pending, so a size check counts data that
   * has been received but not yet flushed.
   */
  public int getCacheSize2() throws IOException {
    Lock readLock = getReadLock();
    try {
      readLock.lock();
      ensureOpen();

      int pending;
      synchronized (pendingData) {
        pending = this.pendingSize;
      }

      return getCacheSize(cacheHandle) + pending;

    } finally {
      readLock.unlock();
    }
  }

  /**
   * Counts the pending bytes on top of the native total in the same way as getCacheSize2.
   */
  public int getTotalCacheSize2() throws IOException {
    Lock readLock = getReadLock();
    try {
      readLock.lock();
      ensureOpen();

      int pending;
      synchronized (pendingData) {
        pending = this.pendingSize;
      }

      return getTotalCacheSize(cacheHandle) + pending;

    } finally {
      readLock.unlock();
    }
  }

  /**
   * Taking the read lock is enough here, because changing the limit does not change the Java-side
   * state.
   */
  private void setMaxCache(int cacheSize) throws IOException {
    Lock readLock = getReadLock();
    readLock.lock();
    try {
      ensureOpen();
      setMaxCacheSize(cacheHandle, cacheSize);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Returns the handle that every other native method takes; this class treats a handle of 0 as
   * closed.
   */
  private static native long create() throws IOException;

  private static native void init(long cacheHandle) throws IOException;

  private static native void close(long cacheHandle) throws IOException;

  private static native void createCodestream(long cacheHandle) throws IOException;

  private static native void destroyCodestream(long cacheHandle) throws IOException;

  private static native int getComponentCount(long cacheHandle) throws IOException;

  private static native int getColorComponentCount(long cacheHandle) throws IOException;

  private static native int getComponentSize(long cacheHandle, int i) throws IOException;

  private static native int getLevelCount(long cacheHandle) throws IOException;

  private static native int getUUIDBoxStatus(long cacheHandle) throws IOException;

  private static native byte[] getUUIDBox(long cacheHandle) throws IOException;

  private static native int getXMLBoxCount(long cacheHandle) throws IOException;

  private static native int getXMLBoxStatus(long cacheHandle, int index) throws IOException;

  private static native byte[] getXMLBox(long cacheHandle, int index) throws IOException;

  private static native int getAssocBoxCount(long cacheHandle) throws IOException;

  private static native int getAssocBoxStatus(long cacheHandle, int index) throws IOException;

  private static native Object[] getAssocBox(long cacheHandle, int index) throws IOException;

  private static native boolean hasColorMap(long cacheHandle) throws IOException;

  private static native void getColorMap(long cacheHandle, byte[] red, byte[] green, byte[] blue) throws IOException;

  private static native int getWidth(long cacheHandle, int i) throws IOException;

  private static native int getHeight(long cacheHandle, int i) throws IOException;

  private static native int getTileWidth(long cacheHandle, int i) throws IOException;

  private static native int getTileHeight(long cacheHandle, int i) throws IOException;

  private static native int getComponentType(long cacheHandle, int i) throws IOException;

  private static native boolean isJP2(long cacheHandle) throws IOException;

  private static native void retrieveDataColor(long cacheHandle, int componentNr, int x, int y, int width, int height, int conversionType, byte[] data, int dataOffset) throws IOException;

  private static native void retrieveData(long cacheHandle, int componentNr, int x, int y, int width, int height, int conversionType, byte[] data, int dataOffset) throws IOException;

  /**
   * Takes the shared direct buffer; offset is always passed as 0 and first carries the entry's
   * message body offset.
   */
  private static native void addData(long cacheHandle, int kind, long tileId, long first, ByteBuffer byteBuffer, int offset, int position, int len, boolean last);

  /**
   * Returns the removed entries as a flat array of kind, tile id and offset triples, or null or an
   * empty array if nothing was removed.
   */
  private static native long[] purgeData(long cacheHandle) throws IOException;

  private static native int getCacheSize(long cacheHandle) throws IOException;

  private static native int getTotalCacheSize(long cacheHandle) throws IOException;

  private static native int getMaxCacheSize(long cacheHandle) throws IOException;

  private static native void setMaxCacheSize(long cacheHandle, int size) throws IOException;

}
