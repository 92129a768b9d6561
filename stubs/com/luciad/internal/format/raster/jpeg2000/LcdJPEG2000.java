/*
 * Stand-in for the native JPEG 2000 library LcdJPEG2000 (loaded with System.loadLibrary by
 * TLinJPEG2000Initializer; no registry serves it): the library functions that TLinJPEG2000Initializer,
 * TLinJPEG2000Image and TLcdJPIPImageKduCache declare, written from those callers. Images are decoded
 * by JJ2000 (edu.ucar:jj2000 in pom.xml); the JP2 boxes that the library reports (UUID, XML,
 * association, palette, channel definitions) are read here. The library's Kakadu JPIP cache is not
 * rebuilt: creating one ends in an IOException. The encoding functions are in LcdJPEG2000Encoder.
 */
package com.luciad.internal.format.raster.jpeg2000;

import jj2000.j2k.codestream.HeaderInfo;
import jj2000.j2k.codestream.reader.BitstreamReaderAgent;
import jj2000.j2k.codestream.reader.HeaderDecoder;
import jj2000.j2k.decoder.Decoder;
import jj2000.j2k.decoder.DecoderSpecs;
import jj2000.j2k.image.BlkImgDataSrc;
import jj2000.j2k.image.Coord;
import jj2000.j2k.image.DataBlkInt;
import jj2000.j2k.image.ImgDataConverter;
import jj2000.j2k.image.invcomptransf.InvCompTransf;
import jj2000.j2k.util.FacilityManager;
import jj2000.j2k.util.ISRandomAccessIO;
import jj2000.j2k.util.MsgLogger;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.wavelet.synthesis.InverseWT;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LcdJPEG2000 {

  static final int BOX_JP2H = 0x6A703268;
  static final int BOX_JP2C = 0x6A703263;
  static final int BOX_COLR = 0x636F6C72;
  static final int BOX_PCLR = 0x70636C72;
  static final int BOX_CDEF = 0x63646566;
  static final int BOX_UUID = 0x75756964;
  static final int BOX_XML = 0x786D6C20;
  static final int BOX_ASOC = 0x61736F63;
  static final int BOX_LBL = 0x6C626C20;

  // Component type ids as JPEG2000Image.ComponentType numbers them.
  private static final int ALPHA = 3;
  private static final int PREMULT = 4;
  private static final int UNKNOWN = 5;

  private static final Map<Long, Image> sImages = new ConcurrentHashMap<>();
  private static final AtomicLong sNextHandle = new AtomicLong(1);
  private static volatile boolean sDebugEnabled;

  private LcdJPEG2000() {
  }

  /**
   * JJ2000 reports its warnings and errors through its message logger; like the library's message
   * handlers, errors always reach the error stream, the rest while debug logging is on.
   */
  public static void initialize() {
    FacilityManager.registerMsgLogger(null, new MsgLogger() {
      @Override
      public void printmsg(int aSeverity, String aMessage) {
        if (sDebugEnabled || aSeverity == ERROR) {
          System.err.println("[LcdJPEG2000] " + aMessage);
        }
      }

      @Override
      public void println(String aMessage, int aFirstIndent, int aIndent) {
        printmsg(LOG, aMessage);
      }

      @Override
      public void flush() {
        System.err.flush();
      }
    });
  }

  public static boolean isDebugEnabled() {
    return sDebugEnabled;
  }

  public static void setDebugEnabled(boolean aEnabled) {
    sDebugEnabled = aEnabled;
  }

  /**
   * Parameters of the JJ2000 decoder: its defaults, quiet.
   */
  static ParameterList parameters(String[][] aParameterInfo) {
    ParameterList defaults = new ParameterList();
    for (String[] info : aParameterInfo) {
      if (info[3] != null) {
        defaults.put(info[0], info[3]);
      }
    }
    ParameterList parameters = new ParameterList(defaults);
    parameters.put("verbose", "off");
    return parameters;
  }

  /**
   * JJ2000 signals bad input with Errors and RuntimeExceptions; the library's callers expect
   * IOExceptions.
   */
  static IOException failure(String aWhat, Throwable aCause) {
    if (aCause instanceof VirtualMachineError) {
      throw (VirtualMachineError) aCause;
    }
    return new IOException(aWhat + ": " + aCause.getMessage(), aCause);
  }

  public static long open(String aFileName) throws IOException {
    return openAtOffset(aFileName, 0);
  }

  public static long openAtOffset(String aFileName, long aOffset) throws IOException {
    byte[] data;
    try (RandomAccessFile file = new RandomAccessFile(aFileName, "r")) {
      if (aOffset < 0 || aOffset > file.length()) {
        throw new IOException("Offset " + aOffset + " lies outside [" + aFileName + "]");
      }
      data = new byte[(int) (file.length() - aOffset)];
      file.seek(aOffset);
      file.readFully(data);
    }
    long handle = sNextHandle.getAndIncrement();
    sImages.put(handle, new Image(aFileName, data));
    return handle;
  }

  public static void close(long aHandle) throws IOException {
    if (sImages.remove(aHandle) == null) {
      throw new IOException("No open JPEG 2000 image with handle " + aHandle);
    }
  }

  public static void createCodestream(long aHandle) throws IOException {
    image(aHandle).fCodestream = true;
  }

  /**
   * Frees the decoded samples along with the code stream, as the code stream pool expects.
   */
  public static void destroyCodestream(long aHandle) throws IOException {
    Image image = image(aHandle);
    synchronized (image) {
      image.fCodestream = false;
      image.fDecodedLevel = -1;
      image.fPlanes = null;
    }
  }

  public static int getColorComponentCount(long aHandle) throws IOException {
    return image(aHandle).fChannels.length;
  }

  public static int getComponentCount(long aHandle) throws IOException {
    return image(aHandle).fBitDepths.length;
  }

  public static int getComponentSize(long aHandle, int aComponent) throws IOException {
    return image(aHandle).fBitDepths[aComponent];
  }

  public static int getLevelCount(long aHandle) throws IOException {
    return image(aHandle).fWidths.length;
  }

  public static byte[] getUUIDBox(long aHandle) throws IOException {
    return image(aHandle).fUUIDBox;
  }

  public static int getXMLBoxCount(long aHandle) throws IOException {
    return image(aHandle).fXMLBoxes.size();
  }

  public static byte[] getXMLBox(long aHandle, int aIndex) throws IOException {
    return image(aHandle).fXMLBoxes.get(aIndex);
  }

  public static int getAssocBoxCount(long aHandle) throws IOException {
    return image(aHandle).fAssocBoxes.size();
  }

  public static Object[] getAssocBox(long aHandle, int aIndex) throws IOException {
    return image(aHandle).fAssocBoxes.get(aIndex);
  }

  public static boolean hasColorMap(long aHandle) throws IOException {
    return image(aHandle).fPalette != null;
  }

  public static void getColorMap(long aHandle, byte[] aRed, byte[] aGreen, byte[] aBlue) throws IOException {
    byte[][] palette = image(aHandle).fPalette;
    if (palette == null) {
      throw new IOException("The image has no color map");
    }
    byte[][] target = {aRed, aGreen, aBlue};
    for (int column = 0; column < 3; column++) {
      System.arraycopy(palette[column], 0, target[column], 0, Math.min(palette[column].length, target[column].length));
    }
  }

  public static int getWidth(long aHandle, int aLevel) throws IOException {
    return image(aHandle).fWidths[aLevel];
  }

  public static int getHeight(long aHandle, int aLevel) throws IOException {
    return image(aHandle).fHeights[aLevel];
  }

  public static int getTileWidth(long aHandle, int aLevel) throws IOException {
    return image(aHandle).fTileWidths[aLevel];
  }

  public static int getTileHeight(long aHandle, int aLevel) throws IOException {
    return image(aHandle).fTileHeights[aLevel];
  }

  public static int getComponentType(long aHandle, int aIndex) throws IOException {
    return image(aHandle).fTypes[aIndex];
  }

  public static boolean isJP2(long aHandle) throws IOException {
    return image(aHandle).fJP2;
  }

  /**
   * Writes the color channels of the region (alpha first where there is one, as in ARGB), each
   * scaled to aComponentSize bits, big-endian, row by row with aWidth pixels a row. Pixels
   * outside the level image are left as they are.
   */
  public static void retrieveDataColor(long aHandle, int aLevel, int aX, int aY, int aWidth, int aHeight, int aComponentSize, byte[] aBuffer, int aOffset) throws IOException {
    Image image = image(aHandle);
    synchronized (image) {
      write(image, image.planes(aLevel), aLevel, image.fChannels, image.fPalette == null, aX, aY, aWidth, aHeight, aComponentSize, aBuffer, aOffset);
    }
  }

  /**
   * Writes all components of the region as they are coded, each in (aComponentSize + 7) / 8
   * bytes, big-endian.
   */
  public static void retrieveData(long aHandle, int aLevel, int aX, int aY, int aWidth, int aHeight, int aComponentSize, byte[] aBuffer, int aOffset) throws IOException {
    Image image = image(aHandle);
    synchronized (image) {
      int[] components = new int[image.fBitDepths.length];
      for (int i = 0; i < components.length; i++) {
        components[i] = i;
      }
      write(image, image.planes(aLevel), aLevel, components, false, aX, aY, aWidth, aHeight, aComponentSize, aBuffer, aOffset);
    }
  }

  /**
   * The library's Kakadu JPIP cache is not part of this stand-in.
   */
  public static long createJpipCache() throws IOException {
    throw new IOException("JPIP needs the JPIP cache of the native JPEG 2000 library, which its stand-in lacks");
  }

  private static Image image(long aHandle) throws IOException {
    Image image = sImages.get(aHandle);
    if (image == null) {
      throw new IOException("No open JPEG 2000 image with handle " + aHandle);
    }
    return image;
  }

  private static void write(Image aImage, int[][] aPlanes, int aLevel, int[] aComponents, boolean aScale,
                            int aX, int aY, int aWidth, int aHeight, int aComponentSize, byte[] aBuffer, int aOffset) throws IOException {
    if (aComponentSize < 1 || aComponentSize > 32) {
      throw new IOException("Invalid component size " + aComponentSize);
    }
    int levelWidth = aImage.fWidths[aLevel];
    int levelHeight = aImage.fHeights[aLevel];
    int bytes = (aComponentSize + 7) / 8;
    for (int row = 0; row < aHeight && aY + row < levelHeight; row++) {
      for (int column = 0; column < aWidth && aX + column < levelWidth; column++) {
        int position = aOffset + (row * aWidth + column) * aComponents.length * bytes;
        int sample = (aY + row) * levelWidth + aX + column;
        for (int component : aComponents) {
          long value = aPlanes[component][sample];
          int depth = aImage.fBitDepths[component];
          if (aScale && depth != aComponentSize) {
            value = value * ((1L << aComponentSize) - 1) / ((1L << depth) - 1);
          }
          for (int b = bytes - 1; b >= 0; b--) {
            aBuffer[position + b] = (byte) value;
            value >>= 8;
          }
          position += bytes;
        }
      }
    }
  }

  static int u16(byte[] aData, int aPosition) {
    return ((aData[aPosition] & 0xff) << 8) | (aData[aPosition + 1] & 0xff);
  }

  static int u32(byte[] aData, int aPosition) {
    return (u16(aData, aPosition) << 16) | u16(aData, aPosition + 2);
  }

  /**
   * The boxes between aStart and aEnd, each as {type, content start, content end}.
   */
  static List<int[]> boxes(byte[] aData, int aStart, int aEnd) {
    List<int[]> boxes = new ArrayList<>();
    int position = aStart;
    while (position + 8 <= aEnd) {
      long length = u32(aData, position) & 0xFFFFFFFFL;
      int header = 8;
      if (length == 1) {
        length = ((long) u32(aData, position + 8) << 32) | (u32(aData, position + 12) & 0xFFFFFFFFL);
        header = 16;
      } else if (length == 0) {
        length = aEnd - position;
      }
      if (length < header || position + length > aEnd) {
        break;
      }
      boxes.add(new int[]{u32(aData, position + 4), position + header, (int) (position + length)});
      position += (int) length;
    }
    return boxes;
  }

  static byte[] content(byte[] aData, int[] aBox) {
    byte[] content = new byte[aBox[2] - aBox[1]];
    System.arraycopy(aData, aBox[1], content, 0, content.length);
    return content;
  }

  /**
   * An association box in the layout JPEG2000Image reads: {int[]{id}, contents, sub-boxes...} with
   * ids 0 UUID, 1 XML, 2 association (no contents), 3 label; other sub-boxes are left out.
   */
  private static Object[] association(byte[] aData, int[] aBox) {
    List<Object> box = new ArrayList<>();
    box.add(new int[]{2});
    box.add(null);
    for (int[] sub : boxes(aData, aBox[1], aBox[2])) {
      switch (sub[0]) {
        case BOX_UUID -> box.add(new Object[]{new int[]{0}, content(aData, sub)});
        case BOX_XML -> box.add(new Object[]{new int[]{1}, content(aData, sub)});
        case BOX_ASOC -> box.add(association(aData, sub));
        case BOX_LBL -> box.add(new Object[]{new int[]{3}, content(aData, sub)});
        default -> {
          // not one of the box kinds the library reports
        }
      }
    }
    return box.toArray();
  }

  private static int ceilDiv(int aValue, int aLevel) {
    return (int) -Math.floorDiv(-(long) aValue, 1L << aLevel);
  }

  /**
   * An open image: its bytes (from its offset in the file on), what its header and boxes tell, and
   * the samples of the level decoded last.
   */
  private static final class Image {
    private final String fSourceName;
    private final byte[] fData;
    private final boolean fJP2;
    private int fCodestreamStart;
    private byte[] fUUIDBox;
    private final List<byte[]> fXMLBoxes = new ArrayList<>();
    private final List<Object[]> fAssocBoxes = new ArrayList<>();
    private byte[][] fPalette;
    private int[] fChannelDefinitions;
    private boolean fGray;
    private final int[] fBitDepths;
    private final int[] fTypes;
    private final int[] fChannels;
    private final int[] fWidths, fHeights, fTileWidths, fTileHeights;
    private boolean fCodestream;
    private int fDecodedLevel = -1;
    private int[][] fPlanes;

    Image(String aSourceName, byte[] aData) throws IOException {
      fSourceName = aSourceName;
      fData = aData;
      fJP2 = aData.length >= 12 && u32(aData, 0) == 12 && u32(aData, 4) == 0x6A502020;
      if (fJP2) {
        readBoxes();
      }
      try {
        HeaderDecoder header = new HeaderDecoder(input(), parameters(Decoder.getAllParameters()), new HeaderInfo());
        int componentCount = header.getNumComps();
        fBitDepths = new int[componentCount];
        for (int i = 0; i < componentCount; i++) {
          fBitDepths[i] = header.getOriginalBitDepth(i);
        }
        int levelCount = header.getDecoderSpecs().dls.getMin() + 1;
        fWidths = new int[levelCount];
        fHeights = new int[levelCount];
        fTileWidths = new int[levelCount];
        fTileHeights = new int[levelCount];
        Coord origin = header.getTilingOrigin(null);
        int x0 = header.getImgULX(), y0 = header.getImgULY();
        int x1 = x0 + header.getImgWidth(), y1 = y0 + header.getImgHeight();
        int tileX1 = Math.min(origin.x + header.getNomTileWidth(), x1);
        int tileY1 = Math.min(origin.y + header.getNomTileHeight(), y1);
        for (int level = 0; level < levelCount; level++) {
          fWidths[level] = ceilDiv(x1, level) - ceilDiv(x0, level);
          fHeights[level] = ceilDiv(y1, level) - ceilDiv(y0, level);
          fTileWidths[level] = ceilDiv(tileX1, level) - ceilDiv(x0, level);
          fTileHeights[level] = ceilDiv(tileY1, level) - ceilDiv(y0, level);
        }
      } catch (IOException e) {
        throw e;
      } catch (Throwable e) {
        throw failure("Can't read the JPEG 2000 header of [" + aSourceName + "]", e);
      }
      fTypes = componentTypes();
      fChannels = colorChannels();
    }

    private ISRandomAccessIO input() {
      return new ISRandomAccessIO(new ByteArrayInputStream(fData, fCodestreamStart, fData.length - fCodestreamStart));
    }

    private void readBoxes() {
      for (int[] box : boxes(fData, 0, fData.length)) {
        switch (box[0]) {
          case BOX_JP2H -> readHeaderBoxes(box);
          case BOX_UUID -> fUUIDBox = fUUIDBox == null ? content(fData, box) : fUUIDBox;
          case BOX_XML -> fXMLBoxes.add(content(fData, box));
          case BOX_ASOC -> fAssocBoxes.add(association(fData, box));
          case BOX_JP2C -> fCodestreamStart = fCodestreamStart == 0 ? box[1] : fCodestreamStart;
          default -> {
            // signature, file type and other boxes say nothing the library reports
          }
        }
      }
    }

    private void readHeaderBoxes(int[] aHeader) {
      for (int[] box : boxes(fData, aHeader[1], aHeader[2])) {
        if (box[0] == BOX_COLR && fData[box[1]] == 1) {
          fGray = u32(fData, box[1] + 3) == 17;
        } else if (box[0] == BOX_PCLR) {
          readPalette(box[1]);
        } else if (box[0] == BOX_CDEF) {
          int count = u16(fData, box[1]);
          fChannelDefinitions = new int[count * 3];
          for (int i = 0; i < fChannelDefinitions.length; i++) {
            fChannelDefinitions[i] = u16(fData, box[1] + 2 + 2 * i);
          }
        }
      }
    }

    /**
     * The first three palette columns, as 8-bit color map entries.
     */
    private void readPalette(int aPosition) {
      int entries = u16(fData, aPosition);
      int columns = fData[aPosition + 2] & 0xff;
      if (columns < 3) {
        return;
      }
      int[] depths = new int[columns];
      int entrySize = 0;
      for (int column = 0; column < columns; column++) {
        depths[column] = (fData[aPosition + 3 + column] & 0x7f) + 1;
        entrySize += (depths[column] + 7) / 8;
      }
      fPalette = new byte[3][entries];
      int position = aPosition + 3 + columns;
      for (int entry = 0; entry < entries; entry++, position += entrySize) {
        int columnPosition = position;
        for (int column = 0; column < 3; column++) {
          long value = 0;
          for (int b = 0; b < (depths[column] + 7) / 8; b++) {
            value = (value << 8) | (fData[columnPosition++] & 0xff);
          }
          fPalette[column][entry] = (byte) (value * 255 / ((1L << depths[column]) - 1));
        }
      }
    }

    /**
     * From the channel definitions where the file has them; else the first components are the
     * colors (one for gray or palette images and for codestreams of fewer than three components,
     * three else) and the rest unknown.
     */
    private int[] componentTypes() {
      int[] types = new int[fBitDepths.length];
      if (fChannelDefinitions != null) {
        Arrays.fill(types, UNKNOWN);
        for (int i = 0; i + 2 < fChannelDefinitions.length; i += 3) {
          int component = fChannelDefinitions[i], type = fChannelDefinitions[i + 1], association = fChannelDefinitions[i + 2];
          if (component < types.length) {
            types[component] = type == 0 && association >= 1 && association <= 3 ? association - 1 :
                               type == 1 ? ALPHA : type == 2 ? PREMULT : UNKNOWN;
          }
        }
      } else {
        int colors = fPalette != null || fGray || types.length < 3 ? 1 : 3;
        for (int i = 0; i < types.length; i++) {
          types[i] = i < colors ? i : UNKNOWN;
        }
      }
      return types;
    }

    /**
     * The components that the color data holds, in their order: red (or gray or palette index),
     * green and blue, with an alpha component first where an RGB image has one.
     */
    private int[] colorChannels() {
      int[] colors = {-1, -1, -1};
      int alpha = -1;
      for (int i = 0; i < fTypes.length; i++) {
        if (fTypes[i] < 3 && colors[fTypes[i]] < 0) {
          colors[fTypes[i]] = i;
        } else if ((fTypes[i] == ALPHA || fTypes[i] == PREMULT) && alpha < 0) {
          alpha = i;
        }
      }
      if (colors[0] < 0) {
        return new int[0];
      }
      if (colors[1] < 0 || colors[2] < 0) {
        return new int[]{colors[0]};
      }
      return alpha < 0 ? colors : new int[]{alpha, colors[0], colors[1], colors[2]};
    }

    /**
     * The samples of all components at the level, decoding it when it is not the level decoded
     * last.
     */
    int[][] planes(int aLevel) throws IOException {
      if (!fCodestream) {
        throw new IOException("No code stream for [" + fSourceName + "]");
      }
      if (aLevel < 0 || aLevel >= fWidths.length) {
        throw new IOException("No level " + aLevel + " in [" + fSourceName + "]");
      }
      if (fDecodedLevel != aLevel) {
        fPlanes = null;
        fPlanes = decode(aLevel);
        fDecodedLevel = aLevel;
      }
      return fPlanes;
    }

    /**
     * Runs the JJ2000 decoding chain at the resolution of the level (level 0 is the full
     * resolution) over all tiles, and undoes the level shift of unsigned components.
     */
    private int[][] decode(int aLevel) throws IOException {
      try {
        ParameterList parameters = parameters(Decoder.getAllParameters());
        parameters.put("res", Integer.toString(fWidths.length - 1 - aLevel));
        ISRandomAccessIO input = input();
        HeaderInfo headerInfo = new HeaderInfo();
        HeaderDecoder header = new HeaderDecoder(input, parameters, headerInfo);
        DecoderSpecs specs = header.getDecoderSpecs();
        BitstreamReaderAgent reader = BitstreamReaderAgent.createInstance(input, header, parameters, specs, false, headerInfo);
        InverseWT wavelet = InverseWT.createInstance(
            header.createDequantizer(header.createROIDeScaler(header.createEntropyDecoder(reader, parameters), parameters, specs), fBitDepths, specs),
            specs);
        wavelet.setImgResLevel(reader.getImgRes());
        BlkImgDataSrc source = new InvCompTransf(new ImgDataConverter(wavelet, 0), specs, fBitDepths, parameters);

        int width = fWidths[aLevel], height = fHeights[aLevel];
        int[][] planes = new int[fBitDepths.length][width * height];
        Coord tiles = source.getNumTiles(null);
        for (int tileY = 0; tileY < tiles.y; tileY++) {
          for (int tileX = 0; tileX < tiles.x; tileX++) {
            source.setTile(tileX, tileY);
            for (int c = 0; c < planes.length; c++) {
              readTile(source, c, header.isOriginalSigned(c), planes[c], width, height);
            }
          }
        }
        return planes;
      } catch (IOException e) {
        throw e;
      } catch (Throwable e) {
        throw failure("Can't decode [" + fSourceName + "]", e);
      }
    }

    private static void readTile(BlkImgDataSrc aSource, int aComponent, boolean aSigned, int[] aPlane, int aWidth, int aHeight) {
      int tile = aSource.getTileIdx();
      int tileWidth = aSource.getTileCompWidth(tile, aComponent);
      int tileHeight = aSource.getTileCompHeight(tile, aComponent);
      int left = aSource.getCompULX(aComponent) - (int) Math.ceil(aSource.getImgULX() / (double) aSource.getCompSubsX(aComponent));
      int top = aSource.getCompULY(aComponent) - (int) Math.ceil(aSource.getImgULY() / (double) aSource.getCompSubsY(aComponent));
      int bits = aSource.getNomRangeBits(aComponent);
      int shift = aSigned ? 0 : 1 << (bits - 1);
      int min = aSigned ? -(1 << (bits - 1)) : 0;
      int max = aSigned ? (1 << (bits - 1)) - 1 : (1 << bits) - 1;
      DataBlkInt block = new DataBlkInt(0, 0, tileWidth, tileHeight);
      do {
        block = (DataBlkInt) aSource.getInternCompData(block, aComponent);
      } while (block.progressive);
      for (int y = 0; y < tileHeight && top + y < aHeight; y++) {
        for (int x = 0; x < tileWidth && left + x < aWidth; x++) {
          int value = block.data[block.offset + y * block.scanw + x] + shift;
          aPlane[(top + y) * aWidth + left + x] = Math.max(min, Math.min(max, value));
        }
      }
    }
  }
}
