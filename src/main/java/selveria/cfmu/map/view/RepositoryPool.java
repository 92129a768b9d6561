/*
 * Builds every repository a map needs at construction and hands them out by layered type. The
 * reference repository is a view connected to the data manager's repository. Its models come from
 * a dynamic factory that shares one DynamicModelsState, tied to the map's time line. Types 1 to 13
 * each get a plain repository, all built with one shared static model factory. clear empties only
 * the plain repositories; clean does that and then cleans the shared dynamic state.
 */
package selveria.cfmu.map.view;

import selveria.cfmu.map.model.DynamicModelFactory;
import selveria.cfmu.map.model.DynamicModelsState;
import selveria.cfmu.map.model.IModelFactory;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.StaticModelFactory;
import selveria.cfmu.map.model.ViewRepository;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.settings.MapContext;

import java.util.HashMap;

/**
 * Holds the repositories of one map: the reference repository (layered type 0), a view on the
 * data manager's repository at the map's time line, and one repository for each other layered
 * type (1 dossier, 2 to 12 the ATFCM proxies, 13 AUP/UUP).
 */
public class RepositoryPool {

    /** The highest layered type that has its own repository. */
    private static final int LAST_LAYERED_TYPE = 13;

    /**
     * Shared by every model the reference view's factory creates, and exposed so that callers work
     * on that same state.
     */
    private final DynamicModelsState dynamicModelsState;
    private final IModelFactory modelFactory = new StaticModelFactory();
    private final ViewRepository referenceRepository;
    /**
     * Filled once in the constructor and never changed afterwards, so lookups outside 1 to 13
     * return null.
     */
    private final java.util.Map<Integer, Repository> repositories = new HashMap<Integer, Repository>();

    public RepositoryPool(DataManager aDataManager, MapContext aMapContext) {
        dynamicModelsState = new DynamicModelsState(aMapContext.getTimeLine());
        referenceRepository = new ViewRepository("Reference", aDataManager.getRepository(),
                                                 new DynamicModelFactory(dynamicModelsState));
        // Connects right after construction, so the view follows the source repository from the
        // start.
        referenceRepository.connectToSourceRepository();
        // Starts at 1 because type 0 is served by the reference view; for example, type 1 is named
        // Dossier and type 7 is named Layered 7.
        for (int type = 1; type <= LAST_LAYERED_TYPE; type++) {
            String name = type == 1 ? "Dossier" : "Layered " + type;
            repositories.put(type, new Repository(name, modelFactory, type));
        }
    }

    public ViewRepository getReferenceRepository() {
        return referenceRepository;
    }

    /**
     * Returns the repository of the given layered type, or null for type 0 (see
     * getReferenceRepository) and unknown types.
     */
    public Repository getRepository(int aLayeredType) {
        return repositories.get(aLayeredType);
    }

    public IModelFactory getModelFactory() {
        return modelFactory;
    }

    public DynamicModelsState getDynamicModelsState() {
        return dynamicModelsState;
    }

    /**
     * Empties every repository except the reference one.
     */
    public void clear() {
        for (Repository repository : repositories.values()) {
            repository.clear();
        }
    }

    public void clean() {
        clear();
        dynamicModelsState.clean();
    }
}
