package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.customizer.EditorSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.context.DrawingContext;
import com.luciad.lucy.addons.drawing.format.ShapeCodec;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.util.ILcdFilter;

/**
 * Abstract baseclass for customizers.
 */
public abstract class ShapeCustomizer extends AbstractShapeCustomizer {
  private final ILcyLucyEnv lucyEnv;
  private final EditorSupport editorSupport;

  /**
   * Creates a new ShapeCustomizer.
   *
   * @param aName    the name of this customizer.
   * @param aCodec   the shape codec of this customizer.
   * @param aFilter   the filter of this customizer.
   * @param aLucyEnv the ILcyLucyEnv
   *
   */
  protected ShapeCustomizer(String aName, ShapeCodec aCodec, ILcdFilter aFilter,
                            ILcyLucyEnv aLucyEnv) {
    super(aName, aCodec, aFilter);
    // Assigned before createEditorSupport, because the default implementation passes lucyEnv on.
    this.lucyEnv = aLucyEnv;
    this.editorSupport = createEditorSupport();
  }

  /**
   * Creates the editor support instance. Can be overridden to provide another one.
   */
  protected EditorSupport createEditorSupport() {
    // Called from both constructors, so an override runs before any subclass fields are
    // initialized.
    return new CustomizerPanelAdapter(this, lucyEnv);
  }

  /**
   * Creates a new ShapeCustomizer.
   *
   * @param aFormat  the ShapeFormat that this ShapeCustomizer is built on.
   * @param aFilter   the filter of this customizer.
   * @param aLucyEnv the ILcyLucyEnv
   *
   */
  protected ShapeCustomizer(ShapeFormat aFormat, ILcdFilter aFilter,
                            ILcyLucyEnv aLucyEnv) {
    super(aFormat, aFilter);
    this.lucyEnv = aLucyEnv;
    this.editorSupport = createEditorSupport();
  }

  @Override
  public void setObject(Object aObject) {
    // The editor support's model reference is updated before super.setObject, so code reacting to
    // the new object already sees it. A null object clears the reference.
    if (aObject != null) {
      DrawingContext drawingContext = (DrawingContext) aObject;
      editorSupport.updateModelReference(drawingContext.getLayer().getModel().getModelReference(), false);
    } else {
      editorSupport.updateModelReference(null, false);
    }
    super.setObject(aObject);
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  protected EditorSupport getEditorSupport() {
    return this.editorSupport;
  }
}
