package com.luciad.internal.fusion.client.request;

import com.luciad.fusion.metadata.FusionItem;
import com.luciad.internal.fusion.core.codec.ByteBufferArrayChannel;
import com.luciad.internal.fusion.core.codec.GrowingByteBufferChannel;
import com.luciad.internal.fusion.tilestore.MetadataWriter;
import com.luciad.io.http.RequestConfiguration;
import com.luciad.io.http.RequestLink;
import com.luciad.util.Pair;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.hc.client5.http.utils.DateUtils;
import org.apache.hc.core5.http.HttpHeaders;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.net.URIBuilder;

/**
 * Helper class for creating request configurations from client-side Fusion items.
 */
public final class RequestBuilder {

  private RequestBuilder() {
  }

  /**
   * Build a request for a Fusion item.
   *
   * @param aFusionItem     the Fusion item to build the request for.
   * @param aRequestParams  query parameters to apply to each request link of the item.
   * @return Request configuration.
   */
  public static RequestConfiguration buildRequest(FusionItem aFusionItem, List<NameValuePair> aRequestParams) {
    // No headers and no payload; -1 is passed where no content size is known, unlike
    // buildXmlRequest, which passes the byte count.
    return new RequestConfiguration(resolveUris(aFusionItem, aRequestParams), Collections.<Pair<String, String>>emptyList(), null, null, -1L);
  }

  /**
   * Build a request for a Fusion item with modified-since headers for the given modification timestamp.
   *
   * @param aFusionItem            the Fusion item to build the request for.
   * @param aRequestParams         query parameters to apply to each request link of the item.
   * @param aModificationTimestamp modification timestamp as UNIX Epoch time in milliseconds, no headers are added if -1.
   * @return Request configuration.
   */
  public static RequestConfiguration buildConditionalRequest(FusionItem aFusionItem, List<NameValuePair> aRequestParams, long aModificationTimestamp) {
    final List<Pair<String, String>> headers;
    // Only -1 suppresses the headers; any other value, including 0 or a negative one, produces
    // both headers.
    if (aModificationTimestamp != -1L) {
      headers = new ArrayList<Pair<String, String>>(3);
      final String timestampAsString = String.valueOf(aModificationTimestamp);
      // The HTTP date header below has whole-second precision, so this header carries the exact
      // milliseconds. For example, 1500 becomes the date at second 1 there but stays "1500" here.
      headers.add(new Pair<String, String>("X-Luciad-If-Modified-Since-Milliseconds", timestampAsString));
      headers.add(new Pair<String, String>(HttpHeaders.IF_MODIFIED_SINCE, DateUtils.formatDate(new Date(aModificationTimestamp))));
    } else {
      headers = Collections.emptyList();
    }
    return new RequestConfiguration(resolveUris(aFusionItem, aRequestParams), headers, null, null, -1L);
  }

  /**
   * Build a request for a Fusion item.
   *
   * @param aFusionItem     the Fusion item to build the request for.
   * @param aRequestParams  query parameters to apply to each request link of the item.
   * @param aContentChannel The payload channel.
   * @param aContentType    The payload type.
   * @return Request configuration.
   */
  public static RequestConfiguration buildStreamRequest(FusionItem aFusionItem, List<NameValuePair> aRequestParams, ReadableByteChannel aContentChannel, String aContentType) {
    // Content size is -1 because the length of a channel is not known in advance.
    return new RequestConfiguration(resolveUris(aFusionItem, aRequestParams), Collections.<Pair<String, String>>emptyList(), aContentChannel, aContentType, -1L);
  }

  /**
   * Build a request for a Fusion item.
   *
   * @param aFusionItem     the Fusion item to build the request for.
   * @param aRequestParams  query parameters to apply to each request link of the item.
   * @param aContentChannel The payload channel.
   * @param aContentType    The payload type.
   * @param aHeaders list of headers to apply to each request link
   * @return Request configuration.
   */
  public static RequestConfiguration buildStreamRequestWithHeaders(FusionItem aFusionItem, List<NameValuePair> aRequestParams, ReadableByteChannel aContentChannel, String aContentType, List<Pair<String, String>> aHeaders) {
    // The caller's header list is passed through unchanged and applies to every link.
    return new RequestConfiguration(resolveUris(aFusionItem, aRequestParams), aHeaders, aContentChannel, aContentType, -1L);
  }

  /**
   * Build a request for a Fusion item based on the given XML object and writer.
   *
   * @param aFusionItem     the Fusion item to build the request for.
   * @param aXmlObject      the XML object representing the request content.
   * @param aXmlNamespace   the XML namespace to write with.
   * @param aXmlWriter      the writer that encodes the XML object.
   * @return Request configuration.
   * @throws IllegalArgumentException If the request could not be content-encoded.
   * @throws IOException              If an I/O error occurred while encoding the request.
   */
  public static RequestConfiguration buildXmlRequest(FusionItem aFusionItem, Object aXmlObject, String aXmlNamespace, MetadataWriter aXmlWriter) throws IOException {
    // These links are used as they are: no query parameters are applied here, unlike the other
    // builders.
    List<RequestLink> links = aFusionItem.getEntries();
    final GrowingByteBufferChannel wrappedChannel = new GrowingByteBufferChannel();
    // The reference is kept outside the try block so the buffers can still be read after the try
    // has closed the channel.
    try (GrowingByteBufferChannel channel = wrappedChannel) {
      aXmlWriter.writeWithNamespace(aXmlObject, channel, aXmlNamespace);
    } catch (XMLStreamException x) {
      // Encoding failures become IllegalArgumentException, while IOException from the writer
      // propagates unchanged.
      throw new IllegalArgumentException("Failed to encode XML request", x);
    }
    ByteBuffer[] buffers = wrappedChannel.getBuffers();

    // Content size is the sum of the bytes remaining in each buffer. For example, buffers with
    // 4096 and 100 remaining bytes give 4196.
    long totalSize = 0;
    for (ByteBuffer buffer : buffers) {
      totalSize += buffer.remaining();
    }

    ByteBufferArrayChannel channel = new ByteBufferArrayChannel(buffers);

    return new RequestConfiguration(links, Collections.<Pair<String, String>>emptyList(), channel, "application/xml", totalSize);
  }

  /**
   * Rebuilds each link from scheme, host, port, path and fragment only. Any query or user info
   * in the original URI is dropped, and aRequestParams becomes the whole query. Link order and
   * relations are kept; a port of -1 from getPort means no port.
   */
  private static List<RequestLink> resolveUris(FusionItem aFusionItem, List<NameValuePair> aRequestParams) {
    List<RequestLink> links = aFusionItem.getEntries();
    List<RequestLink> modLinks = new ArrayList<RequestLink>(links.size());
    for (RequestLink link : links) {
      final URI uri = link.getURI();
      try {
        URI cleanedUri = new URIBuilder()
            .setScheme(uri.getScheme())
            .setHost(uri.getHost())
            .setPort(uri.getPort())
                .setPath(uri.getPath())
            .setParameters(aRequestParams)
                .setFragment(uri.getFragment())
            .build();
        modLinks.add(new RequestLink(link.getRelation(), cleanedUri));
      } catch (URISyntaxException e) {
        // A URI that cannot be rebuilt aborts the whole request with an unchecked exception.
        throw new RuntimeException(e);
      }
    }
    return modLinks;
  }
}
