package selveria.cfmu.map.util.tree;

import javax.swing.JComponent;

/**
 * Interface that provides a JComponent for a Node.
 * 
 */
public interface NodeComponentProvider {
    
    /**
     * Gives the custom jComponent for the Nodeobject.
     * 
     * @param obj
     *            The object which needs its own component.
     * @return The jComponent to display the object.
     */
    public JComponent getComponentFor(Object obj);
    
    
    /**
     * cleanup method, used to free alloce components 
     */
    public void cleanup();
    
}
