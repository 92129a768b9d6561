/*
 * Customizer panel that edits a layer's label painter through a wrapped LabelStyleEditor and hands
 * most customizer calls to that editor. setObject copies the painter's current style into a
 * property map under a fixed prefix while the synchronizer is switched off. After that, each
 * change to the map is written back to the painter by the LabelPainterSynchronizer. Property
 * change and undoable events from the editor are fired again from this panel, so listeners
 * registered here see them.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.internal.lucy.gui.label.style.LabelStyleUi;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.BasicLabelPainter;
import com.luciad.view.gxy.CompositeLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.StyledLabelPainter;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * This is a customizer panel for Lucy. It makes the Label Painter of the Layer customizable.
 */
class LabelPainterPanel extends ALcyCustomizerPanel {

  /**
   * Key prefix that LabelStyleEditor and LabelPainterSynchronizer also spell out as the same
   * literal; all three must stay equal, or the editor and the painter will read different keys.
   */
  private static final String PREFIX = "myPrefix.";

  private ILcyCustomizerPanel editor;
  /**
   * Backing store that the editor reaches through getProperties3 and that the synchronizer reads
   * directly to rewrite the painter.
   */
  ALcyProperties properties = new PropertyMap();
  ILcyLucyEnv fLucyEnv;
  GxyLayerCodec headerHelper = new GxyLayerCodec("dummyHeader");
  private LabelPainterSynchronizer propertyListener = new LabelPainterSynchronizer(this);

 public LabelPainterPanel(ILcyLucyEnv aLucyEnv) {
    super(new LabelPainterLayerFilter());
    fLucyEnv = aLucyEnv;
    buildGui();
    properties.addPropertyChangeListener(propertyListener);
  }

  /**
   * Creates the GUI for this panel.
   */
  private void buildGui() {
    setLayout(new BorderLayout());
    editor = new LabelStyleEditor(this, Language.getString("Label Style"));
    LabelStyleUi.addDefaultProperties(fLucyEnv, PREFIX, "labelPainter.", (DerivedPropertiesCustomizer) editor);
    editor.addPropertyChangeListener(new PropertyChangeForwarder(this));
    editor.addUndoableListener(new UndoableForwarder(this));
    add((Component) editor, BorderLayout.CENTER);
  }

  final ALcyProperties getProperties() {
    return properties;
  }

  /**
   * Returns true if the specified layer is supported by this panel.
   * @param aLayerContext the layer context.
   * @return true if the specified layer is supported by this panel.
   */
  static boolean supportsLabelPainter(LayerContext aLayerContext) {
    // Only an TLcdGXYLayer whose label painter is one of these three types is supported. A
    // null painter fails every instanceof.
    ILcdLayer layer = aLayerContext.getLayer();
    if (!(layer instanceof TLcdGXYLayer)) {
      return false;
    }
    GXYLabeler painter = ((TLcdGXYLayer) layer).getGXYLabelPainterProvider();

    return painter instanceof BasicLabelPainter
        || painter instanceof CompositeLabelPainter || painter instanceof StyledLabelPainter;
  }

  @Override
  public Object getValue(String aKey) {
    // buildGui already runs in the constructor, so editor is normally set; this guard and the same
    // guard in the methods below rebuild the GUI only if the editor is missing.
    if (editor == null) {
      buildGui();
    }
    return editor.getValue(aKey);
  }

  @Override
  public void putValue(String aKey, Object aValue) {
    if (editor == null) {
      buildGui();
    }
    editor.putValue(aKey, aValue);
  }

  @Override
  public boolean isChangesPending() {
    if (editor == null) {
      buildGui();
    }
    return editor.isChangesPending();
  }

  @Override
  public boolean isChangesValid() {
    if (editor == null) {
      buildGui();
    }
    return editor.isChangesValid();
  }

  @Override
  public boolean canSetObject(Object aObject) {
    if (editor == null) {
      buildGui();
    }
    // The object is accepted only when both this panel's layer filter and the editor accept it.
    return super.canSetObject(aObject) && editor.canSetObject(aObject);
  }

  @Override
  public void setObject(Object aObject) {
    if (editor == null) {
      buildGui();
    }

    // Switched off so that clearing and refilling the map does not push half-filled values into
    // the painter; it is switched back on before the editor gets the object.
    propertyListener.enabled = false;
    // Clearing first means that a null object leaves the map empty instead of holding the previous
    // layer's style.
    properties.clear();
    if (aObject != null) {
      LayerContext layerContext = (LayerContext) aObject;
      // The layer must be an TLcdGXYLayer, or this cast fails.
      GXYLabeler painter = ((TLcdGXYLayer) layerContext.getLayer()).getGXYLabelPainterProvider();
      headerHelper.writeLegacyPainterStyle((ILcdGXYPainter) painter, PREFIX, properties);
    }
    propertyListener.enabled = true;

    // The editor gets the object only after the map holds the new layer's style, because it reads
    // that map through getProperties3.
    editor.setObject(aObject);
  }

  @Override
  public Object getObject() {
    if (editor == null) {
      buildGui();
    }
    return editor.getObject();
  }

  /**
   * Left empty because the GUI state lives in the editor, which receives the object in setObject.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
  }

  @Override
  public boolean applyChanges() {
    if (editor == null) {
      buildGui();
    }
    return editor.applyChanges();
  }

  @Override
  public void cancelChanges() {
    if (editor == null) {
      buildGui();
    }
    editor.cancelChanges();
  }

  /**
   * Does nothing and returns true; applyChanges is sent to the editor instead.
   */
  @Override
  protected boolean applyChangesImpl() {
    return true;
  }

}
