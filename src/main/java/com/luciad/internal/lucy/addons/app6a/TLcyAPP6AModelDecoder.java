/*
 * Decodes .ims files into an App6aModel of StyledEditableAPP6AObject shapes. A leading UTF header
 * selects the record layout. V4 adds a symbology string that is checked against the configured
 * standard and then uses the V3 layout. Each record holds a code, style offsets and flags, points,
 * a width from V3 on, and text modifier values. The finished model gets a geodetic reference, the
 * encoder given to the constructor, and a descriptor derived from the source name. Streams come
 * from a replaceable input stream factory that both canDecodeSource and decode use.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.samples.symbology.common.app6.StyledEditableAPP6AObject;
import com.luciad.symbology.app6a.view.gxy.TLcdDefaultAPP6AStyle;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Model decoder for APP-6x .ims files (format versions V1.0 to V4.0).
 * <p/>
 * Format version : UTF string
 * <p/>
 * For every shape
 * APP-6: single APP-6 code
 * Point List: double x, double y, double z
 * shape Width = double (only for version V3.0 and later)
 * Text modifier count: number of text modifiers
 * foreach text modifier: UTF string
 */
class TLcyAPP6AModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyAPP6AModelDecoder.class.getName());
  private static final String DISPLAY_NAME = "APP6AModelDecoder";
  /**
   * Standard used to build every shape, and compared with the file's symbology to warn or reject.
   */
  private ELcdAPP6Standard fStandard;
  /**
   * Attached to every decoded model so it can be saved again.
   */
  private TLcyAPP6AModelEncoder modelEncoder;
  /**
   * Default factory; setInputStreamFactory replaces it for all later reads.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public TLcyAPP6AModelDecoder(ELcdAPP6Standard aStandard, TLcyAPP6AModelEncoder aModelEncoder) {
    fStandard = aStandard;
    modelEncoder = aModelEncoder;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Try to read the source
    if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, "ims")) {
      // Kept outside the try so the finally block can close it whatever happened.
      DataInputStream data_input_stream = null;
      try {
        InputStream source_input_stream = inputStreamFactory.createInputStream(aSourceName);

        data_input_stream = new DataInputStream(new BufferedInputStream(source_input_stream));
        String header = data_input_stream.readUTF();

        // Only these four exact versions (case-insensitive) are accepted. Any other header yields
        // false.
        if (header.equalsIgnoreCase("#APP6ADecoderEncoderV1.0") ||
            header.equalsIgnoreCase("#APP6ADecoderEncoderV2.0") ||
            header.equalsIgnoreCase("#APP6ADecoderEncoderV3.0") ||
            header.equalsIgnoreCase("#APP6ADecoderEncoderV4.0")) {
          return true;
        } else if (header.startsWith("#APP6ADecoderEncoder")) {
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("The .ims file is probably written with a newer version of Lucy [code = " + header + "].");
          }
        }
      } catch (IOException ignore) {
      } finally {
        try {
          if (data_input_stream != null) {
            data_input_stream.close();
          }
        } catch (IOException ignore) {
        }
      }
    }
    // Reached for a wrong extension, an unknown header, or any IOException while opening or
    // reading.
    return false;
  }

  /**
   * Returns an ILcdModel that contains the stored shapes.
   *
   * @return the stored model.
   */
  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // A null source fails with an IOException rather than reaching the factory.
    if (aSourceName == null) {
      throw new IOException("Cannot decode: no sourceName set");
    }

    InputStream source_input_stream = null;

    App6aModel model = null;
    try {
      source_input_stream = inputStreamFactory.createInputStream(aSourceName);
      model = readModel(source_input_stream, aSourceName);
    } finally {
      // The source stream is closed even when readModel throws.
      if (source_input_stream != null) {
        source_input_stream.close();
      }
    }

    return model;
  }

  private App6aModel readModel(InputStream aSource_input_stream, String aSourceName) throws IOException {
    DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(aSource_input_stream));
    App6aModel model = new App6aModel();

    // Read header.
    String header = dataInputStream.readUTF();

    // For V4 the whole body is read here. The version checks below match none of V1 to V3, so
    // nothing is read twice.
    if (header.equalsIgnoreCase("#APP6ADecoderEncoderV4.0")) {
      readSymbologyAndShapes(dataInputStream, model);
    } else if (fStandard == ELcdAPP6Standard.APP_6B) {
      //all shapes should be considered as APP-6B shapes
      sLogger.warn("Interpreting APP-6A file as APP-6B");
    } else if (fStandard == ELcdAPP6Standard.APP_6C) {
      throw new IOException(standardMismatchMessage("APP-6A", "APP-6C"));
    } else if (fStandard == ELcdAPP6Standard.APP_6D) {
      throw new IOException(standardMismatchMessage("APP-6A", "APP-6D"));
    }

    // After a V4 header none of these branches match. After an unrecognized header none match
    // either, and the model stays empty.
    if (header.equalsIgnoreCase("#APP6ADecoderEncoderV3.0")) {
      readV3Shapes(dataInputStream, model);
    } else if (header.equalsIgnoreCase("#APP6ADecoderEncoderV2.0")) {
      readV2Shapes(dataInputStream, model);
    } else if (header.equalsIgnoreCase("#APP6ADecoderEncoderV1.0")) {
      readV1Shapes(dataInputStream, model);
    }

    model.setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    model.setModelEncoder(modelEncoder);

    // For example, with "/" as separator, "/data/units.ims" gives start 6 and end 12, so the
    // display name is "units".
    int startIndex = aSourceName.lastIndexOf(File.separator) + 1;
    int endIndex = aSourceName.lastIndexOf(".");
    // With no dot, the name runs to the end of the source name.
    if (endIndex == -1) {
      endIndex = aSourceName.length();
    }
    String display_name = aSourceName.substring(startIndex, endIndex);
    model.setModelDescriptor(new App6aModelDescriptor(aSourceName, display_name));
    // A freshly decoded model counts as unmodified.
    model.setBoundsInvalid();

    return model;
  }

  private void readV1Shapes(DataInputStream aDataInputStream, App6aModel aModel) throws IOException {
    // Records are read until available() reports no more buffered or readable bytes.
    while (aDataInputStream.available() > 0) {
      StyledEditableAPP6AObject read_shape = null;

      try {
        String app6a_code = aDataInputStream.readUTF();

        read_shape = new StyledEditableAPP6AObject(app6a_code, fStandard, TLcdDefaultAPP6AStyle.getNewInstance());

        // read old version of shape
        int offset_x = aDataInputStream.readInt();
        int offset_y = aDataInputStream.readInt();
        // V1 records carry a single outline flag instead of the three symbol flags of V2 and
        // later.
        boolean outlined = aDataInputStream.readBoolean();

        read_shape.getAPP6AStyle().setOffset(offset_x, offset_y);
        read_shape.getAPP6AStyle().setOutlined(outlined);
        readPoints(aDataInputStream, read_shape.get2DEditablePointList());
        readTextModifiers(aDataInputStream, read_shape);

      } catch (EOFException ignore) {
      }

      // A record cut short by end of file is still added, with whatever fields were read before
      // the EOFException.
      if (read_shape != null) {
        aModel.addElement(read_shape, 2);
      }
    }
  }

  private void readV2Shapes(DataInputStream aDataInputStream, App6aModel aModel) throws IOException {
    while (aDataInputStream.available() > 0) {
      StyledEditableAPP6AObject read_shape = null;

      try {
        String app6a_code = aDataInputStream.readUTF();

        read_shape = new StyledEditableAPP6AObject(app6a_code, fStandard, TLcdDefaultAPP6AStyle.getNewInstance());

        // read old version of shape
        int offset_x = aDataInputStream.readInt();
        int offset_y = aDataInputStream.readInt();
        boolean symbol_fill_enabled = aDataInputStream.readBoolean();
        boolean symbol_frame_enabled = aDataInputStream.readBoolean();
        boolean symbol_icon_enabled = aDataInputStream.readBoolean();

        read_shape.getAPP6AStyle().setOffset(offset_x, offset_y);
        read_shape.getAPP6AStyle().setSymbolFillEnabled(symbol_fill_enabled);
        read_shape.getAPP6AStyle().setSymbolFrameEnabled(symbol_frame_enabled);
        read_shape.getAPP6AStyle().setSymbolIconEnabled(symbol_icon_enabled);

        readPoints(aDataInputStream, read_shape.get2DEditablePointList());

        readTextModifiers(aDataInputStream, read_shape);
      } catch (EOFException ex) {
        // Unlike V1, a truncated V2 record is logged as an error, but the partial shape is still
        // added.
        sLogger.error(ex.getMessage(), ex);
      }

      if (read_shape != null) {
        aModel.addElement(read_shape, 2);
      }
    }
  }

  private void readV3Shapes(DataInputStream aDataInputStream, App6aModel aModel) throws IOException {
    while (aDataInputStream.available() > 0) {
      StyledEditableAPP6AObject read_shape = null;

      try {
        String app6a_code = aDataInputStream.readUTF();

        try {
          read_shape = new StyledEditableAPP6AObject(app6a_code, fStandard, TLcdDefaultAPP6AStyle.getNewInstance());
        } catch (IllegalArgumentException e) {
          if (app6a_code != null) {
            // Null characters are replaced with '-' before the code is written to the log.
            app6a_code = app6a_code.replace('\0', '-');
          }

          sLogger.warn("Unrecognized APP-6A code " + app6a_code + "; will be ignored from result.");

          // 11 bytes is two ints (4 + 4) for the offsets plus three one-byte boolean flags.
          aDataInputStream.skipBytes(11);

          // Skip points
          int nr_points = aDataInputStream.readInt();
          for (int index = 0; index < nr_points; index++) {
            // skip point value
            aDataInputStream.skipBytes(24);
          }
          // 8 bytes is the width double written from V3 on.
          aDataInputStream.skipBytes(8);

          // read text modifiers
          final int text_mod_cnt = aDataInputStream.readByte();
          for (int i = 0; i < text_mod_cnt; i++) {
            aDataInputStream.readUTF();
          }
          // read_shape is still null here, so nothing is added for this record.
          continue;

        }

        int offset_x = aDataInputStream.readInt();
        int offset_y = aDataInputStream.readInt();
        boolean symbol_fill_enabled = aDataInputStream.readBoolean();
        boolean symbol_frame_enabled = aDataInputStream.readBoolean();
        boolean symbol_icon_enabled = aDataInputStream.readBoolean();

        read_shape.getAPP6AStyle().setOffset(offset_x, offset_y);
        read_shape.getAPP6AStyle().setSymbolFillEnabled(symbol_fill_enabled);
        read_shape.getAPP6AStyle().setSymbolFrameEnabled(symbol_frame_enabled);
        read_shape.getAPP6AStyle().setSymbolIconEnabled(symbol_icon_enabled);

        readPoints(aDataInputStream, read_shape.get2DEditablePointList());

        // Only the V3 layout, also used by V4, stores a width after the points.
        read_shape.setWidth(aDataInputStream.readDouble());

        readTextModifiers(aDataInputStream, read_shape);
      } catch (EOFException ex) {
        sLogger.error(ex.getMessage(), ex);
      }

      if (read_shape != null) {
        aModel.addElement(read_shape, 2);
      }
    }
  }

  private void readSymbologyAndShapes(DataInputStream aDataInputStream, App6aModel aModel) throws IOException {
    String symbology = aDataInputStream.readUTF();

    // Matching is exact and case-sensitive. Any other string sets no flag, so it passes both
    // checks and is read with the current standard.
    boolean isAPP6ASymbology = "app6a".equals(symbology);
    boolean isAPP6BSymbology = "app6b".equals(symbology);
    boolean isAPP6CSymbology = "app6c".equals(symbology);
    boolean isAPP6DSymbology = "app6d".equals(symbology);

    // Pairs within the same family (A/B or C/D) are read anyway with a warning.
    if (isAPP6ASymbology && (fStandard == ELcdAPP6Standard.APP_6B)) {
      sLogger.warn("Interpreting APP-6A file as APP-6B.");
    } else if (isAPP6BSymbology && (fStandard == ELcdAPP6Standard.APP_6A)) {
      sLogger.warn("Interpreting APP-6B file as APP-6A.");
    } else if (isAPP6CSymbology && (fStandard == ELcdAPP6Standard.APP_6D)) {
      sLogger.warn("Interpreting APP-6C file as APP-6D.");
    } else if (isAPP6DSymbology && (fStandard == ELcdAPP6Standard.APP_6C)) {
      sLogger.warn("Interpreting APP-6D file as APP-6C.");
    }

    // Pairs across families cannot be converted and fail before any shape is read.
    if ((fStandard == ELcdAPP6Standard.APP_6C) && (isAPP6ASymbology || isAPP6BSymbology)) {
      throw new IOException(standardMismatchMessage(isAPP6ASymbology ? "APP-6A" : "APP-6B", "APP-6C"));
    } else if ((fStandard == ELcdAPP6Standard.APP_6D) && (isAPP6ASymbology || isAPP6BSymbology)) {
      throw new IOException(standardMismatchMessage(isAPP6ASymbology ? "APP-6A" : "APP-6B", "APP-6D"));
    } else if (isAPP6CSymbology && ((fStandard == ELcdAPP6Standard.APP_6A) || (fStandard == ELcdAPP6Standard.APP_6B))) {
      throw new IOException(standardMismatchMessage("APP-6C", fStandard == ELcdAPP6Standard.APP_6A ? "APP-6A" : "APP-6B"));
    } else if (isAPP6DSymbology && ((fStandard == ELcdAPP6Standard.APP_6A) || (fStandard == ELcdAPP6Standard.APP_6B))) {
      throw new IOException(standardMismatchMessage("APP-6D", fStandard == ELcdAPP6Standard.APP_6A ? "APP-6A" : "APP-6B"));
    }

    // The V4 body after the symbology string has the same layout as V3.
    readV3Shapes(aDataInputStream, aModel);
  }

  private String standardMismatchMessage(String aFileStandardName, String aStandardName) {
    // The message names both standards and points to the configuration property that selects the
    // standard.
    return "Trying to read an " + aFileStandardName + " file while using " + aStandardName + " as standard. " +
           "Automatic conversion between " + aFileStandardName + " and " + aStandardName + " is not supported. " +
           "In order to read the " + aFileStandardName + " file, the standard can be changed" +
           "to " + aFileStandardName + " by adjusting the TLcyAPP6AAddOn.APP6AFormat.symbology property in " +
           "config/lucy/app6a/app6aaddon.cfg";
  }

  private void readPoints(DataInputStream aDataInputStream, ILcd2DEditablePointList aPointListSFCT) throws IOException {
    // Each point takes 24 bytes (x, y, z), and z is discarded. The count comes first as an int.
    int nr_points = aDataInputStream.readInt();
    for (int index = 0; index < nr_points; index++) {
      double x = aDataInputStream.readDouble();
      double y = aDataInputStream.readDouble();
      // read z value as well, it is not used
      aDataInputStream.readDouble();

      // Existing points are moved and extra ones inserted. For example, with a list of one point
      // and three read points, index 0 is moved and indices 1 and 2 are inserted.
      if (index < Math.abs(aPointListSFCT.getPointCount())) {
        aPointListSFCT.move2DPoint(index, x, y);
      } else {
        aPointListSFCT.insert2DPoint(index, x, y);
      }
    }
  }

  private void readTextModifiers(DataInputStream aDataInputStream, ILcdEditableAPP6ACoded aReadShapeSFCT) throws IOException {
    // The modifier count is stored in a single byte.
    final int text_mod_cnt = aDataInputStream.readByte();

    for (int i = 0; i < text_mod_cnt; i++) {
      // The key is taken from the shape by index; empty values are not stored
      final String key = aReadShapeSFCT.getTextModifierKey(i);
      final String value = aDataInputStream.readUTF();
      // Empty values leave the modifier unset on the shape.
      if (!value.equals("")) {
        aReadShapeSFCT.putTextModifier(key, value);
      }
    }
  }
}
