/*
 * Root of the AUP tree, with no user object, reporting type 0 so it gets a blank panel.
 */
package selveria.cfmu.map.view.aup.tree;

import javax.swing.tree.DefaultMutableTreeNode;

class AupRootNode extends DefaultMutableTreeNode implements NodeType {

    private static final long serialVersionUID = -6814820797544506851L;

    public AupRootNode() {
        super();
    }

    @Override
    public int getType() {
        return 0;
    }

}
