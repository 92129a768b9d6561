/*
 * Keeps hierarchic profile models in an ordered list where index 0 is the master. Each addition
 * renumbers every model with its position and the new total. dispose disposes each model and drops
 * the list, so the container cannot be used after it.
 */
package selveria.cfmu.map.vertical.model;

import java.util.ArrayList;
import java.util.List;

public class HierarchicProfilesModelContainer
{
  private List trajectoryProfilesModels = new ArrayList();

  public HierarchicProfilesModelContainer()
  {
  }

  public void addFlightModelAsMaster(HierarchicProfilesModel aFlightModel)
  {
    // Inserting at the front shifts every other model up one place, which is why all of them are
    // renumbered.
    trajectoryProfilesModels.add(0, aFlightModel);
    updateModels();
  }

  public void addFlightModel(HierarchicProfilesModel aFlightModel)
  {
    trajectoryProfilesModels.add(aFlightModel);
    updateModels();
  }

  public List getModels()
  {
    // Returns the live list, not a copy, so changes made through it skip the renumbering.
    return trajectoryProfilesModels;
  }

  private void updateModels()
  {
    // Adding master M to [A, B] gives [M, A, B], with indices 0, 1 and 2 and a count of 3 for
    // each.
    for (int i = 0; i < trajectoryProfilesModels.size(); i++)
    {
      HierarchicProfilesModel flightModel =
        (HierarchicProfilesModel) trajectoryProfilesModels.get(i);
      flightModel.setHierarchyIndex(i);
      flightModel.setHierarchyCount(trajectoryProfilesModels.size());
    }
  }

  public void dispose()
  {
    if (trajectoryProfilesModels != null)
    {
      for (int i = 0; i < trajectoryProfilesModels.size(); i++)
      {
        HierarchicProfilesModel model = (HierarchicProfilesModel) trajectoryProfilesModels.get(i);
        model.dispose();
      }
      trajectoryProfilesModels.clear();
      trajectoryProfilesModels = null;
    }
  }
}
