/*
 * Reads an ARINC 424 text file line by line and gives each line to every handler added. The order
 * is fixed: all handlers start, every record goes to each handler in insertion order, then each
 * handler ends and yields its model. Lines are copied into one shared 132-character buffer.
 * Handlers may read it only during handleRecord and must copy anything they keep.
 */
package com.luciad.format.arinc.decoder;

import com.luciad.format.arinc.model.TLcdARINCModelListDescriptor;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdModelList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes an ARINC 424 navigation data file: one fixed-width record a line. Every record goes to
 * each of the handlers added; the result is the model of the one handler, or a model list with the
 * model of each handler when there are several.
 */
public class TLcdARINCDecoder implements ILcdARINCDecoder, ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  /**
   * The width of an ARINC 424 record.
   */
  public static final int RECORD_LENGTH = 132;

  /**
   * The insertion order is the order in which handlers see records and in which their models
   * appear in a model list.
   */
  private final List<ILcdARINCHandler> fHandlers = new ArrayList<>();
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();

  @Override
  public void addHandlerForTypeToBeDecoded(ILcdARINCHandler aHandler) {
    fHandlers.add(aHandler);
  }

  @Override
  public int getHandlerForTypeToBeDecodedCount() {
    return fHandlers.size();
  }

  @Override
  public ILcdARINCHandler getHandlerForTypeToBeDecoded(int aIndex) {
    return fHandlers.get(aIndex);
  }

  @Override
  public void removeAllHandlersForTypeToBeDecoded() {
    fHandlers.clear();
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return "ARINC 424";
  }

  /**
   * ARINC files have no fixed extension; text files (.txt, .pc, .dat) and extensionless files are
   * accepted.
   */
  @Override
  public boolean canDecodeSource(String aSourceName) {
    if (aSourceName == null) {
      return false;
    }
    // Only the last path segment is tested, so a dot in a directory name does not matter;
    // "C:\data\FILE" becomes "file" and is accepted.
    String name = aSourceName.toLowerCase().replace('\\', '/');
    name = name.substring(name.lastIndexOf('/') + 1);
    return name.endsWith(".txt") || name.endsWith(".pc") || name.endsWith(".dat") || !name.contains(".");
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Decoding with no handler would produce no model, so it fails at once.
    if (fHandlers.isEmpty()) {
      throw new IOException("No ARINC handler set to decode [" + aSourceName + "]");
    }
    // Every handler starts its model before the first record is read.
    for (ILcdARINCHandler handler : fHandlers) {
      handler.startDecoding(aSourceName);
    }
    // ISO-8859-1 maps each byte to one char, so column positions stay byte positions.
    try (InputStream in = fInputStreamFactory.createInputStream(aSourceName);
         BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1))) {
      // One buffer serves every line. A handler that keeps a record must clone it, as the airway
      // handler does.
      char[] record = new char[RECORD_LENGTH];
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.isBlank()) {
          continue;
        }
        // Refilling with spaces clears the tail of a longer previous line, so a short line reads
        // as padded.
        Arrays.fill(record, ' ');
        // Characters beyond column 132 are cut off.
        line.getChars(0, Math.min(line.length(), RECORD_LENGTH), record, 0);
        for (ILcdARINCHandler handler : fHandlers) {
          handler.handleRecord(record);
        }
      }
    }
    // With a single handler its model is returned as is, not wrapped in a list.
    if (fHandlers.size() == 1) {
      return fHandlers.get(0).endDecoding();
    }
    // The list descriptor collects each handler's model descriptor in the same order as the
    // models.
    TLcdARINCModelListDescriptor descriptor = new TLcdARINCModelListDescriptor(aSourceName);
    TLcdModelList modelList = new TLcdModelList(descriptor);
    for (ILcdARINCHandler handler : fHandlers) {
      ILcdModel model = handler.endDecoding();
      descriptor.addModelDescriptor(model.getModelDescriptor());
      modelList.addModel(model);
    }
    return modelList;
  }
}
