package selveria.cfmu.map.controller.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFunction;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.service.datamanagement.IDataManagerHolder;

import java.util.Hashtable;
import java.util.Map;

/**
 * Business action that delegates generic queries to a QueryAction and adds a search for objects
 * whose focus point lies inside a shape.
 */
public class ContainsPointQueryAction implements IBusinessAction
{
    /**
     * Visitor that collects, keyed by system id, every visited shape whose focus point falls
     * inside the reference shape.
     */
    private static class QueryFunction implements ILcdFunction
    {

        private Hashtable<IUniqueIdentifier, ILcdShape> result;
        private ILcdShape referenceObject;
        private boolean in3D;

        public QueryFunction(ILcdShape aReferenceObject, boolean aIn3D)
        {
            this.referenceObject = aReferenceObject;
            this.in3D = aIn3D;

            // Initial capacity only; the table grows as needed.
            this.result = new Hashtable<IUniqueIdentifier, ILcdShape>(20);
        }

        @SuppressWarnings("unchecked")
        public Hashtable getResult()
        {
            return this.result;
        }

        public boolean applyOn(Object aObject) throws IllegalArgumentException
        {
            // Each visited object must be both an ILcdShape and an IUnique, otherwise the casts
            // throw ClassCastException.
            ILcdShape object = (ILcdShape) aObject;

            if(this.in3D)
            {
                if(this.referenceObject.contains3D(object.getFocusPoint()))
                {
                    // Objects sharing a system id overwrite each other, so only the last one
                    // visited is kept.
                    this.result.put(((IUnique) aObject).getSystemId(), object);
                }
            }
            else
            {
                if(this.referenceObject.contains2D(object.getFocusPoint()))
                {
                    this.result.put(((IUnique) aObject).getSystemId(), object);
                }
            }

            // we continue to process the others
            return true;
        }
    }

    private QueryAction queryAction;

    public ContainsPointQueryAction(IServiceParameterProvider aServiceParameterProvider, IDataManagerHolder aDataManagerHolder)
    {
        super();
        this.queryAction = new QueryAction(aServiceParameterProvider, aDataManagerHolder);
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.map.controller.action.IBusinessAction#perform(java.lang.Object[])
     */
    public Object perform(Object[] arguments)
    {
        return this.queryAction.perform(arguments);
    }

    /**
     * Performs a query for the objects of type <code>aContainedObjectsType</code> whose focus point lies in the reference object.
     * 
     * @param aReferenceObject the containing shape
     * @param aContainedObjectsType the type of the objects to look for
     * @param aIn3D whether the containment is checked in 3D
     * @return Hashtable with key being the SystemId of an object and value being the object
     */
    @SuppressWarnings("unchecked")
    public Map findContainsHash(ILcdShape aReferenceObject, Enum aContainedObjectsType, boolean aIn3D)
    {
        // The bounding box pre-filters candidates; the exact containment test on the focus point
        // is done in QueryFunction.
        ILcdBounds bounds = aReferenceObject.getBounds();
        QueryFunction queryFunction = new QueryFunction(aReferenceObject, aIn3D);
        this.queryAction.performQuery(bounds, aContainedObjectsType, queryFunction);

        return queryFunction.getResult();

    }
}
