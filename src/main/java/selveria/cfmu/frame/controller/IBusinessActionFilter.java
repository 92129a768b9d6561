package selveria.cfmu.frame.controller;

/**
 * Interface for the implementation of business action filter.
 * It allows showing or hiding the business action depending on the context.
 */
public interface IBusinessActionFilter
{
   /**
    * Returns true if aBusinessAction is accepted.
    *
    * @param aBusinessAction - the business action to test.
    *
    * @return true if action is accepted.
    */
   public boolean accept(BusinessAction aBusinessAction);
}
