/*
 * Lets a schema-backed entry container also act as a model tree node. Elements and nested models
 * go to a DefaultModelTreeNode delegate, and each added element is also wrapped in a data object
 * and appended to the container's children property. The delegate is built lazily on first use
 * from the children already present, so every delegated call first passes through getDelegate and
 * ensureDelegate. Model listeners and change events use a separate ModelEventSupport, and the
 * descriptor and reference are plain fields set from outside.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.model.DefaultModelTreeNode;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainerListener;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelEventSupport;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ModelProducerEvent;
import com.luciad.model.ModelProducerListener;
import com.luciad.model.ModelTreeNode;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class FeatureModelContainer extends AbstractEntryContainer implements ModelTreeNode, ModelProducerListener {

  /**
   * Holds the listeners registered through addModelListener; it is separate from the delegate, so
   * listeners added here are not registered on the delegate.
   */
  private ModelEventSupport fModelEventSupport = new ModelEventSupport(this);
  /**
   * Null until setModelDescriptor is called; getModelDescriptor returns it as is.
   */
  private ILcdModelDescriptor fModelDescriptor;
  private ILcdModelReference fModelReference;
  /**
   * Null until the first delegated call; only ensureDelegate assigns it.
   */
  private DefaultModelTreeNode delegate;

  public FeatureModelContainer(TLcdDataType aDataType) {
    super(aDataType);
  }

  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    fModelDescriptor = aModelDescriptor;
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  public boolean isEmpty() {
    // Reports non-empty no matter how many elements or models the delegate holds.
    return false;
  }

  public void dispose() {
    getDelegate().dispose();
  }

  public void elementsChanged(Vector aVector, int aChangeType) {
    getDelegate().elementsChanged(aVector, aChangeType);
  }

  public ILcdModelEncoder getModelEncoder() {
    return getDelegate().getModelEncoder();
  }

  public int applyOnInteract2DBounds(ILcdBounds aShape, boolean aSubCall, ElementFunction aDirection, double aFromX, double aFromY) {
    return getDelegate().applyOnInteract2DBounds(aShape, aSubCall, aDirection, aFromX, aFromY);
  }

  public int applyOnInteract2DBounds(ILcdBounds aShape, boolean aSubCall, ElementFunction aDirection, double aFromX, double aFromY, double aToX, double aToY, boolean aStartAtBorder) {
    return getDelegate().applyOnInteract2DBounds(aShape, aSubCall, aDirection, aFromX, aFromY, aToX, aToY, aStartAtBorder);
  }

  /**
   * Wrapper data objects are appended to the inherited children property.
   */
  private TLcdDataProperty contentProperty() {
    return children;
  }

  private TLcdDataProperty findContentProperty(TLcdDataType aDataType, TLcdDataType aDataObjectType) {
    // Looks up the property named content on the wrapper type; the element type argument is not
    // used, so every element type resolves to the same property or to null.
    return aDataType.getProperty("content");
  }

  private boolean isAssignable(TLcdDataType aDataType, TLcdDataType aDataObjectType) {
    return aDataType.isAssignableFrom(aDataObjectType);
  }

  private void wrapElement(Object aElement) {

    // Each element gets its own wrapper, a new instance of the children property type.
    TLcdDataProperty contentProperty = contentProperty();

    ILcdDataObject dataObject = (ILcdDataObject) (contentProperty.getType().newInstance());

    TLcdDataType elementDataType = ((ILcdDataObject) (aElement)).getDataType();

    TLcdDataProperty property = findContentProperty(dataObject.getDataType(), elementDataType);

    // When the wrapper type has no content property, the exception is thrown before anything is
    // added, so the children list stays unchanged.
    if (property != null) {
      // The element goes into the wrapper's content collection, and only then is the wrapper
      // appended to the children of this container.
      Collection content = (Collection) (dataObject.getValue(property));
      content.add(aElement);
      Collection<Object> mainList = (Collection<Object>) getValue(contentProperty);
      mainList.add(dataObject);
    } else {
      throw new IllegalArgumentException("Could not add element of type " + ((ILcdDataObject) (aElement)).getDataType() + ".");
    }
  }

  private void wrapElements(Collection aElements) {

    TLcdDataProperty contentProperty = contentProperty();

    TLcdDataType mainListType = contentProperty.getType();

    // The content property lookup is cached while consecutive elements share the same data type,
    // compared by reference: types A, A, B cause two lookups, and A, B, A cause three.
    TLcdDataType elementDataType = null;
    TLcdDataProperty property = null;

    List<Object> newElements = new ArrayList<>();

    for (Object element : aElements) {

      ILcdDataObject dataObject = (ILcdDataObject) (mainListType.newInstance());

      if (elementDataType != ((ILcdDataObject) (element)).getDataType()) {
        elementDataType = ((ILcdDataObject) (element)).getDataType();
        property = findContentProperty(dataObject.getDataType(), elementDataType);
      }

      if (property != null) {
        // Here the element is set as the whole content value, unlike wrapElement, which adds it to
        // the existing content collection.
        dataObject.setValue(property, element);
        newElements.add(dataObject);
      } else {
        throw new IllegalArgumentException("Could not add element of type " + elementDataType + ".");
      }
    }
    // Wrappers are collected first and appended in one step, so if any element fails, none of the
    // batch reaches the children list.
    Collection<Object> mainList = (Collection<Object>) getValue(contentProperty);
    mainList.addAll(newElements);
  }


  public void addElement(Object aElement, int aEventMode) {
    // The delegate is populated from the existing children before this element is wrapped, so the
    // delegate receives the element once, through the addElement call below, and not also from
    // populateDelegate.
    ensureDelegate();
    wrapElement(aElement);
    getDelegate().addElement(aElement, aEventMode);
  }

  public boolean canAddElement(Object aElement) {
    // Like every delegated method, this builds and populates the delegate on first use.
    return getDelegate().canAddElement(aElement);
  }

  public boolean canRemoveElement(Object aElement) {
    return getDelegate().canRemoveElement(aElement);
  }

  @Override
  public Enumeration elements() {
    return getDelegate().elements();
  }

  public ILcdBounds getBounds() {
    return getDelegate().getBounds();
  }

  public void removeElement(Object aElement, int aEventMode) {
    // Removal affects only the delegate; the wrapper appended to the children when the element was
    // added is left in place.
    getDelegate().removeElement(aElement, aEventMode);
  }

  public void removeAllElements(int aEventMode) {
    getDelegate().removeAllElements(aEventMode);
  }

  /**
   * The delegate is ensured before wrapping, so on a first call it is built from the existing
   * children only, and then gets the new elements once through addElements.
   */
  public void addElements(Vector aElements, int aEventMode) {
    ensureDelegate();
    wrapElements(aElements);

    // The original vector is passed to the delegate, not the wrappers, so the delegate holds the
    // elements themselves.
    getDelegate().addElements(aElements, aEventMode);

  }

  public void removeElements(Vector aElements, int aEventMode) {
    getDelegate().removeElements(aElements, aEventMode);
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return fModelDescriptor;
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public void addModelListener(ILcdModelListener aModelListener) {
    fModelEventSupport.addModelListener(aModelListener);
  }

  public void elementChanged(Object aModelElement, int aModelConstant) {
    fModelEventSupport.elementChanged(aModelElement, aModelConstant);
  }

  public void fireCollectedModelChanges() {
    fModelEventSupport.fireCollectedModelChanges();
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    fModelEventSupport.removeModelListener(aModelListener);
  }

  @Override
  public void addNestedModelContainerListener(ModelContainerListener aModelContainerListener) {
    // The nested-model operations below all go through asModel, which returns the lazily built
    // delegate.
    asModel().addNestedModelContainerListener(aModelContainerListener);
  }

  @Override
  public void addNestedModelListener(ILcdModelListener aModelListener) {
    asModel().addNestedModelListener(aModelListener);
  }

  @Override
  public boolean addModel(ILcdModel aLayer) {
    return asModel().addModel(aLayer);
  }

  @Override
  public void addModelContainerListener(ModelContainerListener aModelContainerListener) {
    asModel().addModelContainerListener(aModelContainerListener);
  }

  @Override
  public ILcdModel getModel(int aIndex) {
    return asModel().getModel(aIndex);
  }

  @Override
  public int modelCount() {
    return asModel().modelCount();
  }

  @Override
  public void modelProduced(ModelProducerEvent aObject) {
    asModel().modelProduced(aObject);
  }

  @Override
  public Enumeration models() {
    return asModel().models();
  }

  @Override
  public void removeNestedModelContainerListener(ModelContainerListener aModelContainerListener) {
    asModel().removeNestedModelContainerListener(aModelContainerListener);
  }

  @Override
  public void removeNestedModelListener(ILcdModelListener aModelListener) {
    asModel().removeNestedModelListener(aModelListener);
  }

  @Override
  public boolean removeModel(ILcdModel aLayer) {
    return asModel().removeModel(aLayer);
  }

  @Override
  public void removeModelContainerListener(ModelContainerListener aModelContainerListener) {
    asModel().removeModelContainerListener(aModelContainerListener);
  }

  private ModelTreeNode asModel() {
    return getDelegate();
  }

  private DefaultModelTreeNode getDelegate() {
    ensureDelegate();
    return delegate;
  }

  // The delegate is created lazily and filled with the content already present in this data object.
  private void ensureDelegate() {
    // The null check makes creation and population happen once per instance, on the first call.
    if (delegate == null) {
      delegate = new DefaultModelTreeNode();
      populateDelegate();
    }
  }

  private void populateDelegate() {
    // Walks the inherited children as range specifications and sorts each of their extras by type.
    Collection<RangeSpec> children = getChildren();
    for (RangeSpec child : children) {
      List<Object> extras = child.getExtras();
      for (Object extra : extras) {
        // Nested containers become child models of the delegate.
        if (extra instanceof FeatureModelContainer) {
          delegate.addModel((FeatureModelContainer) extra);
        } else if (extra instanceof ElementList) {
          //skip
        } else {
          // Element lists are ignored, and any other extra is added as a plain element with event
          // mode 2.
          delegate.addElement(extra, 2);
        }
      }
    }
  }
}
