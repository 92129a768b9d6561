package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayerFactory;

/**
 * <p>
 * This class represents a custom OpenGL Format for camera path models in the Lucy application.
 * </p>
 * <p>
 * A model is of {@link #isModelOfFormat(com.luciad.model.ILcdModel) this} OpenGL Format if it is of the
 * wrapped static format.
 * </p>
 */
class CameraPathGLFormat extends ALcyGLFormatWithStyle {

    private static final String FORMAT = "CameraPathGLFormat.";
    /**
     * Both prefixes end in FORMAT, so the long key prefix and the short key prefix share the same
     * "CameraPathGLFormat." suffix.
     */
    private  static final String UID_PREFIX = "com.luciad.internal.lucy.addons.camerapath.TLcyCameraPathAddOn."+FORMAT;
    private  static final String PREFIX = "TLcyCameraPathAddOn."+FORMAT;

    private ALcyFormat staticFormat;

    public CameraPathGLFormat( ALcyFormat aStaticFormat, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties ) {
        super( aLucyEnv, UID_PREFIX, PREFIX, aProperties );
        staticFormat = aStaticFormat;
    }

    @Override
    protected ILcdGLLayerFactory createGLLayerFactory() {
        // The format's short prefix doubles as the id of every layer created by this factory.
        return new CameraPathLayerFactory(getShortPrefix());
    }

    @Override
    public boolean isModelOfFormat( ILcdModel aModel ) {
        // Model recognition is left entirely to the wrapped static format.
        return staticFormat.isModelOfFormat( aModel );
    }
}
