/*
 * Preference binding that acts only on decode. It reads value-provider settings stored under a
 * given prefix in a numeric layout, writes them into the per-provider keys under the provider
 * prefix, and then deletes every property that has the stored prefix. The stored type index picks
 * a name from ValueProviderParameter.KEYS. That name decides which of the normal provider,
 * azimuth, inclination and footprint are copied. Encoding does nothing, so nothing is written back
 * under the stored prefix.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.PropertyPrefixRemover;
import com.luciad.internal.lucy.addons.tea.hypsometry.HypsometryKeys;
import com.luciad.internal.lucy.addons.tea.hypsometry.NormalProviderParameter;
import com.luciad.internal.lucy.addons.tea.hypsometry.ValueProviderParameter;
import com.luciad.internal.lucy.util.properties.binding.PreferenceBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.tea.hypsometry.ILcdHypsometricNormalProvider;

import java.awt.Rectangle;

/**
 * Converts stored value provider settings to the current value provider properties when decoding.
 */
class ProviderSettingsCodec implements PreferenceBinding {
  /**
   * Default used when no type is stored; because it is below 1, readValueProviderType then returns
   * null, and readNormalProviderType does the same with the next default.
   */
  private static final int NO_VALUE = -1;
  private static final int NO_NORMAL_VALUE = -1;

  private static final String VALUE_PROVIDER_TYPE_KEY = "valueProviderType";
  private static final String REFERENCE_DIRECTION_X_KEY = "referenceDirectionX";
  private static final String REFERENCE_DIRECTION_Y_KEY = "referenceDirectionY";
  private static final String REFERENCE_DIRECTION_Z_KEY = "referenceDirectionZ";
  private static final String NORMAL_PROVIDER_TYPE_KEY = "normalProviderType";
  private static final String FOOT_PRINT_X_KEY = "footPrintX";
  private static final String FOOT_PRINT_Y_KEY = "footPrintY";
  private static final String FOOT_PRINT_WIDTH_KEY = "footPrintWidth";
  private static final String FOOT_PRINT_HEIGHT_KEY = "footPrintHeight";

  /**
   * The prefix of the stored settings.
   */
  private String prefix;

  public ProviderSettingsCodec(String aPrefix) {
    prefix = aPrefix;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
  }

  @Override
  public void decode(ALcyWorkspaceCodec aCodec, ALcyProperties aProperties) {
    // A null type means nothing is converted, but the prefixed properties are still removed below.
    String oldValueProviderType = readValueProviderType(aProperties, prefix);

    if (oldValueProviderType != null) {
      ILcdHypsometricNormalProvider oldNormalProviderType = readNormalProviderType(aProperties, prefix);
      double oldAzimuthAngle = readReferenceAngle(aProperties, prefix);
      double oldInclinationAngle = readReferenceElevation(aProperties, prefix);
      Rectangle oldFootPrint = readFootPrint(aProperties, prefix);

      // The selected provider is set for any recognised type, even one that matches none of the
      // branches below.
      HypsometryKeys.setSelectedValueProvider(aProperties, "TLcyHypsometryAddon.layer.tea.provider.",
                                              oldValueProviderType);
      // Slope types take the normal provider, azimuth and inclination; orientation types take
      // everything but inclination; ridge and valley types take only the footprint.
      if ("slope".equals(oldValueProviderType) || "slopeAngle".equals(oldValueProviderType)) {
        HypsometryKeys.setNormalProvider(aProperties, "TLcyHypsometryAddon.layer.tea.provider.", oldValueProviderType,
                                         oldNormalProviderType);
        HypsometryKeys.setAzimuth(aProperties, "TLcyHypsometryAddon.layer.tea.provider.", oldValueProviderType, oldAzimuthAngle);
        HypsometryKeys.setInclination(aProperties, "TLcyHypsometryAddon.layer.tea.provider.", oldValueProviderType,
                                      oldInclinationAngle);
      } else if ("orientation".equals(oldValueProviderType) || "orientationAngle".equals(oldValueProviderType)) {
        HypsometryKeys.setNormalProvider(aProperties, "TLcyHypsometryAddon.layer.tea.provider.", oldValueProviderType,
                                         oldNormalProviderType);
        HypsometryKeys.setAzimuth(aProperties, "TLcyHypsometryAddon.layer.tea.provider.", oldValueProviderType, oldAzimuthAngle);
      } else if ("ridges".equals(oldValueProviderType) || "ridgesAndValleys".equals(oldValueProviderType) || "valleys".equals(oldValueProviderType)) {
        HypsometryKeys.setFootPrint(aProperties, "TLcyHypsometryAddon.layer.tea.provider.", oldValueProviderType, oldFootPrint);
      }
    }

    // Runs even when nothing was converted, so a later decode with the same properties finds none
    // of these settings.
    PropertyPrefixRemover.removePropertiesWithPrefix(aProperties, prefix);
  }

  /**
   * Index 0 and any out-of-range index, including the -1 default, give null; e.g. a stored 2 with
   * at least three keys yields KEYS[2].
   */
  private static String readValueProviderType(ALcyProperties aProperties, String aPrefix) {
    String[] providers = ValueProviderParameter.KEYS;
    int providerQualifier = aProperties.getInt(aPrefix + VALUE_PROVIDER_TYPE_KEY, NO_VALUE);
    return providerQualifier > 0 && providerQualifier < providers.length ? providers[providerQualifier] : null;
  }

  /**
   * Same range rule as readValueProviderType: 0, -1 and any index at or past the array length give
   * null.
   */
  private static ILcdHypsometricNormalProvider readNormalProviderType(ALcyProperties aProperties, String aPrefix) {
    ILcdHypsometricNormalProvider[] normalProviders = NormalProviderParameter.NORMAL_PROVIDERS;
    int normalProviderQualifier = aProperties.getInt(aPrefix + NORMAL_PROVIDER_TYPE_KEY, NO_NORMAL_VALUE);
    return normalProviderQualifier > 0 && normalProviderQualifier < normalProviders.length ? normalProviders[normalProviderQualifier] : null;
  }

  /**
   * atan2(x, y) measures the angle from the y axis toward x: x=1, y=0 gives 90 and x=0, y=1 gives
   * 0; with both values missing, atan2(0, 0) gives 0.
   */
  private static double readReferenceAngle(ALcyProperties aProperties, String aPrefix) {
    double x = aProperties.getDouble(aPrefix + REFERENCE_DIRECTION_X_KEY, 0);
    double y = aProperties.getDouble(aPrefix + REFERENCE_DIRECTION_Y_KEY, 0);

    return Math.toDegrees(Math.atan2(x, y));
  }

  /**
   * Treats z as the sine of the elevation: z=0.5 gives 30 degrees, a missing z gives 0, and any
   * |z| above 1 makes Math.asin return NaN.
   */
  private static double readReferenceElevation(ALcyProperties aProperties, String aPrefix) {
    double z = aProperties.getDouble(aPrefix + REFERENCE_DIRECTION_Z_KEY, 0);
    return Math.toDegrees(Math.asin(z));
  }

  /**
   * Each missing value falls back separately; with none stored the result is a 3 by 3 rectangle at
   * (-1, -1).
   */
  private static Rectangle readFootPrint(ALcyProperties aProperties, String aPrefix) {
    int x = aProperties.getInt(aPrefix + FOOT_PRINT_X_KEY, -1);
    int y = aProperties.getInt(aPrefix + FOOT_PRINT_Y_KEY, -1);
    int width = aProperties.getInt(aPrefix + FOOT_PRINT_WIDTH_KEY, 3);
    int height = aProperties.getInt(aPrefix + FOOT_PRINT_HEIGHT_KEY, 3);

    return new Rectangle(x, y, width, height);
  }
}
