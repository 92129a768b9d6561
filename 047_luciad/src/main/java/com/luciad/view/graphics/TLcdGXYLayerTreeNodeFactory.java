package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.util.services.ServiceLoaders;
import com.luciad.model.ModelContainer;
import com.luciad.model.ModelTrees;
import com.luciad.model.ILcdModel;
import com.luciad.util.service.LcdService;

import java.util.Enumeration;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * <p>A <code>ILcdGXYLayerFactory</code>,
 * which will create a {@link LayerTreeNode} for an empty model.</p>
 * <p>
 * The layers for the child models are created by a leaf {@link ILcdGXYLayerFactory}.
 * </p>
 * <p>
 * By default the leaf layers are created by a {@link TLcdCompositeGXYLayerFactory}
 * of all {@link ILcdGXYLayerFactory} services discovered at runtime.
 * </p>
 *
 * @see LayerTreeNode
 */
@LcdService(service = ILcdGXYLayerFactory.class, priority = 50000)
public class TLcdGXYLayerTreeNodeFactory implements ILcdGXYLayerFactory {

  /**
   * Not called until getLeafFactory first needs a leaf factory.
   */
  private final Supplier<ILcdGXYLayerFactory> compositeFactorySupplier;

  private ILcdGXYLayerFactory cachedFactory;

  /**
   * Creates a new instance which creates the leaf layers with a {@link TLcdCompositeGXYLayerFactory}
   * of the {@link ILcdGXYLayerFactory}s discovered at runtime.
   */
  public TLcdGXYLayerTreeNodeFactory() {
    // Services are loaded only when the first child layer is needed, not at construction.
    this.compositeFactorySupplier = () -> new TLcdCompositeGXYLayerFactory(ServiceLoaders.loadAll(ILcdGXYLayerFactory.class));
  }

  /**
   * Creates a new instance which creates the leaf layers with a {@link TLcdCompositeGXYLayerFactory}
   * of this factory and the supplied leaf layer factory.
   *
   * @param aLeafLayerFactorySupplier the {@code ILcdGXYLayerFactory} supplier to use for leaf layers
   */
  public TLcdGXYLayerTreeNodeFactory(Supplier<ILcdGXYLayerFactory> aLeafLayerFactorySupplier) {
    Objects.requireNonNull(aLeafLayerFactorySupplier, "Leaf layer factory supplier should not be null");
    // This factory is part of the composite, so child models that are empty models themselves can
    // become nested LayerTreeNodes.
    this.compositeFactorySupplier = () -> new TLcdCompositeGXYLayerFactory(this, aLeafLayerFactorySupplier.get());
  }

  /**
   * If the given model is an empty model,
   * a LayerTreeNode is created for it,
   * and the layers that the leaf factory creates for its child models
   * are added to that LayerTreeNode.
   * For any other model this method returns <code>null</code>.
   *
   * @param aModel model to add to the tree
   * @return corresponding LayerTreeNode
   */
  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Create only a layer for an empty model, delegating for all other types.
    if (!ModelTrees.isEmptyModel(aModel)) {
      // Null means this factory does not handle the model.
      return null;
    }

    // Create a corresponding GXYLayer for the given model.
    LayerTreeNode layerTreeNode = new LayerTreeNode(aModel);

    // Add children to the layer node.
    Enumeration children = ((ModelContainer) aModel).models();
    while (children.hasMoreElements()) {
      // Children for which the leaf factory returns null are skipped, so the node may end up with
      // fewer layers than the model has children.
      ILcdGXYLayer childLayer = getLeafFactory().createGXYLayer((ILcdModel) children.nextElement());
      if (childLayer != null) {
        layerTreeNode.addLayer(childLayer);
      }
    }

    return layerTreeNode;
  }

  /**
   * Return the factory used for leaf layers.
   *
   * @return the factory used for leaf layers
   */
  private ILcdGXYLayerFactory getLeafFactory() {
    // Created once, on first use, and reused for all later calls.
    if (cachedFactory == null) {
      cachedFactory = compositeFactorySupplier.get();
    }
    return cachedFactory;
  }

}
