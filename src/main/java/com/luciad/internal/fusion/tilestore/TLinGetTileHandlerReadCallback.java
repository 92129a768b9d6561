/*
 * Adapts a get-tile handler to the read-callback interface. Found notices, with their content
 * length and last-modified time, pass straight through, and the final read result is mapped by its
 * code onto exactly one handler call.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnGetTileHandler;
import com.luciad.fusion.tilestore.ILfnReadCallback;

public class TLinGetTileHandlerReadCallback extends HandlerCallback<ALfnTileStore.ReadResult, ILfnGetTileHandler>
    implements ILfnReadCallback {

  public TLinGetTileHandlerReadCallback(ILfnGetTileHandler aHandler) {
    super(aHandler);
  }

  public void found(long aContentLength, long aContentLastModified) {
    getHandler().found(aContentLength, aContentLastModified);
  }

  public void completed(ALfnTileStore.ReadResult aReadResult) {
    ALfnTileStore.Result.Code code = aReadResult.getCode();
    switch (code) {
      case FOUND:
        getHandler().transferred();
        break;
      case NOT_FOUND:
        getHandler().notFound();
        break;
      case NOT_MODIFIED:
        getHandler().notModified();
        break;
      // Any other result code is treated as impossible for a read. It is raised as an unchecked
      // exception naming the code, and the handler receives no completion call.
      default:
        throw new IllegalStateException(String.valueOf(code));
    }
  }
}
