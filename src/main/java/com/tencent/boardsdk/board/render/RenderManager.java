/*
 * Draws a whiteboard onto an Android surface in layers: a fill colour, an optional background
 * bitmap scaled by a fill mode, and the shapes from a WhiteboardDataHandler. onSurfaceChanged
 * records the surface size, resizes the background, prepares the handler and starts a Timer that
 * draws a frame every invalidate period. onSurfaceDestroyed clears drawFlag and stops the timer.
 * The lock array guards the surface, handler, bitmaps and matrix between the timer thread and
 * callers. Offsets from resizing go to the handler, and the handler's pan and zoom come back
 * through setTransform into the matrix used to draw the background.
 */
package com.tencent.boardsdk.board.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.tencent.boardsdk.board.WhiteboardDataHandler;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.board.transform.TransformListener;
import com.tencent.boardsdk.board.item.ActionDrawItem;
import com.tencent.boardsdk.board.item.DrawItem;
import com.tencent.boardsdk.board.item.ShapeItem;
import com.tencent.boardsdk.board.shape.Shape;
import com.tencent.boardsdk.common.log.Logger;
import com.tencent.boardsdk.config.FillMode;
import com.tencent.boardsdk.config.WhiteboardConfig;
import com.tencent.boardsdk.file.FileInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RenderManager
  implements TransformListener
{
  private static final String TAG = "RenderManager";
  private Bitmap backgroundBitmap;
  private WhiteboardConfig config;
  /**
   * Position of the scaled background inside the surface, computed by resizeBitmap.
   */
  private float offsetX = 0.0F;
  private float offsetY = 0.0F;
  private int surfaceWidth = 0;
  private int surfaceHeight = 0;
  /**
   * Surface size divided by bitmap size, set by updateBackground. resizeBitmap then makes the two
   * equal in every mode except FILL_FILL.
   */
  private float scaleX;
  private float scaleY;
  private float translateX = 0.0F;
  private float translateY = 0.0F;
  private Bitmap resizedBackground;
  private SurfaceHolder surfaceHolder;
  /**
   * This is 16/9 by default. In the automatic fill modes, a bitmap wider than this ratio is fitted
   * by width.
   */
  float aspectRatio = 1.7777778F;
  /**
   * Used only as a monitor shared by the timer thread and callers.
   */
  private final byte[] lock = new byte[1];
  private WhiteboardDataHandler dataHandler;
  private Matrix matrix;
  private RenderTimerTask drawTask = null;
  private Timer timer = null;
  /**
   * True between startTimer and stopTimer. The draw loop stops drawing items once it reads false.
   */
  private AtomicBoolean running = new AtomicBoolean(false);
  /**
   * Set to true by onSurfaceChanged and false by onSurfaceDestroyed; frames are skipped while it
   * is false.
   */
  private boolean drawFlag = false;
  
  public RenderManager()
  {
    this.matrix = new Matrix();
  }
  
  private void onTimerTick()
  {
    drawWhiteboardData();
  }
  
  public WhiteboardDataHandler getDataHandler()
  {
    return this.dataHandler;
  }
  
  /**
   * Takes the same lock as drawWhiteboardData, so stopping cannot interleave with a frame in
   * progress.
   */
  public void onSurfaceDestroyed()
  {
    Logger.i(TAG, "surfaceDestroy");
    synchronized (this.lock)
    {
      this.drawFlag = false;
      stopTimer();
      return;
    }
  }
  
  public void resetMatrix()
  {
    this.matrix.reset();
  }
  
  public void setAspectRatio(float aspectRatio)
  {
    this.aspectRatio = aspectRatio;
  }
  
  /**
   * A null bitmap clears the background and resets translateX and translateY. The config is
   * fetched lazily, and a null fillMode keeps the current mode.
   */
  public void setBackground(Bitmap bitmap, FillMode fillMode)
  {
    if (bitmap == null)
    {
      clearBackground();
      this.translateX = 0.0F;
      this.translateY = 0.0F;
      return;
    }
    if (this.config == null) {
      this.config = WhiteboardManager.getInstance().getConfig();
    }
    if (fillMode != null) {
      this.config.setFillMode(fillMode);
    }
    synchronized (this.lock)
    {
      // The previous source bitmap is recycled here, so a caller must not keep drawing a bitmap it
      // passed earlier.
      recycleBackground();
      this.backgroundBitmap = bitmap;
      // Resizing runs before the offsets are handed on, so the handler receives the values for the
      // new bitmap.
      updateBackground();
      if (this.dataHandler != null) {
        this.dataHandler.setBackgroundOffset(this.offsetX, this.offsetY);
      }
    }
  }
  
  // Scales the background to the surface and computes the offsets that align it for the fill mode.
  private synchronized Bitmap resizeBitmap(int bitmapWidth, int bitmapHeight, int targetWidth, int targetHeight, FillMode fillMode)
  {
    if ((this.backgroundBitmap == null) || (this.backgroundBitmap.isRecycled()))
    {
      Logger.e(TAG, "resizeBitmap: backgroundBitmap is null or recycled.");
      return null;
    }
    // The automatic modes choose by aspect ratio. A 1920x800 bitmap (2.4 > 1.78) becomes
    // FILL_HORIZONTAL, while an 800x1000 bitmap (0.8) becomes FILL_VERTICAL.
    if (((fillMode == FillMode.FILL_HORIZONTAL) || (fillMode == FillMode.FILL_VERTICAL) || (fillMode == FillMode.FILL_DEFAULT)) && (this.backgroundBitmap != null))
    {
      if (bitmapWidth * 1.0F / bitmapHeight > this.aspectRatio) {
        fillMode = FillMode.FILL_HORIZONTAL;
      } else {
        fillMode = FillMode.FILL_VERTICAL;
      }
    }
    Matrix scaleMatrix = new Matrix();
    switch (fillMode)
    {
    // Fits to height and centres horizontally. Example: surface 1280x720 and bitmap 800x1000 give
    // scaleX 1.6 and scaleY 0.72, so offsetX = (1280 - 576) / 2 = 352.
    case FILL_VERTICAL:
      this.offsetY = 0.0F;
      if (this.scaleY < this.scaleX) {
        this.offsetX = ((targetWidth - bitmapWidth * this.scaleY) * 0.5F);
      } else {
        this.offsetX = 0.0F;
      }
      this.scaleX = this.scaleY;
      break;
    // Fits to width and centres vertically. Example: surface 1280x720 and bitmap 1920x800 give a
    // scale of about 0.667, so offsetY = (720 - 533.3) / 2, about 93.3.
    case FILL_HORIZONTAL:
      this.offsetX = 0.0F;
      if (this.scaleX < this.scaleY) {
        this.offsetY = ((targetHeight - bitmapHeight * this.scaleX) * 0.5F);
      } else {
        this.offsetY = 0.0F;
      }
      this.scaleY = this.scaleX;
      break;
    // The two scales stay different here, stretching the bitmap to exactly the surface size.
    case FILL_FILL:
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      break;
    // Uses the smaller scale. When width limits, the bitmap is centred vertically; otherwise it is
    // fitted to height and stays at x 0.
    case FILL_ALIGN_LEFT:
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      if (this.scaleX < this.scaleY)
      {
        this.offsetY = ((targetHeight - bitmapHeight * this.scaleX) * 0.5F);
        this.scaleY = this.scaleX;
        break;
      }
      this.scaleX = this.scaleY;
      break;
    case FILL_ALIGN_TOP:
      this.offsetY = 0.0F;
      if (this.scaleY < this.scaleX)
      {
        this.offsetX = ((targetWidth - bitmapWidth * this.scaleY) * 0.5F);
        this.scaleX = this.scaleY;
        break;
      }
      this.offsetX = 0.0F;
      this.scaleY = this.scaleX;
      break;
    // When height limits, offsetX is the whole spare width, which pushes the bitmap to the right
    // edge. Surface 1280x720 and bitmap 800x1000 give offsetX = 1280 - 576 = 704.
    case FILL_ALIGN_RIGHT:
      if (this.scaleX < this.scaleY)
      {
        this.offsetX = 0.0F;
        this.offsetY = ((targetHeight - bitmapHeight * this.scaleX) * 0.5F);
        this.scaleY = this.scaleX;
        break;
      }
      this.offsetY = 0.0F;
      this.scaleX = this.scaleY;
      this.offsetX = (targetWidth - bitmapWidth * this.scaleX);
      break;
    // This mirrors ALIGN_RIGHT on the other axis: when width limits, offsetY takes all the spare
    // height.
    case FILL_ALIGN_BOTTOM:
      if (this.scaleY < this.scaleX)
      {
        this.offsetX = ((targetWidth - bitmapWidth * this.scaleY) * 0.5F);
        this.offsetY = 0.0F;
        this.scaleX = this.scaleY;
        break;
      }
      this.offsetX = 0.0F;
      this.scaleY = this.scaleX;
      this.offsetY = (targetHeight - bitmapHeight * this.scaleY);
      break;
    default:
      break;
    }
    // Only translateX and translateY change here; the draw matrix is changed only by setTransform
    // and resetMatrix.
    this.translateX = this.offsetX;
    this.translateY = this.offsetY;
    scaleMatrix.postScale(this.scaleX, this.scaleY);
    try
    {
      // Any exception yields null, and updateBackground answers null by asking the manager to
      // download the background again.
      return Bitmap.createBitmap(this.backgroundBitmap, 0, 0, bitmapWidth, bitmapHeight, scaleMatrix, true);
    }
    catch (Exception e)
    {
      Logger.e(TAG, "createBitmap failed: " + e.toString());
      return null;
    }
  }
  
  /**
   * Any earlier timer is stopped first, so only one draw task runs at a time. The first frame
   * comes after one period, and config must be set before this is called.
   */
  private void startTimer()
  {
    stopTimer();
    this.timer = new Timer("drawTimer");
    this.drawTask = new RenderTimerTask();
    this.timer.schedule(this.drawTask, this.config.getInvalidatePeriod(), this.config.getInvalidatePeriod());
    this.running.set(true);
    Logger.i(TAG, "initTimer: " + this.config.toString());
  }
  
  /**
   * Can be called with no timer running; purge drops the cancelled task from the timer's queue.
   */
  private void stopTimer()
  {
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer.purge();
      this.timer = null;
    }
    if (this.drawTask != null)
    {
      this.drawTask.cancel();
      this.drawTask = null;
    }
    this.running.set(false);
    Logger.i(TAG, "stopTimer");
  }
  
  // -1 means the board has no own background colour: the config's colour is used instead.
  private int boardBackgroundColor()
  {
    // The caller must have checked that dataHandler is non-null.
    if (this.dataHandler.getBackgroundColor() == -1) {
      return this.config.getBackgroundColor();
    }
    return this.dataHandler.getBackgroundColor();
  }
  
  private void drawBackgroundColor()
  {
    // Paints only the fill colour, right away, so the surface is not blank until the first tick.
    if ((this.surfaceHolder == null) || (this.dataHandler == null)) {
      return;
    }
    Canvas canvas = null;
    try
    {
      canvas = this.surfaceHolder.lockCanvas();
      if (canvas == null)
      {
        Logger.i(TAG, "no canvas available.");
        return;
      }
      canvas.drawColor(boardBackgroundColor());
    }
    catch (IllegalArgumentException e)
    {
      Logger.e(TAG, "drawBackgroundColor: ", e);
    }
    catch (Exception e)
    {
      Logger.e(TAG, "drawBackgroundColor: ", e);
    }
    finally
    {
      if (canvas != null) {
        this.surfaceHolder.unlockCanvasAndPost(canvas);
      }
    }
  }
  
  /**
   * Layers are drawn in this order under the lock: fill colour, background bitmap through the
   * matrix, committed items, then the shape being drawn on top. If a canvas was obtained, it is
   * posted in finally even when a draw throws.
   */
  private void drawWhiteboardData()
  {
    Canvas canvas = null;
    synchronized (this.lock)
    {
      if ((this.drawFlag) && (this.surfaceHolder != null) && (this.dataHandler != null))
      {
        List<DrawItem> drawItems = this.dataHandler.getDrawItems();
        try
        {
          canvas = this.surfaceHolder.lockCanvas();
          if (canvas == null)
          {
            Logger.e(TAG, "drawWhiteboardData::can not draw now: canvas not available.");
            // The finally block still runs, but canvas is null, so nothing is posted.
            return;
          }
          // 0 clears to transparent
          int backgroundColor = boardBackgroundColor();
          if (backgroundColor == Color.TRANSPARENT) {
            canvas.drawColor(backgroundColor, PorterDuff.Mode.CLEAR);
          } else {
            canvas.drawColor(backgroundColor);
          }
          if ((this.resizedBackground != null) && (!this.resizedBackground.isRecycled())) {
            canvas.drawBitmap(this.resizedBackground, this.matrix, null);
          }
          float scale = this.dataHandler.getScale();
          float dx = this.dataHandler.getTranslateX();
          float dy = this.dataHandler.getTranslateY();
          for (DrawItem item : drawItems)
          {
            if (!this.running.get()) {
              break;
            }
            // ActionDrawItems draw their own shape when it is visible. ShapeItems draw their
            // target shape unless it is absent or removed, and any other item type is skipped.
            if (item instanceof ActionDrawItem)
            {
              Shape shape = item.getShape();
              if (shape.isVisible()) {
                shape.draw(canvas, dx, dy, scale);
              }
              continue;
            }
            if (item instanceof ShapeItem)
            {
              Shape shape = ((ShapeItem)item).getTargetShape();
              if ((shape != null) && (!shape.isRemoved())) {
                shape.draw(canvas, dx, dy, scale);
              }
            }
          }
          if (this.dataHandler.getCurrentShape() != null) {
            this.dataHandler.getCurrentShape().draw(canvas, dx, dy, scale);
          }
        }
        catch (IllegalArgumentException e)
        {
          Logger.e(TAG, "drawWhiteboardData: ", e);
        }
        catch (Exception e)
        {
          Logger.e(TAG, "drawWhiteboardData: ", e);
        }
        finally
        {
          if (canvas != null) {
            this.surfaceHolder.unlockCanvasAndPost(canvas);
          }
        }
      }
      else
      {
        Logger.e(TAG, "drawWhiteboardData::not allow to draw anything, because  !drawFlag = " + !this.drawFlag + ", (surfaceHolder == null) = " + (this.surfaceHolder == null) + ", (whiteboardDataHanlder == null) = " + (this.dataHandler == null));
      }
    }
  }
  
  /**
   * The size is stored before updateBackground, which does nothing while either dimension is 0.
   * The colour is painted at once, and startTimer runs last because it reads the config just
   * loaded.
   */
  public void onSurfaceChanged(SurfaceHolder holder, int width, int height)
  {
    Logger.i(TAG, "surfaceChanged: width: " + width + ", height: " + height);
    synchronized (this.lock)
    {
      this.drawFlag = true;
      this.config = WhiteboardManager.getInstance().getConfig();
      this.surfaceHolder = holder;
      this.surfaceWidth = width;
      this.surfaceHeight = height;
      drawBackgroundColor();
      updateBackground();
      if (this.dataHandler != null)
      {
        this.dataHandler.prepare();
        this.dataHandler.setBackgroundOffset(this.offsetX, this.offsetY);
        this.dataHandler.refresh();
      }
      startTimer();
      return;
    }
  }
  
  /**
   * The config is stored even when the handler is null. The old handler is detached as transform
   * listener, so only the current one drives the matrix.
   */
  public void setDataHandler(WhiteboardDataHandler dataHandler, WhiteboardConfig config)
  {
    synchronized (this.lock)
    {
      this.config = config;
      if (dataHandler == null)
      {
        Log.e(TAG, "updateDataHandler: invalid WhiteboardDataHanlder");
        return;
      }
      if (this.dataHandler != null) {
        this.dataHandler.setTransformListener(null);
      }
      this.dataHandler = dataHandler;
      this.dataHandler.setTransformListener(this);
      this.dataHandler.prepare();
      this.dataHandler.setBackgroundOffset(this.offsetX, this.offsetY);
      this.dataHandler.refresh();
      // The background is cleared when the file manager has no background URL for this board and
      // FileInfo maps its board id to "#DEFAULT".
      if ((TextUtils.isEmpty(WhiteboardManager.getInstance().getFileManager().getBackgroundUrlByBoardId(this.dataHandler.getBoardId()))) && (FileInfo.getFidInfoFromBoardId(this.dataHandler.getBoardId()).equals("#DEFAULT"))) {
        clearBackground();
      }
      return;
    }
  }
  
  /**
   * Rescales the existing background with the new mode and passes the new offsets to the handler.
   */
  public void setFillMode(FillMode fillMode)
  {
    Logger.i(TAG, "setFillMode: mode =  " + fillMode);
    synchronized (this.lock)
    {
      if (this.config == null) {
        this.config = WhiteboardManager.getInstance().getConfig();
      }
      if (fillMode != null) {
        this.config.setFillMode(fillMode);
      }
      updateBackground();
      if (this.dataHandler != null) {
        this.dataHandler.setBackgroundOffset(this.offsetX, this.offsetY);
      }
      return;
    }
  }
  
  /**
   * Runs under the lock, so a frame never draws a half-updated matrix. A point maps to
   * p * scale + (dx, dy): with scale 2 and dx 10, x = 5 lands at 20.
   */
  @Override
  public void setTransform(float scale, float tx, float ty)
  {
    synchronized (this.lock)
    {
      this.translateX = tx;
      this.translateY = ty;
      this.matrix.setScale(scale, scale);
      this.matrix.postTranslate(tx, ty);
    }
  }
  
  /**
   * Does nothing until there is a live bitmap and a non-zero surface. For example, a 1280x720
   * surface and a 1920x1080 bitmap give scaleX = scaleY, about 0.667.
   */
  private void updateBackground()
  {
    if ((this.backgroundBitmap == null) || (this.backgroundBitmap.isRecycled())) {
      return;
    }
    if ((this.surfaceWidth == 0) || (this.surfaceHeight == 0))
    {
      Log.i(TAG, "surface not available now");
      return;
    }
    int bitmapWidth = this.backgroundBitmap.getWidth();
    int bitmapHeight = this.backgroundBitmap.getHeight();
    this.scaleX = ((float)this.surfaceWidth / bitmapWidth);
    this.scaleY = ((float)this.surfaceHeight / bitmapHeight);
    // A resize that changed nothing returns the source bitmap itself, which must not be recycled.
    if ((this.resizedBackground != null) && (this.resizedBackground != this.backgroundBitmap) && (!this.resizedBackground.isRecycled()))
    {
      this.resizedBackground.recycle();
      this.resizedBackground = null;
    }
    this.resizedBackground = resizeBitmap(bitmapWidth, bitmapHeight, this.surfaceWidth, this.surfaceHeight, this.config.getFillMode());
    if ((this.resizedBackground == null) || (this.resizedBackground.isRecycled()))
    {
      Logger.i(TAG, "setBackgroundBitmap: resizeBitmap failed, try again.");
      // Failure asks the manager to download the current board's background again.
      WhiteboardManager.getInstance().onRedownloadBackground(this.dataHandler.getBoardId());
    }
  }
  
  /**
   * When the resized bitmap is the source object itself, recycleBackground has already recycled
   * it, and the isRecycled check here skips a second recycle.
   */
  public void clearBackground()
  {
    synchronized (this.lock)
    {
      recycleBackground();
      recycleResizedBackground();
      return;
    }
  }
  
  private void recycleBackground()
  {
    if ((this.backgroundBitmap != null) && (!this.backgroundBitmap.isRecycled()))
    {
      this.backgroundBitmap.recycle();
      this.backgroundBitmap = null;
    }
  }
  
  private void recycleResizedBackground()
  {
    if ((this.resizedBackground != null) && (!this.resizedBackground.isRecycled()))
    {
      this.resizedBackground.recycle();
      this.resizedBackground = null;
    }
  }
  
  /**
   * Runs on the Timer's own thread, and each run draws one frame.
   */
  private class RenderTimerTask
    extends TimerTask
  {
    private RenderTimerTask() {}
    
    @Override
    public void run()
    {
      RenderManager.this.onTimerTick();
    }
  }
}
