/*
 * Styles a mix of drawing objects for one paint representation state. Each object is grouped under
 * the first domain object supplier that can handle it, and each group is then styled by that
 * supplier's styler. Stylers are created lazily through createStyler, cached per supplier, and
 * their style change events are fired again as this styler's own; suppliers that yield no styler
 * are remembered so they are not asked again. In selected or edited states without a dedicated
 * styler, the regular-state styler is wrapped by the style repository's selection styler.
 * Subclasses hook in through styleSupplier and createStyler.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PaintRepresentationStyler extends ALspStyler {

  private final TLspPaintRepresentationState paintRepresentationState;
  /**
   * Neither this cache nor unstylableSuppliers is ever cleared, so a supplier's styler, or its
   * lack of one, stays fixed for the life of this styler.
   */
  private final Map<ALcyLspDomainObjectSupplier, ILspStyler> stylerCache = new HashMap<ALcyLspDomainObjectSupplier, ILspStyler>();
  private final Set<ALcyLspDomainObjectSupplier> unstylableSuppliers = new HashSet<ALcyLspDomainObjectSupplier>();
  private final List<ALcyLspDomainObjectSupplier> domainObjectSuppliers;
  /**
   * One instance is shared by every cached styler and forwards the model, objects and styles of
   * each event unchanged.
   */
  private final ILspStyleChangeListener styleChangeListener = new ILspStyleChangeListener() {
    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
    }
  };
  private final ALcyLspStyleRepository styleRepository;
  private ILcyLucyEnv fLucyEnv;

  PaintRepresentationStyler(ILcyLucyEnv aLucyEnv,
                            List<ALcyLspDomainObjectSupplier> aDomainObjectSuppliers,
                            TLspPaintRepresentationState aPaintRepresentationState) {
    fLucyEnv = aLucyEnv;
    domainObjectSuppliers = aDomainObjectSuppliers;
    paintRepresentationState = aPaintRepresentationState;
    styleRepository = ALcyLspStyleRepository.getInstance(fLucyEnv);
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Objects that no supplier can handle are left out here and are never styled.
    Map<ALcyLspDomainObjectSupplier, List<Object>> domainObjectSupplierListMap = groupBySupplier(aObjects, domainObjectSuppliers);
    Set<Map.Entry<ALcyLspDomainObjectSupplier, List<Object>>> entries = domainObjectSupplierListMap.entrySet();
    for (Map.Entry<ALcyLspDomainObjectSupplier, List<Object>> entry : entries) {
      ALcyLspDomainObjectSupplier domainObjectSupplier = entry.getKey();
      List<Object> domainObjects = entry.getValue();
      styleSupplier(aStyleCollector, aContext, domainObjectSupplier, domainObjects);
    }
  }

  /**
   * Let an 'ILspStyler' draw the list the domain objects, by asking the styler for the
   * given supplier. May be overridden by subclasses to intercept the styling process.
   */
  protected void styleSupplier(ALspStyleCollector aStyleCollector, TLspContext aContext, ALcyLspDomainObjectSupplier aDomainObjectSupplier, List<Object> aDomainObjects) {
    // A null styler means the supplier has nothing for this state, and its objects are skipped
    // without error.
    ILspStyler styler = getStyler(aDomainObjectSupplier);
    if (styler != null) {
      styler.style(aDomainObjects, aStyleCollector, aContext);
    }
  }

  /**
   * Returns the 'ILspStyler' to be used to style this supplier.
   */
  private ILspStyler getStyler(ALcyLspDomainObjectSupplier aSupplier) {
    // This check comes before the cache lookup, so a supplier already found unstylable costs one
    // set lookup instead of repeated createStyler calls.
    if (unstylableSuppliers.contains(aSupplier)) {
      return null;
    }
    ILspStyler styler = stylerCache.get(aSupplier);
    if (styler == null) {
      styler = createStyler(aSupplier, paintRepresentationState);
      // Example: for the body in the SELECTED state with no selection styler, the BODY/REGULAR
      // styler is created and wrapped by createSelectionStyler; REGULAR states get no such
      // fallback.
      if (styler == null && (paintRepresentationState.getPaintState() == TLspPaintState.SELECTED || paintRepresentationState.getPaintState() == TLspPaintState.EDITED)) {
        TLspPaintRepresentationState regularRepresentation = TLspPaintRepresentationState.getInstance(paintRepresentationState.getPaintRepresentation(), TLspPaintState.REGULAR);
        ILspStyler regularStyler = createStyler(aSupplier, regularRepresentation);
        if (regularStyler != null) {
          styler = styleRepository.createSelectionStyler(regularStyler);
        }
      }

      // The listener is added only when a styler enters the cache, which keeps it to one
      // registration per styler.
      if (styler == null) {
        unstylableSuppliers.add(aSupplier);
      } else {
        styler.addStyleChangeListener(styleChangeListener);
        stylerCache.put(aSupplier, styler);
      }
    }
    return styler;
  }

  /**
   * Returns the 'TLspPaintRepresentationState' that this styler uses to create 'ILspStyler' instances.
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  /**
   * By default, the relevant styler will be obtained from the 'ALcyLspDomainObjectSupplier'.
   */
  protected ILspStyler createStyler(ALcyLspDomainObjectSupplier aSupplier, TLspPaintRepresentationState aRepresentationState) {
    // getStyler may call this twice, the second time with the REGULAR variant, so overrides must
    // handle states other than the one this styler was built for.
    return aSupplier.createShapeStyler(aRepresentationState);
  }

  /**
   * Groups come out in HashMap order rather than input order, while objects inside a group keep
   * their input order.
   */
  static Map<ALcyLspDomainObjectSupplier, List<Object>> groupBySupplier(Collection<?> aObjectsToGroup, List<ALcyLspDomainObjectSupplier> aAvailableDomainObjectSuppliers) {
    Map<ALcyLspDomainObjectSupplier, List<Object>> result = new HashMap<>();
    for (Object domainObject : aObjectsToGroup) {
      ALcyLspDomainObjectSupplier supplier = findSupplier(domainObject, aAvailableDomainObjectSuppliers);
      if (supplier != null) {
        List<Object> list = result.get(supplier);
        if (list == null) {
          list = new ArrayList<>();
          result.put(supplier, list);
        }
        list.add(domainObject);
      }
    }
    return result;
  }

  /**
   * The first supplier in list order that can handle the object wins, so the list order decides
   * between overlapping suppliers; null is returned when none matches.
   */
  static ALcyLspDomainObjectSupplier findSupplier(Object aObject, List<ALcyLspDomainObjectSupplier> aAvailableDomainObjectSuppliers) {
    for (ALcyLspDomainObjectSupplier supplier : aAvailableDomainObjectSuppliers) {
      if (supplier.getDomainObjectSupplier().canHandle(aObject)) {
        return supplier;
      }
    }
    return null;
  }
}
