package com.luciad.lucy.gui.propertyeditor;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanelWrapper;
import com.luciad.internal.lucy.gui.customizer.FilterConditionPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ObservableValue;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.filter.FilterCondition;
import com.luciad.util.TLcdPair;

import java.util.Comparator;
import java.util.Map;

/**
 * Factory class that constructs {@link ILcyCustomizerPanel} instances for editing the filter
 * condition of a data set described by a {@link ModelDescriptor}.
 */
public final class CustomizerPanelFactory {

  /**
   * Static utility class; not instantiable.
   */
  private CustomizerPanelFactory() {
  }

  /**
   * Checks if a {@link ILcyCustomizerPanel} can be created that can deal with the {@link ModelDescriptor}
   * of a certain data set.
   *
   * @param aModelDescriptor A {@link ModelDescriptor} of a data set.
   * @param aLucyEnv         The Lucy environment.
   * @param aFilter          A configurable filter.
   * @return {@code true} if a matching customizer panel can be created, {@code false} otherwise.
   */
  public static boolean canCreateCustomizerPanel(ILcdModelDescriptor aModelDescriptor, ILcyLucyEnv aLucyEnv, ObservableValue<FilterCondition> aFilter) {
    // The descriptor must pass the support check before a property map is built from it. Otherwise
    // false is returned without creating any panel.
    boolean result = FilterConditionPanel.SUPPORT_CHECKER.accept(aModelDescriptor);
    if (result) {
      TLcdPair ce = FilterConditionPanel.buildPropertyMap(
          FilterConditionPanel.toModel(aModelDescriptor), aModelDescriptor);
      // This panel is built only to ask whether it accepts the filter. It is local to this call
      // and is never returned.
      FilterConditionPanel panel = new FilterConditionPanel("dummy",
                                                            (Map) ce.getKey(),
                                                            (Comparator) ce.getValue(),
                                                            aLucyEnv);
      result = panel.canSetObject(aFilter);
    }
    return result;
  }

  /**
   * Constructs a {@link ILcyCustomizerPanel} that edits the given filter.
   *
   * @param aModelDescriptor A {@link ModelDescriptor} of a data set.
   * @param aLucyEnv         The Lucy environment.
   * @param aFilter          A configurable filter.
   * @return A {@link ILcyCustomizerPanel} that changes the given filter.
   */
  public static ILcyCustomizerPanel createCustomizerPanel(ILcdModelDescriptor aModelDescriptor,
                                                      ILcyLucyEnv aLucyEnv,
                                                      ObservableValue<FilterCondition> aFilter) {
    // No support check is made here. Call canCreateCustomizerPanel first to know whether this
    // descriptor and filter are accepted.
    TLcdPair ce = FilterConditionPanel.buildPropertyMap(
        FilterConditionPanel.toModel(aModelDescriptor), aModelDescriptor);
    // Unlike the probe panel in canCreateCustomizerPanel, this one gets a null name.
    ILcyCustomizerPanel panel = new FilterConditionPanel(null,
                                                     (Map) ce.getKey(),
                                                     (Comparator) ce.getValue(),
                                                     aLucyEnv);
    panel.setObject(aFilter);
    // The caller receives the wrapper, not the FilterConditionPanel itself.
    return new CustomizerPanelWrapper(panel);
  }

  /**
   * Returns the {@link FilterCondition} that corresponds to a {@link ModelDescriptor}.
   */
  public static FilterCondition getValue(ILcdModelDescriptor aModelDescriptor) {
    return FilterConditionPanel.createCondition(aModelDescriptor);
  }

}
