package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ILcdASTERIXRecordFilter;
import com.luciad.format.asterix.TLcdASTERIXSacSicRecordFilter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Contains the SAC/SIC of a radar system and the {@link TLcdLonLatHeightPoint} of that system.
 */
final class SacSicSettings {

  /**
   * SAC and SIC are packed into one int, with SAC in bits 8 and up and SIC in the low 8 bits. For
   * example, SAC 12 and SIC 34 give 12 * 256 + 34 = 3106.
   */
  private int sacSic;
  private TLcdLonLatHeightPoint location;
  private boolean enabled = true;
  private boolean visibleInUI;

  /**
   * The default is code 0/0, located at 0,0,0, enabled and visible.
   */
  public SacSicSettings() {
    this(0, new TLcdLonLatHeightPoint(0.0, 0.0, 0.0), true, true);
  }

  public SacSicSettings(int aSACSIC, TLcdLonLatHeightPoint aLocation, boolean aEnabled, boolean aVisibleInUI) {
    sacSic = aSACSIC;
    location = aLocation;
    enabled = aEnabled;
    visibleInUI = aVisibleInUI;
  }

  /**
   * Returns the SAC/SIC as one integer where SAC is in the MSB and SIC in the LSB.
   */
  public int getSacSic() {
    return sacSic;
  }

  /**
   * Set the SAC/SIC as one integer where SAC is in the MSB and SIC in the LSB.
   */
  public void setSacSic(int aSACSIC) {
    sacSic = aSACSIC;
  }

  /**
   * Set SAC and SIC codes using separate integers.
   */
  public void setSacAndSic(int aSAC, int aSIC) {
    // Neither part is masked, so the 0 to 255 limit on each must be kept by callers. For example,
    // (1, 256) packs to 512, which reads back as SAC 2 and SIC 0.
    sacSic = (aSAC << 8) + aSIC;
  }

  public TLcdLonLatHeightPoint getLocation() {
    return location;
  }

  public void setLocation(TLcdLonLatHeightPoint aLocation) {
    this.location = aLocation;
  }

  /**
   * Returns the integer representing the SIC code.
   */
  public int getSic() {
    // The SIC is what remains after the SAC bits are removed. For example, 3106 - (12 << 8) = 34.
    return (sacSic - (getSac() << 8));
  }

  /**
   * Set the integer representing the SIC code.
   */
  public void setSic(int aSIC) {
    // setSic keeps the SAC that is currently stored.
    sacSic = (getSac() << 8) + aSIC;
  }

  /**
   * Returns the integer representing the SAC code.
   */
  public int getSac() {
    return (sacSic >> 8);
  }

  /**
   * Set the integer representing the SAC code.
   */
  public void setSac(int aSAC) {
    sacSic = (aSAC << 8) + getSic();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean aEnabled) {
    this.enabled = aEnabled;
  }

  public boolean isVisibleInUI() {
    return visibleInUI;
  }

  public void setVisibleInUI(boolean aVisibleInUI) {
    this.visibleInUI = aVisibleInUI;
  }

  @Override
  public boolean equals(Object obj) {
    // Equality and hashCode depend only on the packed code. Settings for the same radar are equal
    // even when their location or flags differ.
    return super.equals(obj) ||
           (obj != null && obj.getClass().equals(getClass()) &&
            ((SacSicSettings) obj).getSacSic() == this.getSacSic());
  }

  @Override
  public int hashCode() {
    return getSacSic();
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(getClass().getName()).append(" ");
    result.append("enabled[").append(enabled).append("]").append(" ");
    result.append("visibleInUI[").append(visibleInUI).append("]").append(" ");
    result.append("SAC[").append(getSac()).append("]").append(" ");
    result.append("SIC[").append(getSic()).append("]").append(" ");
    result.append("location[").append(location).append("]").append(" ");
    return result.toString();
  }

  /**
   * The transformation provider and the record filter get the given list. The reference provider
   * is built from the container only after this list has been merged into it.
   */
  public static void applySettings(List<SacSicSettings> aSettingsToApply, RecordFilterChain aRecordFilter, ILcyLucyEnv aLucyEnv, ILcyASTERIXModelDecoder aModelDecoderSFCT) {

    // Set transformation provider on decoder.
    AsterixTransformationProvider transformationProvider = new AsterixTransformationProvider(aSettingsToApply);
    aModelDecoderSFCT.getDecoder().setTransformationProvider(transformationProvider);

    // Update SacSicSettings in AsterixSettingsContainer
    AsterixSettingsContainer settingsContainer = AsterixSettingsContainer.forEnv(aLucyEnv);
    for (SacSicSettings settings : aSettingsToApply) {
      int sacsic = settings.getSacSic();
      TLcdLonLatHeightPoint location = settings.getLocation();
      // Skip settings without a location
      if (location.getX() == 0 && location.getY() == 0) {
        continue;
      }
      // For a code not yet in the container, this settings object is appended. An existing entry
      // with a 0,0 location takes this location, and any other existing entry is left unchanged.
      SacSicSettings globalSettings = settingsContainer.getSacsicSettings().stream()
          .filter(s -> s.getSacSic() == sacsic).findFirst().orElse(null); // Global settings
      if (globalSettings == null) {
        // The container receives a new list rather than having its current list changed.
        settingsContainer.setSacsicSettings(
            Stream
                .concat(settingsContainer.getSacsicSettings().stream(), Stream.of(settings))
                .collect(Collectors.toList())
        );
      } else if (globalSettings.getLocation().getX() == 0 && globalSettings.getLocation().getY() == 0) {
        globalSettings.setLocation(location);
      }

    }

    // Set reference provider on decoder, and pass it the settings.
    aModelDecoderSFCT.getDecoder().setReferenceProvider(new RadarReferenceProvider(settingsContainer));

    // Add the SAC/SIC record filter.
    ILcdASTERIXRecordFilter recordFilter = createRecordFilter(aSettingsToApply);
    aRecordFilter.addFilter(recordFilter);
  }

  /**
   * Only disabled (ignored) codes are added, so a list with nothing ignored yields a filter that
   * lists no codes.
   */
  private static ILcdASTERIXRecordFilter createRecordFilter(List<SacSicSettings> aSettings) {
    TLcdASTERIXSacSicRecordFilter filter = new TLcdASTERIXSacSicRecordFilter(true);
    for (SacSicSettings settings : aSettings) {
      if (!settings.isEnabled()) {
        filter.addSacSic(settings.getSac(), settings.getSic());
      }
    }
    return filter;
  }

}
