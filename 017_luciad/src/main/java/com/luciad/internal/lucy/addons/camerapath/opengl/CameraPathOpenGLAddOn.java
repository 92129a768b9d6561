package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.internal.lucy.addons.camerapath.CameraPathAddOn;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.opengl.ALcyGLFormatAddOn;
import com.luciad.lucy.format.opengl.ALcyGLFormat;

/**
 * <p>
 * This class is an {@code Add-On} for Lucy that adds OpenGL support to the
 * camera path format in the Lucy application.
 * </p>
 * <p>
 * The format of the {@code CameraPathAddOn} is used as base format,
 * so that add-on needs to be loaded first.
 * </p>
 */
public class CameraPathOpenGLAddOn extends ALcyGLFormatAddOn {

    private static final String fullPrefix = "com.luciad.lucy.addons.camerapath.opengl.TLcyCameraPathOpenGLAddOn.";
    private static final String shortPrefix = "TLcyCameraPathOpenGLAddOn.";
    private CameraPathAddOn cameraPathAddOn;

    public CameraPathOpenGLAddOn() {
        super(fullPrefix, shortPrefix);
        setDisplayName("Camera path opengl addon");
    }

    @Override
    public void plugInto(ILcyLucyEnv aLucyEnv) {
        // createBaseGLFormat dereferences cameraPathAddOn, so the base add-on is looked up and
        // checked before the superclass plug-in runs.
        cameraPathAddOn = aLucyEnv.retrieveAddOnByClass(CameraPathAddOn.class);
        // The check fails when CameraPathAddOn has not been plugged in earlier.
        TLinCheck.checkAddOnNotNull(cameraPathAddOn, "Please load the TLcyCameraPathAddOn before this TLcyCameraPathOpenGLAddOn");

        super.plugInto(aLucyEnv);
    }

    @Override
    public void unplugFrom(ILcyLucyEnv aLucyEnv) {
        super.unplugFrom(aLucyEnv);
    }

    @Override
    protected ALcyGLFormat createBaseGLFormat() {
        // Uses the base add-on's format for model recognition and the composite workspace
        // preferences for this format's properties.
        return new CameraPathGLFormat(cameraPathAddOn.getFormat(), getLucyEnv(), getPreferencesTool().getCompositeWorkspacePreferences());
    }

    @Override
    protected final ALcyGLFormat createGLFormatWrapper(ALcyGLFormat aBaseFormat) {
        // No wrapper is applied, and the method is final so subclasses cannot add one.
        return aBaseFormat;
    }
}
