/*
 * Carries the id, name and description of a dossier as an unchangeable value; toString gives the
 * name, so a list or combo box shows it.
 */
package selveria.cfmu.map.model.dossier;

/**
 * The summary of a stored map dossier: its id, name and description, as the dossier service
 * lists them.
 */
public class DossierInfo {

    private final String id;
    private final String name;
    private final String description;

    public DossierInfo(String aId, String aName, String aDescription) {
        id = aId;
        name = aName;
        description = aDescription;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null when the name was null.
     */
    public String toString() {
        return name;
    }
}
