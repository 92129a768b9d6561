package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * Utility that can be used when a model instance is wrapped in some underlying model
 * and when the objects of this underlying model are wrapped within another object.
 * </p>
 * <p>
 * This class collaborates with an {@link ElementMapper} that does the actual mapping from one type
 * of object to another
 * </p>
 */
class MappedModel implements ILcdModel {
  private final ILcdModel delegate;
  private final ElementMapper mapper;
  private ILcdModelDescriptor fModelDescriptor;
  private ILcdModelReference fModelReference;

  MappedModel(
      ILcdModel delegate,
      ILcdModelReference modelReference,
      ILcdModelDescriptor newDescriptor, ElementMapper mapper) {
    fModelReference = modelReference;
    fModelDescriptor = newDescriptor;
    this.delegate = delegate;
    this.mapper = mapper;
  }

  public boolean canAddElement(Object o) {
    return false;
  }

  public void addElement(Object object, int eventMode) {
  }

  public void addElements(Vector vector, int eventMode) {
  }

  public boolean canRemoveElement(Object o) {
    return false;
  }

  public void removeAllElements(int eventMode) {
  }

  public void removeElement(Object object, int eventMode) {
  }

  public void removeElements(Vector vector, int eventMode) {
  }

  public void elementChanged(Object object, int eventMode) {
  }

  public void elementsChanged(Vector vector, int eventMode) {
  }

  public void fireCollectedModelChanges() {
  }

  public void addModelListener(ILcdModelListener modelListener) {
  }

  public void removeModelListener(ILcdModelListener modelListener) {
  }

  /**
   * The delegate is not disposed here.
   */
  @Override
  public void dispose() {
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return fModelDescriptor;
  }

  /**
   * No model encoder is offered for this view.
   */
  public ILcdModelEncoder getModelEncoder() {
    return null;
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public Enumeration elements() {
    Enumeration elements = delegate.elements();
    return new MappingEnumeration(this, elements);
  }

  protected Object wrap(Object element) {
    return mapper.wrap(element);
  }

  protected Object unwrap(Object element) {
    return mapper.unwrap(element);
  }
}
