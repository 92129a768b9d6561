package selveria.cfmu.frame.view;

import javax.swing.JPanel;

/**
 * Interface for container of view component.
 * 
 */
public interface IComponentHolder {

	/** This method returns the GUI component.
	 * 
	 * @return the GUI component.
	 */
	public abstract JPanel getComponent();

}
