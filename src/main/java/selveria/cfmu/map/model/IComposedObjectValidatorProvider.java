package selveria.cfmu.map.model;

/**
 * Interface to be implemented by repositories.
 */
public interface IComposedObjectValidatorProvider {

    /**
     * Gets the <code>IComposedObjectValidator</code> for the given <code>Enum</code>.
     *
     * @param aEnum the enum identifying the
     *              <code>IComposedObjectValidator</code>
     * @return the <code>IComposedObjectValidator</code> for the given
     *         <code>Enum</code>; <code>null</code> if not found.
     */
    IComposedObjectValidator getComposedObjectValidator( Enum aEnum );
}
