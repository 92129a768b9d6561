/*
 * Three name-addressed channel operations, upload, download and remove, each reporting its outcome
 * through a callback rather than a return value.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.util.FusionCallback;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

interface ChannelTransfer {
  void uploadFrom(String name, ReadableByteChannel in, FusionCallback<PutResult> callback);

  void downloadTo(String name, WritableByteChannel out, FusionCallback<GetResult> callback);

  void remove(String name, FusionCallback<PutResult> callback);
}
