/*
 * Writes drawing models, and other models whose objects have a domain-object mapping, to XML.
 * Encoder libraries accumulate in a list that starts with a schema mapping configurer.
 * ensureSchema builds the XMLSchemaEncoder from that list on demand, and the encoder is dropped
 * whenever a library is added. export opens the destination, flattens a non-empty composite model
 * and writes it under the model element, then points a drawing descriptor's source name at the
 * destination. save exports back to the model's own source name. canExport accepts drawing models,
 * refuses models that ExportFilter reports as supported, and otherwise decides from the model's
 * elements.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.XMLBoundObject;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.XMLSchemaEncoder;
import com.luciad.internal.lucy.addons.drawing.format.gml.CoordinateNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.SchemaMappingConfigurer;
import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.internal.model.ModelFlattener;
import com.luciad.io.DefaultOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.model.CompositeModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.stream.XMLStreamException;

class TLcyDrawingXMLEncoder implements OutputStreamFactoryAware, ILcdModelEncoder {

  private final ILcyLucyEnv environment;
  private final List<ILcdXMLSchemaBasedEncoderLibrary> encoderConfigurators = new ArrayList<ILcdXMLSchemaBasedEncoderLibrary>();
  private OutputStreamFactory outputStreamFactory = new DefaultOutputStreamFactory();
  private XMLSchemaEncoder schema;

  TLcyDrawingXMLEncoder(final ILcyLucyEnv aEnvironment) {
    environment = aEnvironment;
    // As the first entry in the list, this library configures the type mappings of every schema
    // encoder built here.
    addEncoderConfigurator(
        new ILcdXMLSchemaBasedEncoderLibrary() {
          @Override
          public void configureEncoder(XMLSchemaEncoder aEncoderSchema) {
            new SchemaMappingConfigurer().configureMapping(aEncoderSchema.getTypeMappingLibrary());
          }
        });
  }

  public void addEncoderConfigurator(ILcdXMLSchemaBasedEncoderLibrary aEncoderConfigurator) {
    encoderConfigurators.add(aEncoderConfigurator);
    // Dropping the cached encoder makes the next ensureSchema include the new library.
    schema = null;
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aFactory) {
    outputStreamFactory = aFactory;
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public String getDisplayName() {
    return "DrawingXML";
  }

  @Override
  public boolean canSave(ILcdModel aModelContext) {
    return aModelContext.getModelDescriptor() instanceof DrawingModelDescriptor;
  }

  @Override
  public void save(ILcdModel aModelContext) throws IllegalArgumentException, IOException {
    String source_name = aModelContext.getModelDescriptor().getSourceName();
    // Writes back over the source the model was read from, using the descriptor's source name as
    // the destination.
    export(aModelContext, source_name);
  }

  @Override
  public boolean canExport(ILcdModel aModelContext, String aDestination) {
    if (canSave(aModelContext)) {
      return true;
    }

    // This is checked after canSave, so a drawing model is accepted even if ExportFilter also
    // reports it.
    if (ExportFilter.isSupportedModelType(environment, aModelContext)) {
      return false;
    }

    // A composite with at least one child is judged on its flattened form; an empty composite goes
    // on to the element scan.
    if (aModelContext instanceof CompositeModel &&
        ((CompositeModel) aModelContext).modelCount() > 0) {
      return canExport(ModelFlattener.flatten(aModelContext), aDestination);
    }

    // The element scan below needs the type mapping, so the encoder must exist first.
    ensureSchema();

    Enumeration domain_objects = aModelContext.elements();

    // The first element that decides wins: an XMLBoundObject refuses and a mapped class accepts,
    // while other elements are skipped. For example, elements [unmapped, mapped, XMLBoundObject]
    // give true, and an empty model gives false.
    while (domain_objects.hasMoreElements()) {
      Object domain_object = domain_objects.nextElement();
      if (domain_object instanceof XMLBoundObject) {
        return false;
      }

      if (schema.getTypeMapping().findMapping(CoordinateNames.DOMAIN_OBJECT, domain_object.getClass()) != null) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void export(ILcdModel aModelContext, String aDestination) throws IllegalArgumentException, IOException {
    // try-with-resources closes the stream after writing, also when writing fails.
    try (OutputStream output_stream = outputStreamFactory.createOutputStream(aDestination)) {
      ILcdModel model_context = aModelContext;
      if (model_context instanceof CompositeModel &&
          ((CompositeModel) model_context).modelCount() > 0) {
        model_context = ModelFlattener.flatten(model_context);
      }
      writeModel(model_context, output_stream);

      // When the model was flattened, the descriptor read here belongs to the flattened model, not
      // to aModelContext.
      ILcdModelDescriptor model_descriptor = model_context.getModelDescriptor();
      // The source name changes only after writeModel returns normally, so a failed export leaves
      // it unchanged.
      if (model_descriptor instanceof DrawingModelDescriptor) {
        ((DrawingModelDescriptor) model_descriptor).setSourceName(aDestination);
      }
    }
  }

  public void writeModel(ILcdModel aModelContext, OutputStream aOutputStream) throws IllegalArgumentException, IOException {
    ensureSchema();

    try {
      // StAX errors are rethrown as IOException with the original as cause; runtime exceptions
      // pass through unchanged.
      schema.encode(aModelContext, ElementNames.model, aOutputStream);
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }

  private void ensureSchema() {
    if (schema == null) {
      schema = new XMLSchemaEncoder(encoderConfigurators);
    }
  }
}
