package selveria.cfmu.util;

/**
 * A resource for localisable message and labels indexed by a name.
 */
public interface IMessageResource {
    /**
     * Resource lookups by key; the overloads with arguments fill one or two placeholders.
     */
    String[] getLabels(String aKey);
    
    String getLabel(String aKey);
    
    String getMessage(String aKey);
    
    String getMessage(String aKey, String aArg1);
    
    String getMessage(String aKey, String aArg1, String aArg2);
    
} //~IMessageResource
