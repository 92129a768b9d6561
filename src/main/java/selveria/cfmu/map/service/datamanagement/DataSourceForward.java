/*
 * Implements DataSource by forwarding to a DataManager. Lookups run DataManager.retrieveObjects
 * with a fresh DataRetrieveFunction, and updates collect the existing states before handing the
 * new objects to DataManager.updateRepository. Whether updates are ignored is fixed at
 * construction from the load policy. The busy flag is only set and cleared through setBusy and
 * release and read through isBusy.
 */
package selveria.cfmu.map.service.datamanagement;

import com.luciad.model.ILcdModel;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.StatesMap;

import java.util.Collection;
import java.util.List;

public class DataSourceForward implements DataSource {
    private boolean busy = false;
    private boolean ignoreUpdates;
    private DataManager dataManager;

    DataSourceForward(DataManager dataManager) {
        this.dataManager = dataManager;
        this.busy = false;
        // Updates are ignored unless the load policy allows RELOAD_ON_CHANGED; the value is read
        // once, so later policy changes do not reach this instance.
        this.ignoreUpdates = !dataManager.getLoadPolicy().allow(LoadPolicy.RELOAD_ON_CHANGED);
    }

    public boolean isBusy() {
        return this.busy;
    }

    @Override
    public IEnvironmentObject[] getEnvObjects(Collection aIds,
                                              Enum aType,
                                              QueryParameter aQueryParameter,
                                              DecodeContext aDecodeContext,
                                              DataSource aSource,
                                              IStatusListener aFeedBack) {
        // A new function per call keeps the required and loaded sets from carrying over between
        // requests; loading is on and reload is not forced.
        DataRetrieveFunction objectRetrieveFunction = new DataRetrieveFunction(true, ignoreUpdates);

        IUniqueIdentifier[] ids = new IUniqueIdentifier[aIds.size()];
        aIds.toArray(ids);

        return dataManager.retrieveObjects(ids,
                aType,
                aQueryParameter,
                aDecodeContext,
                objectRetrieveFunction,
                aFeedBack,
                false,
                false);
    }

    @Override
    public void updateRepository(IEnvironmentObject[] aNewObjectsSFCT,
                                 IUniqueIdentifier[] aIdToRemove,
                                 Enum aType,
                                 QueryParameter aQueryParameter) {

        // Collects the states already held for each incoming or removed id; these targets and the
        // new objects then go to the DataManager with the query's reference date or, when that is
        // null, the start of its period.
        StatesMap updateTargets = new StatesMap();

        IEnvironmentModel model = dataManager.getRepository().getModel(aType);
        if (model instanceof IDynamicModel) {
            // States are looked up in the static model behind a dynamic one.
            model = ((IDynamicModel) model).getStaticModel();
        }

        // Segment new objects.
        if (model != null &&
            aNewObjectsSFCT != null) {
            for (int i = 0; i < aNewObjectsSFCT.length; i++) {
                List states = model.getAllStates(aNewObjectsSFCT[i].getSystemId());

                // Every existing state of an id is added once, even if the id appears again in the
                // array or in both the new and removal lists; a null model or an unknown id adds
                // nothing.
                if (states != null && !updateTargets.containsId(aNewObjectsSFCT[i].getSystemId())) {
                    for (int j = 0; j < states.size(); j++) {
                        updateTargets.addState(aNewObjectsSFCT[i].getSystemId(), states.get(j));
                    }

                }
            }
        }
        // Segment objects to remove
        if (model != null &&
            aIdToRemove != null) {
            for (int i = 0; i < aIdToRemove.length; i++) {
                List states = model.getAllStates(aIdToRemove[i]);

                if (states != null && !updateTargets.containsId(aIdToRemove[i])) {
                    for (int j = 0; j < states.size(); j++) {
                        updateTargets.addState(aIdToRemove[i], states.get(j));
                    }

                }
            }
        }

        // Update the repository
        dataManager.updateRepository(aNewObjectsSFCT,
                aType,
                updateTargets,
                (aQueryParameter.getReferenceDate() != null) ?
                aQueryParameter.getReferenceDate() :
                aQueryParameter.getPeriod().getStart(),
                aQueryParameter.getPeriod(),
                null);
    }


    @Override
    public void setUpdatesWillFollow(boolean aUpdatesWillFollow) {
        dataManager.setUpdatesWillFollow(aUpdatesWillFollow);
    }

    public ILcdModel getModel(Enum aType) {
        return dataManager.getRepository().getModel(aType);
    }

    public ILcdModel addModel(Enum aType) {
        return dataManager.getRepository().addModel(aType);

    }

    public void release() {
        this.busy = false;
    }

    public void setBusy() {
        this.busy = true;
    }

}
