/*
 * Gives its user one properties-backed layer style, created with the holder and not replaced
 * afterwards, since the field has no setter. The nested default style keeps its settings in a
 * properties object, and a listener registered on those properties turns each change it reports
 * into one change event for listeners added on the style. Cloning yields a style with its own
 * copied properties, its own forwarder and no listeners.
 */
package com.luciad.internal.lucy.style;

import com.luciad.internal.lucy.gui.properties.FilteredPropertyListener;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

import java.beans.PropertyChangeEvent;
import java.util.Map;

/**
 * Hold a {@link PropertiesLayerStyle}.
 */
public class StyleHolder {

  private PropertiesLayerStyle style;

  /**
   * Creates a StyleHolder with a default style.
   */
  public StyleHolder() {
    // The holder is never without a style, so getStyle never returns null.
    style = new DefaultLayerStyle();
  }

  /**
   * Gets the style
   *
   * @return The style
   */
  public PropertiesLayerStyle getStyle() {
    return style;
  }

  /**
   * The default implementation of {@link PropertiesLayerStyle}
   */
  private static class DefaultLayerStyle implements PropertiesLayerStyle {
    private ALcyProperties properties = new TLcyProperties();
    private TLcdChangeSupport changeSupport;

    public DefaultLayerStyle() {
      changeSupport = new TLcdChangeSupport();
      // Links this style's listeners to its own properties: a change reported there reaches
      // listeners added through addChangeListener.
      properties.addPropertyChangeListener(
          new StyleChangeForwarder(this)
      );
    }

    @Override
    public ALcyProperties getProperties() {
      return properties;
    }

    @Override
    public void addChangeListener(ILcdChangeListener aListener) {
      changeSupport.addChangeListener(aListener);
    }

    @Override
    public void removeChangeListener(ILcdChangeListener aListener) {
      changeSupport.removeChangeListener(aListener);
    }

    @Override
    public Object clone() {
      try {
        // super.clone copies fields shallowly, so the clone would share this style's properties
        // and change support; the next lines replace both with fresh objects.
        DefaultLayerStyle clone = (DefaultLayerStyle) super.clone();
        clone.properties = new TLcyProperties();
        // Fills the clone's properties from this style's before the forwarder is attached, so
        // copying fires no change events on the clone.
        TLcyProperties.copyToSFCT(properties, clone.properties);
        // Listeners of the original are not carried over; the clone starts with none.
        clone.changeSupport = new TLcdChangeSupport();
        // The forwarder must point at the clone, not this style, or edits to the clone would
        // notify the original's listeners.
        clone.properties.addPropertyChangeListener(new StyleChangeForwarder(clone));
        return clone;
      } catch (CloneNotSupportedException e) {
        // Won't happen
        throw new RuntimeException("Cloning is not supported for this object.", e);
      }
    }

    /**
     * Fires a change event on the owning style whenever its properties change.
     */
    private static class StyleChangeForwarder extends FilteredPropertyListener {
      private final DefaultLayerStyle owner;

      public StyleChangeForwarder(DefaultLayerStyle aStyle) {
        owner = aStyle;
      }

      @Override
      protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent, Map<String, Object> aPropertyNamesAndNewValuesMap) {
        // Ignores which keys changed and their values; each call fires one event whose source is
        // the owning style.
        owner.changeSupport.fireChangeEvent(new TLcdChangeEvent(owner));
      }
    }
  }
}
