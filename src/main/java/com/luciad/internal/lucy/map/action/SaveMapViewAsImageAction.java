package com.luciad.internal.lucy.map.action;

import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager;
import com.luciad.internal.lucy.gui.AbstractLucyTask;
import com.luciad.internal.lucy.gui.SaveAsImageAction;
import com.luciad.internal.lucy.gui.TLinOverlayExporter;
import com.luciad.internal.lucy.gui.customizer.PendingChangesListener;
import com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.RenderedImage;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Action to save the active map as an image.
 *
 */
public final class SaveMapViewAsImageAction extends AbstractLucyTask {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(SaveMapViewAsImageAction.class.getName());

  private final ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> mapComponent;

  public SaveMapViewAsImageAction(ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> aComponent,
                                  ILcyLucyEnv lucyEnv) {
    super(new ViewImageSaveAction(aComponent, lucyEnv));
    mapComponent = aComponent;
    mapComponent.addPropertyChangeListener(
        new PropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent evt) {
            // A renamed map changes the parameter returned by getParameters, so the actions are
            // updated.
            if ("mapName".equals(evt.getPropertyName())) {
              updateAllActions();
            }
          }
        });
  }

  @Override
  protected Object[] getParameters() {
    return new Object[]{mapComponent.getMapName()};
  }

  /**
   * SaveAsImage action that saves the current GXY view in all
   * compatible image formats adding extra ones.
   */
  private static final class ViewImageSaveAction extends SaveAsImageAction {

    private final ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> mapComponent;
    // The model that will be used to support export of images to raster
    private ILcdModel model;
    // Maps the identity hash of a FileTypeDescriptor to the ILcdModelEncoder that is used to encode it.
    private final Map<Integer, ILcdModelEncoder> encodersByFileTypeId = new HashMap<>();
    // The file type descriptors added for the model encoders, removed again on the next rebuild
    private final List<ALcyFileTypeDescriptor> fileTypeDescriptors2 = new ArrayList<>();

    public ViewImageSaveAction(ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> aComponent,
                               ILcyLucyEnv lucyEnv) {
      super(null, lucyEnv);
      mapComponent = aComponent;
    }

    private void rebuildEncoderList() {
      // Descriptors from the previous rebuild are removed first, so repeated choosing of a file
      // does not pile up duplicate file types.
      for (ALcyFileTypeDescriptor descriptor : fileTypeDescriptors2) {
        removeFileTypeDescriptor(descriptor);
      }
      fileTypeDescriptors2.clear();
      encodersByFileTypeId.clear();
      TLcyCompositeModelEncoder compositeModelEncoder = new TLcyCompositeModelEncoder(fLucyEnv);
      for (int i = 0; i < compositeModelEncoder.getModelEncoderCount(); i++) {
        ILcdModelEncoder model_encoder = compositeModelEncoder.getModelEncoder(i);
        // Only encoders that accept the current view raster are offered as file types.
        if (model_encoder.canExport(model, "./temp")) {
          ALcyFileTypeDescriptor descriptor = compositeModelEncoder.getEncoderFileTypeDescriptor(i);
          // Keyed by identity hash rather than by equals, so saveImage only matches the exact
          // descriptor instance registered here; an equal but different descriptor falls through
          // to the plain image writer.
          encodersByFileTypeId.put(System.identityHashCode(descriptor), model_encoder);
          ILcyCustomizerFactory factory = fLucyEnv.getCompositeCustomizerFactory();
          TLcyModelEncoderContext context = new TLcyModelEncoderContext(model_encoder, model);
          // A customizer panel is preferred over a bean customizer; an encoder with neither still
          // gets its file type, without options.
          if (new TLcyCompositeCustomizerPanelFactory(fLucyEnv).canCreateCustomizerPanel(context)) {
            ILcyCustomizerPanel customizer = new TLcyCompositeCustomizerPanelFactory(fLucyEnv)
                .createCustomizerPanel(context);
            customizer.setObject(context);
            customizer.addPropertyChangeListener(new PendingChangesListener());
            String name = (String) customizer.getValue("Name");
            registerFileType(descriptor, (Component) customizer, name);
          } else if (factory.canCreateCustomizer(model_encoder)) {
            Customizer customizer = factory.createCustomizer(model_encoder);
            String name = factory.createCustomizerDisplayName(model_encoder);
            customizer.setObject(model_encoder);
            registerFileType(descriptor, (Component) customizer, name);
          } else {
            addFileTypeDescriptor(descriptor);
          }
          // Every added descriptor is recorded here, so the next rebuild can remove it again.
          fileTypeDescriptors2.add(descriptor);
        }
      }
    }

    @Override
    protected Image captureComponentImage() {
      return createMapImage(mapComponent);
    }

    @Override
    protected void saveImage(File file, ActionEvent event,
                             ALcyFileTypeDescriptor fileType, Image image) {
      // check whether there is an ILcdModel exporter registered for this type
      Integer id_hash = System.identityHashCode(fileType);
      // File types without a registered encoder are written as plain images by the superclass.
      if (encodersByFileTypeId.containsKey(id_hash)) {
        ILcdModelEncoder encoder = encodersByFileTypeId.get(id_hash);
        exportWithEncoder(encoder, file, event);
      } else {
        super.saveImage(file, event, fileType, image);
      }
    }

    // Exports the model with the specified ILcdModelEncoder.
    private void exportWithEncoder(ILcdModelEncoder encoder, File file, ActionEvent event) {
      // The worker keeps its own reference to the model, so a later chooseFile that replaces the
      // model does not change this export.
      SwingWorker2 worker = new SaveImageWorker(model, encoder, file, event);
      worker.start();
    }

    /**
     * Creates a raster model (@see ILcdRasterModelDescriptor) from the rendered image
     * of the GXY view. The image is stretched into a raster model element.
     * Also transformations like view scaling, rotation and translation are applied
     * to the raster, so the exported file has identical geo-reference information
     * as it is in the view.
     */
    private ILcdModel createViewRaster(ILcdGXYView view) {
      ILcdGridReference world_ref = (ILcdGridReference) view.getXYWorldReference();
      TLcdGridReference rotated_world_ref = new TLcdGridReference(world_ref);
      if (view instanceof ILcdRotationCapableGXYView) {
        // The view rotation is negated into the grid reference, so the raster is georeferenced as
        // the view shows it.
        rotated_world_ref.setRotation(-Math.toRadians(((ILcdRotationCapableGXYView) view).getRotation()));
      }

      // 1) Build a world to view transformations, we want transform Screen to World
      TLcdGXYViewXYWorldTransformation transfo =
          new TLcdGXYViewXYWorldTransformation(
              view.getViewOrigin(),
              view.getWorldOrigin(),
              view.getScale(),
              0);

      // 2) Determine world bounds of the view
      TLcdXYBounds raster_bounds = new TLcdXYBounds();
      // Converts the full view rectangle, from 0,0 to width by height in pixels, to world bounds.
      transfo.viewAWTBounds2worldSFCT(new Rectangle(0, 0, view.getWidth(), view.getHeight()), raster_bounds);

      // 3) Transform origins so they match rotated ref.
      TLcdGeoReference2GeoReference rotate =
          new TLcdGeoReference2GeoReference(world_ref, rotated_world_ref);
      TLcdXYZPoint world_origin_in_rotated_ref = new TLcdXYZPoint();
      try {
        // On failure this is only logged, and the deltas below are computed from whatever the
        // point then holds.
        rotate.sourcePoint2destinationSFCT(view.getWorldOrigin(), world_origin_in_rotated_ref);
      } catch (TLcdOutOfBoundsException ingore) {
        LOGGER.error("TLcdOutOfBoundsException while converting a point between rotated and normal world reference");
      }

      // How far the world origin moves under the rotation; the bounds are shifted by the same
      // amount so they stay aligned with the rotated reference.
      double delta_x = world_origin_in_rotated_ref.getX() - view.getWorldOrigin().getX();
      double delta_y = world_origin_in_rotated_ref.getY() - view.getWorldOrigin().getY();

      // 4) delta used to modify bounds
      raster_bounds.translate2D(delta_x, delta_y);

      //5) Construct a ILcdRaster element from the view image
      TLcdVectorModel model = new TLcdVectorModel(rotated_world_ref);
      model.setModelDescriptor(
          new TLcdRasterModelDescriptor("", "Raster model constructed from GXYView", "Raster"));
      // The view image is converted into a raw ILcdTile.
      RenderedImage view_image = toRenderedImage(captureComponentImage());
      ILcdTile tile = new TLcdRenderedImageTile(view_image);
      // Pixel density: view pixels per world area unit
      double density = view.getWidth() * view.getHeight() /
                       (raster_bounds.getWidth() * raster_bounds.getHeight());
      model.addElement(new TLcdRaster(raster_bounds, new ILcdTile[][]{{tile}}, density, 0, null), 2);
      return model;
    }

    // The worker thread that encodes the image.
    private class SaveImageWorker extends SwingWorker2 {

      private final ILcdModel rasterModel;
      private final ILcdModelEncoder encoder;
      private final File file;
      private final ActionEvent event;

      public SaveImageWorker(ILcdModel rasterModel, ILcdModelEncoder encoder,
                             File file, ActionEvent event) {
        super("SaveGXYViewAsImageWorkerThread");
        this.rasterModel = rasterModel;
        this.encoder = encoder;
        this.file = file;
        this.event = event;
      }

      @Override
      public Object construct() {
        try {
          // Runs on the worker thread; the status message and connection are only added after
          // export returns without an exception.
          encoder.export(rasterModel, file.getAbsolutePath());
          String configMessage = TLcyLang.getString("View successfully saved to {0}");
          MessageFormat formatter = new MessageFormat(configMessage);
          String message = formatter.format(new Object[]{file.getAbsolutePath()});
          TLcdStatusEvent.sendMessage(fLucyEnv, encoder, message, TLcdStatusEvent.Severity.INFO);
          ConnectionManager.getInstance(fLucyEnv).addConnections(ConnectionContainer.createFromSource(file.getAbsolutePath()));
        } catch (Exception exc) {
          // Returned rather than thrown so that finished can report it.
          return exc;
        }
        return null;
      }

      @Override
      public void finished() {
        // Holds the value construct returned: null on success, otherwise the exception.
        Object exception = get();
        if (exception != null) {
          showErrorMessage((Exception) exception, this, findDialogParent(event));
        }
      }
    }

    /**
     * Creates a model for the view and refreshes the file type list.
     */
    @Override
    protected ALcyFileTypeDescriptorHolder<File> chooseFile(ActionEvent event) {
      // The model must be built before rebuildEncoderList, because the encoder list is filtered by
      // whether each encoder can export this model, and customizer contexts hold it.
      model = createViewRaster(mapComponent.getMainView());
      rebuildEncoderList();
      return super.chooseFile(event);
    }
  }

  /**
   * Takes a snapshot from the main view and its overlays.
   *
   * @return the Image from the contents of the view's canvas.  Null if no image could be acquired.
   */
  public static Image createMapImage(
      ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> mapComponent) {
    Image image = mapComponent.getMainView().getImage();
    if (image == null) {
      return null;
    }
    // Drawing into a copy keeps the overlays off the view's own image.
    Image copy = mapComponent.getComponent().createImage(image.getWidth(null), image.getHeight(null));
    Graphics graphics = copy.getGraphics();
    try {
      graphics.drawImage(image, 0, 0, null);
      TLinOverlayExporter.paintOverlays(mapComponent.getMapOverlayPanel(), graphics, mapComponent.getMapOverlayPanel());
    } finally {
      // Disposed in finally so the graphics context is released even when painting overlays fails.
      graphics.dispose();
    }
    return copy;
  }
}
