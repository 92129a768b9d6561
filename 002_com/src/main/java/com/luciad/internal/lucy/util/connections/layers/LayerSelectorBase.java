package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.lucy.util.language.Language;

import java.io.IOException;
import java.util.List;

/**
 * Fixed display flags plus abstract hooks. The public final methods only delegate to those hooks.
 */
public abstract class LayerSelectorBase<U, S extends com.luciad.model.ILcdModel, T extends DataSourceHolder<U, S>> {

  private final boolean multiSelect;
  private final boolean groupSelected;
  private final boolean showFeatureInfo;
  private final boolean showSearch;
  private final boolean showFilter;
  private final boolean showTitle;

  /**
   * @param multiSelect     When <code>true</code>, multiple layers can be selected. Otherwise only single layers can
   *                        be selected.
   * @param groupSelected   When <code>true</code>, the resulting selected layers should be grouped into one.
   * @param showFeatureInfo When <code>true</code>, an option for obtaining the feature info for the layer should be
   *                        shown.
   * @param showSearch      When <code>true</code>, a search field should be displayed.
   * @param showFilter      When <code>true</code>, a filter menu should be displayed.
   * @param showTitle       When <code>true</code>, a title should be displayed.
   */
  protected LayerSelectorBase(boolean multiSelect, boolean groupSelected, boolean showFeatureInfo, boolean showSearch, boolean showFilter, boolean showTitle) {
    this.multiSelect = multiSelect;
    this.groupSelected = groupSelected;
    this.showFeatureInfo = showFeatureInfo;
    this.showSearch = showSearch;
    this.showFilter = showFilter;
    this.showTitle = showTitle;
  }

  /**
   * Null or any other type gives false without calling isAccepted.
   */
  public final boolean accepts(Object holder) {
    return holder instanceof DataSourceHolder && isAccepted((DataSourceHolder) holder);
  }

  public final List<LayerDescriptor> loadLayers(T requester) throws IOException {
    return queryLayers(requester);
  }

  public final ServiceInfo loadSelection(T requester) throws IOException {
    return querySelection(requester);
  }

  public final List<S> selectLayers(List<LayerDescriptor> descriptors, ServiceInfo selection, T requester) {
    // Aggregate is true only when the selection is visible and grouping is configured. The
    // selection must not be null.
    return buildLayers(descriptors, selection.isVisible() && getGroupSelected(), selection, requester);
  }

  /**
   * Default titles; subclasses may override.
   */
  protected String getAvailableLayersTitle() {
    return Language.getString("Available layers");
  }

  protected String getSelectedLayerTitle() {
    return Language.getString("Selected layer");
  }

  protected String getChooseLayersTitle() {
    return Language.getString("Choose layers");
  }

  protected abstract List<LayerDescriptor> queryLayers(T requester) throws IOException;

  protected abstract ServiceInfo querySelection(T requester) throws IOException;

  protected abstract boolean isAccepted(DataSourceHolder holder);

  protected abstract List<S> buildLayers(List<LayerDescriptor> descriptors, boolean aggregate, ServiceInfo selectedLayer, T info);

  public boolean getMultiSelect() {
    return multiSelect;
  }

  public boolean getShowFeatureInfo() {
    return showFeatureInfo;
  }

  public boolean getGroupSelected() {
    return groupSelected;
  }

  public boolean getShowSearch() {
    return showSearch;
  }

  public boolean getShowFilter() {
    return showFilter;
  }

  public boolean getShowTitle() {
    return showTitle;
  }
}
