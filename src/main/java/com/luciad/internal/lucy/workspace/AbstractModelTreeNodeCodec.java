/*
 * Saves a model tree node as string properties and rebuilds it on load. Saving writes the
 * properties a subclass supplies, then an array of references to the node's child models under the
 * prefix plus "models". Loading has the subclass build the node from the properties and then adds
 * back each child model that still resolves. The public codec methods are final, so subclasses
 * supply only encodeNodeProperties and createModelTreeNode. decodeObject does nothing, so all
 * restoring happens in createObject.
 */
package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public abstract class AbstractModelTreeNodeCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Joined to the property prefix to form the key of the child-model reference array.
   */
  private final static String MODELS_KEY = "models";
  private final String uid;
  private final String propertyPrefix;
  private final ILcdFilter<ILcdModelTreeNode> modelFilter;

  protected AbstractModelTreeNodeCodec(String aUID, ILcdFilter<ILcdModelTreeNode> aModelFilter, String aPropertyPrefix) {
    uid = aUID;
    modelFilter = aModelFilter;
    propertyPrefix = aPropertyPrefix;
  }

  @Override
  public final String getUID() {
    return uid;
  }

  @Override
  public final boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof ILcdModelTreeNode &&
           modelFilter.accept(((ILcdModelTreeNode) aObject));
  }

  @Override
  public final void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    // Unlike the layer-tree codec, a rejected object raises IOException here.
    if (!canEncodeObject(aWSCodec, aObject, aParent)) {
      throw new IOException("Can not encode object[" + aObject + "]");
    }

    ILcdModelTreeNode node = (ILcdModelTreeNode) aObject;
    ALcyProperties properties = new TLcyStringProperties();
    // Subclass properties are written first, so a subclass key equal to the prefix plus "models"
    // is overwritten by the array written below.
    encodeNodeProperties(aWSCodec, node, properties);

    List<String> childModelReferences = new ArrayList<String>();
    for (Enumeration childModels = node.models(); childModels.hasMoreElements(); ) {
      Object childModel = childModels.nextElement();
      // Child models that cannot be referenced are left out without notice.
      if (aWSCodec.canEncodeReference(childModel)) {
        childModelReferences.add(aWSCodec.encodeReference(childModel));
      }
    }

    properties.putStringArray(propertyPrefix + MODELS_KEY, childModelReferences.toArray(new String[childModelReferences.size()]));
    TLcyStringPropertiesCodec propertiesCodec = new TLcyStringPropertiesCodec();
    propertiesCodec.encode(properties, aOut);
  }

  protected abstract void encodeNodeProperties(ALcyWorkspaceCodec aWSCodec, ILcdModelTreeNode aNode, ALcyProperties aProperties) throws IOException;

  @Override
  public final Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    TLcyStringPropertiesCodec sfct = new TLcyStringPropertiesCodec();
    ALcyProperties properties = sfct.decode(aIn);
    // A null node means its children are not decoded at all, and createObject returns null.
    ILcdModelTreeNode modelTreeNode = createModelTreeNode(aWSCodec, properties);
    if (modelTreeNode != null) {
      String[] childModelReferences = properties.getStringArray(propertyPrefix + MODELS_KEY, new String[0]);
      for (String childModelReference : childModelReferences) {
        Object childModel = aWSCodec.decodeReference(childModelReference);
        // The instanceof test also rejects null, so references that no longer resolve, or resolve
        // to a non-model, are skipped.
        if (childModel instanceof ILcdModel) {
          modelTreeNode.addModel((ILcdModel) childModel);
        }
      }
      return modelTreeNode;
    }
    return null;
  }

  protected abstract ILcdModelTreeNode createModelTreeNode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties);

  @Override
  public final void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    // nothing to do
  }

  protected final String getPropertyPrefix() {
    return propertyPrefix;
  }

}
