package selveria.cfmu.map.vertical.layer;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.map.vertical.model.ProfilesModel;
import selveria.cfmu.map.vertical.renderer.ProfilesRenderer;

import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * <p>
 * Common interface for various Vertical Profile layers.
 * </p>
 */
public interface VvLayer {

  /**
   * Layer type Grid.
   */
  public static final int TYPE_GRID = 0;

  /**
   * Layer type Route.
   */
  public static final int TYPE_ROUTE = 1;

  /**
   * Layer type Airspace.
   */
  public static final int TYPE_AIRSPACE = 2;

  /**
   * Layer type Active Airspace.
   */
  public static final int TYPE_ACTIVE_AIRSPACE = 3;

  /**
   * Layer type Flight.
   */
  public static final int TYPE_FLIGHT = 4;

  /**
   * Layer type Restriction.
   */
  public static final int TYPE_RESTRICTION = 6;

  /**
   * Layer type ATFCM load layer.
   */
  public static final int TYPE_ATFCM_LOAD = 7;

  /**
   * Layer type ATFCM delay layer.
   */
  public static final int TYPE_ATFCM_DELAY = 8;

  /**
   * Layer type ATFCM regulation layer.
   */
  public static final int TYPE_REGULATION = 9;

  /**
   * Layer type ATFCM CIAM layer.
   */
  public static final int TYPE_ATFCM_CIAM = 10;

  /**
   * Parent type Reference.
   */
  public static final int PARENT_TYPE_REFERENCE = 0;

  /**
   * Parent type Dossier.
   */
  public static final int PARENT_TYPE_DOSSIER = 1;

  /**
   * Parent type ATFCM.
   */
  public static final int PARENT_TYPE_ATFCM = 2;

  /**
   * Parent type CIAM.
   */
  public static final int PARENT_TYPE_CIAM = 3;

  /**
   * Sub type Sector.
   */
  public static final int SUB_TYPE_SECTOR = 0;

  /**
   * Sub type Initial Requested Sector.
   */
  public static final int SUB_TYPE_IR = 1;

  /**
   * Sub type Requested Level Sector; Planned (Requested).
   */
  public static final int SUB_TYPE_RSA = 2;

  /**
   * Sub type Requested Level Sector; Modified (Requested).
   */
  public static final int SUB_TYPE_RSA_G = 3;

  /**
   * Sub type Notification.
   */
  public static final int SUB_TYPE_NAS = 4;

  /**
   * Sub type Unit Airspace.
   */
  public static final int SUB_TYPE_AUA = 5;

  /**
   * Sub type Cluster.
   */
  public static final int SUB_TYPE_CLUSTER = 6;

  /**
   * Sub type Unit Airspace Group.
   */
  public static final int SUB_TYPE_AUAG = 7;

  /**
   * Sub type Area.
   */
  public static final int SUB_TYPE_AREA = 8;

  /**
   * Sub type Region.
   */
  public static final int SUB_TYPE_REGION = 9;

  /**
   * Sub type Estimated.
   */
  public static final int SUB_TYPE_ES = 10;

  /**
   * Sub type Cleared.
   */
  public static final int SUB_TYPE_CS = 11;

  /**
   * Sub type Airspace of Interest
   */
  public static final int SUB_TYPE_AOI = 12;

  /**
   * Sub type Airspace of Priority
   */
  public static final int SUB_TYPE_AOP = 13;

  /**
   * Sub type Entry RASs
   */
  public static final int SUB_TYPE_ERAS = 14;


  /**
   * Sub type Exit RASs
   */
  public static final int SUB_TYPE_CRAS = 15;


  /**
   * Flight Sub type Estimated.
   */
  public static final int SUB_TYPE_ESTIMATED = 0;

  /**
   * Flight Sub type Actual.
   */
  public static final int SUB_TYPE_ACTUAL = 1;

  /**
   * Flight Sub type Calculated.
   */
  public static final int SUB_TYPE_CALCULATED = 2;

  /**
   * Flight Sub type Visibility.
   */
  public static final int SUB_TYPE_VISIBILITY = 3;

  /**
   * Route Sub type Planned Route
   */
  public static final int SUB_TYPE_PLANNED_RT = 0;

  /**
   * Route Sub type Alternate Route
   */
  public static final int SUB_TYPE_ALTERNATE_RT = 1;

  /**
   * RequestedLevelSectors Sub type Restriction Data
   */
  public static final int SUB_TYPE_RS_PT = 1;

  /**
   * Restriction Sub type Almost Full
   */
  public static final int SUB_TYPE_RS_AF = 2;

  /**
   * Restriction Sub type Data Missing
   */
  public static final int SUB_TYPE_RS_D = 3;

  /**
   * Restriction Sub type High Speed
   */
  public static final int SUB_TYPE_RS_HS = 4;

  /**
   * Restriction Sub type Traffic
   */
  public static final int SUB_TYPE_RS_T = 5;

  /**
   * Restriction Sub type Spatial Cluster
   */
  public static final int SUB_TYPE_RS_SC = 6;

  /**
   * Restriction Sub type Free
   */
  public static final int SUB_TYPE_RS_F = 7;

  /**
   * Load profile layer sub type : Active .
   */
  public static final int SUB_TYPE_ATFCM_LOAD_AD = 0;

  /**
   * Load profile layer sub type : Scheduled .
   */
  public static final int SUB_TYPE_ATFCM_LOAD_AS = 1;

  /**
   * Load profile layer sub type : Announced .
   */
  public static final int SUB_TYPE_ATFCM_LOAD_AZ = 2;

  /**
   * Load profile layer sub type : Planned .
   */
  public static final int SUB_TYPE_ATFCM_LOAD_PT = 3;

  /**
   * Delay profile layer sub type : Active .
   */
  public static final int SUB_TYPE_ATFCM_DELAY_AD = 0;

  /**
   * Delay profile layer sub type : Scheduled .
   */
  public static final int SUB_TYPE_ATFCM_DELAY_AS = 1;

  /**
   * Delay profile layer sub type : Announced .
   */
  public static final int SUB_TYPE_ATFCM_DELAY_AZ = 2;

  /**
   * Delay profile layer sub type : Planned .
   */
  public static final int SUB_TYPE_ATFCM_DELAY_PT = 3;

  /**
   * Sub type Scheduled.
   */
  public static final int SUB_TYPE_ATFCM_CIAM_AS = 1;

  /**
   * Undefined type
   */
  public static final int UNDEFINED_TYPE = -1;


  /**
   * Call this in order to be notified of changes in the layer.
   *
   * @param aListener property change listener
   */
  void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Removes a <code>PropertyChangeListener</code>.
   *
   * @param aListener property change listener to remove
   */
  void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * @return <code>ProfilesModel</code> of this <code>VvLayer</code>
   */
  ProfilesModel getProfilesModel();

  /**
   * @return <code>ProfilesRenderer</code> for this <code>VvLayer</code>
   */
  ProfilesRenderer getVVSubProfileRenderer();

  /**
   * @return <code>String</code> of this <code>VvLayer</code>'s label
   */
  String getLabel();

  /**
   * Set a label on a <code>VvLayer</code>
   *
   * @param aLabel String that represents the layer's name
   */
  void setLabel(String aLabel);

  /**
   * @param aValue <code>boolean</code> value to set this <code>VvLayer</code>'s visibility to.
   */
  public void setVisible(boolean aValue);

  /**
   * @return <code>boolean</code> of this <code>VvLayer</code>'s visibility
   */
  boolean isVisible();

  /**
   * @param aSelectableValue <code>boolean</code> value to set this <code>VvLayer</code>'s selectability
   */
  void setSelectable(boolean aSelectableValue);

  /**
   * @return <code>boolean</code> of this <code>VvLayer</code>'s selectability
   */
  boolean isSelectable();

  /**
   * @param aIcon <code>ILcdIcon</code> to set as this <code>VvLayer</code>'s icon.
   */
  void setIcon(ILcdIcon aIcon);

  /**
   * @return <code>ILcdIcon</code> defined as this <code>VvLayer</code>'s icon.
   */
  ILcdIcon getIcon();

  /**
   * @return <code>Iterator</code> of this <code>VvLayer</code>'s selected objects
   */
  Iterator<?> getSelectedObjects();

  /**
   * Determines whether or not the given <code>Object</code> is selected.
   */
  boolean isSelected(Object aObject);

  /**
   * Sets the selection state of the given <code>Object</code>.
   *
   * @param aObject <code>Object</code> for which the selection state needs to be set.
   * @param aSelect the new selection state
   */
  void setSelected(Object aObject, boolean aSelect);

  /**
   * @return <code>boolean</code> the selection state of this.
   */
  boolean isSelected();

  /**
   * @param aSelect <code>boolean</code> set the selection state of this.
   */
  void setSelected(boolean aSelect);

  /**
   * Removes the selection of all objects within this layer.
   */
  void clearSelection();

  /**
   * @return The type of this layer. Overwrite this value with the appropriate value for the layer you are interested in.
   */
  int getType();

  /**
   * @return The sub type of this layer. Overwrite this value with the appropriate value for the layer you are interested in.
   */
  int getSubType();

  /**
   * @return The parent type of this layer. Overwrite this value with the appropriate value for the layer you are interested in.
   */
  int getParentType();

  /**
   * Clean up all resources.
   */
  void dispose();

}
