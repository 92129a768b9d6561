/*
 * Reacts to every property change, whatever the property name, by invalidating the vertical view's
 * layered panel and repainting the view.
 */
package selveria.cfmu.map.vertical;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class TrajectoryPropertyChangeListener implements PropertyChangeListener {

	private AbstractVerticalView verticalView;

	public TrajectoryPropertyChangeListener(AbstractVerticalView verticalView) {
		this.verticalView = verticalView;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		verticalView.getLayeredJPanel().invalidate(true);
		verticalView.repaint();
	}

}
