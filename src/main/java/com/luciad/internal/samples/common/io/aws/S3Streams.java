/*
 * Wraps S3 GetObject calls: open fetches a whole object and openRange a byte range, and both turn
 * SDK failures into IOException. The length helpers read metadata from a stream these methods
 * returned by unwrapping it to its SDK response. Any other stream gives empty results.
 * S3ChunkLoader combines openRange with contentLength and totalLength to fill one chunk and learn
 * the object's full size.
 */
package com.luciad.internal.samples.common.io.aws;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.function.Consumer;

import software.amazon.awssdk.core.ResponseInputStream;
import software.amazon.awssdk.core.SdkResponse;
import software.amazon.awssdk.core.exception.SdkException;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;
import software.amazon.awssdk.services.s3.model.InvalidObjectStateException;
import software.amazon.awssdk.services.s3.model.NoSuchKeyException;

final class S3Streams {

  private S3Streams() {
  }

  /**
   * Opens a stream for a given object in S3, without requesting a range.
   */
  public static InputStream open(S3Client s3Client, S3Location location) throws IOException {
    // The whole-object stream is wrapped so that closing it aborts the request instead of reading
    // the rest of the object.
    return new AbortingInputStream(getObjectStream(s3Client, location, builder -> {}));
  }

  /**
   * Opens a stream for a given object in S3, requesting a range.
   * <ul>
   *   <li>For a range of {@code [0, 42)}, the HTTP header will be set to {@code Range: bytes=0-41}.</li>
   *   <li>For a range of {@code [42, 1337)}, the HTTP header will be set to {@code Range: bytes=42-1336}.</li>
   * </ul>
   */
  public static InputStream openRange(S3Client s3Client, S3Location location, long startInclusive, long endExclusive) throws IOException {
    // The caller must pass an endExclusive greater than startInclusive for the header to name a
    // non-empty range.
    String rangeHeader = String.format("bytes=%d-%d", startInclusive, endExclusive - 1);
    return getObjectStream(s3Client, location, builder -> builder.range(rangeHeader));
  }

  /**
   * Assembles and executes a {@code GetObject} request.
   */
  private static ResponseInputStream<GetObjectResponse> getObjectStream(S3Client s3Client,
                                                                        S3Location location,
                                                                        Consumer<GetObjectRequest.Builder> requestFinisher) throws IOException {
    // applyMutation runs the caller's finisher after bucket and key are set. openRange adds its
    // Range header there, and open adds nothing.
    try {
      GetObjectRequest.Builder request = GetObjectRequest.builder()
                                                         .bucket(location.bucket())
                                                         .key(location.key()
                                                         )
                                                         .applyMutation(requestFinisher);
      return s3Client.getObject(request.build());
    } catch (NoSuchKeyException e) {
      // FileNotFoundException has no cause constructor, so initCause keeps the SDK exception.
      // Callers can then tell a missing object apart from other I/O failures.
      FileNotFoundException fileNotFoundException = new FileNotFoundException("Cannot find object at " + location);
      fileNotFoundException.initCause(e);
      throw fileNotFoundException;
    } catch (InvalidObjectStateException e) {
      throw new IOException("Cannot access object at this time " + location, e);
    } catch (SdkException e) {
      // Every other SDK failure becomes a plain IOException. The two more specific catches above
      // must stay before this one to keep their own exception types and messages.
      throw new IOException(e);
    }
  }

  /**
   * For a ranged request this is the size of the returned range, not of the object. A null length
   * also yields empty, because Optional.map turns null into empty.
   */
  public static OptionalLong contentLength(InputStream stream) {
    return responseOf(stream, GetObjectResponse.class)
        .map(GetObjectResponse::contentLength)
        .map(OptionalLong::of)
        .orElse(OptionalLong.empty());
  }

  /**
   * The total size comes from the Content-Range header, so bytes 0-1048575/5000000 gives 5000000.
   * A missing header gives empty.
   */
  public static OptionalLong totalLength(InputStream stream) {
    return responseOf(stream, GetObjectResponse.class)
        .map(GetObjectResponse::contentRange)
        .map(S3Streams::parseTotalLength)
        .orElse(OptionalLong.empty());
  }

  private static OptionalLong parseTotalLength(String contentRange) {
    if (contentRange.startsWith("bytes ")) {
      int lastIndexSlash = contentRange.lastIndexOf('/');
      if (lastIndexSlash != -1) {
        try {
          return OptionalLong.of(Long.parseUnsignedLong(contentRange.substring(lastIndexSlash + 1)));
        } catch (NumberFormatException e) {
          // Fall through
        }

      }
    }
    return OptionalLong.empty();
  }

  private static <R extends SdkResponse> Optional<R> responseOf(InputStream input, Class<R> clazz) {
    // An AbortingInputStream is unwrapped to its response stream first, so streams from both open
    // and openRange expose their response.
    if (input instanceof AbortingInputStream) {
      input = ((AbortingInputStream) input).response;
    }
    if (!(input instanceof ResponseInputStream)) {
      return Optional.empty();
    }
    Object response = ((ResponseInputStream<?>) input).response();
    if (clazz.isInstance(response)) {
      return Optional.of(clazz.cast(response));
    }
    return Optional.empty();
  }
}
