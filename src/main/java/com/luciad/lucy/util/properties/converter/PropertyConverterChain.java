package com.luciad.lucy.util.properties.converter;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;

/**
 * Chain of {@link PropertyConverter}s. This class is used by the {@link PropertyFileCodec}
 * to apply a number of {@link PropertyConverter} items when loading or storing a properties file.<p>
 * Note that conversions are made in the order in which the converters were registered, both when
 * encoding and when decoding.
 */
public class PropertyConverterChain implements PropertyConverter {

  /**
   * Raw list that holds only PropertyConverter instances, in registration order. add() keeps it
   * free of null and of entries equal to one already present.
   */
  private final ArrayList converters = new ArrayList();

  /**
   * Add an {@link PropertyConverter}
   *
   * @param aConverter The converter
   */
  public void add( PropertyConverter aConverter ) {
    Preconditions.checkNotNull( aConverter, "The ILcyPropertyConverter to add must not be null" );
    // Duplicates are detected by equals(), so each converter runs at most once per encode or
    // decode pass.
    if ( converters.contains( aConverter ) ) {
      throw new IllegalArgumentException( "ILcyPropertyConverter[" + aConverter + "] is already added" );
    }

    converters.add( aConverter );
  }

  /**
   * Removes an {@link PropertyConverter}
   *
   * @param aConverter The converter
   */
  public void remove( PropertyConverter aConverter ) {
    // Removing a converter that was never added leaves the chain unchanged.
    converters.remove( aConverter );
  }

  /**
   * Returns the {@link PropertyConverter} at the given index.
   *
   * @param i The index from where to retrieve a {@link PropertyConverter}
   * @return An {@link PropertyConverter}
   */
  public PropertyConverter get( int i ) {
    // Throws IndexOutOfBoundsException unless 0 <= i < size().
    return (PropertyConverter) converters.get( i );
  }

  /**
   * Returns the amount of {@link PropertyConverter} in this chain.
   *
   * @return The amount of {@link PropertyConverter} in this chain
   */
  public int size() {
    return converters.size();
  }

  @Override
  public void encode( ALcyProperties aProperties ) {
    // Encoding walks the same direction as decoding, not in reverse. A converter that undoes
    // another on decode must allow for this.
    for ( Object converter : converters ) {
      PropertyConverter converter1 = (PropertyConverter) converter;
      converter1.encode( aProperties );
    }
  }

  @Override
  public void decode( ALcyProperties aProperties ) {
    for ( Object converter : converters ) {
      PropertyConverter converter1 = (PropertyConverter) converter;
      converter1.decode( aProperties );
    }
  }
}
