package selveria.cfmu.map.util;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYFloatBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZFloatBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.Rectangle;

/**
 * Utility class for common methods.
 * 
 */
public class MapUtil {
  /** Size in pixels of the square view clip centered on a mouse position. */
  public static final int MOUSE_CLICK_BUFFER = 10;

  /**
   * Private constructor to avoid to create instances of <code>MapUtil</code>.
   */
  private MapUtil() {
  }

  /**
   * Calculate the model clip from the given {@link ILcdGXYView} used as source .
   * 
   * @param aView The view from which the model clip is calculated
   * @param aGXYContext The {@link ILcdGXYContext} associated to the {@link ILcdGXYView}
   * @param aModelClipSFCT An {@link ILcd3DEditableBounds} in which the clip is stored
   * @return <code>aModelClipSFCT</code> or a new {@link ILcdBounds} if null value is provided
   * @throws TLcdOutOfBoundsException
   */
  public static ILcdBounds calculateModelClip(ILcdGXYView aView,
      ILcdGXYContext aGXYContext,
      ILcd3DEditableBounds aModelClipSFCT) throws TLcdOutOfBoundsException {
    // The rectangle spans the whole view, with its origin at 0,0.
    Rectangle viewClip = new Rectangle(aView.getWidth(),
        aView.getHeight());
    return calculateModelClip(viewClip,
        aGXYContext,
        aModelClipSFCT);
  }

  /**
   * Calculate the model clip from the given {@link Rectangle} used as source .
   * 
   * @param aViewClip A {@link Rectangle} from which the model clip is calculated
   * @param aGXYContext The {@link ILcdGXYContext} associated to the {@link ILcdGXYView}
   * @param aModelClipSFCT An {@link ILcd3DEditableBounds} in which the clip is stored
   * @return <code>aModelClipSFCT</code> or a new {@link ILcdBounds} if null value is provided
   * @throws TLcdOutOfBoundsException
   */
  public static ILcdBounds calculateModelClip(Rectangle aViewClip,
      ILcdGXYContext aGXYContext,
      ILcd3DEditableBounds aModelClipSFCT) throws TLcdOutOfBoundsException {

    // When no target is given, a new bounds object is created and returned, and the caller must
    // use the return value.
    if (aModelClipSFCT == null)
      aModelClipSFCT = new TLcdXYZFloatBounds();

    ILcd2DEditableBounds worldClip = new TLcdXYFloatBounds();

    // View bounds are converted to world bounds, then world bounds to model bounds. Both
    // transformations must come from the same context.
    aGXYContext.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT(aViewClip,
        worldClip);

    aGXYContext.getModelXYWorldTransformation().worldBounds2modelSFCT(worldClip,
        aModelClipSFCT);

    return aModelClipSFCT;
  }

  /**
   * Calculate the model clip from the given view coordinates used as source .
   * 
   * @param aX x coordinate
   * @param aY y coordinate
   * @param aGXYContext The {@link ILcdGXYContext} associated to the {@link ILcdGXYView}
   * @param aModelBoundsSFCT An {@link ILcd3DEditableBounds} in which the clip is stored
   * @return <code>aModelClipSFCT</code> or a new {@link ILcdBounds} if null value is provided
   * @throws TLcdOutOfBoundsException
   */
  public static ILcdBounds calculateModelClip(int aX,
      int aY,
      ILcdGXYContext aGXYContext,
      ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    return calculateModelClip(calculateViewClip(aX,
        aY,
        null),
        aGXYContext,
        aModelBoundsSFCT);
  }

  /**
   * Calculate a {@link Rectangle} from the given coordinates.
   * 
   * @param aX x coordinate
   * @param aY y coordinate
   * @param aRectangleSFCT The {@link Rectangle} to be modified with the value calculated
   * @return <code>aRectangleSFCT</code> or a new {@link Rectangle} if null value is used
   */
  public static Rectangle calculateViewClip(int aX,
      int aY,
      Rectangle aRectangleSFCT) {
    if (aRectangleSFCT == null)
      aRectangleSFCT = new Rectangle();

    // The square is centred on the point. With a buffer of 10 and a point at 100,100, the
    // rectangle is x=95, y=95, 10 by 10.
    aRectangleSFCT.setBounds(aX - MOUSE_CLICK_BUFFER / 2,
        aY - MOUSE_CLICK_BUFFER / 2,
        MOUSE_CLICK_BUFFER,
        MOUSE_CLICK_BUFFER);

    return aRectangleSFCT;
  }

  /**
   * Get the autoUpdate property of a {@link ILcdGXYView} in a thread safe manner.
   * 
   * @param view the {@link ILcdGXYView}
   * @return true if autoUpdate is defined
   */
  public static boolean isAutoUpdate(ILcdGXYView view) {
    final ILcdGXYView view2 = view;
    // A one-element array lets the anonymous task write a result that the calling thread can read
    // after the wait.
    final boolean[] autoUpdate = new boolean[1];
    try {
      // Reads the value on the AWT thread and blocks until it has been read.
      TTaskExecutor.getAWTTaskExecutor().executeTaskAndWait(new ITask() {

        @Override
        public void execute() throws InterruptedException {
          autoUpdate[0] = view2.isAutoUpdate();
        }

        @Override
        public String getDescription() {
          return "Getting autoUpdate property";
        }
      });
    }
    catch (NullPointerException e) {
    }
    catch (InterruptedException e) {
    }
    // If the task was interrupted or threw a NullPointerException, false is returned.
    return autoUpdate[0];
  }

  /**
   * Set the autoUpdate property of a {@link ILcdGXYView} in a thread safe manner.
   * 
   * @param view the {@link ILcdGXYView}
   * @param autoUpdate autoUpdate the value
   */
  public static void setAutoUpdate(ILcdGXYView view,
      boolean autoUpdate) {
    final ILcdGXYView view2 = view;
    final boolean autoUpdate2 = autoUpdate;
    try {
      // Blocks until the AWT thread has applied the value. Interruption and NullPointerException
      // are swallowed, so the caller cannot tell whether the value was set.
      TTaskExecutor.getAWTTaskExecutor().executeTaskAndWait(new ITask() {

        @Override
        public void execute() throws InterruptedException {
          view2.setAutoUpdate(autoUpdate2);
        }

        @Override
        public String getDescription() {
          return "Setting autoUpdate property";
        }
      });
    }
    catch (NullPointerException e) {
    }
    catch (InterruptedException e) {
    }
  }

}
