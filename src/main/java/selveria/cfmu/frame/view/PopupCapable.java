/*
 * Adds to a component holder and popup contributor a popupEnabled switch.
 */
package selveria.cfmu.frame.view;

public interface PopupCapable extends IComponentHolder, IPopupContributor {
    public boolean popupEnabled();

}
