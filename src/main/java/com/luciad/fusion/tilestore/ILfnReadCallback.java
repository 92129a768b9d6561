/*
 * Read callback yielding a ReadResult, also told the found item's modification time and length.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.util.ILfnCallback;

public interface ILfnReadCallback extends ILfnCallback<ALfnTileStore.ReadResult> {

  void found(long aLastModified, long aContentLength);

}
