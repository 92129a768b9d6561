/*
 * Keeps a set of LayerPainterSource objects and five sets of codecs, each codec paired with a
 * layer filter. createLayerStylePropertiesCodec returns one codec that, for a given layer, runs
 * the layer codecs first and then the painter, painter provider, label painter and label painter
 * provider codecs over the parts the sources report. Its decode calls the layer codecs' decode and
 * the part codecs' encode2 and writeProperties, while its encode calls encode, decode2, decode and
 * readProperties on the same groups. All six collections are HashSets, so within one category
 * neither codecs nor sources run in a defined order.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.style.codec.labelpainter.LabelPainterProviderStyleCodec;
import com.luciad.internal.lucy.style.codec.labelpainter.LabelPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.PainterProviderStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.PainterStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class can be used to register {@link LayerStylePropertiesCodec}s, {@link PainterStyleCodec}s,
 * {@link PainterProviderStyleCodec}s, {@link LabelPainterStyleCodec}s and/or {@link LabelPainterProviderStyleCodec}s.
 * These codecs will be used to encode/decode the layer properties, painter properties, painter provider properties,
 * label painter properties and/or label painter provider properties associated with each layer.
 * <p>
 * To retrieve the painters, label painters, painter providers or label painter providers
 * associated with a layer, a {@link LayerPainterSource} must be added to this class by calling
 * {@link #addStylePartsRetriever(LayerPainterSource)}.
 * </p>
 *
 * @see com.luciad.internal.lucy.style.codec.painter.PainterStyleCodec
 * @see com.luciad.internal.lucy.style.codec.painter.PainterProviderStyleCodec
 * @see com.luciad.internal.lucy.style.codec.labelpainter.LabelPainterStyleCodec
 * @see com.luciad.internal.lucy.style.codec.labelpainter.LabelPainterProviderStyleCodec
 */
public class StyleCodecRegistry {

  /**
   * One instance per registry, shared by every one-argument add and remove method. GXYLayerFilter
   * does not override equals, so a default-filtered pairing is found again only because both calls
   * pass this same object.
   */
  private GXYLayerFilter defaultLayerFilter = new GXYLayerFilter();

  /**
   * Being a set, registering the same source twice keeps one entry. The unspecified iteration
   * order also sets the order in which each source's parts appear in the merged lists.
   */
  private Set<LayerPainterSource> stylePartsRetrievers = new HashSet<LayerPainterSource>();
  /**
   * Each set holds (filter, codec) pairs compared by both members. The same codec added under two
   * different filters is stored twice and runs once per accepting filter for each part.
   */
  private Set<FilteredCodec<PainterStyleCodec>> painterCodecs = new HashSet<FilteredCodec<PainterStyleCodec>>();
  private Set<FilteredCodec<PainterProviderStyleCodec>> painterProviderCodecs = new HashSet<FilteredCodec<PainterProviderStyleCodec>>();
  private Set<FilteredCodec<LabelPainterStyleCodec>> labelPainterCodecs = new HashSet<FilteredCodec<LabelPainterStyleCodec>>();
  private Set<FilteredCodec<LabelPainterProviderStyleCodec>> labelPainterProviderCodecs = new HashSet<FilteredCodec<LabelPainterProviderStyleCodec>>();
  private Set<FilteredCodec<LayerStylePropertiesCodec<? super ILcdGXYLayer>>> layerCodecs = new HashSet<FilteredCodec<LayerStylePropertiesCodec<? super ILcdGXYLayer>>>();

  public StyleCodecRegistry() {
  }

  /**
   * Each call builds a new codec, but it reads the registry's sets at the moment decode or encode
   * runs. Codecs and sources added or removed after creation are therefore seen by codecs created
   * earlier.
   */
  public LayerStylePropertiesCodec<ILcdGXYLayer> createLayerStylePropertiesCodec() {
    return new LayerStylePropertiesCodec<ILcdGXYLayer>() {
      // Stores the layer's style in the properties, as the layer codecs' decode and LayerPropertyCodecs
      // (which reads a layer's style back through decode) do; the part codecs write theirs.
      public void decode(ILcdGXYLayer aLayer, String aPrefix, ALcyProperties aStylePropertiesSFCT) {

        // Layer-level codecs run first, before any painters are collected.
        for (FilteredCodec<LayerStylePropertiesCodec<? super ILcdGXYLayer>> layerStylePropertiesCodec : layerCodecs) {
          // The filter is tested against the layer only. With the default filter any non-null
          // ILcdGXYLayer passes, and a null layer fails the instanceof test, so default-filtered
          // codecs are skipped for it.
          if (layerStylePropertiesCodec.getLayerFilter().accept(aLayer)) {
            layerStylePropertiesCodec.getCodec().decode(aLayer, aPrefix, aStylePropertiesSFCT);
          }
        }

        // Parts are collected afresh on every call by asking every registered source, so a
        // source's answer can change between calls.
        List<ILcdGXYPainter> painters = getPainters(aLayer);
        for (ILcdGXYPainter painter : painters) {
          // Every codec whose filter accepts the layer is handed every collected painter, whatever
          // its type. For example, 2 painters and 3 accepting codecs give 6 encode2 calls, grouped
          // per painter.
          for (FilteredCodec<PainterStyleCodec> painterStylePropertiesCodec : painterCodecs) {
            if (painterStylePropertiesCodec.getLayerFilter().accept(aLayer)) {
              painterStylePropertiesCodec.getCodec().encode2(aLayer, painter, aPrefix, aStylePropertiesSFCT);
            }
          }
        }

        // With only DefaultStylePartsRetriever registered, this list holds at most one element:
        // the layer's provider when it is a FormatPainterProvider. In that case only the layer
        // codecs and these codecs do any work.
        List<ILcdGXYPainterProvider> painterProviders = getPainterProviders(aLayer);
        for (ILcdGXYPainterProvider painterProvider : painterProviders) {
          for (FilteredCodec<PainterProviderStyleCodec> painterProviderStylePropertiesCodec : painterProviderCodecs) {
            if (painterProviderStylePropertiesCodec.getLayerFilter().accept(aLayer)) {
              painterProviderStylePropertiesCodec.getCodec().encode(aLayer, painterProvider, aPrefix, aStylePropertiesSFCT);
            }
          }
        }

        List<ILcdGXYLabelPainter> labelPainters = getLabelPainters(aLayer);
        for (ILcdGXYLabelPainter labelPainter : labelPainters) {
          for (FilteredCodec<LabelPainterStyleCodec> labelPainterStylePropertiesCodec : labelPainterCodecs) {
            if (labelPainterStylePropertiesCodec.getLayerFilter().accept(aLayer)) {
              labelPainterStylePropertiesCodec.getCodec().writeProperties(aLayer, labelPainter, aPrefix, aStylePropertiesSFCT);
            }
          }
        }

        // Label painter providers come last, so any properties they write are added after all the
        // other groups.
        List<ILcdGXYLabelPainterProvider> labelPainterProviders = getLabelPainterProviders(aLayer);
        for (ILcdGXYLabelPainterProvider labelPainterProvider : labelPainterProviders) {
          for (FilteredCodec<LabelPainterProviderStyleCodec> labelPainterProviderCodec : labelPainterProviderCodecs) {
            if (labelPainterProviderCodec.getLayerFilter().accept(aLayer)) {
              labelPainterProviderCodec.getCodec().writeProperties(aLayer, labelPainterProvider, aPrefix, aStylePropertiesSFCT);
            }
          }
        }
      }

      // Applies the properties to the layer; mirrors decode step by step, in the same order of layer,
      // painters, painter providers, label painters and label painter providers. The painters are
      // fetched only after the layer codecs have applied theirs, so a layer codec that swaps a
      // painter changes which painters the later codecs see.
      public void encode(ILcdGXYLayer aLayerSFCT, String aPrefix, ALcyProperties aStyleProperties) {

        for (FilteredCodec<LayerStylePropertiesCodec<? super ILcdGXYLayer>> layerStylePropertiesCodec : layerCodecs) {
          if (layerStylePropertiesCodec.getLayerFilter().accept(aLayerSFCT)) {
            layerStylePropertiesCodec.getCodec().encode(aLayerSFCT, aPrefix, aStyleProperties);
          }
        }

        List<ILcdGXYPainter> painters = getPainters(aLayerSFCT);
        for (ILcdGXYPainter painter : painters) {
          for (FilteredCodec<PainterStyleCodec> painterStylePropertiesCodec : painterCodecs) {
            if (painterStylePropertiesCodec.getLayerFilter().accept(aLayerSFCT)) {
              // Reads back into the painter the properties that decode stored through encode2,
              // under the same prefix. Both sides must therefore pass an identical aPrefix.
              painterStylePropertiesCodec.getCodec().decode2(aLayerSFCT, painter, aPrefix, aStyleProperties);
            }
          }
        }

        List<ILcdGXYPainterProvider> painterProviders = getPainterProviders(aLayerSFCT);
        for (ILcdGXYPainterProvider painterProvider : painterProviders) {
          for (FilteredCodec<PainterProviderStyleCodec> painterProviderStylePropertiesCodec : painterProviderCodecs) {
            if (painterProviderStylePropertiesCodec.getLayerFilter().accept(aLayerSFCT)) {
              painterProviderStylePropertiesCodec.getCodec().decode(aLayerSFCT, painterProvider, aPrefix, aStyleProperties);
            }
          }
        }

        List<ILcdGXYLabelPainter> labelPainters = getLabelPainters(aLayerSFCT);
        for (ILcdGXYLabelPainter labelPainter : labelPainters) {
          for (FilteredCodec<LabelPainterStyleCodec> labelPainterStylePropertiesCodec : labelPainterCodecs) {
            if (labelPainterStylePropertiesCodec.getLayerFilter().accept(aLayerSFCT)) {
              labelPainterStylePropertiesCodec.getCodec().readProperties(aLayerSFCT, labelPainter, aPrefix, aStyleProperties);
            }
          }
        }

        // The same pairing rule as decode applies: each accepting codec sees every label painter
        // provider the sources returned.
        List<ILcdGXYLabelPainterProvider> labelPainterProviders = getLabelPainterProviders(aLayerSFCT);
        for (ILcdGXYLabelPainterProvider labelPainterProvider : labelPainterProviders) {
          for (FilteredCodec<LabelPainterProviderStyleCodec> labelPainterProviderCodec : labelPainterProviderCodecs) {
            if (labelPainterProviderCodec.getLayerFilter().accept(aLayerSFCT)) {
              labelPainterProviderCodec.getCodec().readProperties(aLayerSFCT, labelPainterProvider, aPrefix, aStyleProperties);
            }
          }
        }
      }
    };
  }

  /**
   * Concatenates each source's array in set order and keeps duplicates, so a part reported by two
   * sources is processed twice. A source that returns null instead of an empty array makes
   * Arrays.asList throw a NullPointerException.
   */
  private List<ILcdGXYLabelPainter> getLabelPainters(ILcdGXYLayer aGXYLayer) {
    List<ILcdGXYLabelPainter> result = new ArrayList<ILcdGXYLabelPainter>();
    for (LayerPainterSource next : stylePartsRetrievers) {
      result.addAll(Arrays.asList(next.labelPainters(aGXYLayer)));
    }
    return result;
  }

  private List<ILcdGXYLabelPainterProvider> getLabelPainterProviders(ILcdGXYLayer aGXYLayer) {
    List<ILcdGXYLabelPainterProvider> result = new ArrayList<ILcdGXYLabelPainterProvider>();
    for (LayerPainterSource next : stylePartsRetrievers) {
      result.addAll(Arrays.asList(next.labelPainterProviders(aGXYLayer)));
    }
    return result;
  }

  /**
   * Follows the same merge rules as getLabelPainters, only for plain painters.
   */
  private List<ILcdGXYPainter> getPainters(ILcdGXYLayer aGXYLayer) {
    List<ILcdGXYPainter> result = new ArrayList<ILcdGXYPainter>();
    for (LayerPainterSource next : stylePartsRetrievers) {
      result.addAll(Arrays.asList(next.painters(aGXYLayer)));
    }
    return result;
  }

  private List<ILcdGXYPainterProvider> getPainterProviders(ILcdGXYLayer aGXYLayer) {
    List<ILcdGXYPainterProvider> result = new ArrayList<ILcdGXYPainterProvider>();
    for (LayerPainterSource next : stylePartsRetrievers) {
      result.addAll(Arrays.asList(next.painterProviders(aGXYLayer)));
    }
    return result;
  }

  /**
   * Registers the given {@link LayerPainterSource}. Each time a codec needs to be applied
   * on a certain layer, all the added {@link LayerPainterSource}s will first provide all the painters,
   * label painters, painter providers and/or label painter providers in order to apply the codecs on.
   *
   * @param aLayerStylePartsRetriever the {@code LayerPainterSource} to add.
   */
  public void addStylePartsRetriever(LayerPainterSource aLayerStylePartsRetriever) {
    // Adding an already registered source changes nothing, because the set compares with equals.
    stylePartsRetrievers.add(aLayerStylePartsRetriever);
  }

  /**
   * Removes the given previously added {@link LayerPainterSource}.
   *
   * @param aLayerStylePartsRetriever the {@code LayerPainterSource} to remove.
   */
  public void removeStylePartsRetriever(LayerPainterSource aLayerStylePartsRetriever) {
    // Removing a source that was never added leaves the set unchanged.
    stylePartsRetrievers.remove(aLayerStylePartsRetriever);
  }

  public Set<LayerPainterSource> getStylePartsRetrievers() {
    // This is a read-only view of the live set rather than a copy, so later add and remove calls
    // show through it.
    return Collections.unmodifiableSet(stylePartsRetrievers);
  }

  public Set<PainterStyleCodec> getPainterCodecs() {
    // Builds a snapshot of the codecs only, dropping the filters. A codec registered under two
    // filters appears once, and later registrations are not reflected in the returned set.
    Set<PainterStyleCodec> result = new HashSet<PainterStyleCodec>();
    for (FilteredCodec<PainterStyleCodec> next : painterCodecs) {
      result.add(next.getCodec());
    }
    return Collections.unmodifiableSet(result);
  }

  public void addPainterCodec(PainterStyleCodec aPainterStylePropertiesCodec) {
    // Pairs the codec with defaultLayerFilter, so it applies to every ILcdGXYLayer the registry
    // codec is given.
    addPainterCodec(aPainterStylePropertiesCodec, defaultLayerFilter);
  }

  public void addPainterCodec(PainterStyleCodec aPainterStylePropertiesCodec, ILcdFilter aLayerFilter) {
    // A null filter or codec makes HashSet.add throw a NullPointerException, because
    // FilteredCodec.hashCode calls hashCode on both members.
    painterCodecs.add(new FilteredCodec<PainterStyleCodec>(aLayerFilter, aPainterStylePropertiesCodec));
  }

  public void removePainterCodec(PainterStyleCodec aPainterStylePropertiesCodec) {
    // Removes only the pairing with defaultLayerFilter. A codec added with its own filter stays
    // registered until that same filter is passed to the two-argument overload.
    removePainterCodec(aPainterStylePropertiesCodec, defaultLayerFilter);
  }

  public void removePainterCodec(PainterStyleCodec aPainterStylePropertiesCodec, ILcdFilter aLayerFilter) {
    // The new FilteredCodec serves only as a lookup key; HashSet finds the stored pair through
    // FilteredCodec's equals and hashCode.
    painterCodecs.remove(new FilteredCodec<PainterStyleCodec>(aLayerFilter, aPainterStylePropertiesCodec));
  }

  public Set<PainterProviderStyleCodec> getPainterProviderCodecs() {
    Set<PainterProviderStyleCodec> result = new HashSet<PainterProviderStyleCodec>();
    for (FilteredCodec<PainterProviderStyleCodec> next : painterProviderCodecs) {
      result.add(next.getCodec());
    }
    return Collections.unmodifiableSet(result);
  }

  public void addPainterProviderCodec(PainterProviderStyleCodec aPainterProviderStylePropertiesCodec) {
    addPainterProviderCodec(aPainterProviderStylePropertiesCodec, defaultLayerFilter);
  }

  public void addPainterProviderCodec(PainterProviderStyleCodec aPainterProviderStylePropertiesCodec, ILcdFilter aLayerFilter) {
    // As with painter codecs, the pair is the unit of registration, so re-adding an identical
    // filter and codec pair is a no-op.
    painterProviderCodecs.add(new FilteredCodec<PainterProviderStyleCodec>(aLayerFilter, aPainterProviderStylePropertiesCodec));
  }

  public void removePainterProviderCodec(PainterProviderStyleCodec aPainterProviderStylePropertiesCodec) {
    removePainterProviderCodec(aPainterProviderStylePropertiesCodec, defaultLayerFilter);
  }

  public void removePainterProviderCodec(PainterProviderStyleCodec aPainterProviderStylePropertiesCodec, ILcdFilter aLayerFilter) {
    painterProviderCodecs.remove(new FilteredCodec<PainterProviderStyleCodec>(aLayerFilter, aPainterProviderStylePropertiesCodec));
  }

  public Set<LabelPainterStyleCodec> getLabelPainterCodecs() {
    Set<LabelPainterStyleCodec> result = new HashSet<LabelPainterStyleCodec>();
    for (FilteredCodec<LabelPainterStyleCodec> next : labelPainterCodecs) {
      result.add(next.getCodec());
    }
    return Collections.unmodifiableSet(result);
  }

  public void addLabelPainterCodec(LabelPainterStyleCodec aLabelPainterStylePropertiesCodec) {
    addLabelPainterCodec(aLabelPainterStylePropertiesCodec, defaultLayerFilter);
  }

  public void addLabelPainterCodec(LabelPainterStyleCodec aLabelPainterStylePropertiesCodec, ILcdFilter aLayerFilter) {
    labelPainterCodecs.add(new FilteredCodec<LabelPainterStyleCodec>(aLayerFilter, aLabelPainterStylePropertiesCodec));
  }

  public void removeLabelPainterCodec(LabelPainterStyleCodec aLabelPainterStylePropertiesCodec) {
    removeLabelPainterCodec(aLabelPainterStylePropertiesCodec, defaultLayerFilter);
  }

  public void removeLabelPainterCodec(LabelPainterStyleCodec aLabelPainterStylePropertiesCodec, ILcdFilter aLayerFilter) {
    labelPainterCodecs.remove(new FilteredCodec<LabelPainterStyleCodec>(aLayerFilter, aLabelPainterStylePropertiesCodec));
  }

  /**
   * Each snapshot getter in this class works the same way: codecs only, duplicates across filters
   * collapsed, and the result detached from the live set.
   */
  public Set<LabelPainterProviderStyleCodec> getLabelPainterProviderCodecs() {
    Set<LabelPainterProviderStyleCodec> result = new HashSet<LabelPainterProviderStyleCodec>();
    for (FilteredCodec<LabelPainterProviderStyleCodec> next : labelPainterProviderCodecs) {
      result.add(next.getCodec());
    }
    return Collections.unmodifiableSet(result);
  }

  public void addLabelPainterProviderCodec(LabelPainterProviderStyleCodec aLabelPainterProviderStylePropertiesCodec) {
    addLabelPainterProviderCodec(aLabelPainterProviderStylePropertiesCodec, defaultLayerFilter);
  }

  public void addLabelPainterProviderCodec(LabelPainterProviderStyleCodec aLabelPainterProviderStylePropertiesCodec, ILcdFilter aLayerFilter) {
    labelPainterProviderCodecs.add(new FilteredCodec<LabelPainterProviderStyleCodec>(aLayerFilter, aLabelPainterProviderStylePropertiesCodec));
  }

  public void removeLabelPainterProviderCodec(LabelPainterProviderStyleCodec aLabelPainterProviderStylePropertiesCodec) {
    removeLabelPainterProviderCodec(aLabelPainterProviderStylePropertiesCodec, defaultLayerFilter);
  }

  public void removeLabelPainterProviderCodec(LabelPainterProviderStyleCodec aLabelPainterProviderStylePropertiesCodec, ILcdFilter aLayerFilter) {
    labelPainterProviderCodecs.remove(new FilteredCodec<LabelPainterProviderStyleCodec>(aLayerFilter, aLabelPainterProviderStylePropertiesCodec));
  }

  public Set<LayerStylePropertiesCodec<? super ILcdGXYLayer>> getLayerCodecs() {
    Set<LayerStylePropertiesCodec<? super ILcdGXYLayer>> result = new HashSet<LayerStylePropertiesCodec<? super ILcdGXYLayer>>();
    for (FilteredCodec<LayerStylePropertiesCodec<? super ILcdGXYLayer>> next : layerCodecs) {
      result.add(next.getCodec());
    }
    return Collections.unmodifiableSet(result);
  }

  public void addLayerCodec(LayerStylePropertiesCodec<? super ILcdGXYLayer> aLayerStylePropertiesCodec) {
    // Layer codecs added this way run for every ILcdGXYLayer before any part codec, in both
    // directions.
    addLayerCodec(aLayerStylePropertiesCodec, defaultLayerFilter);
  }

  public void addLayerCodec(LayerStylePropertiesCodec<? super ILcdGXYLayer> aLayerStylePropertiesCodec, ILcdFilter aLayerFilter) {
    layerCodecs.add(new FilteredCodec<LayerStylePropertiesCodec<? super ILcdGXYLayer>>(aLayerFilter, aLayerStylePropertiesCodec));
  }

  public void removeLayerCodec(LayerStylePropertiesCodec<? super ILcdGXYLayer> aLayerStylePropertiesCodec) {
    removeLayerCodec(aLayerStylePropertiesCodec, defaultLayerFilter);
  }

  public void removeLayerCodec(LayerStylePropertiesCodec<? super ILcdGXYLayer> aLayerStylePropertiesCodec, ILcdFilter aLayerFilter) {
    // Like the other two-argument removes, this matches by equals on both the filter and the
    // codec, so an equal but different filter object also works if the filter class defines such
    // equality.
    layerCodecs.remove(new FilteredCodec<LayerStylePropertiesCodec<? super ILcdGXYLayer>>(aLayerFilter, aLayerStylePropertiesCodec));
  }

  /**
   * Immutable pair that gives registration its identity. Its equals and hashCode let the same
   * codec live in one set several times under different filters.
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
      // Summing the two hashes stays consistent with equals, since equal pairs have equal members.
      // Both members must be non-null, or this throws.
      return layerFilter.hashCode() + codec.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      // The raw cast does not check the type argument, but each set holds only one codec type, so
      // pairs from different categories are never compared.
      return obj instanceof FilteredCodec
             && layerFilter.equals(((FilteredCodec) obj).getLayerFilter())
             && codec.equals(((FilteredCodec) obj).getCodec());
    }
  }

  private static class GXYLayerFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      // Only the instanceof test decides, so this accepts every non-null ILcdGXYLayer and rejects
      // null and everything else.
      return aObject instanceof ILcdGXYLayer;
    }
  }
}
