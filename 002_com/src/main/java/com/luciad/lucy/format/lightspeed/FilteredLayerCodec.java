/*
 * Restricts a wrapped workspace object codec so that it only offers to encode Lightspeed layers
 * that pass a predicate, while every other call goes straight to the wrapped codec. The filter is
 * applied only in canEncodeObject. encodeObject, createObject and decodeObject do not repeat the
 * check, so the filter takes effect only when canEncodeObject is consulted before encoding.
 * Because getUID is forwarded as well, data written through this codec carries the wrapped codec's
 * identifier.
 */
package com.luciad.lucy.format.lightspeed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Predicate;

/**
 * Wraps around another workspace object codec, but adds an extra {@link Predicate}
 * to check that only a subset of the layers can be encoded, instead <b>all</b> layers its codec can encode.
 */
final class FilteredLayerCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {
  private final com.luciad.internal.lucy.format.lightspeed.r wrappedCodec;
  /**
   * Consulted only for objects that the wrapped codec already accepts and that are ILspLayer
   * instances.
   */
  private final Predicate<com.luciad.view.lightspeed.layer.ILspLayer> layerFilter;

  FilteredLayerCodec(com.luciad.internal.lucy.format.lightspeed.r aWrappedCodec, Predicate<com.luciad.view.lightspeed.layer.ILspLayer> aLayerFilter) {
    wrappedCodec = aWrappedCodec;
    layerFilter = aLayerFilter;
  }

  @Override
  public String getUID() {
    return wrappedCodec.getUID();
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aContext) {
    // Short-circuit order matters: the wrapped codec is asked first, and the instanceof test
    // guards the cast, so the predicate never sees a non-layer object, including null.
    return
        wrappedCodec.canEncodeObject(aWorkspaceCodec, aObject, aContext)
            &&
            aObject instanceof com.luciad.view.lightspeed.layer.ILspLayer && layerFilter.test((com.luciad.view.lightspeed.layer.ILspLayer) aObject);
  }

  @Override
  public void encodeObject(final com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, final Object aObject, final Object aContext, final OutputStream aOutputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    wrappedCodec.encodeObject(aWorkspaceCodec, aObject, aContext, aOutputStream);
  }

  @Override
  public Object createObject(final com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, final Object aParent, final InputStream aInputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    // Decoding is not filtered: any stream the wrapped codec can read is turned into an object
    // here, whatever the predicate would say about it.
    return wrappedCodec.createObject(aWorkspaceCodec, aParent,aInputStream);
  }

  @Override
  public void decodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aContext, InputStream aInputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    wrappedCodec.decodeObject(aWorkspaceCodec, aObject, aContext, aInputStream);
  }
}
