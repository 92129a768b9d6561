package selveria.cfmu.map.model.dossier;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;

import selveria.cfmu.cua.domain.DateTime;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;

/**
 * Representation of a dossier. Beans contains the data of the dossier. The
 * content of the dossier are retrieved through {@link selveria.cfmu.map.model.dossier.Dossier}.
 * <p>
 * @see Dossier
 */
public interface MapDossier extends Dossier {

  /**
   * Property names announced to PropertyChangeListeners for name, description and expiration date
   * changes. Listeners compare against these exact strings.
   */
  public static final String NAME_PN = "namePN";
  public static final String DESCRIPTION_PN = "descriptionPN";
  /**
   * Only these three property names are declared here; other setters may fire no change events.
   */
  public static final String EXPIRED_DATE_PN = "expiredDatePN";

  //////////////////////////////////////////////////
  //  Interface
  //////////////////////////////////////////////////

  /**
   * Returns the default scale range of the specified type.
   *
   * @param aType The enum object identifying the type.
   *
   * @return the scale range for this type.
   */
  ILcdInterval getScaleRange(Enum aType);

  /**
   * Returns the id of this dossier.
   *
   * @return the id of this dossier.
   */
  Object getId();

  /**
   * Returns the projection of this dossier.
   *
   * @return the projection of this dossier.
   */
  String getProjectionName();

  /**
   * Returns the area of interest of this dossier.
   *
   * @return the area of interest.
   */
  ILcdBounds getAreaOfInterest();

  /**
   * Returns whether or not the grid is visible.
   * @return <code>true</code>if the grid is visible, <code>false</code> otherwise.
   */
  boolean isDisplayGrid();

  /**
   * Returns the display coordinate state for the given type.
   * @param aType The layer type.
   * @param aWide This param can take two values 'wide' and 'skinny'
   * @return <code>true</code> if the coordinates will be visible,
   *         <code>false</code> otherwise.
   */
  boolean isDisplayCoordinates(Enum aType, boolean aWide);

  /**
   * Returns whether or not the specified type is visible.
   * @param aType The layer type.
   * @return <code>true</code> or <code>false</code> depending on the visibility state.
   */
  boolean isVisible(Enum aType);

  /**
   * The detail level shown for the airspaces of the dossier.
   *
   * @return the desired detail level.
   */
  int getDossierAirspaceDetailLevel();

  /**
   * The detail level shown for the environment objects of the preselected
   * airspace bean.
   *
   * @return the desired detail level.
   */
  int getReferenceAirspaceDetailLevel();

  /**
   * Returns the minimum flight level displayed on the map.
   *
   * @return the minimum flight level.
   */
  int getMinFlightLevel();

  /**
   * Returns the maximum flight level displayed on the map.
   *
   * @return the maximum flight level.
   */
  int getMaxFlightLevel();

  /**
   * Returns the azimuth range displayed on the map (2x value of half field).
   * @return the azimuth range.
   */
  double getAzimuthRange();

  /**
   * Returns the azimuth start displayed on the map (counter clockwise, 0 deg = right of map).
   * @return the azimuth start.
   */
  double getStartAzimuth();

  /**
   * Gets the object describing the user who created this dossier.
   *
   * @return The object describing the user who created this dossier.
   */
  Object getCreationUser();

  /**
   * Gets the date this dossier was created.
   *
   * @return The date this dossier was created.
   */
  DateTime getCreationDate();

  /**
   * Gets the object describing the user who last modified this dossier.
   *
   * @return The object describing the user who last modified this dossier.
   */
  Object getLastModifiedUser();

  /**
   * Gets the date this dossier was last modified.
   *
   * @return The date this dossier was last modified.
   */
  DateTime getLastModifiedDate();

  /**
   * Returns the date this dossier expires.
   *
   * @return the date this dossier expires.
   */
  DateTime getExpirationDate();

  /**
   * Sets the expiration date for this dossier.
   *
   * @param aExpirationDate the new expiration date for this dossier.
   */
  void setExpirationDate(DateTime aExpirationDate);

  /**
   * Sets the name of the dossier.
   *
   * @param aName The new name of the dossier.
   */
  void setName(String aName);

  /**
   * Gets the description of this dossier.
   *
   * @return The description of the dossier.
   */
  String getDescription();

  /**
   * Sets the description of the dossier.
   *
   * @param aDescription The new description of the dossier.
   */
  void setDescription(String aDescription);

  /**
   * Returns the vertical view descriptions in an enumeration.
   *
   * @return the vertical view descriptions.
   */
  Enumeration  getVerticalViewDescriptions();

  /**
   * Adds the given <tt>PropertyChangeListener</tt> to
   * the list of objects that will be notified when a bean property is
   * set or cleared.
   *
   * @param aListener The listener to add.
   */
  void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Removes the given <tt>PropertyChangeListener</tt> from
   * the list of objects that will be notified when a bean property is
   * set or cleared.
   *
   * @param aListener The listener to remove.
   */
  void removePropertyChangeListener(PropertyChangeListener aListener);
}
