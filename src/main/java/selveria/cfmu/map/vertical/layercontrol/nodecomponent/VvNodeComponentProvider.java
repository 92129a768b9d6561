/*
 * Supplies the component shown beside each layer-tree row. The root gets a shared header panel,
 * some layers and group types get a visibility check box, and everything else gets an empty white
 * panel. getComponentFor branches on the node's user object to one of two createNodeUI overloads,
 * each wrapping at most one check box in a one-cell grid. Both check box classes read the tree
 * background in their constructors, so setTree must be called before any row that gets a check box
 * is built.
 */
package selveria.cfmu.map.vertical.layercontrol.nodecomponent;

import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;
import selveria.cfmu.map.util.tree.NodeComponentProvider;
import selveria.cfmu.map.vertical.layer.VvLayer;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Class that renders for each node that needs it a check box to toggle the visibility of that node or its subtree
 */
public class VvNodeComponentProvider implements NodeComponentProvider {

    /**
     * The same header instance is returned for the root on every call.
     */
    private JPanel header = new JPanel();
    private Color backgroundColor = Color.white;
    /**
     * Stays null until setTree is called, and both check box constructors dereference it.
     */
    private JTree tree;

    public VvNodeComponentProvider() {
        header.setBackground(backgroundColor);
    }

    public void setTree (JTree aTree) {
        this.tree = aTree;
    }

    public JComponent getComponentFor (Object object) {
        // Callers must pass DefaultMutableTreeNode instances, or this cast throws.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)object;

        if (node.isRoot()) return header;
        else if (node.getUserObject() instanceof LayerGroupNode) {
            return createNodeUI ((LayerGroupNode)node.getUserObject());
        } else if (node.getUserObject() instanceof LayerNode) {
            return createNodeUI((LayerNode)node.getUserObject());
        } else {
            // A fresh filler panel per call, so rows without a control keep the white background.
            JPanel panel = new JPanel();
            panel.setBackground(backgroundColor);
            return panel;
        }
    }

    /**
     * Has no effect; the provider resets no state here.
     */
    public void cleanup () {
    }

    private JComponent createNodeUI (LayerNode layerTreeNode) {
        final JPanel panel = new JPanel();
        panel.setBackground (backgroundColor);
        // The 1x1 grid stretches the single check box over the panel, and the panel stays empty
        // when no box is added.
        panel.setLayout (new GridLayout (1,1));
        panel.setBorder (BorderFactory.createEmptyBorder (0,0,0,0));
        // Layers of the listed types get no check box. For example, a type 61 or 62 layer gets an
        // empty panel, while a type 90 layer gets one.
        if (layerTreeNode.getType() != 62  &&
            layerTreeNode.getType() != 61  &&
            layerTreeNode.getType() != 110 &&
            layerTreeNode.getType() != 101 &&
            layerTreeNode.getType() != 102 &&
            layerTreeNode.getType() != 103 &&
            layerTreeNode.getType() != 104 &&
            layerTreeNode.getType() != 107 &&
            layerTreeNode.getType() != 109 &&
            layerTreeNode.getType() != 111 &&
            layerTreeNode.getType() != 108 &&
            layerTreeNode.getType() != 115 &&
            layerTreeNode.getType() != 116){
          // The layer must be a VvLayer, or the cast throws.
          panel.add(new LayerVisibilityCheckBox((VvLayer)layerTreeNode.getLayer()));
        }

        return panel;
    }

    private JComponent createNodeUI (LayerGroupNode layeredTreeNode) {
        final JPanel panel = new JPanel();
        int type = 0;
        panel.setBackground (backgroundColor);
        panel.setLayout (new GridLayout (1,1));
        panel.setBorder (BorderFactory.createEmptyBorder (0,0,0,0));
        type = layeredTreeNode.getType();
        // Only groups of types 60, 100, 15, 10 and 130 get a single check box covering all their
        // children.
        if ( type == 60 ||
             type == 100
                || type == 15  ||
                type ==  10 ||
                type == 130) {
            // Every child must be a LayerNode holding a VvLayer. An empty group yields a
            // zero-length array.
            VvLayer[] layers= new VvLayer[layeredTreeNode.getChildCount()];
            for (int i = 0; i < layers.length; i++) {
              layers[i] = (VvLayer)((LayerNode)layeredTreeNode.getChildAt(i)).getLayer();
            }
          LayeredVisibilityCheckBox layeredCb = new LayeredVisibilityCheckBox(layers);
          panel.add(layeredCb);
        }
      return panel;
    }

    /**
     * Reads the layer's visibility only once, at construction. Visibility changed elsewhere is not
     * reflected until a new check box is built.
     */
    private class LayerVisibilityCheckBox extends JCheckBox {

        private static final long serialVersionUID = -3390133775598620682L;
        private VvLayer layer;
        public LayerVisibilityCheckBox (VvLayer aLayer) {
            super();
            this.layer = aLayer;
            this.setSelected (aLayer.isVisible());
            this.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    // Each click writes the new check state straight to the layer.
                    layer.setVisible (isSelected());
                }});
            this.setBackground (backgroundColor);
            this.setHorizontalAlignment (CENTER);
            // Throws NullPointerException if setTree has not been called.
            this.putClientProperty("CHMI.preferredColor", tree.getBackground());
        }
    }

  private class LayeredVisibilityCheckBox extends JCheckBox {

    private static final long serialVersionUID = -2487017900605938045L;
    private VvLayer[] layers;

    public LayeredVisibilityCheckBox(VvLayer[] aLayers) {
      super();
      this.layers = aLayers;
      // The initial state follows only the first layer. For example, if the first layer is hidden
      // and the rest are visible, the box starts unchecked; an empty group also starts unchecked.
      if (aLayers.length > 0) {
        this.setSelected(aLayers[0].isVisible());
      }
      this.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          // One click sets every layer to the same state, even if their states differed before.
          for (int i = 0; i < layers.length; i++) {
            layers[i].setVisible(isSelected());
          }
        }
      });
      this.setBackground(backgroundColor);
      this.setHorizontalAlignment(CENTER);
      // Throws NullPointerException if setTree has not been called.
      this.putClientProperty("CHMI.preferredColor", tree.getBackground());
    }
  }
}
