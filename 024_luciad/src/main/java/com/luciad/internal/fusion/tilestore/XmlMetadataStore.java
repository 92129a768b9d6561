/*
 * Adapts a byte-level MetadataStorage to typed metadata by holding whole documents in memory.
 * Reads copy the delegate's bytes into a buffer, parse them with the configured reader and convert
 * the result with FusionConverters. When the reader is a LegacyMetadataReader and the root
 * element's namespace matches one particular namespace, parsing uses readLegacy instead. Writes
 * apply an optimistic version check, serialize the next version with the writer and hand the bytes
 * to the delegate. The public methods other than the reads and visitMetadataNames are synchronized
 * on the instance, so the check and write in putMetadata do not interleave with them.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.MetadataStorage;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.metadata.Metadata;
import com.luciad.internal.fusion.core.FusionConfig;
import com.luciad.internal.fusion.core.LegacyMetadataReader;
import com.luciad.internal.fusion.core.coverage.CoverageUtils;
import com.luciad.internal.fusion.core.options.MetadataOptions;
import com.luciad.internal.fusion.core.schema.Coverage;
import com.luciad.internal.fusion.core.util.FusionConverters;
import com.luciad.internal.fusion.core.util.MetadataContext;
import com.luciad.util.Visitor;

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
 * The MetadataStore implementation for generic binary content.
 */
public class XmlMetadataStore<T extends Metadata> implements MetadataStore<T> {

  /**
   * The factory is shared by every instance and configured once in the static block; readNamespace
   * uses it.
   */
  private static final XMLInputFactory XML_INPUT_FACTORY = XMLInputFactory.newFactory();

  static {
    // Only the root element is read, so no DTD or external entity is needed
    XML_INPUT_FACTORY.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    XML_INPUT_FACTORY.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
  }

  private final MetadataStorage delegate;
  private final MetadataContext context;
  private final MetadataWriter writer;
  private final MetadataReader reader;
  private final Map<String, String> properties;
  private final MetadataOptions options;

  /**
   * The first parameter, whatever its name, is the storage used as the delegate.
   */
  public XmlMetadataStore(MetadataStorage aProperties, FusionConfig aConfig) {
    this(aProperties, aConfig.getMetadataContext(), aConfig.getProperties(), aConfig.getMetadataOptions(),
         aConfig.getMetadataWriter(), aConfig.getMetadataReader());
  }

  public XmlMetadataStore(MetadataStorage aStore,
                          MetadataContext aContext,
                          Map<String, String> aProperties,
                          MetadataOptions aOptions,
                          MetadataWriter aWriter,
                          MetadataReader aReader) {
    delegate = aStore;
    context = aContext;
    properties = aProperties;
    options = aOptions;
    writer = aWriter;
    reader = aReader;
  }

  @Override
  public long visitMetadataNames(Visitor aNames, long aFromTime) throws IOException, TileStoreException {
    delegate.visitMetadataNames(aNames);
    // The delegate's visit takes no time, so every name is visited whatever aFromTime is, and -1
    // is returned.
    return -1;
  }

  @Override
  public int getMetadataCount() throws IOException, TileStoreException {
    return delegate.getMetadataCount();
  }

  @Override
  public T getMetadata(String aName) throws IOException, TileStoreException {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      WritableByteChannel destination = Channels.newChannel(bos);
      // The delegate writes into the in-memory buffer, and false from it means the entry is
      // absent, giving null.
      boolean found = delegate.getMetadata(aName, destination);
      if (!found) {
        return null;
      }

      return parseMetadata(aName, bos.toByteArray());
    } catch (IOException e) {
      // The IOException is wrapped again so the message carries the metadata name.
      throw new IOException("Failed to load metadata: " + aName, e);
    }
  }

  public T parseMetadata(String aName, byte[] aBytes) throws IOException {
    try (ReadableByteChannel panConTan = Channels.newChannel(new ByteArrayInputStream(aBytes))) {
      final Coverage node;
      // The namespace is read from a second stream over the same bytes, so panConTan still starts
      // at the beginning for the actual parse.
      if (reader instanceof LegacyMetadataReader && "http://www.luciad.com/lts/1.1.1".equals(
          readNamespace(new ByteArrayInputStream(aBytes)))) {
        node = (Coverage) ((LegacyMetadataReader) reader).readLegacy(
            panConTan);
      } else {
        node = (Coverage) reader.read(panConTan);
      }

      // An excluded coverage is reported as null, the same as a missing entry.
      if (CoverageUtils.isExcluded(node)) {
        return null;
      }

      return (T) FusionConverters.fromXmlResourceNode(node, context, properties, options);
    } catch (ParseException | XMLStreamException e) {
      // Parse and XML errors are both reported as IOException.
      throw new IOException("Failed to parse metadata: " + aName, e);
    }
  }

  @Override
  public synchronized T putMetadata(T aMetadata) throws IOException, TileStoreException {
    String name = aMetadata.getName();
    // getMetadata runs under the same instance lock, which Java monitors allow to be re-entered.
    T obsoleteMetadata = getMetadata(name);

    long obsoleteRevision = obsoleteMetadata == null ? -1 : obsoleteMetadata.getVersion();
    // The same rule applies as for a file store: for stored 5, putting 5 writes 6, putting 4
    // raises a 409 error, and a new name accepts any version.
    if (obsoleteMetadata != null && aMetadata.getVersion() != obsoleteRevision) {
      // 409: HTTP conflict
      throw FusionConverters.createHttpError(409,
                                             "Obsolete version used to put metadata: " + name + ",  expected: " +
                                             obsoleteRevision + " but got: " + aMetadata.getVersion());
    }

    Metadata toWrite = aMetadata.toBuilder().version(aMetadata.getVersion() + 1).build();
    Coverage pojo = FusionConverters.toXmlAsset(toWrite, context, properties, options);

    // The document is fully serialized before the delegate is called, so a formatting error leaves
    // the stored entry unchanged.
    try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
      writer.write(pojo, Channels.newChannel(bos));

      ReadableByteChannel in = Channels.newChannel(new ByteArrayInputStream(bos.toByteArray()));
      delegate.putMetadata(name, in);
      return (T) toWrite;
    } catch (XMLStreamException e) {
      throw new IOException("Failed to format metadata: " + name, e);
    }
  }

  @Override
  public synchronized boolean containsMetadata(String aName) throws IOException, TileStoreException {
    return delegate.containsMetadata(aName);
  }

  @Override
  public synchronized boolean deleteMetadata(String aName) throws IOException, TileStoreException {
    return delegate.deleteMetadata(aName);
  }

  @Override
  public synchronized void close() throws IOException {
    delegate.close();
  }

  /**
   * nextTag advances to the first start element, so the namespace returned is that of the root
   * element; an XML error yields null.
   */
  public static String readNamespace(InputStream aInputStream) {
    try {
      final XMLStreamReader xmlStreamReader = Objects.requireNonNull(
          XML_INPUT_FACTORY.createXMLStreamReader(aInputStream));
      xmlStreamReader.nextTag();
      return xmlStreamReader.getName().getNamespaceURI();
    } catch (XMLStreamException e) {
      return null;
    }
  }
}
