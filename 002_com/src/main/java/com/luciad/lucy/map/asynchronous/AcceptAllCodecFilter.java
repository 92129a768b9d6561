/*
 * Filter that accepts every object, so AsyncWorkspaceCodec wraps every created layer when it is
 * given no filter.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.util.ILcdFilter;

class AcceptAllCodecFilter implements ILcdFilter {
  final AsyncWorkspaceCodec outer;

  AcceptAllCodecFilter(AsyncWorkspaceCodec aAsyncWorkspaceCodec) {
    outer = aAsyncWorkspaceCodec;
  }

  @Override
  public boolean accept(Object aObject) {
    return true;
  }
}
