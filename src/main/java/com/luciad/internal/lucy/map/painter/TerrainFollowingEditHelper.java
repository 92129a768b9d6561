/*
 * Runs an edit supplied as an EditFunction; when the layer follows terrain and the edit reports a
 * change, it moves the edited geometry so that its height above terrain is kept. editObject first
 * refreshes the height provider for the layer's model reference. It then adapts the object through
 * the converter to a 3D editable point list or shape: point lists keep each point's own offset
 * above terrain, while shapes are moved by their focus point. Terrain heights of NaN are treated
 * as 0. Objects that adapt to neither type are edited without any height change.
 */
package com.luciad.internal.lucy.map.painter;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.height.TLcyViewHeightProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Offer helper methods to generate terrain following shapes/pointlists.
 */
public class TerrainFollowingEditHelper implements ILcdCloneable {

  private ILcdHeightProvider heightProvider;
  private ILcdModelReference heightReference;
  private TerrainFollowingSettings terrainFollowingSettings;

  private ALcyDomainObjectConverter converter;

  private ILcyLucyEnv fLucyEnv;

  /**
   * Without a converter, an object is adapted only when its own class already implements the
   * requested type.
   */
  public TerrainFollowingEditHelper(ALcyDomainObjectConverter aConverter, TerrainFollowingSettings aTerrainFollowingModeProvider, ILcyLucyEnv aLucyEnv) {
    converter = aConverter;
    if (converter == null) {
      converter = new PassThroughConverter();
    }
    terrainFollowingSettings = aTerrainFollowingModeProvider;
    this.fLucyEnv = aLucyEnv;

  }

  /**
   * Null settings mean every layer follows the terrain.
   */
  public boolean isTerrainFollowing(ILcdLayer aLayer) {
    return terrainFollowingSettings == null || terrainFollowingSettings.isFollowingTerrain(aLayer);
  }

  /**
   * This method applies an edit operation to an object and applies terrain following if enabled and the edit actually leads to a change of geometry.
   *
   * @return whether the edit changed the object
   */
  public boolean editObject(Object aObject, EditFunction aEditFunction, ILcdView aView, ILcdLayer aLayer) {
    updateHeightProvider(aView, aLayer);
    Object object = aObject;
    ILcdModel model = aLayer.getModel();
    // The point list check comes first, so an object that adapts to both types is adjusted point
    // by point.
    if (converter.canAdapt(object, model, ILcd3DEditablePointList.class)) {
      ILcd3DEditablePointList polyline = converter.adapt(object, model, ILcd3DEditablePointList.class);
      return editPolyLine(polyline, aLayer, aEditFunction);
    } else if (converter.canAdapt(object, model, ILcd3DEditableShape.class)) {
      ILcd3DEditableShape shape = converter.adapt(object, model, ILcd3DEditableShape.class);
      return editShape(shape, aLayer, aEditFunction);
    }
    return aEditFunction.applyEdit();
  }

  private void updateHeightProvider(ILcdView aView, ILcdLayer aLayer) {
    // The provider is rebuilt only when the layer's model reference differs for transformation
    // from the last one, so repeated edits in the same layer reuse it; the view plays no part in
    // this check.
    if (!TLinReferenceUtil.equalForTransformation(aLayer.getModel().getModelReference(), heightReference)) {
      heightReference = aLayer.getModel().getModelReference();
      heightProvider = createHeightProvider(aView, heightReference);
    }
  }

  /**
   * Creates the used {@code TLcyViewHeightProvider}.
   *
   * @param aView                    the {@code ILcdView} that displays the terrain
   * @param aHeightProviderReference the reference of the model
   * @return the {@code TLcyViewHeightProvider} used to determine terrain height
   */
  protected ILcdHeightProvider createHeightProvider(ILcdView aView, ILcdModelReference aHeightProviderReference) {
    Map<String, Object> requiredProperties = new HashMap<>();
    requiredProperties.put("geoReference", aHeightProviderReference);
    HashMap<String, Object> optionalProperties = new HashMap<>();
    return new TLcyViewHeightProvider(aView, requiredProperties, optionalProperties, fLucyEnv);
  }

  /**
   * Keeps the focus point's height above terrain across a translation. For example, a focus point
   * at z 150 over terrain 100 that is dragged onto terrain 40 is moved to z 90. After a creation,
   * the terrain height at the new focus point is added to its z instead.
   */
  private boolean editShape(ILcd3DEditableShape shape, ILcdLayer aLayer, EditFunction aEditFunction) {
    // Copied before the edit, so the pre-edit coordinates are kept whatever the edit does to the
    // shape.
    ILcd3DEditablePoint originalFocusPoint = null;
    if (shape.getFocusPoint() != null) {
      originalFocusPoint = shape.getFocusPoint().cloneAs3DEditablePoint();
    }
    TerrainFollowingSettings currentState = terrainFollowingSettings;
    boolean isTerrainFollowingMode = isTerrainFollowing(aLayer);
    // While the edit runs, the settings are cleared, so isTerrainFollowing on this helper reports
    // true for any layer; the saved settings are put back after the height adjustment.
    terrainFollowingSettings = null;

    boolean creation = aEditFunction.isCreation();
    boolean translation = aEditFunction.isTranslation();

    boolean object_changed = aEditFunction.applyEdit();
    if (object_changed && isTerrainFollowingMode) {

      ILcd3DEditablePoint updatedFocusPoint = shape.getFocusPoint().cloneAs3DEditablePoint();

      if (creation) {
        double height_updated_point = heightProvider.retrieveHeightAt(updatedFocusPoint);
        if (Double.isNaN(height_updated_point)) {
          height_updated_point = 0;
        }
        shape.move3D(updatedFocusPoint.getX(),
                     updatedFocusPoint.getY(),
                     height_updated_point + updatedFocusPoint.getZ());
      } else if (translation) {
        // Without an earlier focus point, the original z is taken as 0.
        double originalZ = originalFocusPoint != null ? originalFocusPoint.getZ() : 0;
        double height_original_point = heightProvider.retrieveHeightAt(originalFocusPoint);
        if (Double.isNaN(height_original_point)) {
          height_original_point = 0;
        }
        double height_updated_point = heightProvider.retrieveHeightAt(updatedFocusPoint);
        if (Double.isNaN(height_updated_point)) {
          height_updated_point = 0;
        }

        double above_terrain_height = originalZ - height_original_point;

        double z = height_updated_point + above_terrain_height;
        shape.move3D(updatedFocusPoint.getX(), updatedFocusPoint.getY(), z);

      }
    }
    terrainFollowingSettings = currentState;
    return object_changed;
  }

  private boolean editPolyLine(ILcd3DEditablePointList aPolyLine, ILcdLayer aLayer, EditFunction aEditFunction) {

    boolean isTerrainFollowingMode = isTerrainFollowing(aLayer);
    Map<ILcdPoint, Double> pointHeights = null;

    if (isTerrainFollowingMode) {
      // Keyed by identity, so each point object keeps its own offset even when points are equal by
      // value; a point replaced by a new object during the edit finds no entry.
      pointHeights = new IdentityHashMap<>();
      // save initial elevations
      for (int i = 0; i < aPolyLine.getPointCount(); i++) {
        ILcdPoint point = aPolyLine.getPoint(i);
        double terrainHeight = heightProvider.retrieveHeightAt(point);
        if (Double.isNaN(terrainHeight)) {
          terrainHeight = 0;
        }
        // Stores the height above terrain. For example, z 120 over terrain 100 stores 20, and
        // after the edit the point is set to its new terrain height plus 20.
        pointHeights.put(point, point.getZ() - terrainHeight);
      }
    }

    boolean object_changed = aEditFunction.applyEdit();
    if (object_changed && isTerrainFollowingMode) {
      // Move points
      for (int i = 0; i < aPolyLine.getPointCount(); i++) {
        ILcdPoint point = aPolyLine.getPoint(i);
        double terrainHeight = heightProvider.retrieveHeightAt(point);
        if (Double.isNaN(terrainHeight)) {
          terrainHeight = 0;
        }

        //find last known height
        Double originalHeight = pointHeights.get(point);
        //no stored height for newly created points: they are placed on the terrain
        if (originalHeight != null) {
          terrainHeight += originalHeight;
        }
        // Every point is rewritten; an unmoved point gets its old z back, since its terrain height
        // and its offset are unchanged.
        movePoint(aPolyLine, i, point, terrainHeight);
      }
    }

    return object_changed;
  }

  private void movePoint(ILcd3DEditablePointList aPolyLine, int aIndex, ILcdPoint aPoint, double aTerrainHeight) {
    aPolyLine.move3DPoint(aIndex, aPoint.getX(), aPoint.getY(), aTerrainHeight);
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares the height provider, reference, settings and converter with
      // this helper.
      TerrainFollowingEditHelper clone = (TerrainFollowingEditHelper) super.clone();
      return clone;
    } catch (CloneNotSupportedException e1) {
      throw new InternalError();
    }
  }

  public interface EditFunction {

    boolean applyEdit();

    boolean isCreation();

    boolean isTranslation();
  }

  /**
   * Used when no converter is given. Adapting returns the object itself, and converting between
   * models is never supported.
   */
  private static class PassThroughConverter extends ALcyDomainObjectConverter {
    @Override
    public Object adapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass) throws IllegalArgumentException {
      return aDomainObject;
    }

    @Override
    public boolean canAdapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass) {
      return aDesiredClass.isAssignableFrom(aDomainObject.getClass());
    }

    @Override
    public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
      return false;
    }

    @Override
    public Object convert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) throws IllegalArgumentException, TLcdOutOfBoundsException {
      throw new IllegalArgumentException("I cant convert");
    }
  }
}
