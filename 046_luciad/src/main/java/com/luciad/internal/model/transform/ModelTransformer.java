/*
 * Mirrors a source model into a transforming model through pluggable transformers. A static
 * registry maps model classes to factories, and forObject picks a transformer by the model's exact
 * runtime class, so a type must be registered before forObject is called for it. Subclasses take
 * and restore snapshots through the Memento type. They also choose or exclude objects, copy values
 * and objects into the transforming model, and edit its contents. The dimension methods forward to
 * the source model when it implements DimensionFilterable or MultiDimensional, and these defaults
 * ignore the transforming model argument.
 */
package com.luciad.internal.model.transform;

import com.luciad.dimension.Dimension;
import com.luciad.dimension.DimensionFilter;
import com.luciad.dimension.DimensionFilterable;
import com.luciad.dimension.MultiDimensional;
import com.luciad.model.DataObject;
import com.luciad.model.EventCopier;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.transform.TransformingModel;
import com.luciad.util.FlushTarget;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class ModelTransformer<Memento extends Snapshot> {

  /**
   * Shared registry from a model's exact runtime class to its factory. Registering a class that is
   * already present replaces the earlier factory, and lookups never walk superclasses or
   * interfaces.
   */
  private static final Map<Class<?>, TransformerFactory> FACTORIES = new HashMap<>();

  /**
   * A null model throws NullPointerException from getClass. A model whose exact class was never
   * registered, including a subclass of a registered class, throws IllegalStateException.
   */
  public static ModelTransformer forObject(Object aModel) {
    TransformerFactory factory = FACTORIES.get(aModel.getClass());
    if (factory == null) {
      throw new IllegalStateException("You cannot implement your own transformer [" + aModel + "], use an existing one instead.");
    }
    return factory.createTransformer(aModel);
  }

  public static void register(Class<?> aType, TransformerFactory aFactory) {
    FACTORIES.put(aType, aFactory);
  }

  /**
   * The default does nothing, so a subclass that keeps no state between uses need not override it.
   */
  public void reset() {
  }

  /**
   * By default each call returns a new forwarding wrapper whose names match the given descriptor.
   */
  public ILcdModelDescriptor wrap(ILcdModelDescriptor aTypeInfo) {
    return new DelegatingTypeInfo(aTypeInfo);
  }

  public abstract Memento createMemento(EventCopier aModel, List<?> aSelectedObjects, EventCopier aGroundEstimator, MementoBounds aBounds);

  public abstract void restore(EventCopier aModel, Memento aMemento);

  public abstract Collection<Object> selectObjects(Collection<Object> aObjects, TransformingModel aTransformingModel);

  public abstract Collection<Object> excludeObjects(Collection<Object> aObjects, TransformingModel aTransformingModel);

  /**
   * Only a DimensionFilterable source receives the filter. For any other source the call does
   * nothing.
   */
  public void applyFilter(EventCopier aFrom, EventCopier aTransformingModel, DimensionFilter aFilter, int aComponentId) {
    if (aFrom instanceof DimensionFilterable) {
      ((DimensionFilterable) aFrom).applyDimensionFilter(aFilter, aComponentId);
    }
  }

  /**
   * Reports the source's own filter, or DimensionFilter.NO_FILTER when the source is not
   * DimensionFilterable.
   */
  public DimensionFilter getDimensionFilter2(EventCopier aEventSource, EventCopier aTransformingModel) {
    return aEventSource instanceof DimensionFilterable ? ((DimensionFilterable) aEventSource).getDimensionFilter() : DimensionFilter.NO_FILTER;
  }

  /**
   * A source that is not MultiDimensional yields the immutable empty list, so callers must not add
   * to the result.
   */
  public List<? extends Dimension<?>> getDimensions(EventCopier aEventSource, EventCopier aTransformingModel) {
    if (aEventSource instanceof MultiDimensional) {
      return ((MultiDimensional) aEventSource).getDimensions();
    } else {
      return Collections.emptyList();
    }
  }

  public abstract void assignValue(EventCopier aSource, DataObject aObj, EventCopier aTransformingModel);

  public abstract void writeValue(EventCopier aSourceModel, DataObject aObj, EventCopier aTransformingModel);

  public abstract boolean canTransform(Object aObject, EventCopier aSourceModel);

  public abstract void transformObject(EventCopier aSourceModel, Object aSourceObject, EventCopier aTransformingModel);

  public abstract void addAllTo(Vector aVector, EventCopier aTransformingModel);

  public abstract void removeFrom(Object aObject, EventCopier aTransformingModel);

  public abstract boolean contains(Object aObj, EventCopier aTransformingModel);

  public abstract void insert(Object aObj, EventCopier aTransformingModel);

  public abstract void addAll(Collection aArray, EventCopier aTransformingModel);

  public abstract void flush(FlushTarget aModelElement);
}
