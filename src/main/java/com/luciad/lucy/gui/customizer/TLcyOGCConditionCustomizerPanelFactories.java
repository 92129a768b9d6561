package com.luciad.lucy.gui.customizer;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.lucy.gui.customizer.OgcConditionCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.CustomizerPanelWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyImmutableObjectContainer;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.util.TLcdPair;

import java.util.Comparator;
import java.util.Map;

/**
 * Factory for OgcCondition customizer panels.
 */
public final class TLcyOGCConditionCustomizerPanelFactories {
  /**
   * Static utility only, so it is never instantiated.
   */
  private TLcyOGCConditionCustomizerPanelFactories() {
  }


  /**
   * Indicates whether OGC condition can be created on this model descriptor
   *
   * @param aModelDescriptor A model descriptor
   * @param aLucyEnv The Lucy environment
   * @param aConditionContainer A condition container
   *
   * @return {@code true} if the aModelDescriptor descriptor describes a data model that can be used
   *         to create an OGC condition on, {@code false} otherwise.
   */
  public static boolean canCreateCustomizerPanel( ILcdModelDescriptor aModelDescriptor,
                                                  ILcyLucyEnv aLucyEnv,
                                                  TLcyImmutableObjectContainer<ILcdOGCCondition> aConditionContainer ) {
    // The model filter is checked first, so rejected descriptors never build a property mapping or
    // a panel.
    if ( !OgcConditionCustomizerPanel.modelFilter.accept( aModelDescriptor ) ) {
      return false;
    }
    TLcdPair<Map<TLcdOGCXPath, TLcdDataProperty[]>, Comparator<TLcdOGCXPath>> mapComparatorPair = OgcConditionCustomizerPanel.buildPropertyMapping( OgcConditionCustomizerPanel.toDataModelDescriptor( aModelDescriptor ), aModelDescriptor );
    // The panel is built only to ask canSetObject and is then dropped, so its name has no effect.
    OgcConditionCustomizerPanel conditionPanel = new OgcConditionCustomizerPanel( "dummy", mapComparatorPair.getKey(), mapComparatorPair.getValue(), aLucyEnv );
    return conditionPanel.canSetObject( aConditionContainer );
  }


  /**
   * Creates a OGC condition customizer panel on this model descriptor
   *
   * @param aModelDescriptor A model descriptor
   * @param aLucyEnv The Lucy environment
   * @param aConditionContainer A object container that will be considered as the target container
   *                            for this customizer
   *
   * @return {@code ILcyCustomizerPanel} a customizer panel instance
   */
  public static ILcyCustomizerPanel createCustomizerPanel( ILcdModelDescriptor aModelDescriptor,
                                                           ILcyLucyEnv aLucyEnv,
                                                           TLcyImmutableObjectContainer<ILcdOGCCondition> aConditionContainer ) {
    TLcdPair<Map<TLcdOGCXPath, TLcdDataProperty[]>, Comparator<TLcdOGCXPath>> mapComparatorPair = OgcConditionCustomizerPanel.buildPropertyMapping( OgcConditionCustomizerPanel.toDataModelDescriptor( aModelDescriptor ), aModelDescriptor );
    // The panel gets the container before being wrapped, and callers receive the CustomizerPanelWrapper,
    // not the bare panel.
    ILcyCustomizerPanel conditionPanel = new OgcConditionCustomizerPanel( null, mapComparatorPair.getKey(), mapComparatorPair.getValue(), aLucyEnv );
    conditionPanel.setObject( aConditionContainer );
    return new CustomizerPanelWrapper( conditionPanel );
  }


  /**
   * Creates the default OGC condition for the given model descriptor.
   * @param aModelDescriptor The input model descriptor.
   * @return The default condition for the given model descriptor.
   */
  public static ILcdOGCCondition createDefaultCondition( ILcdModelDescriptor aModelDescriptor ) {
    return OgcConditionCustomizerPanel.createDefaultCondition( aModelDescriptor );
  }
}
