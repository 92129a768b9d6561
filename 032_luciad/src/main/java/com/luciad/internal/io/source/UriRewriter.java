/*
 * Builds a new source request whose entries point at the same resources as a source group but
 * carry a replacement query, given either as a raw query string or as name-value parameters. Each
 * entry keeps its key and its position in the list; only its URI is rebuilt.
 */
package com.luciad.internal.io.source;

import com.luciad.io.source.SourceEntry;
import com.luciad.io.source.SourceRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.net.URIBuilder;

public class UriRewriter {

  private UriRewriter() {}

  /**
   * The query string is set on the builder as given.
   */
  public static SourceRequest withQuery(SourceGroup sourceGroup, String query) {
    return new SourceRequest(rewriteUris(sourceGroup, URIBuilder::setCustomQuery, query), Collections.emptyList(), null, null, -1L);
  }

  public static SourceRequest withParameters(SourceGroup sourceGroup, List<NameValuePair> queryParameters) {
    return new SourceRequest(rewriteUris(sourceGroup, URIBuilder::setParameters, queryParameters), Collections.emptyList(), null, null, -1L);
  }

  /**
   * Rebuilds the URI of every entry without its query, then applies the given function to the builder.
   */
  private static <T> List<SourceEntry> rewriteUris(SourceGroup sourceGroup, BiFunction<URIBuilder, T, URIBuilder> rewriteFunction, T arg) {
    List<SourceEntry> oldEntries = sourceGroup.getEntries();
    List<SourceEntry> newEntries = new ArrayList<>(oldEntries.size());
    for (SourceEntry oldEntry : oldEntries) {
      URI oldUri = oldEntry.getURI();
      try {
        // Only the scheme, host, port, path and fragment are copied, so any old query and user
        // info are dropped before the new query is applied.
        URIBuilder rewrittenUri = new URIBuilder()
            .setScheme(oldUri.getScheme())
            .setHost(oldUri.getHost())
            .setPort(oldUri.getPort())
            .setPath(oldUri.getPath())
            .setFragment(oldUri.getFragment());
        rewrittenUri = rewriteFunction.apply(rewrittenUri, arg);
        SourceEntry newEntry = new SourceEntry(oldEntry.getKey(), rewrittenUri.build());
        newEntries.add(newEntry);
      } catch (URISyntaxException e) {
        // A malformed rebuilt URI aborts the whole rewrite with an unchecked exception, so no
        // partial list is returned.
        throw new RuntimeException(e);
      }
    }
    return newEntries;
  }
}
