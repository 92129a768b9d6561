package selveria.cfmu.frame.view;

import java.awt.Component;

import javax.swing.Action;

/**
 * Interface for a parent-component that uses the GlassPane as a protection mechanism.
 *
 */
public interface IProtectedComponent {

    /**
     * Used when we work with GlassPane.
     * @return true dependent on the activation state of a frame
     */
    public boolean isProtectionActive();

    /**
     * Last Component which has been focused. It's a leaf like a Combo/etc.
     * @return focused Component
     */
    public Component getFocusedComponent();

    /**
     * The component we request focus on after the
     * cancel was pressed, maybe the same as the focused component,
     * if we don't have any other choice.
     * @return component we request focus after cancel
     */
    public Component getCancelReferredComponent();

    /**
     * Cancel action for the delegate.
     * @return cancel action for this delegate
     */
    public Action getCancelAction();

}
