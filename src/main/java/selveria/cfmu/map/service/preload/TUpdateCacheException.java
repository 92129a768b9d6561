package selveria.cfmu.map.service.preload;

/**
 * Exception thrown when a problem with the server occurs while updating the
 * cache.
 */
public class TUpdateCacheException extends Exception {

  private static final long serialVersionUID = 754775572317468725L;

  /**
   * Construct an exception, with the default message.
   */
  public TUpdateCacheException() {
    // Takes no cause or detail, so every instance carries this fixed message.
    super("Problem with server while updating the cache.");
  }
}
