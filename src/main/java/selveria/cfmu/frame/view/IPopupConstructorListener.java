package selveria.cfmu.frame.view;

/** This interface is for popup menu constructor listeners.
 * 
 */
public interface IPopupConstructorListener {
    
    /**
     * @return true if the popup is about to be constructed
     */
    public boolean popupWillBeConstructed();
    
    /**
     * This method is called when all popups of contributors are created.
     */
    public void popupIsConstructed();
    
    
}
