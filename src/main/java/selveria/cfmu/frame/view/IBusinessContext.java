package selveria.cfmu.frame.view;

/**
*  Indicates of what kind is the data object
 * using this delegate.
 * 
 * 
 */
public interface IBusinessContext {

    /**
     * Constants for using the states.
     */    
    public final static int NORMAL = 0;
    /**
     * These values are plain ints handed to setContextType, with no range check at this level;
     * NORMAL is 0.
     */
    public final static int CLOSE_ON_RETRIEVE = 1;
    public final static int CLOSE = 2;
    public final static int SAVE_ON_CLOSE = 3;
    public final static int UNLOCK_ON_CLOSE = 4;

    
    /*
     *   ------------ Setter methods ----------------------------------
     */
    
    /**
     *  Set the Delegate Context Type
     * 
     */ 
    public abstract void setContextType(int aContextType);

    
    /*
     *   ------------  Getter methods ----------------------------------
     */
    
    /**
     * Returns the delegate context type
     */ 
    public abstract int getContextType();



}
