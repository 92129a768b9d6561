/*
 * Builds a property set mirroring a fog through FogCodec and can keep the fog updated from it.
 * When synced, any change to the set re-decodes every fog field from it; changes made directly to
 * the fog are not pushed back into the properties here.
 */
package com.luciad.internal.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.opengl.ILcdGLFog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p/>
 * Class for fog properties.
 */
public class FogProperties {

  public static ALcyProperties createProperties(final ILcdGLFog aFog, String aPrefix, boolean aSyncedProperties) {
    ALcyProperties properties = new TLcyStringProperties();
    encodeFog(aFog, aPrefix, properties);

    if (aSyncedProperties) {
      addSyncListener(properties, aFog, aPrefix);
    }

    return properties;
  }

  /**
   * The listener holds a strong reference to the fog and reapplies all fields on each event, not
   * only the one that changed.
   */
  private static void addSyncListener(final ALcyProperties aPropertiesSFCT, final ILcdGLFog aFog, final String aPrefix) {
    aPropertiesSFCT.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        decodeFog(aFog, aPrefix, aPropertiesSFCT);
      }
    });
  }

  public static void encodeFog(ILcdGLFog aFog, String aPrefix, ALcyProperties aPropertiesSFCT) {
    // Only the prefix matters; encodeProperties and decodeProperties never use the UID.
    FogCodec codec = new FogCodec("does not matter", aPrefix);
    codec.encodeProperties(aFog, aPropertiesSFCT);
  }

  public static void decodeFog(ILcdGLFog aFog, String aPrefix, ALcyProperties aProperties) {
    FogCodec codec = new FogCodec("does not matter", aPrefix);
    codec.decodeProperties(aFog, aProperties);
  }
}
