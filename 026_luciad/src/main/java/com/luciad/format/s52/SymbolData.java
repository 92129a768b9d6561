/*
 * Keeps a feature's portrayal definition in package fields, filled by SymbolDataBuilder, and
 * builds a SymbolState from it per render index. build copies the numbers into a
 * SymbolStateHolder, resolves the variant, recolours each text part through the resolver and
 * builds each icon with the same resolver and index. It then caches the result per index.
 */
package com.luciad.format.s52;

import com.luciad.gui.ILcdIcon;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Contains the symbol representing a feature.
 */
class SymbolData {
  int layer;
  boolean visible;
  StrokeStyle shape;
  SymbolVariant transform;
  TLcdS52Text[] parts;
  IconSymbol[] icons;
  String[] labels;
  int labelX;
  int labelY;
  boolean labelVisible;
  int labelSize;
  /**
   * NaN unless a rotation is set; passed to the holder unchanged.
   */
  double rotation = Double.NaN;

  /**
   * Six slots, so build accepts render indexes 0 to 5 only; a larger index throws
   * IndexOutOfBoundsException.
   */
  private final AtomicReferenceArray<SymbolState> cache = new AtomicReferenceArray<>(6);

  public SymbolState build(final ColorResolver colorResolver, final int renderConfig) {
    SymbolState state = cache.get(renderConfig);
    if (state == null) {
      SymbolStateHolder holder = new SymbolStateHolder();
      holder.setPriority(layer);
      holder.setVisible(visible);
      holder.setColorScheme(shape);
      if (transform != null) {
        holder.setSymbolType(transform.resolve(colorResolver, renderConfig));
      }
      if (parts != null) {
        TLcdS52Text[] texts = new TLcdS52Text[parts.length];
        for (int k = 0; k < texts.length; k++) {
          texts[k] = parts[k].copyWithColorTable(colorResolver);
        }
        holder.setComponentSymbols(texts);
      }
      if (icons != null) {
        ILcdIcon[] symbols = new ILcdIcon[icons.length];
        for (int k = 0; k < symbols.length; k++) {
          symbols[k] = icons[k].build(colorResolver, renderConfig);
        }
        holder.setComponents(symbols);
      }
      // Labels and the numeric fields are passed on even when unset; null checks apply only to
      // transform, parts and icons.
      holder.setKeywords(labels);
      holder.setLineWidth(labelX);
      holder.setSymbolIndex(labelY);
      holder.setTextEnabled(labelVisible);
      holder.setRotationOffset(labelSize);
      holder.setRotation(rotation);
      state = holder.getState();
      // A lost race returns the state stored by the other thread, so every caller of one index
      // gets the same instance.
      if (!cache.compareAndSet(renderConfig, null, state)) {
        state = cache.get(renderConfig);
      }
    }
    return state;
  }

  public boolean isVisible() {
    return visible;
  }

  public int getLayer() {
    return layer;
  }

  public SymbolVariant getTransform() {
    return transform;
  }

  public TLcdS52Text[] getParts() {
    return parts;
  }

  public IconSymbol[] getIcons() {
    return icons;
  }

  public String[] getLabels() {
    return labels;
  }

  public int getLabelX() {
    return labelX;
  }

  public int getLabelY() {
    return labelY;
  }

  public boolean isLabelVisible() {
    return labelVisible;
  }

  public int getLabelSize() {
    return labelSize;
  }

  public double getRotation() {
    return rotation;
  }

  public StrokeStyle getShape() {
    return shape;
  }
}
