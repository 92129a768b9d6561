/*
 * Turns a VPF model into Lightspeed layers. When the model is a tree, buildLayer mirrors three
 * levels below it: libraries as groups, then catalogue groups, then one feature layer per
 * coverage; any other model yields a single feature layer. Each feature layer gets a VpfStyle body
 * styler, a LabelStyle label styler, a scale range derived from its library zone, a visibility
 * default that hides reference data, and the builder's shared paint grouping factory.
 * Configuration calls return the builder for chaining and must come before buildLayer, which reads
 * them.
 */
package com.luciad.format.vpf.style;

import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfModel;
import com.luciad.format.vpf.VpfStyleProvider;
import com.luciad.gui.GuiComponent;
import com.luciad.internal.format.vpf.VpfConstants;
import com.luciad.internal.view.render.grouping.PaintGroupingStrategyFactory;
import com.luciad.internal.view.render.grouping.PaintGroupingSupport;
import com.luciad.math.Interval;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelTreeNode;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.MapScales;
import com.luciad.view.lightspeed.layer.FeatureLayer;
import com.luciad.view.lightspeed.layer.Layer;
import com.luciad.view.lightspeed.layer.LayerBuilder;
import com.luciad.view.lightspeed.layer.LayerGroup;
import com.luciad.view.lightspeed.layer.LayerListener;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.lightspeed.layer.feature.FeatureLayerBuilder;
import com.luciad.view.lightspeed.layer.style.StylePropertyEditor;

/**
 * Produces {@link com.luciad.view.lightspeed.layer.Layer layers} for VPF models.
 */
public class VpfLayerBuilder extends LayerBuilder {
  /**
   * Read when each layer is built and passed to both its VpfStyle and its LabelStyle; defaults to
   * true.
   */
  private boolean preferSymbols = true;
  private PaintGroupingStrategyFactory paintGroupingFactory = new PainterFactory(this);

  /**
   * Returns a new <code>VpfLayerBuilder</code>.
   *
   * @return a new <code>VpfLayerBuilder</code>.
   */
  public static VpfLayerBuilder create() {
    return new VpfLayerBuilder();
  }

  /**
   * Instances come only from create().
   */
  private VpfLayerBuilder() {
  }

  /**
   * <p>Sets the symbol-only flag that is passed to the styles of the created layers.</p>
   *
   * @param preferSymbols the symbol-only flag for the styles of the created layers.
   * @return the builder itself, for method chaining.
   */
  public VpfLayerBuilder setPreferSymbols(boolean preferSymbols) {
    this.preferSymbols = preferSymbols;
    return this;
  }

  /**
   * Every child at the first two levels is cast to ModelTreeNode, so those levels must themselves
   * be trees; coverages may be any model whose descriptor is a VpfModel.
   */
  public Layer buildLayer() {
    ILcdModel root = getModel();
    if (root instanceof ModelTreeNode) {
      ModelTreeNode structure = (ModelTreeNode) root;
      LayerGroup aRoot = (createGroupLayer(structure));
      for (int iLibrary = 0; iLibrary < structure.modelCount(); iLibrary++) {
        ModelTreeNode database = (ModelTreeNode) structure.getModel(iLibrary);
        LayerGroup aDatabase = (createGroupLayer(database));
        // Library groups are appended in order, while catalogue and coverage layers are inserted
        // with addLayer at their model index, so layer order follows model order.
        aRoot.add(aDatabase);
        for (int iCatalog = 0; iCatalog < database.modelCount(); iCatalog++) {
          ModelTreeNode catalogue = (ModelTreeNode) database.getModel(iCatalog);
          LayerGroup aCatalogue = (createGroupLayer(catalogue));
          for (int iCoverage = 0; iCoverage < catalogue.modelCount(); iCoverage++) {
            Layer aCoverage = createLayer(catalogue.getModel(iCoverage));
            ((ILcdLayerTreeNode) aCatalogue).addLayer(aCoverage, iCoverage);
          }
          ((ILcdLayerTreeNode) aDatabase).addLayer(aCatalogue, iCatalog);
        }
      }
      return aRoot;
    } else {
      return createLayer(root);
    }
  }

  private LayerGroup createGroupLayer(ILcdModel aModel) {
    return new LayerGroup(aModel.getModelDescriptor().getDisplayName());
  }

  private Layer createLayer(ILcdModel aModel) {
    // A descriptor that is not a VpfModel makes this cast throw ClassCastException.
    VpfModel modelDescriptor = (VpfModel) aModel.getModelDescriptor();
    VPFTable table = modelDescriptor.getFeatureClass();
    String name = table.getOwnerDatabase().getOwnerLibrary().getTitle();
    int zone = table.getOwnerDatabase().getOwnerLibrary().getZone();
    // Zone 0 falls back to the default minimum scale, and any other zone uses the minimum scale
    // for that zone; both ranges extend to MapScales.MAX_SCALE, and the same interval bounds
    // bodies and labels.
    Interval reference
        = MapScales.scaleRange(zone == 0 ? MapScales.DEFAULT_MIN_SCALE : MapScales.minScaleForZone(zone), MapScales.MAX_SCALE);

    // Both stylers are keyed on the library title; the layer icon comes from the body style's
    // attribute mapper.
    VpfStyle shapeStyle = new VpfStyle(name, preferSymbols);
    VpfStyleProvider attributeMapper = shapeStyle.getAttributeMapper();
    LabelStyle labelStyle = new LabelStyle(name, preferSymbols);

    FeatureLayer aLayer = FeatureLayerBuilder
                                                            .newBuilder()
                                                            .model(aModel)
                                                            .bodyStyler(PaintState.REGULAR, shapeStyle)
                                                            .bodyScaleRange(reference)
                                                            .labelStyler(PaintState.REGULAR, labelStyle)
                                                            .labelScaleRange(reference)
                                                            .layerType(getLayerType())
                                                            .label(super.getLayerName())
                                                            .icon(attributeMapper.getSymbolIcon(table))
                                                            .build();

    // by default, hide layers for reference
    String database = table.getOwnerDatabase().getName();
    String catalog = table.getOwnerDatabase().getOwnerLibrary().getName();
    // A layer starts hidden when its database name is one of the known reference names or its
    // library name equals the literal below; all other layers start visible.
    aLayer.setVisible(
        !(VpfConstants.KNOWN_REF_NAMES.contains(database) || "rference".equals(catalog))
    );
    PaintGroupingSupport.getInstance().setPaintGroupingStrategyFactory(aLayer, paintGroupingFactory);

    return aLayer;
  }

  /**
   * Adds a model from which the new layer will be built.
   *
   * @param vpfModel a vpf model from which the new layer will be built.
   * @return the builder itself, for method chaining.
   * @throws java.lang.IllegalArgumentException if the type name of the model descriptor is not "VPF".
   */
  @Override
  public VpfLayerBuilder addModel(ILcdModel vpfModel) {
    // The check uses the descriptor's type name, while the error message reports the descriptor
    // class.
    if (!"VPF".equals(vpfModel.getModelDescriptor().getTypeName())) {
      throw new IllegalArgumentException("Not a VPF model (" + vpfModel.getModelDescriptor().getClass().getName() + ")");
    }
    return (VpfLayerBuilder) super.addModel(vpfModel);
  }

  /**
   * These overrides only narrow the return type by casting the super result, so chained calls keep
   * reaching VpfLayerBuilder methods.
   */
  @Override
  public VpfLayerBuilder withName(String aLayerName) {
    return (VpfLayerBuilder) super.withName(aLayerName);
  }

  @Override
  public VpfLayerBuilder withComponent(GuiComponent aComponent) {
    return (VpfLayerBuilder) super.withComponent(aComponent);
  }

  @Override
  public VpfLayerBuilder withListener(LayerListener aLayerListener) {
    return (VpfLayerBuilder) super.withListener(aLayerListener);
  }

  @Override
  public VpfLayerBuilder withStyleProvider(StylePropertyEditor aSelectedStylePropertyEditor) {
    return (VpfLayerBuilder) super.withStyleProvider(aSelectedStylePropertyEditor);
  }
}
