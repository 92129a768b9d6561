/*
 * Wraps a workspace client's panel in a desktop frame and lets the client decide whether the frame
 * may close. addToWorkspace asks the DesktopManager singleton for a frame adapter that holds the
 * client's component. It attaches a listener so that a close request first checks canDispose, then
 * disposes the client, and only afterwards the frame.
 */
package selveria.cfmu.frame.view;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.desktop.FrameAdapterAdapter;
import selveria.cfmu.util.OperationVetoException;

/** Factory class to add IWorkspaceComponentClient's to the workspace.
 *
 */
public final class CHMIWorkspaceComponentFactory {

    /** Adds custom IWorkspaceComponentClient to the workspace.
     *
     */
    public static FrameAdapter addToWorkspace(final IWorkspaceComponentClient aWorkspaceComponentClient) {

        FrameAdapter frame =
            DesktopManager.getInstance().createFrameAdapter(false,
                                                         aWorkspaceComponentClient.getComponent(),
                                                         null,
                                                         new FrameAdapterAdapter() {
                                                             public void frameClosingRequested(final FrameAdapter aFrame) {
                                                                 // When canDispose returns false the request is
                                                                 // ignored and the frame stays open.
                                                                 if (aWorkspaceComponentClient.canDispose()) {
                                                                     try {
                                                                         aWorkspaceComponentClient.dispose();
                                                                         // Runs only after the client's dispose returns
                                                                         // normally; if that throws OperationVetoException,
                                                                         // this line is skipped and the frame remains.
                                                                         aFrame.dispose();
                                                                     } catch (OperationVetoException e) {
                                                                         //Don't close.
                                                                     }
                                                                 }
                                                             }
                                                         });
        return frame;
    }
}
