/*
 * Asset-source request that also carries a byte channel with the content and a modification time
 * as a long. Both are fixed at construction; the channel is held as given and is not read or
 * closed here.
 */
package com.luciad.internal.fusion.core;

import java.nio.channels.ReadableByteChannel;

public class TLinPutAssetSource extends TLinAssetSourceRequest {

  private final ReadableByteChannel content;
  private final long modificationTime;

  public TLinPutAssetSource(String aService, String aVersion, String aAssetId, int aAssetPartIndex, String aRelativePath, ReadableByteChannel aContent, long aModificationTime) {
    super(aService, aVersion, aAssetId, aAssetPartIndex, aRelativePath);
    content = aContent;
    modificationTime = aModificationTime;
  }

  public ReadableByteChannel getContent() {
    return content;
  }

  public long getModificationTime() {
    return modificationTime;
  }
}
