/*
 * Joins the "resources" folder, a subfolder and a name with the platform's File.separator, then
 * passes the relative path to TLinFileUtil.resolveOrThrow; any IOException it raises reaches the
 * caller unchanged.
 */
package com.luciad.internal.symbology.resource;

import com.luciad.internal.io.TLinFileUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;

public class TLinSymbologyResourcesUtil {

  public static Path getLabelTemplatePath() throws IOException {
    String labelTemplatePathName = "resources" + File.separator + "labelTemplates" + File.separator + "labelTemplates.json";
    return TLinFileUtil.resolveOrThrow(labelTemplatePathName);
  }

  public static Path getSvgDirectoryPath(String aDirectory) throws IOException {
    String svgPathName = "resources" + File.separator + "svg" + File.separator + aDirectory;
    return TLinFileUtil.resolveOrThrow(svgPathName);
  }

  public static URL getDomainFileURL(String aStandard) throws IOException {
    String domainPathName = "resources" + File.separator + aStandard + File.separator + "domain.json";
    Path domainPath = TLinFileUtil.resolveOrThrow(domainPathName);
    // Turning the resolved Path into a File first lets toURI build a file-scheme URI, which toURL
    // then turns into the returned URL.
    return new File(domainPath.toString()).toURI().toURL();
  }
}
