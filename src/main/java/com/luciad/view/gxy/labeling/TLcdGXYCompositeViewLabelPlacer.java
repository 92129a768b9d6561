package com.luciad.view.gxy.labeling;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A view label placer that uses a dedicated label placer per layer group. To determine the layer groups, it calls the method
 * {@link #getGroupID(com.luciad.view.gxy.ILcdGXYLayer, com.luciad.view.gxy.ILcdGXYView)} for each layer. This class creates,
 * for every group, a dedicated label placer by calling the method {@link #createViewLabelPlacer(String, com.luciad.view.gxy.ILcdGXYView)}.
 * <p/>
 * By default, this class creates, per group, an instance of TLcdGXYLabelPlacer that uses a TLcdGXYLabelPainterLocationLabelingAlgorithm.
 * You can override this method to provide a custom label placer.
 */
public class TLcdGXYCompositeViewLabelPlacer implements ILcdGXYViewLabelPlacer {

  /**
   * Used for every layer unless getGroupID is overridden, so by default all layers share one label
   * placer.
   */
  private static final String DEFAULT_GROUP_ID = "defaultGroupID";

  /**
   * Cache of one group entry per group ID, created lazily on first use and reused on later calls
   * until clearViewLabelPlacerCache.
   */
  private Map<String, GroupInfo> groupInfos = new HashMap<String, GroupInfo>();
  private List<ILcdStatusListener> statusListeners = new ArrayList<ILcdStatusListener>();

  /**
   * Returns the labeling group for the given layer.
   *
   * @param aGXYLayer the layer that must be assigned to a labeling group.
   * @param aGXYView  the view of the layer
   *
   * @return the labeling group of the layer.
   */
  protected String getGroupID( ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView ) {
    return DEFAULT_GROUP_ID;
  }

  /**
   * Creates the view label placer that will be used within the considered labeling group.
   *
   * @param aGroupID the ID of the labeling group.
   * @param aGXYView the ILcdGXYView for which this label placer will be used.
   */
  protected ILcdGXYViewLabelPlacer createViewLabelPlacer( String aGroupID, ILcdGXYView aGXYView ) {
    return new TLcdGXYLabelPlacer( new TLcdGXYLabelPainterLocationLabelingAlgorithm() );
  }

  /**
   * Each group's label placer is cloned so the copies do not share placement state. The clone
   * starts with no status listeners and with empty layer lists.
   */
  public TLcdGXYCompositeViewLabelPlacer clone() {
    try {
      TLcdGXYCompositeViewLabelPlacer clone = (TLcdGXYCompositeViewLabelPlacer) super.clone();
      clone.groupInfos = new HashMap<String, GroupInfo>();
      for ( GroupInfo info : groupInfos.values() ) {
        GroupInfo new_info = new GroupInfo( info.getGroupId() );
        // groups without a label placer keep none
        new_info.setLabelPlacer( info.getLabelPlacer() == null ? null : (ILcdGXYViewLabelPlacer) ( info.getLabelPlacer() ).clone() );
        clone.groupInfos.put( info.getGroupId(), new_info );
      }
      clone.statusListeners = new ArrayList<ILcdStatusListener>();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object : " + this );
    }
  }

  /**
   * Clears the cache that stores the view label placer objects for the different labeling groups.
   */
  public void clearViewLabelPlacerCache() {
    // New placers are then created on the next placeLabels call, after which a subclass may return
    // different groups or placers.
    groupInfos.clear();
  }

  @Override
  public void placeLabels( Graphics aGraphics, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback ) {
    placeLabels( aGraphics, toLayerList( aGXYView.layersBackwards() ), aGXYView, aCallback );
  }

  /**
   * Converts the given ordered enumeration of layers into a list of layers.
   *
   * @param aEnumeration and ordered enumeration of layers.
   *
   * @return a list of layers.
   */
  private List<ILcdGXYLayer> toLayerList( Enumeration aEnumeration ) {
    List<ILcdGXYLayer> layers_list = new ArrayList<ILcdGXYLayer>();
    while ( aEnumeration.hasMoreElements() ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) aEnumeration.nextElement();
      layers_list.add( layer );
    }
    return layers_list;
  }

  @Override
  public void placeLabels( Graphics aGraphics, List<ILcdGXYLayer> aGXYLayers, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback ) {
    for ( ILcdGXYLayer layer : aGXYLayers ) {
      // put every layer in the list of its layer group
      String group_id = getGroupID( layer, aGXYView );
      GroupInfo group_info = groupInfos.get( group_id );
      if ( group_info == null ) {
        // The placer is created for the view of the first call that meets this group and is
        // wrapped with that view; later calls with another view reuse it.
        final ILcdGXYViewLabelPlacer label_placer = createViewLabelPlacer( group_id, aGXYView );

        if ( label_placer == null ) {
          group_info = new GroupInfo( group_id );
          // A null placer is cached too, so createViewLabelPlacer is not called again and this
          // group's layers are never labeled.
          group_info.setLabelPlacer( null );
          groupInfos.put( group_id, group_info );
        } else {
          group_info = new GroupInfo( group_id );
          group_info.setLabelPlacer( new ViewLabelPlacerWrapper( label_placer, aGXYView ) );
          // Each group's status events are re-sent to this placer's listeners; with several
          // groups, listeners receive one started and one ended event per group.
          group_info.getLabelPlacer().addStatusListener( new GroupStatusForwarder() );
          groupInfos.put( group_id, group_info );
        }
      }
      group_info.layers.add( layer );
    }

    // Every cached group is called, even those without layers this time, so such a group receives
    // an empty list.
    for ( GroupInfo info : groupInfos.values() ) {
      ILcdGXYViewLabelPlacer label_placer = info.getLabelPlacer();
      // The layers are copied before the group's list is cleared, so the next call starts from
      // empty while the placer keeps its own list.
      List<ILcdGXYLayer> layers = new ArrayList<ILcdGXYLayer>( info.layers );
      info.layers.clear();
      if ( label_placer != null ) {
        label_placer.placeLabels( aGraphics, layers, aGXYView, aCallback );
      }
    }
  }

  @Override
  public void addStatusListener( ILcdStatusListener aListener ) {
    statusListeners.add( aListener );
  }

  @Override
  public void removeStatusListener( ILcdStatusListener aListener ) {
    statusListeners.remove( aListener );
  }

  private class GroupStatusForwarder implements ILcdStatusListener {
    @Override
    public void statusChanged( TLcdStatusEvent aStatusEvent ) {
      // The event source becomes the forwarder rather than the group's placer, while its ID and
      // message are kept.
      TLcdStatusEvent event = new TLcdStatusEvent( this, aStatusEvent.getID(), aStatusEvent.getMessage() );
      for ( ILcdStatusListener listener : statusListeners ) {
        listener.statusChanged( event );
      }
    }
  }

  private static class GroupInfo {
    private String groupId;
    private ILcdGXYViewLabelPlacer labelPlacer;
    private List<ILcdGXYLayer> layers = new ArrayList<ILcdGXYLayer>();

    private GroupInfo( String aLabelingGroup ) {
      groupId = aLabelingGroup;
    }

    public String getGroupId() {
      return groupId;
    }

    public ILcdGXYViewLabelPlacer getLabelPlacer() {
      return labelPlacer;
    }

    public void setLabelPlacer( ILcdGXYViewLabelPlacer aLabelPlacer ) {
      labelPlacer = aLabelPlacer;
    }
  }
}
