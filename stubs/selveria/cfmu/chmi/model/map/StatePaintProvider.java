package selveria.cfmu.chmi.model.map;

import java.awt.Color;
import java.awt.Paint;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the air-traffic host's StatePaintProvider: only the members the map plug-in calls.
 */
public interface StatePaintProvider {
    Color[] getColors();

    String[] getDescriptions();

    StateType getStateType();

    void setColors(Color[] aNew);

    void setDescriptions(String[] aNew);

    void addPropertyChangeListener(PropertyChangeListener propertChangeListener);

    void removePropertyChangeListener(PropertyChangeListener propertChangeListener);

    Paint getPaint(Color color);
}
