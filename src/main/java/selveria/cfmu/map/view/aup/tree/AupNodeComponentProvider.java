/*
 * Supplies the checkbox shown beside each node of the AUP tree, chosen by the node's type number.
 * Each checkbox starts checked when the visibility manager reports its items as showing. Toggling
 * it hides or shows those items through the manager. AUP, airspace and route toggles also fire an
 * "ancestor" change on the proxy tree. setProxyTree must be called before any component is
 * requested, because the proxy tree's background is read while building every component.
 */
package selveria.cfmu.map.view.aup.tree;

import selveria.cfmu.map.model.aup.Aup;
import selveria.cfmu.map.util.tree.NodeComponentProvider;
import selveria.cfmu.map.view.aup.AupVisibilityManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;

class AupNodeComponentProvider implements NodeComponentProvider {

    /**
     * A proxy tree.
     */
    private JTree fProxyTree;

    /**
     * Shared with whoever hides and shows layer content, so checkbox state reflects its filter at
     * the moment a component is built.
     */
    private AupVisibilityManager aupVisibilityManager;

    public AupNodeComponentProvider(AupVisibilityManager aupVisibilityManager) {
        this.aupVisibilityManager = aupVisibilityManager;
    }

    public void setProxyTree(JTree aTree) {
        fProxyTree = aTree;
    }

    @Override
	public JComponent getComponentFor(Object aNode) {
        // 0 = root, 1 = AUP, 2 = airspaces, 3 = routes, 4 = single object
        switch (((NodeType) aNode).getType()) {
            // The root gets a blank panel in the tree's background colour instead of a checkbox.
            case 0:
                JPanel nodePanel = new JPanel();
                nodePanel.setBackground(fProxyTree.getBackground());
                return nodePanel;
            case 1:
            	return createCheckBox((AupNode) aNode);
            case 2:
            	return createCheckBox((AirspaceNode) aNode);
            case 3:
            	return createCheckBox((RouteNode) aNode);
            case 4:
                return createCheckBox((ObjectNode) aNode);
            // Unknown types get a bare checkbox with no listener, so toggling it changes nothing.
            default:
                JCheckBox cb = new JCheckBox("");
                cb.setBackground(fProxyTree.getBackground());

                cb.setPreferredSize(new Dimension(20, cb.getHeight()));

                return cb;
        }
    }

    private JCheckBox createCheckBox(final AupNode node) {
        final JCheckBox cb = createCheckBox();
        cb.setSelected(aupVisibilityManager.isShowingAup(node.getAup()));
        cb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (!cb.isSelected()) aupVisibilityManager.hideAup(node.getAup()); else aupVisibilityManager.showAup(node.getAup());

                // Notifies listeners of the proxy tree only after the visibility change has been
                // applied.
                fProxyTree.firePropertyChange("ancestor", false, true);
            }
        });
        return cb;
    }

    private JCheckBox createCheckBox(final AirspaceNode node) {
        final JCheckBox cb = createCheckBox();
        // The parent must be an AupNode, or this cast throws; the airspace group's state is read
        // from the AUP's full airspace list.
        cb.setSelected(aupVisibilityManager.isShowingAirspaces(((AupNode)node.getParent()).getAup().getAirspaces()));
        cb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (!cb.isSelected()) {
                    // The parent and its AUP are read at click time, not when the checkbox is
                    // built.
                    AupNode node2 = (AupNode)(node.getParent());
                    Aup aup = node2.getAup();
                    aupVisibilityManager.hideAirspaces(aup.getAirspaces());
                } else {
                    AupNode node2 = (AupNode)(node.getParent());
                    Aup aup = node2.getAup();
                    aupVisibilityManager.showAirspaces(aup.getAirspaces());
                }

                fProxyTree.firePropertyChange("ancestor", false, true);
            }
        });
        return cb;
    }

    private JCheckBox createCheckBox(final RouteNode node) {
        final JCheckBox cb = createCheckBox();
        // Same parent rule as for airspace nodes, using the AUP's route list.
        cb.setSelected(aupVisibilityManager.isShowingRoutes(((AupNode)node.getParent()).getAup().getRoutes()));
        cb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (!cb.isSelected()) aupVisibilityManager.hideRoutes(((AupNode)node.getParent()).getAup().getRoutes()); else aupVisibilityManager.showRoutes(((AupNode)node.getParent()).getAup().getRoutes());
                fProxyTree.firePropertyChange("ancestor", false, true);
            }
        });
        return cb;
    }

    private JCheckBox createCheckBox(final ObjectNode node) {
        final JCheckBox cb = createCheckBox();
        cb.setSelected(aupVisibilityManager.isShowing(node.getObject()));
        cb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Unlike the group checkboxes, this toggle fires no event on the proxy tree.
                if (!cb.isSelected()) aupVisibilityManager.hideObject(node.getObject()); else aupVisibilityManager.showObject(node.getObject());
            }
        });
        return cb;
    }

    private JCheckBox createCheckBox() {
        JCheckBox cb = new JCheckBox("");
        cb.setHorizontalAlignment(SwingConstants.CENTER);
        // The tree background is kept both as a client property under this key and as the actual
        // background.
        cb.putClientProperty("CHMI.preferredColor", fProxyTree.getBackground());
        cb.setBackground(fProxyTree.getBackground());
        // A newly created checkbox has not been laid out, so getHeight returns 0 here and only the
        // width of 20 is set.
        cb.setPreferredSize(new Dimension(20, cb.getHeight()));
        return cb;
    }

    /**
     * Holds nothing to release, so cleanup has no work.
     */
    @Override
    public void cleanup() {

    }

}
