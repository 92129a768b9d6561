package selveria.cfmu.map.model.dossier;

/**
 * Creates identifiers for a dossier.
 * The identifier is composed of the current user id and the time in milliseconds,
 * so two identifiers created for the same user within the same millisecond are equal.
 *
 */
public class DossierIdFactory {

  //////////////////////////////////////////////////
  //  Instance
  //////////////////////////////////////////////////

  private final String userId;

  /**
   * Create a new instance for the given user.
   *
   * @param userId the current user id.
   */
  public DossierIdFactory(String userId) {
    this.userId = userId;
  }

  public Object createDossierId() {
    // The id is the user id followed by the current time in milliseconds, as decimal digits. For
    // example, "ab" at 1700000000000 gives "ab1700000000000". Two calls in the same millisecond
    // return equal ids.
    return userId + System.currentTimeMillis();
  }


}
