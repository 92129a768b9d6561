package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.UndoSupport;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.internal.reference.format.ModelReferenceUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.shape.InterpolatedShape;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.ViewUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * An {@link ActionBase} that converts shapes into a shape that is part of the drawing format.
 * The conversion depends on the {@link OperationType} that is chosen.
 * The support for selecting is based on the {@link ModelAdapter} of the drawing format. The support for the execution is based on
 * the {@link ConstructiveOperation} that is associated with the {@link OperationType}.
 */
public class ConvertToDrawingAction<T extends ILcdTreeLayered & ILcdView> extends ALcdAction implements UndoableSource {

  private static final Logger LOGGER = LoggerFactory.getLogger( ConvertToDrawingAction.class );

  private final TLcyDrawingAddOn addOn;
  private final ALcyFormatBar layerSource;
  private final T view;
  private final ConstructiveOperation operation;
  private final UndoSupport undoSupport = new UndoSupport( this );

  public ConvertToDrawingAction( TLcyDrawingAddOn aAddOn, ALcyFormatBar aLayerProperty, T aView, OperationType aOperationType ) {
    addOn = aAddOn;
    layerSource = aLayerProperty;
    view = aView;
    // The operation is fixed for the lifetime of the action; its display name becomes the action
    // name.
    operation = ConstructiveOperation.create( aOperationType, aAddOn.getDrawingFormat() );

    setName( operation.getDisplayName() );
    setShortDescription( operation.getDisplayName() );

    // The listeners are registered before the first updateEnabledState call. From then on, the
    // enabled state follows every selection change and every "layer" change of the layer source.
    addSelectionListener();
    addLayerListener();

    updateEnabledState();
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    try {
      // The selection is collected again here rather than reused from the last enabled-state
      // check. Conversion runs on the calling thread and only the operation runs in the worker. If
      // conversion throws, no worker starts and nothing is added.
      List<ILcdShape> domainObjects = convertShapes( collectSelectedObjects() );
      new ConstructiveGeometryWorker<>( operation, domainObjects, layerSource.getLayer(), view, undoSupport, addOn.getLucyEnv() ).execute();
    } catch ( TLcdOutOfBoundsException | IllegalArgumentException e ) {
      // An IllegalArgumentException was thrown because the domain objects could not be converted to domain objects of the drawing shape.
      LOGGER.error( () -> "Shapes could not be converted to drawing shapes", e );
    }
  }

  /**
   * Convert the {@link ShapeListEntry} of the current selection to {@link Shape}.
   *
   * @param aSelectedObjects The selected {@link ShapeListEntry}.
   *
   * @return The selected objects converted to {@link Shape}.
   *
   * @throws NotVisibleException The shapes are not visible in the target model.
   * @throws IllegalArgumentException The shapes can not be adapted to a {@link Shape}.
   */
  private List<ILcdShape> convertShapes( List<TLcyDomainObjectContext> aSelectedObjects ) throws TLcdOutOfBoundsException, IllegalArgumentException {
    // One shape per entry, in selection order. Each entry is first converted into the target
    // layer's model and then adapted to Shape.
    List<ILcdShape> result = new ArrayList<>( aSelectedObjects.size() );
    for ( TLcyDomainObjectContext aSelectedObject : aSelectedObjects ) {
      Object sldDomainObject = getDomainObjectConverter().convert(
          aSelectedObject.getDomainObject(),
          aSelectedObject.getModel(),
          layerSource.getLayer().getModel(),
          ILcdShape.class
      );
      ILcdShape shape = getDomainObjectConverter().adapt( sldDomainObject, layerSource.getLayer().getModel(), ILcdShape.class );
      result.add( shape );
    }
    return result;
  }

  /**
   * Add a {@link com.luciad.util.SelectionListener} to the {@link ILcdView} so we can be notified if there is a selection change.
   */
  private void addSelectionListener() {
    // The listener keeps a reference to this action and recomputes the enabled state on every
    // selection change.
    view.getSelectionProvider().addSelectionListener( new SelectionRefreshListener( this ) );
  }

  /**
   * Add a {@link java.beans.PropertyChangeListener} to the {@link LayerProperty}, so we can be notified if there is a layer change.
   */
  private void addLayerListener() {
    layerSource.addPropertyChangeListener( new LayerChangeListener2( this ) );
  }

  /**
   * Update properties such as the enabled state of this action using {@link #canExecute()}.
   */
  final void updateEnabledState() {
    setEnabled( canExecute() );
  }

  /**
   * The action is disabled when there is no editable target layer, when fewer objects are selected
   * than the operation requires, or when any selected object is not convertible.
   */
  private boolean canExecute() {
    if ( !isLayerEditable() ) {
      return false;
    }
    List<TLcyDomainObjectContext> selectedObjects = collectSelectedObjects();
    // Check whether enough shapes are selected
    if ( selectedObjects.size() < operation.getRequiredCount() ) {
      return false;
    }
    return allObjectsAcceptable( selectedObjects );
  }

  /**
   * Only layers that support selection and are currently selectable contribute. Each entry keeps
   * its source model and layer, which the conversion checks need. With no selection the list is
   * empty, so the required-count check fails.
   */
  private List<TLcyDomainObjectContext> collectSelectedObjects() {
    List<ILcdLayer> layers = ViewUtil.getSelectedLayers( view.getSelectionProvider() );
    List<TLcyDomainObjectContext> result = new ArrayList<>();
    for ( ILcdLayer layer : layers ) {
      if ( isSelectable( layer ) ) {
        Enumeration selectedObjects = layer.selectedObjects();
        while ( selectedObjects.hasMoreElements() ) {
          Object domainObject = selectedObjects.nextElement();
          result.add( new TLcyDomainObjectContext( domainObject, layer.getModel(), layer, (ILcdView) view ) );
        }
      }
    }
    return result;
  }

  private boolean allObjectsAcceptable( List<TLcyDomainObjectContext> selectedObjects ) {
    // Check whether all selected shapes are convertible.
    for ( TLcyDomainObjectContext selectedObject : selectedObjects ) {
      if ( !isConvertible( selectedObject.getDomainObject(), selectedObject.getLayer() ) ) {
        return false;
      }
    }
    return sameInterpolation( selectedObjects );
  }

  private boolean sameInterpolation( List<TLcyDomainObjectContext> aSelectedObjects ) {
    // Check if all selected shapes have the same interpolation, except when there are only 2 selected shapes
    String interpolation = "";
    for ( TLcyDomainObjectContext aSelectedObject : aSelectedObjects ) {
      Object domainObject = aSelectedObject.getDomainObject();
      if ( domainObject instanceof ILcdShape ) {
        if ( domainObject instanceof InterpolatedShape ) {
          if ( interpolation.equals( "" ) ) {
            interpolation = ( (InterpolatedShape) domainObject ).getInterpolation();
          }
          else if ( !interpolation.equals( ( (InterpolatedShape) domainObject ).getInterpolation() ) ) {
            return aSelectedObjects.size() <= 2;
          }
        }
        else {
          return true;
        }
      }
    }
    return true;
  }

  private boolean isConvertible( Object aShape, ILcdLayer aLayer ) {
    // The cheap model reference check runs before the converter is asked.
    if ( !hasSameModelReference( aLayer ) ) {
      return false;
    }
    if ( !canConvertObject( aShape, aLayer ) ) {
      return false;
    }
    return isAcceptableShape( aShape );
  }

  private boolean canConvertObject( Object aShape, ILcdLayer aLayer ) {
    return getDomainObjectConverter().canConvert(
        aShape,
        aLayer.getModel(),
        layerSource.getLayer().getModel(),
        ILcdShape.class
    );
  }

  /**
   * Objects from a layer whose model reference differs from the target layer's are rejected
   * outright.
   */
  private boolean hasSameModelReference( ILcdLayer aLayer ) {
    return ModelReferenceUtil.isSameReference( aLayer.getModel().getModelReference(), layerSource.getLayer().getModel().getModelReference() );
  }

  private boolean isAcceptableShape( Object aShape ) {
    // This tests the raw domain object from the source model, before any conversion, against what
    // the operation supports.
    if ( !( aShape instanceof ILcdShape ) ) {
      return false;
    }
    return operation.isSupported( (ILcdShape) aShape );
  }

  private boolean isSelectable( ILcdLayer aLayer ) {
    return aLayer.isSelectableSupported() && aLayer.isSelectable();
  }

  private boolean isLayerEditable() {
    ILcdLayer layer = layerSource.getLayer();
    // Without a chosen target layer, the action stays disabled.
    return layer != null && isEditable( layer );
  }

  private boolean isEditable( ILcdLayer layer ) {
    return layer.isEditableSupported() && layer.isEditable();
  }

  private ModelAdapter getDomainObjectConverter() {
    return addOn.getDrawingFormat().getDomainObjectConverter();
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
    // The worker fires its undoables through this undo support, so listeners registered here
    // receive them.
    undoSupport.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
    undoSupport.removeUndoableListener( aUndoableListener );
  }

}
