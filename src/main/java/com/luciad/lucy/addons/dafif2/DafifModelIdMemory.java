/*
 * Writes and reads, as workspace entries, models that the filter accepts and that lie inside a
 * model the shared DafifModelMemory remembers. Encoding stores two string properties under the
 * prefix: the encoded source of the root model and the index path from that root to the model.
 * Decoding reads them back, gets the root for that source from the memory, which decodes a source
 * once per workspace read, and follows the index path.
 */
package com.luciad.lucy.addons.dafif2;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Workspace codec of the DAFIF models that its filter accepts: a model is written as the source it
 * was decoded from and its place in the model decoded (the indices of the models to take), and read
 * back from the model of that source that the memory holds or decodes.
 */
class DafifModelIdMemory extends ALcyWorkspaceObjectCodec {

  /**
   * Property keys are fPrefix followed by these names; a prefix "dafif." would give "dafif.source"
   * and "dafif.path".
   */
  private static final String SOURCE_KEY = "source";
  private static final String PATH_KEY = "path";

  private final String fUID;
  private final ILcdFilter fModelFilter;
  private final String fPrefix;
  private final DafifModelMemory fMemory;

  DafifModelIdMemory(String aUID, ILcdFilter aModelFilter, String aPrefix, DafifModelMemory aMemory) {
    fUID = aUID;
    fModelFilter = aModelFilter;
    fPrefix = aPrefix;
    fMemory = aMemory;
  }

  @Override
  public String getUID() {
    return fUID;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // The filter runs first, so the cast only happens for objects it accepts; findRoot then
    // searches every remembered root.
    return fModelFilter.accept(aObject) && fMemory.findRoot((ILcdModel) aObject) != null;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    ILcdModel root = fMemory.findRoot((ILcdModel) aObject);
    if (root == null) {
      // Reached when the object lies in no remembered root; the write fails with an IOException
      // instead of storing an entry that could not be resolved.
      throw new IOException("Cannot encode [" + aObject + "]: it is no DAFIF model that was decoded");
    }
    ALcyProperties properties = new TLcyStringProperties();
    // The source is stored in the workspace codec's path encoding, and createObject undoes it with
    // decodePath.
    properties.putString(fPrefix + SOURCE_KEY, aWSCodec.encodePath(fMemory.getSource(root)));
    // The path is empty for the root itself; for the second child of the root's first child it is
    // [0, 1].
    properties.putIntArray(fPrefix + PATH_KEY, DafifModelMemory.findPath(root, (ILcdModel) aObject));
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);
    String source = aWSCodec.decodePath(properties.getString(fPrefix + SOURCE_KEY, null));
    // A missing path defaults to empty, which resolves to the root model; a path that does not fit
    // the decoded tree gives null.
    return DafifModelMemory.resolve(fMemory.getModel(source), properties.getIntArray(fPrefix + PATH_KEY, new int[0]));
  }
}
