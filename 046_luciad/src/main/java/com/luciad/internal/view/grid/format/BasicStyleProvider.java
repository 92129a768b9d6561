/*
 * Groups query-result entries into style targets and supplies label styles for them. groupStyles
 * walks the given models, and each QueryResult's entries are bucketed by the QueryContext that
 * keyResolver derives for them. Each bucket becomes one ModelObjectTargets, mapped to its context.
 * Those contexts come back as anchors to getStyles, which picks a scale for the context's axis and
 * collects matching settings from styleStore.
 */
package com.luciad.internal.view.grid.format;

import com.luciad.internal.view.grid.axis.Axis;
import com.luciad.internal.view.grid.query.QueryConfig;
import com.luciad.internal.view.grid.query.QueryContext;
import com.luciad.internal.view.grid.query.QueryResult;
import com.luciad.internal.view.grid.scale.ScaleDependentMap;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.adaptive.ElementStyler;
import com.luciad.internal.view.label.location.LabelStyleSettings;
import com.luciad.internal.view.label.location.LabelStyles;
import com.luciad.internal.view.label.location.ModelObjectTargets;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicStyleProvider implements ElementStyler {
  /**
   * Scale-dependent style settings per context; read only in computeStyles.
   */
  final private ScaleDependentMap<QueryContext, LabelStyleSettings> styleStore;
  final private QueryConfig keyResolver;

  public BasicStyleProvider(ScaleDependentMap<QueryContext, LabelStyleSettings> styleStore, QueryConfig keyResolver) {
    this.styleStore = styleStore;
    this.keyResolver = keyResolver;
  }

  @Override
  public Map groupStyles(Collection models, ILcdModelReference modelRef, TLspContext layerViewRef) {
    Map result = new HashMap();

    for (Object object : models) {
      // Objects that are not QueryResult instances are skipped, so they get no target or style.
      if (object instanceof QueryResult) {
        QueryResult queryResult = (QueryResult) object;
        groupFeature(queryResult, modelRef, result);
      }
    }
    return result;
  }

  private void groupFeature(QueryResult result, ILcdModelReference ref, Map<ALspStyleTargetProvider, QueryContext> target) {
    ArrayList input = new ArrayList(result.getEntries());
    groupObjects(input, ref, target);
  }

  private void groupObjects(Collection<?> source, ILcdModelReference ref, Map<ALspStyleTargetProvider, QueryContext> target) {
    // The bucket map is local to one result, so a context that occurs in two different
    // QueryResults yields two separate target entries, both mapped to the same context.
    Map<QueryContext, ModelObjectTargets> tmp = new HashMap<>();

    for (Object object : source) {
      QueryContext key = keyResolver.toContext(object);
      ModelObjectTargets objectTargets = tmp.get(key);
      if (objectTargets == null) {
        objectTargets = new ModelObjectTargets(ref);
        tmp.put(key, objectTargets);
      }
      objectTargets.addObject(object);
    }

    for (Map.Entry<QueryContext, ModelObjectTargets> entry : tmp.entrySet()) {
      // Key and value swap here: the target group is the key and its context the value, which is
      // the anchor getStyles later receives.
      target.put(entry.getValue(), entry.getKey());
    }
  }

  public List<? extends ALspStyle> computeStyles(QueryContext key, TLspContext layerViewRef) {
    // A horizontal-axis context uses the view's horizontal scale; any other axis uses the vertical
    // scale.
    double modelScale = key.getAxis() == Axis.HORIZONTAL ? ViewScaleUtils.getHorizontalScale(layerViewRef) : ViewScaleUtils.getVerticalScale(layerViewRef);
    return LabelStyles.collectStyles(styleStore, key, modelScale);
  }

  @Override
  public List getStyles(Object anchor, TLspContext layerViewRef) {
    // Anchors must be QueryContext values such as those groupObjects stores; anything else fails
    // the cast.
    return computeStyles((QueryContext) anchor, layerViewRef);
  }
}
