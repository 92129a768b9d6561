/*
 * Wraps a supplied status component in an empty panel that reports itself as its own workspace
 * component and hands the wrapped component out as the customizable status component. Protection
 * is off, disposal is always allowed and does nothing, and no focus or cancel targets are exposed,
 * so a host frame takes only the display name and the status component from it.
 */
package selveria.cfmu.map.view.progress;

import selveria.cfmu.frame.view.IProtectedComponent;
import selveria.cfmu.frame.view.IStatusComponentProvider;
import selveria.cfmu.frame.view.IWorkspaceComponentClient;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ProgressPanel extends JPanel implements IProtectedComponent, IStatusComponentProvider, IWorkspaceComponentClient {
    private static final long serialVersionUID = -2512214489394404151L;
    private JComponent component;

    public ProgressPanel(JComponent aComponent) {
        this.component = aComponent;
        // Height 1 keeps the panel body nearly empty, because the wrapped component is not added
        // here and is placed in the frame's status area instead; width 450 matches the status
        // bar's preferred width.
        setPreferredSize(new Dimension(450, 1));
    }

    public JComponent getCustomizableStatusComponent() {
        return this.component;
    }

    public boolean isProtectionActive() {
        return false;
    }

    public Component getFocusedComponent() {
        return null;
    }

    public Component getCancelReferredComponent() {
        return null;
    }

    public Action getCancelAction() {
        return null;
    }

    public JPanel getComponent() {
        return this;
    }

    public boolean canDispose() {
        return true;
    }

    public void dispose() {
    }

    public String getDisplayName() {
        return "Map busy status";
    }

    public JComponent getFirstFocusedComponent() {
        return null;
    }
}
