/*
 * Converts map dossiers to and from flat string maps of property keys and text values. The encode
 * path fills the map held in the destination field, and the decode path reads the map held in the
 * source field; each public entry point sets its field before the protected
 * getProperty/setProperty helpers use it. Decoding first rebuilds the plain Dossier of object ids,
 * then wraps it in a DefaultMapDossier and restores display settings, scale ranges and vertical
 * views. The text layouts written by encodeMapDossier, such as "ref;dossier" for airspace detail
 * and "flag,flag;" pairs for coordinate display, are the ones decodeMapDossier parses back.
 */
package selveria.cfmu.map.service.dossier;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;

import selveria.cfmu.basic.CfmuAirac;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.dossier.DefaultDossier;
import selveria.cfmu.map.model.dossier.DefaultMapDossier;
import selveria.cfmu.map.model.dossier.Dossier;
import selveria.cfmu.map.model.dossier.DossierIdFactory;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.model.id.ExtendedIdFactory;
import selveria.cfmu.map.model.id.ExtendedUniqueIdentifier;
import selveria.cfmu.map.model.id.IExtendedUnique;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.vertical.VerticalViewDescription;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

/**
 * Each instance keeps the last source and destination maps in its fields, so one coder used from
 * several threads at once could mix maps between calls.
 */
public class DossierCoder {

  private static final Logger LOG = new Logger(DossierCoder.class);

  /**
   * Read only through getProperty; setSource casts the argument to Map, so passing any other
   * object to a decode method fails with ClassCastException.
   */
  private Map source;
  /**
   * Written only through setProperty and removeProperty; set by encodeMapDossier before anything
   * is written.
   */
  private Map destination;

  /**
   * Becomes the creation and last-modified user of dossiers built by createMapDossier and seeds
   * the dossier id factory.
   */
  private final String userId;

  public DossierCoder(String userId) {
    this.userId = userId;
  }

  /**
   * Reads the same properties as decodeMapDossier, but gives the result a fresh id, the current
   * time as both creation and last-modified date, and userId as both users.
   */
  public MapDossier createMapDossier(Object source) {
    return decodeMapDossier(source, true);
  }

  public MapDossier decodeMapDossier(Object source) {
    return decodeMapDossier(source, false);
  }

  protected String getProperty(String key) {
    return (String) source.get(key);
  }

  protected void removeProperty(String key) {
    destination.remove(key);
  }

  protected void setProperty(String key, String value) {
    destination.put(key, value);
  }

  /**
   * Returns the end of the current AIRAC cycle, moved forward by the DossierExpiration property.
   * If the current cycle number is N and the property is 2, the end of cycle N+2 is used; zero or
   * a negative value keeps cycle N.
   */
  public static DateTime getDefaultExpirationDate(Properties props) {

    int airacShift = PropertiesParser.getPropertyAsInt(props.getProperty("DossierExpiration"));

    CfmuAirac ac = CfmuAirac.getCurrentAirac();
    if (airacShift > 0) {
      ac = new CfmuAirac(ac.getAiracNumber() + airacShift);
    }

    return DateHelper.createDateTime(ac.getEnd());
  }


  /**
   * The object ids are written first through encodeDossier, then the dossier's metadata and
   * display settings under fixed keys.
   */
  public void encodeMapDossier(MapDossier aMapDossier, Object aDestination) {

    setDestination(aDestination);

    encodeDossier(aMapDossier);

    // String concatenation writes "null" for a null id instead of throwing.
    setProperty("Id", "" + aMapDossier.getId());
    setProperty("CreationDate", PropertiesParser.getDatePropertyAsString(aMapDossier.getCreationDate()));
    setProperty("LastModifiedDate", PropertiesParser.getDatePropertyAsString(aMapDossier.getLastModifiedDate()));
    setProperty("ExpirationDate", PropertiesParser.getDatePropertyAsString(aMapDossier.getExpirationDate()));

    encodeCreationUser(aMapDossier.getCreationUser());
    encodeLastModifiedUser(aMapDossier.getLastModifiedUser());

    setProperty("AzimuthStart", "" + aMapDossier.getStartAzimuth());
    setProperty("AzimuthRange", "" + aMapDossier.getAzimuthRange());


    // Both detail levels share one key as "reference;dossier", for example "3;5"; decodeMapDossier
    // splits this back into two values.
    setProperty("AirspaceDepthLevel", ""+aMapDossier.getReferenceAirspaceDetailLevel()+";"+aMapDossier.getDossierAirspaceDetailLevel());

    setProperty("InitialFlightLevelMinValue", "" + aMapDossier.getMinFlightLevel());
    setProperty("InitialFlightLevelMaxValue", "" + aMapDossier.getMaxFlightLevel());

    // The returned values line up by index with getBoundsKeys, so each value is stored under "AOI"
    // plus the matching key; decode reads keys 0 to 3 back.
    final String[] boundsValues = PropertiesParser.getBoundsPropertyAsString(aMapDossier.getAreaOfInterest());

    for (int i = 0; i < boundsValues.length; i++) {
      setProperty("AOI" + PropertiesParser.getBoundsKeys()[i], boundsValues[i]);
    }

    setProperty("Projection", aMapDossier.getProjectionName());
    setProperty("DisplayGrid", PropertiesParser.getBooleanPropertyAsString(aMapDossier.isDisplayGrid()));
    setProperty("Name", aMapDossier.getName());
    setProperty("Description", aMapDossier.getDescription());

    // Each row's first element is the main type. Its WhenZoom key is written only when that type
    // is visible, so an invisible type leaves no key.
    Enum[][] all = TypeUtil.getAllExtendedEnvTypes();
    for (int i = 0; i < all.length; i++) {
      String mainType = PropertiesParser.type2KeyPrefix(all[i][0]);
      if (aMapDossier.isVisible(all[i][0])) {
        setProperty(mainType + "WhenZoom", PropertiesParser.getBooleanPropertyAsString(true));

        // Only subtypes that are hidden under a visible main type are listed, each followed by
        // ";". The exclude key is omitted when none are hidden.
        Enum[] aSubTypes = TypeUtil.getSubtypes(all[i][0]);
        if (aSubTypes != null) {
          StringBuffer sb = new StringBuffer();
          for (int j = 0; j < aSubTypes.length; j++) {
            if (!aMapDossier.isVisible(aSubTypes[j])) {
              sb.append("" + aSubTypes[j] + ";");
            }
          }
          if (sb.length() > 0) {
            setProperty(mainType + "WhenZoomExcludeSubtype", sb.toString());
          }
        }
      }
    }

    // One "ref,dossier;" pair is appended per main type in the order of getAllMainEnvTypes, for
    // example "true,false;false,false;". Decoding relies on this position to find the type again.
    String coordinatesdisplay = "";
    final Enum[] allCoordinatesType = TypeUtil.getAllMainEnvTypes();
    for (int i = 0; i < allCoordinatesType.length; i++) {
      final boolean displayCoordinates = aMapDossier.isDisplayCoordinates(allCoordinatesType[i], true);
      final boolean displayCoordinatesDossier = aMapDossier.isDisplayCoordinates(allCoordinatesType[i], false);
      coordinatesdisplay += displayCoordinates + "," + displayCoordinatesDossier + ";";
    }
    setProperty("DisplayCoordinates", coordinatesdisplay);

    // The flight scale is written on its own before the loop over the extended types. A type
    // without a scale range gets no scale keys.
    String mainType = PropertiesParser.type2KeyPrefix(EnvObjectType.FLIGHT);
    ILcdInterval scale = aMapDossier.getScaleRange(EnvObjectType.FLIGHT);
    if (scale != null) {
      setProperty(mainType + PropertiesParser.getScaleKeys()[0], "" + scale.getMin());
      setProperty(mainType + PropertiesParser.getScaleKeys()[1], "" + scale.getMax());
    }

    for (int i = 0; i < all.length; i++) {
      mainType = PropertiesParser.type2KeyPrefix(all[i][0]);
      scale = aMapDossier.getScaleRange(all[i][0]);
      if (scale != null) {
        setProperty(mainType + PropertiesParser.getScaleKeys()[0], "" + scale.getMin());
        setProperty(mainType + PropertiesParser.getScaleKeys()[1], "" + scale.getMax());
      }
    }

    // Each vertical view is stored as its main object's type key prefix, a dot, and its internal
    // id, followed by ";", for example "XYZ.123;".
    Enumeration vvdescrs = aMapDossier.getVerticalViewDescriptions();
    StringBuffer sb = new StringBuffer();
    while (vvdescrs.hasMoreElements()) {
      VerticalViewDescription vvDescription = (VerticalViewDescription) vvdescrs.nextElement();
      IUniqueIdentifier id = vvDescription.getMainObjectId();

      sb.append(PropertiesParser.type2KeyPrefix(id.getObjectType()));
      sb.append(".");
      sb.append("" + id.getInternalId());
      sb.append(";");
    }
    if (sb.length() > 0) {
      setProperty("VerticalView", sb.toString());
    }
  }

  public String getCurrentUser() {
    return userId;
  }

  private void encodeCreationUser(Object aUser) {
    setProperty("CreationUser", "" + aUser);
  }

  private void encodeLastModifiedUser(Object aUser) {
    setProperty("LastModifiedUser", "" + aUser);
  }

  private Object decodeCreationUser() {
    return getProperty("CreationUser");
  }

  private Object decodeLastModifiedUser() {
    return getProperty("LastModifiedUser");
  }

  /**
   * Flight objects and basic trajectory types are skipped, so their ids are never stored. Every
   * other type with at least one id gets a "<prefix>Data" key.
   */
  private void encodeDossier(MapDossier aDossier) {

    Enumeration types = aDossier.getTypes();

    StringBuffer sb = new StringBuffer(20);
    while (types.hasMoreElements()) {
      Enum type = (Enum) types.nextElement();

      if (!(type == EnvObjectType.FLIGHT) && !(TypeUtil.isBasicTrajectoryObjectType(type))) {

        IUniqueIdentifier[] ids = aDossier.getIds(type);
        if (ids != null && ids.length > 0) {
          // The buffer is replaced for each type so ids from one type do not run into the next
          // key.
          sb = new StringBuffer(20);
          String key = PropertiesParser.type2KeyPrefix(type) + "Data";
          for (int i = 0; i < ids.length; i++) {

            // An extended id is written as "id(extra)" or "id(extra)[detail]"; decodeDossier
            // splits on these brackets.
            String append = ids[i].getInternalId().toString();

            if (ids[i] instanceof IExtendedUnique) {
              final IExtendedUnique xId = (IExtendedUnique) ids[i];
              append += ("(" + xId.getExtraInfo() + ")");
              if (xId.getDetailInfo() != null) {
                append += "[" + ExtendedIdFactory.getSharedInstance().formatDetailInfo(xId.getDetailInfo()) + "]";
              }
            }

            sb.append("" + append + ";");
          }
          setProperty(key, sb.toString());
        }
      }
    }
  }

  /**
   * The dossier content is decoded first because DefaultMapDossier needs it in its constructor.
   * The expiration date always comes from the source, even for a new dossier.
   */
  private MapDossier decodeMapDossier(Object source, boolean isNew) {
    setSource(source);

    Dossier dossier = decodeDossier();

    Object id;
    DateTime creationDate, lastModifDate;
    Object creationUser, lastModifUser;

    if (isNew) {
      id = new DossierIdFactory(userId).createDossierId();
      creationDate = DateHelper.createDateTime(System.currentTimeMillis());
      lastModifDate = creationDate;
      creationUser = userId;
      lastModifUser = creationUser;

    } else {
      id = getProperty("Id");
      creationDate = PropertiesParser.getPropertyAsDate(getProperty("CreationDate"));
      creationUser = decodeCreationUser();

      lastModifDate = PropertiesParser.getPropertyAsDate(getProperty("LastModifiedDate"));
      lastModifUser = decodeLastModifiedUser();

    }
    DefaultMapDossier mapDossier = new DefaultMapDossier(id, creationDate, creationUser, dossier);

    mapDossier.setExpirationDate(PropertiesParser.getPropertyAsDate(getProperty("ExpirationDate")));
    mapDossier.setLastModifiedDate(lastModifDate);
    mapDossier.setLastModifiedUser(lastModifUser);

    mapDossier.setAzimuthParameters(PropertiesParser.getPropertyAsDouble(getProperty("AzimuthStart")),
                                    PropertiesParser.getPropertyAsDouble(getProperty("AzimuthRange")));

    // A single value sets only the reference level; the dossier level is set only when a second
    // part exists.
    String[] airspaceDepthLevel = PropertiesParser.getPropertyAsStringArray(getProperty("AirspaceDepthLevel"));
    if (airspaceDepthLevel != null && airspaceDepthLevel.length > 0) {
      mapDossier.setReferenceAirspaceDetailLevel(PropertiesParser.getPropertyAsInt(airspaceDepthLevel[0]));
      if (airspaceDepthLevel.length > 1) {
        mapDossier.setDossierAirspaceDetailLevel(PropertiesParser.getPropertyAsInt(airspaceDepthLevel[1]));
      }
    }

    mapDossier.setFlightLevel(PropertiesParser.getPropertyAsInt(getProperty("InitialFlightLevelMinValue")),
                              PropertiesParser.getPropertyAsInt(getProperty("InitialFlightLevelMaxValue")));

    ILcdBounds bounds = PropertiesParser.createBounds(new String[]{
    getProperty("AOI" + PropertiesParser.getBoundsKeys()[0]), getProperty("AOI" + PropertiesParser.getBoundsKeys()[1]),
    getProperty("AOI" + PropertiesParser.getBoundsKeys()[2]), getProperty("AOI" + PropertiesParser.getBoundsKeys()[3])});

    mapDossier.setAreaOfInterest(bounds);

    mapDossier.setProjectionName(getProperty("Projection"));
    mapDossier.setDisplayGrid(PropertiesParser.getPropertyAsBoolean(getProperty("DisplayGrid")));

    // Position i selects getAllMainEnvTypes()[i]. Inside each pair, index 0 is applied with true
    // and index 1 with false as the last argument, matching the order encodeMapDossier writes
    // them. With "true,false;", the first main type shows coordinates on the reference layer only.
    final String[] coordinatesDisplay = PropertiesParser.getPropertyAsStringArray(getProperty("DisplayCoordinates"), ";");
    if (coordinatesDisplay != null && coordinatesDisplay.length > 0) {
      for (int i = 0; i < coordinatesDisplay.length; i++) {
        final String[] coorDisplayArray = PropertiesParser.getPropertyAsStringArray(coordinatesDisplay[i], ",");
        for (int j = 0; j < coorDisplayArray.length; j++) {
          boolean isRefLayer = (j == 0 ? true : false);
          final boolean displayCoorTypes = PropertiesParser.getPropertyAsBoolean(coorDisplayArray[j]);
          mapDossier.setDisplayCoordinates(TypeUtil.getAllMainEnvTypes()[i], displayCoorTypes, isRefLayer);
        }
      }
    }

    mapDossier.setName(getProperty("Name"));
    mapDossier.setDescription(getProperty("Description"));

    // The list of types used here can differ from the extended list that encodeMapDossier walks,
    // so only keys for these types are read back.
    EnvObjectType[] all = TypeUtil.getAllMainExtensibleEnvTypes();
    Enum[] required = null;
    for (int i = 0; i < all.length; i++) {
      String mainType = PropertiesParser.type2KeyPrefix(all[i]);

      final boolean whenzoom = PropertiesParser.getPropertyAsBoolean(getProperty(mainType + "WhenZoom"));
      mapDossier.setVisible(all[i], whenzoom);
      if (whenzoom) {
        Enum[] aSubTypes = TypeUtil.getSubtypes(all[i]);
        String[] excludedString = null;
        if (aSubTypes != null) {
          String temp = getProperty(mainType + "WhenZoomExcludeSubtype");
          excludedString = PropertiesParser.getPropertyAsStringArray(temp);
        }

        // The excluded subtype names are turned into types and hidden after the main type is made
        // visible. The order matters: making the main type visible afterwards could show them
        // again.
        required = TypeUtil.collectExcludedtypes(excludedString, all[i]);

        if (required != null) {
          for (int j = 0; j < required.length; j++) {
            mapDossier.setVisible(required[j], false);
          }
        }
      }
    }

    // An IllegalArgumentException from any scale range is logged and ends the whole block. Scales
    // set before the failure stay, and later types keep their defaults.
    try {

      String mainTypeKey = PropertiesParser.type2KeyPrefix(EnvObjectType.FLIGHT);
      ILcdInterval scale = PropertiesParser.createScaleRange(new String[]{
      getProperty(mainTypeKey + PropertiesParser.getScaleKeys()[0]),
      getProperty(mainTypeKey + PropertiesParser.getScaleKeys()[1]),});

      mapDossier.setScaleRange(EnvObjectType.FLIGHT, scale);

      for (int i = 0; i < all.length; i++) {
        mainTypeKey = PropertiesParser.type2KeyPrefix(all[i]);

        scale = PropertiesParser.createScaleRange(new String[]{
        getProperty(mainTypeKey + PropertiesParser.getScaleKeys()[0]),
        getProperty(mainTypeKey + PropertiesParser.getScaleKeys()[1]),});

        mapDossier.setScaleRange(all[i], scale);
      }

    }
    catch (IllegalArgumentException ex) {
      LOG.fail("Could not set the scale of the dossier.", ex);
    }

    // Get the VerticalViewDescriptions
    String coreString = getProperty("VerticalView");
    // A missing or blank VerticalView key adds no vertical views.
    if (coreString != null && coreString.trim().length() > 0) {

      // There may have been multiple descriptions exported 
      String[] vvDescriptions = PropertiesParser.getPropertyAsStringArray(coreString);
      if (vvDescriptions != null && vvDescriptions.length > 0) {

        // For each description
        for (int i = 0; i < vvDescriptions.length; i++) {

          // Get the individual elements
          String[] elements = PropertiesParser.getPropertyAsStringArray(vvDescriptions[i], ",");
          if (elements != null && elements.length > 0) {

            // The type of the main object is provided as part of the first element
            EnvObjectType type = (EnvObjectType) PropertiesParser.keyPrefix2Type(elements[0].substring(0, elements[0].indexOf(".")));

            // The internal id of the main object is also provided as part of the first element
            String internalId = elements[0].substring(elements[0].indexOf(".") + 1);

            // Now we can create the VerticalViewDescription
            mapDossier.addVerticalViewDescription(new VerticalViewDescription(new MapUniqueIdentifier(type, internalId)));
          }
        }
      }
    }

    return mapDossier;
  }

  /**
   * Builds the plain dossier of object ids from the "<prefix>Data" keys of the decoding main
   * types. The name is also copied here because DefaultDossier carries its own name.
   */
  private Dossier decodeDossier() {
    DefaultDossier dossier = new DefaultDossier();

    EnvObjectType[] all = TypeUtil.getMainTypesForDecoding();
    // This one list is cleared and reused for each type; its contents are copied into a fresh
    // array before addObjects.
    ArrayList tmpIds = new ArrayList(10);

    for (int i = 0; i < all.length; i++) {
      String mainType = PropertiesParser.type2KeyPrefix(all[i]);

      String coreIdsString = getProperty(mainType + "Data");
      if (coreIdsString != null && coreIdsString.trim().length() > 0) {
        String[] coreIds = PropertiesParser.getPropertyAsStringArray(coreIdsString);
        if (coreIds != null && coreIds.length > 0) {
          tmpIds.clear();
          for (int j = 0; j < coreIds.length; j++) {

            // Blank entries, such as an empty piece after a trailing ";", are skipped.
            if (coreIds[j] != null && coreIds[j].trim().length() > 0) {

              IUniqueIdentifier newId;

              // Only a "(" after the first character marks an extended id. With "ABC(x)[d]" the id
              // is "ABC", the extra info "x" and the detail "d". If ")" is missing, substring
              // throws and the entry falls back to a plain identifier "ABC".
              if (coreIds[j].indexOf("(") > 0) {
                String id = coreIds[j].substring(0, coreIds[j].indexOf("(")).trim();
                try {
                  String xInfo = coreIds[j].substring(coreIds[j].indexOf("(") + 1, coreIds[j].indexOf(")"));

                  ExtendedUniqueIdentifier newXId = new ExtendedUniqueIdentifier(new MapUniqueIdentifier(all[i], id), xInfo);

                  // A bad detail part is logged, but the extended id is still kept without detail.
                  if (coreIds[j].indexOf("[") > 0) {
                    try {
                      String detailInfo = coreIds[j].substring(coreIds[j].indexOf("[") + 1, coreIds[j].indexOf("]"));
                      if (detailInfo != null && detailInfo.length() != 0) {
                        Object detail = ExtendedIdFactory.getSharedInstance().parseDetailInfo(detailInfo);
                        newXId.setDetailInfo(detail);
                      }
                    }
                    catch (StringIndexOutOfBoundsException siex) {
                      LOG.fail(siex.getMessage());
                    }
                  }

                  newId = newXId;
                }
                catch (StringIndexOutOfBoundsException siex) {
                  newId = new MapUniqueIdentifier(all[i], id);
                }
              } else {
                newId = new MapUniqueIdentifier(all[i], coreIds[j]);
              }
              tmpIds.add(newId);
            }
          }

          // An array of the exact size is filled so addObjects gets no null slots.
          IUniqueIdentifier[] uids = new IUniqueIdentifier[tmpIds.size()];
          tmpIds.toArray(uids);

          dossier.addObjects(uids, all[i]);
        }
      }
    }

    dossier.setName(getProperty("Name"));

    return dossier;
  }

  /**
   * Called at the start of each decode, so getProperty always reads the map given to the latest
   * decode call.
   */
  private void setSource(Object aSource) {
    source = (Map) aSource;
  }

  private void setDestination(Object aDestination) {
    destination = (Map) aDestination;
  }
}
