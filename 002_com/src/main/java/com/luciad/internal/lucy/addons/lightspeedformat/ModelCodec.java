package com.luciad.internal.lucy.addons.lightspeedformat;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.c;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A workspace codec to save / create models of the format, by reference.
 */
final class ModelCodec extends c {

  private final String uid;
  private final LightspeedFormatPlugin plugin;

  /**
   * Constructs the codec
   *
   * @param uid  codec name
   * @param plugin  the Lightspeed format plugin
   */
  ModelCodec(String uid, LightspeedFormatPlugin plugin) {
    this.uid = uid;
    this.plugin = plugin;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Nothing is written: models are saved by reference, and decoding always returns the host's
   * default model.
   */
  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aContextObject, Object aObject,
                           OutputStream aOutputStream) throws IOException, TLcyWorkspaceAbortedException {
    // nothing to do
  }

  /**
   * Ignores the stream content and returns the host's single default model, so every restored
   * reference resolves to the same model.
   */
  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aContextObject, InputStream aInputStream) throws IOException, TLcyWorkspaceAbortedException {
    return plugin.getModel();
  }

  /**
   * Only models accepted by the format qualify; any other object is left for other codecs.
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aContextObject, Object aObject) {
    return aObject instanceof ILcdModel && plugin.getFormat().canHandleModel((ILcdModel) aObject);
  }
}
