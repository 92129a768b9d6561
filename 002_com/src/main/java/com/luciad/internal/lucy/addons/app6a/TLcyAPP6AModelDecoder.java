package com.luciad.internal.lucy.addons.app6a;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.io.InputStreamFactories;
import com.luciad.internal.samples.symbology.common.SymbologyStandard;
import com.luciad.internal.samples.symbology.common.app6.EditableAPP6Symbol;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryCapable;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.EditablePointList;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.util.FileExtensions;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A model decoder for Lucy specific IMS files.
 */
class TLcyAPP6AModelDecoder implements InputStreamFactoryCapable, ILcdModelDecoder {

  private static Logger sLogger = LoggerFactory.getLogger(TLcyAPP6AModelDecoder.class.getName());
  private static final String DISPLAY_NAME = "APP6ModelDecoder";

  private TLcyAPP6AModelEncoder modelEncoder;
  private ILcdInputStreamFactory inputStreamFactory = InputStreamFactories.createDefaultFactory();

  public TLcyAPP6AModelDecoder(TLcyAPP6AModelEncoder aModelEncoder) {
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
    if (!FileExtensions.hasExtension(aSourceName, "ims")) {
      return false;
    }

    // check the header of the file
    DataInputStream dis = null;
    boolean acceptable = false;
    try {
      InputStream in = inputStreamFactory.createInputStream(aSourceName);
      dis = new DataInputStream(new BufferedInputStream(in));
      String header = dis.readUTF();
      if (header.equalsIgnoreCase("#APP6ADecoderEncoderV1.0") ||
          header.equalsIgnoreCase("#APP6ADecoderEncoderV2.0") ||
          header.equalsIgnoreCase("#APP6ADecoderEncoderV3.0") ||
          header.equalsIgnoreCase("#APP6ADecoderEncoderV4.0") ||
          header.equalsIgnoreCase("#APP6DecoderEncoderV5.0")) {
        acceptable = true;
      } else if (header.startsWith("#APP6DecoderEncoder") && sLogger.isDebugEnabled()) {
        sLogger.debug("The .ims file is probably written with a newer version of Lucy [code = " + header + "].");
      }
    } catch (IOException ex) {
      //proceed
    } finally {
      try {
        if (dis != null) {
          dis.close();
        }
      } catch (IOException ex) {
        //swallow
      }
    }
    return acceptable;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    if (aSourceName == null) {
      throw new IOException("Cannot decode: no sourceName set");
    }

    InputStream in = null;
    String name = null;
    try {
      in = inputStreamFactory.createInputStream(aSourceName);
      return readModel(in, aSourceName);
    } finally {
      if (in != null) {
        in.close();
      }
    }
  }

  private APP6AModel readModel(InputStream aInputStream, String aSourceName) throws IOException {
    DataInputStream dis = new DataInputStream(new BufferedInputStream(aInputStream));
    APP6AModel model = new APP6AModel();
    String header = dis.readUTF();
    if (header.equalsIgnoreCase("#APP6DecoderEncoderV5.0")) {
      readVersion5(dis, model);
    } else if (header.equalsIgnoreCase("#APP6ADecoderEncoderV4.0")) {
      readVersion4(dis, model);
    } else if (header.equalsIgnoreCase("#APP6ADecoderEncoderV3.0")) {
      readVersion3(dis, model);
    } else if (header.equalsIgnoreCase("#APP6ADecoderEncoderV2.0")) {
      readVersion2(dis, model);
    } else if (header.equalsIgnoreCase("#APP6ADecoderEncoderV1.0")) {
      readVersion1(dis, model);
    }

    // use a geodetic model reference for all APP6A models
    model.setModelReference(new TLcdGeodeticReference(new GeodeticDatum()));

    model.setModelEncoder(modelEncoder);
    int start = aSourceName.lastIndexOf(File.separator) + 1;
    int end = aSourceName.lastIndexOf(".");
    if (end == -1) {
      end = aSourceName.length();
    }
    String name = aSourceName.substring(start, end);
    model.setModelDescriptor(new APP6AModelDescriptor(aSourceName, name));
    model.finishDecoding();
    return model;
  }

  private void readVersion1(DataInputStream aDIS, APP6AModel aModel) throws IOException {
    EditableAPP6Symbol symbol;
    while (aDIS.available() > 0) {
      symbol = null;
      try {
        String code = aDIS.readUTF();
        // Set points, list of text modifiers and style afterwards.
        symbol = new EditableAPP6Symbol(code, ELcdAPP6Standard.APP_6A);
        int xOffset = aDIS.readInt();
        int yOffset = aDIS.readInt();
        boolean isContrasting = aDIS.readBoolean();
        symbol.getMilitarySymbolStyle().setOffset(xOffset, yOffset);
        symbol.getMilitarySymbolStyle().setSymbolFillEnabled(!isContrasting);

        readPoints(aDIS, symbol.get2DEditablePointList());

        readTextModifiers(aDIS, symbol);

      } catch (EOFException e) {
        //Reached the end, swallow the exception
      }
      if (symbol != null) {
        aModel.addElement(symbol, 2);
      }
    }
  }

  private void readVersion2(DataInputStream aDIS, APP6AModel aModel) throws IOException {
    EditableAPP6Symbol symbol;
    while (aDIS.available() > 0) {
      symbol = null;
      try {
        String code = aDIS.readUTF();
        // Set points, list of text modifiers and style afterwards.
        symbol = new EditableAPP6Symbol(code, ELcdAPP6Standard.APP_6A);
        int xOffset = aDIS.readInt();
        int yOffset = aDIS.readInt();
        boolean isFilled = aDIS.readBoolean();
        boolean isFramed = aDIS.readBoolean();
        boolean isIconic = aDIS.readBoolean();
        symbol.getMilitarySymbolStyle().setOffset(xOffset, yOffset);
        symbol.getMilitarySymbolStyle().setSymbolFillEnabled(isFilled);
        symbol.getMilitarySymbolStyle().setSymbolFrameEnabled(isFramed);
        symbol.getMilitarySymbolStyle().setSymbolIconEnabled(isIconic);

        readPoints(aDIS, symbol.get2DEditablePointList());

        readTextModifiers(aDIS, symbol);

      } catch (EOFException e) {
        sLogger.error(e.getMessage(), e);
        //Reached the end, swallow the exception
      }
      if (symbol != null) {
        aModel.addElement(symbol, 2);
      }
    }
  }

  private void readVersion3(DataInputStream aDIS, APP6AModel aModel) throws IOException {
    readVersioned(aDIS, aModel, SymbologyStandard.DEFAULT);
  }

  private void readVersion4(DataInputStream aDIS, APP6AModel aModel) throws IOException {
    String symbologyStandardCode = aDIS.readUTF();
    SymbologyStandard symbologyStandard = SymbologyStandards.fromCode(symbologyStandardCode);
    readVersioned(aDIS, aModel, symbologyStandard);
  }

  private void readVersion5(DataInputStream aDIS, APP6AModel aModel) throws IOException {
    readVersioned(aDIS, aModel, null);
  }

  private void readVersioned(DataInputStream aDIS, APP6AModel aModel,
                             SymbologyStandard aSymbologyStandard) throws IOException {
    EditableAPP6Symbol symbol;
    while (aDIS.available() > 0) {
      symbol = null;
      try {
        SymbologyStandard symbologyStandard = aSymbologyStandard != null ? aSymbologyStandard : SymbologyStandards.fromCode(aDIS.readUTF());
        String code = aDIS.readUTF();
        try {
          // Set points, list of text modifiers and style afterwards.
          symbol = new EditableAPP6Symbol(code, (ELcdAPP6Standard) symbologyStandard.getStandard());
        } catch (IllegalArgumentException e) {
          if (code != null) {
            code = code.replace('\u0000', '-');
          }
          sLogger.warn("Unrecognized " + symbologyStandard + " code " + code +
                       "; will be ignored from result.");
          aDIS.skipBytes(11);
          int nbPoints = aDIS.readInt();
          for (int i = 0; i < nbPoints; i++) {
            aDIS.skipBytes(24);
          }
          aDIS.skipBytes(8);
          byte nbModifiers = aDIS.readByte();
          for (int i = 0; i < nbModifiers; i++) {
            aDIS.readUTF();
          }
          continue;
        }
        int xOffset = aDIS.readInt();
        int yOffset = aDIS.readInt();
        boolean isFilled = aDIS.readBoolean();
        boolean isFramed = aDIS.readBoolean();
        boolean isIconic = aDIS.readBoolean();
        symbol.getMilitarySymbolStyle().setOffset(xOffset, yOffset);
        symbol.getMilitarySymbolStyle().setSymbolFillEnabled(isFilled);
        symbol.getMilitarySymbolStyle().setSymbolFrameEnabled(isFramed);
        symbol.getMilitarySymbolStyle().setSymbolIconEnabled(isIconic);

        readPoints(aDIS, symbol.get2DEditablePointList());
        symbol.setWidth(aDIS.readDouble());
        readTextModifiers(aDIS, symbol);

      } catch (EOFException e) {
        sLogger.error(e.getMessage(), e);
        //Reached the end, swallow the exception
      }
      if (symbol != null) {
        aModel.addElement(symbol, 2);
      }
    }
  }

  private void readPoints(DataInputStream aDIS, EditablePointList aAdditionalPtsHandler) throws IOException {
    double x;
    double y;
    double z;
    int nbPoints = aDIS.readInt();
    for (int i = 0; i < nbPoints; i++) {
      x = aDIS.readDouble();
      y = aDIS.readDouble();
      z = aDIS.readDouble();
      if (i < Math.abs(aAdditionalPtsHandler.getPointCount())) {
        aAdditionalPtsHandler.move2DPoint(i, x, y);
      } else {
        aAdditionalPtsHandler.insert2DPoint(i, x, y);
      }
    }
  }

  private void readTextModifiers(DataInputStream aDIS, ILcdEditableAPP6ACoded aSymbol) throws IOException {
    byte nbModifiers = aDIS.readByte();
    for (int i = 0; i < nbModifiers; i++) {
      String key = aSymbol.getTextModifierKey(i);
      String val = aDIS.readUTF();
      if (!val.equals("")) {
        aSymbol.putTextModifier(key, val);
      }
    }
  }
}
