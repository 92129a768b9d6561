/*
 * Builds a map dossier from the current map state and saves it through a delegate that the
 * subclass supplies, running the work as a background task. actionPerformed wraps doPerform in a
 * task for the default task executor. doPerform calls getMapDossier, then passes the result, a
 * default expiration date and the map's status listener to createDelegateSaveAction. Only after
 * the delegate succeeds does it write the saved dossier's id and name back to the map.
 * getMapDossier gathers map properties, preferences, layers, vertical views and dossier repository
 * contents into a new DefaultMapDossier.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.dossier.DefaultDossier;
import selveria.cfmu.map.model.dossier.DefaultMapDossier;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.dossier.DossierCoder;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.vertical.VerticalViewDescription;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.status.StatusListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Handles the save map dossier on the Map.
 */
public abstract class AbstractSaveMapDossierAction extends ALcdAction
{

    private static final long serialVersionUID = 9173917091089058797L;

    private static final Logger LOG = new Logger(AbstractSaveMapDossierAction.class);

    /**
     * Supplies all the state captured in the dossier, and receives the id and name update after a
     * successful save.
     */
    private Map map;
    /**
     * Recorded as both the creator and the last-modifying user of each dossier built here.
     */
    private String userId;

    public AbstractSaveMapDossierAction(final String userId, final String aActionName, final Map aMap)
    {
        super(aActionName);
        this.map = aMap;
        this.userId = userId;
    }

    /**
     * Main part of the action.
     */
    @Override
    public void actionPerformed(final ActionEvent aEvent)
    {
        // Runs the save inside a task so that actionPerformed returns at once; the boolean result
        // of doPerform is discarded on this path.
        ITask task = new ITask()
        {
            @Override
            public void execute()
            {
                doPerform();
            }

            @Override
            public String getDescription()
            {
                return "Save map dossier";
            }
        };
        TTaskExecutor.getDefaultTaskExecutor().executeTask(task);
    }

    /**
     * Returns false and leaves the map untouched when the delegate save fails. Callers that need
     * the outcome synchronously can call this directly instead of actionPerformed.
     */
    public boolean doPerform()
    {
        MapDossier mapDossier = getMapDossier(map.getDossierManager().getDossierID(), map.getDossierManager().getDossierName());
        SaveMapDossierAtomAction saveAction = createDelegateSaveAction(mapDossier, DossierCoder.getDefaultExpirationDate(map.getChmiProperties()),
                                                                       (StatusListener) map.getStatusListener());
        if (saveAction.doPerform(map))
        {
            // Takes the id and name from the delegate after the save, not the ones first read from
            // the dossier manager.
            map.setMapDossierIdName(saveAction.getMapDossierID(), saveAction.getMapDossierName());
            return true;
        }
        return false;
    }

    protected abstract SaveMapDossierAtomAction createDelegateSaveAction(MapDossier dossier, DateTime date, StatusListener listener);

    public MapDossier getMapDossier(final Object aMapDossierID, final String aName)
    {
        // The same timestamp serves as both the creation date and the last-modified date, so the
        // two always match in a newly built dossier.
        long nowDateMillis = System.currentTimeMillis();
        DateTime dateTime = DateHelper.createDateTime(nowDateMillis);
        String now = userId;
        DefaultMapDossier mapDossier = new DefaultMapDossier(aMapDossierID, dateTime, now, new DefaultDossier());

        mapDossier.setExpirationDate(DossierCoder.getDefaultExpirationDate(map.getMapProperties().getProperties()));
        mapDossier.setName(aName);
        mapDossier.setAreaOfInterest(map.getMapProperties().getDefaultZoom().cloneAs2DEditableBounds());

        mapDossier.clearVisibilityData();

        // Only the first entry of each row is used for the scale range and coordinate settings,
        // while every entry in the row gets its own visibility flag.
        Enum[][] all = TypeUtil.getAllExtendedEnvTypes();
        Enum type;
        for (int i = 0; i < all.length; i++)
        {
            mapDossier.setScaleRange(all[i][0], map.getMapProperties().getScaleRange(all[i][0]));

            for (int j = 0; j < all[i].length; j++)
            {
                type = all[i][j];
                mapDossier.setVisible(type, map.getMapProperties().isVisible(type));
            }
        }
        mapDossier.setScaleRange(EnvObjectType.FLIGHT, map.getMapProperties().getScaleRange(EnvObjectType.FLIGHT));

        for (int i = 0; i < all.length; i++)
        {
            // Property index 0 pairs with the true flag and index 1 with false. The layer loop
            // further down uses the same pairing with getGXYLayer.
            mapDossier.setDisplayCoordinates(all[i][0], map.getMapProperties().isDisplayCoordinates(all[i][0], 0), true);
            mapDossier.setDisplayCoordinates(all[i][0], map.getMapProperties().isDisplayCoordinates(all[i][0], 1), false);
        }

        mapDossier.setReferenceAirspaceDetailLevel((PreferenceService.getValue(MapPreferences.ReferenceAirspaceDecompositionLevel)));
        mapDossier.setDossierAirspaceDetailLevel((PreferenceService.getValue(MapPreferences.DossierAirspaceDecompositionLevel)));

        double startAzimuth = ((PreferenceService.getValue(MapPreferences.StartAzimuth))).doubleValue();
        double azimuthRange = ((PreferenceService.getValue(MapPreferences.AzimuthRange))).doubleValue();
        mapDossier.setAzimuthParameters(startAzimuth, azimuthRange);

        mapDossier.setFlightLevel(map.getMapContext().getMinFlightLevel(), map.getMapContext().getMaxFlightLevel());

        mapDossier.setProjectionName((String) map.getProjectionComboBox().getSelectedItem());
        mapDossier.setDisplayGrid(map.getMainMap().getGridLayer().isVisible());

        mapDossier.setLastModifiedDate(dateTime);
        mapDossier.setLastModifiedUser(now);

        Iterator vv = map.getMultiVerticalViewAction().getVerticalViewDescriptions().iterator();
        while (vv.hasNext())
        {
            mapDossier.addVerticalViewDescription((VerticalViewDescription) vv.next());
        }

        EnvironmentObjectLayer layer;
        // Runs after the property loop, so when a layer exists for index 0 or 1, its current
        // lat/lon display state overrides the value taken from the properties. A missing layer
        // leaves the property value in place.
        for (int i = 0; i < all.length; i++)
        {
            layer = (EnvironmentObjectLayer) map.getGXYLayer(all[i][0], 0);
            if (layer != null)
            {
                mapDossier.setDisplayCoordinates(all[i][0], layer.isDisplayLatLon(), true);
            }
            layer = (EnvironmentObjectLayer) map.getGXYLayer(all[i][0], 1);
            if (layer != null)
            {
                mapDossier.setDisplayCoordinates(all[i][0], layer.isDisplayLatLon(), false);
            }
        }

        Enumeration repositoryEn = map.getDossierRepository().getTypes();
        // A single list is reused for every repository type and cleared after each non-empty
        // batch, so ids from one type never carry over into the next.
        List<IUniqueIdentifier> ids = new ArrayList<IUniqueIdentifier>(5);

        while (repositoryEn.hasMoreElements())
        {
            type = (Enum) repositoryEn.nextElement();

            IEnvironmentModel model = map.getDossierRepository().getModel(type);
            // For dynamic models, the ids are collected from the static model.
            if (model instanceof IDynamicModel)
            {
                model = ((IDynamicModel) model).getStaticModel();
            }
            Enumeration elements = model.elements();
            while (elements.hasMoreElements())
            {
                // An element that is not IUnique is logged and skipped, and the remaining elements
                // of the same model are still collected.
                try
                {
                    IUnique object = (IUnique) elements.nextElement();
                    IUniqueIdentifier id = object.getSystemId();
                    ids.add(id);
                }
                catch (ClassCastException cex)
                {
                    LOG.error(cex);
                }
            }
            // A type whose model yields no ids, such as an empty model or one holding only
            // non-IUnique elements, adds nothing to the dossier.
            if (!ids.isEmpty())
            {
                IUniqueIdentifier[] uids = new IUniqueIdentifier[ids.size()];
                ids.toArray(uids);
                mapDossier.addObjects(uids, type);
                ids.clear();
            }
        }
        return mapDossier;
    }
}
