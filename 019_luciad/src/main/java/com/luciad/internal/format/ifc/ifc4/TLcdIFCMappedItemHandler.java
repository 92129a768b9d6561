/*
 * Converts a mapped item, which places a representation map under a transformation, into
 * transformed parametric objects. The map's items are converted through
 * TLcdIFCRepresentationItemVisitor. When the map is used by more than one mapped item, the
 * converted parts are wrapped once in a template that is cached in the context and reused. In
 * either case every part is then transformed by the mapping target's matrix under a context
 * carrying the mapped item's material.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.composite.ParametricTemplate;
import com.luciad.internal.bim.geometry.parametric.composite.TemplateBuilder;
import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Converts an instance of the entity {@link TLinIfcMappedItem} from the Express definition that was used to parse the the IFC file to a {@link ParametricObject}.
 * Mapping sources that are used more than once are cached as templates.
 */
class TLcdIFCMappedItemHandler {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCMappedItemHandler.class);

  /**
   * <dl>
   * <dt>Express:
   * <dd>ENTITY IfcMappedItem;
   * MappingSource : IfcRepresentationMap;
   * MappingTarget : IfcCartesianTransformationOperator;
   * END_ENTITY;
   * </dl>
   */
  public List<ParametricObject> handle(TLinIfcMappedItem aIfcMappedItem, TLcdIFCContext aContext) {
    TLinIfcRepresentationMap ifcSourceMap = aIfcMappedItem.getMappingSource();
    // A map with a single usage is converted inline. With more usages, for example three mapped
    // items sharing one map, the first builds and caches the template and the other two reuse it,
    // each with its own transform.
    boolean sourceIsShared = ifcSourceMap.getMapUsage().size() > 1;

    List<ParametricObject> bimParts;
    if (sourceIsShared) {
      ParametricTemplate bimTemplate = aContext.getCachedParametricTemplate(ifcSourceMap);

      if (bimTemplate == null) {
        // Template parts are built with a null material in their context, so the cached template
        // is not tied to one item's material. Each item's material is passed with the sub-context
        // when transforming instead.
        List<ParametricObject> bimObjects = handleMappingSource(aIfcMappedItem, aContext.newContext(null));
        if (bimObjects.isEmpty()) {
          // Returns null rather than an empty list when nothing converted or the template fails to
          // build, so callers must check for null.
          return null;
        }

        TemplateBuilder templateBuilder = aContext.getBIMBuilders().templateBuilder();
        bimObjects.forEach(templateBuilder::addPart);
        try {
          bimTemplate = templateBuilder.build();
          aContext.addCachedParametricTemplate(ifcSourceMap, bimTemplate);
        } catch (BIMException e) {
          LOGGER.debug("Couldn''t create a Template {0}: {1}", aIfcMappedItem, e.getMessage());
          return null;
        }
      }

      bimParts = Collections.singletonList(bimTemplate);

    } else {
      // Unshared parts are converted with the caller's context and are not cached.
      bimParts = handleMappingSource(aIfcMappedItem, aContext);
    }

    TLcdIFCContext subContext = aContext.newContext(aContext.getBIMMaterial(aIfcMappedItem));
    Matrix4d transform = TLcdIFCTransformationMatrixUtil.getTransformationMatrix(aIfcMappedItem.getMappingTarget());

    List<ParametricObject> results = new ArrayList<>(bimParts.size());
    for (ParametricObject bimObject : bimParts) {
      try {
        // sourceIsShared is passed along to transform. A part that fails to transform is dropped
        // while the remaining parts are kept.
        results.add(TLcdIFCParametricObjectUtils.transform(bimObject, transform, subContext, sourceIsShared));
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t transform object {0}: {1}", bimObject, e.getMessage());
      }
    }

    return results;
  }

  private List<ParametricObject> handleMappingSource(TLinIfcMappedItem aIfcMappedItem, TLcdIFCContext aContext) {
    Set<ALinIfcRepresentationItem> representationItems = aIfcMappedItem.getMappingSource().getMappedRepresentation().getItems();

    List<ParametricObject> results = new ArrayList<>(representationItems.size());
    for (ALinIfcRepresentationItem ifcItem : representationItems) {
      // A new visitor per item keeps each item's results separate from those of the previous item.
      TLcdIFCRepresentationItemVisitor itemVisitor = new TLcdIFCRepresentationItemVisitor(aContext);
      try {
        ifcItem.accept(itemVisitor);
      } catch (UnsupportedEntityException e) {
        LOGGER.warn("Unsupported object found inside {0}: {1}", aIfcMappedItem, e.getMessage());
        continue;
      }

      List<ParametricObject> bimObjects = itemVisitor.getParametricObjects();
      // Items for which the visitor produced no list are skipped.
      if (bimObjects == null) {
        continue;
      }

      results.addAll(bimObjects);
    }

    return results;
  }
}
