package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.internal.bim.parametric.object.composite.ParametricTemplate;
import com.luciad.internal.bim.parametric.object.composite.ParametricTemplateBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Handles instances of {@link TLinIfcMappedItem}.
 *
 * <p>A TLinIfcMappedItem references a {@link TLinIfcRepresentationMap}, which can be used by several mapped items. When the map is used more than
 * once, its items are converted only once into a {@link ParametricTemplate}, which is cached in the context and reused. The
 * {@link TLinIfcMappedItem#getMappingTarget() mapping target transformation} is then applied to that template.
 * </p>
 *
 * <p>If the {@link TLinIfcRepresentationMap} is only used once, no {@link ParametricTemplate} is created: its items are converted and transformed
 * directly.</p>
 */
class TLcdIFCMappedItemHandler {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCMappedItemHandler.class);

  public List<ParametricObject> handle(TLinIfcMappedItem aItem, TLcdIFCContext aContext) {
    TLinIfcRepresentationMap mappingSource = aItem.getMappingSource();
    // A template is used only when the map is referenced by more than one mapped item; a single
    // use is converted and transformed directly.
    boolean useTemplate = mappingSource.getMapUsage().size() > 1;
    List<ParametricObject> entries;
    if (useTemplate) {
      ParametricTemplate template = aContext.getCachedParametricTemplate(mappingSource);
      if (template == null) {
        // The template is built with no material so it can be shared; the material of each mapped
        // item is applied when it is transformed.
        List<ParametricObject> mappingSourceObjects = handleMappingSource(aItem, aContext.newContext(null));
        // Returns null rather than an empty list when nothing in the map converts; callers must
        // handle both.
        if (mappingSourceObjects.isEmpty()) {
          return null;
        }
        ParametricTemplateBuilder templateBuilder = aContext.getBIMBuilders().templateBuilder();
        mappingSourceObjects.forEach(templateBuilder::add);
        try {
          template = templateBuilder.build();
          // Only successfully built templates are cached, so a failing map is retried for each
          // item that uses it.
          aContext.addCachedParametricTemplate(mappingSource, template);
        } catch (BIMException e) {
          LOGGER.debug("Couldn''t create a Template {0}: {1}", new Object[]{aItem, e.getMessage()});
          return null;
        }
      }
      entries = Collections.singletonList(template);
    } else {
      entries = handleMappingSource(aItem, aContext);
    }
    // This context carries the mapped item's material and is used for the transformation of every
    // entry.
    TLcdIFCContext context = aContext.newContext(aContext.getBIMMaterial(aItem));
    Matrix4d transformation = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aItem.getMappingTarget());
    List<ParametricObject> result = new ArrayList<>(entries.size());
    for (ParametricObject entry : entries) {
      try {
        // An entry that fails to transform is dropped; the others are still returned.
        result.add(TLcdIFCParametricObjectUtils.transform(entry, transformation, context, useTemplate));
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t transform object {0}: {1}", new Object[]{entry, e.getMessage()});
      }
    }
    return result;
  }

  private List<ParametricObject> handleMappingSource(TLinIfcMappedItem aItem, TLcdIFCContext aContext) {
    Set<ALinIfcRepresentationItem> items = aItem.getMappingSource().getMappedRepresentation().getItems();
    List<ParametricObject> result = new ArrayList<>(items.size());
    for (ALinIfcRepresentationItem item : items) {
      TLcdIFCRepresentationItemVisitor visitor = new TLcdIFCRepresentationItemVisitor(aContext);
      try {
        item.accept(visitor);
      } catch (UnsupportedEntityException e) {
        LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aItem, e.getMessage()});
        continue;
      }
      List<ParametricObject> parametricObjects = visitor.getParametricObjects();
      // A null result from the item visitor means the item produced nothing and is skipped.
      if (parametricObjects == null) {
        continue;
      }
      result.addAll(parametricObjects);
    }
    return result;
  }
}
