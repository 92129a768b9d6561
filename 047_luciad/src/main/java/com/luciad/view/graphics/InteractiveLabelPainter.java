package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A stamp-label painter based on an {@link AbstractSizedLabelPainter} with support for interactive label editing.
 * <br/>
 * To support interactive label editing, a {@link LabelTemplate} must be set.
 *
 * @see AbstractSizedLabelPainter
 * @see LabelTemplate
 */
public abstract class InteractiveLabelPainter extends AbstractStampLabelPainter {

  /**
   * Static so every painter instance logs through one logger.
   */
  private static Logger sLogger = LoggerFactory.getLogger(InteractiveLabelPainter.class.getName());

  /**
   * Package-visible because LayerStateListener reads it when it re-applies the mouse-over setting.
   * It is stored even before a template exists, so that setGXYInteractiveLabelProvider can apply
   * it later.
   */
  boolean provideOnMouseOver = false;

  /**
   * Stays null until a LabelTemplate is set. Almost every method checks for null and then does
   * nothing. Without a template this painter therefore behaves like a plain stamp painter.
   */
  private InteractiveLabelController interactiveLabelHandler;
  /**
   * The view and layer are bound together on first use by bindLayer and never reset.
   * checkViewAndLayer enforces that both are null or both are set.
   */
  private ILcdGXYView gxyView;
  private EditableLabelsLayer gxyLayer;
  /**
   * Scratch rectangle reused by computeLabelBounds to avoid an allocation on every call.
   */
  private Rectangle labelBounds2 = new Rectangle();

  /**
   * Provides an interactive label painter which allows the end-user to edit the label of a given domain object.
   *
   * @param aStampPainter Painter for the stamp displayed by this label painter.
   * @param aLabelTemplate the label editor provider, can be null
   */
  public InteractiveLabelPainter(AbstractSizedLabelPainter aStampPainter, LabelTemplate aLabelTemplate) {
    super(aStampPainter);
    // A null template is accepted here and only skips creating the controller. The template can
    // still be set once later.
    if (aLabelTemplate != null) {
      setGXYInteractiveLabelProvider(aLabelTemplate);
    }
  }

  /**
   * Clones this instance.
   * @return the clone.
   */
  @Override
  public Object clone() {
    InteractiveLabelPainter _clone = (InteractiveLabelPainter)super.clone();
    // Gives the clone its own scratch rectangle, so the two painters never write into the same
    // one.
    _clone.labelBounds2 = new Rectangle();

    return _clone;
  }

  /**
   * Sets the {@link LabelTemplate} used by this painter. It can only be set once.
   * @param aProvider the new {@link LabelTemplate}
   */
  @Deprecated
  public void setGXYInteractiveLabelProvider(LabelTemplate aProvider) {
    // A second call throws, even when it passes the same template.
    if (interactiveLabelHandler != null) {
      throw new IllegalStateException("Can only initialize the interactive label provider once !");
    }

    if (aProvider == null) {
      throw new IllegalArgumentException("The interactive label provider must not be null");
    }

    interactiveLabelHandler = new InteractiveLabelController(aProvider, this);
    // Applies a mouse-over setting that was made before the template existed.
    if (provideOnMouseOver) {
      interactiveLabelHandler.setActive(true);
    }
  }

  /**
   * Returns the {@link LabelTemplate} set on this painter
   * @return the {@link LabelTemplate} used by this painter or null if not yet set.
   */
  public LabelTemplate getGXYInteractiveLabelProvider() {
    if (interactiveLabelHandler != null) {
      return interactiveLabelHandler.getGXYInteractiveLabelProvider();
    }
    else {
      return null;
    }
  }

  /**
   * Checks whether the provided view can host a new component.
   * <p>By default, a view can host a component only if it is a {@link java.awt.Container}
   * and its layout is null.</p>
   * <p>Overrides this method if you want to use a different mechanism for hosting
   * components.</p>
   * @param aGXYView the view to test.
   * @return <code>true</code> if the view can host a component and <code>false</code> otherwise.
   */
  protected boolean canAddComponentToGXYView(ILcdGXYView aGXYView) {
    // A layout manager would reposition the hosted editor component, so only containers with a
    // null layout qualify.
    return aGXYView instanceof Container && ((Container)aGXYView).getLayout() == null;
  }

  /**
   * Returns the underlying component for the specified view.
   *
   * By default, the view will be cast to {@link java.awt.Component}
   * To change this, overwrite this method.
   *
   * @param aGXYView a GXYView
   * @return a Component
   */
  protected Component getComponentForGXYView(ILcdGXYView aGXYView) {
    if (aGXYView instanceof Component) {
      return (Component)aGXYView;
    }

    throw new IllegalArgumentException("aGXYView should be a java.awt.Component"); 
  }
      
  /**
   * Adds the given component to the view in order to host it.
   * <p>By default, the view is casted to be a Container, and the component is added.</p>
   * <p>Overrides this method in order to change the way components are hosted.</p>
   *
   * @param aGXYView the view.
   * @param aComponent the component to add.
   */
  protected void addComponentToGXYView(ILcdGXYView aGXYView, Component aComponent) {
    if (aGXYView instanceof Container) {
      Container _container = (Container) aGXYView;
      if (_container.getLayout() != null) {
        throw new IllegalArgumentException("The layout of the container should be null.");
      }
      _container.add(aComponent);
      // Validate and repaint so the added component is laid out and drawn right away.
      _container.validate();
      _container.repaint();
    } else {
      throw new IllegalArgumentException("aGXYView should be a java.awt.Container.");
    }
  }

  /**
   * Removes the given component from the view.
   * <p>By default, the view is casted to be a Container, and the component is removed.</p>
   * <p>Overrides this method in order to change the way components are hosted.</p>
   *
   * @param aGXYView the view.
   * @param aComponent the component to remove.
   */
  protected void removeComponentFromGXYView(ILcdGXYView aGXYView, Component aComponent) {
    if (aGXYView instanceof Container) {
      Container _container = (Container) aGXYView;
      // Removal does not check the layout. Validate and repaint so the component disappears at
      // once.
      _container.remove(aComponent);
      _container.validate();
      _container.repaint();
    } else {
      throw new IllegalArgumentException("The view should be a java.awt.Container");
    }
  }

  /**
   * Does the work that must be done once in order to bind the view and the layer
   * @param aView the view
   * @param aLayer the layer
   */
  private void bindLayer(ILcdGXYView aView, ILcdGXYLayer aLayer) {
    // Reached through bindView from every paint, bounds, edit and snap call. Only the first call
    // with a view does real work. Later calls must pass the same layer or an exception is thrown.
    // A later call with a different view leaves the first view bound.
    if (aView == null) {
      throw new IllegalArgumentException("View must not be null");
    }
    if (aLayer == null) {
      throw new IllegalArgumentException("Layer must not be null");
    }
    // The type check runs before the layer identity check, so a non-editable layer is rejected on
    // every call.
    EditableLabelsLayer _layer = EditableLabelsLayer.class.isInstance(aLayer) ? EditableLabelsLayer.class.cast(aLayer) : null;
    if (_layer == null) {
      throw new IllegalArgumentException("The layer must be an ILcdGXYEditableLabelsLayer");
    }
    if (gxyLayer != null && gxyLayer != aLayer) {
        throw new IllegalArgumentException("This editor can only be used on one layer");
    }
    
    checkViewAndLayer();
        
    if (gxyView == null) {
      gxyView = aView;
      gxyLayer = _layer;
            
      // Initialize
      interactiveLabelHandler.initialize(gxyView, gxyLayer);
      gxyView.addLayeredListener(new LayerStateListener(gxyLayer, gxyView, interactiveLabelHandler, this));
    }

  }
    
  /**
   * Starts an interaction on the label.
   * @param aDomainObject the domain object whose label is edited
   * @param aPointX the x coordinate of the interaction
   * @param aPointY the y coordinate of the interaction
   * @param aLabelContext the context of the label
   */
  public void startLabelInteraction(Object aDomainObject, int aPointX, int aPointY, ILcdGXYContext aLabelContext) {
    if (interactiveLabelHandler != null) {
      // Binds first so that the controller has its view before the label is relocated.
      bindView(aLabelContext.getGXYView(), aLabelContext.getGXYLayer());

      interactiveLabelHandler.relocateLabel(aDomainObject,
                                            aPointX,
                                            aPointY);
    }
  }
    
  /**
   * Returns true if the interaction can be stopped, i.e., if the
   * the label editor is valid.
   * @return true or false
   */
  public boolean canStopLabelInteraction() {
    // False without a template, because there is no editor to validate.
    return interactiveLabelHandler != null && interactiveLabelHandler.canStopInteraction();
  }
    
  /**
   * Stops the interaction, if possible.
   * @return true if the interaction could be stopped, i.e., if the
   *         label editor is valid.
   * @see #canStopLabelInteraction()
   */
  public boolean stopLabelInteraction() {
    // True without a template: when there is nothing to stop, the interaction counts as stopped.
    // This differs from canStopLabelInteraction, which returns false in that case.
    return interactiveLabelHandler == null || interactiveLabelHandler.stopInteraction();
  }
    
  /**
   * Cancels the interaction.
   * Note that the interaction will be cancelled even if it cannot be stopped!
   * @see #canStopLabelInteraction()
   * @see #stopLabelInteraction()
   */
  public void cancelLabelInteraction() {
    if (interactiveLabelHandler != null) {
      interactiveLabelHandler.cancelInteraction();
    }
  }
    
  /**
   * Returns the domain object for which a label is currently being edited.
   * @return the domain object for which a label is currenty being edited, or <code>null</code> if none.
   */
  public Object getDomainObjectForInteractiveLabel() {
    if (interactiveLabelHandler != null) {
      return interactiveLabelHandler.getEditedObject();
    } else {
      return null;
    }
  }
    
  /**
   * Sets whether the label editor must be displayed as soon as the mouse cursor enters the object location.
   * This feature is disabled by default.
   * @param aProvideLabelOnMouseOver whether the label editor is shown on mouse over
   */
  @Deprecated
  public void setProvideInteractiveLabelOnMouseOver(boolean aProvideLabelOnMouseOver) {
    provideOnMouseOver = aProvideLabelOnMouseOver;
    if (interactiveLabelHandler != null) {
      interactiveLabelHandler.setActive(provideOnMouseOver);
    }
  }

  /**
   * Does nothing until a template is set, so a painter without one never checks its view or layer.
   */
  private void bindView(ILcdGXYView aView, ILcdGXYLayer aLayer) {
    if (interactiveLabelHandler == null) {
      return;
    }
    bindLayer(aView, aLayer);
  }

  private void checkViewAndLayer() {
    if (gxyView != null && gxyLayer == null) {
      throw new IllegalStateException("The layer is null while the view is not");
    }

    if (gxyView == null && gxyLayer != null) {
      throw new IllegalStateException("The view is null while the layer is not");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  double computeLabelBounds(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext, Rectangle outLabelBounds) throws TLcdNoBoundsException {
    // Binding must come before the edit check, because isLabelBeingEdited compares against the
    // controller's view.
    bindView(aLabelContext.getGXYView(), aLabelContext.getGXYLayer());

    double _result = super.computeLabelBounds(aGraphics, aLabelIndex, aLabelContext, outLabelBounds);
    // While the label is edited, the editor's size replaces the stamp size, and the return value
    // also comes from the editor. The location computed by super is kept.
    if (isLabelBeingEdited(aLabelContext)) {
      _result = interactiveLabelHandler.getEditorBounds(labelBounds2);
      outLabelBounds.setSize(labelBounds2.width, labelBounds2.height);
    }
    return _result;
  }

  private boolean isLabelBeingEdited(ILcdGXYContext aLabelContext) {
    // Only the edited object in the controller's view counts, and the comparison is by identity.
    // The same object shown in another view is painted normally.
    return interactiveLabelHandler != null &&
               aLabelContext.getGXYView() == interactiveLabelHandler.getGXYView() &&
               getObject() == interactiveLabelHandler.getEditedObject() &&
               interactiveLabelHandler.isEditing();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isLabelTouched(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext) {
    if (isLabelBeingEdited(aLabelContext)) {
      try {
        Rectangle _bounds = new Rectangle();
        computeLabelBounds(aGraphics, aLabelIndex, aLabelContext, _bounds);
        int _sensitivity = ShapeRenderState.getSensitivity(aLabelContext, 0);
        // Widens the editor bounds by the sensitivity on every side. Example: 100x20 at (10,10)
        // with sensitivity 3 becomes 106x26 at (7,7).
        _bounds.translate(-_sensitivity, -_sensitivity);
        _bounds.setSize(_bounds.width + 2 * _sensitivity, _bounds.height + 2 * _sensitivity);
        return _bounds.contains(aLabelContext.getX(), aLabelContext.getY());
      } 
      catch (TLcdNoBoundsException anEx) {
        // Reports the label as not touched instead of propagating the error, because this method
        // declares no checked exception.
        sLogger.error("Could not determine label bounds");
        sLogger.error(anEx.getMessage(), anEx);
        return false;
      }
    }
    else {
      return super.isLabelTouched(aGraphics, aLabelIndex, aLabelContext);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void labelAnchorPointSFCT(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext, Point outAnchorPoint) throws TLcdNoBoundsException {
    bindView(aLabelContext.getGXYView(), aLabelContext.getGXYLayer());
    super.labelAnchorPointSFCT(aGraphics, aLabelIndex, aLabelContext, outAnchorPoint);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paintLabel(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext) {
    bindView(aLabelContext.getGXYView(), aLabelContext.getGXYLayer());
    super.paintLabel(aGraphics, aLabelIndex, aLabelContext);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean editLabel(Graphics aGraphics, int aLabelIndex, ILcdGXYContext aLabelContext) {
    bindView(aLabelContext.getGXYView(), aLabelContext.getGXYLayer());
    return super.editLabel(aGraphics, aLabelIndex, aLabelContext);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object labelSnapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    bindView(aLabelContext.getGXYView(), aLabelContext.getGXYLayer());
    return super.labelSnapTarget(aGraphics, aLabelContext);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  void paintStamp(Graphics aGraphics, Object aDomainObject, int aPaintMode, ILcdGXYContext aLabelContext, int aPointX, int aPointY, double aZLocation) {
    if (interactiveLabelHandler != null) {
      // Every stamp paint clears the controller cache, even when no label is being edited.
      interactiveLabelHandler.invalidateCache();
    }

    if (isLabelBeingEdited(aLabelContext)) {
      // While the label is edited, the stamp is not drawn. The editor is moved to the stamp
      // position instead.
      interactiveLabelHandler.setEditorLocation(aPointX, aPointY);
    } else {
      super.paintStamp(aGraphics, aDomainObject, aPaintMode, aLabelContext, aPointX, aPointY, aZLocation);
    }
  }

  ILcdGXYView getGXYView() {
    return gxyView;
  }
}
