package selveria.cfmu.map.model.dossier;

import selveria.cfmu.chmi.util.GroupProperties;
import selveria.cfmu.map.service.dossier.DossierCoder;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.vertical.VerticalViewDescription;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Factory for creating and copying map dossiers.
 *
 */
public class MapDossierFactory {

  //////////////////////////////////////////////////
  //  Instance
  //////////////////////////////////////////////////

  private Properties properties;
  /**
   * The coder builds new dossiers from the "D" property group and supplies the default expiration
   * date.
   */
  private DossierCoder dossierCoder;

  public MapDossierFactory(Properties aSource, DossierCoder aDossierCoder) {
    this.properties = aSource;
    this.dossierCoder = aDossierCoder;
  }

  public Properties getProperties() {
    return this.properties;
  }

  /**
   * Create a new default mapDossier, coded in aSource.
   *
   * @return the mapDossier, containing the default dossier values.
   */
  public MapDossier createDefaultMapDossier() {
    // Each call builds a fresh dossier from the "D" group of the source properties. The cast
    // assumes the coder returns a DefaultMapDossier.
    Properties defaultProperties = GroupProperties.buildGroup(this.properties, "D");
    DefaultMapDossier defaultDossier = (DefaultMapDossier)
      this.dossierCoder.createMapDossier(defaultProperties);
    defaultDossier.setExpirationDate(DossierCoder.getDefaultExpirationDate(defaultProperties));
    return defaultDossier;
  }

  /**
   * Copies a mapDossier, containing the settings, objects and vertical view descriptions of the given dossier.
   * However, the name and description are cleared and the expiration date is reset to the default.
   *
   * @param dossierToCopy The dossier whose values will be copied.
   */
  public MapDossier copyMapDossier(DefaultMapDossier dossierToCopy) {

    // The copy starts from defaults, not from the source. Name and description are blanked and
    // expiration is reset, while display settings are copied over one by one.
    Properties defaultProperties = GroupProperties.buildGroup(this.properties, "D");
    DefaultMapDossier mapDossier = (DefaultMapDossier)
        this.dossierCoder.createMapDossier(defaultProperties);
    mapDossier.setDescription("");
    mapDossier.setName("");
    mapDossier.setExpirationDate(DossierCoder.getDefaultExpirationDate(defaultProperties));
    mapDossier.setReferenceAirspaceDetailLevel(dossierToCopy.getReferenceAirspaceDetailLevel());
    mapDossier.setDossierAirspaceDetailLevel(dossierToCopy.getDossierAirspaceDetailLevel());
    mapDossier.setAreaOfInterest(dossierToCopy.getAreaOfInterest());
    // The setter takes start first, then range.
    mapDossier.setAzimuthParameters(dossierToCopy.getStartAzimuth(), dossierToCopy.getAzimuthRange());
    mapDossier.setDisplayGrid(dossierToCopy.isDisplayGrid());
    mapDossier.setFlightLevel(dossierToCopy.getMinFlightLevel(), dossierToCopy.getMaxFlightLevel());
    mapDossier.setProjectionName(dossierToCopy.getProjectionName());

    Enumeration enumeration = dossierToCopy.getTypes();
    while (enumeration.hasMoreElements()) {
      Enum item = (Enum) enumeration.nextElement();
      // Object ids are copied per type, so the copy refers to the same objects without sharing the
      // source's containers.
      mapDossier.addObjects(dossierToCopy.getDossier().getIds(item), item);
    }

    // Copy the environment visibility settings.
    Enum[][] all = TypeUtil.getAllExtendedEnvTypes();
    for (int i = 0; i < all.length; i++) {
      // Only the first entry of each extended group, the group type itself, carries scale range
      // and coordinate settings. Coordinates are copied for both the wide (true) and skinny
      // (false) variants.
      mapDossier.setScaleRange(all[i][0],dossierToCopy.getScaleRange(all[i][0]));
      mapDossier.setDisplayCoordinates(all[i][0], dossierToCopy.isDisplayCoordinates(all[i][0], true), true);
      mapDossier.setDisplayCoordinates(all[i][0], dossierToCopy.isDisplayCoordinates(all[i][0], false), false);
      boolean visible = dossierToCopy.isVisible(all[i][0]);
      mapDossier.setVisible(all[i][0], visible);
      // Subtype visibility is copied only when the group is visible. A hidden group leaves its
      // subtypes at the default dossier values.
      if (visible) { // if the group type is visible, we should also 
        // apply the state for the subtypes
        Enum[] aSubTypes = TypeUtil.getSubtypes(all[i][0]);
        if (aSubTypes != null) {
          for (int j = 0; j < aSubTypes.length; j++) {
             visible = dossierToCopy.isVisible(aSubTypes[j]);
             mapDossier.setVisible(aSubTypes[j],visible);
          }
        }
      }
    }


    enumeration = dossierToCopy.getVerticalViewDescriptions();
    while (enumeration.hasMoreElements()) {
      VerticalViewDescription item = (VerticalViewDescription) enumeration.nextElement();
      // The same description instances are added to the copy, not duplicates.
      mapDossier.addVerticalViewDescription(item);
    }

    return mapDossier;
  }
}
