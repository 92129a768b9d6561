package com.luciad.internal.fusion.support;

import com.luciad.internal.fusion.core.codec.ByteBufferArrayChannel;
import com.luciad.internal.fusion.core.codec.GrowingByteBufferChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AlgorithmDigestFactory implements ChannelFilterFactory {
  private final String algorithm;

  public AlgorithmDigestFactory(String algorithm) {
    this.algorithm = algorithm;
  }

  @Override
  public ByteFilter createFilter() {
    MessageDigest messageDigest;
    try {
      messageDigest = MessageDigest.getInstance(algorithm);
    }
    catch (NoSuchAlgorithmException e) {
      throw new IllegalArgumentException("Message digest algorithm not available: " + algorithm, e);
    }
    return new MessageDigestAdapter(messageDigest);
  }

  @Override
  public ReadableByteChannel filter(ReadableByteChannel readableByteChannel, ByteFilter filter, ByteBuffer temp) throws IOException {
    GrowingByteBufferChannel channel = new GrowingByteBufferChannel();
    while (readableByteChannel.read(temp) >= 0) {
      temp.flip();
      filter.feed(temp);
      temp.flip();
      channel.write(temp);
      temp.clear();
    }
    channel.close();

    return new ByteBufferArrayChannel(channel.getBuffers());
  }
}
