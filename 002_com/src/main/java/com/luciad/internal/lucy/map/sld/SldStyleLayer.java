package com.luciad.internal.lucy.map.sld;

import com.luciad.internal.lucy.layer.DomainObjectWrapper;
import com.luciad.lucy.map.style.StyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.sld.b.U;
import com.luciad.util.an;
import com.luciad.util.ILcdChangeListener;

import java.util.Set;

/**
 * Wrapper class to add the possibilities of {@link StyleRepository} to a {@link DomainObjectWrapper}
 * The wrapper relies on the Lucy layer properties to persist its model.
 *
 */
public class SldStyleLayer extends StyleRepository implements DomainObjectWrapper {

  private DomainObjectWrapper wrappedLayer;

  /**
   * Listeners of this wrapper. Events from the wrapped layer are fired again here with this
   * wrapper as source.
   */
  an changeSupport = new an();

  /**
   * The prefix of the layer properties for all persisted SLD style objects.
   */
  public static final String STYLE_KEY_PREFIX = "SLD.";

  // we need some consistent means to add to removes the listener to the wrapped layer,
  // so we create a ChangeListener that will forward the ChangeEvent fired by the wrappedLayer to the listeners registered with this wrapper object.

  private StyleChangeForwarder changeForwarder;

  /**
   * @param aWrappedLayer the domain model that will supply its properties
   */
  public SldStyleLayer(DomainObjectWrapper aWrappedLayer) {
    wrappedLayer = aWrappedLayer;
    changeForwarder = new StyleChangeForwarder(this);
    // Listening to the wrapped layer lets its property changes, including style changes, reach
    // this wrapper's listeners.
    wrappedLayer.addChangeListener(changeForwarder);
  }

  @Override
  public void addChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.addChangeListener(aChangeListener);
  }

  @Override
  public ALcyProperties getProperties() {
    return wrappedLayer.getProperties();
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aChangeListener) {
    changeSupport.removeChangeListener(aChangeListener);
  }

  /**
   * Utility method to retrieve registered styles by a domain-specific key.
   * @param aName the property key under which the style is stored
   * @return the style stored under the key, or null if there is none
   */
  @Override
  public U getStyleByName(String aName) {
    // Non-style values, such as the default marker or a string not yet decoded, give null.
    Object descriptor = getStyleProperties().get(aName, null);
    return descriptor instanceof U ? (U) descriptor : null;
  }

  /**
   * Get the layer's styles, as a set backed by the layer properties.
   *
   * @return the current styles.
   */
  @Override
  public Set<U> getStyles() {
    // A live view, so adding or removing through it writes to the wrapped layer's properties.
    return new StyleSet(getStyleProperties());
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies references only, so the wrapped layer, change support and forwarder are
      // each replaced for the clone.
      SldStyleLayer clone = (SldStyleLayer)super.clone();
      // recreate a change forwarder
      clone.changeForwarder = new StyleChangeForwarder(clone);
      // wrappedLayer is shared, clone it also
      clone.wrappedLayer = (DomainObjectWrapper)wrappedLayer.clone();
      // recreate a ChangeSupport for this clone
      clone.changeSupport = new an();
      clone.wrappedLayer.addChangeListener(clone.changeForwarder);
      // Styles are added again by name, replacing same-named entries of the cloned properties, so
      // the clone does not share style objects with the original.
      for (U styledLayerDescriptor : getStyles()) {
        if (styledLayerDescriptor != null) {
          U sldClone = (U) styledLayerDescriptor.clone();
          clone.getStyles().add(sldClone);
        }
      }
      return clone;
    } catch (Throwable t) {
      // rethrow never returns, and the throw only satisfies the compiler. Checked exceptions pass
      // through undeclared.
      throw rethrow(t);
    }
  }

  private ALcyProperties getStyleProperties() {
    // Styles live under "layer.SLD." in the wrapped layer's properties, so they persist with them.
    return wrappedLayer.getProperties().withPrefix("layer." + STYLE_KEY_PREFIX);
  }

  // rethrows any throwable unchanged, without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable aThrown) throws T {
    throw (T) aThrown;
  }

}
