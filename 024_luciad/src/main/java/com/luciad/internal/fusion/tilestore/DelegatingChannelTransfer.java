/*
 * Implements ChannelTransfer over a TileSourceBase by forwarding each call, with its arguments
 * unchanged, to the source; outcomes reach the caller only through the given callback.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.TileSourceBase;
import com.luciad.fusion.util.FusionCallback;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

final class DelegatingChannelTransfer implements ChannelTransfer {
  private final TileSourceBase delegate;

  DelegatingChannelTransfer(TileSourceBase deleg) {
    delegate = deleg;
  }

  @Override
  public void uploadFrom(String name, ReadableByteChannel in, FusionCallback<PutResult> callback) {
    // Uploading hands the readable channel to the source's readByName.
    delegate.readByName(name, in, callback);
  }

  @Override
  public void downloadTo(String name, WritableByteChannel out, FusionCallback<GetResult> callback) {
    delegate.writeByName(name, out, callback);
  }

  @Override
  public void remove(String name, FusionCallback<PutResult> callback) {
    // Removal maps to fetchByName with just the name and callback.
    delegate.fetchByName(name, callback);
  }
}
