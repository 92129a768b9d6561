/*
 * A GML simple feature collection held as a data object that also serves as a 2D bounds-indexed
 * model and a model tree node. Its member property holds wrapper objects whose 'content' list
 * carries the actual items. Nearly all model and tree operations go to a TLinMixedModel that is
 * built lazily from those wrappers on first use. Adding elements writes to both the member
 * property and the mixed model, while removal goes only through the mixed model. Model listeners
 * for this collection are held by a separate event support, not by the mixed model.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.TLinMixedModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelChangedEventSupport;
import com.luciad.model.TLcdModelProducerEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * In memory representation of the simple feature collection defined as:
 * <p/>
 * <pre>
 *  &lt;xsd:complexType targetNamespace="http://www.opengis.net/gml/3.2" name="SimpleFeatureCollection">
 *    &lt;xsd:sequence>
 *      &lt;xsd:choice minOccurs="0" maxOccurs="unbounded">
 *        &lt;xsd:element ref="gml:_Feature"/>
 *        &lt;xsd:element ref="gml:_Tuple"/>
 *        &lt;xsd:element ref="gml:_FeatureCollection"/>
 *      &lt;/xsd:choice>
 *    &lt;/xsd:sequence>
 *  &lt;/xsd:complexType>
 * </pre>
 */
public class TLinWFSSimpleFeatureCollection
       extends TLinWFSFeatureCollection2
       implements ILcd2DBoundsIndexedModel, ILcdModelTreeNode {

  /**
   * Listeners added through addModelListener are kept here rather than on the mixed model;
   * elementChanged and fireCollectedModelChanges fire through this support with this collection as
   * the event source.
   */
  private TLcdModelChangedEventSupport fModelEventSupport = new TLcdModelChangedEventSupport(this);

  /**
   * The mixed model that contains all the elements. This object is initialized lazily.
   */
  private TLinMixedModel mixedModel;
  /**
   * Stays null until setModelDescriptor is called; getModelDescriptor returns it unchanged and
   * never consults the mixed model.
   */
  private ILcdModelDescriptor modelDescriptor;

  public TLinWFSSimpleFeatureCollection(TLcdDataType aType) {
    super(aType);
  }

  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    modelDescriptor = aModelDescriptor;
  }

  /**
   * Returns false even when the member list holds nothing, so callers must enumerate elements() to
   * find out whether anything is present.
   */
  public boolean isEmpty() {
    //Cannot be sure of exact contents when collection has been loaded lazily
    return false;
  }

  /**
   * Because this goes through getMixedModel, calling it before any other model use first builds
   * and populates the mixed model from the members, then disposes it.
   */
  public void dispose() {
    getMixedModel().dispose();
  }

  public void elementsChanged(Vector aElements, int aFireEventMode) {
    getMixedModel().elementsChanged(aElements, aFireEventMode);
  }

  public ILcdModelEncoder getModelEncoder() {
    return getMixedModel().getModelEncoder();
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictOverlap,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY) {
    // The returned count and the set of objects visited come entirely from the mixed model's own
    // spatial handling.
    return getMixedModel().applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds,
                                     boolean aStrictOverlap,
                                     ILcdFunction aFunctionToApply,
                                     double aPrecisionX,
                                     double aPrecisionY,
                                     double aMinSizeX,
                                     double aMinSizeY,
                                     boolean aIncludePoints) {
    return getMixedModel()
        .applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  /**
   * MEMBER_PROPERTY comes from the superclass; its type is the wrapper type instantiated for each
   * added element.
   */
  private TLcdDataProperty getMemberProperty() {
    return MEMBER_PROPERTY;
  }

  /**
   * Returns null when the wrapper type has no property named "content", and the wrapping methods
   * then throw IllegalArgumentException.
   */
  private TLcdDataProperty getContentProperty(TLcdDataType aHasMemberType,
                                              TLcdDataType aFeatureType) {
    // the 'content' property is used whatever the feature type
    return aHasMemberType.getProperty("content");
  }

  private boolean isAssignableFrom(TLcdDataType aFeatureBaseType,
                                   TLcdDataType aFeatureType) {
    return aFeatureBaseType.isAssignableFrom(aFeatureType);
  }

  /**
   * Wraps the given element in a new member object and adds that member to this collection's
   * member property.
   *
   * @param aElement the data object to wrap
   */
  private void wrapElement(Object aElement) {
    // A fresh wrapper is created for each element; an element that is not an ILcdDataObject fails
    // with a ClassCastException on the cast below.
    TLcdDataProperty hasMemberProperty = getMemberProperty();
    ILcdDataObject hasMember = hasMemberProperty.getType().newInstance();
    TLcdDataProperty property = getContentProperty(hasMember
                                                       .getDataType(), ((ILcdDataObject) aElement)
                                                       .getDataType());
    // The check comes before any add, so a failed lookup leaves both the wrapper and the member
    // property untouched.
    if (property != null) {
      ((Collection) hasMember.getValue(property)).add(aElement);
      ((Collection) getValue(hasMemberProperty)).add(hasMember);
    } else {
      throw new IllegalArgumentException("Could not add element of type "
                                             + ((ILcdDataObject) aElement).getDataType() + ".");
    }
  }

  /**
   * Wraps each element in its own member object, but repeats the content-property lookup only when
   * the element's data type changes from the previous one, compared by reference. For types A, A,
   * B, A this makes three lookups. Wrappers are gathered in a local list and appended with a
   * single addAll only after every element has succeeded, so a failure leaves the member property
   * unchanged. An empty collection adds nothing.
   */
  private void wrapElements(Collection aElements) {
    TLcdDataProperty hasMemberProperty = getMemberProperty();
    // the type of the 'Member' element
    TLcdDataType hasMemberType = hasMemberProperty.getType();

    TLcdDataType currentElementType = null;
    TLcdDataProperty abstractFeatureProperty = null;
    List<ILcdDataObject> hasMembers = new ArrayList<>();
    for (Object object : aElements) {
      ILcdDataObject hasMember = hasMemberType.newInstance();
      if (currentElementType != ((ILcdDataObject) object).getDataType()) {
        currentElementType = ((ILcdDataObject) object).getDataType();
        abstractFeatureProperty = getContentProperty(hasMember.getDataType(), currentElementType);
      }
      if (abstractFeatureProperty != null) {
        ((Collection) hasMember.getValue(abstractFeatureProperty)).add(object);
        hasMembers.add(hasMember);
      } else {
        throw new IllegalArgumentException("Could not add element of type " + currentElementType
                                               + ".");
      }
    }
    ((Collection) getValue(hasMemberProperty)).addAll(hasMembers);
  }

  public void addElement(Object aElement, int aEventMode) {
    // The mixed model must exist before wrapping: if it were created afterwards,
    // populateMixedModel would read the new wrapper and add the element, and the call below would
    // then add it a second time.
    ensureMixedModel();
    wrapElement(aElement);
    getMixedModel().addElement(aElement, aEventMode);
  }

  public boolean canAddElement(Object aElement) {
    // The answer comes from the mixed model alone; the wrapping step in addElement is not
    // consulted.
    return getMixedModel().canAddElement(aElement);
  }

  public boolean canRemoveElement(Object aElement) {
    return getMixedModel().canRemoveElement(aElement);
  }

  @Override
  public Enumeration elements() {
    return getMixedModel().elements();
  }

  public ILcdBounds getBounds() {
    return getMixedModel().getBounds();
  }

  public void removeElement(Object aElement, int aEventMode) {
    // Only the mixed model is changed; the element's wrapper stays in the member property, so the
    // data-object view still lists it.
    getMixedModel().removeElement(aElement, aEventMode);
  }

  public void removeAllElements(int aEventMode) {
    // As with removeElement, the member property keeps all of its wrappers.
    getMixedModel().removeAllElements(aEventMode);
  }

  public void addElements(Vector aElements, int aFireEventMode) {
    // Same ordering as addElement: populate first, then wrap, then add, so no element reaches the
    // mixed model twice.
    ensureMixedModel();
    wrapElements(aElements);
    getMixedModel().addElements(aElements, aFireEventMode);
  }

  public void removeElements(Vector aElements, int aFireEventMode) {
    getMixedModel().removeElements(aElements, aFireEventMode);
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return modelDescriptor;
  }

  public ILcdModelReference getModelReference() {
    // The reference is whatever the mixed model holds; nothing in this class sets it.
    return getMixedModel().getModelReference();
  }

  public void addModelListener(ILcdModelListener aModelListener) {
    fModelEventSupport.addModelListener(aModelListener);
  }

  public void elementChanged(Object aObject, int aEventMode) {
    fModelEventSupport.elementChanged(aObject, aEventMode);
  }

  public void fireCollectedModelChanges() {
    fModelEventSupport.fireCollectedModelChanges();
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    fModelEventSupport.removeModelListener(aModelListener);
  }

  // Implementations for ILcdModelTreeNode.

  @Override
  public void addHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    // Tree-node operations share the same mixed model, so nested collections added during
    // population show up through models() and modelCount().
    getModelTreeNode().addHierarchyModelContainerListener(aModelContainerListener);
  }

  @Override
  public void addHierarchyModelListener(ILcdModelListener aModelListener) {
    getModelTreeNode().addHierarchyModelListener(aModelListener);
  }

  @Override
  public boolean addModel(ILcdModel aModel) {
    return getModelTreeNode().addModel(aModel);
  }

  @Override
  public void addModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    getModelTreeNode().addModelContainerListener(aModelContainerListener);
  }

  @Override
  public ILcdModel getModel(int aIndex) {
    return getModelTreeNode().getModel(aIndex);
  }

  @Override
  public int modelCount() {
    return getModelTreeNode().modelCount();
  }

  @Override
  public void modelProduced(TLcdModelProducerEvent e) {
    getModelTreeNode().modelProduced(e);
  }

  @Override
  public Enumeration models() {
    return getModelTreeNode().models();
  }

  @Override
  public void removeHierarchyModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    getModelTreeNode().removeHierarchyModelContainerListener(aModelContainerListener);
  }

  @Override
  public void removeHierarchyModelListener(ILcdModelListener aModelListener) {
    getModelTreeNode().removeHierarchyModelListener(aModelListener);
  }

  @Override
  public boolean removeModel(ILcdModel aModel) {
    return getModelTreeNode().removeModel(aModel);
  }

  @Override
  public void removeModelContainerListener(ILcdModelContainerListener aModelContainerListener) {
    getModelTreeNode().removeModelContainerListener(aModelContainerListener);
  }

  private ILcdModelTreeNode getModelTreeNode() {
    return getMixedModel();
  }

  /**
   * Every delegating method goes through this method, so the first call of any of them triggers
   * population.
   */
  private TLinMixedModel getMixedModel() {
    ensureMixedModel();

    return mixedModel;
  }

  /**
   * The field is assigned before populateMixedModel runs, because population writes into it
   * directly. Later calls do nothing, so population happens at most once per instance.
   */
  private void ensureMixedModel() {
    if (mixedModel == null) {
      mixedModel = new TLinMixedModel();
      populateMixedModel();
    }
  }

  /**
   * Walks the members in order. A nested simple feature collection becomes a child model, which
   * builds its own mixed model lazily when used. Tuples are skipped. Any other content is added as
   * an element with event mode 2.
   */
  private void populateMixedModel() {
    List<TLinWFSMemberProperty> member = getMember();
    for (TLinWFSMemberProperty memberProperty : member) {
      List<Object> content = memberProperty.getContent();
      for (Object o : content) {
        if (o instanceof TLinWFSSimpleFeatureCollection) {
          mixedModel.addModel((TLinWFSSimpleFeatureCollection) o);
        } else if (o instanceof TLinWFSTuple) {
          // tuples are not added to the model
        } else {
          mixedModel.addElement(o, 2);
        }
      }
    }
  }
}
