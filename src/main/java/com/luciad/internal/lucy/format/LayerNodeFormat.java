/*
 * Extends the GXY layer tree node format wrapper so that layer tree nodes whose model is an
 * IdentifiedModelListWrapper are recognised, created and stored in workspaces.
 * createModelWorkspaceCodecs overwrites each of the wrapped format's model codecs with a delegate
 * that refuses wrapper models. It then appends a legacy wrapper codec inside ReadOnlyObjectCodec
 * and a current wrapper codec. createGXYLayerNode tags each new wrapper with getLongPrefix(), and
 * isModelOfFormat accepts a wrapper only when its id equals that prefix, so nodes this format
 * creates are recognised by it again.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.model.IdentifiedModelListWrapper;
import com.luciad.internal.lucy.model.IdentifiedModelListWrapperCodec;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyGXYLayerTreeNodeFormatWrapper;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.view.ILcdLayerTreeNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Layer tree node format wrapper that also handles identified model list wrappers.
 */
public class LayerNodeFormat extends TLcyGXYLayerTreeNodeFormatWrapper {
  /**
   * The wrapped format, kept so its model workspace codecs can be fetched when codecs are built.
   */
  private final ALcyFormat format;

  public LayerNodeFormat(ALcyFormat aFormat) {
    super(aFormat);
    format = aFormat;
  }

  @Override
  protected final ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Each entry of the returned array is overwritten in place with a delegating codec.
    ALcyWorkspaceObjectCodec[] oldCodecs = format.getModelWorkspaceCodecs();
    for (int i = 0; i < oldCodecs.length; i++) {
      final ALcyWorkspaceObjectCodec oldCodec = oldCodecs[i];
      // The delegate keeps the old codec's UID and forwards every call. Only canEncodeObject
      // differs: it turns wrapper models away first.
      oldCodecs[i] = new ALcyWorkspaceObjectCodec() {
        public String getUID() {
          return oldCodec.getUID();
        }

        public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
          //IdentifiedModelListWrapper models are left to the wrapper codecs appended below.
          return !(aObject instanceof IdentifiedModelListWrapper) && oldCodec.canEncodeObject(aWSCodec, aObject, aParent);
        }

        public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
          oldCodec.encodeObject(aWSCodec, aObject, aParent, aOut);
        }

        public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
          return oldCodec.createObject(aWSCodec, aParent, aIn);
        }

        public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
          oldCodec.decodeObject(aWSCodec, aObject, aParent, aIn);
        }
      };
    }

    // Two extra slots hold the wrapper codecs. With 3 wrapped codecs the new array has 5 entries:
    // 0 to 2 are delegates, 3 is the legacy codec and 4 is the current one.
    ALcyWorkspaceObjectCodec[] newCodecs = new ALcyWorkspaceObjectCodec[oldCodecs.length + 2];
    System.arraycopy(oldCodecs, 0, newCodecs, 0, oldCodecs.length);

    //Create a legacy codec to decode old sessions
    IdentifiedModelListWrapperCodec legacyCodec = new IdentifiedModelListWrapperCodec(getLongPrefix() + "WrappedModelListCodec.", getLongPrefix(), getShortPrefix() + "WrappedModelList.");

    //And current codec for new sessions
    IdentifiedModelListWrapperCodec codec = new IdentifiedModelListWrapperCodec(getLongPrefix() + "modelListWrapperCodec", getLongPrefix(), getShortPrefix() + "modelListWrapper.");
    // The legacy codec keeps its own UID inside ReadOnlyObjectCodec. The current codec goes in the
    // last slot.
    newCodecs[oldCodecs.length] = new ReadOnlyObjectCodec(legacyCodec, legacyCodec.getUID());
    newCodecs[oldCodecs.length + 1] = codec;

    return newCodecs;
  }

  @Override
  public final boolean isModelOfFormat(ILcdModel aModel) {
    if (super.isModelOfFormat(aModel)) {
      return true;
    } else if (aModel instanceof IdentifiedModelListWrapper) {
      IdentifiedModelListWrapper wrapper = (IdentifiedModelListWrapper) aModel;
      // A wrapper is claimed only when its id equals this format's long prefix, so wrappers tagged
      // with another prefix are not taken.
      return getLongPrefix().equals(wrapper.getId());
    }
    return false;
  }

  @Override
  public final ILcdLayerTreeNode createGXYLayerNode() {
    LayerTreeNode node = new LayerTreeNode("dummyLabel", getLongPrefix());
    // The node starts with an empty model list. Its wrapper id is the long prefix, which makes
    // isModelOfFormat return true for the node's model.
    node.setModel(new IdentifiedModelListWrapper(new TLcdModelList(), getLongPrefix()));
    return node;
  }
}
