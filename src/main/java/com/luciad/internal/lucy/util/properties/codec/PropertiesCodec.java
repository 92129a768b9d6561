package com.luciad.internal.lucy.util.properties.codec;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Default implementation of {@link WorkspacePropertyConverter} just delegates the
 * calls to some other registered implementations.
 */
public class PropertiesCodec implements WorkspacePropertyConverter {

  /** list of handled converters. */
  final private ArrayList converters = new ArrayList();

  /**
   * Creates a new, empty instance of <code>PropertiesCodec</code>.
   */
  public PropertiesCodec() {
  }

  /**
   * Adds a new given <code>aConverter</code> for handling.
   *
   * @param aConverter instance to add for handling.
   */
  public void addConverter(WorkspacePropertyConverter aConverter) {
    // Duplicates are detected with equals, so one converter cannot be registered twice and run
    // twice per conversion.
    if (converters.contains(aConverter)) {
      throw new IllegalArgumentException("ILcyWorkspacePropertyConverter[" + aConverter + "] is already added");
    }
    converters.add(aConverter);
  }

  /**
   * Removes the given <code>aConverter</code> from the handled property converter instances.
   * NOOP if <code>aConverter</code> is not registered.
   *
   * @param aConverter converter to remove.
   */
  public void removeConverter(WorkspacePropertyConverter aConverter) {
    // Removal also uses equals and removes only the first match; at most one can exist because
    // addConverter rejects duplicates.
    converters.remove(aConverter);
  }

  /**
   * Returns currently registered converter for the given index.
   *
   * @param aIndex index in the list of registered converters.
   *
   * @return registered converter for the given index.
   */
  public WorkspacePropertyConverter getConverter(int aIndex) {
    // An index outside 0 to getPropertyConverterCount() - 1 makes the list throw
    // IndexOutOfBoundsException.
    return (WorkspacePropertyConverter) converters.get(aIndex);
  }

  /**
   * Returns currently property converter count within this codec.
   *
   * @return property converter count within this codec.
   */
  public int getPropertyConverterCount() {
    return converters.size();
  }

  /**
   * Delegates method call to all registered converters in the {@link #addConverter}
   * method's registration order.
   *
   * @param aWSCodec source workspace codec from which the instance can be used for encoding.
   * @param aPropertiesSFCT properties to convert just before they must be encoded.
   */
  @Override
  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // Converters run in registration order and share one properties instance, so each sees the
    // changes of the ones before it. Adding or removing a converter from inside a callback breaks
    // the fail-fast iterator with ConcurrentModificationException.
    Iterator it = converters.iterator();
    while (it.hasNext()) {
      WorkspacePropertyConverter converter = (WorkspacePropertyConverter) it.next();
      converter.convertBeforeEncode(aWSCodec, aPropertiesSFCT);
    }
  }

  /**
   * Delegates method call to all registered converters in the {@link #addConverter}
   * method's registration order.
   *
   * @param aWSCodec source workspace codec from which the instance can be used for decoding.
   * @param aPropertiesSFCT properties just after they have been decoded.
   */
  @Override
  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // Runs in the same order as encoding, not reversed, so a decode step cannot count on later
    // converters having been undone first.
    Iterator it = converters.iterator();
    while (it.hasNext()) {
      WorkspacePropertyConverter converter = (WorkspacePropertyConverter) it.next();
      converter.convertAfterDecode(aWSCodec, aPropertiesSFCT);
    }
  }

}
