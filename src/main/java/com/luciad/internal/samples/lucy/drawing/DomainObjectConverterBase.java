/*
 * Implements the domain object converter contract for one shape supplier, with isSupportedShape as
 * the shared gate for both adapting and converting. Adapting never changes the object and only
 * casts it. Converting first checks the target model with the supplier; convertShape then creates
 * a fresh shape there and copies the state through a temporary map via the codec, store first and
 * restore second. Each public operation calls its matching can-method first and turns a false
 * answer into an IllegalArgumentException.
 */
package com.luciad.internal.samples.lucy.drawing;

import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.HashMap;
import java.util.Map;

/**
 * Domain object converter for the shapes of one shape supplier.
 * <p>
 * A shape qualifies when the shape filter accepts it (or, without a filter, when the supplier can
 * handle it). It can be adapted to any class it is an instance of. It is converted into a model in
 * which the supplier can create shapes: the supplier creates a new shape for the target model, and
 * the shape codec carries the state of the original shape over to it (stored for the source model,
 * restored for the target model). Subclasses that convert differently override
 * {@link #convertShape}.
 * </p>
 */
public class DomainObjectConverterBase extends ALcyDomainObjectConverter {

  private final ALcyShapeSupplier shapeSupplier;
  private final ALcyShapeCodec shapeCodec;
  private final ILcdFilter shapeFilter;

  /**
   * Creates a converter that accepts the shapes the supplier can handle.
   *
   * @param aShapeSupplier the supplier that creates the converted shapes
   * @param aShapeCodec    the codec that carries the state of a shape over to the converted shape
   */
  public DomainObjectConverterBase(ALcyShapeSupplier aShapeSupplier, ALcyShapeCodec aShapeCodec) {
    this(aShapeSupplier, aShapeCodec, null);
  }

  /**
   * Creates a converter that accepts the shapes the given filter accepts.
   *
   * @param aShapeSupplier the supplier that creates the converted shapes
   * @param aShapeCodec    the codec that carries the state of a shape over to the converted shape;
   *                       may be <code>null</code> when {@link #convertShape} is overridden
   * @param aShapeFilter   the filter for the shapes this converter handles; <code>null</code> means
   *                       the shapes the supplier can handle
   */
  public DomainObjectConverterBase(ALcyShapeSupplier aShapeSupplier, ALcyShapeCodec aShapeCodec, ILcdFilter aShapeFilter) {
    shapeSupplier = aShapeSupplier;
    shapeCodec = aShapeCodec;
    shapeFilter = aShapeFilter;
  }

  public ALcyShapeSupplier getShapeSupplier() {
    return shapeSupplier;
  }

  public ALcyShapeCodec getShapeCodec() {
    return shapeCodec;
  }

  /**
   * Returns whether this converter handles the given domain object.
   *
   * @param aDomainObject the domain object
   * @return <code>true</code> for a shape accepted by the shape filter, or handled by the supplier
   */
  protected boolean isSupportedShape(Object aDomainObject) {
    // Anything that is not an ILcdShape is rejected before the filter or the supplier sees it, so
    // neither has to handle other objects.
    if (!(aDomainObject instanceof ILcdShape)) {
      return false;
    }
    // A filter replaces the supplier's check entirely: a shape the filter accepts is supported
    // even if the supplier cannot handle it.
    return shapeFilter != null ? shapeFilter.accept(aDomainObject) : shapeSupplier.canHandle((ILcdShape) aDomainObject);
  }

  @Override
  public boolean canAdapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass) {
    // aDesiredClass must not be null; for a shape requested as Object or as ILcdShape, the answer
    // reduces to the shape check.
    return isSupportedShape(aDomainObject) && aDesiredClass.isInstance(aDomainObject);
  }

  @Override
  public <T> T adapt(Object aDomainObject, ILcdModel aSourceModel, Class<T> aDesiredClass) throws IllegalArgumentException {
    if (!canAdapt(aDomainObject, aSourceModel, aDesiredClass)) {
      throw new IllegalArgumentException("Cannot adapt [" + aDomainObject + "] to " + aDesiredClass);
    }
    // Returns the same object, only typed as the desired class; nothing is copied.
    return aDesiredClass.cast(aDomainObject);
  }

  /**
   * A shape can be converted when this converter handles it, the supplier can create shapes in the
   * target model, and such a shape is an instance of the requested class.
   */
  @Override
  public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
    if (!isSupportedShape(aDomainObject) || !shapeSupplier.canCreateShape(aTargetModel)) {
      return false;
    }
    // A null or Object class needs no check. Any other class makes the supplier create a throwaway
    // shape in the target model just to test its type, so this test costs one shape creation.
    return aCanAdaptToClass == null || aCanAdaptToClass == Object.class ||
           aCanAdaptToClass.isInstance(shapeSupplier.createShape(aTargetModel));
  }

  @Override
  public Object convert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass)
      throws IllegalArgumentException, TLcdOutOfBoundsException {
    // Repeats the full check, so a throwaway shape may be created here as well as in the
    // conversion itself.
    if (!canConvert(aDomainObject, aSourceModel, aTargetModel, aCanAdaptToClass)) {
      throw new IllegalArgumentException("Cannot convert [" + aDomainObject + "] to a shape for model [" + aTargetModel + "]");
    }
    // The cast holds because canConvert already required an ILcdShape.
    return convertShape((ILcdShape) aDomainObject, aSourceModel, aTargetModel);
  }

  /**
   * Converts the given shape: a new shape is created for the target model and the shape codec
   * restores in it the state stored from the given shape.
   *
   * @param aDomainObject the shape to convert
   * @param aSourceModel  the model of the shape
   * @param aTargetModel  the model the converted shape is meant for
   * @return the converted shape
   * @throws TLcdOutOfBoundsException when the shape cannot be expressed in the target model
   */
  protected Object convertShape(ILcdShape aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel) throws TLcdOutOfBoundsException {
    // The new shape comes from the supplier, so its type follows the target model, not the source
    // shape.
    ILcdShape result = shapeSupplier.createShape(aTargetModel);
    Map<Object, Object> state = new HashMap<>();
    // Storing must come before restoring, since the map only carries the state between the two
    // calls and is dropped afterwards.
    shapeCodec.storeState(aDomainObject, aSourceModel, state);
    // A TLcdOutOfBoundsException from these calls is not caught and reaches the caller of convert
    // unchanged.
    shapeCodec.restoreState(result, aTargetModel, state);
    return result;
  }
}
