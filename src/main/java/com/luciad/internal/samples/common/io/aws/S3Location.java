package com.luciad.internal.samples.common.io.aws;

import java.io.IOException;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsed representation of a path of the form {@code s3://bucket/key}
 */
final class S3Location {

  private static final String PATTERN_TEXT = "^s3://(?<bucket>.+?)/(?<key>.+)$";
  private static final Pattern PATTERN = Pattern.compile(PATTERN_TEXT);

  private final String bucket;
  private final String key;

  public static Optional<S3Location> parse(String path) {
    if (path == null) return Optional.empty();
    Matcher matcher = PATTERN.matcher(path);
    if (!matcher.matches()) return Optional.empty();
    String bucket = matcher.group("bucket");
    String key = matcher.group("key");

    return Optional.of(new S3Location(bucket, key));
  }

  public static S3Location parseOrThrow(String path) throws IOException {
    Optional<S3Location> location = parse(path);
    if (location.isPresent()) return location.get();
    throw new IOException("Not a valid S3 url: " + path);
  }

  S3Location(String bucket, String key) {
    this.bucket = bucket;
    this.key = key;
  }

  public String bucket() {
    return bucket;
  }

  public String key() {
    return key;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    S3Location other = (S3Location) obj;
    return Objects.equals(bucket, other.bucket)
           && Objects.equals(key, other.key);
  }

  @Override
  public int hashCode() {
    return bucket.hashCode() + 37 * key.hashCode();
  }

  @Override
  public String toString() {
    // For a location made by parse, this string parses back to an equal location.
    return String.format("s3://%s/%s", bucket, key);
  }
}
