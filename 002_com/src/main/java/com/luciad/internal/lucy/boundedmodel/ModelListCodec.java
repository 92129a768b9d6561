/*
 * Workspace codec that saves a ModelNodeWrapper as a property file holding one entry: the key is
 * prefix + "modellist" and the value is the workspace reference to the wrapper's TLcdModelList
 * delegate. Encoding fills the properties through encodeModelList and writes them to the stream.
 * Decoding reads them back, resolves the reference and wraps the list with createModelNode, which
 * subclasses override. The prefix must be the same at encode and decode time, or the entry is not
 * found.
 */
package com.luciad.internal.lucy.boundedmodel;

import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ModelListCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {

  private static final String MODEL_LIST_KEY = "modellist";

  private String uid;
  private final ILcdFilter filter;
  private String prefix;

  public ModelListCodec(String aUid, ILcdFilter aFilter, String aPrefix) {
    uid = aUid;
    prefix = aPrefix;
    // A null aFilter makes ModelNodeFilter reject every object, so such a codec encodes nothing
    // through the inherited check.
    filter = new ModelNodeFilter(this, aFilter);
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Sets the uid of this codec.
   *
   * @param aUid the uid to be used
   */
  public void setUid(String aUid) {
    uid = aUid;
  }

  public void setPrefix(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aObject, Object aParent) {
    return filter.accept(aObject);
  }

  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aStream) throws IOException, TLcyWorkspaceAbortedException {
    // Guards the ModelNodeWrapper cast in encodeModelList, and a subclass that overrides
    // canEncodeObject decides this check.
    if (!canEncodeObject(aCodec, aObject, aParent)) {
      throw new IllegalArgumentException("Cannot encode aObject [" + aObject + "]");
    }
    com.luciad.lucy.util.properties.TLcyStringProperties tMapProperties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    encodeModelList(aCodec, aObject, aParent, tMapProperties);
    com.luciad.lucy.util.e.a.f tPropertyFileCodec = new com.luciad.lucy.util.e.a.f();
    tPropertyFileCodec.a(tMapProperties, aStream);
  }

  protected void encodeModelList(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, ALcyProperties aMapProperties) throws IOException {
    ModelNodeWrapper tCompositeModel = (ModelNodeWrapper) aObject;
    // If the delegate has no encodable reference, nothing is written, and decoding then yields a
    // wrapper around a new empty list. With prefix "map." the key is "map.modellist".
    if (aCodec.canEncodeReference(tCompositeModel.getDelegate())) {
      String tReference = aCodec.encodeReference(tCompositeModel.getDelegate());
      aMapProperties.putString(prefix + MODEL_LIST_KEY, tReference);
    }
  }

  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aParent, InputStream aStream) throws IOException, TLcyWorkspaceAbortedException {
    com.luciad.lucy.util.e.a.f tPropertyFileCodec = new com.luciad.lucy.util.e.a.f();
    ALcyProperties tMapProperties = tPropertyFileCodec.aI(aStream);
    return decodeModelList(aCodec, aParent, tMapProperties);
  }

  private Object decodeModelList(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aParent, ALcyProperties aProperties) throws IOException {
    String tReference = aProperties.getString(prefix + MODEL_LIST_KEY, null);
    if (tReference != null) {
      Object tObject = aCodec.decodeReference(tReference);
      // A reference that resolves to null gives null rather than a wrapper.
      return tObject != null ? createModelNode((TLcdModelList) tObject) : null;
    } else {
      return createModelNode(new TLcdModelList());
    }
  }

  protected ModelNodeWrapper createModelNode(TLcdModelList aModel) {
    return new ModelNodeWrapper(aModel);
  }

}
