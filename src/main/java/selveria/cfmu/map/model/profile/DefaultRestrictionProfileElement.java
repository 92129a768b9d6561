/*
 * Holds an identifier, entry and exit date-times and a violated flag, all given once at
 * construction and returned unchanged. The constructor does not check that entry comes before
 * exit, or that any argument is non-null.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.IRestrictionProfileElement;
import selveria.cfmu.cua.domain.DateTime;

class DefaultRestrictionProfileElement implements IRestrictionProfileElement {
    private IUniqueIdentifier uid;
    private DateTime entryDate;
    private DateTime exitDate;
    private boolean violated;

    public DefaultRestrictionProfileElement(IUniqueIdentifier uid, DateTime entryDate, DateTime exitDate, boolean violated) {
        this.uid = uid;
        this.entryDate = entryDate;
        this.exitDate = exitDate;
        this.violated = violated;
    }

    public boolean isViolated() {
        return violated;
    }

    public IUniqueIdentifier getUId() {
        return uid;
    }

    public DateTime getEntryDateTime() {
        return entryDate;
    }

    public DateTime getExitDateTime() {
        return exitDate;
    }
}
