/*
 * Makes a cluster view of a typed model also an annotated element by forwarding every annotation
 * query and change to a separate annotated element. ClusterViewFactory.wrap passes the model
 * itself as that element, so annotations read and written through the view are the model's own.
 */
package com.luciad.model.cluster;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.model.TypedModel;

import java.util.Collection;

class AnnotatedModelWrapper extends ClusterViewFactory implements ILcdAnnotatedElement {
  /**
   * The delegate that receives each annotation call; the view stores no annotations itself.
   */
  private final ILcdAnnotatedElement annotatedElement;

  public AnnotatedModelWrapper(TypedModel aModel, ILcdAnnotatedElement aAnnotatedElement) {
    super(aModel);
    annotatedElement = aAnnotatedElement;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends ILcdAnnotation> T getAnnotation(Class<T> aClass) {
    // The delegate's result is cast to T without a check, so a mismatched annotation type fails
    // only where the caller uses it.
    return (T) annotatedElement.getAnnotation(aClass);
  }

  @Override
  public boolean isAnnotationPresent(Class<? extends ILcdAnnotation> aClass) {
    return annotatedElement.isAnnotationPresent(aClass);
  }

  @Override
  public Collection<ILcdAnnotation> getAnnotations() {
    return annotatedElement.getAnnotations();
  }

  @Override
  public <T extends ILcdAnnotation> T addAnnotation(ILcdAnnotation aAnnotation) {
    return annotatedElement.addAnnotation(aAnnotation);
  }

  @Override
  public <T extends ILcdAnnotation> T removeAnnotation(Class<T> aClass) {
    return annotatedElement.removeAnnotation(aClass);
  }
}
