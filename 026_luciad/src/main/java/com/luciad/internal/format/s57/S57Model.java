/*
 * Model of S-57 elements that forwards element storage, listeners, spatial queries, descriptor and
 * reference to a ModelDelegate built around this model. It adds two things of its own. Bounds
 * given to setBounds win over the delegate's bounds in getBounds. ModelDataDescriptor lists
 * gathered by addDescriptors feed the metadata function installed in the constructor, which also
 * picks the format name from the model descriptor. Because setModelDescriptor and
 * getModelDescriptor both go through the delegate, the metadata function sees whatever descriptor
 * the delegate holds.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.S57ModelDescriptor;
import com.luciad.format.s57.S57Variant;
import com.luciad.internal.model.ModelDelegate;
import com.luciad.model.AbstractModel;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.IndexedModel;
import com.luciad.model.MetadataKind;
import com.luciad.model.ModelDataDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ModelMetadata;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A model which contains S57 objects. Model operations are delegated to an internal model;
 * explicitly set bounds take precedence over the delegate's bounds.
 */
public class S57Model extends AbstractModel
    implements BoundsIndexedModel, IndexedModel {

  /**
   * Built with this model passed in, so the delegate is tied to this instance from construction
   * on.
   */
  private ModelDelegate delegate = new ModelDelegate(this);
  /**
   * Stays null until the first addDescriptors call, and the metadata builder then receives null as
   * its data descriptors.
   */
  private List<ModelDataDescriptor> elementList;
  private ILcdBounds fBounds;

  public S57Model() {
    // The lambda reads elementList and the descriptor each time it runs, not when it is created,
    // so descriptors added later still show up. It casts the descriptor to S57ModelDescriptor and
    // the model to S57Model, so a descriptor of another type throws ClassCastException. The format
    // is "AML" when the descriptor's catalogue equals S57Variant.AML, otherwise the descriptor's
    // type name.
    setModelMetadataFunction(aModel -> ModelMetadata.newBuilder()
        .fromModel(aModel)
        .format(S57Variant.AML.equals(((S57ModelDescriptor) aModel.getModelDescriptor()).getCatalogue()) ? "AML" : aModel.getModelDescriptor().getTypeName())
        .kind(MetadataKind.STANDARD)
        .dataDescriptors(((S57Model) aModel).elementList)
        .build()
    );
  }

  /**
   * Passing null makes getBounds fall back to the delegate's bounds again.
   */
  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  @Override
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    delegate.setModelDescriptor(aModelDescriptor);
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    delegate.setModelReference(aModelReference);
  }

  public void addDescriptors(List<ModelDataDescriptor> aElements) {
    if (elementList == null) {
      // The first call copies aElements into a new ArrayList, so later changes to the caller's
      // list do not reach this model. Later calls append, keeping duplicates: adding [a, b] and
      // then [b] gives [a, b, b].
      elementList = new ArrayList<ModelDataDescriptor>(aElements);
    } else {
      elementList.addAll(aElements);
    }
  }

  //Methods below this point delegate to the internal model

  @Override
  public Object elementAt(int aIndex) {
    return delegate.elementAt(aIndex);
  }

  @Override
  public int size() {
    return delegate.size();
  }

  @Override
  public int indexOf(Object aElement) {
    return delegate.indexOf(aElement);
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    delegate.addElement(aElement, aEventMode);
  }

  @Override
  public void addElements(Vector aElements, int aEventMode) {
    delegate.addElements(aElements, aEventMode);
  }

  @Override
  public void addModelListener(ILcdModelListener aListener) {
    delegate.addModelListener(aListener);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aIncludeInvisible, ILcdFunction aAction, double aLength, double aDepth) {
    return delegate.applyOnInteract2DBounds(aBounds, aIncludeInvisible, aAction, aLength, aDepth);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aIncludeInvisible, ILcdFunction aAction, double aLength, double aDepth, double aZScale, double aZOffset, boolean aConsiderZ) {
    return delegate.applyOnInteract2DBounds(aBounds, aIncludeInvisible, aAction, aLength, aDepth, aZScale, aZOffset, aConsiderZ);
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return delegate.canAddElement(aElement);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return delegate.canRemoveElement(aElement);
  }

  @Override
  public void dispose() {
    delegate.dispose();
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    delegate.elementChanged(aElement, aEventMode);
  }

  @Override
  public Enumeration elements() {
    return delegate.elements();
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    delegate.elementsChanged(aElements, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    delegate.fireCollectedModelChanges();
  }

  @Override
  public ILcdBounds getBounds() {
    // Explicit bounds win whenever set, even when elements added later lie outside them.
    if (fBounds != null) {
      return fBounds;
    } else {
      return delegate.getBounds();
    }
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    // Reads the descriptor from the delegate, matching setModelDescriptor, so both sides see the
    // same value.
    return delegate.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return delegate.getModelEncoder();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return delegate.getModelReference();
  }

  @Override
  public void removeAllElements(int aEventMode) {
    delegate.removeAllElements(aEventMode);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    delegate.removeElement(aElement, aEventMode);
  }

  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    delegate.removeElements(aElements, aEventMode);
  }

  @Override
  public void removeModelListener(ILcdModelListener aListener) {
    delegate.removeModelListener(aListener);
  }

}
