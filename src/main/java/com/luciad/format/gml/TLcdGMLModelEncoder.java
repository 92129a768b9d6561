package com.luciad.format.gml;

import com.luciad.internal.model.TLinModelTreeNodeUtil;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelList;
import com.luciad.reference.TLcdModelReferenceEncoder;
import com.luciad.reference.format.TLcdEPSGReferenceFormatter;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;

import org.jdom.Namespace;

/**
 * <p>A model encoder that exports a model to a GML file. It is able
 * to export models whose elements implement <code>ILcdFeatured</code>. The model
 * descriptor has to be in this case an instance of <code>ILcdFeaturedDescriptor</code>.</p>
 * <p/>
 * <p>For every element in the model, a GML feature is written.</p>
 */
public class TLcdGMLModelEncoder implements ILcdOutputStreamFactoryCapable, ILcdModelEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGMLModelEncoder.class.getName());
  
  //class constants
  private static final String LCD_NAMESPACE_URI = "http://www.luciad.com/lcd";
  private static final String GML_NAMESPACE_URI = "http://www.opengis.net/gml";
  private static final String XSI_NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema-instance";

  private GMLFeatureEncoder featureEncoder = new GMLFeatureEncoder();

  private Namespace defaultNamespace = Namespace.getNamespace("lcd", LCD_NAMESPACE_URI);
  //Namespaces
  private ArrayList namespaces = new ArrayList();
  //xsi:schemaLocation
  private String schemaURI = null;

  //Attributes
  private ILcdOutputStreamFactory outputStreamFactory;
  private boolean writeSchema = true;
  private boolean writeModelReference = true;
  private ILcdModelReferenceEncoder modelReferenceEncoder = new TLcdModelReferenceEncoder();


  public void setDefaultNamespace(Namespace aNamespace) {
    defaultNamespace = aNamespace;
  }

  public void setWriteSchema(boolean aWriteSchema) {
    writeSchema = aWriteSchema;
  }

  public boolean isWriteSchema() {
    return writeSchema;
  }

  public void setWriteModelReference(boolean aWriteModelReference) {
    writeModelReference = aWriteModelReference;
  }

  public boolean isWriteModelReference() {
    return writeModelReference;
  }

  /**
   * Sets the model reference encoder in case the option {@link #setWriteModelReference(boolean)} is checked.
   * This dictates how the model reference gets serialized in the case of file-based models.
   * @param aModelReferenceEncoder the model reference encoder. Defaults to an instance of
   * {@link TLcdModelReferenceEncoder}.
   */
  public void setModelReferenceEncoder(ILcdModelReferenceEncoder aModelReferenceEncoder) {
    modelReferenceEncoder = aModelReferenceEncoder;
  }

  /**
   * Returns the encoder for the model reference in case the options
   * {@link #setWriteModelReference(boolean)} is checked.
   */
  public ILcdModelReferenceEncoder getModelReferenceEncoder() {
    return modelReferenceEncoder;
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
  public boolean canExport(ILcdModel aModel, String aSourceName) {
   // A tree node with no child models is judged on its own descriptor, like any other model.
   if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      return canExport(TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel), aSourceName);
    }
    return aModel.getModelDescriptor() != null && aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor;
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      return canSave(TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel));
    }
    // Saving also needs a source name, because save writes to the descriptor's source name.
    return aModel.getModelDescriptor() != null && aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor &&
           aModel.getModelDescriptor().getSourceName() != null;
  }

  /**
   * Each model element is cast to ILcdFeatured, so a non-featured element raises
   * ClassCastException. Without a retriever, features are written with a null ID.
   */
  private void writeFeatures(ILcdModel aModel, Writer aWriter, String aFeatureType,
                             ILcdGMLFeatureIDRetriever aFeatureIDRetriever,
                             int[] aFeatureIndices) throws IOException {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      ILcdFeatured featured = (ILcdFeatured) elements.nextElement();
      this.featureEncoder.writeFeatureMember(aWriter, aFeatureType,
                                       (aFeatureIDRetriever != null ? aFeatureIDRetriever.retrieveFeatureID(featured) : null),
                                       (ILcdFeaturedDescriptor) aModel.getModelDescriptor(),
                                       featured, aFeatureIndices);
    }
  }


  /**
   * Add an additional Namespace. This can be
   * used when a feature makes use of properties
   * of other Namespaces. Make sure that you import
   * the corresponding schema too.
   * @param aPrefix namespace prefix
   * @param aURI namespace URI reference
   */
  public void addNameSpace(String aPrefix, String aURI) {
    this.namespaces.add(Namespace.getNamespace(aPrefix, aURI));
  }

  /**
   * Set the complete schemaURI for the xsi:schemaLocation
   * attribute of the root gml:FeatureCollections element.
   * It is recommended to use this to refer to an already
   * written schema file (with the appropriate namespace
   * prefixes). It is overwritten when writeSchema=true.
   * @param aURI the complete schema URI settings
   */
  public void setSchemaURI(String aURI) {
    this.schemaURI = aURI;
  }

  @Override
  public void export(ILcdModel aModel, String aSourceName) throws IllegalArgumentException, IOException {

   // A tree node with child models is flattened into one model first, so the checks and writing
   // below only see that single model.
   if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      aModel = TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel);
    }

    if (writeSchema) {
      // Only the last separator counts; a backslash is looked for only when no forward slash
      // occurs, so mixed separators keep the part after the last '/'.
      int slash = aSourceName.lastIndexOf('/');
      if (slash == -1) {
        slash = aSourceName.lastIndexOf('\\');
      }
      String sourcefile = aSourceName.substring(slash + 1);

      // The schema location pairs the default namespace URI with the source file's base name plus
      // ".xsd"; for "data/roads.gml" this gives "<uri> roads.xsd". A file name without a dot uses
      // its whole name as base name.
      int dot = sourcefile.lastIndexOf('.');
      this.schemaURI = this.defaultNamespace.getURI() + " " + (dot == -1 ? sourcefile : sourcefile.substring(0, dot)) + ".xsd";
      TLcdGMLSchemaEncoder schema_enc = new TLcdGMLSchemaEncoder();
      if (defaultNamespace != null) {
        schema_enc.setTargetNamespace(this.defaultNamespace);
      }
      // The schema is written before the data file, so a failure here leaves no GML output behind.
      schema_enc.encodeSchema(aModel, aSourceName, "feature.xsd");
    }

    // With writeSchema off, a schema URI must have been set through setSchemaURI or by an earlier
    // export with writeSchema on, which left its value in schemaURI.
    if (schemaURI == null) {
      throw new IllegalArgumentException("Can't encode model: no schema URI specified!");
    }

    if (writeModelReference) {
      modelReferenceEncoder.save(aModel.getModelReference(), aSourceName);
    }

    Writer w = null;
    if (outputStreamFactory != null) {
      OutputStream fout = outputStreamFactory.createOutputStream(aSourceName);
      // The PrintWriter writes iso-8859-1, matching the encoding declared in the header.
      w = new PrintWriter(new OutputStreamWriter(fout, "ISO-8859-1"));
    } else {
      w = new FileWriter(aSourceName, StandardCharsets.ISO_8859_1);
    }

    // Closing the buffered writer flushes it and closes the wrapped writer; the second close then
    // acts on an already closed writer. If writeContent throws, neither is closed.
    BufferedWriter writer = new BufferedWriter(w);
    writeContent(aModel, writer);
    writer.close();
    w.close();
  }

  @Override
  public String getDisplayName() {
    return "GML Encoder";
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    if (aModel == null) {
      throw new IllegalArgumentException("Model cannot be null!");
    }
    if (aModel instanceof ILcdModelTreeNode && ((ILcdModelTreeNode) aModel).modelCount() > 0) {
      aModel = TLinModelTreeNodeUtil.convertModelTreeNodeToSingleModel(aModel);
    }
    ILcdModelDescriptor descriptor = aModel.getModelDescriptor();
    if (descriptor == null) {
      throw new IllegalArgumentException("Model must have a modeldescriptor!");
    }
    if (!(descriptor instanceof ILcdFeaturedDescriptor)) {
      throw new IllegalArgumentException("Model must be a featured model");
    }
    String sourceName = descriptor.getSourceName();
    export(aModel, sourceName);
  }

  private void writeModelFeatures(ILcdModel aModel, Writer aWriter) throws IOException {
    String featureType = aModel.getModelDescriptor().getDisplayName();
    //The typename is usually denoted by nsprefix:type.
    //we are interested in the "type" part.
    featureType  = featureType.substring(featureType.indexOf(':') + 1);
    int[] indices;
    if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
      ILcdFeaturedDescriptor featured_descriptor =
          (ILcdFeaturedDescriptor) aModel.getModelDescriptor();
      // Every property of the descriptor is written, in index order 0..count-1; a non-featured
      // descriptor writes no properties.
      indices = new int[featured_descriptor.getFeatureCount()];
      for (int index = 0; index < indices.length; index ++) {
        indices[index] = index;
      }
    } else {
      indices = new int[0];
    }
    writeFeatures(aModel, aWriter, featureType, null, indices);
  }

  private void writeContent(ILcdModel aModel, Writer aWriter) throws IOException {
    this.writeHeader(schemaURI, aWriter);
    this.writeBoundedBy(aModel, aWriter);
    // A TLcdModelList writes each child with its own display name as type; a TLcdGMLModelList
    // writes each registered feature type with its own ID retriever and property subset.
    if (aModel instanceof TLcdModelList) {
      TLcdModelList ml = (TLcdModelList) aModel;
      for (int i = 0; i < ml.getModelCount(); i ++) {
        ILcdModel model = ml.getModel(i);
        this.writeModelFeatures(model, aWriter);
      }
    } else if (aModel instanceof TLcdGMLModelList) {
      TLcdGMLModelList ml = (TLcdGMLModelList) aModel;
      for (int i = 0; i < ml.getFeatureTypeCount(); i ++) {
        this.writeFeatures(ml.getModel(i), aWriter, ml.getFeatureTypeName(i),
                           ml.getFeatureIDRetriever(i), ml.getSelectedPropertyIndices(i));
      }
    } else {
      this.writeModelFeatures(aModel, aWriter);
    }
    this.writeFooter(aWriter);
  }

  private void writeHeader(String aSchemaURI, Writer aWriter) throws IOException {
    StringBuffer header = new StringBuffer();
    header.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?> \n");
    // The prefix is read before the null check below, so a null default namespace fails here with
    // NullPointerException.
    header.append("<" + this.defaultNamespace.getPrefix() + ":FeatureCollection ");
    if (this.defaultNamespace != null) {
      header.append("xmlns=\"" + this.defaultNamespace.getURI() + "\" \n");
      header.append("xmlns:" + this.defaultNamespace.getPrefix() + "=\"" + this.defaultNamespace.getURI() + "\" \n");
    }
    header.append("xmlns:gml=\"" + GML_NAMESPACE_URI + "\" \n");
    header.append("xmlns:xsi=\"" + XSI_NAMESPACE_URI + "\" \n");
    for (int index = 0; index < this.namespaces.size(); index ++) {
      Namespace ns = (Namespace) this.namespaces.get(index);
      header.append("xmlns:" + ns.getPrefix() + "=\"" + ns.getURI() + "\" \n");
    }
    // Written last so the root start tag closes after all namespace declarations.
    header.append("xsi:schemaLocation=\"" + SchemaLocations.escapeXml(aSchemaURI) + "\"> \n");
    aWriter.write(header.toString());
  }

  private void writeFooter(Writer aWriter) throws IOException {
    aWriter.write("</" + this.defaultNamespace.getPrefix() + ":FeatureCollection>");
  }

  private void writeBoundedBy(ILcdModel aModel, Writer aWriter) throws IOException {
    ILcdBounds bounds = null;
    if (aModel instanceof ILcdBounded) {
      bounds = ((ILcdBounded) aModel).getBounds();
    } else {
      // Models without bounds get a zero box at the origin, since boundedBy is always written.
      bounds = new TLcdLonLatBounds(0, 0, 0, 0);
      sLogger.warn("The <gml:boundedBy> element is required, but the model does not have bounds!");
    }
    // Use the bounds to write
    String srsName;
    try {
      TLcdEPSGReferenceFormatter ref_fmt = new TLcdEPSGReferenceFormatter();
      srsName = ref_fmt.formatModelReference(aModel.getModelReference());
    } catch (IllegalArgumentException e) {
      sLogger.warn("Unrecognized model reference: " + aModel.getModelReference());
      // A reference the EPSG formatter rejects still yields a box, with srsName "unknown".
      srsName = "unknown";
    }
    aWriter.write("\t<gml:boundedBy>");
    aWriter.write("\t\t<gml:Box srsName=\"" + srsName + "\">");
    aWriter.write("\t\t\t<gml:coordinates>");
    // Coordinates go out latitude/longitude style as y,x of the lower corner then y+height,x+width
    // of the upper; a box at x=4, y=50 sized 2 by 1 gives "50.0,4.0 51.0,6.0".
    aWriter.write(bounds.getLocation().getY() + "," + bounds.getLocation().getX() + " " +
                  (bounds.getLocation().getY() + bounds.getHeight()) + "," +
                  (bounds.getLocation().getX() + bounds.getWidth()));
    aWriter.write("</gml:coordinates>");
    aWriter.write("\t\t</gml:Box>");
    aWriter.write("\t</gml:boundedBy>");
  }

  /**
   * Set the order of the coordinates written for the features.
   * @param aXCoordinatesFirst if true then the x coordinates are written first.
   */
  public void setXCoordinatesFirst(boolean aXCoordinatesFirst) {
    featureEncoder.setXCoordinatesFirst(aXCoordinatesFirst);
  }
}
