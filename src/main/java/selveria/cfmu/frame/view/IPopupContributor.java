package selveria.cfmu.frame.view;

import javax.swing.JPopupMenu;

/**
 * This interface is for all delegates, which have to contribute to the popup menu. Each delegate knows its parent popup contributor.
 * The parent popup contributor gives the possibility for the unlimited hierarchy. Think of a delegate, which has an instance of
 * interface <code>IDelegate</code>, which is also a popup contributor.
 * 
 */
public interface IPopupContributor {
	
	/** Returns a parent popup contributor.
	 * 
	 * @return a parent popup contributor
	 */
	public IPopupContributor getParentPopupContributor();
	
	/** Sets the parent popup contributor for this delegate.
	 * 
	 * @param aParentPopupContributor a parent popup contributor
	 */
	public void setParentPopupContributor(IPopupContributor aParentPopupContributor);
	
	/** This method returns if this delegate will contribute to the popup menu.
	 * 
	 * @param aPopupMenu the popup menu to contribute to
	 * @return if this delegate will contribute to the popup menu
	 */
	public boolean contributeToPopupMenu(final JPopupMenu aPopupMenu);

}
