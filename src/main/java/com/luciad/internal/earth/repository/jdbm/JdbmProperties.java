package com.luciad.internal.earth.repository.jdbm;

/**
 * Available properties for JDBM.
 */
public class JdbmProperties {
  /** Provider property. */
  public static final String PROVIDER_PROPERTY = "jdbm.provider";

  /** Thread safe property. */
  public static final String THREAD_SAFE_PROPERTY = "jdbm.threadSafe";

  /** Auto-commit property. */
  public static final String AUTO_COMMIT_PROPERTY = "jdbm.autoCommit";

  /**
   * Disable transactions property.
   */
  public static final String DISABLE_TRANSACTIONS_PROPERTY = "jdbm.disableTransactions";

  /**
   * Cache type property. Can be one of the constant values {@link #CACHE_NORMAL}, {@link #CACHE_SOFT} or {@link #CACHE_WEAK}.
   */
  public static final String CACHE_TYPE_PROPERTY = "jdbm.cache.type";

  /**
   * Cache size property.
   */
  public static final String CACHE_SIZE_PROPERTY = "jdbm.cache.size";

  /**
   * The accepted values of CACHE_TYPE_PROPERTY. They are plain strings, put into the Properties
   * given to RecordManagerFactory.createRecordManager.
   */
  public static final String CACHE_NORMAL = "normal";
  public static final String CACHE_SOFT = "soft";
  public static final String CACHE_WEAK = "weak";

  /**
   * Read-only property.
   */
  public static final String READ_ONLY_PROPERTY = "jdbm.readOnly";

}
