/*
 * Creates customizer panels for domain-object contexts whose object the SLD supplier can handle.
 * If the delegate shape is not extruded, the composite holds one panel from each shape factory
 * that accepts the delegate shape. If it is extruded, the factories get the base shape instead,
 * and a panel for the minimum and maximum Z of the extrusion is added. In both cases a feature
 * panel comes last. Each shape panel is wrapped in three layers: an undo-creating wrapper, a
 * morphing panel that turns the domain-object context into a shape context, and a filtering
 * delegate.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.addons.drawing.shape.ALinShapeCodecInternal;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.customizer.CollapsibleCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.internal.samples.lucy.util.DelegatingCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.gui.customizer.ALcyShapeCustomizerPanel;
import com.luciad.lucy.addons.drawing.util.context.TLcyShapeContext;
import com.luciad.lucy.gui.customizer.ILcyCompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * A customizer panel factory class for all different drawing shapes.
 */
public class DrawingCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  /**
   * Stores and restores only the minimum and maximum Z of an extruded shape. Its keys carry a
   * prefix, for example extruded.minimumZ.
   */
  static class ExtrudedShapeCodec extends ALinShapeCodecInternal {

    private final String keyPrefix = "extruded.";

    @Override
    public boolean canStore(ILcdShape aShape) {
      return aShape instanceof TLcdExtrudedShape;
    }

    @Override
    public boolean canRestore(ILcdShape aShape) {
      return aShape instanceof TLcdExtrudedShape;
    }

    @Override
    public void storeStateImpl(ILcdShape aShape, ILcdModel aSourceModel, Map aMapSFCT) throws IllegalArgumentException {
      TLcdExtrudedShape aExtrudedShape = (TLcdExtrudedShape) aShape;
      // The getters' numbers are autoboxed to Double, which is the type restoreStateImpl casts
      // back to.
      aMapSFCT.put(keyPrefix + "minimumZ", aExtrudedShape.getMinimumZ());
      aMapSFCT.put(keyPrefix + "maximumZ", aExtrudedShape.getMaximumZ());
    }

    @Override
    public void restoreStateImpl(ILcdShape aShape, ILcdModel aTargetModel, Map aMap) throws IllegalArgumentException, TLcdOutOfBoundsException {
      TLcdExtrudedShape aExtrudedShape = (TLcdExtrudedShape) aShape;
      Double min_z = (Double) aMap.get(keyPrefix + "minimumZ");
      // A missing key leaves that bound as it is. Minimum Z is restored first and maximum Z
      // second.
      if (min_z != null) {
        aExtrudedShape.setMinimumZ(min_z);
      }
      Double max_z = (Double) aMap.get(keyPrefix + "maximumZ");
      if (max_z != null) {
        aExtrudedShape.setMaximumZ(max_z);
      }
    }
  }

  private final TLcySLDDomainObjectSupplier sldSupplier;
  private final ILcyCustomizerPanelFactory[] shapeCustomizerPanelFactories;

  private final ILcdFilter domainObjectFilter;
  /**
   * Both derived filters first require domainObjectFilter. They then split contexts by whether the
   * delegate shape is a TLcdExtrudedShape, so no context passes both filters.
   */
  private final ILcdFilter extrudedFilter;
  private final ILcdFilter nonExtrudedFilter;

  private final ILcyLucyEnv fLucyEnv;

  public DrawingCustomizerPanelFactory(TLcySLDDomainObjectSupplier aSLDDomainObjectSupplier, ILcyCustomizerPanelFactory[] aShapeCustomizerPanelFactory, ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    sldSupplier = aSLDDomainObjectSupplier;
    shapeCustomizerPanelFactories = aShapeCustomizerPanelFactory;
    // Any object that is not a TLcyDomainObjectContext is rejected with false rather than by
    // throwing.
    domainObjectFilter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        if (aObject instanceof TLcyDomainObjectContext) {
          TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
          return sldSupplier.canHandle(context.getDomainObject());
        } else {
          return false;
        }
      }
    };
    extrudedFilter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        // The && short-circuits, so the cast is reached only after domainObjectFilter has
        // confirmed the object is a TLcyDomainObjectContext.
        return domainObjectFilter.accept(aObject) && isExtrudedContext((TLcyDomainObjectContext) aObject);
      }
    };
    nonExtrudedFilter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return domainObjectFilter.accept(aObject) && !isExtrudedContext((TLcyDomainObjectContext) aObject);
      }
    };
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // Whether a panel can be built depends only on the domain-object filter. The choice between
    // the extruded and non-extruded layout is made later, in createCustomizerPanel.
    return domainObjectFilter.accept(aObject);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // These casts rely on canCreateCustomizerPanel having accepted the object.
    TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
    TLcySLDDomainObject shape = (TLcySLDDomainObject) context.getDomainObject();
    if (!isExtrudedObject(shape)) {
      // A null title gives an unnamed composite, unlike the extruded case, which is titled
      // "Drawing object".
      CollapsibleCustomizerPanel compositeCustomizer = new CollapsibleCustomizerPanel(null, true);
      // The context is morphed once, and every factory is offered the same shape context for the
      // delegate shape.
      Object shapeContext = delegateShapeMorpher.morph(aObject);
      for (int i = 0; i < shapeCustomizerPanelFactories.length; i++) {
        ILcyCustomizerPanelFactory factory = shapeCustomizerPanelFactories[i];
        // Each factory that accepts the shape context adds a panel. Several panels can therefore
        // appear, in array order.
        if (factory.canCreateCustomizerPanel(shapeContext)) {
          ILcyCustomizerPanel customizerPanel = factory.createCustomizerPanel(shapeContext);
          ILcyCustomizerPanel wrappedCustomizer = wrapCustomizer(
              customizerPanel,
              nonExtrudedFilter,
              delegateShapeMorpher
          );
          compositeCustomizer.addCustomizerPanel(wrappedCustomizer);
        }
      }

      // The feature panel is always added last. It is titled "Properties" when the model
      // descriptor is a data-model descriptor, and "Features" otherwise.
      boolean useDataModel = DrawingModelDescriptorBuilder.isDataModelDescriptor(context.getModel().getModelDescriptor());
      if (useDataModel) {
        compositeCustomizer.addCustomizerPanel(new ModelFeatureCustomizerPanel(TLcyLang.getString("Properties"), nonExtrudedFilter, fLucyEnv));
      } else {
        compositeCustomizer.addCustomizerPanel(new ModelFeatureCustomizerPanel(TLcyLang.getString("Features"), nonExtrudedFilter, fLucyEnv));
      }
      return compositeCustomizer;
    } else {
      // Extruded shapes get a named composite customizer that groups the customizers of the base shape
      // and a customizer for the height (z) of the shape
      return createDrawingObjectCustomizer(aObject);
    }
  }

  private ILcyCompositeCustomizerPanel createDrawingObjectCustomizer(Object aObject) {
    CollapsibleCustomizerPanel compositeCustomizer = new CollapsibleCustomizerPanel(TLcyLang.getString("Drawing object"), true);
    TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
    // The base shape morpher unwraps the extruded delegate to its base shape. The shape factories
    // therefore customize the footprint, not the extruded shape itself.
    Object shapeContext = baseShapeMorpher.morph(aObject);
    for (int i = 0; i < shapeCustomizerPanelFactories.length; i++) {
      ILcyCustomizerPanelFactory factory = shapeCustomizerPanelFactories[i];
      if (factory.canCreateCustomizerPanel(shapeContext)) {
        ILcyCustomizerPanel customizerPanel = factory.createCustomizerPanel(shapeContext);
        ILcyCustomizerPanel wrappedCustomizer = wrapCustomizer(customizerPanel, extrudedFilter, baseShapeMorpher);
        compositeCustomizer.addCustomizerPanel(wrappedCustomizer);
      }
    }
    ExtrudedShapeCodec extrudedShapeCodec = new ExtrudedShapeCodec();
    // The extruded panel gets the extruded shape through delegateShapeMorpher. Its own codec is
    // passed to the wrapper, so that codec is the one used when its undoable is created.
    ILcyCustomizerPanel customizerPanel = new ExtrudedShapeCustomizer(TLcyLang.getString("Extruded"), null, extrudedShapeCodec, sldSupplier.getLucyEnv());
    ILcyCustomizerPanel wrappedCustomizerPanel = wrapCustomizer(customizerPanel, extrudedFilter, delegateShapeMorpher, extrudedShapeCodec);
    compositeCustomizer.addCustomizerPanel(wrappedCustomizerPanel);

    boolean useDataModel = DrawingModelDescriptorBuilder.isDataModelDescriptor(context.getModel().getModelDescriptor());
    if (useDataModel) {
      compositeCustomizer.addCustomizerPanel(new ModelFeatureCustomizerPanel(TLcyLang.getString("Properties"), extrudedFilter, fLucyEnv));
    } else {
      compositeCustomizer.addCustomizerPanel(new ModelFeatureCustomizerPanel(TLcyLang.getString("Features"), extrudedFilter, fLucyEnv));
    }
    return compositeCustomizer;
  }

  /**
   * From the inside out: WrappedShapeCustomizerPanel adds undo support, MorphingCustomizerPanel
   * maps the domain-object context to a shape context, and DelegatingCustomizerPanel restricts it
   * to contexts the filter accepts.
   */
  private ILcyCustomizerPanel wrapCustomizer(ILcyCustomizerPanel aShapeCustomizerPanel, ILcdFilter aDomainObjectContextFilter, ILcdMorphingFunction aMorphingFunction, ALcyShapeCodec aShapeCodec) {
    ILcyCustomizerPanel customizerPanel = aShapeCustomizerPanel;
    customizerPanel = new WrappedShapeCustomizerPanel(customizerPanel, aShapeCodec);
    customizerPanel = new MorphingCustomizerPanel(aDomainObjectContextFilter, customizerPanel, aMorphingFunction) {
      @Override
      public boolean applyChanges() {
        boolean changes = super.applyChanges();
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) getObject();
        // The domain object is invalidated only when changes were actually applied and it supports
        // invalidation.
        if (changes && context.getDomainObject() instanceof ILcdInvalidateable) {
          ((ILcdInvalidateable) context.getDomainObject()).invalidateObject();
        }
        return changes;
      }
    };
    customizerPanel = new DelegatingCustomizerPanel(aDomainObjectContextFilter, customizerPanel);
    return customizerPanel;
  }

  private ILcyCustomizerPanel wrapCustomizer(ILcyCustomizerPanel aShapeCustomizerPanel, ILcdFilter aDomainObjectContextFilter, ILcdMorphingFunction aMorphingFunction) {
    // Uses a codec created by the SLD supplier's shape supplier, which suits panels that edit the
    // delegate or base shape.
    return wrapCustomizer(aShapeCustomizerPanel, aDomainObjectContextFilter, aMorphingFunction, sldSupplier.getShapeSupplier().createShapeCodec());
  }

  /**
   * A wrapper customizer panel that takes a shape customizer panel. This object makes sure that a shape undoable is created when needed.
   */
  private static class WrappedShapeCustomizerPanel extends ALcyShapeCustomizerPanel {
    private final ILcyCustomizerPanel wrappedPanel;
    private final ALcyShapeCodec shapeCodec;

    private WrappedShapeCustomizerPanel(ILcyCustomizerPanel aShapeCustomizerPanel, ALcyShapeCodec aShapeCodec) {
      // The wrapper's name is copied from the wrapped panel's "Name" value. That name is also used
      // to build the undo message.
      super(null, (String) aShapeCustomizerPanel.getValue("Name"));
      wrappedPanel = aShapeCustomizerPanel;
      shapeCodec = aShapeCodec;
      setLayout(new BorderLayout());
      add((Component) aShapeCustomizerPanel, BorderLayout.CENTER);
      // Only a change to true is mirrored. A false from the wrapped panel does not clear this
      // panel's flag.
      wrappedPanel.addPropertyChangeListener("changesPending", new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          if (Boolean.TRUE.equals(evt.getNewValue())) {
            setChangesPending(true);
          }
        }
      });
      // All other property changes are forwarded. changesPending is skipped here because the
      // listener above already handles it.
      wrappedPanel.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          if (!"changesPending".equals(evt.getPropertyName())) {
            firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
          }
        }
      });
      // Undoables from the inner panel are rejected by throwing, because the single undoable is
      // built in applyChangesImpl.
      wrappedPanel.addUndoableListener(new ILcdUndoableListener() {
        @Override
        public void undoableHappened(TLcdUndoableEvent event) {
          throw new UnsupportedOperationException("The shape customizer panel should not generate undoables. The undoables are provided by the TLcySLDDomainObjectSupplier class");
        }
      });
    }

    @Override
    public boolean canSetObject(Object aObject) {
      return wrappedPanel.canSetObject(aObject);
    }

    @Override
    protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
      // Passes the current object on to the wrapped panel. The editable flag is not used.
      wrappedPanel.setObject(getObject());
    }

    @Override
    protected boolean applyChangesImpl() {
      // With nothing pending, it reports success without building an undoable.
      if (wrappedPanel.isChangesPending()) {
        ILcdShape shape = getShape();
        String name = UndoUtil.editMessageFormat.format(new Object[]{getValue("Name")});
        // The undoable is built before the wrapped panel applies its changes. On success it is
        // performed and then passed to the undo listeners; on failure it is discarded with die().
        ModelStateEdit undoable = DrawingUtil.createShapeEditUndo(name, shape, shape, shapeCodec, getLayer(), false);

        boolean success = wrappedPanel.applyChanges();
        if (success) {
          undoable.performThen(this::fireUndoableHappened);
        } else {
          undoable.die();
        }
        return success;
      }
      return true;
    }
  }

  /**
   * After checking that the object is a TLcyDomainObjectContext holding a TLcySLDDomainObject, it
   * returns a shape context whose shape is the delegate shape. The SLD object stays as the domain
   * object.
   */
  static final ILcdMorphingFunction delegateShapeMorpher = new ILcdMorphingFunction() {
    @Override
    public Object morph(Object o) {
      TLinCheck.checkTrue(o instanceof TLcyDomainObjectContext, "The object to morph [" + o + "] should be a TLcyDomainObjectContext");
      TLcyDomainObjectContext context = (TLcyDomainObjectContext) o;
      Object domainObject = context.getDomainObject();
      TLinCheck.checkTrue(domainObject instanceof TLcySLDDomainObject, "The domain object [" + domainObject + "] stored in the TLcyDomainObjectContext should be a TLcySLDDomainObject");
      TLcySLDDomainObject sldObject = (TLcySLDDomainObject) domainObject;
      ILcdShape shape = sldObject.getDelegateShape();
      return new TLcyShapeContext(context.getView(), context.getLayer(), domainObject, shape);
    }
  };

  static final ILcdMorphingFunction baseShapeMorpher = new ILcdMorphingFunction() {
    @Override
    public Object morph(Object o) {
      TLinCheck.checkTrue(o instanceof TLcyDomainObjectContext, "The object to morph [" + o + "] should be a TLcyDomainObjectContext");
      TLcyDomainObjectContext context = (TLcyDomainObjectContext) o;
      Object domainObject = context.getDomainObject();
      TLinCheck.checkTrue(domainObject instanceof TLcySLDDomainObject, "The domain object [" + domainObject + "] stored in the TLcyDomainObjectContext should be a TLcySLDDomainObject");
      TLcySLDDomainObject sldDomainObject = (TLcySLDDomainObject) domainObject;
      // This cast holds only for extruded delegates. The morpher is therefore paired with
      // extrudedFilter.
      TLcdExtrudedShape shape = (TLcdExtrudedShape) sldDomainObject.getDelegateShape();
      return new TLcyShapeContext(context.getView(), context.getLayer(), domainObject, shape.getBaseShape());
    }
  };

  /**
   * Extruded means that the delegate shape is a TLcdExtrudedShape. The SLD object itself is never
   * tested.
   */
  static boolean isExtrudedObject(TLcySLDDomainObject aShape) {
    return aShape.getDelegateShape() instanceof TLcdExtrudedShape;
  }

  static boolean isExtrudedContext(TLcyDomainObjectContext aContext) {
    return isExtrudedObject((TLcySLDDomainObject) aContext.getDomainObject());
  }
}
