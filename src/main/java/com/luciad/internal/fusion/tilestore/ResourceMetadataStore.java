/*
 * Turns raw bytes kept in a binary metadata store into typed resource metadata and back. Reads
 * copy the stored bytes into memory, decode them as XML, and parse the result with the
 * environment's model reference codec, path prefixes and data type mappers. Writes run in the
 * opposite direction and apply an optimistic update-sequence check first. Writes, existence
 * checks, deletes and close are synchronized on this store, while reads are not.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnBinaryMetadataStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.internal.fusion.core.TLinEnvironment;
import com.luciad.internal.fusion.core.TLinLTSXMLCodec;
import com.luciad.internal.fusion.core.model.TLinLTSResourceMetadata;
import com.luciad.internal.fusion.core.table.TLinDataTypeMapperRegistry;
import com.luciad.internal.fusion.core.util.TLinCompositeModelReferenceCodec;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.fusion.core.xml.TLinXMLUtil;
import com.luciad.util.ILcdFunction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.text.ParseException;
import java.util.Map;
import java.util.Objects;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * <p>
 * Metadata store that parses and formats metadata stored inside a {@link ALfnBinaryMetadataStore}.
 */
public class ResourceMetadataStore<T extends ALfnResourceMetadata> implements ILinMetadataStore<T> {

  private final ALfnBinaryMetadataStore binaryStore;
  private final TLinCompositeModelReferenceCodec modelReferenceCodec;
  private final ILinXMLEncoder xmlEncoder;
  private final ILinXMLDecoder xmlDecoder;
  private final Map<String, String> pathPrefixes;
  private final TLinDataTypeMapperRegistry dataTypeMapperRegistry;

  public ResourceMetadataStore(ALfnBinaryMetadataStore aMetadataStore, TLinEnvironment aEnvironment) {
    this(aMetadataStore,
         aEnvironment.getModelReferenceCodec(),
         aEnvironment.getPathPrefixes(),
         aEnvironment.getDataTypeMapperRegistry(),
         aEnvironment.getXMLEncoder(),
         aEnvironment.getXMLDecoder());
  }

  public ResourceMetadataStore(ALfnBinaryMetadataStore aMetadataStore,
                               TLinCompositeModelReferenceCodec aModelReferenceCodec,
                               Map<String, String> aPathPrefixes,
                               TLinDataTypeMapperRegistry aDataTypeMapperRegistry,
                               ILinXMLEncoder aXMLEncoder,
                               ILinXMLDecoder aXMLDecoder) {
    binaryStore = aMetadataStore;
    modelReferenceCodec = aModelReferenceCodec;
    pathPrefixes = aPathPrefixes;
    dataTypeMapperRegistry = aDataTypeMapperRegistry;
    xmlEncoder = aXMLEncoder;
    xmlDecoder = aXMLDecoder;
  }

  @Override
  public long getIdsModifiedSince(ILcdFunction aFunction, long aSince) throws IOException, TLfnServiceException {
    // Every id from the binary store is handed to the function; the return value is always -1.
    binaryStore.getIds(aFunction);
    return -1;
  }

  @Override
  public int getMetadataCount() throws IOException, TLfnServiceException {
    return binaryStore.getMetadataCount();
  }

  @Override
  public T getMetadata(String aId) throws IOException, TLfnServiceException {
    try {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      WritableByteChannel writeChannel = Channels.newChannel(os);
      if (binaryStore.getMetadata(aId, writeChannel)) {
        // The bytes are copied twice, once for sniffing the root namespace and once for decoding,
        // so the sniff does not consume the decoder's input.
        try (ReadableByteChannel readChannel = Channels.newChannel(new ByteArrayInputStream(os.toByteArray()))) {

          TLinLTSResourceMetadata xmlResourceMetadata;
          // The transformation-skipping decode path is taken only when the decoder is the LTS
          // codec and the root element uses this exact namespace; every other case uses the plain
          // decode.
          if (xmlDecoder instanceof TLinLTSXMLCodec && "http://www.luciad.com/lts/1.1.1".equals(readRootNamespace(new ByteArrayInputStream(os.toByteArray())))) {
            xmlResourceMetadata = (TLinLTSResourceMetadata) ((TLinLTSXMLCodec) xmlDecoder).decodeSkipTransformation(readChannel);
          }
          else {
            xmlResourceMetadata = (TLinLTSResourceMetadata) xmlDecoder.decode(readChannel);
          }
          if (TLinXMLUtil.hasStubbedS52Symbolizer(xmlResourceMetadata)) {
            return null;
          }
          return (T) TLinCoreUtil.parseResource(xmlResourceMetadata,
                                                modelReferenceCodec,
                                                pathPrefixes,
                                                dataTypeMapperRegistry);
        }
        catch (ParseException | XMLStreamException e) {
          throw new IOException("Failed to parse metadata: " + aId, e);
        }
      }
      return null;
    }
    catch (IOException e) {
      throw new IOException("Failed to load metadata: " + aId, e);
    }
  }

  @Override
  public synchronized T putMetadata(T aMetadata) throws IOException, TLfnServiceException {
    String id = aMetadata.getId();
    ALfnResourceMetadata existing = getMetadata(id);
    if (existing != null) {
      // If the stored sequence is 4, an incoming 4 is accepted and stored and returned as 5, while
      // an incoming 3 fails with code 409.
      if (aMetadata.getUpdateSequence() != existing.getUpdateSequence()) {
        String message = "Obsolete version used to put metadata: " + id + ",  expected: " + existing.getUpdateSequence() + " but got: " +
                         aMetadata.getUpdateSequence();
        throw TLinCoreUtil.createServiceException(409, message);
      }
    }

    aMetadata = (T) aMetadata.asBuilder().updateSequence(aMetadata.getUpdateSequence() + 1).build(); //bump the updateSequence
    TLinLTSResourceMetadata xmlResourceMetadata = TLinCoreUtil.formatResource(aMetadata, modelReferenceCodec, pathPrefixes, dataTypeMapperRegistry);

    ReadableByteChannel readableChannel;
    try (ByteArrayOutputStream writableStream = new ByteArrayOutputStream()) {
      try {
        xmlEncoder.encode(xmlResourceMetadata, Channels.newChannel(writableStream));
      }
      catch (XMLStreamException e) {
        throw new IOException("Failed to format metadata: " + id, e);
      }
      // The encoded XML is fully buffered in memory before the binary store is written.
      readableChannel = Channels.newChannel(new ByteArrayInputStream(writableStream.toByteArray()));
    }
    binaryStore.putMetadata(id, readableChannel);
    return aMetadata;
  }

  @Override
  public synchronized boolean containsId(String aId) throws IOException, TLfnServiceException {
    return binaryStore.containsId(aId);
  }

  @Override
  public synchronized boolean deleteMetadata(String aId) throws IOException, TLfnServiceException {
    return binaryStore.deleteMetadata(aId);
  }

  @Override
  public synchronized void close() throws IOException {
    binaryStore.close();
  }

  private static XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();

  /**
   * nextTag skips the prolog to the root element. Its namespace URI is returned, or null if the
   * stream cannot be parsed as XML.
   */
  public static String readRootNamespace(InputStream aInputStream) {
    try {
      XMLStreamReader reader = Objects.requireNonNull(xmlInputFactory.createXMLStreamReader(aInputStream));
      reader.nextTag();
      return reader.getName().getNamespaceURI();
    }
    catch (XMLStreamException e) {
      return null;
    }
  }
}
