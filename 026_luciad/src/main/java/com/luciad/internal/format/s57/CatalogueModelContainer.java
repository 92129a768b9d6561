/*
 * Exposes the lazily loaded model as a read-only model container. Every query calls
 * getOrLoadModel(true), casts the result and forwards the call, so the first query triggers the
 * load. Mutating calls throw UnsupportedOperationException, and listener registration is ignored,
 * so callers receive no container events. An IOException from loading is wrapped in
 * IllegalStateException because these methods declare no checked exceptions.
 */
package com.luciad.internal.format.s57;

import com.luciad.model.BaseModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelCollection;
import com.luciad.model.ModelContainer;
import com.luciad.model.ModelContainerListener;
import com.luciad.model.ModelProducedEvent;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A read-only model container that forwards its queries to the lazily loaded model.
 */
public class CatalogueModelContainer extends CachedModelReference implements ModelContainer {
  public CatalogueModelContainer() {
    super();
  }

  public CatalogueModelContainer(String string, ILcdModelDecoder decoder) {
    super(string, decoder);
  }

  public CatalogueModelContainer(String fileName, ILcdModelDecoder decoder, BaseModel model) {
    super(fileName, decoder, model);
  }


  public CatalogueModelContainer(String fileName, ILcdModelDecoder decoder, ILcdModelReference parent, ILcdShape shape) {
    super(fileName, decoder, parent, shape);
  }

  public boolean addModel(ILcdModel model) {
    throw new UnsupportedOperationException();
  }

  /**
   * The loaded model must be a ModelCollection; otherwise the cast throws ClassCastException.
   */
  public int modelCount() {
    try {
      return ((ModelCollection) getOrLoadModel(true)).getModelCount();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public boolean removeModel(ILcdModel layer) {
    throw new UnsupportedOperationException();
  }

  /**
   * This cast is to ModelContainer, not to the ModelCollection used in modelCount and models.
   */
  public ILcdModel getModel(int i) {
    try {
      return ((ModelContainer) getOrLoadModel(true)).getModel(i);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public Enumeration models() {
    try {
      return ((ModelCollection) getOrLoadModel(true)).models();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Listeners are not stored, so they are never called.
   */
  public void addModelContainerListener(ModelContainerListener l) {
  }

  public void removeModelContainerListener(ModelContainerListener l) {
  }

  public void modelProduced(ModelProducedEvent source) {
    throw new UnsupportedOperationException();
  }
}
