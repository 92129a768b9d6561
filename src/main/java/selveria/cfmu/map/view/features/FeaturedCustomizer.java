package selveria.cfmu.map.view.features;

import java.beans.Customizer;

import javax.swing.JComponent;

public interface FeaturedCustomizer extends Customizer {
	
	/**
	 * Returns the JComponent from which the property will be edited.  Normally,
	 * the same object that "is" the Customizer itself, but just typed as
	 * a JComponent for convenience.
	 * 
	 * @return  A JComponent to be embedded in a property customization dialog.
	 */
   JComponent getCustomizerUI();
   
   /**
    * Sets the edited bean together with a z level.
    */
   void setObject(Object bean, int zLevel);
}
