/*
 * Leaf node for one airspace or route, stored as the Swing user object and also returned by
 * getObject; it reports OBJECT.
 */
package selveria.cfmu.map.view.aup.tree;

import javax.swing.tree.DefaultMutableTreeNode;

class ObjectNode extends DefaultMutableTreeNode implements NodeType {

    private static final long serialVersionUID = -3831946855414772045L;
    private Object object;

    public ObjectNode(Object obj) {
        super(obj);
        this.object = obj;
    }

    @Override
    public int getType() {
        return OBJECT;
    }

    public Object getObject() {
        return object;
    }
}
