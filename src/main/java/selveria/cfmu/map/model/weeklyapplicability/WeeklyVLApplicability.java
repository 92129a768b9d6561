package selveria.cfmu.map.model.weeklyapplicability;

import selveria.cfmu.map.model.IAltitudeConstrained;

/**
 * Weekly applicability that is also altitude constrained.
 */

public interface WeeklyVLApplicability extends IAltitudeConstrained, WeeklyApplicability
{

   /**
    * Returns a deep copy of this object.
    *
    * @return Object object.
    */
   @Override
   Object clone();
}
