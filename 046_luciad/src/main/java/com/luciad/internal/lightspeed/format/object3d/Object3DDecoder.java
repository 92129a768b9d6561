/*
 * Feeds the 3D objects of a group into a single mesh painter for a Lightspeed view. A view set
 * through setView is passed to every paint call, the inherited transformation is copied for each
 * object, and the source name and input stream factory are forwarded to the same painter.
 */
package com.luciad.internal.lightspeed.format.object3d;

import com.luciad.format.object3d.Object3D;
import com.luciad.format.object3d.Object3DGroup;
import com.luciad.format.object3d.Object3DSettings;
import com.luciad.internal.format.object3d.AbstractObject3DHandler;
import com.luciad.internal.view.mesh.MeshPainter;
import com.luciad.internal.view.mesh.Move3DTransformer;
import com.luciad.internal.view.mesh.TextureManager;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryCapable;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

public class Object3DDecoder extends AbstractObject3DHandler implements InputStreamFactoryCapable {

  private static final Object3DSettings SETTINGS = new Object3DSettings();

  /**
   * Built once in the constructor. The stream factory getter and setter delegate to this painter,
   * so the painter holds that factory.
   */
  private final MeshPainter loader;
  /**
   * Null until setView is called and again after clearView; loadObjects passes it to the painter
   * as it stands.
   */
  private TLspContext view;

  public Object3DDecoder() {
    this.loader = new MeshPainter(new TextureManager(), new Move3DTransformer());
    loader.setSinglePass(false);
  }

  public void setView(TLspContext aViewRef) {
    this.view = aViewRef;
  }

  public void clearView() {
    this.view = null;
  }

  @Override
  public boolean loadObjects(Object3DGroup aSingleObject) {
    List<Object3D> objects = aSingleObject.getObjects();
    if (!objects.isEmpty()) {
      for (Object3D object3D : objects) {
        // Each object gets its own clone of the transformation array, so nothing the painter does
        // to the array carries over to the next object.
        loader.paintObject(view, object3D, (double[]) transformation.clone());
      }
    }
    // Returns true whether or not the group held any objects.
    return true;
  }

  @Override
  public void onLoaded(Object3DGroup aSource) {

  }

  @Override
  public void setSourceName(String aSourceName) {
    // The source name is handed on unchanged as the painter's shader variant.
    loader.setShaderVariant(aSourceName);
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    loader.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return loader.getInputStreamFactory();
  }
}
