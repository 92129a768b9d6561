package selveria.cfmu.map.model.weeklyapplicability;

import selveria.cfmu.map.model.IDateConstrained;

import java.io.Serializable;

/**
 * Extension of the IDateConstrained interface that add an object in order to define weekly applicability.
 */
public interface WeeklyApplicability extends IDateConstrained, Serializable {

    /**
     * Build a clone of the instance.
     * 
     * @return a clone instance
     */
    Object clone();
}
