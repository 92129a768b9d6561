package selveria.cfmu.map.model.route;

import java.io.Serializable;

/**
 * Definition of an open interval.
 * 
 */
public class OpenInterval implements Serializable {

    /** Serial UID for object Serialization */
    private static final long serialVersionUID = -3673344618978627692L;
    
    /**
     * Sentinel for a missing bound, so Integer.MIN_VALUE itself cannot be used as a real bound.
     */
    public static final int NOT_BOUNDED = Integer.MIN_VALUE;

    // Fields
    private boolean open;
	private int upper = NOT_BOUNDED;
    private int lower = NOT_BOUNDED;


    
    public OpenInterval(final boolean open_status) {
        open = open_status;
    }
    
    public OpenInterval(final boolean open_status, final int flight_level_lower, final int flight_level_upper) {
        lower = flight_level_lower;
        open = open_status;
        upper = flight_level_upper;
        
    }
    
     // Getters
    public int getLower() {
        return lower;
    }

    
    public boolean isOpen() {
        return open;
    }
    

    public int getUpper() {
        return upper;
    }

    /**
     * Query boundness of the current interval.
     * 
     * @return <code>true<code> if boundness status is set for at least one of the bounds.
     */
    public boolean isBounded() {
        // True when either bound is set; an interval bounded on one side only counts as bounded.
        return upper != NOT_BOUNDED || lower != NOT_BOUNDED;
    }

    /**
     * Open status for a given flight level.
     * 
     * @param flight_level
     *            flight level to check.
     * @return <code>true<code> if flight level belongs to open airspace, <code>false</code> otherwise.
     */
    public boolean isOpenForFL(final int flight_level) {
        // Both bounds: lower is inclusive, upper exclusive; lower 100 and upper 200 accept 100
        // through 199.
        if (upper != NOT_BOUNDED && lower != NOT_BOUNDED) {
            return open && flight_level < upper && flight_level >= lower;
        } else if (upper == NOT_BOUNDED && lower == NOT_BOUNDED) {
            return open;
        } else if (upper == NOT_BOUNDED) {
            return open && flight_level >= lower;
        } else {
            return open && flight_level < upper;
        }

    }

    /**
     * Open status for a given flight level and for an array of open airspace volume.
     * 
     * @param flight_level
     *            flight level to check.
     * @param open
     *            open volume to check.
     * @return <code>true<code> if flight level belongs to at least one of the open airspace volume,
     *         <code>false</code> otherwise.
     */
    public static boolean isOpenForFL(final int flight_level, final OpenInterval[] open) {
        // A null array means nothing is open; an empty array also returns false, and a null
        // element throws NullPointerException.
        if (open == null) {
            return false;
        } else {
        for (int open_interval_index = 0; open_interval_index < open.length; open_interval_index++) {
            if (open[open_interval_index].isOpenForFL(flight_level)) {
                return true;
            }

        }
    }
    return false;

}

}
