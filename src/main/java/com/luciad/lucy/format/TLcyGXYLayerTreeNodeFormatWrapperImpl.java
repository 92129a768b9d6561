/*
 * Wraps a delegate format so that empty model tree nodes, and TLcdModelList models when enabled,
 * become a LayerTreeNode layer whose children come from a composite layer factory, while other
 * models go to the delegate's layer factory. A tree node layer is recognised by its ID equalling
 * the long prefix, and that test drives the layer type, paint hint, style providers and
 * isGXYLayerOfFormat. The node's style is bound to its layer properties through layerStyleCodec
 * and is written to and read from workspaces by a GXYLayerTreeNodeCodec built on
 * LayerPropertiesCodec. Subclasses override createGXYLayerNode, isGXYLayerTreeNodeOfFormat and
 * isModelOfFormat to route through an owner, which calls back into the final helpers here.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.format.ALcyGXYLayerCodecSupport;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.internal.lucy.model.ModelTreeUtil;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.PropertiesStyledLayer;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyAsynchronousPaintHint;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A wrapped format which can use LayerTreeNodes to store the layer's style.
 */
class TLcyGXYLayerTreeNodeFormatWrapperImpl extends ALcyFormatWrapper {

  /**
   * A null filter accepts every model tree node, and every model list when lists are enabled.
   */
  private final ILcdFilter modelTreeNodeFilter;
  /**
   * Created with an empty prefix; node creation binds it to the node's properties, and
   * LayerPropertiesCodec uses it to load and save GXYLayerBase styles.
   */
  private final GxyLayerStyleCodec layerStyleCodec;
  /**
   * When true, a TLcdModelList is also turned into a tree node layer, after being wrapped in a
   * TLinModelTreeNodeModelListWrapper.
   */
  private final boolean withModelLists;

  public TLcyGXYLayerTreeNodeFormatWrapperImpl(ALcyFormat aFormat, ILcdFilter aModelTreeNodeFilter, boolean aWithModelLists) {
    super(aFormat);
    modelTreeNodeFilter = aModelTreeNodeFilter;
    layerStyleCodec = new GxyLayerStyleCodec("", getLucyEnv());
    withModelLists = aWithModelLists;
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return isSuperModelOfFormat(aModel);
  }

  /**
   * Final so subclasses whose isModelOfFormat routes through an owner can still reach the delegate
   * format's own test without calling back into themselves.
   */
  protected final boolean isSuperModelOfFormat(ILcdModel aModel) {
    return super.isModelOfFormat(aModel);
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aGXYLayer) {
    return super.isGXYLayerOfFormat(aGXYLayer) || isGXYLayerTreeNodeOfFormat(aGXYLayer);
  }

  public boolean isGXYLayerTreeNodeOfFormat(ILcdGXYLayer aGXYLayer) {
    return isTreeNodeLayer(aGXYLayer);
  }

  /**
   * Nodes made by createNodeForModel or createGXYLayerNode carry the long prefix as ID, so a
   * LayerTreeNode created under another prefix fails this test.
   */
  protected final boolean isTreeNodeLayer(ILcdGXYLayer aGXYLayer) {
    return (aGXYLayer instanceof LayerTreeNode) && ((LayerTreeNode) aGXYLayer).getID().equals(getLongPrefix());
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    ALcyWorkspaceObjectCodec[] oldCodecs = super.createGXYLayerWorkspaceCodecs();

    ALcyWorkspaceObjectCodec[] newCodecs = new ALcyWorkspaceObjectCodec[oldCodecs.length + 2];
    System.arraycopy(oldCodecs, 0, newCodecs, 0, oldCodecs.length);

    // The same codec is registered twice: once behind a read-only wrapper under its UID plus a
    // trailing dot, and once as-is under its plain UID.
    GXYLayerTreeNodeCodec codec = new GXYLayerTreeNodeCodec(
        getLongPrefix() + "GXYLayerListCodec",
        getLongPrefix(),
        getShortPrefix() + "GXYLayerList.",
        new LayerPropertiesCodec()
    );

    newCodecs[oldCodecs.length] = new ReadOnlyObjectCodec(codec, codec.getUID() + ".");
    newCodecs[oldCodecs.length + 1] = codec;
    return newCodecs;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    final ILcyGXYLayerTypeProvider delegate = super.createGXYLayerTypeProvider();
    // Without a delegate type provider there is none here either, so tree node layers get no type
    // from this format.
    if (delegate == null) {
      return null;
    }
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        //layer tree nodes of this format always get layer type 0
        if (isGXYLayerTreeNodeOfFormat(aGXYLayer)) {
          return 0;
        }
        return delegate.getGXYLayerType(aGXYLayer);
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createGXYLayerFactory() {
    //if the model is an accepted model tree node, create a layer tree node
    //otherwise delegate to default factory

    final ILcdGXYLayerFactory delegate = super.createGXYLayerFactory();
    // A null delegate factory means this format creates no layers at all, tree node models
    // included.
    if (delegate == null) {
      return null;
    }

    return new ILcdGXYLayerFactory() {
      @Override
      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        // Calls the possibly overridden isModelOfFormat, so in a subclass the check goes through
        // the owner wrapper.
        if (!isModelOfFormat(aModel)) {
          return null;
        }


        // check if model is node
        if ((aModel instanceof ILcdModelTreeNode) && (aModel instanceof ILcdIntegerIndexedModel)) {
          // A tree node holding 3 elements of its own throws here; only nodes of size 0 pass, and
          // their submodels become the child layers.
          final int size = ((ILcdIntegerIndexedModel) aModel).size();
          if (size > 0) {
            throw new UnsupportedOperationException("Model[" + aModel + "] is a model tree node but contains " + size + " element(s). Only empty model tree nodes are supported by this format wrapper.");
          }
        }
        // Since && binds tighter than ||, this reads: (a tree node, or lists enabled and a
        // TLcdModelList) and the filter accepts. The filter sees the model before any list
        // wrapping.
        if ((aModel instanceof ILcdModelTreeNode ||
            withModelLists && aModel instanceof TLcdModelList) &&
            (modelTreeNodeFilter == null || modelTreeNodeFilter.accept(aModel))) {

          if (aModel instanceof TLcdModelList) {
            // Wrapping the list lets the node and the child loop below treat it in its model tree
            // node form.
            aModel = new TLinModelTreeNodeModelListWrapper((TLcdModelList) aModel);
          }

          //create a node containing all the submodel layers
          ILcdLayerTreeNode node = createGXYLayerNode(aModel);

          ILcdGXYLayerFactory compositeLayerFactory = new TLcyCompositeGXYLayerFactory(getLucyEnv());
          // Each child model is handed to a composite factory over the Lucy environment, so
          // children of any registered format, not only this one, can get layers.
          for (int i = 0; i < ModelTreeUtil.getContainedModelCount(aModel); ++i) {
            // The composite factory may return null for a child no format supports; such a child
            // is skipped.
            ILcdGXYLayer childLayer = compositeLayerFactory.createGXYLayer(ModelTreeUtil.getChildModel(aModel, i));
            if (childLayer != null) {
              node.addLayer(childLayer);
            }
          }

          // The node comes from createGXYLayerNode, which in this class yields a LayerTreeNode;
          // the cast relies on the node also being a GXY layer.
          return (ILcdGXYLayer) node;

        } else {
          return delegate.createGXYLayer(aModel);
        }
      }
    };
  }

  @Override
  protected ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    // Unlike the other factory methods here, a null delegate still yields a provider, so tree node
    // layers of this format get a default hint regardless.
    final ILcyAsynchronousPaintHintProvider delegate = super.createAsynchronousPaintHintProvider();
    return new ILcyAsynchronousPaintHintProvider() {
      @Override
      public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
        if ((aLayer instanceof ILcdGXYLayer) && isGXYLayerTreeNodeOfFormat((ILcdGXYLayer) aLayer)) {
          return new TLcyAsynchronousPaintHint();
        } else {
          // Here delegate may be null, in which case no hint is returned.
          return delegate == null ? null : delegate.getAsynchronousPaintHint(aLayer);
        }
      }
    };
  }

  @Override
  protected ILcyLayerStyleProvider createGXYLayerStyleProvider() {
    //the base format may provide style
    //tree node format provides style for the tree node

    final ILcyLayerStyleProvider delegate = super.createGXYLayerStyleProvider();
    if (delegate == null) {
      return null;
    }

    // The excluding wrapper keeps the delegate away from LayerTreeNode layers, leaving those to
    // TreeNodeStyleProvider.
    TLcyCompositeLayerStyleProvider result = new TLcyCompositeLayerStyleProvider();
    result.addLayerStyleProvider(new ExcludingStyleProvider(delegate));
    result.addLayerStyleProvider(new TreeNodeStyleProvider());
    return result;
  }

  /**
   * Creates a node with a fixed label, no model and no style binding, unlike createNodeForModel.
   */
  public ILcdLayerTreeNode createGXYLayerNode() {
    return new LayerTreeNode("dummyLabel", getLongPrefix());
  }

  public ILcdLayerTreeNode createGXYLayerNode(ILcdModel aModel) {
    return createNodeForModel(aModel);
  }

  protected final ILcdLayerTreeNode createNodeForModel(ILcdModel aModel) {
    LayerTreeNode node = new LayerTreeNode(TLinStringUtil.getDefaultLayerLabel(aModel), getLongPrefix());
    node.setModel(aModel);

    // Binds the node's style properties under the "layer." prefix so styles read and applied
    // through the node's properties stay in sync with it.
    LayerPropertyCodecs.bindLayerProperties(node, layerStyleCodec, "layer.");
    return node;
  }

  //ILcyLayerStyleProvider that gets and applies the style of the layer tree nodes of this format
  private class TreeNodeStyleProvider implements ILcyLayerStyleProvider {
    @Override
    public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
      // The cast relies on canGetStyle passing only LayerTreeNode instances with this format's ID.
      return canGetStyle(aLayer) ? ((LayerTreeNode) aLayer).getStyle() : null;
    }

    @Override
    public boolean canGetStyle(ILcdLayer aLayer) {
      return (aLayer instanceof ILcdGXYLayer) && isGXYLayerTreeNodeOfFormat((ILcdGXYLayer) aLayer);
    }

    @Override
    public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
      // Makes the layer's properties equal to the style's: e.g. layer keys {a,b} and style keys
      // {b,c} remove a, then put b and c with the style's values, giving {b,c}.
      final ALcyProperties propertiesToApply = ((PropertiesLayerStyle) aLayerStyle).getProperties();
      final ALcyProperties layerProperties = ((PropertiesStyledLayer) aLayerSFCT).getStyle().getProperties();
      final Iterator<String> keysIterator = layerProperties.keys();
      // Keys are collected first and removed after iteration, so the properties are not modified
      // while keys() is being traversed.
      List<String> keysToRemove = new ArrayList<>();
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

    @Override
    public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
      return (aLayerStyle instanceof PropertiesLayerStyle) && ((aLayerSFCT instanceof ILcdGXYLayer) && isGXYLayerTreeNodeOfFormat((ILcdGXYLayer) aLayerSFCT));
    }
  }

  //Simply filters out any supplied layer that is a LayerTreeNode
  private static class ExcludingStyleProvider implements ILcyLayerStyleProvider {

    /**
     * The wrapped provider; getStyle and applyStyle forward unchanged, only the can-checks filter.
     */
    ILcyLayerStyleProvider delegate;

    ExcludingStyleProvider(ILcyLayerStyleProvider aProvider) {
      delegate = aProvider;
    }

    @Override
    public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
      return delegate.getStyle(aLayer);
    }

    @Override
    public boolean canGetStyle(ILcdLayer aLayer) {
      // Rejects every LayerTreeNode, including those of other formats, not only this format's
      // nodes.
      return !(aLayer instanceof LayerTreeNode) && delegate.canGetStyle(aLayer);
    }

    @Override
    public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
      delegate.applyStyle(aLayerStyle, aLayerSFCT);
    }

    @Override
    public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
      return !(aLayerSFCT instanceof LayerTreeNode) && delegate.canApplyStyle(aLayerStyle, aLayerSFCT);
    }
  }

  private class LayerPropertiesCodec extends ALcyGXYLayerCodecSupport {

    protected LayerPropertiesCodec() {
      // The accept-all filter is passed to the support base class, so it puts no restriction on
      // which objects this codec handles.
      super("does_not_matter", TLcyGXYLayerTreeNodeFormatWrapperImpl.this.getShortPrefix(), new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          return true;
        }
      });
    }

    @Override
    public ILcdGXYLayer createLayer(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
      // Uses the possibly overridden createGXYLayerNode, so subclasses build the node through
      // their owner wrapper.
      ILcdLayerTreeNode node = createGXYLayerNode(aModel);
      if (node != null) {
        // A GXYLayerBase node loads its style through layerStyleCodec; any other node is decoded
        // with the delegate codec's legacy layer decoding.
        if (node instanceof GXYLayerBase) {
          layerStyleCodec.loadGxyStyle((GXYLayerBase) node, aPrefix, aProperties);
        } else {
          getDelegateCodec().decodeLegacyLayer(aProperties, aPrefix, (ILcdGXYLayer) node);
        }

        return (ILcdGXYLayer) node;
      }
      return null;

    }

    @Override
    public void restoreLayer(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aPropertiesSFCT) {
      // Mirrors createLayer: GXYLayerBase layers save their style through layerStyleCodec, others
      // use the delegate codec's legacy encoding.
      if (aLayer instanceof GXYLayerBase) {
        layerStyleCodec.saveGxyStyle(aLayer, aPrefix, aPropertiesSFCT);
      } else {
        getDelegateCodec().encodeLegacyLayer(aLayer, aPrefix, aPropertiesSFCT);
      }
    }

    @Override
    public String getDisplayName() {
      return "Generic GXYLayerTreeNode Codec";
    }
  }
}
