package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ModelFilter;
import com.luciad.format.asterix.ModelResultFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.points.LonLatHeightPoint;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <p>DataObject Class which holds the data for tracks that are currently detected. </p>
 */
final class AsterixTrack {

  /**
   * SAC/SIC for this track
   */
  private int code;
  /**
   * Location of this track
   */
  private LonLatHeightPoint location;
  /**
   * Flag that determines whether messages for this track should be mapped.
   */
  private boolean enabled = true;
  /**
   * Flag that determines whether this track should be displayed in UI
   */
  private boolean visibleInUI = false;


  /**
   * A default asterix track with code (0,0) and zero-location
   */
  public AsterixTrack() {
    // Both flags are passed as true here, so a default track is visible in the UI, unlike the
    // field initializer, which is false.
    this(0, new LonLatHeightPoint(0, 0, 0), true, true);
  }

  /**
   * The last argument is stored as the UI visibility flag despite its name, so true means shown.
   */
  public AsterixTrack(int aCode, LonLatHeightPoint aLocation, boolean aEnabled, boolean aHidden) {
    code = aCode;
    location = aLocation;
    enabled = aEnabled;
    visibleInUI = aHidden;
  }

  public int getCode() {
    return code;
  }

  public void setCode(int aCode) {
    code = aCode;
  }

  /**
   * The code packs SAC into the bits above the low 8 and SIC into the low 8, e.g. SAC 3, SIC 7
   * gives 3*256+7 = 775.
   */
  public void setSacSic(int aSac, int aSic) {
    code = (aSac << 8) + aSic;
  }

  public LonLatHeightPoint getLocation() {
    return location;
  }

  public void setLocation(LonLatHeightPoint aLocation) {
    location = aLocation;
  }

  /**
   * This assumes SIC fits in 8 bits; a larger SIC spills into the SAC part and both getters
   * change.
   */
  public int getSic() {
    return code - (getSac() << 8);
  }

  /**
   * The SAC is read from the current code first, so this keeps the SAC and replaces only the SIC.
   */
  public void setSic(int aSic) {
    code = (getSac() << 8) + aSic;
  }

  public int getSac() {
    return code >> 8;
  }

  /**
   * The SIC is read before it is overwritten, so this keeps the SIC and replaces only the SAC.
   */
  public void setSac(int aSac) {
    code = (aSac << 8) + getSic();
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Determines whether messages for this track should be mapped.
   */
  public void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
  }

  public boolean isVisibleInUI() {
    return visibleInUI;
  }

  /**
   * A true argument shows the track in the UI.
   */
  public void setVisibleInUI(boolean aHidden) {
    visibleInUI = aHidden;
  }

  @Override
  public boolean equals(Object obj) {
    // Two tracks are equal when they have the same class and the same packed code; location and
    // flags are ignored.
    return super.equals(obj) ||
           (obj != null && obj.getClass().equals(getClass()) && ((AsterixTrack) obj).getCode() == getCode());
  }

  @Override
  public int hashCode() {
    // This matches equals, which compares only the code.
    return getCode();
  }

  @Override
  public String toString() {
    StringBuilder lBuffer = new StringBuilder();
    lBuffer.append(getClass().getName()).append(" ");
    lBuffer.append("enabled[").append(enabled).append("]").append(" ");
    lBuffer.append("visibleInUI[").append(visibleInUI).append("]").append(" ");
    lBuffer.append("SAC[").append(getSac()).append("]").append(" ");
    lBuffer.append("SIC[").append(getSic()).append("]").append(" ");
    lBuffer.append("location[").append(location).append("]").append(" ");
    return lBuffer.toString();
  }


  /**
   * Publishes the asterix tracks.
   * <p/>
   * It registers the tracks with the model decoder, adds them to the settings container of the
   * environment and sets a filter for the disabled tracks.
   *
   * @param aTracks         list of known tracks
   * @param aMorpher        workspace loader/codec morpher to be configured
   * @param aEnv            application environment
   * @param aModelDecoder   model decoder to be configured
   */
  public static void publishTracks(List<AsterixTrack> aTracks,
                                   WorkspaceCodecMorpher aMorpher, ILcyLucyEnv aEnv,
                                   ILcyASTERIXModelDecoder aModelDecoder) {
    //Register a recorder for the given tracks
    TrackRecorder lTrackRecorder = new TrackRecorder(aTracks);
    // The recorder is registered before the settings are updated, so it sees every track event
    // from now on.
    aModelDecoder.getTrackListeners().addListener(lTrackRecorder);

    //Add the tracks to the settings container of the environment
    SettingsContainer lSettingsContainer = SettingsContainer.forEnv(aEnv);
    updateSettingsContainer(aTracks, lSettingsContainer);

    //Keep the model decoder in sync with the settings container
    aModelDecoder.getTrackListeners().addListener(new TrackSyncListener(lSettingsContainer));
    //Filter data for disabled tracks
    aMorpher.setFilter(buildDisabledFilter(aTracks));
  }

  /**
   * Updates the settings container with given list of tracks. Adds non-existing ones, and updates position for existing ones.
   *
   * @param aTracks             list of tracks
   * @param aSettingsContainer  Settings container to be updated
   */
  private static void updateSettingsContainer(List<AsterixTrack> aTracks,
                                              SettingsContainer aSettingsContainer) {

    for (AsterixTrack lTrack : aTracks) {
      int lTrackCode = lTrack.getCode();
      LonLatHeightPoint lPosition = lTrack.getLocation();
      // A position of exactly 0,0 counts as no position, so such tracks are never added or used to
      // fill a position.
      if (lPosition.getX() == 0 && lPosition.getY() == 0) {
        continue;
      }
      //Find the known track with the same code, if any
      AsterixTrack track = aSettingsContainer.getCategories().stream().filter(a -> a.getCode() == lTrackCode).findFirst().orElse(null);
      // A new list replaces the categories instead of adding in place, so the container is
      // notified through its setter.
      if (track == null) {
        aSettingsContainer.setCategories(Stream.concat(aSettingsContainer.getCategories().stream(), Stream.of(lTrack)).collect(Collectors.toList()));
      } else if (track.getLocation().getX() == 0 && track.getLocation().getY() == 0) {
        //Give a known track without position the position of the given track
        track.setLocation(lPosition);
      }
    }
  }

  /**
   * Creates a model filter by the SAC/SIC values of the disabled tracks in the given track list.
   *
   * @param aTracks list of filter tracks to be added to the filter.
   * @return the filter
   */
  private static ModelFilter buildDisabledFilter(List<AsterixTrack> aTracks) {
    // Only tracks with enabled false contribute a SAC/SIC; with none disabled the filter holds no
    // codes.
    ModelResultFilter lModelFilter = new ModelResultFilter(true);
    for (AsterixTrack lAsterixTrack : aTracks) {
      if (!lAsterixTrack.isEnabled()) {
        lModelFilter.addSacSic(lAsterixTrack.getSac(), lAsterixTrack.getSic());
      }
    }
    return lModelFilter;
  }
}
