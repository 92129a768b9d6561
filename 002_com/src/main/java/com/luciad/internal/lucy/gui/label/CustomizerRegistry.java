/*
 * Keeps the sources used to build layer customizers: GXY component providers and five sets of
 * filter-tagged factories or providers, each entry carrying the tab title it is shown under. Every
 * register overload funnels into a three-argument form, filling in DEFAULT_FILTER and a translated
 * default title when they are omitted. createCustomizer hands the registry itself to a
 * RegistryCustomizerHost. The package-private collect methods concatenate what each registered
 * component provider returns for a layer.
 */
package com.luciad.internal.lucy.gui.label;

import com.luciad.internal.lucy.gui.customizer.label.general.GeneralCustomizerFactory;
import com.luciad.internal.lucy.gui.customizer.label.labelstyle.LabelStyleCustomizerFactory;
import com.luciad.internal.lucy.gui.label.style.LabelStyleProvider;
import com.luciad.internal.lucy.gui.style.editor.CustomizerProviderInterface;
import com.luciad.internal.lucy.gui.style.editor.StyleCustomizerFactory;
import com.luciad.internal.lucy.provider.GXYComponentProvider;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.CustomizerHost;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.TabbedCustomizerPanel;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registry of layer customizer factories and providers.
 */
public class CustomizerRegistry {
  /**
   * Resolved through Language.getString once, at class initialization; every later registration
   * reuses these strings.
   */
  private static final String generalTitle = Language.getString( "General" );
  private static final String paintStyleTitle = Language.getString( "Paint style" );
  private static final String paintStyleFallbackTitle = Language.getString( "Paint style" );

  private static final String labelStyleTitle = Language.getString( "Label style" );
  private static final String labelStyleFallbackTitle = Language.getString( "Label style" );
  /**
   * Filter that every one-argument register overload supplies.
   */
  public final static ILcdFilter DEFAULT_FILTER = new DefaultLayerFilter();

  /**
   * Registering an equal provider twice keeps one copy, since this is a HashSet. The collect
   * methods visit providers in no fixed order.
   */
  private final Set<GXYComponentProvider> providers = new HashSet<>();
  /**
   * Entries are compared by filter and value only, so registering the same factory with the same
   * filter under a new title is ignored and the first title stays.
   */
  final Set<LayerFilterEntry<GeneralCustomizerFactory>> generalEntries = new HashSet<>();
  final Set<LayerFilterEntry<StyleCustomizerFactory>> paintStyleEntries = new HashSet<>();
  final Set<LayerFilterEntry<CustomizerProviderInterface>> paintLabelEntries = new HashSet<>();
  final Set<LayerFilterEntry<LabelStyleProvider>> labelStyleEntries = new HashSet<>();
  final Set<LayerFilterEntry<LabelStyleCustomizerFactory>> labelEntries = new HashSet<>();

  final String name;

  public CustomizerRegistry( String aName ) {
    name = aName;
  }

  /**
   * Each call creates a new RegistryCustomizerHost and passes it this registry.
   */
  public ILcyCustomizerPanelFactory createCustomizer() {
    return new RegistryCustomizerHost( this );
  }

  /**
   * Flattens nested tabbed panels. Leaves are added to aHost in order, and each
   * TabbedCustomizerPanel is emptied child by child as its children are moved. For a tab holding a
   * tab with A and B, followed by C, aHost receives A, B, C.
   */
  private void addCustomizerPanelRecursive( TabbedCustomizerPanel aHost, ILcyCustomizerPanel panel ) {
    if ( panel instanceof TabbedCustomizerPanel ) {
      List<ILcyCustomizerPanel> children = new ArrayList<>();
      // Iterates over a copy because children are removed from the panel inside the loop; the copy
      // keeps the iteration independent of those removals.
      children.addAll( ( (CustomizerHost) panel ).getCustomizerPanels() );

      for ( ILcyCustomizerPanel child : children ) {
        addCustomizerPanelRecursive( aHost, child );
        ( (CustomizerHost) panel ).removeCustomizerPanel( child );
      }
    } else {
      aHost.addCustomizerPanel( panel );
    }
  }

  /**
   * Concatenates, provider by provider, the array from getLabelPainterProviders for the layer.
   * Each provider must return a non-null array, because Arrays.asList rejects a null array.
   */
  final List<ILcdGXYPainter> collectLayerStyles( ILcdGXYLayer aLayers ) {
    List<ILcdGXYPainter> result = new ArrayList<>();
    for ( GXYComponentProvider provider : providers ) {
      result.addAll( Arrays.asList( provider.getLabelPainterProviders( aLayers ) ) );
    }
    return result;
  }

  /**
   * Same pattern with getLabelProviders. A registry with no providers gives an empty list.
   */
  final List<GXYLabeler> collectLabelStyles( ILcdGXYLayer aLayers ) {
    List<GXYLabeler> result = new ArrayList<>();
    for ( GXYComponentProvider provider : providers ) {
      result.addAll( Arrays.asList( provider.getLabelProviders( aLayers ) ) );
    }
    return result;
  }

  /**
   * Same pattern with getPainters, in provider iteration order.
   */
  final List<ILcdGXYEditor> collectPaintStyles( ILcdGXYLayer aLayers ) {
    List<ILcdGXYEditor> result = new ArrayList<>();
    for ( GXYComponentProvider provider : providers ) {
      result.addAll( Arrays.asList( provider.getPainters( aLayers ) ) );
    }
    return result;
  }

  /**
   * Same pattern with getPainterProviders, in provider iteration order.
   */
  final List<ILcdGXYPainterProvider> collectTextStyles( ILcdGXYLayer aLayers ) {
    List<ILcdGXYPainterProvider> result = new ArrayList<>();
    for ( GXYComponentProvider provider : providers ) {
      result.addAll( Arrays.asList( provider.getPainterProviders( aLayers ) ) );
    }
    return result;
  }

  /**
   * Registers an object that provides GXY components for layers.
   *
   * @param aGXYComponentProvider to be registered in the {@code CustomizerRegistry}
   */
  public void register( GXYComponentProvider aGXYComponentProvider ) {
    // Component providers carry no filter or title. They are queried per layer by the collect
    // methods.
    providers.add( aGXYComponentProvider );
  }

  /**
   * Registers the {@code StyleCustomizerFactory} with the default filter.
   *
   * @param aProvider {@code StyleCustomizerFactory} to be registered in the {@code CustomizerRegistry}
   */
  public void register( StyleCustomizerFactory aProvider ) {
    // Chain for this type: one argument adds DEFAULT_FILTER, two arguments add the paint style
    // title, and three arguments store the entry.
    register( aProvider, DEFAULT_FILTER );
  }

  public void register( StyleCustomizerFactory aProvider, ILcdFilter aFilter ) {
    register( aProvider, aFilter, paintStyleTitle );
  }

  public void register( StyleCustomizerFactory aProvider, ILcdFilter aFilter, String aName ) {
    // HashSet.add leaves the set unchanged when an equal entry already exists.
    paintStyleEntries.add( new LayerFilterEntry<>( aFilter, aProvider, aName ) );
  }

  /**
   * Registers the {@code CustomizerProviderInterface} with the default filter.
   *
   * @param aProvider {@code CustomizerProviderInterface} to be registered in the {@code CustomizerRegistry}
   */
  public void register( CustomizerProviderInterface aProvider ) {
    register( aProvider, DEFAULT_FILTER );
  }

  public void register( CustomizerProviderInterface aProvider, ILcdFilter aFilter ) {
    // Falls back to paintStyleFallbackTitle and stores into paintLabelEntries, a set separate from
    // paintStyleEntries.
    register( aProvider, aFilter, paintStyleFallbackTitle );
  }

  public void register( CustomizerProviderInterface aProvider, ILcdFilter aFilter, String aName ) {
    paintLabelEntries.add( new LayerFilterEntry<>( aFilter, aProvider, aName ) );
  }

  /**
   * Registers the {@code LabelStyleProvider} with the default filter.
   *
   * @param aProvider {@code LabelStyleProvider} to be registered in the {@code CustomizerRegistry}
   */
  public void register( LabelStyleProvider aProvider ) {
    register( aProvider, DEFAULT_FILTER );
  }

  public void register( LabelStyleProvider aProvider, ILcdFilter aFilter ) {
    // Same chain as above, ending in labelStyleEntries under labelStyleTitle.
    register( aProvider, aFilter, labelStyleTitle );
  }

  public void register( LabelStyleProvider aProvider, ILcdFilter aFilter, String aName ) {
    labelStyleEntries.add( new LayerFilterEntry<>( aFilter, aProvider, aName ) );
  }

  /**
   * Registers the {@code LabelStyleCustomizerFactory} with the default filter.
   *
   * @param aProvider {@code LabelStyleCustomizerFactory} to be registered in the {@code CustomizerRegistry}
   */
  public void register( LabelStyleCustomizerFactory aProvider ) {
    register( aProvider, DEFAULT_FILTER );
  }

  public void register( LabelStyleCustomizerFactory aProvider, ILcdFilter aFilter ) {
    // Same chain, ending in labelEntries under labelStyleFallbackTitle.
    register( aProvider, aFilter, labelStyleFallbackTitle );
  }

  public void register( LabelStyleCustomizerFactory aProvider, ILcdFilter aFilter, String aName ) {
    labelEntries.add( new LayerFilterEntry<>( aFilter, aProvider, aName ) );
  }

  /**
   * Registers the {@code GeneralCustomizerFactory} with the default filter.
   *
   * @param aProvider {@code GeneralCustomizerFactory} to be registered in the {@code CustomizerRegistry}
   */
  public void register( GeneralCustomizerFactory aProvider ) {
    register( aProvider, DEFAULT_FILTER );
  }

  public void register( GeneralCustomizerFactory aProvider, ILcdFilter aFilter ) {
    // Same chain, ending in generalEntries under generalTitle.
    register( aProvider, aFilter, generalTitle );
  }

  public void register( GeneralCustomizerFactory aProvider, ILcdFilter aFilter, String aName ) {
    generalEntries.add( new LayerFilterEntry<>( aFilter, aProvider, aName ) );
  }

}
