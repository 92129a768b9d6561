/*
 * Adapts the JPEG2000Image base class to the LcdJPEG2000 functions by implementing each doNative
 * hook as a call that takes a native handle. The constructor first checks that the library was
 * initialized, then stores the offset, then calls init. doNativeOpen obtains the handle and keeps
 * it in fNativeHandle. Every other hook passes that same handle on, so they depend on a prior
 * successful open. IMAGE_FACTORY lets callers create such images by source name alone.
 */
package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.format.raster.TLcdJPEG2000ModelDecoder;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Decodes information and data from a JPEG2000 image.
 * <p>
 * This implementation uses native code to decode an image.
 * </p>
 */
public class TLinJPEG2000Image extends JPEG2000Image {

  /**
   * The logger is taken under the decoder's class, so this image's messages share that category;
   * it is handed to the base class in the constructor.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdJPEG2000ModelDecoder.class );

  /**
   * The factory that creates JPEG 2000 images.
   */
  public static final ImageFactory IMAGE_FACTORY = new ImageFactory() {
    // Each call builds a fresh image opened at offset 0. Open failures surface as the
    // constructor's IOException.
    @Override
    public JPEG2000Image open(String aSourceName) throws IOException {
      return new TLinJPEG2000Image(aSourceName);
    }

    // super.clone() here resolves to ImageFactory's clone. The checked CloneNotSupportedException
    // is wrapped in a RuntimeException, so callers need no try block.
    public ImageFactory cloneFactory() {
      try {
        return (ImageFactory) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

    // Routes the public clone through cloneFactory, so both methods share one copying path and one
    // failure behaviour.
    @Override
    public Object clone() {
      return cloneFactory();
    }
  };

  /**
   * @return whether or not the native library used by this implementation is initialized.
   */
  public static boolean isInitialized() {
    // Reading this triggers TLinJPEG2000Initializer's static block on first use. The result is
    // fixed from then on, because that block runs only once.
    return TLinJPEG2000Initializer.isInitialized();
  }

  /**
   * Constructs a new JPEG 2000 image for a given file name.
   *
   * @param aFileName the name of the file
   *
   * @throws IOException if the file can't be opened
   */
  public TLinJPEG2000Image( String aFileName ) throws IOException {
    // Offset 0 means the codestream is read from the very start of the file.
    this(aFileName, 0);
  }

  /**
   * Constructs a new JPEG 2000 image for a given file name and offset.
   *
   * @param aFileName the name of the file
   * @param aOffset   the offset of the image within the file
   *
   * @throws IOException if the file can't be opened
   */
  public TLinJPEG2000Image( String aFileName, long aOffset ) throws IOException {
    super( sLogger );
    // This fails fast with an IOException before any LcdJPEG2000 call can be made without a loaded
    // library.
    TLinJPEG2000Initializer.ensureInitialized();
    // The offset is stored before init so that any doNativeOpen reached during init reads the
    // given offset rather than the field's default of 0.
    fOffset = aOffset;
    init( aFileName );
  }

  /**
   * Same value as getSourceName, exposed under a file-oriented name.
   */
  public String getFileName() {
    return getSourceName();
  }

  @Override
  protected String getType() {
    return "JPEG2000 image file";
  }

  @Override
  protected void doNativeOpen( String aSourceName ) throws IOException {
    // Example: a 300-character path such as C:\data\...\img.jp2 becomes \\?\C:\data\...\img.jp2.
    // Shorter paths and all paths on other systems pass through unchanged.
    if (TLcdSystemPropertiesUtil.isWindows() && aSourceName.length() >= 260) {
      // On windows, we have to treat files with name length larger than MAX_PATH in a special way
      aSourceName = "\\\\?\\" + aSourceName;
    }
    // Each open replaces the stored handle. Later hooks use whichever handle was stored last.
    fNativeHandle = openAtOffset( aSourceName, fOffset );
  }

  @Override
  protected void doNativeClose() throws IOException {
    // This releases the handle obtained in doNativeOpen, so it only makes sense after a successful
    // open.
    close( fNativeHandle );
  }

  @Override
  protected void doNativeCreateCodestream() throws IOException {
    // Creation and destruction of the codestream both go through the same handle, so they must be
    // called in pairs on one open image.
    createCodestream( fNativeHandle );
  }

  @Override
  protected void doNativeDestroyCodestream() throws IOException {
    destroyCodestream( fNativeHandle );
  }

  @Override
  protected int doNativeGetColorComponentCount() throws IOException {
    return getColorComponentCount( fNativeHandle );
  }

  @Override
  protected int doNativeGetComponentCount() throws IOException {
    return getComponentCount( fNativeHandle );
  }

  @Override
  protected int doNativeGetComponentSize( int aComponent ) throws IOException {
    return getComponentSize( fNativeHandle, aComponent );
  }

  @Override
  protected int doNativeGetLevelCount() throws IOException {
    return getLevelCount( fNativeHandle );
  }

  @Override
  protected byte[] doNativeGetUUIDBox() throws IOException {
    return getUUIDBox( fNativeHandle );
  }

  @Override
  protected int doNativeGetXMLBoxCount() throws IOException {
    return getXMLBoxCount( fNativeHandle );
  }

  @Override
  protected byte[] doNativeGetXMLBox( int aIndex ) throws IOException {
    // Pairs with doNativeGetXMLBoxCount, which gives the number of XML boxes the index refers to.
    return getXMLBox( fNativeHandle, aIndex );
  }

  @Override
  protected int doNativeGetAssocBoxCount() throws IOException {
    return getAssocBoxCount( fNativeHandle );
  }

  @Override
  protected Object[] doNativeGetAssocBox( int aIndex ) throws IOException {
    // Pairs with doNativeGetAssocBoxCount. The box comes back as an untyped Object array.
    return getAssocBox( fNativeHandle, aIndex );
  }

  @Override
  public boolean doNativeHasColorMap() throws IOException {
    return hasColorMap( fNativeHandle );
  }

  @Override
  protected void doNativeGetColorMap( byte[] aRed, byte[] aGreen, byte[] aBlue ) throws IOException {
    // The native call returns nothing, so the colour map can only come back through the three
    // arrays the caller supplies.
    getColorMap( fNativeHandle, aRed, aGreen, aBlue );
  }

  @Override
  protected int doNativeGetWidth( int aLevel ) throws IOException {
    // Width, height and tile sizes are all per level, with the level passed on unchanged.
    return getWidth( fNativeHandle, aLevel );
  }

  @Override
  protected int doNativeGetHeight( int aLevel ) throws IOException {
    return getHeight( fNativeHandle, aLevel );
  }

  @Override
  protected int doNativeGetTileWidth( int aLevel ) throws IOException {
    return getTileWidth( fNativeHandle, aLevel );
  }

  @Override
  protected int doNativeGetTileHeight( int aLevel ) throws IOException {
    return getTileHeight( fNativeHandle, aLevel );
  }

  @Override
  protected int doNativeGetComponentType( int aIndex ) throws IOException {
    return getComponentType( fNativeHandle, aIndex );
  }

  @Override
  protected boolean doNativeIsJP2() throws IOException {
    return isJP2( fNativeHandle );
  }

  @Override
  protected void doNativeRetrieveDataColor(int aLevel, int aX, int aY, int aWidth, int aHeight, int aComponentSize, byte[] aBuffer, int aOffset) throws IOException {
    // The region, component size, buffer and start offset are passed on as given, with no bounds
    // checks on the Java side.
    retrieveDataColor( fNativeHandle, aLevel, aX, aY, aWidth, aHeight, aComponentSize, aBuffer, aOffset );
  }

  @Override
  protected void doNativeRetrieveData(int aLevel, int aX, int aY, int aWidth, int aHeight, int aComponentSize, byte[] aBuffer, int aOffset) throws IOException {
    retrieveData( fNativeHandle, aLevel, aX, aY, aWidth, aHeight, aComponentSize, aBuffer, aOffset );
  }

  // The functions of the native library LcdJPEG2000, handed on to its stand-in.

  private static long open( String aFileName ) throws IOException {
    return LcdJPEG2000.open( aFileName );
  }

  private static long openAtOffset( String aFileName, long aOffset ) throws IOException {
    // LcdJPEG2000 is referenced only through these private static wrappers, so a change to its
    // signatures touches this block alone.
    return LcdJPEG2000.openAtOffset( aFileName, aOffset );
  }

  private static void close( long aHandle ) throws IOException {
    LcdJPEG2000.close( aHandle );
  }

  private static void createCodestream( long aHandle ) throws IOException {
    LcdJPEG2000.createCodestream( aHandle );
  }

  private static void destroyCodestream( long aHandle ) throws IOException {
    LcdJPEG2000.destroyCodestream( aHandle );
  }

  private static int getColorComponentCount( long aHandle ) throws IOException {
    return LcdJPEG2000.getColorComponentCount( aHandle );
  }

  private static int getComponentCount( long aHandle ) throws IOException {
    return LcdJPEG2000.getComponentCount( aHandle );
  }

  private static int getComponentSize( long aHandle, int aComponent ) throws IOException {
    return LcdJPEG2000.getComponentSize( aHandle, aComponent );
  }

  private static int getLevelCount( long aHandle ) throws IOException {
    return LcdJPEG2000.getLevelCount( aHandle );
  }

  private static byte[] getUUIDBox( long aHandle ) throws IOException {
    return LcdJPEG2000.getUUIDBox( aHandle );
  }

  private static int getXMLBoxCount( long aHandle ) throws IOException {
    return LcdJPEG2000.getXMLBoxCount( aHandle );
  }

  private static byte[] getXMLBox( long aHandle, int aIndex ) throws IOException {
    return LcdJPEG2000.getXMLBox( aHandle, aIndex );
  }

  private static int getAssocBoxCount( long aHandle ) throws IOException {
    return LcdJPEG2000.getAssocBoxCount( aHandle );
  }

  private static Object[] getAssocBox( long aHandle, int aIndex ) throws IOException {
    return LcdJPEG2000.getAssocBox( aHandle, aIndex );
  }

  private static boolean hasColorMap( long aHandle ) throws IOException {
    return LcdJPEG2000.hasColorMap( aHandle );
  }

  private static void getColorMap( long aHandle, byte[] aRed, byte[] aGreen, byte[] aBlue ) throws IOException {
    LcdJPEG2000.getColorMap( aHandle, aRed, aGreen, aBlue );
  }

  private static int getWidth( long aHandle, int aLevel ) throws IOException {
    return LcdJPEG2000.getWidth( aHandle, aLevel );
  }

  private static int getHeight( long aHandle, int aLevel ) throws IOException {
    return LcdJPEG2000.getHeight( aHandle, aLevel );
  }

  private static int getTileWidth( long aHandle, int aLevel ) throws IOException {
    return LcdJPEG2000.getTileWidth( aHandle, aLevel );
  }

  private static int getTileHeight( long aHandle, int aLevel ) throws IOException {
    return LcdJPEG2000.getTileHeight( aHandle, aLevel );
  }

  private static int getComponentType( long aHandle, int aIndex ) throws IOException {
    return LcdJPEG2000.getComponentType( aHandle, aIndex );
  }

  private static boolean isJP2( long aHandle ) throws IOException {
    return LcdJPEG2000.isJP2( aHandle );
  }

  private static void retrieveDataColor( long aHandle, int aLevel, int aX, int aY, int aWidth, int aHeight, int aComponentSize, byte[] aBuffer, int aOffset ) throws IOException {
    LcdJPEG2000.retrieveDataColor( aHandle, aLevel, aX, aY, aWidth, aHeight, aComponentSize, aBuffer, aOffset );
  }

  private static void retrieveData( long aHandle, int aLevel, int aX, int aY, int aWidth, int aHeight, int aComponentSize, byte[] aBuffer, int aOffset ) throws IOException {
    LcdJPEG2000.retrieveData( aHandle, aLevel, aX, aY, aWidth, aHeight, aComponentSize, aBuffer, aOffset );
  }

  /**
   * Final and set once in the constructor. It is 0 when the one-argument constructor is used.
   */
  private final long fOffset;
  /**
   * Holds the Java default 0 until doNativeOpen assigns it. Every other hook reads it without
   * checking.
   */
  private long fNativeHandle;
}
