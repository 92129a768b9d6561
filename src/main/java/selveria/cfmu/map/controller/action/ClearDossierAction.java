/*
 * Specialises the clear-all action for dossier data. The inherited task, post action and
 * preference reset are kept, but clear() empties the dossier through the dossier data manager and
 * then drops its sub-repositories whose layered type is 14. The base class is handed the dossier
 * repository, but this override does not call the base clear().
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ILcdAction;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.dossier.DossierDataManager;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class ClearDossierAction extends ClearAllAction
{
    private static final long serialVersionUID = 7618972035590576563L;
    /**
     * Kept here because the superclass field is private, and clear() needs the view to suspend and
     * restore auto update.
     */
    private ILcdGXYView gxyView;
    private DossierDataManager dossierDataManager;

    public ClearDossierAction(ILcdGXYView view, DossierDataManager dossierDataManager, ILcdAction aPostAction, MapProperties aSession)
    {
        super(view, dossierDataManager.getDossierRepository(), aPostAction, aSession);
        this.gxyView = view;
        this.dossierDataManager = dossierDataManager;
    }

    /*
     * (non-Javadoc)
     * @see selveria.cfmu.map.controller.action.ClearAllAction#clear()
     */
    @Override
    protected void clear()
    {
        boolean autoUpdate = MapUtil.isAutoUpdate(this.gxyView);
        try
        {
            MapUtil.setAutoUpdate(this.gxyView, false);

            this.dossierDataManager.clearDossier();
            // removes the sub-repositories of layered type 14
            List<Repository> toRemove = new ArrayList<Repository>();
            // Matches are collected first and removed in a second loop, so the sub-repository
            // collection is not changed while it is being iterated.
            for(Repository repository : this.dossierDataManager.getSubRepositories())
            {
                if(repository.getLayeredType() == 14)
                {
                    toRemove.add(repository);
                }
            }

            for(Repository repository : toRemove)
            {
                // Removal goes by repository name, so the data manager looks each one up again.
                this.dossierDataManager.removeSubRepository(repository.getName());
            }
        } finally
        {
            // Restored in finally, so a failing clear or removal still leaves auto update as it
            // was before.
            MapUtil.setAutoUpdate(this.gxyView, autoUpdate);
        }
    }

}
