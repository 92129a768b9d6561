/*
 * A profiles model that is told its position in a stack of models and the stack's size.
 */
package selveria.cfmu.map.vertical.model;

public interface HierarchicProfilesModel extends ProfilesModel
{
  public int getHierarchyCount();

  public void setHierarchyCount(int aHierarchyCount);

  public int getHierarchyIndex();

  public void setHierarchyIndex(int aHierarchyIndex);

  public void dispose();
}
