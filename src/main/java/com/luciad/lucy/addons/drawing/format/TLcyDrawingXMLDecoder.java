package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingMappingLibrary;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decoder for the <code>.drawing</code> XML file format. This decoder can be
 * customized with extra decoder libraries (see {@link #addDecoderLibrary}).
 *
 * @see TLcyDrawingXMLEncoder
 */
class TLcyDrawingXMLDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyDrawingXMLDecoder.class.getName());
  private static final String DISPLAY_NAME = "Drawing";
  private static final String DEFAULT_EXTENSION = "drawing";

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private List<ILcdXMLSchemaBasedDecoderLibrary> decoderLibraries = new ArrayList<ILcdXMLSchemaBasedDecoderLibrary>();
  /**
   * Built lazily from decoderLibraries on first decode and cached; set back to null whenever a
   * library is added, so the next decode rebuilds it with that library.
   */
  private TLcdXMLSchemaBasedDecoder decoder;
  private ALcyFileTypeDescriptor fileTypeDescriptor;

  /**
   * Creates a new decoder instance.
   */
  public TLcyDrawingXMLDecoder() {
    addDecoderLibrary(new ILcdXMLSchemaBasedDecoderLibrary() {
      @Override
      public void configureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
        new DrawingMappingLibrary().configureMapping(aDecoder.getMapping());
      }
    });
  }

  /**
   * Creates a new decoder instance with an ALcyFileTypeDescriptor for the drawing format
   * @param aFileTypeDescriptor a File Type Descriptor for the drawing format
   */
  public TLcyDrawingXMLDecoder(ALcyFileTypeDescriptor aFileTypeDescriptor){
    this();
    fileTypeDescriptor = aFileTypeDescriptor;
  }

  /**
   * Adds an additional decoder library to this XML decoder.
   *
   * @param aDecoderLibrary a decoder library.
   */
  public void addDecoderLibrary(ILcdXMLSchemaBasedDecoderLibrary aDecoderLibrary) {
    decoderLibraries.add(aDecoderLibrary);
    // Drop the cached decoder so the next decode builds a new one that includes this library.
    decoder = null;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    // Without a file type descriptor, this matches any name ending in "drawing", ignoring case; no
    // dot is required.
    return fileTypeDescriptor != null ? fileTypeDescriptor.includes(aSourceName) : TLcdStringUtil.endsWithIgnoreCase(aSourceName, DEFAULT_EXTENSION);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    InputStream is = inputStreamFactory.createInputStream(aSourceName);
    try {
      return decode(aSourceName, is);
    } finally {
      // Closed even when decoding fails, because decode(String, InputStream) never closes the
      // stream it is given.
      is.close();
    }
  }

  /**
   * Reads the input stream and creates a model from it.
   *
   * @param aSourceName        the source name.
   * @param aInputStream the input stream.
   * @return the resulting object model.
   * @throws IOException if an exception occurs while reading the input stream.
   */
  public ILcdModel decode(String aSourceName, InputStream aInputStream) throws IOException {
    // Read the field once and use the local copy, so this call decodes with a single decoder
    // instance.
    TLcdXMLSchemaBasedDecoder context = decoder;
    if (context == null) {
      context = createDecoder();
      decoder = context;
    }
    try {
      ILcdModel model = (ILcdModel) context.decode(aSourceName, aInputStream);
      // Assumes the mapping yields a TLcyDrawingModelDescriptor; a ClassCastException here is
      // caught below like any other failure.
      TLcyDrawingModelDescriptor descriptor = (TLcyDrawingModelDescriptor) model.getModelDescriptor();
      // add Source name to model descriptor
      descriptor.setSourceName(aSourceName);
      descriptor.setDisplayName(getDisplayName(aSourceName));
      return model;
    } catch (Exception e) {
      sLogger.error(e.getMessage(), e);
      IOException io = new IOException(e.getMessage());
      io.initCause(e);
      throw io;
    }
  }

  private TLcdXMLSchemaBasedDecoder createDecoder() {
    return new TLcdXMLSchemaBasedDecoder(decoderLibraries, null);
  }

  private static String getDisplayName(String aSourceName) {
    if (aSourceName != null) {
      // file name without directory and extension
      int first = Math.max(aSourceName.lastIndexOf('\\'), aSourceName.lastIndexOf('/')) + 1;
      int last = aSourceName.lastIndexOf(".");
      first = (first != -1) ? first : 0;
      // If there is no dot, or the dot is only in the directory part (as in "v1.2/area"), keep
      // everything up to the end. A name such as ".drawing" yields an empty string.
      last = (last >= first) ? last : aSourceName.length();
      return aSourceName.substring(first, last);
    } else {
      // A null source name falls back to the format's display name.
      return DISPLAY_NAME;
    }
  }

}
