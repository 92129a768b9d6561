/*
 * Tree node labelled "Airspaces" whose parent is expected to be an AupNode; it reports type 2 to
 * the component provider.
 */
package selveria.cfmu.map.view.aup.tree;

import javax.swing.tree.DefaultMutableTreeNode;

class AirspaceNode extends DefaultMutableTreeNode implements NodeType {

    private static final long serialVersionUID = 2315195853315180889L;

    public AirspaceNode() {
        super("Airspaces");
    }

    @Override
    public int getType() {
        return 2;
    }

}
