package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.lucy.addons.drawing.format.ALcyShapeCodec;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplier;
import com.luciad.lucy.addons.drawing.gui.customizer.ALcyShapeCustomizerPanel;
import com.luciad.lucy.addons.drawing.util.context.TLcyShapeContext;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.HashMap;

/**
 * CodecPanel implementation that uses an <code>ALcyShapeCodec</code> to transfer
 * changes from the working copy ({@link #getWorkingShape()}) to the actual object.
 * <p/>
 * All changes made to the objects of this customizer panel's type should be made to the
 * value returned by {@link #getWorkingShape()}.
 */
public abstract class CodecShapeCustomizerPanel extends ALcyShapeCustomizerPanel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CodecShapeCustomizerPanel.class.getName());
  private final ALcyShapeCodec shapeCodec;
  /**
   * Clone of the edited shape. It is cleared on setObject and after a successful apply.
   */
  private ILcdShape cachedShape;

  protected CodecShapeCustomizerPanel(String aDisplayName, ALcyShapeCodec aShapeCodec, ILcdFilter aFilter) {
    super(aFilter, aDisplayName);
    shapeCodec = aShapeCodec;
  }

  protected CodecShapeCustomizerPanel(ALcyShapeSupplier aShapeSupplier, ILcdFilter aFilter) {
    this(aShapeSupplier.getDisplayName(), aShapeSupplier.createShapeCodec(), aFilter);
  }

  public void setObject(Object aObject) {
    // Dropping the cache makes the next getWorkingShape clone the new object.
    cachedShape = null;

    super.setObject(aObject);
  }

  /**
   * Returns the model element to use in the customization panel
   */
  protected ILcdShape getWorkingShape() {
    // Try to avoid creating the clone every time this method is called,
    // so we cache it.
    if (getObject() != null && cachedShape == null) {
      // The object must be a TLcyShapeContext.
      TLcyShapeContext context = (TLcyShapeContext) getObject();
      if (context != null) {
        // Edits go to this clone, so the real shape stays unchanged until changes are applied.
        cachedShape = (ILcdShape) context.getShape().clone();
      } else {
        cachedShape = null;
      }
    }
    return cachedShape;
  }

  /**
   * Saves the changes made to the working object into the edited object.
   *
   * <h2>Note</h2>
   *
   * This method assumes that the changes made to the object being edited
   * are always valid.
   */
  protected boolean applyChangesImpl() {
    if (!isPanelEditable()) {
      // A read-only panel cannot hold edits, so there is nothing to transfer.
      return true; //Nothing was changed
    }
    if (shapeCodec == null) {
      throw new IllegalStateException("This customizer implementation relies on a shape codec");
    }

    boolean hasCopiedChanges = transferState(getWorkingShape(), getShape());

    if (hasCopiedChanges) {
      // The next edit then starts from a fresh clone of the updated shape.
      cachedShape = null;
    }

    return hasCopiedChanges;
  }

  private boolean transferState(ILcdShape aFrom, ILcdShape aTo) {
    if (aFrom == null || aTo == null) {
      // Having nothing to transfer counts as success.
      return true;
    }
    try {
      HashMap<Object, Object> fromMap = new HashMap<Object, Object>();
      // Both states are stored with the same codec and model, so the two maps use matching keys.
      shapeCodec.storeState(aFrom, getModel(), fromMap);

      HashMap<Object, Object> toMap = new HashMap<Object, Object>();
      shapeCodec.storeState(aTo, getModel(), toMap);

      UndoUtil.removeRedundantEntries(fromMap, toMap);

      // Only the reduced fromMap is restored onto the real shape.
      shapeCodec.restoreState(aTo, getModel(), fromMap);

      return true;
    } catch (TLcdOutOfBoundsException e) {
      sLogger.error(e.getMessage(), e);
      return false;
    }
  }
}
