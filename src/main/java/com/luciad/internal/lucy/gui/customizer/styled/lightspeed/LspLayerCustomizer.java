/*
 * Adapts a Lightspeed layer style codec and the layer's listener APIs to the generic object-bound
 * customizer panel by handing its constructor a property codec, a listener factory, matching add
 * and remove callbacks, a layer type filter and a property store supplier. The factory's listeners
 * funnel layer state, paint state and property change events into one consumer that the superclass
 * supplies. The add and remove callbacks route each listener to the matching register or
 * unregister method by its runtime type. The codec is also kept in a field for package access.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.customizer.styled.ObjectBoundCustomizerPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerStateListener;
import com.luciad.view.lightspeed.layer.TLspLayerPaintStateEvent;
import com.luciad.view.lightspeed.layer.TLspLayerStateEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Styled-object customizer for Lightspeed layers; the constructor wires the codec, layer
 * listeners, a type filter and a property store factory.
 */
public class LspLayerCustomizer extends ObjectBoundCustomizerPanel<ILspLayer> {

  private final com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec<ILspLayer> styleCodec;

  public LspLayerCustomizer(String aName, final com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec<ILspLayer> aLayerStylePropertiesCodec) {
    // Encode and decode go straight to the layer style codec with the same prefix and properties.
    super(aName,
          new ObjectBoundCustomizerPanel.PropertyCodec<ILspLayer>() {
            @Override
            public void readProperties(ILspLayer aObject, String aPrefix, ALcyProperties aPropertiesSFCT) {
              // Uses the captured constructor parameter, not the styleCodec field, which is not
              // yet assigned while the super constructor runs.
              aLayerStylePropertiesCodec.decode(aObject, aPrefix, aPropertiesSFCT);
            }

            @Override
            public void writeProperties(ILspLayer aObjectSFCT, String aPrefix, ALcyProperties aProperties) {
              aLayerStylePropertiesCodec.encode(aObjectSFCT, aPrefix, aProperties);
            }
          },
          // Creates the listeners that forward layer events to the given consumer
          new Function<Consumer<EventObject>, Object[]>() {
            // Two listeners are returned: the first covers both layer state and paint state
            // events, the second property changes. Each passes its event on unchanged, so the
            // consumer receives a TLspLayerStateEvent, TLspLayerPaintStateEvent or
            // PropertyChangeEvent.
            public Object[] createListeners(final Consumer<EventObject> aEventObjectConsumer) {
              return new Object[]{

                  new ILspLayerStateListener() {
                    @Override
                    public void layerStateEvent(TLspLayerStateEvent aEvent) {
                      aEventObjectConsumer.accept(aEvent);
                    }

                    @Override
                    public void layerPaintStateEvent(TLspLayerPaintStateEvent aEvent) {
                      aEventObjectConsumer.accept(aEvent);
                    }
                  },

                  new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                      aEventObjectConsumer.accept(evt);
                    }
                  }

              };
            }

            @Override
            public Object[] apply(Consumer<EventObject> aEventObjectConsumer) {
              // Delegates to createListeners, so every call builds a new array holding new
              // listener instances.
              return createListeners(aEventObjectConsumer);
            }
          },
          new BiConsumer<ILspLayer, Object>() {
            // Listeners are attached by type; an object of any other type is silently ignored.
            public void addListener(ILspLayer aLayer, Object aListener) {
              // PropertyChangeListener is tested first, so an object implementing both interfaces
              // is registered only as a property change listener; removal below checks in the same
              // order.
              if (aListener instanceof PropertyChangeListener) {
                aLayer.addPropertyChangeListener((PropertyChangeListener) aListener);
              } else if (aListener instanceof ILspLayerStateListener) {
                aLayer.addLayerStateListener((ILspLayerStateListener) aListener);
              }
            }

            @Override
            public void accept(ILspLayer aLayer, Object aListener) {
              addListener(aLayer, aListener);
            }
          },
          new BiConsumer<ILspLayer, Object>() {
            // Must mirror addListener so each listener is removed from the same list it was added
            // to.
            public void removeListener(ILspLayer aLayer, Object aListener) {
              // Unregisters through the same type test as registration, so each listener leaves
              // the list it was added to.
              if (aListener instanceof PropertyChangeListener) {
                aLayer.removePropertyChangeListener((PropertyChangeListener) aListener);
              } else if (aListener instanceof ILspLayerStateListener) {
                aLayer.removeLayerStateListener((ILspLayerStateListener) aListener);
              }
            }

            @Override
            public void accept(ILspLayer aLayer, Object aListener) {
              removeListener(aLayer, aListener);
            }
          },
          new ILcdFilter<Object>() {
            @Override
            public boolean accept(Object aObject) {
              // Only ILspLayer instances pass; null fails the instanceof test and is rejected.
              return aObject instanceof ILspLayer;
            }
          },
          new Supplier() {
            @Override
            public Object get() {
              // Each get call returns a new, separate TLcyStringProperties instance, so stores are
              // never shared between calls.
              return createProperties();
            }

            public ALcyProperties createProperties() {
              return new TLcyStringProperties();
            }
          },
          true,
          true);
    // Assigned only after super returns, because a field cannot be set before the superclass
    // constructor call; it refers to the same codec the property codec above delegates to.
    styleCodec = aLayerStylePropertiesCodec;
  }

  /**
   * Package-private accessor for the codec passed to the constructor.
   */
  com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec<ILspLayer> getStyleCodec() {
    return styleCodec;
  }
}
