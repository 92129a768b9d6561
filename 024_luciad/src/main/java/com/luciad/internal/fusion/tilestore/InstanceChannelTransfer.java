/*
 * Implements ChannelTransfer over a TileStore by passing every call and its callback straight to
 * the store, so all results and failures come from the store's own callback handling.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.util.FusionCallback;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

final class InstanceChannelTransfer implements ChannelTransfer {

  private final TileStore delegate;

  InstanceChannelTransfer(TileStore deleg) {
    delegate = deleg;
  }

  @Override
  public void uploadFrom(String name, ReadableByteChannel in, FusionCallback<PutResult> callback) {
    delegate.readByName(name, in, callback);
  }

  @Override
  public void downloadTo(String name, WritableByteChannel out, FusionCallback<GetResult> callback) {
    // Downloading hands the writable channel to the store's writeByName.
    delegate.writeByName(name, out, callback);
  }

  @Override
  public void remove(String name, FusionCallback<PutResult> callback) {
    // Removal maps to fetchByName.
    delegate.fetchByName(name, callback);
  }

}
