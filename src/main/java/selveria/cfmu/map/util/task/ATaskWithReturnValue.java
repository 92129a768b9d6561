/*
 * Holds a result and a throwable that subclasses record through the protected setters. Both stay
 * null until a subclass sets them.
 */
package selveria.cfmu.map.util.task;

public abstract class ATaskWithReturnValue<T> implements ITask
{

    private T fReturnValue;

    private Throwable fThrowable;
    
    public T getReturnValue()
    {
        return fReturnValue;
    }
    
    protected void setReturnValue(T aReturnValue)
    {
        fReturnValue = aReturnValue;
    }

    public Throwable getThrowable()
    {
        return fThrowable;
    }

    protected void setThrowable(Throwable aThrowable)
    {
        fThrowable = aThrowable;
    }

}
