package com.luciad.util.enumeration;

/**
 * Simple interface for transforming objects of a given class T to objects of class S.
 *
 * @param <T> The type of input the transformer can handle.
 * @param <S> The type of transformed result.
 */
public interface Transformer<T, S> {
  /**
   * Transform the input into a new instance (possibly of another class).
   *
   * @param i the input object.
   * @return The transformed object.
   */
  S morph(T i);
}
