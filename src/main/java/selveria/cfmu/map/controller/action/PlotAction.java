/*
 * Adds objects to the map, mostly through the dossier data manager, and then may zoom the map onto
 * them according to user preferences. Each plot method leads to the dossier manager or repository
 * 4 and then to zoomOnPlottedObjects; the remove methods only delegate and never zoom. The
 * ZoomAfterPlot preference picks the zoom target: value 1 disables zooming, 2 fits the whole
 * dossier, 4 fits only the plotted trajectories, and any other value fits all plotted bounded
 * objects. zoomTo then enlarges the bounds around their centre by a preference factor and may
 * clamp them to configured lon/lat limits.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;

import selveria.cfmu.chmi.model.map.IMapObjectProxy;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.dossier.DossierDataManager;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.view.Map;

import java.util.Collection;

public class PlotAction {
    
    private Map map;
    private DossierDataManager dossierManager;
    
    
    public PlotAction(Map map) {
        this.map = map;
        this.dossierManager = map.getDossierManager();
    }
    
    
    /**
     * Plot a single object
     * @param aObject the object
     * @param aType the object type
     */
    public void plotObject(Object aObject, Enum aType) {
        // The single object becomes a one-by-one matrix with a one-element type array, sharing the
        // group path.
        plotObjects(new Object[][]{{aObject}}, new Enum[]{aType});
    }
    
    
    /**
     * Plot objects
     * @param aObjects the objects
     * @param aType the object type
     */
    public void plotObjects(Object[] aObjects, Enum aType) {
        plotObjects(new Object[][]{aObjects}, new Enum[]{aType});
    }
    
    
    /**
     * Plot groups of objects
     * @param objects the objects, one array per type
     * @param types the object types
     */
    public void plotObjects(Object[][] objects, Enum[] types) {
        // plot
        dossierManager.addObjects(objects, types);
        // zoom
        zoomOnPlottedObjects(objects);
    }
    
    
    /**
     * Plot groups of objects to a repository
     * @param objects the objects, one array per type
     * @param types the object types
     * @param repository the repository to add them to
     */
    public void plotObjects(Object[][] objects, Enum[] types, Repository repository) {
        // plot object
        dossierManager.addObjects(objects, types, repository);
        // zoom
        zoomOnPlottedObjects(objects);
    }

    
    /**
     * This object goes straight into map repository 4 under its own system id's object type,
     * bypassing the dossier manager, and then gets the same zoom.
     */
    public void plotObject(IMapObjectProxy aObject) {
        // add object
        map.getRepository(4).
            addObject(aObject, aObject.getSystemId().getObjectType(), 0);
        
        // zoom
        zoomOnPlottedObjects(new Object[][]{{aObject}});
    }
    
    
    /**
     * Removal never changes the view; the map keeps its current zoom.
     */
    public void removeObjects(Collection aObjects, Enum aType) {
        // remove
        dossierManager.removeObjects(aObjects, aType);
    }

    public void removeObjects(Collection aObjects, Enum aType, Repository repository) {
        // remove
        dossierManager.removeObjects(aObjects, aType, repository);
    }
    
    
    public void removeObject(IMapObjectProxy mapObjectProxy) {
        // remove object
        map.getRepository(4).
            removeObject(mapObjectProxy, mapObjectProxy.getSystemId().getObjectType(), 0);
    }
    
    
    public boolean isPlotted(Object object, Enum type) {
        return dossierManager.containsObject(object, type) ;
    }
    
    
    /**
     * The bounds start as null and are grown object by object. If no object qualifies, for example
     * in flight-only mode with no BasicTrajectory, they stay null and zoomTo does nothing. Null
     * inner arrays are skipped.
     */
    private void zoomOnPlottedObjects(Object[][] objectMatrix) {
        if (isZoomAfterPlot()) {
            ILcd2DEditableBounds bounds = null;
            if (isZoomOnDossier()) {
                // In dossier mode the plotted objects are ignored, and the zoom covers the dossier
                // repository plus all sub-dossier repositories.
                bounds = TBoundsCalculator.update2DBoundsSFCT(map.getDossierRepository(), bounds);
                bounds = TBoundsCalculator.update2DBoundsSFCT(TBoundsCalculator.calculate2DBounds(map.getSubDossierRepositories()), bounds);
            } else if (isZoomOnlyOnFlightAfterPlot()) {
                for (int i = 0; i < objectMatrix.length; i++) {
                    Object[] objects = objectMatrix[i];
                    if (objects != null) {
                        for (int j = 0; j < objects.length; j++) {
                            Object object = objects[j];
                            if (object instanceof BasicTrajectory) {
                                bounds = TBoundsCalculator.update2DBoundsSFCT((BasicTrajectory) object, bounds);
                            }
                        }
                    }
                }
            } else {
                // update bounds
                for (int i = 0; i < objectMatrix.length; i++) {
                    Object[] objects = objectMatrix[i];
                    if (objects != null) {
                        for (int j = 0; j < objects.length; j++) {
                            Object object = objects[j];
                            if (object instanceof ILcdBounded) {
                                bounds = TBoundsCalculator.update2DBoundsSFCT((ILcdBounded) object, bounds);
                            }
                        }
                    }
                }
            }

            // zoom
            zoomTo(bounds);
        }
    }

    private void zoomTo(ILcdBounds aBounds) {
        // Null bounds and bounds that are all zero (zero size at the origin) are skipped. A
        // zero-size point away from the origin, such as (4, 50), still passes.
        if (aBounds != null && ((aBounds.getHeight() != 0) || (aBounds.getWidth() != 0) || (aBounds.getLocation().getX() != 0) || aBounds.getLocation().getY() != 0)) {
            // increase bounds
            double boundsScaleFactor = getBoundsScaleFactor();
            // Worked example: width 10, height 4 and factor 1.2 give width 12 and height 4.8. x
            // then moves left by 1 and y down by 0.4, keeping the same centre.
            double width = aBounds.getWidth() * boundsScaleFactor;
            double height = aBounds.getHeight() * boundsScaleFactor;
            double x = aBounds.getLocation().getX() - ((width - aBounds.getWidth()) / 2);
            double y = aBounds.getLocation().getY() - ((height - aBounds.getHeight()) / 2);
            // Working on a clone leaves the caller's bounds unchanged.
            ILcd2DEditableBounds scaledBounds = aBounds.cloneAs2DEditableBounds();
            scaledBounds.move2D(x, y);
            scaledBounds.setWidth(width);
            scaledBounds.setHeight(height);
            // zoom
            if (isMaximumZoomEnabled()) {
                // check maximum
                ILcdBounds maximumZoomBounds = getMaximumZoomBounds();
                // An overlapping box is cut down to its part inside the maximum area; a box wholly
                // outside is replaced by the maximum area itself.
                if (maximumZoomBounds.interacts2D(scaledBounds)) {
                    scaledBounds.setTo2DIntersection(maximumZoomBounds);
                } else {
                    scaledBounds.move2D(maximumZoomBounds.getLocation());
                    scaledBounds.setWidth(maximumZoomBounds.getWidth());
                    scaledBounds.setHeight(maximumZoomBounds.getHeight());
                }
            }
            map.zoomTo(scaledBounds);
        }
    }
    
    private static boolean isZoomAfterPlot() {
        // Every ZoomAfterPlot value other than 1 turns zooming on; 2 and 4 then pick the special
        // modes below.
        return PreferenceService.getValue(MapPreferences.ZoomAfterPlot).intValue() != 1;
    }

    private static boolean isZoomOnDossier() {
        return PreferenceService.getValue(MapPreferences.ZoomAfterPlot).intValue() == 2;
    }

    private static boolean isZoomOnlyOnFlightAfterPlot() {
        return PreferenceService.getValue(MapPreferences.ZoomAfterPlot).intValue() == 4;
    }

    private static boolean isMaximumZoomEnabled() {
        return PreferenceService.getValue(MapPreferences.MaximumZoomEnabled).booleanValue();
    }

    private static ILcdBounds getMaximumZoomBounds() {
        double minLon = PreferenceService.getValue(MapPreferences.MaximumBoundsMinLon).doubleValue();
        double maxLon = PreferenceService.getValue(MapPreferences.MaximumBoundsMaxLon).doubleValue();
        double minLat = PreferenceService.getValue(MapPreferences.MaximumBoundsMinLat).doubleValue();
        double maxLat = PreferenceService.getValue(MapPreferences.MaximumBoundsMaxLat).doubleValue();
        // The extents are max minus min; for example, longitudes -10 to 30 give a width of 40.
        return new TLcdLonLatFloatBounds(minLon, minLat, maxLon - minLon, maxLat - minLat);
    }

    private static double getBoundsScaleFactor() {
        // A factor of 1 keeps the fitted size, larger values add a margin, and values below 1 zoom
        // tighter than the objects.
        return PreferenceService.getValue(MapPreferences.ZoomBoundsIncrease).doubleValue();
    }

}
