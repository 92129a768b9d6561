/*
 * Encodes objects to XML and decodes them back through a schema encoder and decoder pair. Decoding
 * first sends the input through the version transformer, unless decodeSkipTransformation is used.
 * Encoding runs the encoder on the executor into a pipe, and the transformer writes the requested
 * version to the destination. Every document context gets the model reference codec. Data models
 * must be configured before their objects are encoded or decoded.
 */
package com.luciad.internal.fusion.core;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.internal.format.xml.versioning.ALinXMLVersionTransformer;
import com.luciad.internal.fusion.core.util.TLinCompositeModelReferenceCodec;
import com.luciad.internal.fusion.core.xml.TLinXMLUtil;
import com.luciad.internal.fusion.tilestore.ILinXMLDecoder;
import com.luciad.internal.fusion.tilestore.ILinXMLEncoder;
import com.luciad.model.ILcdModelReferenceFormatter;
import com.luciad.model.ILcdModelReferenceParser;
import com.luciad.util.TLcdPair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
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
 * Reads and writes objects as XML through a paired schema encoder and decoder. Documents of every
 * supported version are read: the version transformer turns them into the current version first.
 * Objects are written in the version of the default namespace asked for, through the same
 * transformer.
 */
public abstract class ALinXMLCodec implements ILinXMLDecoder, ILinXMLEncoder {

  /**
   * Kept in the order configured; membership is checked with equals.
   */
  private final List<TLcdDataModel> configuredDataModels = new ArrayList<>();

  private final ALinXMLVersionTransformer versionTransformer;
  private final TLinExecutorService executor;
  private final TLcdXMLSchemaBasedEncoder encoder;
  private final TLcdXMLSchemaBasedDecoder decoder;
  private final String defaultNamespace;
  private final String version;
  private final TLinCompositeModelReferenceCodec modelReferenceCodec;

  protected ALinXMLCodec(ALinXMLVersionTransformer aVersionTransformer,
                         TLinExecutorService aExecutor,
                         TLcdPair<TLcdXMLSchemaBasedEncoder, TLcdXMLSchemaBasedDecoder> aCodecPair,
                         String aDefaultNamespace,
                         String aVersion,
                         TLinCompositeModelReferenceCodec aModelReferenceCodec) {
    versionTransformer = aVersionTransformer;
    executor = aExecutor;
    encoder = aCodecPair.getKey();
    decoder = aCodecPair.getValue();
    defaultNamespace = aDefaultNamespace;
    version = aVersion;
    modelReferenceCodec = aModelReferenceCodec;
  }

  /**
   * The version of the documents this codec writes by default.
   */
  public String getVersion() {
    return version;
  }

  /**
   * Read-only view of the data models configured so far.
   */
  public Collection<TLcdDataModel> getConfiguredDataModels() {
    return Collections.unmodifiableCollection(configuredDataModels);
  }

  /**
   * Configures the encoder, the decoder and the version transformer for a data model; configuring a
   * model twice does nothing.
   */
  public void configure(TLcdDataModel aDataModel) {
    if (!configuredDataModels.contains(aDataModel)) {
      configuredDataModels.add(aDataModel);
      encoder.configure(aDataModel);
      decoder.configure(aDataModel);
      // The transformer has its own encoder and decoder, and they get the same data models as the
      // main pair.
      versionTransformer.getEncoder().configure(aDataModel);
      versionTransformer.getDecoder().configure(aDataModel);
    }
  }

  @Override
  public ReadableByteChannel encodeAsChannel(Object aObject) throws XMLStreamException, IOException {
    // The whole document is buffered in memory.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    encode(aObject, Channels.newChannel(buffer));
    // The returned channel reads from a copy of the buffered bytes.
    return Channels.newChannel(new ByteArrayInputStream(buffer.toByteArray()));
  }

  @Override
  public void encode(Object aObject, WritableByteChannel aDestination) throws XMLStreamException, IOException {
    // The overloads fill in the default namespace and an empty prefix map.
    encode(aObject, aDestination, defaultNamespace, Collections.<String, String>emptyMap());
  }

  @Override
  public void encode(Object aObject, WritableByteChannel aDestination, Map<String, String> aNamespacePrefixes) throws XMLStreamException, IOException {
    encode(aObject, aDestination, defaultNamespace, aNamespacePrefixes);
  }

  @Override
  public void encode(Object aObject, WritableByteChannel aDestination, String aDefaultNamespace) throws XMLStreamException, IOException {
    encode(aObject, aDestination, aDefaultNamespace, Collections.<String, String>emptyMap());
  }

  @Override
  public void encode(Object aObject, WritableByteChannel aDestination, String aDefaultNamespace, Map<String, String> aNamespacePrefixes) throws XMLStreamException, IOException {
    // The prefixes apply only to this document.
    ILcdXMLDocumentContext context = createContext(encoder.createDocumentContext());
    // Caller prefixes go into the context's prefix map and replace any entries with the same key.
    TLcdXMLSchemaBasedEncoder.getNamespacePrefixes(context).putAll(aNamespacePrefixes);
    // The encoder writes into a pipe on the executor while the version transformer reads from it
    // here: the pipe holds 8192 bytes, and the encoder blocks once it is full until the
    // transformer reads.
    PipedInputStream in = new PipedInputStream(8192);
    PipedOutputStream out = new PipedOutputStream(in);
    Future<Object> result = executor.submit(() -> {
      // Closing the write end, after success or failure, gives the transformer its end of stream.
      try (PipedOutputStream pipe = out) {
        encoder.encode(aObject, pipe, context);
      }
      return null;
    });
    // The version namespaces are the names of the version data models.
    try {
      // The namespace passed here picks the version that is written.
      versionTransformer.transform(in, Channels.newOutputStream(aDestination), aDefaultNamespace);
    } catch (Throwable t) {
      // Closing the reader lets a blocked encoder task fail and release its thread.
      try {
        in.close();
      } catch (IOException e) {
        t.addSuppressed(e);
      }
      // On this path the encoder task is not awaited; the caller sees the transform failure.
      throw t;
    }
    try {
      // Waited on after the transform so encoder failures still surface.
      result.get();
    } catch (InterruptedException e) {
      // The interrupt flag is restored before the wait is reported as an IOException.
      Thread.currentThread().interrupt();
      throw new IOException(e);
    } catch (ExecutionException e) {
      // Unwrapping rethrows the encoder's own exception type; any other checked cause is wrapped
      // in an IOException.
      Throwable cause = e.getCause();
      if (cause instanceof IOException) {
        throw (IOException) cause;
      } else if (cause instanceof XMLStreamException) {
        throw (XMLStreamException) cause;
      } else if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      } else if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new IOException(cause);
    }
  }

  @Override
  public void encode(Object aObject, QName aRootElementName, WritableByteChannel aDestination) throws XMLStreamException, IOException {
    // Skips the transform and encodes directly under the given root element.
    encoder.encode(aObject, aRootElementName, Channels.newOutputStream(aDestination), createContext(encoder.createDocumentContext()));
  }

  @Override
  public Object decode(ReadableByteChannel aSource) throws IOException, XMLStreamException {
    // Documents of any version are transformed to the current one before they are decoded.
    InputStream transformed = versionTransformer.transform(Channels.newInputStream(aSource), null, TLinXMLUtil.DATA_MODEL_NAMES_BY_NAMESPACE);
    // A null stream from the transformer gives a null result instead of a decode; the document is
    // named "<unknown>".
    return transformed == null ? null : decoder.decode("<unknown>", transformed, createContext(decoder.createDocumentContext()));
  }

  /**
   * Decodes a document of the current version as it is, without the version transform.
   */
  public Object decodeSkipTransformation(ReadableByteChannel aSource) throws IOException, XMLStreamException {
    return decoder.decode("<unknown>", Channels.newInputStream(aSource), createContext(decoder.createDocumentContext()));
  }

  /**
   * Geometry readers and writers find the model reference codec in the document context.
   */
  private ILcdXMLDocumentContext createContext(ILcdXMLDocumentContext aContext) {
    // One codec object serves as both parser and formatter, in global scope.
    aContext.put(ILcdModelReferenceParser.class, ILcdXMLDocumentContext.Scope.GLOBAL, modelReferenceCodec);
    aContext.put(ILcdModelReferenceFormatter.class, ILcdXMLDocumentContext.Scope.GLOBAL, modelReferenceCodec);
    return aContext;
  }
}
