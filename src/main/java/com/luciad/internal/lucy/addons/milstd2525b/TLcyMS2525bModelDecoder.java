/*
 * Reads binary .ims symbol files into a model of MS2525 objects, one object per record. The file
 * starts with a UTF header that selects a file version. That version picks the record layout: V1
 * stores a single position, V2 to V4 add offsets, styling flags and point lists, V5 and V6 add a
 * width, and V7 stores modifiers as a length-prefixed properties block. The configured standard is
 * checked against the file's version and, from V6 on, against the symbology string the file
 * stores. Records are read until the stream reports no bytes available, and the model is then
 * given a geodetic reference, the shared encoder and a descriptor named after the file.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.samples.symbology.common.ms2525.MS2525Object;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

class TLcyMS2525bModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder
{
  private final static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMS2525bModelDecoder.class.getName());

  private static final String DISPLAY_NAME = "MS2525ModelDecoder";

  private final ELcdMS2525Standard fStandard;
  /**
   * Handed to every decoded model, so saving a decoded model goes through this encoder.
   */
  private final TLcyMS2525bModelEncoder modelEncoder;

  /**
   * Used by both canDecodeSource and decode. setInputStreamFactory replaces it.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  TLcyMS2525bModelDecoder(ELcdMS2525Standard aStandard, TLcyMS2525bModelEncoder aModelEncoder)
  {
    fStandard = aStandard;
    modelEncoder = aModelEncoder;
  }

  @Override
  public String getDisplayName()
  {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName)
  {
    // The suffix test has no leading dot, so any name ending in "ims" in any case is opened and
    // its header inspected.
    if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, "ims"))
    {
      try (DataInputStream data_input_stream = new DataInputStream(getInputStreamFactory().createInputStream(aSourceName)))
      {
        String header = data_input_stream.readUTF();
        // Only headers that map to a known file version are accepted. Any IOException while
        // opening or reading makes the source undecodable rather than failing.
        if (MS2525bConstants.MS2525bFileVersion.fromHeader(header) != null)
        {
          return true;
        } else if (header.startsWith("#MilStd2525DecoderEncoder"))
        {
          if (sLogger.isDebugEnabled())
          {
            sLogger.debug("The .ims file is probably written with a newer version of Lucy [code = " + header + "].");
          }
        }
      }
      catch (IOException ignore)
      {
        //ignore
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException
  {
    if (aSourceName == null)
    {
      throw new IOException("Cannot decode: no sourceName set");
    }
    try (InputStream source_input_stream = getInputStreamFactory().createInputStream(aSourceName))
    {
      return readModel(source_input_stream, aSourceName);
    }
  }

  private TLinMS2525bModel readModel(InputStream aSource_input_stream, String aSourceName) throws IOException
  {
    DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(aSource_input_stream));

    TLinMS2525bModel model = new TLinMS2525bModel();

    String header = dataInputStream.readUTF();

    MS2525bConstants.MS2525bFileVersion version = MS2525bConstants.MS2525bFileVersion.fromHeader(header);
    if (version == null)
    {
      throw new IOException("Unsupported version " + header);
    }

    // Runs before any records are read, so a mismatched standard aborts decoding before any shapes
    // are built.
    checkStandards(version);

    switch (version)
    {
    case V7:
      decodeV7Shapes(dataInputStream, model);
      break;
    case V6:
      decodeV6Shapes(dataInputStream, model);
      break;
    case V5:
      decodeV5Shapes(dataInputStream, model);
      break;
    case V4:
      decodeV4Shapes(dataInputStream, model);
      break;
    case V3:
      decodeV3Shapes(dataInputStream, model);
      break;
    case V2:
      decodeV2Shapes(dataInputStream, model);
      break;
    case V1:
      decodeV1Shapes(dataInputStream, model);
      break;
    default:
      throw new IOException("Unsupported version " + version);
    }

    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    model.setModelEncoder(modelEncoder);

    // Example: "/data/mission.ims" with separator "/" gives start 6 and end 13, so the display
    // name is "mission". A name without a dot keeps everything after the last separator.
    int startIndex = aSourceName.lastIndexOf(File.separator) + 1;
    int endIndex = aSourceName.lastIndexOf(".");
    if (endIndex == -1) {
      endIndex = aSourceName.length();
    }
    String display_name = aSourceName.substring(startIndex, endIndex);
    model.setModelDescriptor(new ShpModelDescriptor(aSourceName, display_name));
    // A freshly decoded model counts as unmodified.
    model.setBoundsInvalid();

    return model;
  }

  private void decodeV1Shapes(DataInputStream aDataInputStream, TLinMS2525bModel aModel) throws IOException
  {
    // Stops when available() reports zero. An EOFException inside a record is swallowed, and the
    // shape built so far is still added, holding only the fields read before the stream ended.
    while (aDataInputStream.available() > 0)
    {
      MS2525Object read_shape = null;
      try
      {
        // V1 layout: x, y and z as doubles, then the symbol code, then positional text modifiers.
        // The position is applied with move2D before the code is set.
        double x = aDataInputStream.readDouble();
        double y = aDataInputStream.readDouble();
        // skip the z coordinate
        aDataInputStream.readDouble();
        String ms2525_code = aDataInputStream.readUTF();
        read_shape = new MS2525Object(fStandard);
        read_shape.move2D(x, y);
        read_shape.setMS2525Code(ms2525_code);
        decodeModifiers(aDataInputStream, read_shape);

      } catch (EOFException ignore)
      {
      }
      if (read_shape != null) {
        aModel.addElement(read_shape, 2);
      }
    }
  }

  private void decodeV2Shapes(DataInputStream aDataInputStream, TLinMS2525bModel aModel) throws IOException
  {
    while (aDataInputStream.available() > 0)
    {
      MS2525Object read_shape = null;
      try
      {
        // symbol code
        String ms2525_code = aDataInputStream.readUTF();
        // V2 layout: code, x and y offset as ints, a point list, then positional text modifiers.
        read_shape = new MS2525Object(ms2525_code, fStandard);
        // offset
        int offset_x = aDataInputStream.readInt();
        int offset_y = aDataInputStream.readInt();
        // set style
        read_shape.getMS2525bStyle().setOffset(offset_x, offset_y);

        readPoints(aDataInputStream, read_shape.get2DEditablePointList());
        decodeModifiers(aDataInputStream, read_shape);

      } catch (EOFException ignore)
      {
      }
      if (read_shape != null) {
        aModel.addElement(read_shape, 2);
      }
    }
  }

  private void decodeV3Shapes(DataInputStream aDataInputStream, TLinMS2525bModel aModel) throws IOException
  {
    while (aDataInputStream.available() > 0)
    {
      MS2525Object read_shape = null;
      try
      {
        // symbol code
        String ms2525_code = aDataInputStream.readUTF();
        read_shape = new MS2525Object(ms2525_code, fStandard);
        // offset
        int offset_x = aDataInputStream.readInt();
        int offset_y = aDataInputStream.readInt();
        // V3 adds a single outlined flag after the offsets. V4 replaces it with three separate
        // flags.
        boolean outlined = aDataInputStream.readBoolean();
        // set style
        read_shape.getMS2525bStyle().setOffset(offset_x, offset_y);
        read_shape.getMS2525bStyle().setOutlined(outlined);

        readPoints(aDataInputStream, read_shape.get2DEditablePointList());
        decodeModifiers(aDataInputStream, read_shape);

      } catch (EOFException ignore)
      {
      }
      if (read_shape != null) {
        aModel.addElement(read_shape, 2);
      }
    }
  }

  private void decodeV4Shapes(DataInputStream aDataInputStream, TLinMS2525bModel aModel) throws IOException
  {
    while (aDataInputStream.available() > 0)
    {
      MS2525Object read_shape = null;
      try
      {
        // symbol code
        String ms2525_code = aDataInputStream.readUTF();
        read_shape = new MS2525Object(ms2525_code, fStandard);
        // offset
        int offset_x = aDataInputStream.readInt();
        int offset_y = aDataInputStream.readInt();
        // styling
        boolean symbol_fill_enabled = aDataInputStream.readBoolean();
        boolean symbol_frame_enabled = aDataInputStream.readBoolean();
        boolean symbol_icon_enabled = aDataInputStream.readBoolean();
        // set style
        read_shape.getMS2525bStyle().setOffset(offset_x, offset_y);
        read_shape.getMS2525bStyle().setSymbolFillEnabled(symbol_fill_enabled);
        read_shape.getMS2525bStyle().setSymbolFrameEnabled(symbol_frame_enabled);
        read_shape.getMS2525bStyle().setSymbolIconEnabled(symbol_icon_enabled);

        readPoints(aDataInputStream, read_shape.get2DEditablePointList());
        decodeModifiers(aDataInputStream, read_shape);

      } catch (EOFException ignore)
      {
      }
      if (read_shape != null) {
        aModel.addElement(read_shape, 2);
      }
    }
  }

  private void decodeV6Shapes(DataInputStream aDataInputStream, TLinMS2525bModel aModel) throws IOException
  {
    // V6 differs from V5 only by a leading symbology string, which is validated once for the whole
    // file before any record is read.
    String symbology = aDataInputStream.readUTF();
    checkSymbology(symbology);
    decodeV5Shapes(aDataInputStream, aModel);
  }

  private void decodeV5Shapes(DataInputStream aDataInputStream, TLinMS2525bModel aModel) throws IOException
  {
    // V5 files store no symbology string, so checkSymbology is not called and only checkStandards
    // applies.
    decodeShapes(aDataInputStream, aModel, this::decodeModifiers);
  }

  /**
   * Shared record reader for V5, V6 and V7. The layout is code, offsets, three style flags, a
   * point list, a width as a double, and then modifiers in the format chosen by the passed
   * decoder.
   */
  private void decodeShapes(DataInputStream aDataInputStream, TLinMS2525bModel aModel, ModifiersDecoder aModifiersDecoder) throws IOException
  {
    while (aDataInputStream.available() > 0)
    {
      MS2525Object read_shape = null;
      try
      {
        // symbol code
        String ms2525_code = aDataInputStream.readUTF();
        read_shape = new MS2525Object(ms2525_code, fStandard);
        // offset
        int offset_x = aDataInputStream.readInt();
        int offset_y = aDataInputStream.readInt();
        // styling
        boolean symbol_fill_enabled = aDataInputStream.readBoolean();
        boolean symbol_frame_enabled = aDataInputStream.readBoolean();
        boolean symbol_icon_enabled = aDataInputStream.readBoolean();
        // set style
        read_shape.getMS2525bStyle().setOffset(offset_x, offset_y);
        read_shape.getMS2525bStyle().setSymbolFillEnabled(symbol_fill_enabled);
        read_shape.getMS2525bStyle().setSymbolFrameEnabled(symbol_frame_enabled);
        read_shape.getMS2525bStyle().setSymbolIconEnabled(symbol_icon_enabled);

        readPoints(aDataInputStream, read_shape.get2DEditablePointList());
        // The width follows the point list directly. A reader that skipped readPoints would
        // misread it.
        read_shape.setWidth(aDataInputStream.readDouble());

        aModifiersDecoder.decodeModifiers(aDataInputStream, read_shape);

      } catch (EOFException ignore)
      {
      }
      if (read_shape != null) {
        aModel.addElement(read_shape, 2);
      }
    }
  }

  private void decodeV7Shapes(DataInputStream aDataInputStream, TLinMS2525bModel aModel) throws IOException
  {
    String symbology = aDataInputStream.readUTF();
    checkSymbology(symbology);
    // Same record layout as V5, but modifiers are read as a key/value properties block instead of
    // positional strings.
    decodeShapes(aDataInputStream, aModel, this::readPropertyModifiers);
  }

  /**
   * Check if the file symbology matches the fStandard parameter and log a warning when this is
   * not the case.
   * @param aSymbology A symbology as stored in the file.
   */
  private void checkSymbology(String aSymbology) throws IOException
  {
    ELcdMS2525Standard fileStandard;
    try
    {
      // An unrecognised symbology string surfaces as an IOException that carries the original
      // cause.
      fileStandard = TLinMS2525bFormatUtil.retrieveSymbology(aSymbology);
    }
    catch (IllegalArgumentException aE)
    {
      throw new IOException(String.format("Could not determine the symbology from the file contents [%s]", aSymbology), aE);
    }
    boolean isMS2525bSymbology = fileStandard == ELcdMS2525Standard.MIL_STD_2525b;
    boolean isMS2525cSymbology = fileStandard == ELcdMS2525Standard.MIL_STD_2525c;
    boolean isMS2525dSymbology = fileStandard == ELcdMS2525Standard.MIL_STD_2525d;

    // The standard of the file must match the fStandard parameter (=the standard defined in the configuration).
    // The exception is that MIL-STD-2525b and MIL-STD-2525c files can be read with either of these standards.
    // Log a warning when the file uses a different symbology than the configured one.
    if (fStandard == ELcdMS2525Standard.MIL_STD_2525d && !isMS2525dSymbology ||
        fStandard != ELcdMS2525Standard.MIL_STD_2525d && isMS2525dSymbology)
    {
      throw new IOException(createStandardMismatchMessage(fileStandard.getDisplayName(), fStandard.getDisplayName()));
    }
    else if (isMS2525bSymbology && fStandard == ELcdMS2525Standard.MIL_STD_2525c)
    {
      sLogger.warn("Interpreting MIL-STD 2525b file as MIL-STD 2525c.");
    }
    else if (isMS2525cSymbology && fStandard == ELcdMS2525Standard.MIL_STD_2525b)
    {
      sLogger.warn("Interpreting MIL-STD 2525c file as MIL-STD 2525b.");
    }
  }

  private String createStandardMismatchMessage(String aFileStandardName, String aStandardName)
  {
    return "Trying to read an " + aFileStandardName +
        " file while using " + aStandardName + " as standard." +
        " Automatic conversion between " + aFileStandardName + " and " + aStandardName + " is not supported." +
        " In order to read the " + aFileStandardName + " file, the standard can be changed" +
        "to " + aFileStandardName + " by adjusting the TLcyMS2525bAddOn." + "MS2525bFormat.symbology property in " +
        "config/lucy/milstd2525b/ms2525baddon.cfg";
  }

  private void checkStandards(MS2525bConstants.MS2525bFileVersion aMissionFileVersion) throws IOException
  {
    // compareTo follows the enum's declaration order, so this covers versions declared before V6.
    // Those files carry no symbology string.
    if (aMissionFileVersion.compareTo(MS2525bConstants.MS2525bFileVersion.V6) < 0 && fStandard == ELcdMS2525Standard.MIL_STD_2525c)
    {
      sLogger.warn("Interpreting MIL-STD 2525b file as MIL-STD 2525c");
    }
    // files older than V6 are always MIL-STD 2525b files
    if (fStandard == ELcdMS2525Standard.MIL_STD_2525d && aMissionFileVersion.compareTo(MS2525bConstants.MS2525bFileVersion.V6) < 0)
    {
      // The message names 2525b as the file standard because pre-V6 files are taken to be 2525b.
      throw new IOException(createStandardMismatchMessage(ELcdMS2525Standard.MIL_STD_2525b.getDisplayName(), fStandard.getDisplayName()));
    }
  }

  private void readPoints(DataInputStream aDataInputStream, ILcd2DEditablePointList aPointListSFCT) throws IOException
  {
    // A zero or negative count reads no points. Existing points beyond the file's count are left
    // unchanged.
    int nr_points = aDataInputStream.readInt();
    for (int index = 0; index < nr_points; index++)
    {
      double x = aDataInputStream.readDouble();
      double y = aDataInputStream.readDouble();
      // skip the z coordinate
      aDataInputStream.readDouble();
      // Indices already present in the shape's point list are moved. Later indices are inserted,
      // so the list grows to at least the file's count.
      if (index < Math.abs(aPointListSFCT.getPointCount()))
      {
        aPointListSFCT.move2DPoint(index, x, y);
      }
      else
      {
        aPointListSFCT.insert2DPoint(index, x, y);
      }
    }
  }

  private void decodeModifiers(DataInputStream aDataInputStream, ILcdEditableMS2525bCoded aReadShapeSFCT) throws IOException
  {
    // The count is a signed byte, so it ranges from -128 to 127, and a negative count reads
    // nothing.
    int text_mod_cnt = aDataInputStream.readByte();
    for (int i = 0; i < text_mod_cnt; i++)
    {
      // Values are positional: the i-th string is stored under the shape's i-th text modifier key.
      // An empty string is read but not stored, which keeps the positions aligned.
      String key = aReadShapeSFCT.getTextModifierKey(i);
      String value = aDataInputStream.readUTF();
      if (!"".equals(value))
      {
        aReadShapeSFCT.putTextModifier(key, value);
      }
    }
  }

  private void readPropertyModifiers(DataInputStream aDataInputStream, ILcdEditableMS2525bCoded aReadShapeSFCT) throws IOException
  {
    // The block is an int byte length followed by that many bytes holding properties encoded as
    // strings.
    int byteLength = aDataInputStream.readInt();
    byte[] contents = readBytes(aDataInputStream, byteLength);

    ByteArrayInputStream is = new ByteArrayInputStream(contents);
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(is);

    // Every decoded key is copied, with its string value, as a text modifier on the shape.
    Iterator<String> keys = properties.keys();
    while (keys.hasNext())
    {
      String key = keys.next();
      String value = properties.getString(key, null);
      aReadShapeSFCT.putTextModifier(key, value);
    }
  }

  private static byte[] readBytes(DataInputStream aDataInputStream, int aLength) throws IOException
  {
    // A negative length aborts decoding of the whole file, because an IOException is not caught by
    // the record loop.
    if (aLength < 0)
    {
      throw new IOException("Invalid modifier block length " + aLength);
    }
    // The initial buffer is capped at 8192 bytes, so a large declared length is not preallocated
    // before the bytes are actually read.
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(aLength, 8192));
    byte[] buffer = new byte[8192];
    int remaining = aLength;
    while (remaining > 0)
    {
      // Example: a length of 20000 is read in requests of at most 8192, 8192 and then 3616 bytes.
      // Shorter reads just loop again.
      int read = aDataInputStream.read(buffer, 0, Math.min(buffer.length, remaining));
      if (read < 0)
      {
        // An early end of stream becomes an EOFException. The record loop catches it, keeps the
        // partly read shape, and ends.
        throw new EOFException();
      }
      out.write(buffer, 0, read);
      remaining -= read;
    }
    return out.toByteArray();
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory()
  {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory)
  {
    inputStreamFactory = aInputStreamFactory;
  }

  @FunctionalInterface
  private interface ModifiersDecoder
  {
    void decodeModifiers(DataInputStream aDataInputStream, ILcdEditableMS2525bCoded aShape) throws IOException;
  }

}
