package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.IProfileVisitor;
import selveria.cfmu.chmi.model.map.MonitorPaintProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation to contain a list of profiles and at the same time
 * be a profile itself.
 */
class DefaultProfileListProxy implements IProfileListProxy {
    /** A unique id for a specific ProfileListProxy. */
    private String id;
    /**
     * The profiles contained in this list.
     */
    private List profiles = new ArrayList();
    /** A paint provider for this proxy. */
    private MonitorPaintProvider paintProvider;
    /** Whether or not this proxy is currently being plotted. */
    private  boolean isPlotted = false;
    /** Indicates whether a proxy contains Flight profiles **/
    private boolean isFlightList = false;

    /**
     * Constructor.
     */
    public DefaultProfileListProxy(String id, boolean isFlightList) {
        this.id = id;
        this.isFlightList = isFlightList;
    }

    public String getId() {
        return id;
    }

    public void add(BasicProfile profile) {
        profiles.add(profile);        
    }

    public void remove(BasicProfile profile) {
        profiles.remove(profile);                
    }

    public int getProfileCount() {
        return profiles.size();
    }

    public BasicProfile getProfileAt(int index) {
        return (BasicProfile) profiles.get(index);
    }

    public void accept(final IProfileVisitor profileVisitor) {
        // The visitor receives the proxy as a whole; it is up to the visitor whether to go through
        // the contained profiles.
        profileVisitor.visit(this);
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IProfileListProxy#getPaintProvider()
     */
    public MonitorPaintProvider getPaintProvider() {
        return paintProvider;
    }

    /**
     * Set the paint provider.
     */
    public void setPaintProvider(MonitorPaintProvider paintProvider) {
        this.paintProvider = paintProvider;
    }

    /**
     * Whether or not this proxy is currently being plotted.
     */
    public boolean isPlottted() {
        return isPlotted;
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IProfileListProxy#setIsPlotted(boolean)
     */
    public void setIsPlotted(boolean isPlotted) {
        this.isPlotted = isPlotted;
    }
    
    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.model.map.IProfileListProxy#isFlightList()
     */
    public boolean isFlightList() {
	return isFlightList;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object arg0) {
        if (arg0 instanceof IProfileListProxy) {
            // Throws NullPointerException when the other proxy's id is null.
            return ((IProfileListProxy) arg0).getId().equals(getId());
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Throws NullPointerException when the id is null.
        return id.hashCode();
    }

}
