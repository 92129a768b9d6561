package com.luciad.internal.samples.common.io.aws;

import com.luciad.io.ALcdChunkedInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.utils.Lazy;

/**
 * InputStream factory allowing to read content from an Amazon S3 service.
 *
 * <h3>Credentials</h3>
 * API credentials are resolved by the AWS libraries exclusively, and no additional code is needed to access the data.
 * This factory makes use of all methods in {@link software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider} to resolve credentials, such as the 'default' AWS profile, ...
 *
 * <h3>S3 URL format</h3>
 * S3 files are identified by the following URL format:
 *
 * <pre>
 * s3://{bucket}/{key}
 * </pre>
 *
 * <h3>Caching</h3>
 * This factory internally caches data after it's read from S3 to ensure it does not need to go to the network for each requested part.
 * The cache is limited to 16 entries of 1 MiB each, so up to 16 MiB of memory will be allocated.
 */
public class S3InputStreamFactory extends ALcdChunkedInputStreamFactory {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(S3InputStreamFactory.class);

  private static final int KILOBYTE = 1024;
  private static final int MEGABYTE = 1024 * KILOBYTE;

  /**
   * Default chunk size.
   */
  private static final int DEFAULT_CHUNK_SIZE = 128 * KILOBYTE;
  /**
   * Maximum chunk size, also used as the size of the cached chunks.
   */
  private static final int MAX_CHUNK_SIZE = MEGABYTE;

  private static final int SIXTEEN_MEGABYTES = 16 * MEGABYTE;
  /**
   * Static, so every factory and loader shares it, hence the synchronized wrapper. It holds at
   * most 16 chunks of MAX_CHUNK_SIZE, i.e. 16 MiB.
   */
  private static final Map<Object, byte[]> CHUNK_CACHE = Collections.synchronizedMap(new LruCache<>(Math.max(16, 3)));

  /**
   * Regex which identifies a single backslash (not preceded or followed by another backslash).
   */
  private static final String PATH_SEPARATOR_REGEX = "(?<!\\\\)\\\\(?!\\\\)";

  /**
   * The separator between elements in a path, as used by S3.
   */
  private static final String SEPARATOR = "/";

  /**
   * Created on first use, then shared by all instances that have no client of their own.
   */
  private static Lazy<S3Client> S3_CLIENT_FACTORY = new Lazy<>(S3InputStreamFactory::createDefaultS3Client);

  private S3Client s3Client;

  public S3InputStreamFactory() {
    // A null client means the shared default client is used, created lazily on first request.
    this(null);
  }

  public S3InputStreamFactory(S3Client s3Client) {
    super(DEFAULT_CHUNK_SIZE, MAX_CHUNK_SIZE);
    setS3Client(s3Client);
  }

  public synchronized S3Client getS3Client() {
    return getOrCreateS3Client();
  }

  public synchronized void setS3Client(S3Client s3Client) {
    this.s3Client = s3Client;
  }

  @Override
  public boolean canCreateInputStream(String aPath) {
    // Normalize the path the same way as createLinearInputStream and createChunkLoader do.
    String path = normalizePath(aPath);
    return S3Location.parse(path).isPresent();
  }

  @Override
  protected InputStream createLinearInputStream(String aPath) throws IOException {
    S3Location s3Location = S3Location.parseOrThrow(normalizePath(aPath));
    LOGGER.a(() -> "Creating input stream for " + normalizePath(aPath));
    return S3Streams.open(getOrCreateS3Client(), s3Location);
  }

  @Override
  protected com.luciad.io.a createChunkLoader(String aPath) throws IOException {
    S3Location s3Location = S3Location.parseOrThrow(normalizePath(aPath));
    // Length -1 means unknown; the raw loader learns it from the first ranged response.
    S3ChunkLoader rawChunkLoader = new S3ChunkLoader(getOrCreateS3Client(), s3Location, -1);
    // Cached chunks are always MAX_CHUNK_SIZE. The location string, used as sourceId, keeps
    // different objects apart in the shared cache.
    return new com.luciad.internal.samples.common.io.CachedChunkLoader(rawChunkLoader, CHUNK_CACHE, s3Location.toString(), MAX_CHUNK_SIZE);
  }

  static String normalizePath(String aPath) {
    return aPath == null ? null : aPath.replaceAll(PATH_SEPARATOR_REGEX, SEPARATOR);
  }

  /**
   * Synchronized so concurrent callers see and set the same client.
   */
  private synchronized S3Client getOrCreateS3Client() {
    if (this.s3Client == null) {
      this.s3Client = S3_CLIENT_FACTORY.getValue();
    }
    return this.s3Client;
  }

  private static S3Client createDefaultS3Client() {
    return S3Client.create();
  }
}
