package com.luciad.lucy.format.opengl;

import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.map.opengl.StyledLayerTreeNode;
import com.luciad.internal.lucy.model.ModelTreeUtil;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.PropertiesStyledLayer;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GLLayerCodec;
import com.luciad.internal.lucy.workspace.opengl.TopLayerTreeNodeCodec;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.opengl.TLcyCompositeGLLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class wraps a <code>ALcyGLFormat</code> so that empty model tree nodes and model lists of that format are
 * turned into layer tree nodes, of which the ID is the long prefix of the wrapped format.
 * It also adds a workspace codec for such a layer tree node.
 * <p/>
 * The child models of such a model are turned into layers by a composite layer factory,
 * so a layer tree node can contain layers of other formats.
 */
public class TLcyGLLayerTreeNodeFormatWrapper extends ALcyGLFormatWrapper {

  /**
   * Null when the single-argument constructor is used; the layer factory then treats every model
   * tree node and model list as a candidate for a layer tree node.
   */
  private ILcdFilter modelTreeNodeFilter;

  /**
   * Creates a new <code>TLcyGLLayerTreeNodeFormatWrapper</code> that wraps the given <code>ALcyGLFormat</code> and uses all <code>ILcdModelTreeNode</code> models.
   *
   * @param aGLFormat The format to wrap.
   */
  public TLcyGLLayerTreeNodeFormatWrapper(ALcyGLFormat aGLFormat) {
    super(aGLFormat);
  }

  /**
   * Creates a new <code>TLcyGLLayerTreeNodeFormatWrapper</code> that wraps the given <code>ALcyGLFormat</code> and uses a filter
   * to determine which model tree nodes are turned into layer tree nodes.
   *
   * @param aFormat              The format to wrap.
   * @param aModelTreeNodeFilter The filter that accepts the models to turn into layer tree nodes.
   */
  public TLcyGLLayerTreeNodeFormatWrapper(ALcyGLFormat aFormat, ILcdFilter aModelTreeNodeFilter) {
    super(aFormat);
    modelTreeNodeFilter = aModelTreeNodeFilter;
  }

  @Override
  public boolean isLayerOfFormat(ILcdGLLayer aGLLayer) {
    return super.isLayerOfFormat(aGLLayer) || isLayerTreeNodeOfFormat(aGLLayer);
  }

  /**
   * Checks if this is a top level layer node that belongs to this format.
   *
   * @param aGLLayer The layer to check.
   *
   * @return <code>true</code> if the layer is a top level layer node that belongs to this format; <code>false</code> otherwise.
   */
  public boolean isLayerTreeNodeOfFormat(ILcdGLLayer aGLLayer) {
    // The ID set in createLayerNode is the long prefix, so matching it tells this format's tree
    // nodes apart from tree nodes made by other formats.
    return aGLLayer instanceof StyledLayerTreeNode &&
           ((StyledLayerTreeNode) aGLLayer).getID().equals(getLongPrefix());
  }

  @Override
  protected ILcdGLLayerFactory createLayerFactory() {
    final ILcdGLLayerFactory delegate = super.createLayerFactory();

    return new ILcdGLLayerFactory() {
      public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aView) {
        if (!isValidModel(aModel, aView)) {
          return null;
        }
        // Model tree nodes that also hold elements are rejected with an exception instead of being
        // passed to the wrapped factory, so a non-empty node never silently loses its elements.
        if (aModel instanceof ILcdModelTreeNode && aModel instanceof ILcdIntegerIndexedModel) {
          int size = ((ILcdIntegerIndexedModel) aModel).size();
          if (size > 0) {
            throw new UnsupportedOperationException("Model[" + aModel + "] is a model tree node "
                                                    + "but contains " + size + " element(s). Only "
                                                    + "empty model tree nodes are supported by this format wrapper.");
          }
        }
        // Only models that pass this check become layer tree nodes; every other model of the
        // format goes to the wrapped factory unchanged.
        if ((aModel instanceof ILcdModelTreeNode
             || aModel instanceof TLcdModelList)
            && (modelTreeNodeFilter == null
                || modelTreeNodeFilter.accept(aModel))) {
          if (aModel instanceof TLcdModelList) {
            // A model list is wrapped so it can be read as a model tree node; isModelOfFormat
            // unwraps it again, so the wrapper is still recognised as belonging to this format.
            aModel = new TLinModelTreeNodeModelListWrapper((TLcdModelList) aModel);
          }
          ILcdLayerTreeNode node = createLayerNode(aModel, aView);
          // Each child model is given to a composite factory over all formats, so a child of
          // another format still gets a layer; children that no format can handle return null and
          // are left out.
          for (int i = 0; i < ModelTreeUtil.getContainedModelCount(aModel); i++) {
            ILcdGLLayer layer = new TLcyCompositeGLLayerFactory(getLucyEnv()).
                createLayer(ModelTreeUtil.getChildModel(aModel, i), aView);
            if (layer != null) {
              node.addLayer(layer);
            }
          }
          // The cast holds because createLayerNode returns a StyledLayerTreeNode by default; an
          // override must also return an ILcdGLLayer.
          return (ILcdGLLayer) node;
        } else {
          return delegate.createLayer(aModel, aView);
        }
      }

      public boolean isValidModel(ILcdModel aModel, ILcdGLView aTargetView) {
        return isModelOfFormat(aModel);
      }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    if (super.isModelOfFormat(aModel)) {
      return true;
    }
    if (aModel instanceof TLinModelTreeNodeModelListWrapper) {
      TLinModelTreeNodeModelListWrapper wrapper = ((TLinModelTreeNodeModelListWrapper) aModel);
      // Checks the model list inside the wrapper, because the wrapped format only knows the list
      // and not the wrapper made by the layer factory.
      boolean isModelOfFormat = super.isModelOfFormat(wrapper.getModelList());
      if (isModelOfFormat) {
        return isModelOfFormat;
      }
    }
    return false;
  }

  /**
   * Returns an empty layer tree node with a placeholder label, of which the ID is the long prefix of this format.
   *
   * @param aTargetView The view for which to create the layer tree node.
   *
   * @return A new layer tree node.
   */
  public ILcdLayerTreeNode createLayerNode(ILcdGLView aTargetView) {
    // The label is a fixed placeholder; only the ID ties this node to the format.
    return new StyledLayerTreeNode("dummyLabel", getLongPrefix());
  }

  /**
   * Returns a layer tree node for the given model (which should be EMPTY).
   * <p/>
   * The default implementation returns a <code>StyledLayerTreeNode</code> with the model set,
   * of which the layer properties are bound to the "layer." prefix.
   *
   * @param aModel      The model used to create the layer tree node.
   * @param aTargetView The view for which to create the layer tree node.
   *
   * @return A layer tree node for the given model.
   */
  public ILcdLayerTreeNode createLayerNode(ILcdModel aModel, ILcdGLView aTargetView) {
    StyledLayerTreeNode node = new StyledLayerTreeNode(TLinStringUtil.getDefaultLayerLabel(aModel), getLongPrefix());
    node.setModel(aModel);
    // The node's layer properties are stored under the "layer." prefix through the GL layer style
    // codec; the style provider below reads and replaces them as one property set.
    LayerPropertyCodecs.bindLayerProperties(node, new GLLayerStyleCodec(), "layer.");
    return node;
  }

  @Override
  protected ILcyLayerStyleProvider createLayerStyleProvider() {
    final ILcyLayerStyleProvider delegate = super.createLayerStyleProvider();

    // Without a style provider in the wrapped format, tree nodes get none either.
    if (delegate == null) {
      return null;
    }

    TLcyCompositeLayerStyleProvider result = new TLcyCompositeLayerStyleProvider();
    // Tree nodes are kept away from the wrapped provider, so only the tree node provider handles
    // their style.
    result.addLayerStyleProvider(new NonTreeNodeStyleProvider(delegate));
    result.addLayerStyleProvider(new TreeNodeStyleProvider());

    return result;
  }

  /**
   * Gets and applies the style of the layer tree nodes of this format.
   * Applying a style replaces all style properties of the layer tree node.
   */
  private class TreeNodeStyleProvider implements ILcyLayerStyleProvider {

    public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
      return canGetStyle(aLayer) ? ((StyledLayerTreeNode) aLayer).getStyle() : null;
    }

    public boolean canGetStyle(ILcdLayer aLayer) {
      return aLayer instanceof ILcdGLLayer && isLayerTreeNodeOfFormat((ILcdGLLayer) aLayer);
    }

    public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
      // Both casts hold for this format's tree nodes only; canApplyStyle checks the style type and
      // the layer before this is called.
      ALcyProperties propertiesToApply = ((PropertiesLayerStyle) aLayerStyle).getProperties();
      ALcyProperties layerProperties = ((PropertiesStyledLayer) aLayer).getStyle().getProperties();

      // Keys missing from the new style are gathered first and removed after the loop, so the
      // property set is not changed while its keys are iterated; the result holds exactly the new
      // style's keys.
      Iterator<String> keysIterator = layerProperties.keys();
      List<String> keysToRemove = new ArrayList<String>();

      while (keysIterator.hasNext()) {
        String key = keysIterator.next();
        if (!propertiesToApply.containsKey(key)) {
          keysToRemove.add(key);
        }
      }

      for (String key : keysToRemove) {
        layerProperties.remove(key);
      }

      layerProperties.putAll(propertiesToApply);
    }

    public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
      return aLayerStyle instanceof PropertiesLayerStyle &&
             aLayer instanceof ILcdGLLayer &&
             isLayerTreeNodeOfFormat((ILcdGLLayer) aLayer);
    }
  }

  /**
   * Passes every call on to the wrapped provider but turns down any StyledLayerTreeNode, which
   * TreeNodeStyleProvider handles.
   */
  private static class NonTreeNodeStyleProvider implements ILcyLayerStyleProvider {
    ILcyLayerStyleProvider wrappedProvider;

    NonTreeNodeStyleProvider(ILcyLayerStyleProvider aProvider) {
      wrappedProvider = aProvider;
    }

    public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
      return wrappedProvider.getStyle(aLayer);
    }

    public boolean canGetStyle(ILcdLayer aLayer) {
      return !(aLayer instanceof StyledLayerTreeNode) && wrappedProvider.canGetStyle(aLayer);
    }

    public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
      wrappedProvider.applyStyle(aLayerStyle, aLayer);
    }

    public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayer) {
      return !(aLayer instanceof StyledLayerTreeNode) && wrappedProvider.canApplyStyle(aLayerStyle, aLayer);
    }
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] oldCodecs = super.createLayerWorkspaceCodecs();
    // The tree node codec goes after all codecs of the wrapped format, one array slot longer than
    // the old one.
    ALcyWorkspaceObjectCodec[] newCodecs = new ALcyWorkspaceObjectCodec[oldCodecs.length + 1];
    System.arraycopy(oldCodecs, 0, newCodecs, 0, oldCodecs.length);
    // The codec ID, the layer ID it matches and the property prefix all come from the format
    // prefixes, so each wrapped format gets its own tree node codec.
    TopLayerTreeNodeCodec codec = new TopLayerTreeNodeCodec(
        getLongPrefix() + "GLLayerTreeNodeCodec",
        getLongPrefix(),
        getShortPrefix() + "GLLayerTreeNode.",
        new TreeNodeCodecDelegate()
    );
    newCodecs[oldCodecs.length] = codec;
    return newCodecs;
  }

  private class TreeNodeCodecDelegate implements GLLayerCodec {

    private GLLayerStyleCodec styleCodec = new GLLayerStyleCodec();

    @Override
    public void restoreLayer(ILcdGLLayer aGLLayer, String aPrefix, ALcyProperties aProperties) {
      // Restoring only writes the labeling settings to the given properties with the given prefix.
      styleCodec.encodeLayerLabeling(aGLLayer, aPrefix, aProperties);
    }

    @Override
    public ILcdGLLayer createLayer2(ILcdModel aModel, ILcdGLView aTargetView, String aPrefix, ALcyProperties aProperties) {
      // Child layers are not made here; only the empty node is built and its labeling read back
      // from the properties.
      ILcdLayerTreeNode node = createLayerNode(aModel, aTargetView);
      if (node != null) {
        styleCodec.decodeLayerLabeling((ILcdGLLayer) node, aPrefix, aProperties);
        return (ILcdGLLayer) node;
      } else {
        return null;
      }
    }

    /**
     * Every model is accepted; the top layer tree node codec decides which layers this delegate
     * handles.
     */
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return true;
    }
  }
}
