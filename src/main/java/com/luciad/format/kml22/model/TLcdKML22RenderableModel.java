/*
 * Presents a dynamic KML model as a flat, sorted list for painting. elements is recomputed on
 * every call: it asks the dynamic model for the visible placemarks and overlays within the filter
 * time bounds, then stably sorts them by the index of the first group in the order list that
 * contains their content type. Hierarchy listeners on the dynamic model, and the setters here,
 * turn any change into allElementsChanged so views ask for the elements again. getTimeBounds gives
 * the overall time span of all features, whatever their visibility.
 */
package com.luciad.format.kml22.model;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.TLcdTimeBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;

/**
 * The flat model that views paint for a dynamic KML model: the placemarks and ground overlays it
 * shows, in the content type order (earlier groups are painted first, under the later ones; null
 * keeps document order) and within the filter time bounds (null: all times). Any change below the
 * dynamic model is told to the listeners of this model.
 */
public class TLcdKML22RenderableModel extends ALcdModel {

  /**
   * Each set is one paint group; earlier groups get lower ranks and are painted under later ones.
   */
  private static final List<EnumSet<ELcdKML22ContentType>> DEFAULT_ORDER = List.of(EnumSet.of(ELcdKML22ContentType.GROUND_OVERLAY),
                                                                                 EnumSet.of(ELcdKML22ContentType.POLYGON),
                                                                                 EnumSet.of(ELcdKML22ContentType.LINE),
                                                                                 EnumSet.of(ELcdKML22ContentType.POINT));

  private final TLcdKML22DynamicModel fDelegateModel;
  private List<EnumSet<ELcdKML22ContentType>> fContentTypeOrder;
  private ILcdTimeBounds fFilterTimeBounds;
  /**
   * Registered on the whole hierarchy, so element changes at any depth reach the listeners of this
   * model.
   */
  private final ILcdModelListener fChangeListener = aEvent -> allElementsChanged(FIRE_NOW);
  /**
   * Also catches nodes added or removed below, such as the children replaced when a network link's
   * document loads.
   */
  private final ILcdModelContainerListener fStructureListener = aEvent -> allElementsChanged(FIRE_NOW);

  /**
   * Creates a renderable model with the default order: ground overlays, then areas, lines and points.
   */
  public TLcdKML22RenderableModel(TLcdKML22DynamicModel aDelegateModel) {
    this(aDelegateModel, DEFAULT_ORDER);
  }

  public TLcdKML22RenderableModel(TLcdKML22DynamicModel aDelegateModel, List<EnumSet<ELcdKML22ContentType>> aContentTypeOrder) {
    fDelegateModel = aDelegateModel;
    fContentTypeOrder = aContentTypeOrder;
    setModelReference(aDelegateModel.getModelReference());
    // The descriptor is taken from the KML model shown at construction time.
    setModelDescriptor(aDelegateModel.getKMLModel().getModelDescriptor());
    aDelegateModel.addHierarchyModelListener(fChangeListener);
    aDelegateModel.addHierarchyModelContainerListener(fStructureListener);
  }

  public TLcdKML22DynamicModel getDelegateModel() {
    return fDelegateModel;
  }

  public List<EnumSet<ELcdKML22ContentType>> getDefaultContentTypeOrder() {
    return fContentTypeOrder;
  }

  public void setDefaultContentTypeOrder(List<EnumSet<ELcdKML22ContentType>> aContentTypeOrder) {
    fContentTypeOrder = aContentTypeOrder;
    allElementsChanged(FIRE_NOW);
  }

  public ILcdTimeBounds getDefaultFilterTimeBounds() {
    return fFilterTimeBounds;
  }

  /**
   * Shows only the features whose time overlaps the bounds (and those without time); null shows all.
   */
  public void setDefaultFilterTimeBounds(ILcdTimeBounds aFilterTimeBounds) {
    fFilterTimeBounds = aFilterTimeBounds;
    allElementsChanged(FIRE_NOW);
  }

  /**
   * @return the union of the time bounds of the features of the model, or null when none has a time
   */
  public ILcdTimeBounds getTimeBounds() {
    List<ILcdTimeBounds> all = new ArrayList<>();
    fDelegateModel.collectTimeBounds(all);
    if (all.isEmpty()) {
      return null;
    }
    // Begin and end may come from different features, each keeping its own boundedness. For
    // example, spans 5 to 10 and 8 to 20 give 5 to 20.
    ILcdTimeBounds begin = Collections.min(all, Comparator.comparingLong(ILcdTimeBounds::getBeginTime));
    ILcdTimeBounds end = Collections.max(all, Comparator.comparingLong(ILcdTimeBounds::getEndTime));
    return new TLcdTimeBounds(begin.getBeginTime(), begin.getBeginTimeBoundedness(), end.getEndTime(), end.getEndTimeBoundedness());
  }

  @Override
  public Enumeration elements() {
    List<Object> objects = new ArrayList<>();
    fDelegateModel.collectVisibleObjects(objects, fFilterTimeBounds);
    // Copied to a local so the comparator uses a single order even if the setter runs in the
    // meantime.
    List<EnumSet<ELcdKML22ContentType>> order = fContentTypeOrder;
    if (order != null) {
      // List.sort is stable, so objects of equal rank keep document order.
      objects.sort(Comparator.comparingInt(aObject -> rank(order, ELcdKML22ContentType.of(aObject))));
    }
    return Collections.enumeration(objects);
  }

  private static int rank(List<EnumSet<ELcdKML22ContentType>> aOrder, ELcdKML22ContentType aType) {
    for (int i = 0; i < aOrder.size(); i++) {
      if (aOrder.get(i).contains(aType)) {
        return i;
      }
    }
    // A type that is in no group ranks after all groups, so it is painted on top.
    return aOrder.size();
  }
}
