package selveria.cfmu.chmi.model.map;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the air-traffic host's Enum: the base of the typesafe enumerations of the map
 * plug-in (only the members the plug-in calls). Each constant has an int value; the constants of
 * one class form its category, in the order they are created.
 */
public abstract class Enum implements IObjectType, Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<Class<?>, List<Enum>> INSTANCES = new HashMap<Class<?>, List<Enum>>();

    private final int value;

    protected Enum(int aValue) {
        value = aValue;
        synchronized (INSTANCES) {
            List<Enum> instances = INSTANCES.get(getClass());
            if (instances == null) {
                instances = new ArrayList<Enum>();
                INSTANCES.put(getClass(), instances);
            }
            instances.add(this);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * All constants of this constant's category.
     */
    public abstract IObjectType[] getAllInCategory();

    /**
     * The position of this constant in its category.
     */
    public int getIndexInCategory() {
        IObjectType[] all = getAllInCategory();
        for (int i = 0; i < all.length; i++) {
            if (all[i] == this) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The constant of the given class created at the given position.
     */
    public static Enum getInstanceFromIndex(Class<? extends Enum> aClass, int aIndex) {
        synchronized (INSTANCES) {
            List<Enum> instances = INSTANCES.get(aClass);
            if (instances == null || aIndex < 0 || aIndex >= instances.size()) {
                throw new IllegalArgumentException("No " + aClass.getName() + " at index " + aIndex);
            }
            return instances.get(aIndex);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + value + ")";
    }
}
