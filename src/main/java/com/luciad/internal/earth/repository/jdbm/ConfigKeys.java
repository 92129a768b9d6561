package com.luciad.internal.earth.repository.jdbm;

/**
 * Configuration keys for JDBM engine. Depending on the
 * obtained RecordManager, some properties can be ignored.
 */
public class ConfigKeys {

    /**
     * Name of the property used to define the provider class.
     */
    public static final String PROVIDER = "jdbm.provider" ;

    /**
     * Name of the property to indicate whether we want a threadsafe
     * RecordManager.
     */
    public static final String THREAD_SAFE = "jdbm.threadSafe" ;
    
    /**
     * Name of the property to indicate whether we want to enable auto-commit.
     */
    public static final String AUTO_COMMIT = "jdbm.autoCommit" ;

    /**
     * Name of the property to indicate whether we want to disable using 
     * transactions.
     */
    public static final String DISABLE_TRANSACTIONS = "jdbm.disableTransactions" ;

    /**
     * Property defining the type of cache.
     * Possible values are: weak, soft, normal.
     */
    public static final String CACHE_TYPE = "jdbm.cache.type";
    
    /**
     * Property defining the size of the cache.
     */
    public static final String CACHE_SIZE = "jdbm.cache.size";
    
    /**
     * Accepted values of CACHE_TYPE. A provider may ignore the setting.
     */
    public static final String CACHE_TYPE_NORMAL = "normal";
    public static final String CACHE_TYPE_SOFT = "soft";
    public static final String CACHE_TYPE_WEAK = "weak";
    
    /**
     * Boolean property indicating whether the database should be opened as read only.
     */
    public static final String READ_ONLY = "jdbm.readOnly";
    
}
