package selveria.cfmu.map.controller.popup.nodes;

import com.luciad.view.gxy.ILcdGXYLayer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Layer Node refer to a ILcdGXYLayer.
 */
public class LayerNode extends DefaultMutableTreeNode
{
  private static final long serialVersionUID = 4902186027235951052L;
  private ILcdGXYLayer layer;

  /**
   * Constructs a new LayerNode.
   * @param aDescription
   *        Description of this Layer node
   * @param aLayer
   *        Layer to refer to.
   */
  public LayerNode(String aDescription, ILcdGXYLayer aLayer) {
    // The description is the user object, so it is the text shown; the layer is kept apart.
    super(aDescription);
    this.layer = aLayer;
  }

  /**
   * May be null if the node was built without a layer.
   */
  public ILcdGXYLayer getLayer() {
    return this.layer;
  }
}
