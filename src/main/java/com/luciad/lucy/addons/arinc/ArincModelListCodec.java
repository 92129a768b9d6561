/*
 * Saves and restores ARINC model lists in a workspace by their source path only. canEncodeObject
 * accepts a list with an ARINC list descriptor, or any non-empty list whose children all have type
 * name "ARINC". Encoding writes the source name of the first model descriptor. Restoring builds an
 * empty model list whose ARINC list descriptor carries the decoded path and one aerodrome model
 * descriptor.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.model.TLcdARINCModelListDescriptor;
import com.luciad.format.arinc.model.aerodrome.TLcdARINCAerodromeModelDescriptor;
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

class ArincModelListCodec extends ALcyWorkspaceObjectCodec {
  private static final String FORMAT_NAME = "ARINC";
  private static final String SOURCE_NAME_KEY = "TLcyARINCAddOn.sourceName";

  private final String uid;

  public ArincModelListCodec(String aUID) {
    uid = aUID;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    if (aObject instanceof TLcdModelList) {
      TLcdModelList model_list = (TLcdModelList) aObject;

      // The ARINC list descriptor alone decides, even for an empty list or one holding non-ARINC
      // models.
      if (model_list.getModelDescriptor() instanceof TLcdARINCModelListDescriptor) {
        return true;
      }

      // For example, a list holding an ARINC model and then a model of another type name is
      // rejected at the second child. An empty list with a generic descriptor gets past the loop
      // and is rejected by the count check below.
      for (int i = 0; i < model_list.getModelCount(); i++) {
        ILcdModel model = model_list.getModel(i);
        if (!FORMAT_NAME.equals(model.getModelDescriptor().getTypeName())) {
          return false;
        }
      }

      return model_list.getModelCount() > 0;
    }
    return false;
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = (new TLcyStringPropertiesCodec()).decode(aIn);
    // The key is absent when encoding found no model descriptor.
    String sourcePath = aWSCodec.decodePath(configuration.getString(SOURCE_NAME_KEY, null));
    TLcdARINCModelListDescriptor modellist_descriptor = new TLcdARINCModelListDescriptor(sourcePath);
    // The aerodrome descriptor has no property names and no types. It gives the restored list one
    // model descriptor, but no model is added to the list.
    modellist_descriptor.addModelDescriptor(
            new TLcdARINCAerodromeModelDescriptor(
                    "\\\\sourcename",
                    new String[0],
                    new Class[0]
            )
    );
    return new TLcdModelList(modellist_descriptor);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // The cast below relies on this guard.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IllegalArgumentException("Cannot encode object [" + aObject + "]");
    }

    ALcyProperties configuration = new TLcyStringProperties();

    TLcdModelList model_list = (TLcdModelList) aObject;
    // An editable list descriptor supplies the first model descriptor. A list accepted through its
    // ARINC children but with some other descriptor type uses the descriptor of its first model.
    ILcdModelDescriptor first_model_descriptor = null;
    if (model_list.getModelDescriptor() instanceof TLcdEditableModelListDescriptor) {
      TLcdEditableModelListDescriptor modellist_descriptor = (TLcdEditableModelListDescriptor) model_list.getModelDescriptor();
      if (modellist_descriptor.getModelDescriptorCount() > 0) {
        first_model_descriptor = modellist_descriptor.getModelDescriptor(0);
      }
    } else if (model_list.getModelCount() > 0) {
      first_model_descriptor = model_list.getModel(0).getModelDescriptor();
    }
    // When no descriptor was found the source name key is left out, and an empty property set is
    // written.
    if (first_model_descriptor != null) {
      String sourceName = first_model_descriptor.getSourceName();
      configuration.putString(SOURCE_NAME_KEY, aWSCodec.encodePath(sourceName));
    }
    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  @Override
  public String getUID() {
    return uid;
  }
}
