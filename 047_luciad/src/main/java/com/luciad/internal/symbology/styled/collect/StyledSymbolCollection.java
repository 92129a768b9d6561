/*
 * Gathers the CollectedStyledSymbol entries drawn for one graphic and its style, plus an optional
 * TargetBinding. getCollected exposes the live entry list, and AbstractStyledSymbology appends to
 * it through that method. Equality and the hash code cover the graphic, style, entries and
 * binding. As a result the hash changes whenever an entry is added, so a collection that is still
 * being filled must not be used as a key in a hashed structure.
 */
package com.luciad.internal.symbology.styled.collect;

import com.luciad.internal.symbology.common.view.canvas.AntialiasingOption;
import com.luciad.internal.symbology.common.view.canvas.CanvasGraphic;
import com.luciad.util.Buffer3;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class StyledSymbolCollection<CodedType, GeometryType, SymbologyStyleType extends AntialiasingOption> implements Buffer3 {

  private CanvasGraphic<CodedType, GeometryType> symbol;
  private SymbologyStyleType style;
  private final List<CollectedStyledSymbol<CodedType, GeometryType, SymbologyStyleType>> collected = new ArrayList<>();
  /**
   * Stays null until setBinding is called, and getBinding returns that null directly rather than
   * an Optional.
   */
  private TargetBinding binding = null;

  public StyledSymbolCollection(CanvasGraphic<CodedType, GeometryType> aSymbol,
                                SymbologyStyleType aStyle) {
    symbol = aSymbol;
    style = aStyle;
  }

  public CanvasGraphic<CodedType, GeometryType> getSymbol() {
    return symbol;
  }

  public Optional<SymbologyStyleType> getStyle() {
    return Optional.ofNullable(style);
  }

  public void setStyle(SymbologyStyleType aStyle) {
    style = aStyle;
  }

  public List<CollectedStyledSymbol<CodedType, GeometryType, SymbologyStyleType>> getCollected() {
    return collected;
  }

  public TargetBinding getBinding() {
    return binding;
  }

  public void setBinding(TargetBinding aBinding) {
    binding = aBinding;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }
    StyledSymbolCollection<?, ?, ?> that = (StyledSymbolCollection<?, ?, ?>) aObject;
    return Objects.equals(symbol, that.symbol) && Objects.equals(style, that.style) && Objects.equals(collected, that.collected) && Objects.equals(
        binding, that.binding);
  }

  @Override
  public int hashCode() {
    return Objects.hash(symbol, style, collected, binding);
  }

  @Override
  public Object clone() {
    try {
      StyledSymbolCollection<CodedType, GeometryType, SymbologyStyleType> copy = (StyledSymbolCollection<CodedType, GeometryType, SymbologyStyleType>) super.clone();
      // Only a style that implements Buffer3 gets its own copy, and any other style object is
      // shared. Object.clone copies field references, so the copy and the original share one entry
      // list and one binding.
      if (style instanceof Buffer3) {
        copy.style = (SymbologyStyleType) ((Buffer3) style).clone();
      }
      return copy;
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown wrapped in a RuntimeException, so callers of clone do
      // not declare it.
      throw new RuntimeException(e);
    }
  }
}
