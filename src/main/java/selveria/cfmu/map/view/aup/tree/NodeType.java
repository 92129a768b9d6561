/*
 * Type codes each tree node returns from getType; AupView's renderer switches on them.
 */
package selveria.cfmu.map.view.aup.tree;

interface NodeType {

    public static final int ROOT = 0;
    public static final int AUP = 1;
    public static final int AIRSPACE = 2;
    public static final int ROUTE = 3;
    public static final int OBJECT = 4;

    public int getType();
}
