package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.ILcdXMLElementInfo;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingMappingLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingSchemaConstants;
import com.luciad.internal.lucy.addons.drawing.format.xml.GmlNames;
import com.luciad.internal.model.TLinModelTreeNodeUtil;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelTreeNode;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * Encoder for the <code>.drawing</code> XML file format. This encoder can be
 * customized with extra encoder libraries (see {@link #addEncoderLibrary}).
 *
 * @see TLcyDrawingXMLDecoder
 */
class TLcyDrawingXMLEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();
  private List<ILcdXMLSchemaBasedEncoderLibrary> encoderLibraries = new ArrayList<ILcdXMLSchemaBasedEncoderLibrary>();
  /**
   * Built lazily by initEncoder and cached; set back to null whenever a library is added, so the
   * next use rebuilds it with that library.
   */
  private TLcdXMLSchemaBasedEncoder encoder;

  /**
   * Creates a new encoder instance.
   */
  public TLcyDrawingXMLEncoder() {
    addEncoderLibrary(new ILcdXMLSchemaBasedEncoderLibrary() {
      @Override
      public void configureEncoder(TLcdXMLSchemaBasedEncoder aEncoder) {
        new DrawingMappingLibrary().configureMapping(aEncoder.getMapping());
      }
    });
  }

  /**
   * Adds an additional encoder library to this XML encoder.
   *
   * @param aEncoderLibrary an encoder library.
   */
  public void addEncoderLibrary(ILcdXMLSchemaBasedEncoderLibrary aEncoderLibrary) {
    encoderLibraries.add(aEncoderLibrary);
    encoder = null;
  }

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return "DrawingXML";
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    // Decided only by the descriptor type; the elements are not inspected.
    return (aModel.getModelDescriptor()) instanceof TLcyDrawingModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // Overwrites the model's own source, using its descriptor's source name as the destination.
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    if (canSave(aModel)) {
      return true;
    } else {
      // A tree node with child models is flattened first, and the result is checked again.
      if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
        return canExport(TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel), aDestinationName);
      }

      // The encoder must exist before its marshaller provider can be queried.
      initEncoder();
      Enumeration<?> elements = aModel.elements();
      // The first element that settles the question wins. Elements that are neither
      // ILcdXMLElementInfo nor marshallable are skipped, and an empty model gives false.
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        if (element instanceof ILcdXMLElementInfo) {
          return false; //the encoder cannot encode ILcdXMLElementInfo objects.
        }
        if (encoder.getMarshallerProvider().getMarshaller(GmlNames.abstractFeature, element.getClass()) != null) {
          return true;
        }
      }
      return false;
    }
  }

  @Override
  public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
    OutputStream os = outputStreamFactory.createOutputStream(aDestinationName);
    try {
      // Same flattening as canExport, so the written document can hold the elements of several
      // models.
      if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
        //source might be a model tree node -> write as XML document with potentially multiple model elements
        aModel = TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel);
      }
      writeModel(aModel, os);
      //set source name
      ILcdModelDescriptor descr = aModel.getModelDescriptor();
      // Reached only after a successful write. The descriptor updated here belongs to the model
      // actually written, which is the flattened copy for a tree node.
      if (descr instanceof TLcyDrawingModelDescriptor) {
        ((TLcyDrawingModelDescriptor) descr).setSourceName(aDestinationName);
      }
    } finally {
      // Closed even when writing fails; writeModel never closes the stream itself.
      os.close();
    }
  }

  /**
   * Writes an object model to an output stream.
   *
   * @param aModel a model source.
   * @param aOutputStream the output stream.
   * @throws IllegalArgumentException if the <code>aModel</code> can't be encoded.
   * @throws IOException if an exception occurs while writing to the output stream.
   */
  public void writeModel(ILcdModel aModel, OutputStream aOutputStream) throws IllegalArgumentException, IOException {
    initEncoder();
    try {
      encoder.encode(aModel, DrawingSchemaConstants.MODEL, aOutputStream);
    } catch (XMLStreamException e) {
      // The new IOException has no message; only the cause carries the XML error.
      IOException ioException = new IOException();
      ioException.initCause(e);
      throw ioException;
    }
  }

  private void initEncoder() {
    if (encoder == null) {
      encoder = new TLcdXMLSchemaBasedEncoder(encoderLibraries);
    }
  }
}
