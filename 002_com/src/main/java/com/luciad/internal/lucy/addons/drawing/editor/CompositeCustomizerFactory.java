/*
 * Builds composite customizer panels for drawing domain objects the SldDomainObjectSupplier can
 * handle, choosing a layout by whether the object's shape is an ExtrudedShape. For plain shapes,
 * each part factory that accepts the ShapeMorpher context contributes a panel; for extruded ones,
 * parts edit the base shape via BaseShapeMorpher and an extra panel edits the Z range through
 * ExtrudedZRangeCodec. Each part is wrapped in a CustomizerPanelWrapper, a ChangeInvalidatingPanel
 * and a decorator, gated by the extruded or non-extruded filter, both built on handledFilter. A
 * properties panel closes each composite.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingModelDescriptor;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanel;
import com.luciad.internal.samples.lucy.gui.CustomizerPanelDecorator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ShapeCodec;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.addons.drawing.format.SldDomainObjectSupplier;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.CustomizerHost;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * Creates composite {@link ILcyCustomizerPanel customizers} for drawing domain objects,
 * with separate panels for extruded and non-extruded shapes.
 */
public class CompositeCustomizerFactory implements ILcyCustomizerPanelFactory {
  private final ILcyLucyEnv lucyEnv;
  /**
   * Package-visible so HandledObjectFilter can ask it whether a domain object is handled.
   */
  final SldDomainObjectSupplier format;
  private final ILcyCustomizerPanelFactory[] panelFactories;
  /**
   * Package-visible because ExtrudedObjectFilter and NonExtrudedObjectFilter call it first;
   * neither accepts anything this filter rejects.
   */
  final ILcdFilter handledFilter;
  private final ILcdFilter extrudedFilter;
  private final ILcdFilter nonExtrudedFilter;

  public CompositeCustomizerFactory(SldDomainObjectSupplier aFormat, ILcyCustomizerPanelFactory[] aParts, ILcyLucyEnv aLucyEnv) {
    lucyEnv = aLucyEnv;
    format = aFormat;
    panelFactories = aParts;
    // handledFilter is assigned first; the other two filters read it through this factory on every
    // accept call.
    handledFilter = new HandledObjectFilter(this);
    extrudedFilter = new ExtrudedObjectFilter(this);
    nonExtrudedFilter = new NonExtrudedObjectFilter(this);
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aContext) {
    return handledFilter.accept(aContext);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aContext) {
    // Casts without checks: callers are expected to have passed canCreateCustomizerPanel, which at
    // least guarantees a TLcyDomainObjectContext.
    TLcyDomainObjectContext context = (TLcyDomainObjectContext) aContext;
    SldDomainObject domainObject = (SldDomainObject) context.getDomainObject();

    // Extruded objects get the dedicated layout; the rest of this method builds the plain-shape
    // layout.
    if (isExtruded(domainObject)) {
      return createDrawingObjectPanel(aContext);
    }

    // Here we are not in the context of a extruded shape but in a normal shape edition
    CompositeCustomizerPanel drawingCompositeCustomizerPanel = new CompositeCustomizerPanel(null, true);

    // Panel morphing to the drawing context
    Object drawingContext = shapeMorpher.morph(aContext);

    // Add all shape customizers
    for (int i = 0; i < panelFactories.length; i++) {
      ILcyCustomizerPanelFactory panelFactory = panelFactories[i];
      // Part factories are asked with the morphed DrawingContext rather than the original context;
      // a factory that rejects it adds nothing, and if none accepts, only the properties panel
      // remains.
      if (panelFactory.canCreateCustomizerPanel(drawingContext)) {
        ILcyCustomizerPanel panel = panelFactory.createCustomizerPanel(drawingContext);
        // The part is given the same filter and morpher pair that was used to pick it,
        // nonExtrudedFilter and shapeMorpher, through the filtered wrapper.
        panel = wrapPanel(panel, nonExtrudedFilter, shapeMorpher);
        drawingCompositeCustomizerPanel.addCustomizerPanel(panel);
      }
    }

    // Add the customizer of the properties at the end of the customizers

    // The name of the customizer depends on the model descriptor
    if (DrawingModelDescriptor.hasSingleElementType(context.getModel().getModelDescriptor())) {
      // The title is Properties when the model descriptor has a single element type and Features
      // otherwise; only the label differs between the branches.
      drawingCompositeCustomizerPanel.addCustomizerPanel(
          new DescriptorPropertiesPanel(Language.getString("Properties"), nonExtrudedFilter, lucyEnv));
    } else {
      drawingCompositeCustomizerPanel.addCustomizerPanel(
          new DescriptorPropertiesPanel(Language.getString("Features"), nonExtrudedFilter, lucyEnv));
    }

    return drawingCompositeCustomizerPanel;
  }

  /**
   * Builds the extruded layout titled Drawing object: base-shape part panels first, then the
   * Z-range panel, then the properties panel, all gated by extrudedFilter.
   */
  private CustomizerHost createDrawingObjectPanel(Object aContext) {
    CompositeCustomizerPanel drawingObjectCompositeCustomizerPanel =
        new CompositeCustomizerPanel(Language.getString("Drawing object"), true);

    TLcyDomainObjectContext context = (TLcyDomainObjectContext) aContext;

    // Panel morphing to the extruded base shape context
    Object drawingContext = baseShapeMorpher.morph(aContext);

    // Add the customizers for the base shape
    for (int i = 0; i < panelFactories.length; i++) {
      ILcyCustomizerPanelFactory panelFactory = panelFactories[i];
      if (panelFactory.canCreateCustomizerPanel(drawingContext)) {
        ILcyCustomizerPanel panel = panelFactory.createCustomizerPanel(drawingContext);
        // Parts here edit the base shape, so they get baseShapeMorpher, with a codec from the
        // supplier as in the plain layout.
        panel = wrapPanel(panel, extrudedFilter, baseShapeMorpher);
        drawingObjectCompositeCustomizerPanel.addCustomizerPanel(panel);
      }
    }

    // One codec instance serves both the ExtrudedShapeCustomizer and its wrapper, which passes it
    // on when recording undo state; it only touches the extruded minimum and maximum Z entries.
    ExtrudedZRangeCodec shapeCodec = new ExtrudedZRangeCodec();
    // Add customizers editing the min and max Z
    ExtrudedShapeCustomizer extrudedCustomizer =
        new ExtrudedShapeCustomizer(Language.getString("Extruded"), null, shapeCodec, format.getLucyEnv());
    // Wrapped with shapeMorpher rather than baseShapeMorpher because this panel edits the extruded
    // shape itself, not its base.
    ILcyCustomizerPanel extrudedCustomizerPanel =
        wrapPanelWithCodec(extrudedCustomizer, extrudedFilter, shapeMorpher, shapeCodec);
    drawingObjectCompositeCustomizerPanel.addCustomizerPanel(extrudedCustomizerPanel);

    // The name of the customizer depends on the model descriptor
    if (DrawingModelDescriptor.hasSingleElementType(context.getModel().getModelDescriptor())) {
      drawingObjectCompositeCustomizerPanel.addCustomizerPanel(
          new DescriptorPropertiesPanel(Language.getString("Properties"), extrudedFilter, lucyEnv));
    } else {
      drawingObjectCompositeCustomizerPanel.addCustomizerPanel(
          new DescriptorPropertiesPanel(Language.getString("Features"), extrudedFilter, lucyEnv));
    }
    return drawingObjectCompositeCustomizerPanel;
  }

  /**
   * Field-less morphers, so one instance of each is shared by every factory.
   */
  static final ILcdMorphingFunction shapeMorpher = new ShapeMorpher();
  static final ILcdMorphingFunction baseShapeMorpher = new BaseShapeMorpher();

  /**
   * Decides both the layout and which filter applies: true only when the domain object's current
   * shape is an ExtrudedShape.
   */
  static boolean isExtruded(SldDomainObject aDomainObject) {
    return aDomainObject.getShape() instanceof ExtrudedShape;
  }

  /**
   * Casts the domain object to SldDomainObject; the filters call this only after handledFilter has
   * accepted the context.
   */
  static boolean isExtrudedContext(TLcyDomainObjectContext aShapeListEntry) {
    return isExtruded((SldDomainObject) aShapeListEntry.getDomainObject());
  }

  private ILcyCustomizerPanel wrapPanelWithCodec(ILcyCustomizerPanel aPanel,
                                             ILcdFilter aFilter,
                                             ILcdMorphingFunction aMorpher, ShapeCodec aCodec) {
    ILcyCustomizerPanel wrapped;
    // Wrapping order: the codec wrapper records undo state around the part, the
    // ChangeInvalidatingPanel filters and morphs contexts and invalidates the object after a
    // change, and the outer decorator gets the filter again.
    wrapped = new CustomizerPanelWrapper(aPanel, aCodec);

    FilteredCustomizerPanel fp = new ChangeInvalidatingPanel(this, aFilter, wrapped, aMorpher);

    wrapped = new CustomizerPanelDecorator(aFilter, fp);
    return wrapped;
  }
  
  /**
   * Wraps the panel using a shape codec created by the shape supplier of the format.
   */
  private ILcyCustomizerPanel wrapPanel(ILcyCustomizerPanel aPanel, ILcdFilter aFilter, ILcdMorphingFunction aMorpher) {
    // Each part panel gets a fresh codec from the format's shape supplier.
    ShapeCodec shapeCodec = format.getShapeSupplier().createShapeCodec();
    return wrapPanelWithCodec(aPanel, aFilter, aMorpher, shapeCodec);
  }
}
