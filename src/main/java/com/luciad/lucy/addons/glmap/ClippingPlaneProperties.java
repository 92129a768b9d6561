package com.luciad.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.opengl.TLcdGLClippingPlane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Can turn a {@link TLcdGLClippingPlane} into a {@link ALcyProperties} object.
 */
class ClippingPlaneProperties {

  /**
   * Creates an API properties adapter, allowing access to the clipping plane parameters.
   *
   * @param aClippingPlane the clipping plane to create properties for
   * @param aPrefix the prefix used for the keys of the created properties.
   * @param aSyncedProperties whether the collection should update the {@link TLcdGLClippingPlane} based on property changes.
   *
   * @return the properties object
   */
  public static ALcyProperties toProperties(TLcdGLClippingPlane aClippingPlane, String aPrefix, boolean aSyncedProperties) {
    ALcyProperties properties = new TLcyStringProperties();
    writeProperties(aClippingPlane, aPrefix, properties);
    if (aSyncedProperties) {
      // With syncing on, any property change re-reads the whole plane equation into the plane.
      addSyncListener(properties, aClippingPlane, aPrefix);
    }
    return properties;
  }

  private static void addSyncListener(final ALcyProperties aProperties, final TLcdGLClippingPlane aClippingPlane, final String aPrefix) {
    aProperties.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Reads all of the plane's keys, not only the key that changed.
        ClippingPlaneProperties.readProperties(aClippingPlane, aPrefix, aProperties);
      }
    });
  }

  /**
   * Shares the ClippingPlaneCodec key layout, so these properties match the workspace format for
   * the same prefix.
   */
  public static void writeProperties(TLcdGLClippingPlane aClippingPlane, String aPrefix, ALcyProperties aProperties) {
    ClippingPlaneCodec codec = new ClippingPlaneCodec(aPrefix);
    codec.encode(aClippingPlane, aProperties);
  }

  public static void readProperties(TLcdGLClippingPlane aClippingPlane, String aPrefix, ALcyProperties aProperties) {
    ClippingPlaneCodec codec = new ClippingPlaneCodec(aPrefix);
    codec.decode(aClippingPlane, aProperties);
  }
}
