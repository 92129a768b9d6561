package selveria.cfmu.frame.view;

import javax.swing.JComponent;

/**
 * Interface for client to have a workspace component.
 * 
 */
public interface IWorkspaceComponentClient extends IComponentHolder , IDisposable, ITitled {
    /**
     * Returns the first Component which should get the focus.
     * @return the first Component which should get the focus
     */
    public JComponent getFirstFocusedComponent();
}
