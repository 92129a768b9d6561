/*
 * Profiles renderer that can be told which point index to highlight.
 */
package selveria.cfmu.map.vertical.renderer;

public interface HighLightProfilesRenderer  extends ProfilesRenderer{

  public void setPointIndexToHighLight(int aPointIndexToHighLight);

}
