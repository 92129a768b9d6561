package selveria.cfmu.frame.view;

/** The resource manager. Marker interface. Does actually nothing.
 */
public interface IResourceManager {
    // Keep this empty! ;-)
}
