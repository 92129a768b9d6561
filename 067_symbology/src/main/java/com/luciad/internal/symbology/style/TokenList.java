/*
 * Holds a list of token strings read from the JSON property "type", with value equality on the
 * list and a copy that duplicates it.
 */
package com.luciad.internal.symbology.style;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A list of tokens.
 */
public class TokenList implements SymbologyObject {

  private List<String> tokens;

  @JsonCreator
  public TokenList(@JsonProperty("type") List<String> tokens) {
    this.tokens = tokens;
  }


  public List<String> getTokens() {
    return tokens;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TokenList)) return false;
    TokenList that = (TokenList) o;
    // Null-safe, so two instances whose tokens are both null are equal.
    return Objects.equals(tokens, that.tokens);
  }

  @Override
  public int hashCode() {
    return Objects.hash(tokens);
  }

  /**
   * Creates a copy of this instance
   *
   * @return a new instance, with same value as this instance
   */
  public TokenList copy() {
    try {
      TokenList copy = (TokenList) super.clone();
      // A new list, so edits through the copy's getTokens leave the original's list unchanged; the
      // strings themselves are shared.
      copy.tokens = new ArrayList<>(tokens);
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
