/*
 * Base for a grid overlay that paints through a lazily created GridPainter and keeps a label, an
 * icon and extra label renderers. paint decodes the mode bit mask, checks the view and the
 * painter's scale range, and clips the model bounds to the viewport. It then hands body and label
 * drawing to the painter with flags derived from the mode, then runs each registered LabelRenderer
 * in insertion order. Subclasses build the painter in createPainter; resetPainter drops it so the
 * next use rebuilds it. Label and icon changes are announced as property change events.
 */
package com.luciad.internal.view.grid.cache;

import com.luciad.gui.swing.O;
import com.luciad.internal.reference.ModelReferenceUtil;
import com.luciad.internal.view.overlay.ViewUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.K;
import com.luciad.view.graphics.N;
import com.luciad.view.graphics.aS;
import com.luciad.view.graphics.ak;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractGridOverlay {
  private final com.luciad.util.logging.ILcdLogger logger;

  private com.luciad.gui.j icon;
  private String label;

  /**
   * Consulted through isVisible, isLabeled, isEditable, isEditableSupported and getModel while
   * painting.
   */
  private final com.luciad.view.graphics.A view;

  //lazy initialized
  private GridPainter cachedPainter = null;
  /**
   * Insertion order is kept, so renderers run in the order they were added.
   */
  private final Map<Object, LabelBinding> labelBindings = new LinkedHashMap<>();

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public AbstractGridOverlay(com.luciad.view.graphics.A view) {
    this.logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(view.getClass().getName());
    this.view = view;
  }

  protected abstract GridPainter createPainter();

  public void addPropertyChangeListener(PropertyChangeListener aEventListener) {
    changeSupport.addPropertyChangeListener(aEventListener);
  }

  /**
   * Rejects FULL_EXTENT and NO_LAYOUT locations and any key already present (compared with
   * equals); removing the key allows adding it again.
   */
  public void addLabelBuilder(Object key, LabelRenderer painter, O location) {
    if (location == O.FULL_EXTENT || location == O.NO_LAYOUT) {
      throw new IllegalArgumentException("Location '" + location + "' is no supported");
    }
    LabelBinding currentBinding = labelBindings.get(key);
    if (currentBinding != null) {
      throw new IllegalArgumentException("The same TLcdMGRSGridOverlayLabelBuilder instance can only be added once.");
    }
    LabelBinding labelBinding = new LabelBinding(painter, location);
    labelBindings.put(key, labelBinding);
  }

  public void removeLabelBuilder(Object key) {
    labelBindings.remove(key);
  }

  /**
   * Only touches a painter that already exists; none is created here.
   */
  public void stopPainting() {
    GridPainter painter = cachedPainter;
    if (painter != null) {
      painter.setVisible(true);
    }
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    // Fires only on a real change, with null handled on both sides: "a" to "a" fires nothing, null
    // to "a" fires.
    if (this.label != null && !this.label.equals(label) || this.label == null && label != null) {
      String oldLabel = this.label;
      this.label = label;
      changeSupport.firePropertyChange(new PropertyChangeEvent(this, "label", oldLabel, this.label));
    }
  }

  public com.luciad.gui.j getIcon() {
    return this.icon;
  }

  public void setIcon(com.luciad.gui.j icon) {
    com.luciad.gui.j oldIcon = this.icon;
    this.icon = icon;
    // PropertyChangeSupport itself also drops events whose old and new values are equal and
    // non-null.
    if (this.icon != null && !this.icon.equals(oldIcon) || oldIcon != null) {
      PropertyChangeEvent ev = new PropertyChangeEvent(this, "icon", oldIcon, icon);
      changeSupport.firePropertyChange(ev);
    }
  }

  /**
   * Creates the painter on first call if needed.
   */
  public K getScaleRange() {
    GridPainter painter = getPainter();
    return painter.getScaleRange();
  }

  public K getLabelScaleRange() {
    GridPainter painter = getPainter();
    return painter.getLabelScaleRange();
  }

  /**
   * Built on first use and reused until resetPainter clears it.
   */
  private GridPainter getPainter() {
    if (cachedPainter == null) {
      cachedPainter = createPainter();
    }
    return cachedPainter;
  }

  public void resetPainter() {
    cachedPainter = null;
  }

  public void paint(Graphics graphics, int mode, N view, ILcdModelReference geoReference) {
    long t1 = System.currentTimeMillis();
    // Skips painting when the value-2 bit is set and the value-1 bit is clear: modes 2 and 6
    // return, modes 3 and 5 continue.
    if ((mode & 1) == 0 && ((mode & 2) != 0)) {
      return;
    }

    // get the painter
    GridPainter painter = getPainter();

    // Done before the scale check, so the painter stays marked invisible when painting stops
    // early.
    painter.setVisible(false);

    // check the scale. quit if the layer should be invisible
    double scale = ModelReferenceUtil.getScale(view, geoReference);

    boolean paintShapes = ((mode & 4) != 0);
    // Labels need the 0x10 mode bit and a labelled view; shapes need only the value-4 bit.
    boolean paintLabels = ((mode & 0x10) != 0) && this.view.isLabeled();

    if (!isVisibleAtScale(scale, painter)) {
      return;
    }

    if (paintShapes || paintLabels) {
      // compute context
      ak gxyContext = new ak(view, this.view);

      // clip the bounds
      com.luciad.shape.i bounds;
      com.luciad.shape.h model = (com.luciad.shape.h) this.view.getModel();
      // Clips the model bounds to the viewport rectangle from (0, 0) to the view's width and
      // height; null means nothing on screen, so nothing is painted.
      if ((bounds = ViewUtil.computeClippedBounds(gxyContext, new Rectangle(0, 0, view.getWidth(), view.getHeight()), model.getBounds())) == null) {
        return;
      }

      if (paintShapes) {
        // Shape and edit flags are ORed: mode 5 (1|4) gives shape 0x10 and edit 1, so 0x11.
        int flagsShape = getShapeFlags(mode);
        int flagsEdit = getEditFlags(mode);
        painter.paintBody(graphics, flagsShape | flagsEdit, bounds, gxyContext);
      }

      if (paintLabels) {
        // Mode 0x11 gives label 0x10 and halo 1, so 0x11 is passed.
        int flagsLabel = getLabelFlags(mode);
        int flagsHalo = getHaloFlags(mode);
        painter.paintLabel(graphics, flagsLabel | flagsHalo, bounds, gxyContext);
        // Extra renderers run after the painter's own labels, each with its registered location.
        for (LabelBinding labelBuilder : this.labelBindings.values()) {
          LabelRenderer labelPainter = labelBuilder.painter;
          labelPainter.render(labelBuilder.location, graphics, gxyContext, geoReference);
        }
      }

      // The time covers the whole call from its start, and is logged only for calls that reach
      // painting.
      long t2 = System.currentTimeMillis();
      if (logger.isTraceEnabled()) {
        logger.trace("  <" + getLabel() + "> [" + aS.modeToString(mode) + "] painted in " + (t2 - t1) + " ms");
      }
    }
  }

  //Mask of the flags that indicate which elements of a shape should be painted
  private int getShapeFlags(int mode) {
    int flags = 0;
    if ((mode & 1) != 0) {
      flags |= 0x10;
    }
    if ((mode & 2) != 0) {
      flags |= 0x20;
    }
    return flags;
  }

  // Mask of the flags that indicate whether edit elements should be painted or not
  private int getEditFlags(int mode) {
    int flags = 0;
    if ((mode & 4) != 0) {
      flags |= 1;
    }
    // Edit bit 2 needs mode bit 8 and a view that is editable and supports editing.
    if ((mode & 8) != 0 && view.isEditable() && view.isEditableSupported()) {
      flags |= 2;
    }
    return flags;
  }

  // Mask of the flags that indicate which elements of a label should be painted
  private int getLabelFlags(int mode) {
    int flags = 0;
    if ((mode & 1) != 0) {
      flags |= 0x10;
    }
    if ((mode & 2) != 0) {
      flags |= 0x20;
    }
    return flags;
  }

  // mask of the flags that indicate whether the halo of the label should be painted or not
  private int getHaloFlags(int mode) {
    int flags = 0;
    // Either the 0x10 or 0x20 mode bit turns the halo on.
    if ((mode & 0x10) != 0 || (mode & 0x20) != 0) {
      flags |= 1;
    }
    return flags;
  }

  private boolean isVisibleAtScale(double scale, GridPainter painter) {
    K scaleRange = painter.getScaleRange();
    // Both bounds are inclusive: the view must be visible and gdq() <= scale <= gdr() unless
    // getScaleRange() returns null.
    return (view.isVisible() && (getScaleRange() == null || scaleRange.gdq() <= scale && scaleRange.gdr() >= scale));
  }
}
