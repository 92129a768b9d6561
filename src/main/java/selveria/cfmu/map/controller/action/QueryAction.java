/*
 * Runs environment-object queries against the data manager for a bounds and either an object type
 * or a single identifier, and passes each result to a caller-supplied function. Both query paths
 * share one time-stamped parameter builder driven by the map context's time line, and the
 * protected constructor and performQuery overloads are the entry points; perform itself returns
 * null.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.service.datamanagement.IDataManagerHolder;
import selveria.cfmu.map.service.parameter.DefaultTimeStampedQueryParameter;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.ObjectType2DList;

class QueryAction implements IBusinessAction {

    private MyStatusListener statusListener = new MyStatusListener();
    private IDataManagerHolder dataManagerHolder;
    private IServiceParameterProvider serviceParameterProvider;

    protected QueryAction(IServiceParameterProvider aServiceParameterProvider, IDataManagerHolder aDataManagerHolder) {
        dataManagerHolder = aDataManagerHolder;
        serviceParameterProvider = aServiceParameterProvider;
    }

    /**
     * Returns null for any arguments; querying happens only through the performQuery overloads.
     */
    public Object perform(Object[] arguments) {
        return null;
    }

    /**
     * Wraps the single type in a one-row, one-column type list and hands the no-op status listener
     * to the data manager.
     */
    protected void performQuery(ILcdBounds aBounds, Enum aType, ILcdFunction aObjectRetrieveFunction) {
        dataManagerHolder.getDataManager().applyOnEnvObjects(new ObjectType2DList(new Enum[][] { { aType } }),
                createQueryParameter(aBounds), statusListener, aObjectRetrieveFunction, false);
    }

    protected void performQuery(ILcdBounds aBounds, IUniqueIdentifier aUniqueIdentifier, ILcdFunction aObjectRetrieveFunction) {
        // Looks up just this identifier under its own object type, then applies the function to
        // each returned object in array order.
        IEnvironmentObject[] envObjects = dataManagerHolder.getDataManager().getEnvObjects(new IUniqueIdentifier[] { aUniqueIdentifier }, aUniqueIdentifier.getObjectType(), createQueryParameter(aBounds));
        for (Object object : envObjects) {
            aObjectRetrieveFunction.applyOn(object);
        }
    }

    /**
     * With the time line at t ms, the period runs from t to t + 43200000, limited to the given
     * bounds.
     */
    private DefaultTimeStampedQueryParameter createQueryParameter(ILcdBounds aBounds) {
        DefaultTimeStampedQueryParameter queryParameter = new DefaultTimeStampedQueryParameter();
        queryParameter.setBounds(aBounds);
        // query a period of 12 hours starting at the time line's current time
        queryParameter.setPeriod(serviceParameterProvider.getMapContext().getTimeLine().getTime(), serviceParameterProvider.getMapContext().getTimeLine().getTime()
                + 43200000L);
        queryParameter.setReferenceDate(serviceParameterProvider.getMapContext().getTimeLine());
        return queryParameter;
    }

    /**
     * Ignores every status change and message, so query progress is never reported.
     */
    private static class MyStatusListener implements IStatusListener {
        public void statusChanged(Object aObject, int aType, String aMessage, double aProgress) {

        }

        public void showMessage(short aType, String aMessage) {

        }
    }
}
