/*
 * Decodes drawing models from XML sources. Decoder libraries are collected in a list that starts
 * with one drawing configurator. An XMLSchemaDecoder is built from that list on the first decode
 * and cached, and adding a library drops the cache so the next decode rebuilds it. decode opens
 * the source through the input stream factory and hands the stream to decodeModel. decodeModel
 * parses it, sets the source name and a short display name on the drawing descriptor, and turns
 * any failure into an IOException.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.XMLSchemaDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.SourceNameUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class TLcyDrawingXMLDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  private static Logger sLogger = LoggerFactory.getLogger(TLcyDrawingXMLDecoder.class.getName());

  private static final String DISPLAY_NAME = "Drawing";
  private static final String SOURCE_TYPE = "drawing";

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  /**
   * Libraries are passed to the schema decoder in the order they were added.
   */
  private List<ILcdXMLSchemaBasedDecoderLibrary> schemaConfigurators = new ArrayList<ILcdXMLSchemaBasedDecoderLibrary>();
  private XMLSchemaDecoder schema;

  /**
   * When set, only this descriptor decides which sources are accepted.
   */
  private SourceDescriptor environment;

  public TLcyDrawingXMLDecoder() {
    addSchemaConfigurator(new DrawingXMLDecoderConfigurator(this));
  }

  public TLcyDrawingXMLDecoder(SourceDescriptor aEnvironment) {
    // Running the no-argument constructor first makes sure the drawing configurator is registered
    // here too.
    this();
    environment = aEnvironment;
  }

  public void addSchemaConfigurator(ILcdXMLSchemaBasedDecoderLibrary aSchemaConfigurator) {
    schemaConfigurators.add(aSchemaConfigurator);
    // Clears the cached decoder, so a library added after a decode is included only when the next
    // decode rebuilds it.
    schema = null;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aFactory) {
    inputStreamFactory = aFactory;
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
    // Without a descriptor, a source is accepted if SourceNameUtil finds the drawing extension on
    // its name.
    return environment != null ? environment.matchesSource(aSourceName) : SourceNameUtil.hasExtension(aSourceName, SOURCE_TYPE);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    InputStream input_stream = inputStreamFactory.createInputStream(aSourceName);
    try {
      return decodeModel(aSourceName, input_stream);
    } finally {
      // The stream is closed even when decoding throws.
      input_stream.close();
    }
  }

  public ILcdModel decodeModel(String aSourceName, InputStream aInputStream) throws IOException {
    // The field is read once into a local, so the rest of the method uses a single decoder even if
    // addSchemaConfigurator resets the field meanwhile.
    XMLSchemaDecoder current_schema = schema;

    if (current_schema == null) {
      current_schema = createSchema();

      schema = current_schema;
    }

    try {
      ILcdModel model_context = (ILcdModel) current_schema.decode(aSourceName, aInputStream);
      // The cast expects the configured decoders to produce a DrawingModelDescriptor; any other
      // descriptor throws ClassCastException, which the catch below turns into an IOException.
      DrawingModelDescriptor model_descriptor = (DrawingModelDescriptor) model_context.getModelDescriptor();

      model_descriptor.setSourceName(aSourceName);
      model_descriptor.setDisplayName(getDisplayName(aSourceName));
      return model_context;
    } catch (Exception e) {
      // Every exception, including an IOException from parsing, is logged and rethrown as a new
      // IOException with the original as its cause.
      sLogger.error(e.getMessage(), e);
      IOException io_exception = new IOException(e.getMessage());
      io_exception.initCause(e);
      throw io_exception;
    }
  }

  private XMLSchemaDecoder createSchema() {
    return new XMLSchemaDecoder(schemaConfigurators, null);
  }

  /**
   * Strips the directories and the last extension: for "maps/roads.v1.xml", start_index is 5 and
   * end_index is 13, giving "roads.v1". A null name gives the fixed display name.
   */
  private static String getDisplayName(String aSourceName) {
    if (aSourceName != null) {
      // Index just after the last backslash or slash; it is 0 when the name has neither, because
      // lastIndexOf returns -1.
      int start_index = Math.max(aSourceName.lastIndexOf('\\'),
                                 aSourceName.lastIndexOf('/')) + 1;
      if (start_index == -1) {
        start_index = 0;
      }

      int end_index = aSourceName.lastIndexOf('.');
      // A dot before the last separator is not an extension: for "a.b/c", the dot at 1 is before
      // start 4, so the name runs to the end, giving "c".
      if (end_index < start_index) {
        end_index = aSourceName.length();
      }

      return aSourceName.substring(start_index, end_index);
    } else {
      return DISPLAY_NAME;
    }
  }
}
