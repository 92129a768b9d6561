/*
 * Builds and keeps the map's Layered objects, each binding a repository to the shared GXY view
 * through a layer factory. init creates one fixed Layered per integer type (0 to 4 and 6 to 13)
 * from RepositoryPool and stores it under that type for getLayered. It also attaches an
 * AtfcmLayeredMediator to the nine Layereds built with the ATFCM factory. Named sub-dossier
 * Layereds are created on demand, reused per name, and removed one at a time or all at once. init
 * must run first, because sub-dossier creation uses the view and environment factory that init
 * stores.
 */
package selveria.cfmu.map.view;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.MapTemporalPreferences;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.settings.EditSession;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.gxyview.layer.AtfcmLayerFactory;
import selveria.cfmu.map.view.gxyview.layer.CiamLayerFactory;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentLayerFactory;
import selveria.cfmu.map.view.gxyview.layer.LayerFactory;
import selveria.cfmu.map.view.gxyview.layered.AtfcmLayeredMediator;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;

public class LayeredPool {

    /**
     * Fixed Layereds keyed by the same type number passed to their constructor and to
     * getRepository; only init fills this map and nothing here ever empties it.
     */
    private java.util.Map<Integer, Layered> layers = new HashMap<Integer, Layered>();   // key: layerType   value: Layered
    /**
     * Sub-dossier Layereds keyed by name; this is the only map that the create and remove methods
     * touch.
     */
    private java.util.Map<String, Layered> dossierLayereds = new HashMap<String, Layered>();

    /**
     * Set by init and reused when sub-dossier Layereds are built; null until init runs.
     */
    private ILcdGXYView gxyView;
    private EnvironmentLayerFactory layerFactory;

    public LayeredPool() {
    }

    /**
     * Calling init again puts fresh Layereds over the old entries without calling removeAllLayers
     * on the replaced ones, and adds a further mediator for each ATFCM Layered.
     */
    public void init(ILcdGXYView gxyView, RepositoryPool repositoryPool, EnvironmentLayerFactory layerFactory, MapContext mapContext, Properties properties, MapProperties mapProperties) {

        this.gxyView = gxyView;
        this.layerFactory = layerFactory;

        // create the on demand layer factories
        EditSession session = new EditSession(properties);

        // One EditSession built from properties fills both first arguments, so the plain and ATFCM
        // proxy factories share the same session.
        EnvironmentLayerFactory proxyLayerFactory = new LayerFactory(session, session, mapContext);
        EnvironmentLayerFactory atfcmProxyLayerFactory = new AtfcmLayerFactory(session, session, mapContext);

        // The CIAM factory takes mapProperties in both first positions instead of the edit
        // session.
        EnvironmentLayerFactory aupLayerFactory = new CiamLayerFactory(mapProperties, mapProperties, mapContext);

        // Only the reference Layered reads getReferenceRepository rather than getRepository(type),
        // and it passes false for the flag that every other Layered sets to true.
        Layered referenceLayered = new Layered(gxyView, repositoryPool.getReferenceRepository(), layerFactory, false,
                                               0);
        // Each key matches the type given as the last constructor argument, so getLayered(3)
        // returns the Layered built on getRepository(3); keep the key and the type in step when
        // adding one.
        layers.put(0, referenceLayered);


        Layered dossierLayered = new Layered(gxyView,
                                             repositoryPool.getRepository(1),
                                             layerFactory,
                                             true,
                                             1);
        layers.put(1, dossierLayered);

        Layered proxyLayered = new Layered(gxyView,
                                           repositoryPool.getRepository(4),
                                           proxyLayerFactory,
                                           true,
                                           4);
        layers.put(4, proxyLayered);


        Layered atfcmDelayProxyLayered = new Layered(gxyView,
                                                     repositoryPool.getRepository(3),
                                                     atfcmProxyLayerFactory,
                                                     true,
                                                     3);
        // Label flags are read from PreferenceService once, here; delay types 3, 8, 10 and 12 use
        // RegulationLabeled, and load types 2, 7, 9 and 11 use LoadLabeled.
        atfcmDelayProxyLayered.setLabeled(PreferenceService.getValue(MapPreferences.RegulationLabeled));
        layers.put(3, atfcmDelayProxyLayered);

        Layered atfcmLoadProxyLayered = new Layered(gxyView,
                                                    repositoryPool.getRepository(2),
                                                    atfcmProxyLayerFactory,
                                                    true,
                                                    2);
        atfcmLoadProxyLayered.setLabeled(PreferenceService.getValue(MapPreferences.LoadLabeled));
        layers.put(2, atfcmLoadProxyLayered);

        Layered archiveDelayProxyLayered = new Layered(gxyView,
                                                       repositoryPool.getRepository(8),
                                                       atfcmProxyLayerFactory,
                                                       true,
                                                       8);
        archiveDelayProxyLayered.setLabeled(PreferenceService.getValue(MapPreferences.RegulationLabeled));
        layers.put(8, archiveDelayProxyLayered);

        Layered archiveLoadProxyLayered = new Layered(gxyView,
                                                      repositoryPool.getRepository(7),
                                                      atfcmProxyLayerFactory,
                                                      true,
                                                      7);
        archiveLoadProxyLayered.setLabeled(PreferenceService.getValue(MapPreferences.LoadLabeled));
        layers.put(7, archiveLoadProxyLayered);

        Layered predictDelayProxyLayered = new Layered(gxyView,
                                                       repositoryPool.getRepository(10),
                                                       atfcmProxyLayerFactory,
                                                       true,
                                                       10);
        predictDelayProxyLayered.setLabeled(PreferenceService.getValue(MapPreferences.RegulationLabeled));
        layers.put(10, predictDelayProxyLayered);

        Layered predictLoadProxyLayered = new Layered(gxyView,
                                                      repositoryPool.getRepository(9),
                                                      atfcmProxyLayerFactory,
                                                      true,
                                                      9);
        predictLoadProxyLayered.setLabeled(PreferenceService.getValue(MapPreferences.LoadLabeled));
        layers.put(9, predictLoadProxyLayered);

        Layered simulationDelayProxyLayered = new Layered(gxyView,
                                                          repositoryPool.getRepository(12),
                                                          atfcmProxyLayerFactory,
                                                          true,
                                                          12);
        simulationDelayProxyLayered.setLabeled(PreferenceService.getValue(MapPreferences.RegulationLabeled));
        layers.put(12, simulationDelayProxyLayered);

        Layered simulationLoadProxyLayered = new Layered(gxyView,
                                                         repositoryPool.getRepository(11),
                                                         atfcmProxyLayerFactory,
                                                         true,
                                                         11);
        simulationLoadProxyLayered.setLabeled(PreferenceService.getValue(MapPreferences.LoadLabeled));
        layers.put(11, simulationLoadProxyLayered);

        Layered atfcmCiamProxyLayered = new Layered(gxyView,
                                                    repositoryPool.getRepository(6),
                                                    atfcmProxyLayerFactory,
                                                    true,
                                                    6);
        // Type 6 shares the ATFCM factory but takes its label flag from CiamLabeled.
        atfcmCiamProxyLayered.setLabeled(PreferenceService.getValue(MapPreferences.CiamLabeled));
        layers.put(6, atfcmCiamProxyLayered);

        Layered aupLayered = new Layered(gxyView,
                                         repositoryPool.getRepository(13),
                                         aupLayerFactory,
                                         true,
                                         13);
        // Type 13 gets neither a label flag nor a mediator.
        layers.put(13, aupLayered);
        
        // create mediator
        new AtfcmLayeredMediator(atfcmLoadProxyLayered);
        new AtfcmLayeredMediator(atfcmDelayProxyLayered);
        new AtfcmLayeredMediator(archiveLoadProxyLayered);
        new AtfcmLayeredMediator(archiveDelayProxyLayered);
        new AtfcmLayeredMediator(predictLoadProxyLayered);
        new AtfcmLayeredMediator(predictDelayProxyLayered);
        new AtfcmLayeredMediator(simulationLoadProxyLayered);
        new AtfcmLayeredMediator(simulationDelayProxyLayered);
        // Nine mediators in all, one per Layered built with the ATFCM factory; this class keeps no
        // reference to any of them.
        new AtfcmLayeredMediator(atfcmCiamProxyLayered);
    }

    /**
     * The int is autoboxed for the lookup; the result is null for type 5, for any number outside 0
     * to 13, and for every type before init.
     */
    public Layered getLayered(int type) {

        return layers.get(type);
    }


    /**
     * Crée un Layered pour le sous-dossier donné avec le nom specifié.
     * @param name
     */
    public Layered createSubDossierLayered(Repository repository, int layeredType, String name) {

        // When the name is already present, repository and layeredType are ignored: a second call
        // with name A and a different repository returns the Layered built on the first one.
        if (!dossierLayereds.containsKey(name)){
            // Sub-dossier Layereds use the environment factory stored by init, never the proxy or
            // CIAM factories.
            Layered l = new Layered(gxyView,
                                    repository,
                                    layerFactory,
                                    true,
                                    layeredType);
            l.setName(name);
            dossierLayereds.put(name,l);
        }


        return dossierLayereds.get(name);
    }

    /**
     * Supprime le layered d'un sous-dossier spécifié.
     * @param name
     */
    public void removeSubDossierLayered(String name){

        // An unknown name leaves everything unchanged.
        if (dossierLayereds.containsKey(name)) {
            Layered l = dossierLayereds.get(name);
            // The layers are removed and MapTemporalPreferences is told of the removal before the
            // entry leaves the map.
            l.removeAllLayers();
            MapTemporalPreferences.layeredRemoved(l);
            dossierLayereds.remove(name);
        }

    }


    /**
     * Supprime le layered de tous les sous-dossiers.
     */
    public void removeAllSubDossierLayered(){

        // Unlike removeSubDossierLayered, this loop does not call
        // MapTemporalPreferences.layeredRemoved.
        for (Layered l: dossierLayereds.values()) {
            l.removeAllLayers();
        }
        // The map is cleared after the loop, since removing entries while iterating values() would
        // throw ConcurrentModificationException.
        dossierLayereds.clear();
    }


    /**
     * Assesseur.
     */
    public Collection<Layered> getSubDossierLayeredList(){
        // Returns the live values view of the HashMap, not a copy: later create or remove calls
        // show through it, its order is unspecified, and removing through it also removes the
        // entry from the pool.
        return dossierLayereds.values();
    }
}
