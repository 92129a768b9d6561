/*
 * Builds chains of format wrappers from explicit flags or from properties and, as a pluggable
 * wrapper, adds customizer panel factories and GUI factories to a Lucy environment in plugInto and
 * removes them in unplugFrom. The static helpers take the asynchronous and shared-models choices
 * either from given properties and a prefix or from the PropertiesBasedFormat found inside the
 * format. All of them end in one private method that fixes the wrapping order. unplugFrom walks
 * the adapters that plugInto stored, so a plugInto must come first.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.format.style.StyleFormat;
import com.luciad.internal.lucy.format.symbol.AbstractSymbolAdapter;
import com.luciad.internal.lucy.gui.customizer.GXYLayerCustomizerPanelFactoryAdapter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.AsyncFormatWrapper;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.format.PluggableFormatWrapper;
import com.luciad.lucy.format.PropertiesBasedFormat;
import com.luciad.lucy.format.TLcyAsynchronousFormatWrapper;
import com.luciad.lucy.format.TLcyModelListToTreeNodeFormatWrapper;
import com.luciad.lucy.format.TLcySafeGuardFormatWrapper;
import com.luciad.lucy.format.TreeNodeFormatWrapper;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

/**
 * Format wrapper that registers the layer customizer panel factories of the wrapped format
 * with the Lucy environment.
 * <p/>
 * It also offers utility methods that build the chain of format wrappers (safe guard,
 * asynchronous, shared models, tree node, ...) for a format.
 */
public class SharedModelsFormatWrapper extends PluggableFormatWrapper {

  /**
   * Adapters made in plugInto, one per GXY layer customizer panel factory of the wrapped format;
   * they are kept so unplugFrom removes the same instances, and the field is then cleared to null.
   */
  private com.luciad.lucy.gui.CustomizerPanelFactory[] guiJs;
  private com.luciad.lucy.gui.CustomizerPanelFactory[] guiJs2;
  /**
   * Suffix added to a property prefix to read the shared-models flag; for example, the prefix "x."
   * reads "x.sharedModels".
   */
  public static final String SHARED_MODELS_KEY = "sharedModels";

  private SharedModelsFormatWrapper(ALcyFormat aFormat) {
    super(aFormat);
  }

  public static SharedModelsFormatWrapper of(ALcyFormat aFormat) {
    return new SharedModelsFormatWrapper(aFormat);
  }

  /**
   * Builds a chain with no safe guard, no tree node wrapping and no filter; asynchronous and
   * shared-models wrapping still follow the format's own properties.
   */
  public static SharedModelsFormatWrapper ofPlain(ALcyFormat aFormat) {
    return new SharedModelsFormatWrapper(wrapFormat(aFormat, false, false, null));
  }

  public static ALcyFormat wrapFormat(ALcyFormat aFormat, boolean aSafeGuard, boolean aTreeNodeTree, ILcdFilter aFilter) {
    // A non-null filter forces asynchronous wrapping even when the format's properties say
    // otherwise.
    boolean isAsynchronous = aFilter != null || hasAsynchronousProperty(aFormat);
    boolean hasSharedModelsProperty = hasSharedModelsProperty(aFormat);

    return buildWrapperChain(aFormat, isAsynchronous, hasSharedModelsProperty, aSafeGuard, aTreeNodeTree, aFilter);
  }


  /**
   * Wraps from the inside out in a fixed order: safe-guard or unguarded wrapper, asynchronous
   * wrapper, style wrapper, shared-models support, tree node wrappers, and finally
   * AsyncFormatWrapper. For example, setting safe guard, asynchronous and tree node for a
   * non-style format without shared models gives
   * AsyncFormatWrapper(TreeNodeFormatWrapper(TLcyModelListToTreeNodeFormatWrapper(TLcyAsynchronousFormatWrapper(TLcySafeGuardFormatWrapper(format))))).
   */
  private static ALcyFormat buildWrapperChain(ALcyFormat aFormat,
                                                 boolean aIsAsynchronous,
                                                 boolean aHasSharedModelsProperty,
                                                 boolean aSafeGuard,
                                                 boolean aTreeNodeTree,
                                                 ILcdFilter aFilter) {
    FormatWrapper chain;
    chain = aSafeGuard ?
            new TLcySafeGuardFormatWrapper(aFormat) :
            new UnguardedFormatWrapper(aFormat);
    if (aIsAsynchronous) {
      chain = new TLcyAsynchronousFormatWrapper(chain, aFilter);
    }

    // The style test looks at the raw format, not the chain; the style wrapper receives both and
    // is then guarded again with the same safe-guard choice.
    if (aFormat instanceof StyleFormat) {
      StyleFormatWrapper styleWrapper = new StyleFormatWrapper(chain, (StyleFormat) aFormat, aIsAsynchronous);
      chain = aSafeGuard ?
              new TLcySafeGuardFormatWrapper(styleWrapper) :
              new UnguardedFormatWrapper(styleWrapper);
    }

    if (aHasSharedModelsProperty) {
      chain = new SharedModelsSupportWrapper(chain);
    }

    if (aTreeNodeTree) {
      TLcyModelListToTreeNodeFormatWrapper treeNodeFormatWrapper = new TLcyModelListToTreeNodeFormatWrapper(chain);
      chain = new TreeNodeFormatWrapper(treeNodeFormatWrapper);
    }
    // The outer AsyncFormatWrapper is added only when tree node wrapping and asynchronous wrapping
    // are both on.
    if (aTreeNodeTree && aIsAsynchronous) {
      chain = new AsyncFormatWrapper(chain);
    }
    return chain;
  }

  /**
   * Same as wrapFromProperties with the safe guard on and no filter.
   */
  public static ALcyFormat wrapFromPropertiesDefault(ALcyFormat aFormat, ALcyProperties aProperties, String aPropertyPrefix, boolean aTreeNodeTree) {
    return wrapFromProperties(aFormat, aProperties, aPropertyPrefix, true, aTreeNodeTree, null);
  }

  /**
   * Unlike wrapFormat, here the filter does not force asynchronous wrapping; both flags come only
   * from the given properties and default to false, so the prefix "p." reads "p.asynchronous" and
   * "p.sharedModels".
   */
  public static ALcyFormat wrapFromProperties(ALcyFormat aFormat, ALcyProperties aProperties, String aPropertyPrefix, boolean aSafeGuard, boolean aTreeNodeTree, ILcdFilter aFilter) {
    boolean isAsynchronous = aProperties.getBoolean(aPropertyPrefix + "asynchronous", false);
    boolean hasSharedModelsProperty = aProperties.getBoolean(aPropertyPrefix + SHARED_MODELS_KEY, false);
    return buildWrapperChain(aFormat, isAsynchronous, hasSharedModelsProperty, aSafeGuard, aTreeNodeTree, aFilter);
  }


  /**
   * Wraps the given format to the equivalent asynchronous wrapper format, but only if required by the
   * format properties.
   */
  public static ALcyFormat wrapIfAsynchronous(ALcyFormat aFormat) {
    ALcyFormat result = aFormat;

    // Symbol adapter formats are never wrapped, because hasAsynchronousProperty returns false for
    // them.
    if (hasAsynchronousProperty(result)) {
      result = new AsyncFormatWrapper(result);
    }
    return result;

  }

  /**
   * Returns false for symbol adapters without looking at any properties; otherwise it reads the
   * prefix plus "asynchronous" from the PropertiesBasedFormat that findFormat locates, and returns
   * false when none is found.
   */
  private static boolean hasAsynchronousProperty(ALcyFormat aFormat) {
    if (aFormat instanceof AbstractSymbolAdapter) {
      return false;
    }
    boolean isAsynchronous = false;
    PropertiesBasedFormat propertiesFormat = findFormat(aFormat, PropertiesBasedFormat.class);
    if (propertiesFormat != null) {
      isAsynchronous = propertiesFormat.getProperties().getBoolean(propertiesFormat.getPropertyPrefix() + "asynchronous", isAsynchronous);
    }
    return isAsynchronous;
  }

  /**
   * Reads the prefix plus SHARED_MODELS_KEY in the same way and defaults to false, with no
   * exception for symbol adapters.
   */
  private static boolean hasSharedModelsProperty(ALcyFormat aFormat) {
    boolean hasSharedModelsProperty = false;
    PropertiesBasedFormat propertiesFormat = findFormat(aFormat, PropertiesBasedFormat.class);
    if (propertiesFormat != null) {
      hasSharedModelsProperty = propertiesFormat.getProperties().getBoolean(propertiesFormat.getPropertyPrefix() + SHARED_MODELS_KEY, hasSharedModelsProperty);
    }
    return hasSharedModelsProperty;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    ALcyFormat format = getFormat();
    // Layer customizer factories come from the outer format, but the shared-models factories are
    // looked up on the unwrapped format.
    ALcyFormat innerFormat = PluggableFormatWrapper.unwrapFormat(format);

    com.luciad.lucy.gui.customizer.GXYLayerCustomizerPanelFactory[] xyLayerCustomizerPanelFactories = format.getGXYLayerCustomizerPanelFactories();
    guiJs = new com.luciad.lucy.gui.CustomizerPanelFactory[xyLayerCustomizerPanelFactories.length];
    for (int i = 0; i < guiJs.length; i++) {
      guiJs[i] = new GXYLayerCustomizerPanelFactoryAdapter(aLucyEnv, xyLayerCustomizerPanelFactories[i]);
      aLucyEnv.addCustomizerPanelFactory(guiJs[i]);
    }

    if (innerFormat instanceof SharedModelsFormat) {
      SharedModelsFormat sharedModelsWrapper = (SharedModelsFormat) innerFormat;

      // This local array hides the field, so these factories are not stored; unplugFrom asks the
      // SharedModelsFormat for them again.
      com.luciad.lucy.gui.CustomizerPanelFactory[] guiJs = sharedModelsWrapper.getCustomizerPanelFactories();
      for (com.luciad.lucy.gui.CustomizerPanelFactory gui : guiJs) {
        aLucyEnv.addCustomizerPanelFactory(gui);
      }

      com.luciad.lucy.gui.GuiFactory[] guiFilterJs = sharedModelsWrapper.getGuiFactories();
      for (com.luciad.lucy.gui.GuiFactory guiFilter : guiFilterJs) {
        aLucyEnv.addGuiFactory(guiFilter);
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);

    // Needs a prior plugInto, because guiJs is only filled there.
    for (com.luciad.lucy.gui.CustomizerPanelFactory gui : guiJs) {
      aLucyEnv.removeCustomizerPanelFactory(gui);
    }
    guiJs = null;

    ALcyFormat sharedWrapper = unwrapFormat(getFormat());
    if (sharedWrapper instanceof SharedModelsFormat) {
      SharedModelsFormat sharedModelsWrapper = (SharedModelsFormat) sharedWrapper;
      com.luciad.lucy.gui.CustomizerPanelFactory[] guiJs = sharedModelsWrapper.getCustomizerPanelFactories();
      for (com.luciad.lucy.gui.CustomizerPanelFactory gui : guiJs) {
        aLucyEnv.removeCustomizerPanelFactory(gui);
      }

      com.luciad.lucy.gui.GuiFactory[] guiFilterJs = sharedModelsWrapper.getGuiFactories();
      for (com.luciad.lucy.gui.GuiFactory guiFilter : guiFilterJs) {
        aLucyEnv.removeGuiFactory(guiFilter);
      }
    }
  }

}
