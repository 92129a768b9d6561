/*
 * Filter whose acceptance can change at run time, letting holders register for property change
 * notices.
 */
package selveria.cfmu.map.view.find;

import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeListener;

public interface MutableFilter extends ILcdFilter {
    void addPropertyChangeListener(final PropertyChangeListener aPropertyChangeListener);
    void removePropertyChangeListener(final PropertyChangeListener aPropertyChangeListener);
}
