/*
 * Saves and restores AIXM model lists in a workspace as a small property file that holds only the
 * encoded source path of the first child descriptor. Restoring builds an empty TLcdModelList whose
 * AIXMModelListDescriptor carries that path, so submodels are not written. encodeObject accepts
 * only what canEncodeObject accepts, and getUID returns the identifier given at construction.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.model.AIXMModelListDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.model.ModelDescriptorUtil;
import com.luciad.model.TLcdModelList;
import com.luciad.model.ModelListDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class AIXMModelCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec
{
  private static final String TYPE_NAME = "AIXM";
  private static final String SOURCE_NAME_KEY = "TLcyAIXMAddOn.sourceName";
  private final String uid;
  
  public AIXMModelCodec(String uid)
  {
    this.uid = uid;
  }
  
  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec workspaceCodec, Object object, Object parent) {
    // A list is encodable if its descriptor is already an AIXMModelListDescriptor, or otherwise if
    // it is non-empty and every submodel has the AIXM type name; for example, two AIXM models plus
    // one other model are rejected.
    if ((object instanceof TLcdModelList)) {
      TLcdModelList modelList = (TLcdModelList)object;
      if ((modelList.getModelDescriptor() instanceof AIXMModelListDescriptor))
        return true;
      for (int i = 0; i < modelList.getModelCount(); i++) {
        if (!"AIXM".equals(modelList.getModel(i).getModelDescriptor().getTypeName()))
          return false;
      }
      return modelList.getModelCount() > 0;
    }
    return false;
  }
  
  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec workspaceCodec, Object parent, InputStream in) throws IOException, com.luciad.lucy.workspace.WorkspaceException
  {
    PropertyFileCodec propertyFileCodec = new PropertyFileCodec();
    ALcyProperties properties = propertyFileCodec.loadFromStream(in);
    

    // decodePath reverses the encodePath applied in encodeObject.
    String sourceName = workspaceCodec.decodePath(properties.getString("TLcyAIXMAddOn.sourceName", null));
    // The display name is derived from the source name, with .xml and .aixm passed to
    // sourceNameToDisplayName as the extensions.
    AIXMModelListDescriptor descriptor = new AIXMModelListDescriptor(sourceName, ModelDescriptorUtil.sourceNameToDisplayName(sourceName, new String[] { ".xml", ".aixm" }));
    return new TLcdModelList(descriptor);
  }
  
  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec workspaceCodec, Object object, Object parent, OutputStream out) throws IOException, com.luciad.lucy.workspace.WorkspaceException
  {
    if (!canEncodeObject(workspaceCodec, object, parent)) {
      throw new IllegalArgumentException("Cannot encode object [" + object + "]");
    }
    ALcyProperties properties = new TLcyStringProperties();
    ModelListDescriptor descriptor = (ModelListDescriptor)((TLcdModelList)object).getModelDescriptor();
    // When the descriptor has no child descriptors, the file is written without a source name, and
    // createObject then reads it with its null default.
    if (descriptor.getModelDescriptorCount() > 0) {
      properties.setString("TLcyAIXMAddOn.sourceName", workspaceCodec.encodePath(descriptor.getModelDescriptor(0).getSourceName()));
    }
    

    PropertyFileCodec propertyFileCodec = new PropertyFileCodec();
    propertyFileCodec.store(properties, out);
  }
  
  @Override
  public String getUID() {
    return this.uid;
  }
}
