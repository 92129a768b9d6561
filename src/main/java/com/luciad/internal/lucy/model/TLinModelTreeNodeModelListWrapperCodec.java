/*
 * Saves a model list wrapper into a workspace as a reference to its model list and rebuilds it on
 * load. encodeObject first checks canEncodeObject, then lets encodeObjectImpl write the reference
 * into string properties under the prefixed key and writes those properties to the stream.
 * createObject reads the properties back, and decodeWrapper resolves the reference.
 * createModelListWrapper is the hook that subclasses override to build their own wrapper type.
 */
package com.luciad.internal.lucy.model;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TLinModelTreeNodeModelListWrapperCodec extends ALcyWorkspaceObjectCodec {

  private final static String MODEL_LIST_KEY = "modellist";
  private final ILcdFilter nodeFilter;
  private String uid;
  private String prefix;

  public TLinModelTreeNodeModelListWrapperCodec(String aUID, final ILcdFilter aModelFilter, String aPrefix) {
    uid = aUID;
    prefix = aPrefix;
    // With a null model filter the codec accepts nothing. Otherwise a wrapper is accepted when the
    // filter accepts its model list.
    nodeFilter = new ILcdFilter() {
      public boolean accept(Object aObject) {
        return aObject instanceof TLinModelTreeNodeModelListWrapper &&
               aModelFilter != null &&
               aModelFilter.accept(((TLinModelTreeNodeModelListWrapper) aObject).getModelList());
      }
    };
  }

  public String getUID() {
    return uid;
  }

  public void setUID(String aUID) {
    uid = aUID;
  }

  public void setPrefix(String aPrefix) {
    prefix = aPrefix;
  }

  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return nodeFilter.accept(aObject);
  }

  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IllegalArgumentException("Cannot encode aObject [" + aObject + "]");
    }
    TLcyStringProperties properties = new TLcyStringProperties();
    ALcyProperties configuration = properties;
    encodeObjectImpl(aWSCodec, aObject, aParent, configuration);
    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  protected void encodeObjectImpl(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, ALcyProperties aConfiguration) throws IOException {
    TLinModelTreeNodeModelListWrapper nodeModelListWrapper = (TLinModelTreeNodeModelListWrapper) aObject;
    // If the workspace cannot encode the list reference, no key is written, and decoding will then
    // wrap a new empty list.
    if (aWSCodec.canEncodeReference(nodeModelListWrapper.getModelList())) {
      aConfiguration.putString(prefix + MODEL_LIST_KEY, aWSCodec.encodeReference(nodeModelListWrapper.getModelList()));
    }
  }

  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    return decodeWrapper(aWSCodec, aParent, configuration);
  }

  private Object decodeWrapper(ALcyWorkspaceCodec aWSCodec, Object aParent, ALcyProperties aConfiguration) throws IOException {
    // The lookup uses the current prefix, so it must match the prefix used when encoding, or the
    // key is missed and an empty list is wrapped.
    String modelReference = aConfiguration.getString(prefix + MODEL_LIST_KEY, null);
    if (modelReference != null) {
      Object decodedReference = aWSCodec.decodeReference(modelReference);
      // A reference that resolves to null yields null instead of a wrapper; any other resolved
      // object is cast to TLcdModelList.
      return decodedReference != null ?
             createModelListWrapper((TLcdModelList) decodedReference) : null;
    } else {
      return createModelListWrapper(new TLcdModelList());
    }
  }

  protected TLinModelTreeNodeModelListWrapper createModelListWrapper(TLcdModelList aModelList) {
    return new TLinModelTreeNodeModelListWrapper(aModelList);
  }
}
