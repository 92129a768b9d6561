/*
 * Provides the label style editor for area-of-interest GXY layers whose label painter provider is
 * one of three data-object label painter classes. setObject encodes the layer's label painter into
 * a private property set under a fixed prefix, and the nested expression label panel edits that
 * same set. An inner listener decodes every change to the set straight back into the layer's label
 * painter, and setObject switches it off while it refills the set. The delegating public methods
 * build the nested panel first if it is missing, and its change and undoable events are re-fired
 * from this panel.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.customizer.styled.StyledPanel;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.LabelPainterCustomizers;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolygonLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolylineLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The customizer panel for area of interest label properties.
 */
class AreaOfInterestLabelCustomizerPanel extends ALcyCustomizerPanel {

  /**
   * Prefix used by both the encode and the decode calls and by the label style panel setup; the
   * keys written in setObject must match the ones the nested panel reads, so every use must stay
   * on this one value.
   */
  private static final String PREFIX = "myPrefix.";
  private ILcyCustomizerPanel labelStylePanel;
  /**
   * Holds the encoded label painter settings for the current object; it is cleared and refilled on
   * each setObject, and it is the set the nested panel edits through getStyleProperties.
   */
  private ALcyProperties properties2 = new TLcyProperties();
  private ILcyLucyEnv fLucyEnv;
  /**
   * Converts in both directions between the layer's label painter and properties2.
   */
  private GXYLayerStyleCodec labelPainterHelper = new GXYLayerStyleCodec("dummyHeader");
  private LabelPropertiesChangeListener propertiesListener = new LabelPropertiesChangeListener();

  /**
   * Creates a new AreaOfInterestLabelCustomizerPanel.
   */
  public AreaOfInterestLabelCustomizerPanel(ILcyLucyEnv aLucyEnv) {
    // Accepts only layer contexts whose layer is an area-of-interest layer and passes
    // isLabelPainterSupported; that method is static, so this filter can call it while it is being
    // passed to super.
    super(new ILcdFilter() {
      public boolean accept(Object aObject) {
        return aObject instanceof TLcyLayerContext
               && ((TLcyLayerContext) aObject).getLayer() instanceof TLcyAreaOfInterestLayer
               && AreaOfInterestLabelCustomizerPanel.isLabelPainterSupported((TLcyLayerContext) aObject);
      }
    });
    fLucyEnv = aLucyEnv;
    buildGUI();
    // Once attached, every change to properties2 is written to the layer's painter; setObject
    // disables the listener while it clears and refills the set.
    properties2.addPropertyChangeListener(propertiesListener);
  }

  private void buildGUI() {
    setLayout(new BorderLayout());

    labelStylePanel = new LabelPainterCustomizers.ExpressionLabelPanel(TLcyLang.getString("Label Style")) {

      // Before passing the context on, adds label placement controls for the layer's model under
      // the same prefix and the "labelPainter." sub-key used by addDefaultLabelStyle.
      public void setObject(Object aObject) {
        if (aObject instanceof TLcyLayerContext) {
          ILcdModel model = ((TLcyLayerContext) aObject).getLayer().getModel();
          LabelPainterCustomizers.addLabelPlacement(AreaOfInterestLabelCustomizerPanel.this.fLucyEnv, model, AreaOfInterestLabelCustomizerPanel.PREFIX, "labelPainter.", this);
        }
        super.setObject(aObject);

      }

      protected boolean acceptsLayerContext(TLcyLayerContext aLayerContext) {
        return AreaOfInterestLabelCustomizerPanel.isLabelPainterSupported(aLayerContext);
      }

      // Every layer context maps to the single shared properties2, so edits land where the
      // write-back listener picks them up.
      protected ALcyProperties getStyleProperties(TLcyLayerContext aLayerContext) {
        return AreaOfInterestLabelCustomizerPanel.this.getProperties();
      }
    };
    LabelPainterCustomizers.addDefaultLabelStyle(fLucyEnv, PREFIX, "labelPainter.", (StyledPanel) labelStylePanel);

    // Re-fires the nested panel's property changes as this panel's own changes.
    labelStylePanel.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Pass on change events.
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    });

    labelStylePanel.addUndoableListener(new ILcdUndoableListener() {
      // Pass on undoable events.
      public void undoableHappened(TLcdUndoableEvent aEvent) {
        fireUndoableHappened(aEvent.getUndoable());
      }
    });
    add((Component) labelStylePanel, BorderLayout.CENTER);
  }

  private ALcyProperties getProperties() {
    return properties2;
  }

  /**
   * Only GXY layers qualify, and any other layer type returns false; the test is on the provider
   * object itself, which setObject and the listener rely on when they cast the provider to a label
   * painter.
   */
  private static boolean isLabelPainterSupported(TLcyLayerContext aLayerContext) {
    ILcdLayer layer = aLayerContext.getLayer();
    if (layer instanceof TLcdGXYLayer) {
      ILcdGXYLabelPainterProvider provider = ((TLcdGXYLayer) layer).getGXYLabelPainterProvider();
      return provider instanceof TLcdGXYDataObjectLabelPainter ||
             provider instanceof TLcdGXYDataObjectPolygonLabelPainter ||
             provider instanceof TLcdGXYDataObjectPolylineLabelPainter;
    }
    return false;
  }

  //--------------------------------------------------------------------------
  // Methods that delegate to the label style panel.
  //--------------------------------------------------------------------------

  public Object getValue(String aKey) {
    // Each delegating method repeats this null check and builds the nested panel first if it has
    // not been created.
    if (labelStylePanel == null) {
      buildGUI();
    }

    return labelStylePanel.getValue(aKey);
  }

  public void putValue(String aKey, Object aValue) {
    if (labelStylePanel == null) {
      buildGUI();
    }

    labelStylePanel.putValue(aKey, aValue);
  }

  public boolean isChangesPending() {
    if (labelStylePanel == null) {
      buildGUI();
    }

    return labelStylePanel.isChangesPending();
  }

  public boolean isChangesValid() {
    if (labelStylePanel == null) {
      buildGUI();
    }

    return labelStylePanel.isChangesValid();
  }

  public boolean canSetObject(Object aObject) {
    if (labelStylePanel == null) {
      buildGUI();
    }

    // Both this panel's filter and the nested panel's acceptsLayerContext must accept the object.
    return super.canSetObject(aObject) && labelStylePanel.canSetObject(aObject);
  }

  public void setObject(Object aObject) {
    if (labelStylePanel == null) {
      buildGUI();
    }
    // Turning the listener off keeps clearing and re-encoding properties2 from decoding a
    // half-filled set into the layer's painter; it is turned back on before the nested panel
    // receives the object, so later edits flow back.
    propertiesListener.enabled = false;
    properties2.clear();
    // A null object leaves properties2 empty; otherwise the casts assume a layer context on a GXY
    // layer whose label painter provider is also a label painter, as the filter checks.
    if (aObject != null) {
      ILcdGXYLabelPainterProvider labelPainterProvider = ((TLcdGXYLayer) ((TLcyLayerContext) aObject).getLayer()).getGXYLabelPainterProvider();
      labelPainterHelper.encodeLegacyLabelPainter((ILcdGXYLabelPainter) labelPainterProvider, PREFIX, properties2);
    }
    propertiesListener.enabled = true;
    labelStylePanel.setObject(aObject);
  }

  public Object getObject() {
    if (labelStylePanel == null) {
      buildGUI();
    }

    return labelStylePanel.getObject();
  }

  public boolean applyChanges() {
    if (labelStylePanel == null) {
      buildGUI();
    }

    return labelStylePanel.applyChanges();
  }

  public void cancelChanges() {
    if (labelStylePanel == null) {
      buildGUI();
    }

    labelStylePanel.cancelChanges();
  }

  /**
   * Returns true without doing any work, because the nested panel applies the changes.
   */
  protected boolean applyChangesImpl() {
    // Do nothing; applying changes is delegated to labelStylePanel.
    return true;
  }

  protected void updateCustomizerPanelFromObject() {
    // Do nothing.
  }

  private class LabelPropertiesChangeListener implements PropertyChangeListener {
    private boolean enabled = true;

    public void propertyChange(PropertyChangeEvent evt) {
      // Write the changed properties back to the layer's label painter.
      if (enabled) {
        // Decodes the whole properties2 set into the label painter of the layer from getObject on
        // each change, so an object must already be set whenever the flag is on.
        labelPainterHelper.decodeLegacyLabelPainter(
          properties2,
          PREFIX,
          (ILcdGXYLabelPainter) ((TLcdGXYLayer) ((TLcyLayerContext) getObject()).getLayer()).getGXYLabelPainterProvider(),
          ((TLcyLayerContext) getObject()).getLayer().getModel());
      }
    }
  }
}
