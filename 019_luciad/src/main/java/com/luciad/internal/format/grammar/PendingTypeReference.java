/*
 * Placeholder for a type name that is used before its definition. It implements Classifier,
 * SelectType, TypeReference and ValueType, so ExpressSchemaBuilder can put it in any of those
 * slots. Each holder registers a listener that replaces it. When the name is defined, one of the
 * resolve methods fires a "type" change carrying a new ClassDefRef or TypeDeclRef.
 */
package com.luciad.internal.format.grammar;

import com.luciad.internal.format.model.ClassDef;
import com.luciad.internal.format.model.ClassDefRef;
import com.luciad.internal.format.model.Classifier;
import com.luciad.internal.format.model.FormatListener;
import com.luciad.internal.format.express.model.SelectType;
import com.luciad.internal.format.model.TypeDecl;
import com.luciad.internal.format.express.model.TypeDeclRef;
import com.luciad.internal.format.express.model.TypeReference;
import com.luciad.internal.format.model.ValueType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A {@code PendingTypeReference} is constructed with a type name while parsing;
 * later when the corresponding {@link TypeReference} becomes available,
 * it sends a change event to set the real instance.
 */
class PendingTypeReference extends FormatListener implements Classifier, SelectType, TypeReference, ValueType {

  private String name;

  /**
   * The change events name this placeholder as their source, and listeners are registered only
   * under the "type" property.
   */
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public PendingTypeReference(String name) {
    this.name = name;
  }

  public void addTypeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener("type", listener);
  }

  /**
   * The old value is null, so PropertyChangeSupport always delivers the event. Each call wraps a
   * fresh reference and notifies every registered listener again.
   */
  public void resolveWithEntity(TypeDecl typeDecl) {
    changeSupport.firePropertyChange("type", null, new TypeDeclRef(typeDecl));
  }

  public void resolveWithAttribute(ClassDef classDef) {
    changeSupport.firePropertyChange("type", null, new ClassDefRef(classDef));
  }

  @Override
  public String getName() {
    // This is the unresolved name the placeholder was created for.
    return name;
  }

  @Override
  public String qualifiedName() {
    throw new UnsupportedOperationException("Not implemented!");
  }

  @Override
  public ClassDef getDeclaration() {
    throw new UnsupportedOperationException("Not implemented!");
  }
}
