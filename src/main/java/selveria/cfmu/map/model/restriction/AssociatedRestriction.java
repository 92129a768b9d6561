/*
 * Wraps a restriction together with an associated-restriction type so it can be held as one
 * bounded element of a restriction's display cache; its bounds are taken from the wrapped
 * restriction.
 */
package selveria.cfmu.map.model.restriction;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

import selveria.cfmu.cua.domain.env.map.AssociatedRestrictionType;
import selveria.cfmu.map.util.Logger;

public class AssociatedRestriction implements ILcdBounded {

    private final static Logger LOG = new Logger(AssociatedRestriction.class);

    /**
     * The restriction.
     */
    private IRestriction restriction;

    /**
     * Checked by the restriction layer, which adds the wrapper to the display cache only when this
     * is not FRA.
     */
    private AssociatedRestrictionType type;

    /**
     * @return the restriction.
     */
    public IRestriction getRestriction() {
        return restriction;
    }

    /**
     * @param newRestriction the restriction to set.
     */
    public void setRestriction(IRestriction newRestriction) {
        this.restriction = newRestriction;
    }

    /**
     * @return the type.
     */
    public AssociatedRestrictionType getType() {
        return type;
    }

    /**
     * @param type the type to set.
     */
    public void setType(AssociatedRestrictionType type) {
        this.type = type;
    }

    /**
     * Both fields can also be replaced later through the setters, so the bounds follow whatever
     * restriction is current.
     */
    public AssociatedRestriction(IRestriction restriction, AssociatedRestrictionType type) {
        this.restriction = restriction;
        this.type = type;
    }

    @Override
    public ILcdBounds getBounds() {
        // Without a restriction the bounds are null and only a debug message is logged.
        if (restriction == null) {
            LOG.debug( "Cannot provide painter for " + this.toString() + "     " + type.name());
            return null;
        } else {
            // Null bounds from the restriction are logged but still returned to the caller.
            if (restriction.getBounds() == null) {
                LOG.debug("bounds are null for restriction" + restriction.getBusinessId() );
            }
        }
        return restriction.getBounds();
    }
}
