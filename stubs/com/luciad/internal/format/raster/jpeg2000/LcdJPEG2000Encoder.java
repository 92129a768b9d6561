/*
 * Stand-in for the encoding functions of the native JPEG 2000 library LcdJPEG2000 (no registry
 * serves it), the ones TLcdJPEG2000ImageEncoder declares, written from that caller: the samples
 * sent are gathered, and closing the encoder has JJ2000 (edu.ucar:jj2000 in pom.xml) encode them;
 * the JP2 boxes JJ2000 does not write (palette, component mapping, channel definitions, GeoJP2
 * UUID, XML) are added here. The decoding functions are in LcdJPEG2000.
 */
package com.luciad.internal.format.raster.jpeg2000;

import jj2000.j2k.encoder.Encoder;
import jj2000.j2k.util.ParameterList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LcdJPEG2000Encoder {

  private static final int BOX_CMAP = 0x636D6170;
  /**
   * The UUID of the GeoJP2 box, which holds a GeoTIFF directory.
   */
  private static final byte[] GEOJP2_UUID = {(byte) 0xB1, 0x4B, (byte) 0xF8, (byte) 0xBD, 0x08, 0x3D, 0x4B, 0x43,
                                             (byte) 0xA5, (byte) 0xAE, (byte) 0x8C, (byte) 0xD7, (byte) 0xD5, (byte) 0xA6, (byte) 0xCE, 0x03};

  private static final Map<Long, Encoding> sEncodings = new ConcurrentHashMap<>();
  private static final AtomicLong sNextHandle = new AtomicLong(1);

  private LcdJPEG2000Encoder() {
  }

  /**
   * @return the handle of the new encoder, 0 where the file can't be written
   */
  public static long open(String aFileName) {
    try {
      String name = aFileName.toLowerCase();
      return add(new Encoding(new FileOutputStream(aFileName), true, !name.endsWith(".j2k") && !name.endsWith(".j2c")));
    } catch (FileNotFoundException e) {
      return 0;
    }
  }

  public static long openStream(OutputStream aOut) {
    return add(new Encoding(aOut, false, true));
  }

  private static long add(Encoding aEncoding) {
    long handle = sNextHandle.getAndIncrement();
    sEncodings.put(handle, aEncoding);
    return handle;
  }

  private static Encoding get(long aHandle) {
    Encoding encoding = sEncodings.get(aHandle);
    if (encoding == null) {
      throw new IllegalStateException("No open JPEG 2000 encoder with handle " + aHandle);
    }
    return encoding;
  }

  /**
   * Encodes what was sent and writes it out; an encoder that got no samples writes nothing.
   */
  public static void close(long aHandle) {
    Encoding encoding = sEncodings.remove(aHandle);
    if (encoding == null) {
      return;
    }
    try {
      try {
        if (encoding.fSamples != null) {
          encoding.fOut.write(encoding.encode());
        }
        encoding.fOut.flush();
      } finally {
        if (encoding.fOwnsOut) {
          encoding.fOut.close();
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static void setComponentCount(long aHandle, int aCount) {
    get(aHandle).fComponentCount = aCount;
  }

  public static void setComponentSize(long aHandle, int aSize) {
    get(aHandle).fComponentSize = aSize;
  }

  public static void setComponentSigned(long aHandle, boolean aSigned) {
    get(aHandle).fSigned = aSigned;
  }

  public static void setLevelCount(long aHandle, int aLevelCount) {
    get(aHandle).fLevelCount = aLevelCount;
  }

  public static void setLayerCount(long aHandle, int aCount) {
    get(aHandle).fLayerCount = aCount;
  }

  public static void setQuality(long aHandle, float aQuality) {
    get(aHandle).fQuality = aQuality;
  }

  public static void setWidth(long aHandle, int aWidth) {
    get(aHandle).fWidth = aWidth;
  }

  public static void setHeight(long aHandle, int aHeight) {
    get(aHandle).fHeight = aHeight;
  }

  public static void setTileWidth(long aHandle, int aTileWidth) {
    get(aHandle).fTileWidth = aTileWidth;
  }

  public static void setTileHeight(long aHandle, int aTileHeight) {
    get(aHandle).fTileHeight = aTileHeight;
  }

  public static void setLossless(long aHandle, boolean aLossless) {
    get(aHandle).fLossless = aLossless;
  }

  /**
   * The data becomes the contents of a GeoJP2 UUID box.
   */
  public static void setUUIDBox(long aHandle, byte[] aData) {
    byte[] box = new byte[GEOJP2_UUID.length + aData.length];
    System.arraycopy(GEOJP2_UUID, 0, box, 0, GEOJP2_UUID.length);
    System.arraycopy(aData, 0, box, GEOJP2_UUID.length, aData.length);
    get(aHandle).fUUIDBox = box;
  }

  public static void setXMLBox(long aHandle, byte[] aXML) {
    get(aHandle).fXMLBox = aXML.clone();
  }

  /**
   * @param aSize the number of entries, or a negative number for all entries of the arrays
   */
  public static void setColorMap(long aHandle, byte[] aRed, byte[] aGreen, byte[] aBlue, int aSize) {
    int size = aSize < 0 ? aRed.length : aSize;
    byte[][] palette = new byte[3][size];
    System.arraycopy(aRed, 0, palette[0], 0, size);
    System.arraycopy(aGreen, 0, palette[1], 0, size);
    System.arraycopy(aBlue, 0, palette[2], 0, size);
    get(aHandle).fPalette = palette;
  }

  /**
   * One byte a pixel (gray value or palette index) for the region.
   *
   * @return 0, or 1 for a region outside the image, 2 for an image of more than one component
   */
  public static int sendByteData(long aHandle, int aX, int aY, int aWidth, int aHeight, byte[] aData) {
    Encoding encoding = get(aHandle);
    if (encoding.fComponentCount != 1) {
      return 2;
    }
    if (!encoding.accepts(aX, aY, aWidth, aHeight, aData.length)) {
      return 1;
    }
    for (int y = 0; y < aHeight; y++) {
      for (int x = 0; x < aWidth; x++) {
        int value = aData[y * aWidth + x] & 0xff;
        encoding.fSamples[0][(aY + y) * encoding.fWidth + aX + x] = encoding.fPalette == null ? encoding.scale(value) : value;
      }
    }
    return 0;
  }

  /**
   * One value a pixel for the region: with one component its sample (a palette index or a height,
   * say), written as it is at the component size (an ARGB gray gives its gray at 8 or 16 bits), else
   * an ARGB value for the RGB or RGBA samples.
   *
   * @return 0, or 1 for a region outside the image, 2 for a component count other than 1, 3 or 4
   */
  public static int sendIntData(long aHandle, int aX, int aY, int aWidth, int aHeight, int[] aData) {
    Encoding encoding = get(aHandle);
    int components = encoding.fComponentCount;
    if (components != 1 && components != 3 && components != 4) {
      return 2;
    }
    if (!encoding.accepts(aX, aY, aWidth, aHeight, aData.length)) {
      return 1;
    }
    for (int y = 0; y < aHeight; y++) {
      for (int x = 0; x < aWidth; x++) {
        int argb = aData[y * aWidth + x];
        int red = (argb >> 16) & 0xff, green = (argb >> 8) & 0xff, blue = argb & 0xff;
        int[] values = components == 1 ? new int[]{(int) (argb & ((1L << encoding.fComponentSize) - 1))} :
                       new int[]{encoding.scale(red), encoding.scale(green), encoding.scale(blue), encoding.scale(argb >>> 24)};
        int sample = (aY + y) * encoding.fWidth + aX + x;
        for (int c = 0; c < components; c++) {
          encoding.fSamples[c][sample] = values[c];
        }
      }
    }
    return 0;
  }

  private static void writeBox(ByteArrayOutputStream aOut, int aType, byte[] aContent) {
    writeInt(aOut, 8 + aContent.length);
    writeInt(aOut, aType);
    aOut.writeBytes(aContent);
  }

  private static void writeInt(ByteArrayOutputStream aOut, int aValue) {
    aOut.write(aValue >>> 24);
    aOut.write(aValue >>> 16);
    aOut.write(aValue >>> 8);
    aOut.write(aValue);
  }

  private static void deleteAll(File aFile) {
    File[] children = aFile.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteAll(child);
      }
    }
    aFile.delete();
  }

  /**
   * What one encoder was told, and the samples sent to it, one array a component.
   */
  private static final class Encoding {
    private final OutputStream fOut;
    private final boolean fOwnsOut;
    private final boolean fJP2;
    private int fComponentCount;
    private int fComponentSize = 8;
    private boolean fSigned;
    private int fLevelCount = 1;
    private int fLayerCount = 1;
    private float fQuality = 0.8f;
    private boolean fLossless;
    private int fWidth, fHeight, fTileWidth, fTileHeight;
    private byte[] fUUIDBox;
    private byte[] fXMLBox;
    private byte[][] fPalette;
    private int[][] fSamples;

    Encoding(OutputStream aOut, boolean aOwnsOut, boolean aJP2) {
      fOut = aOut;
      fOwnsOut = aOwnsOut;
      fJP2 = aJP2;
    }

    boolean accepts(int aX, int aY, int aWidth, int aHeight, int aLength) {
      if (aX < 0 || aY < 0 || aWidth < 0 || aHeight < 0 || aX + aWidth > fWidth || aY + aHeight > fHeight || aLength < aWidth * aHeight) {
        return false;
      }
      if (fSamples == null) {
        fSamples = new int[fComponentCount][fWidth * fHeight];
      }
      return true;
    }

    /**
     * An 8-bit value at the component size.
     */
    int scale(int aValue) {
      return fComponentSize == 8 ? aValue : (int) (aValue * ((1L << fComponentSize) - 1) / 255);
    }

    /**
     * Writes each component as a PGX file, has JJ2000 encode them and adds the boxes it lacks. A
     * palette image is encoded losslessly, since its samples are indexes.
     */
    byte[] encode() throws IOException {
      Path directory = Files.createTempDirectory("LcdJPEG2000");
      try {
        StringBuilder inputs = new StringBuilder();
        for (int c = 0; c < fSamples.length; c++) {
          Path input = directory.resolve("component" + c + ".pgx");
          writePGX(input, fSamples[c]);
          inputs.append(c == 0 ? "" : ",").append(input);
        }
        Path output = directory.resolve(fJP2 ? "image.jp2" : "image.j2k");
        ParameterList parameters = LcdJPEG2000.parameters(Encoder.getAllParameters());
        parameters.put("i", inputs.toString());
        parameters.put("o", output.toString());
        parameters.put("file_format", fJP2 ? "on" : "off");
        parameters.put("Hjj2000_COM", "off");
        parameters.put("Wlev", Integer.toString(Math.max(0, fLevelCount - 1)));
        if (fTileWidth > 0 && fTileHeight > 0) {
          parameters.put("tiles", fTileWidth + " " + fTileHeight);
        }
        if (fLossless || fPalette != null) {
          parameters.put("lossless", "on");
        } else {
          // The quality counts bits a sample: the bit rate of the image is the quality for each component.
          parameters.put("rate", Float.toString(fQuality * fSamples.length));
        }
        parameters.put("Alayers", fLayerCount <= 1 ? "sl" : fLayerCount == 2 ? "0.015" : "0.015 +" + (fLayerCount - 2));
        Encoder encoder = run(parameters);
        if (encoder.getExitCode() != 0 && !"-1".equals(parameters.getParameter("rate"))) {
          // JJ2000's rate counts the code stream's headers too: an image too small for the bits of
          // its quality to hold them is written losslessly.
          parameters.put("rate", "-1");
          parameters.put("lossless", "on");
          encoder = run(parameters);
        }
        if (encoder.getExitCode() != 0 || !Files.exists(output)) {
          throw new IOException("JPEG 2000 encoding failed [" + encoder.getExitCode() + "]");
        }
        byte[] encoded = Files.readAllBytes(output);
        return fJP2 ? addBoxes(encoded) : encoded;
      } finally {
        deleteAll(directory.toFile());
      }
    }

    private static Encoder run(ParameterList aParameters) throws IOException {
      Encoder encoder = new Encoder(aParameters);
      try {
        encoder.run();
      } catch (Throwable e) {
        throw LcdJPEG2000.failure("JPEG 2000 encoding failed", e);
      }
      return encoder;
    }

    private void writePGX(Path aFile, int[] aSamples) throws IOException {
      int bytes = fComponentSize <= 8 ? 1 : fComponentSize <= 16 ? 2 : 4;
      ByteArrayOutputStream out = new ByteArrayOutputStream(aSamples.length * bytes + 32);
      out.writeBytes(("PG ML " + (fSigned ? "-" : "+") + " " + fComponentSize + " " + fWidth + " " + fHeight + "\n").getBytes());
      for (int sample : aSamples) {
        for (int b = bytes - 1; b >= 0; b--) {
          out.write(sample >>> (8 * b));
        }
      }
      Files.write(aFile, out.toByteArray());
    }

    /**
     * Adds to the JP2 header the palette with its component mapping (the color space then being
     * sRGB) and the channel definitions of an RGBA image (the fourth component is its alpha), and
     * after the header the GeoJP2 and XML boxes.
     */
    private byte[] addBoxes(byte[] aJP2) {
      ByteArrayOutputStream out = new ByteArrayOutputStream(aJP2.length + 1024);
      for (int[] box : LcdJPEG2000.boxes(aJP2, 0, aJP2.length)) {
        if (box[0] != LcdJPEG2000.BOX_JP2H) {
          writeBox(out, box[0], LcdJPEG2000.content(aJP2, box));
          continue;
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        for (int[] sub : LcdJPEG2000.boxes(aJP2, box[1], box[2])) {
          byte[] content = LcdJPEG2000.content(aJP2, sub);
          if (sub[0] == LcdJPEG2000.BOX_COLR && fPalette != null && content.length >= 7 && content[0] == 1) {
            content[6] = 16;
          }
          writeBox(header, sub[0], content);
        }
        if (fPalette != null) {
          ByteArrayOutputStream palette = new ByteArrayOutputStream();
          int entries = fPalette[0].length;
          palette.write(entries >>> 8);
          palette.write(entries);
          palette.write(3);
          palette.writeBytes(new byte[]{7, 7, 7});
          for (int entry = 0; entry < entries; entry++) {
            palette.writeBytes(new byte[]{fPalette[0][entry], fPalette[1][entry], fPalette[2][entry]});
          }
          writeBox(header, LcdJPEG2000.BOX_PCLR, palette.toByteArray());
          writeBox(header, BOX_CMAP, new byte[]{0, 0, 1, 0, 0, 0, 1, 1, 0, 0, 1, 2});
        }
        if (fSamples.length == 4) {
          writeBox(header, LcdJPEG2000.BOX_CDEF, new byte[]{0, 4, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 2, 0, 2, 0, 0, 0, 3, 0, 3, 0, 1, 0, 0});
        }
        writeBox(out, LcdJPEG2000.BOX_JP2H, header.toByteArray());
        if (fUUIDBox != null) {
          writeBox(out, LcdJPEG2000.BOX_UUID, fUUIDBox);
        }
        if (fXMLBox != null) {
          writeBox(out, LcdJPEG2000.BOX_XML, fXMLBox);
        }
      }
      return out.toByteArray();
    }
  }
}
