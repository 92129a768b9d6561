/*
 * Saves AIXM model lists to a workspace and restores them by source path only. canEncodeObject
 * accepts a list with an AIXM list descriptor, or a non-empty list in which every model's type
 * name is "AIXM". encodeObject writes one string property holding the encoded source path of the
 * first model descriptor. createObject reads that property back and returns a new TLcdModelList
 * that carries an AIXM list descriptor for that path but holds no models.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.model.TLcdAIXMModelListDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdEditableModelListDescriptor;
import com.luciad.model.TLcdModelList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An ALcyWorkspaceObjectCodec, that can deal with model lists in AIXM format.
 */
class AixmModelListCodec extends ALcyWorkspaceObjectCodec {

  private static final String TYPE_NAME = "AIXM";
  /**
   * Property key under which the source path is stored in the string properties.
   */
  private static final String SOURCE_NAME_KEY = "TLcyAIXMAddOn.sourceName";

  private final String uid;

  public AixmModelListCodec(String aUID) {
    uid = aUID;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    if (aObject instanceof TLcdModelList) {
      TLcdModelList model_list = (TLcdModelList) aObject;
      // The descriptor type alone is enough here, so even a list with no models is accepted.
      if (model_list.getModelDescriptor() instanceof TLcdAIXMModelListDescriptor) {
        return true;
      } else {
        // Check that all elements are AIXM
        for (int i = 0; i < model_list.getModelCount(); i++) {
          final ILcdModel model = model_list.getModel(i);
          // A list with two AIXM models and one model of another type is rejected as soon as that
          // model is reached.
          if (!TYPE_NAME.equals(model.getModelDescriptor().getTypeName())) {
            return false;
          }
        }
        // An empty list without an AIXM list descriptor is rejected, because the loop above never
        // runs.
        return model_list.getModelCount() > 0;
      }
    }
    return false;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    final ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    // If the key is absent, getString returns the null default, which is then passed to
    // decodePath. This call pairs with encodePath in encodeObject.
    final String sourcePath = aWSCodec.decodePath(configuration.getString(SOURCE_NAME_KEY, null));

    TLcdAIXMModelListDescriptor modellist_descriptor = new TLcdAIXMModelListDescriptor(sourcePath);
    // Only the descriptor and its source path are restored; the list starts with no models.
    return new TLcdModelList(modellist_descriptor);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // The same acceptance check is repeated here, so the cast to TLcdModelList below cannot fail.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IllegalArgumentException("Cannot encode object [" + aObject + "]");
    }

    final ALcyProperties configuration = new TLcyStringProperties();

    final TLcdModelList modellist = (TLcdModelList) aObject;
    // Only the first model descriptor's source name is written. With none, the output contains no
    // source name key at all. A list accepted through its AIXM children but with some other
    // descriptor type uses the descriptor of its first model.
    ILcdModelDescriptor first_model_descriptor = null;
    if (modellist.getModelDescriptor() instanceof TLcdEditableModelListDescriptor) {
      final TLcdEditableModelListDescriptor modellist_descriptor = (TLcdEditableModelListDescriptor) modellist.getModelDescriptor();
      if (modellist_descriptor.getModelDescriptorCount() > 0) {
        first_model_descriptor = modellist_descriptor.getModelDescriptor(0);
      }
    } else if (modellist.getModelCount() > 0) {
      first_model_descriptor = modellist.getModel(0).getModelDescriptor();
    }
    if (first_model_descriptor != null){
      final String sourceName = first_model_descriptor.getSourceName();
      // The source name goes through the workspace codec's encodePath, which pairs with decodePath
      // in createObject.
      configuration.putString(SOURCE_NAME_KEY, aWSCodec.encodePath(sourceName));
    }

    new TLcyStringPropertiesCodec().encode(configuration, aOut);

  }

  @Override
  public String getUID() {
    // The identifier passed to the constructor.
    return uid;
  }
}
