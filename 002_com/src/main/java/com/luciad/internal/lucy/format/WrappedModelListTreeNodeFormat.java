/*
 * Model list tree node format built on another format. Its model codecs are the other format's
 * codecs, each wrapped so that it refuses IdentifiedModelNode objects, followed by two
 * IdentifiedModelListCodec instances, the first of them behind a ReadOnlyCodec. A model belongs to
 * this format when the superclass says so, or when it is an IdentifiedModelNode whose id equals
 * the long prefix, which is the id getTreeNodeView gives the empty model list it creates.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.boundedmodel.IdentifiedModelListCodec;
import com.luciad.internal.lucy.boundedmodel.IdentifiedModelNode;
import com.luciad.internal.lucy.codec.ReadOnlyCodec;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.view.ILcdLayerTreeNode;

/**
 * <p>Format that wraps the model workspace codecs of another format and adds codecs for wrapped model lists.
 */
public class WrappedModelListTreeNodeFormat extends com.luciad.lucy.format.ModelListTreeNodeFormat {

  private final ALcyFormat formatContext;

  public WrappedModelListTreeNodeFormat(ALcyFormat aFormatContext) {
    super(aFormatContext);
    formatContext = aFormatContext;
  }

  @Override
  protected final ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Each wrapper keeps its codec's UID but refuses to encode IdentifiedModelNode objects.
    ALcyWorkspaceObjectCodec[] ret = formatContext.getModelWorkspaceCodecs();
    for (int i = 0; i < ret.length; i++) {
      ALcyWorkspaceObjectCodec codec = ret[i];
      ret[i] = new WrappedWorkspaceCodec(this, codec);
    }
    // Two extra slots at the end: first the read-only wrapped list codec, then the list wrapper
    // codec.
    ALcyWorkspaceObjectCodec[] newOes = new ALcyWorkspaceObjectCodec[ret.length + 2];
    System.arraycopy(ret, 0, newOes, 0, ret.length);
    IdentifiedModelListCodec wrappedListCodec = new IdentifiedModelListCodec(getLongPrefix() + "WrappedModelListCodec.", getLongPrefix(), getShortPrefix() + "WrappedModelList.");
    IdentifiedModelListCodec listWrapperCodec = new IdentifiedModelListCodec(getLongPrefix() + "modelListWrapperCodec", getLongPrefix(), getShortPrefix() + "modelListWrapper.");
    newOes[ret.length] = new ReadOnlyCodec(wrappedListCodec, wrappedListCodec.getUID());
    newOes[ret.length + 1] = listWrapperCodec;
    return newOes;
  }

  @Override
  public final boolean isModelOfFormat(ILcdModel aModelContext) {
    if (super.isModelOfFormat(aModelContext)) {
      return true;
    }
    if (aModelContext instanceof IdentifiedModelNode) {
      IdentifiedModelNode identifiedModelNode = (IdentifiedModelNode) aModelContext;
      // This is the id that getTreeNodeView assigns, so the nodes it creates are recognised.
      return getLongPrefix().equals(identifiedModelNode.getId());
    }
    return false;
  }

  @Override
  public final ILcdLayerTreeNode getTreeNodeView() {
    LayerTreeNode layerTreeNode = new LayerTreeNode("dummyLabel", getLongPrefix());
    layerTreeNode.setModel(new IdentifiedModelNode(new TLcdModelList(), getLongPrefix()));
    return layerTreeNode;
  }

}
