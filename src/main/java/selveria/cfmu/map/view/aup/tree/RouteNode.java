/*
 * Group node labelled Routes that holds an AUP's route object nodes and reports ROUTE.
 */
package selveria.cfmu.map.view.aup.tree;

import javax.swing.tree.DefaultMutableTreeNode;

class RouteNode extends DefaultMutableTreeNode implements NodeType {

    private static final long serialVersionUID = 1490310686335418475L;

    public RouteNode() {
        super("Routes");
    }

    @Override
    public int getType() {
        return ROUTE;
    }
}
