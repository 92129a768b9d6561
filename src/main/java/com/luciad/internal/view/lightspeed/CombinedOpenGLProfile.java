package com.luciad.internal.view.lightspeed;

import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * An OpenGL profile containing the cumulative profile of several other profiles.
 * This will have the highest OpenGL version and combined set of extensions (without duplicates) of all contained profiles.
 * <p/>
 * {@link #isCompatible(com.luciad.view.opengl.binding.ILcdGLDrawable)} will return true if and only if all contained profiles
 * do so.
 */
public class CombinedOpenGLProfile extends TLspOpenGLProfile {

  /**
   * A set, so adding the same profile twice has no effect; insertion order fixes the order of the
   * merged extensions.
   */
  private LinkedHashSet<TLspOpenGLProfile> profiles = new LinkedHashSet<TLspOpenGLProfile>();

  public void addProfile(TLspOpenGLProfile aProfile) {
    profiles.add(aProfile);
    updateMergedVersion();
  }

  private void updateMergedVersion() {
    // Reset to -1 so the first profile always sets the version. With no profiles the version stays
    // -1.-1 and the extension list is empty.
    setMajorVersion(-1);
    setMinorVersion(-1);

    ArrayList<String> extensions = new ArrayList<String>();

    for (TLspOpenGLProfile profile : profiles) {
      // The minor version follows the highest major version. For 4.0 then 3.5 the result is 4.0;
      // for 2.1, 3.0, 3.2 it is 3.2.
      if (profile.getMajorVersion() > getMajorVersion()) {
        setMajorVersion(profile.getMajorVersion());
        setMinorVersion(profile.getMinorVersion());
      } else if (profile.getMajorVersion() == getMajorVersion() &&
                 profile.getMinorVersion() > getMinorVersion()) {
        setMinorVersion(profile.getMinorVersion());
      }

      if (profile.getExtensions() != null) {
        List<String> profileExtensions = Arrays.asList(profile.getExtensions());
        for (String extension : profileExtensions) {
          if (!extensions.contains(extension)) {
            extensions.add(extension);
          }
        }
      }
    }

    setExtensions(extensions.toArray(new String[extensions.size()]));
  }

  /**
   * With no profiles this returns true.
   */
  @Override
  public boolean isCompatible(ILcdGLDrawable aGLDrawable) {
    for (TLspOpenGLProfile profile : profiles) {
      if (!profile.isCompatible(aGLDrawable)) {
        return false;
      }
    }
    return true;
  }
}
