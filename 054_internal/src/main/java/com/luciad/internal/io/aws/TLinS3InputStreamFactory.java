/*
 * Gives the S3 input stream factory a public s3Client() accessor, which returns the configured
 * client or else the lazily created default client.
 */
package com.luciad.internal.io.aws;

import com.luciad.internal.samples.common.io.aws.S3InputStreamFactory;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.f.a;

import software.amazon.awssdk.services.s3.S3Client;

@a(eGq = ILcdInputStreamFactory.class, eGr = 20_000)
public final class TLinS3InputStreamFactory extends S3InputStreamFactory {

  public S3Client s3Client() {
    return getS3Client();
  }
}
