/*
 * Gathers codecs and painter retrievers for OpenGL layers and combines them into a single
 * LayerStylePropertiesCodec. Each codec is stored together with a layer filter. The combined codec
 * first runs every layer-level codec whose filter accepts the layer. It then asks all retrievers
 * for painters and label painters and runs every accepting painter or label painter codec on each
 * one. decode writes properties through saveToProperties, and encode applies them through
 * loadFromProperties. The combined codec reads the registry's sets at call time, so later
 * additions and removals also affect codecs already created.
 */
package com.luciad.internal.lucy.style.codec.opengl;

import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.labelpainter.LabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.opengl.painter.PainterStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPainter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is the central manager for all customers which want to style OpenGL layers. It provides a single place
 * where the {@link PainterStyleCodec}, {@link LabelPainterStyleCodec} and {@link LayerStylePropertiesCodec} are registered for such a
 * customer, as well as the {@link LayerPainterRetriever}.
 * <p/>
 * Objects that are not added can be removed safely, in which case they will be ignored.
 */
public class GLLayerStyleCodecRegistry {
  /**
   * There is one shared filter instance per registry. The add and remove overloads without a
   * filter both use it, so their wrappers compare equal and a removal finds what was added.
   */
  private AcceptGLLayerFilter defaultLayerFilter = new AcceptGLLayerFilter();
  /**
   * Starts empty, and nothing in this class adds a retriever. Until one is registered, no painter
   * or label painter codec ever runs.
   */
  private Set<LayerPainterRetriever> painterRetrievers = new HashSet<>();
  /**
   * Each set holds codec and filter pairs, so the same codec may be registered once per distinct
   * filter. HashSet iteration order is unspecified, so codecs cannot rely on running before one
   * another.
   */
  private Set<FilteredCodec<PainterStyleCodec>> painterStyleCodecs = new HashSet<>();
  private Set<FilteredCodec<LabelPainterStyleCodec>> labelPainterStyleCodecs = new HashSet<>();
  private Set<FilteredCodec<LayerStylePropertiesCodec<ILcdGLLayer>>> layerStyleCodecs = new HashSet<>();

  public LayerStylePropertiesCodec<ILcdGLLayer> createLayerStyleCodec() {
    return new LayerStylePropertiesCodec() {
      public void decode(ILcdGLLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
        for (FilteredCodec<LayerStylePropertiesCodec<ILcdGLLayer>> layerStylePropertiesCodec : layerStyleCodecs) {
          if (layerStylePropertiesCodec.getLayerFilter().accept(aLayer)) {
            layerStylePropertiesCodec.getCodec().decode(aLayer, aPrefix, aStyleProperties);
          }
        }
        // The filter test runs per codec and per painter. With two painters and one accepting
        // codec, saveToProperties runs twice with the same prefix and properties, so the second
        // painter's values can overwrite the first's under identical keys.
        List<ILcdGLPainter> painters = getPainters(aLayer);
        for (ILcdGLPainter painter : painters) {
          for (FilteredCodec<PainterStyleCodec> painterStylePropertiesCodec : painterStyleCodecs) {
            if (painterStylePropertiesCodec.getLayerFilter().accept(aLayer)) {
              painterStylePropertiesCodec.getCodec().saveToProperties(aLayer, painter, aPrefix, aStyleProperties);
            }
          }
        }
        List<ILcdGLLabelPainter> labelPainters = getLabelPainters(aLayer);
        for (ILcdGLLabelPainter labelPainter : labelPainters) {
          for (FilteredCodec<LabelPainterStyleCodec> labelPainterStylePropertiesCodec : labelPainterStyleCodecs) {
            if (labelPainterStylePropertiesCodec.getLayerFilter().accept(aLayer)) {
              labelPainterStylePropertiesCodec.getCodec().saveToProperties(aLayer, labelPainter, aPrefix, aStyleProperties);
            }
          }
        }
      }

      public void encode(ILcdGLLayer aLayer, String aPrefix, ALcyProperties aStyleProperties) {
        for (FilteredCodec<LayerStylePropertiesCodec<ILcdGLLayer>> layerStylePropertiesCodec : layerStyleCodecs) {
          if (layerStylePropertiesCodec.getLayerFilter().accept(aLayer)) {
            layerStylePropertiesCodec.getCodec().encode(aLayer, aPrefix, aStyleProperties);
          }
        }
        List<ILcdGLPainter> painters = getPainters(aLayer);
        for (ILcdGLPainter painter : painters) {
          for (FilteredCodec<PainterStyleCodec> painterStylePropertiesCodec : painterStyleCodecs) {
            if (painterStylePropertiesCodec.getLayerFilter().accept(aLayer)) {
              painterStylePropertiesCodec.getCodec().loadFromProperties(aLayer, painter, aPrefix, aStyleProperties);
            }
          }
        }
        List<ILcdGLLabelPainter> labelPainters = getLabelPainters(aLayer);
        for (ILcdGLLabelPainter labelPainter : labelPainters) {
          for (FilteredCodec<LabelPainterStyleCodec> labelPainterStylePropertiesCodec : labelPainterStyleCodecs) {
            if (labelPainterStylePropertiesCodec.getLayerFilter().accept(aLayer)) {
              labelPainterStylePropertiesCodec.getCodec().loadFromProperties(aLayer, labelPainter, aPrefix, aStyleProperties);
            }
          }
        }
      }

      // These overrides accept any ILcdLayer and cast it to ILcdGLLayer, so a non-GL layer fails
      // with ClassCastException before any codec runs. The typed overloads above do the work.
      @Override
      public void encode(ILcdLayer layer, String s, ALcyProperties properties) {
        encode((ILcdGLLayer) layer, s, properties);
      }

      @Override
      public void decode(ILcdLayer layer, String s, ALcyProperties properties) {
        decode((ILcdGLLayer) layer, s, properties);
      }
    };
  }

  /**
   * Returns all ILcdGLLabelPainters that we can find for the given layer.
   *
   * @param aGLLayer the layer from which we want to find all Painters.
   * @return A list of painters that can be restyled.
   */
  private List<ILcdGLLabelPainter> getLabelPainters(ILcdGLLayer aGLLayer) {
    // Concatenates every retriever's array in set order without removing duplicates. If two
    // retrievers return the same painter, its codecs run on it twice.
    List<ILcdGLLabelPainter> result = new ArrayList<>();
    for (LayerPainterRetriever next : painterRetrievers) {
      result.addAll(Arrays.asList(next.getLabelPainters(aGLLayer)));
    }
    return result;
  }

  /**
   * Returns all ILcdGLPainters that we can find for the given layer.
   *
   * @param aGLLayer the layer from which we want to find all Painters.
   * @return A list of painters that can be restyled.
   */
  private List<ILcdGLPainter> getPainters(ILcdGLLayer aGLLayer) {
    // Same concatenation as getLabelPainters, but over the plain painters.
    List<ILcdGLPainter> result = new ArrayList<>();
    for (LayerPainterRetriever next : painterRetrievers) {
      result.addAll(Arrays.asList(next.getPainters(aGLLayer)));
    }
    return result;
  }

  public void addLayerPainterRetriever(LayerPainterRetriever aLayerStylePartsRetriever) {
    painterRetrievers.add(aLayerStylePartsRetriever);
  }

  public void removeLayerPainterRetriever(LayerPainterRetriever aLayerStylePartsRetriever) {
    painterRetrievers.remove(aLayerStylePartsRetriever);
  }

  /**
   * The returned set is a read-only view of the live set, so it reflects later additions and
   * removals.
   */
  public Set<LayerPainterRetriever> getPainterRetrievers() {
    return Collections.unmodifiableSet(painterRetrievers);
  }

  /**
   * Builds a fresh read-only copy without the filters. A codec registered under two filters
   * appears once, and later changes to the registry are not reflected in the copy.
   */
  public Set<PainterStyleCodec> getPainterStyleCodecs() {
    Set<PainterStyleCodec> result = new HashSet<>();
    for (FilteredCodec<PainterStyleCodec> next : painterStyleCodecs) {
      result.add(next.getCodec());
    }
    return Collections.unmodifiableSet(result);
  }

  public void addPainterStyleCodec(PainterStyleCodec aPainterStyleCodec) {
    addPainterStyleCodec(aPainterStyleCodec, defaultLayerFilter);
  }

  /**
   * Adding a codec and filter pair that is already present changes nothing, since wrappers compare
   * by both fields. Neither argument may be null, because the wrapper's hashCode dereferences both
   * when the set stores it.
   */
  public void addPainterStyleCodec(PainterStyleCodec aPainterStyleCodec, ILcdFilter aLayerFilter) {
    painterStyleCodecs.add(new FilteredCodec<PainterStyleCodec>(aLayerFilter, aPainterStyleCodec));
  }

  public void removePainterStyleCodec(PainterStyleCodec aPainterStyleCodec) {
    removePainterStyleCodec(aPainterStyleCodec, defaultLayerFilter);
  }

  /**
   * Removal matches on an equal filter. A codec added with a custom filter must be removed with
   * that same filter; the overload without a filter only removes the entry with the default
   * filter.
   */
  public void removePainterStyleCodec(PainterStyleCodec aPainterStyleCodec, ILcdFilter aLayerFilter) {
    painterStyleCodecs.remove(new FilteredCodec<PainterStyleCodec>(aLayerFilter, aPainterStyleCodec));
  }

  /**
   * Same snapshot behavior as getPainterStyleCodecs, over the label painter codecs.
   */
  public Set<LabelPainterStyleCodec> getLabelPainterStyleCodecs() {
    Set<LabelPainterStyleCodec> result = new HashSet<>();
    for (FilteredCodec<LabelPainterStyleCodec> next : labelPainterStyleCodecs) {
      result.add(next.getCodec());
    }
    return Collections.unmodifiableSet(result);
  }

  public void addLabelPainterStyleCodec(LabelPainterStyleCodec aLabelPainterStyleCodec) {
    addLabelPainterStyleCodec(aLabelPainterStyleCodec, defaultLayerFilter);
  }

  public void addLabelPainterStyleCodec(LabelPainterStyleCodec aLabelPainterStyleCodec, ILcdFilter aLayerFilter) {
    labelPainterStyleCodecs.add(new FilteredCodec<LabelPainterStyleCodec>(aLayerFilter, aLabelPainterStyleCodec));
  }

  public void removeLabelPainterStyleCodec(LabelPainterStyleCodec aLabelPainterStyleCodec) {
    removeLabelPainterStyleCodec(aLabelPainterStyleCodec, defaultLayerFilter);
  }

  public void removeLabelPainterStyleCodec(LabelPainterStyleCodec aLabelPainterStyleCodec, ILcdFilter aLayerFilter) {
    labelPainterStyleCodecs.remove(new FilteredCodec<LabelPainterStyleCodec>(aLayerFilter, aLabelPainterStyleCodec));
  }

  /**
   * Same snapshot behavior, over the layer-level codecs.
   */
  public Set<LayerStylePropertiesCodec<ILcdGLLayer>> getLayerStyleCodecs() {
    Set<LayerStylePropertiesCodec<ILcdGLLayer>> result = new HashSet<>();
    for (FilteredCodec<LayerStylePropertiesCodec<ILcdGLLayer>> next : layerStyleCodecs) {
      result.add(next.getCodec());
    }
    return Collections.unmodifiableSet(result);
  }


  /**
   * Uses the default filter, which accepts only ILcdGLLayer instances.
   */
  public void addLayerStyleCodec(LayerStylePropertiesCodec<ILcdGLLayer> aLayerStylePropertiesCodec) {
    addLayerStyleCodec(aLayerStylePropertiesCodec, defaultLayerFilter);
  }

  public void addLayerStyleCodec(LayerStylePropertiesCodec<ILcdGLLayer> aLayerStylePropertiesCodec, ILcdFilter aLayerFilter) {
    layerStyleCodecs.add(new FilteredCodec<LayerStylePropertiesCodec<ILcdGLLayer>>(aLayerFilter, aLayerStylePropertiesCodec));
  }

  public void removeLayerStyleCodec(LayerStylePropertiesCodec<ILcdGLLayer> aLayerStylePropertiesCodec) {
    removeLayerStyleCodec(aLayerStylePropertiesCodec, defaultLayerFilter);
  }

  /**
   * Like the painter variant, this only removes an entry whose filter equals aLayerFilter.
   */
  public void removeLayerStyleCodec(LayerStylePropertiesCodec<ILcdGLLayer> aLayerStylePropertiesCodec, ILcdFilter aLayerFilter) {
    layerStyleCodecs.remove(new FilteredCodec<LayerStylePropertiesCodec<ILcdGLLayer>>(aLayerFilter, aLayerStylePropertiesCodec));
  }

  /**
   * Pairs a codec with the filter that decides which layers it handles. Equality and hash code
   * cover both fields, so set add and remove work by value rather than by wrapper identity.
   */
  private static class FilteredCodec<T> {
    private ILcdFilter layerFilter;
    private T codec;

    private FilteredCodec(ILcdFilter aLayerFilter, T aCodec) {
      layerFilter = aLayerFilter;
      codec = aCodec;
    }

    public ILcdFilter getLayerFilter() {
      return layerFilter;
    }

    public T getCodec() {
      return codec;
    }

    @Override
    public int hashCode() {
      // Summing the two hashes stays consistent with equals, which requires both fields to match.
      return layerFilter.hashCode() + codec.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof FilteredCodec &&
             layerFilter.equals(((FilteredCodec) obj).getLayerFilter()) &&
             codec.equals(((FilteredCodec) obj).getCodec());
    }
  }

  /**
   * Default filter. It keeps identity equality, which is why the registry reuses a single
   * instance.
   */
  private static class AcceptGLLayerFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      return aObject instanceof ILcdGLLayer;
    }
  }
}
