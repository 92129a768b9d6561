package com.luciad.lucy.util.properties.codec;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Allows several {@link ILcyPropertyConverter} objects to work together as one.
 *
 * @see ILcyPropertyConverter
 */

public class TLcyCompositePropertyConverter implements ILcyPropertyConverter {

  /**
   * Converters run in the order they were added, for both encoding and decoding.
   */
  private final ArrayList converters = new ArrayList();

  /**
   * Adds an <code>ILcyPropertyConverter</code> object as a child of this composite object.
   * The object should not be null and should not already be one of the
   * converters of this object.
   *
   * @param aConverter the {@link ILcyPropertyConverter} to add to this composite object.
   */
  public void addPropertyConverter(ILcyPropertyConverter aConverter) {
    TLinCheck.checkNotNull(aConverter, "The ILcyPropertyConverter to add must not be null");
    // Duplicates are rejected so one converter never processes the same properties twice.
    if (converters.contains(aConverter)) {
      throw new IllegalArgumentException("ILcyPropertyConverter[" + aConverter + "] is already added");
    }
    converters.add(aConverter);
  }

  /**
   * Removes an <code>ILcyPropertyConverter</code> object as a child of this composite object.
   *
   * @param aConverter the {@link ILcyPropertyConverter} to remove from this composite object.
   */

  public void removePropertyConverter(ILcyPropertyConverter aConverter) {
    // Removing a converter that was never added does nothing.
    converters.remove(aConverter);
  }

  /**
   * Returns the child <code>ILcyPropertyConverter</code> at the specified index.
   *
   * @param aIndex the index of the <code>ILcyPropertyConverter</code>.
   * @return the <code>ILcyPropertyConverter</code> at the specified index.
   */
  public ILcyPropertyConverter getPropertyConverter(int aIndex) {
    return (ILcyPropertyConverter) converters.get(aIndex);
  }

  /**
   * Returns the number of child <code>ILcyPropertyConverter</code> objects.
   *
   * @return the number of child <code>ILcyPropertyConverter</code> objects.
   */
  public int getPropertyConverterCount() {
    return converters.size();
  }

  /**
   * {@inheritDoc}
   */
  public void convertBeforeEncode(ALcyProperties aPropertiesSFCT) {
    // Each converter sees the properties as left by the previous one, so the order matters when
    // converters touch the same keys.
    Iterator iterator = converters.iterator();
    while (iterator.hasNext()) {
      ILcyPropertyConverter converter = (ILcyPropertyConverter) iterator.next();
      converter.convertBeforeEncode(aPropertiesSFCT);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void convertAfterDecode(ALcyProperties aPropertiesSFCT) {
    // Decoding uses the same order as encoding, not the reverse.
    Iterator iterator = converters.iterator();
    while (iterator.hasNext()) {
      ILcyPropertyConverter converter = (ILcyPropertyConverter) iterator.next();
      converter.convertAfterDecode(aPropertiesSFCT);
    }
  }
}
