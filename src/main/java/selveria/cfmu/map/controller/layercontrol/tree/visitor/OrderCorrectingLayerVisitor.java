package selveria.cfmu.map.controller.layercontrol.tree.visitor;

import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;

/**
 * Visitor for correcting the drawing order of layers:
 */
public class OrderCorrectingLayerVisitor implements NodeVisitor {

    // Instance Data:
    private int currentLayerNo = 0;
    /**
     * Position in the view that the next visited LayerNode should occupy; a visitor instance is
     * meant for one pass, since this is never reset.
     */
    private ILcdGXYView view;

    /**
     * Constructor:
     *
     * @param aView: the view attached to this visitors
     */
    public OrderCorrectingLayerVisitor(final ILcdGXYView aView) {
        view = aView;
    }

    /**
     * Visit the group of layers to set all the layers in order.
     * @param aLayerHolderGroup: the group to visits
     */
    @SuppressWarnings("PMD")
    public void visit(final LayerGroupNode aLayerHolderGroup) {

        // Go through all the child holders
        int toLoop = aLayerHolderGroup.getChildCount();
        // Children are walked from last to first, so the last child lands at index 0 of the view
        // and the first child ends at the highest index.
        for (int i = toLoop - 1; i >= 0; i--) {
            
            // Tell the child to accept this visitor also
            LayerControlNode holder = aLayerHolderGroup.getChildAt(i);
            holder.accept(this);
        }
    }

    /**
     * Visit a simple layer node to place the layer is the view:
     * @param aLayerHolder: the layer node
     */
    public void visit(final LayerNode aLayerHolder) {

        // If no layers to handle do nothing
        if (view.layerCount() == 0) {
            // An empty view has no index to compare against, so the counter is left unchanged.
            return;
        }

        // Get the layer that is currently in the view:
        ILcdLayer viewLayer = view.getLayer(currentLayerNo);
        // The cast fails with ClassCastException if the node holds a layer that is not a GXY
        // layer.
        ILcdGXYLayer layerHolderLayer = (ILcdGXYLayer) (aLayerHolder.getLayer());

        // If the layers are different, switch them:
        if (viewLayer != layerHolderLayer) {
            // Moving only on a mismatch avoids redundant moves when the view already matches the
            // tree order.
            this.searchAndSwitchLayer(layerHolderLayer, currentLayerNo);
        }

        // Increment the number of layer:
        currentLayerNo++;
    }

    /**
     * Function for switching the layers in the view:
     * @param aLayer: the layer to switch
     * @param aIndex: the index of the layer in the view
     */
    private void searchAndSwitchLayer(final ILcdGXYLayer aLayer, final int aIndex) {

        // Move the layer to aIndex
        view.moveLayerAt(aIndex, aLayer);
    }
 }
