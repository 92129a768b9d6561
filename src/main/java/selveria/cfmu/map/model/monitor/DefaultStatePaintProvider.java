package selveria.cfmu.map.model.monitor;

import selveria.cfmu.chmi.model.map.StatePaintProvider;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.map.view.gxyview.painter.style.CfmuIconManager;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.Color;
import java.awt.Paint;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

/**
 * Supplies the colors, descriptions and paints used to show the states of one state type.
 */
public class DefaultStatePaintProvider implements StatePaintProvider {
    private static final Color DEFAULT_COLOR = Color.white;
    /**
     * Shared by every instance until setColors or setDescriptions assigns a fresh array.
     */
    private static final Color[] DEFAULT_COLOR_ARRAY = new Color[1];
    private static final String[] DEFAULT_DESCRIPTION_ARRAY;
    static {
        DEFAULT_COLOR_ARRAY[0] = DEFAULT_COLOR;
        DEFAULT_DESCRIPTION_ARRAY = new String[1];
        DEFAULT_DESCRIPTION_ARRAY[0] = "";
    }

    private StateType stateType;
    private Color[] colors = DEFAULT_COLOR_ARRAY;
    private String[] descriptions = DEFAULT_DESCRIPTION_ARRAY;

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Static, so every instance shares one map, and the first constructor call creates it.
     */
    private static HashMap<Color, Integer> deltapixels;


    /**
     * Constructor.
     */
    public DefaultStatePaintProvider(StateType stateType) {
        this.stateType = stateType;
        // Creating a provider keeps the offsets collected by all earlier setColors calls.
        if (deltapixels == null)
            deltapixels = new HashMap<Color, Integer>();
        this.deltapixels.put(DEFAULT_COLOR, new Integer(0));
    }


    /**
     * @return colors to show
     */
    public Color[] getColors() {
        return colors;
    }

    /**
     * @return description for states.
     * Must have same length as getColors()
     */
    public String[] getDescriptions() {
        return descriptions;
    }

    public StateType getStateType() {
        return stateType;
    }

    /**
     * Every stored array ends with an extra white entry, so three colors give an array of length
     * 4.
     */
    public void setColors(Color[] aNew) {
        Color[] old = colors;
        colors = new Color[aNew.length + 1];
        for (int i = 0; i < aNew.length; i++) {
            colors[i] = aNew[i];
            // A color seen for the first time gets an offset of ten times the number of colors
            // already mapped. With white at 0, the next new colors get 10, then 20.
            if (deltapixels.get(colors[i]) == null)
                deltapixels.put(colors[i], new Integer(deltapixels.size() * 10));
        }
        colors[aNew.length] = DEFAULT_COLOR;
        // The new value is the array with the white entry appended, not the array passed in.
        propertyChangeSupport.firePropertyChange("loadColors", old, colors);
    }

    public void setDescriptions(String[] aNew) {
        String[] old = descriptions;
        // Ends with an empty description, so its length matches the color array from setColors.
        descriptions = new String[aNew.length + 1];
        for (int i = 0; i < aNew.length; i++)
            descriptions[i] = aNew[i];
        descriptions[aNew.length] = "";
        // Unlike setColors, the event's new value is the array passed in, without the appended
        // entry.
        propertyChangeSupport.firePropertyChange("loadDescriptions", old, aNew);
    }

    public void addPropertyChangeListener(PropertyChangeListener propertChangeListener) {
        propertyChangeSupport.addPropertyChangeListener(propertChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertChangeListener) {
        propertyChangeSupport.removePropertyChangeListener(propertChangeListener);
    }

    /**
     * @param color to be repainted.
     * @return the painter replacing the color.
     *      The Object returned can be a single colore or a <br>
     *      Pattern
     */
    public Paint getPaint(Color color) {
        // Colors that are not in the offset map are painted with an offset of 0.
        Integer delta = deltapixels.get(color);
        return CfmuIconManager.getSharedInstance().getPaint(
                color, ScaledIconSizes.SIZE12, 29,
                delta != null ? delta.intValue() : 0);
    }
}
