/*
 * Serves JPEG 2000 image data streamed over JPIP by queueing the chunks the client receives and
 * feeding them to a native Kakadu cache that decodes pixels and metadata. The JPIP client delivers
 * chunks through CacheAdapter into pendingChunks, and flushPendingData copies them in arrival
 * order into the native cache before each decode or box read. Region reads go through
 * RequestScheduler, which asks the client for data through RegionRequester; after a blocking read,
 * syncClient lets the client purge the cache under the write lock. The native handle is created in
 * doNativeOpen and reset to 0 in doNativeClose, and the native getters call checkOpen first, so a
 * zero handle becomes an IOException.
 */
package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.format.raster.TLcdJPEG2000Box;
import com.luciad.format.raster.TLcdJPIPModelDecoder;
import com.luciad.internal.format.raster.ILinStreamingCallback;
import com.luciad.io.transport.ILcdTransport;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * This JPEG2000 image is based on the Kakadu library. This implementation has a JPIP cache to
 * not have to fetch the same data twice from the server. Clients can retrieve data through a
 * non-blocking API.
 * <p/>
 * Note that this class creates native resources that have to be cleaned up using
 * {@link #close()}.
 * <p/>
 */
public class TLcdJPIPImageKduCache extends JPEG2000Image {

  /**
   * The logger is fetched under the TLcdJPIPModelDecoder class, so this image logs under the
   * decoder's logger name rather than its own.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdJPIPModelDecoder.class);

  // The JPIP client receives chunks from the server and adds them to the cache
  private final JpipClient client;
  // The scheduler schedules and bookkeeps all outstanding requests for this image
  private final RequestScheduler scheduler;
  // The cache handle represents the Kakadu native code cache
  private long cacheHandle;
  // In-class ids of the received class 1 chunks since the last purge
  private final Vector<Long> completedIds = new Vector<Long>();
  // Reusable direct buffer
  private ByteBuffer directBuffer;
  // The total number of bytes of chunks that have not yet been added to the Kakadu cache
  private int pendingBytes = 0;
  // Data chunks that have not yet been added to the Kakadu cache
  private final ArrayList<CacheChunk> pendingChunks = new ArrayList<CacheChunk>();

  /**
   * Only reports the state of native JPEG 2000 support; unlike the other static helpers it never
   * triggers initialization.
   */
  public static boolean isInitialized() {
    return TLinJPEG2000Initializer.isInitialized();
  }

  /**
   * A string that is not valid URI syntax yields false instead of an exception; the scheme check
   * itself is left to JpipClient.
   */
  public static boolean isSupportedSource(final String aSourceName) throws IOException {
    TLinJPEG2000Initializer.ensureInitialized();
    try {
      URI uri = new URI(aSourceName);
      return JpipClient.isSupportedScheme(uri);
    } catch (URISyntaxException e) {
      return false;
    }
  }

  /**
   * Unsupported sources return false before any transport is created, and isSupportedSource has
   * already rejected unparsable strings, so URI.create cannot fail here. The probe uses its own
   * fresh transport, which the finally block disposes whether the check succeeds, fails or throws.
   */
  public static boolean canConnect(final String aUri, final ImageSourceFactory aImageFactory) throws IOException {
    TLinJPEG2000Initializer.ensureInitialized();
    if (!isSupportedSource(aUri)) {
      return false;
    }
    URI uri = URI.create(aUri);
    ILcdTransport transport = aImageFactory.getTransportFactory().createTransport();
    try {
      return JpipClient.checkConnection(uri, transport);
    } finally {
      disposeTransport(transport);
    }
  }

  /**
   * Create a new JPIP image.
   * @param aUri         the URI
   * @param aImageFactory the {@link ImageSourceFactory} that specifies the parameters for the creation of this image
   * @throws IOException when an error occurs
   */
  public TLcdJPIPImageKduCache(String aUri, ImageSourceFactory aImageFactory) throws IOException {
    // The client and scheduler are assigned before init(aUri) so they exist for the open hooks.
    // setMaxCacheSize comes last because it calls checkOpen and throws unless the native handle is
    // already nonzero.
    super(sLogger);
    TLinJPEG2000Initializer.ensureInitialized();
    // The client gets a CacheAdapter over this image, so each chunk it stores ends up in
    // addToCache; its transport is new and is disposed again in doNativeClose or on a failed open.
    client = createClient(URI.create(aUri), new CacheAdapter(this), aImageFactory.getTransportFactory().createTransport(), aImageFactory.getTargetCacheSize(), aImageFactory.getClientHints());
    scheduler = new RequestScheduler(new CacheCallback(this), new RegionRequester(this));
    init(aUri);
    setMaxCacheSize(aImageFactory.getTargetCacheSize());
  }

  /**
   * Runs from the constructor before scheduler is assigned, so an override sees a partly built
   * image and must not use its fields.
   */
  protected JpipClient createClient(URI aURI, TileCache aImageCache, ILcdTransport aTransport, final int aTargetCacheSize, final int aClientHints) {
    return new JpipClient(aURI, aImageCache, aTransport, aTargetCacheSize, aClientHints);
  }

  @Override
  protected String getType() {
    return "JPIP image";
  }

  /**
   * The request is clipped and built before locking. A closed image returns without touching
   * aBuffer. Pending chunks are flushed after the fetch so the decode sees every byte received.
   * syncClient runs only after the read lock is released, because it takes the write lock to
   * purge.
   */
  @Override
  public void retrieveData(int aLevel, int aX, int aY, int aWidth, int aHeight, int aComponentSize, byte[] aBuffer, int aOffset) throws IOException {
    ImageRequest imageRequest = createRequest(aLevel, aX, aY, aWidth, aHeight);
    readLock().lock();
    try {
      if (!isOpen()) {
        return;
      }
      scheduler.fetchCompletely(imageRequest);
      flushPendingData();
      super.retrieveData(aLevel, aX, aY, aWidth, aHeight, aComponentSize, aBuffer, aOffset);
    } finally {
      readLock().unlock();
    }
    syncClient();
  }

  @Override
  public void retrieveDataColor(int aLevel, int aX, int aY, int aWidth, int aHeight, int aComponentSize, byte[] aBuffer, int aOffset) throws IOException {
    ImageRequest imageRequest = createRequest(aLevel, aX, aY, aWidth, aHeight);
    readLock().lock();
    try {
      if (!isOpen()) {
        return;
      }
      scheduler.fetchCompletely(imageRequest);
      flushPendingData();
      super.retrieveDataColor(aLevel, aX, aY, aWidth, aHeight, aComponentSize, aBuffer, aOffset);
    } finally {
      readLock().unlock();
    }
    syncClient();
  }

  /**
   * Clips the region to the level size. Example: level width 1000, aX 900, aWidth 256 gives
   * actualWidth min(256, 100) = 100. The request also carries the full level size for the client.
   */
  private ImageRequest createRequest(int aLevel, int aX, int aY, int aWidth, int aHeight) {
    int actualWidth = Math.min(aWidth, getWidth(aLevel) - aX);
    int actualHeight = Math.min(aHeight, getHeight(aLevel) - aY);
    ImageRequest imageRequest = new ImageRequest(aLevel, getWidth(aLevel), getHeight(aLevel), aX, aY, actualWidth, actualHeight);
    return imageRequest;
  }

  /**
   * Purges the client's cache when the client needs a purge. The purge itself is done
   * under the write lock.
   * @throws IOException when something went wrong
   */
  private void syncClient() throws IOException {
    readLock().lock();
    try {
      if (!isOpen()) {
        return;
      }
      synchronized (client) {
        if (!client.isCachePurgeNeeded()) {
          return;
        }
      }
    } finally {
      readLock().unlock();
    }
    writeLock().lock();
    try {
      if (!isOpen()) {
        return;
      }
      synchronized (client) {
        client.purgeCache();
      }
    } finally {
      writeLock().unlock();
    }
  }

  @Override
  public ILcdBufferSegment retrieveDataColor(int aLevel, int aSubTileRow, int aSubTileCol, int aX, int aY, int aWidth, int aHeight, int aComponentSize, ILcdBuffer aBuffer, ILinStreamingCallback aCallback) throws IOException {
    int actualWidth = Math.min(aWidth, getWidth(aLevel) - aX);
    int actualHeight = Math.min(aHeight, getHeight(aLevel) - aY);
    ImageRequest request = new ImageRequest(aLevel, aSubTileRow, aSubTileCol, getWidth(aLevel), getHeight(aLevel), aX, aY, actualWidth, actualHeight);
    ILcdBufferSegment bufferSegment;
    boolean complete;
    readLock().lock();
    try {
      // Testing isOpen first keeps a closed image away from the scheduler, and complete stays
      // false.
      complete = isOpen() && scheduler.requestData(request, aCallback);
      if (isOpen() && (complete || !completedIds.isEmpty())) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Reconstructing image from cache " + request);
        }
        // get data
        flushPendingData();
        // Bytes per sample round up to whole bytes: 100x100 pixels, 3 colour components and 12-bit
        // samples give 100*100*3*((12+7)/8) = 30000*2 = 60000 bytes. The product is computed in
        // int, so very large regions overflow.
        bufferSegment = aBuffer.allocateBufferSegment(aWidth * aHeight * getColorComponentCount() * ((aComponentSize + 7) / 8));
        // The segment is sized from the requested aWidth and aHeight, and the decode uses them
        // too, while the scheduler request carries the clipped size.
        super.retrieveDataColor(aLevel, aX, aY, aWidth, aHeight, aComponentSize, bufferSegment.getBuffer().getByte(), bufferSegment.getOffset());
      } else {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Cannot reconstruct image yet for " + request);
        }
        bufferSegment = null;
      }
    } finally {
      readLock().unlock();
    }
    // The callbacks fire only after the read lock is released. A partial result returns its
    // segment without calling complete or noData.
    if (bufferSegment == null) {
      aCallback.noData();
    } else if (complete) {
      aCallback.complete();
    }
    return bufferSegment;
  }

  private static void writeDebugImage(byte[] aBytes, int aOffset, int aWidth, int aHeight, int aComponentCount) {
    BufferedImage bImage = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
    int[] pixels = ((DataBufferInt) bImage.getRaster().getDataBuffer()).getData();
    switch (aComponentCount) {
    case 3:
      for (int i = 0; i < pixels.length; i++) {
        pixels[i] = 0xff000000 |
                    (aBytes[aOffset + aComponentCount * i] & 0xff) << 16 |
                    (aBytes[aOffset + aComponentCount * i + 1] & 0xff) << 8 |
                    (aBytes[aOffset + aComponentCount * i + 2] & 0xff);
      }
      break;
    case 4:
      for (int i = 0; i < pixels.length; i++) {
        pixels[i] = (aBytes[aOffset + aComponentCount * i] & 0xff) << 24 |
                    (aBytes[aOffset + aComponentCount * i + 1] & 0xff) << 16 |
                    (aBytes[aOffset + aComponentCount * i + 2] & 0xff) << 8 |
                    (aBytes[aOffset + aComponentCount * i + 3] & 0xff);
      }
      break;
    }
    try {
      ImageIO.write(bImage, "png", new File("/tmp/image-" + imageCounter++ + ".png"));
    } catch (Exception e) {
      sLogger.error("Error", e);
    }
  }

  // Ensure that the native cache is still open
  private void checkOpen() throws IOException {
    readLock().lock();
    try {
      if (cacheHandle == 0) {
        throw new IOException(this + " is closed");
      }
    } finally {
      readLock().unlock();
    }
  }

  @Override
  protected void doNativeOpen(final String aSourceName) throws IOException {
    cacheHandle = create();
    checkOpen();
    synchronized (client) {
      try {
        client.connect();
        flushPendingData();
        init(cacheHandle);
      } catch (IOException e) {
        // The transport is fetched before client.close so it can still be disposed afterwards.
        ILcdTransport transport = client.getTransport();
        try {
          client.close();
        } catch (IOException e1) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Error while closing client", e1);
          }
        }
        disposeTransport(transport);
        try {
          close(cacheHandle);
        } catch (IOException e1) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Error while closing cache", e1);
          }
        }
        cacheHandle = 0;
        throw e;
      }
    }
  }

  @Override
  protected void doNativeClose() throws IOException {
    checkOpen();
    IOException ex = null;
    scheduler.close();
    ILcdTransport transport;
    synchronized (client) {
      transport = client.getTransport();
      try {
        client.close();
      } catch (IOException e) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Error while closing client", e);
        }
        ex = e;
      }
    }
    disposeTransport(transport);
    try {
      close(cacheHandle);
    } catch (IOException e) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Error while closing cache", e);
      }
      if (ex == null) {
        ex = e;
      }
    }
    cacheHandle = 0;
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Transports that are not ILcdDisposable are left alone, and a null transport fails the
   * instanceof test, so nothing happens.
   */
  private static void disposeTransport(final ILcdTransport aTransport) {
    if (aTransport instanceof ILcdDisposable) {
      ((ILcdDisposable) aTransport).dispose();
    }
  }

  @Override
  protected void doNativeCreateCodestream() throws IOException {
    checkOpen();
    createCodestream(cacheHandle);
  }

  @Override
  protected void doNativeDestroyCodestream() throws IOException {
    checkOpen();
    destroyCodestream(cacheHandle);
  }

  @Override
  protected int doNativeGetColorComponentCount() throws IOException {
    checkOpen();
    return getColorComponentCount(cacheHandle);
  }

  @Override
  protected int doNativeGetComponentCount() throws IOException {
    checkOpen();
    return getComponentCount(cacheHandle);
  }

  @Override
  protected int doNativeGetComponentSize(final int aComponent) throws IOException {
    checkOpen();
    return getComponentSize(cacheHandle, aComponent);
  }

  @Override
  protected int doNativeGetLevelCount() throws IOException {
    checkOpen();
    return getLevelCount(cacheHandle);
  }

  @Override
  protected byte[] doNativeGetUUIDBox() throws IOException {
    checkOpen();
    switch (BoxStatus.values()[getUUIDBoxStatus(cacheHandle)]) {
    //check if the box is available
    case MISSING:
      return null;
    case INCOMPLETE:
      //download the missing bytes
      client.requestMetadata(TLcdJPEG2000Box.Type.UUID);
    }
    flushPendingData();
    return getUUIDBox(cacheHandle);
  }

  @Override
  protected int doNativeGetXMLBoxCount() throws IOException {
    checkOpen();
    return getXMLBoxCount(cacheHandle);
  }

  @Override
  protected byte[] doNativeGetXMLBox(int aIndex) throws IOException {
    checkOpen();
    switch (BoxStatus.values()[getXMLBoxStatus(cacheHandle, aIndex)]) {
    //check if the box is available
    case MISSING:
      return null;
    case INCOMPLETE:
      //download the missing bytes
      client.requestMetadata(TLcdJPEG2000Box.Type.XML);
    }
    flushPendingData();
    return getXMLBox(cacheHandle, aIndex);
  }

  @Override
  protected int doNativeGetAssocBoxCount() throws IOException {
    checkOpen();
    return getAssocBoxCount(cacheHandle);
  }

  @Override
  protected Object[] doNativeGetAssocBox(int aIndex) throws IOException {
    checkOpen();
    switch (BoxStatus.values()[getAssocBoxStatus(cacheHandle, aIndex)]) {
    //check if the box is available
    case MISSING:
      return null;
    case INCOMPLETE:
      //download the missing bytes
      client.requestMetadata(TLcdJPEG2000Box.Type.values());
    }
    flushPendingData();
    return getAssocBox(cacheHandle, aIndex);
  }

  @Override
  protected boolean doNativeHasColorMap() throws IOException {
    checkOpen();
    return hasColorMap(cacheHandle);
  }

  @Override
  protected void doNativeGetColorMap(final byte[] aRed, final byte[] aGreen, final byte[] aBlue) throws IOException {
    checkOpen();
    getColorMap(cacheHandle, aRed, aGreen, aBlue);
  }

  @Override
  protected int doNativeGetWidth(final int aLevel) throws IOException {
    checkOpen();
    return getWidth(cacheHandle, aLevel);
  }

  @Override
  protected int doNativeGetHeight(final int aLevel) throws IOException {
    checkOpen();
    return getHeight(cacheHandle, aLevel);
  }

  @Override
  protected int doNativeGetTileWidth(final int aLevel) throws IOException {
    checkOpen();
    return getTileWidth(cacheHandle, aLevel);
  }

  @Override
  protected int doNativeGetTileHeight(final int aLevel) throws IOException {
    checkOpen();
    return getTileHeight(cacheHandle, aLevel);
  }

  @Override
  protected int doNativeGetComponentType(final int aIndex) throws IOException {
    checkOpen();
    return getComponentType(cacheHandle, aIndex);
  }

  @Override
  protected boolean doNativeIsJP2() throws IOException {
    // Like the other native getters, this one runs checkOpen first.
    checkOpen();
    return isJP2(cacheHandle);
  }

  @Override
  protected void doNativeRetrieveDataColor(final int aLevel, final int aX, final int aY, final int aWidth, final int aHeight, final int aComponentSize, final byte[] aBuffer, final int aOffset) throws IOException {
    checkOpen();
    retrieveDataColor(cacheHandle, aLevel, aX, aY, aWidth, aHeight, aComponentSize, aBuffer, aOffset);
  }

  @Override
  protected void doNativeRetrieveData(final int aLevel, final int aX, final int aY, final int aWidth, final int aHeight, final int aComponentSize, final byte[] aBuffer, final int aOffset) throws IOException {
    checkOpen();
    retrieveData(cacheHandle, aLevel, aX, aY, aWidth, aHeight, aComponentSize, aBuffer, aOffset);
  }

  private static long create() throws IOException {
    // The stand-in of the native library has no Kakadu cache.
    return LcdJPEG2000.createJpipCache();
  }

  private void checkOpen(TileCache.Listener aHandler) throws IOException {
    checkOpen();
  }

  /**
   * These static natives get all their instance state through the handle from create. They must
   * only be called while checkOpen passes.
   */
  private static native void init(long cacheHandle) throws IOException;

  private static native void close(long cacheHandle) throws IOException;

  private static native void createCodestream(long cacheHandle) throws IOException;

  private static native void destroyCodestream(long cacheHandle) throws IOException;

  private static native int getComponentCount(long cacheHandle) throws IOException;

  private static native int getColorComponentCount(long cacheHandle) throws IOException;

  private static native int getComponentSize(long cacheHandle, int component) throws IOException;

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

  private static native int getWidth(long cacheHandle, int level) throws IOException;

  private static native int getHeight(long cacheHandle, int level) throws IOException;

  private static native int getTileWidth(long cacheHandle, int level) throws IOException;

  private static native int getTileHeight(long cacheHandle, int level) throws IOException;

  private static native int getComponentType(long cacheHandle, int index) throws IOException;

  private static native boolean isJP2(long cacheHandle) throws IOException;

  private static native void retrieveDataColor(long cacheHandle, int level, int x, int y, int width, int height, int componentSize, byte[] buffer, int offset) throws IOException;

  private static native void retrieveData(long cacheHandle, int level, int x, int y, int width, int height, int componentSize, byte[] buffer, int offset) throws IOException;

  /**
   * Reached from the client through CacheAdapter.storeTile. The remaining bytes of aData are
   * copied into a new heap buffer of aLength bytes, so the queued chunk does not depend on the
   * caller's buffer; if more than aLength bytes remain, put throws BufferOverflowException.
   * aOffset is stored and passed on as the data offset, not used to index aData.
   */
  private void addToCache(int aClassId, long aCodeStream, long aInClassId, ByteBuffer aData, int aOffset, int aLength, boolean aFinal) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Adding data to cache " + aClassId + "/" + aCodeStream + "/" + aInClassId + " " + aOffset + "/" + aLength);
    }
    synchronized (pendingChunks) {
      ByteBuffer bb = ByteBuffer.allocate(aLength);
      bb.put(aData);
      bb.rewind();
      pendingChunks.add(new CacheChunk(aClassId, aCodeStream, aInClassId, aFinal, aOffset, aLength, bb));
      pendingBytes += aLength;
    }
    // The in-class ids of class 1 chunks are recorded so the streaming read knows a partial decode
    // is possible. Only purgeCache clears them.
    if (aClassId == 1) {
      completedIds.add(aInClassId);
    }
    scheduler.onBytesReceived(aLength);
  }

  /**
   * flushPendingData passes bufferOffset 0, because each chunk is copied to the start of
   * directBuffer.
   */
  private static native void addData(long cacheHandle, int classId, long codeStream, long inClassId, ByteBuffer data, int bufferOffset, int dataOffset, int dataLength, boolean isFinal);

  // Add cached data to Kakadu in order
  private void flushPendingData() throws IOException {
    synchronized (decodeLock()) {
      ArrayList<CacheChunk> dataToFlush = null;
      // Get the pending data
      synchronized (pendingChunks) {
        if (!pendingChunks.isEmpty()) {
          dataToFlush = new ArrayList<CacheChunk>(pendingChunks);
          pendingChunks.clear();
          pendingBytes = 0;
        }
      }
      if (dataToFlush == null) {
        return;
      }
      // Flush the data to native cache
      for (CacheChunk data : dataToFlush) {
        ByteBuffer buffer = data.getData();
        // The direct buffer grows to at least 1024 bytes and otherwise to twice the chunk.
        // Example: a 600-byte chunk allocates 1024 bytes; a later 1500-byte chunk replaces it with
        // 3000 bytes; smaller chunks then reuse it.
        if (directBuffer == null || directBuffer.capacity() < buffer.remaining()) {
          directBuffer = ByteBuffer.allocateDirect(Math.max(1024, buffer.remaining() * 2));
        }
        // Position 0 and the limit at the chunk length make put fill exactly the chunk. Rewind
        // returns the position to 0 and keeps that limit for the native read.
        directBuffer.position(0).limit(buffer.remaining());
        directBuffer.put(buffer);
        directBuffer.rewind();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Flushing data to cache " + data.getClassId() + "/" + data.getCodeStream() + "/" + data.getInClassId() + " " + data.getOffset() + "/" + data.getLength());
        }
        addData(cacheHandle, data.getClassId(), data.getCodeStream(), data.getInClassId(), directBuffer, 0, data.getOffset(), data.getLength(), data.isFinal());
      }
    }
  }

  // Purge entries from the Kakadu cache to free some memory.
  private boolean purgeCache(int aTargetCacheSize, TileCache.Listener aHandler) throws IOException {
    writeLock().lock();
    try {
      checkOpen();
      setMaxCacheSize(aTargetCacheSize);
      long[] removedEntries = purgeData(cacheHandle);
      boolean result = false;
      if (removedEntries != null) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Removed " + removedEntries.length + " entries from cache");
        }
        completedIds.clear();
        scheduler.clearCompleted();
        // purgeData returns a flat array of triples: class id, codestream and in-class id.
        for (int i = 0; i < removedEntries.length; i += 3) {
          int classId = (int) removedEntries[i];
          long codeStream = removedEntries[i + 1];
          long inClassId = removedEntries[i + 2];
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Removed data from cache " + classId + "/" + codeStream + "/" + inClassId);
          }
          aHandler.onProgress(classId, codeStream, inClassId);
        }
      }
      result = result || (removedEntries != null && removedEntries.length != 0);
      synchronized (pendingChunks) {
        // Measured after the native purge and including queued bytes. Example: target 1,000,000
        // and size 1,200,000 give 200,000 to remove; queued chunks of 30,000 and 20,000 are
        // dropped oldest first, and the loop stops once the queue is empty even though 150,000
        // remain.
        int bytesToRemove = getCacheSize() - aTargetCacheSize;
        while (!pendingChunks.isEmpty() && bytesToRemove > 0) {
          CacheChunk data = pendingChunks.remove(0);
          pendingBytes -= data.getLength();
          bytesToRemove -= data.getLength();
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Removed data from cache " + data.getClassId() + "/" + data.getCodeStream() + "/" + data.getInClassId());
          }
          aHandler.onProgress(data.getClassId(), data.getCodeStream(), data.getInClassId());
          result = true;
        }
      }
      return result;
    } finally {
      writeLock().unlock();
    }
  }

  /**
   * Returns the size of the entire cache
   * @return the size of the entire cache
   * @throws IOException when accessing a closed file
   */
  public int getCacheSize() throws IOException {
    try {
      readLock().lock();
      checkOpen();
      int pending;
      synchronized (pendingChunks) {
        pending = pendingBytes;
      }
      return getCacheSize(cacheHandle) + pending;
    } finally {
      readLock().unlock();
    }
  }

  /**
   * Returns the current total cache size from the image, including the data already handled by the Kakadu cache
   * and the data waiting being handled.
   * @return the total size of data in cache in bytes
   * @throws IOException when accessing a closed file
   */
  public int getTotalCacheSize() throws IOException {
    try {
      readLock().lock();
      checkOpen();
      int pending;
      synchronized (pendingChunks) {
        pending = pendingBytes;
      }
      return getTotalCacheSize(cacheHandle) + pending;
    } finally {
      readLock().unlock();
    }
  }

  private native static long[] purgeData(long cacheHandle) throws IOException;

  private static native int getCacheSize(long cacheHandle) throws IOException;

  private static native int getTotalCacheSize(long cacheHandle) throws IOException;

  private native static int getMaxCacheSize(long cacheHandle) throws IOException;

  private static native void setMaxCacheSize(long cacheHandle, int maxCacheSize) throws IOException;

  private int getMaxCacheSize() throws IOException {
    readLock().lock();
    try {
      checkOpen();
      return getMaxCacheSize(cacheHandle);
    } finally {
      readLock().unlock();
    }
  }

  /**
   * Only the read lock is taken, because this changes the native limit and does not touch the
   * cached data.
   */
  private void setMaxCacheSize(int aMaxCacheSize) throws IOException {
    readLock().lock();
    try {
      checkOpen();
      setMaxCacheSize(cacheHandle, aMaxCacheSize);
    } finally {
      readLock().unlock();
    }
  }

  /**
   * The order of the constants must match the native status codes, since the box getters index
   * values() with them.
   */
  private enum BoxStatus {

    /**
     * The box is not contained in the file this image is representing.
     */
    MISSING,

    /**
     * The box is contained in the file, but it is not complete in the cache.
     */
    INCOMPLETE,

    /**
     * The box is contained in the file and the cache already has all the needed data.
     */
    COMPLETE
  }

  private static int imageCounter = 0;

  /**
   * The TileCache view that JpipClient is given: storeTile queues chunks through addToCache,
   * requestTile runs purgeCache, getCacheSize reports the cache size, and getTileCount reports the
   * total cache size.
   */
  private static class CacheAdapter implements TileCache {
    private final TLcdJPIPImageKduCache image;

    public CacheAdapter(final TLcdJPIPImageKduCache aImage) {
      image = aImage;
    }

    @Override
    public void setListener(final Listener aHandler) throws IOException {
      image.checkOpen(aHandler);
    }

    @Override
    public void storeTile(final int aClassId, final long aCodeStream, final long aInClassId, final ByteBuffer aData, final int aOffset, final int aLength, final boolean aFinal) throws IOException {
      image.addToCache(aClassId, aCodeStream, aInClassId, aData, aOffset, aLength, aFinal);
    }

    @Override
    public boolean requestTile(int aTargetCacheSize, final Listener aHandler) throws IOException {
      return image.purgeCache(aTargetCacheSize, aHandler);
    }

    @Override
    public int getCacheSize() throws IOException {
      return image.getCacheSize();
    }

    @Override
    public int getTileCount() throws IOException {
      return image.getTotalCacheSize();
    }
  }

  /**
   * Lets the request scheduler request regions through the image's JPIP client.
   */
  public static class RegionRequester {
    private final TLcdJPIPImageKduCache image;

    public RegionRequester(final TLcdJPIPImageKduCache aImage) {
      image = aImage;
    }

    /**
     * A closed image returns true without contacting the client. The client's monitor serialises
     * the fetch with syncClient and with the connect and close in the open hooks.
     */
    public boolean retrieveRegion(final int aTotalWidth, final int aTotalHeight, final int aX, final int aY, final int aWidth, final int aHeight, final boolean aRetrieveCompletely) throws IOException {
      image.readLock().lock();
      try {
        if (!image.isOpen()) {
          return true;
        }
        synchronized (image.client) {
          return image.client.fetchRegion(aTotalWidth, aTotalHeight, aX, aY, aWidth, aHeight, aRetrieveCompletely);
        }
      } finally {
        image.readLock().unlock();
      }
    }

    /**
     * Lets the scheduler trigger syncClient, which purges only if the client reports that a purge
     * is needed.
     */
    public void purge() throws IOException {
      image.syncClient();
    }
  }

}
