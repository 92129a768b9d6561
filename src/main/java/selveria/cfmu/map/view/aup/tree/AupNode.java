/*
 * Tree node for one AUP that stores it both as the user object, which supplies the node's label,
 * and in a typed field; it reports type 1.
 */
package selveria.cfmu.map.view.aup.tree;

import selveria.cfmu.map.model.aup.Aup;

import javax.swing.tree.DefaultMutableTreeNode;

class AupNode extends DefaultMutableTreeNode implements NodeType {

    private static final long serialVersionUID = 179179956441777796L;

    private Aup aup;

    public AupNode(Aup aup) {
        super(aup);

        this.aup = aup;
    }

    @Override
    public int getType() {
        return 1;
    }

    public Aup getAup() {
        return aup;
    }

}
