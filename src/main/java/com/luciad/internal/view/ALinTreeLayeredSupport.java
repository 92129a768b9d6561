package com.luciad.internal.view;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.TLcdTreeLayeredSupport;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * <p>Intermediate class to avoid different subclasses of {@code ILcdTreeLayered} having to reproduce
 * standard {@code ILcdLayered} behavior over and over again.</p>
 * <p>Coordinates activities between the {@code ILcdLayered} implementations used to flatten a tree structure
 * of layers and the {@code ILcdTreeLayered} implementations that have access to the tree nodes.</p>
 * <p>The functionality of an {@code ILcdTreeLayered} is supposed to be the same as that of an {@code ILcdLayered}
 * except for a tree structure the nodes of which can be browsed.</p>
 */
public abstract class ALinTreeLayeredSupport {

    /**
     * The tree whose layers are mirrored into the flat layered support.
     */
    private ILcdLayerTreeNode rootNode;

    private TLcdLayeredSupport layeredSupport;

    private TLcdTreeLayeredSupport treeLayeredSupport;

    /**
     * When true, removing a layer also prunes ancestor nodes it left empty.
     */
    private boolean removeEmptyNodes = true;

    /**
     * Convenience constructor for subclasses.
     *
     * @param aTreeLayeredToSupport the {@code TLcdTreeLayeredSupport} object for which to provide support
     * @param aLayeredToSupport     the {@code ILcdLayered} that the tree structure
     *                              will be kept in sync with
     * @param aRootNode             the root of the tree structure
     * @param aRemoveEmptyNodes     whether to remove superfluous nodes when removing a
     *                              layer from the tree
     */
    public ALinTreeLayeredSupport(TLcdTreeLayeredSupport aTreeLayeredToSupport,
                                  ILcdLayered aLayeredToSupport,
                                  ILcdLayerTreeNode aRootNode,
                                  boolean aRemoveEmptyNodes) {

        this.rootNode = aRootNode;
        this.treeLayeredSupport = aTreeLayeredToSupport;
        this.removeEmptyNodes = aRemoveEmptyNodes;
        // The flat support must exist before setLayeredToSupport forwards to it.
        this.layeredSupport = new TLcdLayeredSupport();
        setLayeredToSupport(aLayeredToSupport);

    }

    /**
     * Sets a new dependent {@code ILcdLayered} to work with.
     *
     * @param aLayeredToSupport the {@code ILcdLayered} to work with,
     *                          may be {@code null}.
     */
    public void setLayeredToSupport(ILcdLayered aLayeredToSupport) {
        this.layeredSupport.setLayeredToSupport(aLayeredToSupport);
    }

    /**
     * Creates a listener, which will make sure that the states of the {@code ILcdTreeLayered}
     * this class is supporting and its layered parent are kept in sync.
     *
     * @return the layered listener which was created
     */
    public abstract ILcdLayeredListener createListener();

    /**
     * Makes sure that all layers pre-existing in the tree structure
     * are added to the managed {@code ILcdLayered} and installs the required
     * {@code ILcdLayeredListener}.
     * The decision of whether and how to flatten a tree structure will be up to
     * the {@code ILcdTreeLayered}-implementing class.
     */
    public void addInitialLayersToLayeredSupport() {
        // The existing layers are copied before the listener is installed, so later tree changes
        // come only through the listener.
        for (ILcdLayer layer : flattenTreeStructure()) {
            this.layeredSupport.addLayer(layer);
        }
        // Listens on the whole hierarchy below the root, not only on its direct children.
        this.rootNode.addHierarchyLayeredListener(createListener());
    }

    /**
     * Implements {@link ILcdTreeLayered#getRootNode()}.
     */
    public ILcdLayerTreeNode getRootNode() {
        return rootNode;
    }

    // Implementations of methods in ILcdLayered

    /**
     * {@link ILcdLayered#addLayeredListener(ILcdLayeredListener)}
     */
    public void addLayeredListener(ILcdLayeredListener aLayeredListener) {
        layeredSupport.addLayeredListener(aLayeredListener);
    }

    /**
     * {@link ILcdLayered#removeLayeredListener(ILcdLayeredListener)}
     */
    public void removeLayeredListener(ILcdLayeredListener aLayeredListener) {

        layeredSupport.removeLayeredListener(aLayeredListener);

    }

    /**
     * {@link ILcdLayered#layerCount()}
     */
    public int layerCount() {

        return layeredSupport.layerCount();
    }

    /**
     * {@link ILcdLayered#layers()}
     */
    public Enumeration layers() {

        return layeredSupport.layers();
    }

    /**
     * {@link ILcdLayered#layersBackwards()}
     */
    public Enumeration layersBackwards() {

        return layeredSupport.layersBackwards();
    }

    /**
     * {@link ILcdLayered#getLayer(int)}
     */
    public ILcdLayer getLayer(int aIndex) throws ArrayIndexOutOfBoundsException {
        return layeredSupport.getLayer(aIndex);
    }

    /**
     * {@link ILcdLayered#layerOf(ILcdModel)}
     */
    public ILcdLayer layerOf(ILcdModel aModel) throws NoSuchElementException {
        return layeredSupport.layerOf(aModel);
    }

    /**
     * {@link ILcdLayered#indexOf(ILcdLayer)}
     */
    public int indexOf(ILcdLayer aLayer) throws NoSuchElementException {
        return layeredSupport.indexOf(aLayer);
    }

    // Implementations of methods in ILcdTreeLayered

    /**
     * {@link ILcdTreeLayered#removeLayer(ILcdLayer)}
     */
    public void removeLayer(ILcdLayer aLayer) throws NoSuchElementException {

        // A layer that is not in the tree under the root has no parent and is silently ignored.
        ILcdLayerTreeNode parentNode = TLcdLayerTreeNodeUtil.getParent(aLayer, rootNode);
        if (parentNode != null) {
            parentNode.removeLayer(aLayer);

            // Remove any empty folders that are left behind, if the property is set,
            if (isRemoveEmptyNodes()) {
                ILcdLayerTreeNode tempNode;
                // Walks upward, removing each node that is now empty, and stops at the first node
                // that still holds content.
                while (parentNode != null &&
                       parentNode.layerCount() == 0 &&
                       TLcdLayerTreeNodeUtil.isEmptyNode(parentNode)) {
                    tempNode =
                            TLcdLayerTreeNodeUtil.getParent(parentNode, rootNode);
                    // The root has no parent, so it is never removed, even when empty.
                    if (tempNode != null) {
                        tempNode.removeLayer(parentNode);
                    }
                    // Once the loop reaches the root, tempNode is null and the loop ends.
                    parentNode = tempNode;
                }
            }
        }
    }

    /**
     * Utility method for implementing
     * {@link ILcdTreeLayered#removeAllLayers()}
     */
    public void removeAllLayers() {
        // Copies the root's direct children first, since removing them while enumerating would
        // change the enumeration.
        List layers = Collections.list(getRootNode().layers());
        for (Object layer : layers) {
            removeLayer((ILcdLayer) layer);
        }
    }

    // Utility methods

    /**
     * Checks whether the underlying {@code ILcdLayered} contains an {@code ILcdLayer}.
     *
     * @param aLayer the {@code ILcdLayer} to check for presence
     */
    public boolean containsLayer(ILcdLayer aLayer) {
        return layeredSupport.containsLayer(aLayer);
    }

    /**
     * Determines whether the managed {@code ILcdTreeLayered} automatically
     * removes empty nodes, when a layer contained in it is removed.
     */
    public boolean isRemoveEmptyNodes() {
        return removeEmptyNodes;
    }

    /**
     * Returns the underlying {@code TLcdLayeredSupport}.
     * <p>Note that the returned object may have {@code null} set as its
     * {@code ILcdLayered},
     * see also {@link #ALinTreeLayeredSupport(TLcdTreeLayeredSupport, ILcdLayered, ILcdLayerTreeNode, boolean)},
     * and if so, it should not be used.</p>
     */
    public TLcdLayeredSupport getSupport() {
        return layeredSupport;
    }

    /**
     * Builds a flat list containing all layers in the node tree.
     */
    public List<ILcdLayer> flattenTreeStructure() {
        // The false flag is passed unchanged to TLcdLayerTreeNodeUtil.getLayers.
        return TLcdLayerTreeNodeUtil.getLayers(getRootNode(), false);
    }

}
