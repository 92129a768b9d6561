package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.util.bl;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Decoder for {@link MilStd2525bModel milstd2525b models}.
 */
class TLcyMS2525bModelDecoder implements com.luciad.io.b, ILcdModelDecoder {
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyMS2525bModelDecoder.class.getName());

  private static final String DECODER_NAME = "MS2525ModelDecoder";
  private final TLcyMS2525bModelEncoder iEncoder;
  private ILcdInputStreamFactory iInputStreamFactory = new TLcdInputStreamFactory();

  TLcyMS2525bModelDecoder(TLcyMS2525bModelEncoder aEncoder) {
    iEncoder = aEncoder;
  }

  /**
   * Returns the display name for this decoder.
   *
   * @return this encoder's display name
   */
  @Override
  public String getDisplayName() {
    return DECODER_NAME;
  }

  /**
   * Returns true if the given source name is a String whose extension is
   * <b>ims</b>. It performs another test to see if the given source name is a
   * file and if its version magic is the one expected by the decoder.
   *
   * @param aSourceName the name of the source to decode.
   *
   * @return true if the source can be decoded by this decoder; it returns
   *         true if
   *         aSourceName is a String with as extension <b>ims</b> and its
   *         version magic
   *         is the one expected by the decoder.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Only ".ims" sources are opened. Their first UTF string must be a known version identifier.
    // An unknown identifier starting with "#MilStd2525DecoderEncoder" is only logged at debug
    // level, and the source is still rejected.
    if (bl.en(aSourceName, "ims")) {
      try (DataInputStream dis = new DataInputStream(getInputStreamFactory().createInputStream(aSourceName))) {
        String versionMagic = dis.readUTF();
        if (DecoderEncoderVersion.fromIdentifier(versionMagic) != null) {
          return true;
        } else if (versionMagic.startsWith("#MilStd2525DecoderEncoder")) {
          if (logger.isDebugEnabled()) {
            logger.debug("The .ims file is probably written with a newer version of Lucy [code = " + versionMagic + "].");
          }
        }
      } catch (IOException e) {
        // cannot decode
        return false;
      }
    }
    return false;
  }

  /**
   * Returns a {@link ILcdModel} with an {@link MilStd2525bModel} instantiated from the given source.
   *
   * @param aSourceName the source from which to read the model.
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    if (aSourceName == null) {
      throw new IOException("Cannot decode: no sourceName set");
    }
    // The stream is closed by try-with-resources whether decodeModel returns or throws.
    try (InputStream is = getInputStreamFactory().createInputStream(aSourceName)) {
      return decodeModel(is, aSourceName);
    }
  }

  private MilStd2525bModel decodeModel(InputStream aInputStream, String aSourceName) throws IOException {
    DataInputStream dis = new DataInputStream(new BufferedInputStream(aInputStream));
    MilStd2525bModel model = new MilStd2525bModel();
    // The first UTF string of the stream selects the reader for the rest of the data.
    final DecoderEncoderVersion version = DecoderEncoderVersion.fromIdentifier(dis.readUTF());
    switch(version) {
      case V8:
        readV8(dis, model);
        break;
      case V7:
        readV7(dis, model);
        break;
      case V6:
        readV6(dis, model);
        break;
      case V5:
        readV5(dis, model);
        break;
      case V4:
        readV4(dis, model);
        break;
      case V3:
        readV3(dis, model);
        break;
      case V2:
        readV2(dis, model);
        break;
      case V1:
        readV1(dis, model);
        break;
      default:
        throw new IOException("Unsupported version " + version);
    }

    // The reference and encoder are set after all entries are read.
    TLcdGeodeticReference geoRef = new TLcdGeodeticReference(new A());
    model.setModelReference(geoRef);
    model.setModelEncoder(iEncoder);

    // The model name is the file name without its directory and last extension. For example,
    // "/data/plan.v2.ims" gives "plan.v2". With no separator, the name starts at index 0.
    int startIndex = aSourceName.lastIndexOf(File.separator) + 1;
    int endIndex = aSourceName.lastIndexOf(".");
    if (endIndex == -1) {
      endIndex = aSourceName.length();
    }
    String modelName = aSourceName.substring(startIndex, endIndex);
    model.setModelDescriptor(new MilStd2525bModelDescriptor(aSourceName, modelName));
    // Bounds are marked stale because elements were added while reading.
    model.markBoundsStale();
    return model;
  }

  /**
   * This method reads a model only contains 2D symbols with modifier data but without MIL-STD-2525 specific information (symbol orientation and labels).
   *
   * @param aDis  the data stream
   * @param aModel the model
   * @throws IOException if an unexpected IO error occurs
   */
  private void readV1(DataInputStream aDis, MilStd2525bModel aModel) throws IOException {
    // V1 record: x, y, orientation (read but unused), UTF code, then modifiers. An EOFException
    // ends the current record. A symbol created before the failing read is still added with the
    // fields read so far.
    while (aDis.available() > 0) {
      com.luciad.internal.samples.symbology.common.ms2525.b symbol = null;
      try {
        double x = aDis.readDouble();
        double y = aDis.readDouble();
        double orientation = aDis.readDouble();
        String ms2525Code = aDis.readUTF();

        symbol = new com.luciad.internal.samples.symbology.common.ms2525.b(ELcdMS2525Standard.MIL_STD_2525b);
        symbol.move2D(x, y);
        symbol.setMS2525Code(ms2525Code);
        decodeModifiers(aDis, symbol);

      } catch (EOFException e) {
        //stop reading
      }
      //Add last non-null object
      if (symbol != null) {
        aModel.addElement(symbol, 2);
      }
    }
  }

  /**
   * This method reads a model written with version 2 of the format.
   *
   * @param aDis  the data stream
   * @param aModel the model
   * @throws IOException if an unexpected IO error occurs
   */
  private void readV2(DataInputStream aDis, MilStd2525bModel aModel) throws IOException {
    // V2 record: UTF code, int offsetX, int offsetY, points, then modifiers.
    while (aDis.available() > 0) {
      com.luciad.internal.samples.symbology.common.ms2525.b symbol = null;
      try {
        String miCode = aDis.readUTF();
        symbol = new com.luciad.internal.samples.symbology.common.ms2525.b(miCode, ELcdMS2525Standard.MIL_STD_2525b);
        int offsetX = aDis.readInt();
        int offsetY = aDis.readInt();
        symbol.getMilitarySymbolStyle().setOffset(offsetX, offsetY);
        // add the points
        readPoints(aDis, symbol.get2DEditablePointList());
        decodeModifiers(aDis, symbol);
      } catch (EOFException e) {
        //stop reading
      }
      //Add last non-null object
      if (symbol != null) {
        aModel.addElement(symbol, 2);
      }
    }
  }

  /**
   * This method reads a model written with version 3 of the format.
   *
   * @param aDis  the data stream
   * @param aModel the model
   * @throws IOException if an unexpected IO error occurs
   */
  private void readV3(DataInputStream aDis, MilStd2525bModel aModel) throws IOException {
    while (aDis.available() > 0) {
      com.luciad.internal.samples.symbology.common.ms2525.b symbol = null;
      try {
        String miCode = aDis.readUTF();
        symbol = new com.luciad.internal.samples.symbology.common.ms2525.b(miCode, ELcdMS2525Standard.MIL_STD_2525b);
        int offsetX = aDis.readInt();
        int offsetY = aDis.readInt();
        // V3 stores a "disable fill" flag, so it is negated here. V4 and later store the enable
        // flags directly.
        boolean disableSymbolFill = aDis.readBoolean();
        symbol.getMilitarySymbolStyle().setOffset(offsetX, offsetY);
        symbol.getMilitarySymbolStyle().setSymbolFillEnabled(!disableSymbolFill);
        // add the points
        readPoints(aDis, symbol.get2DEditablePointList());
        decodeModifiers(aDis, symbol);
      } catch (EOFException e) {
        //stop reading
      }
      //Add last non-null object
      if (symbol != null) {
        aModel.addElement(symbol, 2);
      }
    }
  }

  /**
   * This method reads a model written with version 4 of the format.
   *
   * @param aDis  the data stream
   * @param aModel the model
   * @throws IOException if an unexpected IO error occurs
   */
  private void readV4(DataInputStream aDis, MilStd2525bModel aModel) throws IOException {
    while (aDis.available() > 0) {
      com.luciad.internal.samples.symbology.common.ms2525.b symbol = null;
      try {
        String miCode = aDis.readUTF();
        symbol = new com.luciad.internal.samples.symbology.common.ms2525.b(miCode, ELcdMS2525Standard.MIL_STD_2525b);
        int offsetX = aDis.readInt();
        int offsetY = aDis.readInt();
        boolean enableSymbolFill = aDis.readBoolean();
        boolean enableSymbolFrame = aDis.readBoolean();
        boolean enableSymbolIcon = aDis.readBoolean();
        symbol.getMilitarySymbolStyle().setOffset(offsetX, offsetY);
        symbol.getMilitarySymbolStyle().setSymbolFillEnabled(enableSymbolFill);
        symbol.getMilitarySymbolStyle().setSymbolFrameEnabled(enableSymbolFrame);
        symbol.getMilitarySymbolStyle().setSymbolIconEnabled(enableSymbolIcon);
        // add the points
        readPoints(aDis, symbol.get2DEditablePointList());
        decodeModifiers(aDis, symbol);
      } catch (EOFException e) {
        //stop reading
      }
      //Add last non-null object
      if (symbol != null) {
        aModel.addElement(symbol, 2);
      }
    }
  }

  /**
   * This method reads a model written with version 5 of the format.
   *
   * @param aDis  the data stream
   * @param aModel the model
   * @throws IOException if an unexpected IO error occurs
   */
  private void readV5(DataInputStream aDis, MilStd2525bModel aModel) throws IOException {
    // V5 has no standard name in the stream, so one fixed symbology applies to every entry.
    readEntries(aDis, aModel, this::decodeModifiers, com.luciad.internal.samples.symbology.common.b.vfw);
  }

  /**
   * This method reads a model written with version 6 of the format.
   *
   * @param aDis  the data stream
   * @param aModel the model
   * @throws IOException if an unexpected IO error occurs
   */
  private void readV6(DataInputStream aDis, MilStd2525bModel aModel) throws IOException {
    // V6 and V7 store one standard name in the header, and it applies to all entries. V7 differs
    // only in using the length-prefixed modifier block.
    String standardName = aDis.readUTF();
    readEntries(aDis, aModel, this::decodeModifiers, MS2525bSymbologyUtil.getSymbologyByName(standardName));
  }

  /**
   * This method reads a model written with version 7 of the format.
   *
   * @param aDis  the data stream
   * @param aModel the model
   * @throws IOException if an unexpected IO error occurs
   */
  private void readV7(DataInputStream aDis, MilStd2525bModel aModel) throws IOException {
    String standardName = aDis.readUTF();
    readEntries(aDis, aModel, this::readTextModifiers, MS2525bSymbologyUtil.getSymbologyByName(standardName));
  }

  /**
   * This method reads a model written with version 8 of the format.
   *
   * @param aDis  the data stream
   * @param aModel the model
   * @throws IOException if an unexpected IO error occurs
   */
  private void readV8(DataInputStream aDis, MilStd2525bModel aModel) throws IOException {
    // A null standard makes readEntries read a standard name at the start of every entry.
    readEntries(aDis, aModel, this::readTextModifiers, null);
  }

  /**
   * Entry layout: standard name (only when aStandard is null), UTF code, int offsetX, int offsetY,
   * fill, frame and icon flags, points, double width, then modifiers. A truncated entry ends
   * reading, but a symbol already created is still added.
   */
  private void readEntries(DataInputStream aDis, MilStd2525bModel aModel, ModifiersDecoder aModifiersDecoder,
                           com.luciad.internal.samples.symbology.common.b aStandard) throws IOException {
    while (aDis.available() > 0) {
      com.luciad.internal.samples.symbology.common.ms2525.b symbol = null;
      try {
        com.luciad.internal.samples.symbology.common.b symbolStandard = aStandard;
        if (symbolStandard == null) {
          symbolStandard = MS2525bSymbologyUtil.getSymbologyByName(aDis.readUTF());
        }
        String miCode = aDis.readUTF();
        symbol = new com.luciad.internal.samples.symbology.common.ms2525.b(miCode, (ELcdMS2525Standard) symbolStandard.getStandard());
        int offsetX = aDis.readInt();
        int offsetY = aDis.readInt();
        boolean enableSymbolFill = aDis.readBoolean();
        boolean enableSymbolFrame = aDis.readBoolean();
        boolean enableSymbolIcon = aDis.readBoolean();
        symbol.getMilitarySymbolStyle().setOffset(offsetX, offsetY);
        symbol.getMilitarySymbolStyle().setSymbolFillEnabled(enableSymbolFill);
        symbol.getMilitarySymbolStyle().setSymbolFrameEnabled(enableSymbolFrame);
        symbol.getMilitarySymbolStyle().setSymbolIconEnabled(enableSymbolIcon);
        readPoints(aDis, symbol.get2DEditablePointList());
        symbol.setWidth(aDis.readDouble());
        aModifiersDecoder.decodeModifiers(aDis, symbol);
      } catch (EOFException e) {
        //stop reading
      }

      //Add last non-null object
      if (symbol != null) {
        aModel.addElement(symbol, 2);
      }
    }
  }

  private String versionMismatchMessage(String aFileVersion, String aStandard) {
    return "Trying to read an " + aFileVersion + " file while using " + aStandard +
           " as standard. Automatic conversion between " + aFileVersion +
           " and " + aStandard + " is not supported. In order to read the " + aFileVersion +
           " file, the standard can be changedto " + aFileVersion +
           " by adjusting the TLcyMS2525bAddOn.MS2525bFormat.symbology property in config/lucy/milstd2525b/ms2525baddon.cfg";
  }

  /**
   * Point layout: int count, then x, y and z doubles per point. z is read only to keep the stream
   * aligned. Points already in the list are moved, and the rest are inserted at index j.
   */
  private void readPoints(DataInputStream aDis, ILcd2DEditablePointList aPointList) throws IOException {
    int numberOfPoints = aDis.readInt();
    double x;
    double y;
    for (int j = 0; j < numberOfPoints; j++) {
      x = aDis.readDouble();
      y = aDis.readDouble();
      aDis.readDouble();
      if (j < Math.abs(aPointList.getPointCount())) {
        aPointList.move2DPoint(j, x, y);
      } else {
        aPointList.insert2DPoint(j, x, y);
      }
    }
  }

  /**
   * Decode the modifier values from a file using the version 1, 2, 3, 4, 5 or 6 encoding.
   *
   * @param aDataInputStream the input stream which points to the modifier section
   * @param aSymbol          the symbol object that needs to be populated with the modifiers
   * @throws IOException if an unexpected IO error occurs
   */
  private void decodeModifiers(DataInputStream aDataInputStream, ILcdEditableMS2525bCoded aSymbol) throws IOException {
    // The count is one signed byte, so a negative value reads no modifiers. Keys follow position
    // i, so empty strings are still consumed to keep later keys aligned, but they are not stored.
    byte numberOfModifiers = aDataInputStream.readByte();
    for (int i = 0; i < numberOfModifiers; i++) {
      String key = aSymbol.getTextModifierKey(i);
      String decodedModifier = aDataInputStream.readUTF();
      if (!"".equals(decodedModifier)) {
        aSymbol.putTextModifier(key, decodedModifier);
      }
    }
  }

  /**
   * Extract the modifiers from the encoded data stream.
   *
   * @param aDataInputStream the data input stream
   * @param aSymbol          the symbol to read the modifiers for
   */
  private void readTextModifiers(final DataInputStream aDataInputStream, final ILcdEditableMS2525bCoded aSymbol) throws IOException {
    // The modifiers are an int length followed by that many bytes, parsed as properties. Every key
    // found is copied onto the symbol.
    byte[] data = readBytes(aDataInputStream, aDataInputStream.readInt());
    ByteArrayInputStream bais = new ByteArrayInputStream(data);

    com.luciad.lucy.util.e.a.f codec = new com.luciad.lucy.util.e.a.f();
    a_2 properties = codec.aI(bais);
    Iterator keys = properties.dUM();
    while (keys.hasNext()) {
      String key = (String) keys.next();
      String modifier = properties.aL(key, null);
      aSymbol.putTextModifier(key, modifier);
    }
  }


  /**
   * Reads exactly aLength bytes. A negative length throws an IOException, and an early end of
   * stream throws an EOFException, which the entry loop treats as the end of data. Memory grows
   * with the bytes actually read, not the declared length. For example, 20000 bytes are read as
   * 8192, 8192 and 3616.
   */
  private static byte[] readBytes(DataInputStream aDataInputStream, int aLength) throws IOException {
    if (aLength < 0) {
      throw new IOException("Invalid modifier data length " + aLength);
    }
    byte[] buffer = new byte[8192];
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(aLength, buffer.length));
    int remaining = aLength;
    while (remaining > 0) {
      // read may return fewer bytes than requested, so remaining tracks what is still owed.
      int read = aDataInputStream.read(buffer, 0, Math.min(buffer.length, remaining));
      if (read < 0) {
        throw new EOFException();
      }
      out.write(buffer, 0, read);
      remaining -= read;
    }
    return out.toByteArray();
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return iInputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // Both canDecodeSource and decode open their sources through this factory.
    iInputStreamFactory = aInputStreamFactory;
  }
}
