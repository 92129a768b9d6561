package selveria.cfmu.map.settings;

import java.util.EventObject;

/**
 * MapContext Events are fired by MapContext when the context is changed.
 * 
 */
public class MapContextEvent extends EventObject {

    private static final long serialVersionUID = -1592168667520643930L;

    /**
     * A bit mask of MapContext TYPE_ constants; one event may carry several, for example 81 from
     * setTimeParameters2.
     */
    private int type;

    /** Creates a new instance of MapContextEvent */
    public MapContextEvent(Object aSource, int aType) {
        super(aSource);
        type = aType;
    }

    public int getType(){
        return type;
    }

    /**
     * Valid only when the source passed to the constructor is a MapContext.
     */
    public MapContext getSourceAsContext() {
        return (MapContext) getSource();
    }
}
