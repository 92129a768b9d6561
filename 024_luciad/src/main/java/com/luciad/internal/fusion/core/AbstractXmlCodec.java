package com.luciad.internal.fusion.core;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.XmlBindingContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.annotations.SchemaAnnotation;
import com.luciad.internal.format.gmlcommon.GmlContextSupport;
import com.luciad.internal.fusion.core.codec.ByteBufferArrayChannel;
import com.luciad.internal.fusion.core.codec.GrowingByteBufferChannel;
import com.luciad.internal.fusion.core.util.MetadataContext;
import com.luciad.internal.fusion.core.marshal.CoverageUtils;
import com.luciad.internal.fusion.core.marshal.LtsDataModelSet;
import com.luciad.internal.fusion.tilestore.MetadataReader;
import com.luciad.internal.fusion.tilestore.MetadataWriter;
import com.luciad.internal.io.Closer;
import com.luciad.model.ModelDescriptorProvider;
import com.luciad.model.ModelReferenceProvider;
import com.luciad.util.KeyValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

/**
 * Reads and writes metadata as XML through a paired schema encoder and decoder. Writes and parses
 * also go through the data model set's transform.
 */
public abstract class AbstractXmlCodec implements MetadataReader, MetadataWriter {

  private final List<TLcdDataModel> dataModels = new ArrayList<>();

  private String baseUrl;
  final TLcdXMLSchemaBasedEncoder xmlSchema;
  private final TLcdXMLSchemaBasedDecoder xmlBinder;
  private final LtsDataModelSet serviceLink;
  private final NamedExecutor executor;
  private final String formatName;
  private final String defaultVersion;
  private final MetadataContext geoContext;

  public AbstractXmlCodec(LtsDataModelSet serviceLink,
                          NamedExecutor executor,
                          KeyValuePair<TLcdXMLSchemaBasedEncoder, TLcdXMLSchemaBasedDecoder> schemaPair,
                          String formatName,
                          String defaultVersion,
                          MetadataContext geoContext) {
    this.serviceLink = serviceLink;
    this.executor = executor;
    this.xmlSchema = schemaPair.getKey();
    this.xmlBinder = schemaPair.getValue();
    this.formatName = formatName;
    this.defaultVersion = defaultVersion;
    this.geoContext = geoContext;
  }

  @Override
  public ReadableByteChannel toChannel(Object modelDescriptor) throws IOException, XMLStreamException {
    // The whole document is buffered in memory. The channel is closed before its buffers are
    // handed out, so the returned channel holds exactly what write produced.
    GrowingByteBufferChannel channel = new GrowingByteBufferChannel();
    try (Closer output = Closer.of(channel)) {
      write(modelDescriptor, channel);
    }
    return new ByteBufferArrayChannel(channel.getBuffers());
  }

  /**
   * Read-only view: models added later still show up, but callers cannot add them here.
   */
  public Collection<TLcdDataModel> getDataModels() {
    return Collections.unmodifiableCollection(dataModels);
  }

  /**
   * Rebuilds the schema location of every registered model, not only the newest. With a base URL,
   * "base" becomes "base?REQUEST=GetSchema&NAMESPACE=" plus the namespace. Otherwise the
   * annotation's schema location is taken as a local path and registered only if the file exists.
   */
  private void updateCatalogLocations() {
    String baseUrl2 = baseUrl;
    // if base is url
    if (baseUrl2 != null && !baseUrl2.toLowerCase().endsWith("?")) {
      baseUrl2 += "?";
    }

    for (TLcdDataModel model : dataModels) {
      SchemaAnnotation annotation = (SchemaAnnotation) model.getAnnotation(SchemaAnnotation.class);
      // if base is url
      if (baseUrl2 != null) {
        xmlSchema.getSchemaLocations().put(annotation.getNamespaceURI(),
                           baseUrl2 + "REQUEST=GetSchema&NAMESPACE=" + annotation.getNamespaceURI());
      } else {
        Path path = Paths.get(annotation.getSchemaLocation());
        if (Files.exists(path)) {
          xmlSchema.getSchemaLocations().put(annotation.getNamespaceURI(), path.toAbsolutePath().toString());
        }
      }
    }
  }

  /**
   * Adding a model twice does nothing. The model joins the list before locations are rebuilt, so
   * its own location is included.
   */
  public void addDataModel(TLcdDataModel dataModel) {
    if (!dataModels.contains(dataModel)) {
      dataModels.add(dataModel);
      xmlSchema.addDataModel(dataModel);
      updateCatalogLocations();
      xmlBinder.addDataModel(dataModel);
      serviceLink.registerModel(dataModel);
    }
  }

  @Override
  public void write(Object modelDescriptor, WritableByteChannel channel) throws XMLStreamException, IOException {
    writeWithNamespace(modelDescriptor, channel, defaultVersion);
  }

  @Override
  public void writeWithAttributes(Object modelDescriptor, WritableByteChannel channel, Map<String, String> attributes) throws XMLStreamException, IOException {
    writeWithNamespaceAndAttributes(modelDescriptor, channel, defaultVersion, attributes);
  }

  @Override
  public void writeWithNamespace(Object modelDescriptor, WritableByteChannel channel, String defaultNamespace) throws XMLStreamException, IOException {
    writeWithNamespaceAndAttributes(modelDescriptor, channel, defaultNamespace, Collections.<String, String>emptyMap());
  }

  @Override
  public void writeWithNamespaceAndAttributes(Object modelDescriptor, WritableByteChannel channel, String defaultNamespace, Map<String, String> attributes) throws XMLStreamException, IOException {
    // The attributes apply only to this write's context.
    XmlBindingContext context = createWriteContext();
    TLcdXMLSchemaBasedEncoder.getProperties(context).putAll(attributes);

    String uri;
    // Case-sensitive match: any format name containing "lfs" gets the LFS URI, all others the LTS
    // URI.
    if (formatName.contains("lfs")) {
      uri = CoverageUtils.getLfsUri(defaultNamespace);
    } else {
      uri = CoverageUtils.getLtsUri(defaultNamespace);
    }

    // The encoder writes into a pipe on the executor while the data model set reads from it here
    PipedInputStream in = new PipedInputStream(8192);
    // The pipe holds 8192 bytes, and the encoder blocks once it is full until the transform reads.
    // The transform must therefore run here while the task runs elsewhere. Submit may itself block
    // until the executor has room.
    PipedOutputStream out = new PipedOutputStream(in);
    Future<?> result = executor.submit(new PipeWriteTask(this, out, modelDescriptor, context));
    serviceLink.transform(in, Channels.newOutputStream(channel), uri);
    try {
      // Waited on after the transform so encoder failures still surface. IOException,
      // XMLStreamException and unchecked throwables are rethrown unchanged, and other checked
      // causes are wrapped.
      result.get();
    } catch (InterruptedException ex) {
      // Restores the interrupt flag before reporting the interrupt as an IOException.
      Thread.currentThread().interrupt();
      throw new IOException(ex);
    } catch (ExecutionException ex) {
      try {
        throw ex.getCause();
      } catch (IOException | XMLStreamException | RuntimeException | Error ex1) {
        throw ex1;
      } catch (Throwable throwable) {
        throw new RuntimeException(throwable);
      }
    }
  }

  @Override
  public void writeWithRootElement(Object modelDescriptor, QName name, WritableByteChannel channel) throws XMLStreamException, IOException {
    // Skips the pipe and the transform and encodes directly under the given root element.
    XmlBindingContext context = createWriteContext();
    xmlSchema.encode(modelDescriptor, name, Channels.newOutputStream(channel), context);
  }

  private XmlBindingContext createWriteContext() {
    XmlBindingContext context = xmlSchema.createContext();
    // The context must implement both provider interfaces, or these casts throw
    // ClassCastException.
    GmlContextSupport.configure((ModelReferenceProvider) geoContext, context);
    GmlContextSupport.configure((ModelDescriptorProvider) geoContext, context);
    return context;
  }

  @Override
  public Object parse(ReadableByteChannel channel) throws IOException, XMLStreamException {
    XmlBindingContext context = createReadContext();
    InputStream storeStream = Channels.newInputStream(channel);
    // A null result from the transform yields null without decoding.
    InputStream coverageStream = serviceLink.transform(storeStream, null, CoverageUtils.versionByUri);
    return coverageStream == null ? null : xmlBinder.decode("<unknown>", coverageStream, context);
  }

  /**
   * Decodes the raw input without the transform that parse applies.
   */
  public Object readUnfiltered(ReadableByteChannel channel) throws IOException, XMLStreamException {
    XmlBindingContext context = createReadContext();
    InputStream storeStream = Channels.newInputStream(channel);
    return xmlBinder.decode("<unknown>", storeStream, context);
  }

  private XmlBindingContext createReadContext() {
    XmlBindingContext context = xmlBinder.createContext();

    GmlContextSupport.configure((ModelReferenceProvider) geoContext, context);
    GmlContextSupport.configure((ModelDescriptorProvider) geoContext, context);

    return context;
  }
}
