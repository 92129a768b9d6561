package selveria.cfmu.frame.view;

import javax.swing.JComponent;

/** An interface for providing a JComponent, that is placed on the
 *  status panel.
 *
 */
public interface IStatusComponentProvider {

    /**
     * Returns the status component, that can be used be the delegate,
     * to display some information in the status bar.
     * @return a status component
     */
    public JComponent getCustomizableStatusComponent();


}
