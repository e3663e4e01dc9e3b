package com.tencent.boardsdk.board.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/**
 * Draws the board onto a SurfaceHolder from a timer thread. The lock guards the holder, data
 * handler, bitmaps and drawFlag.
 */
public final class RenderManager
  implements TransformListener
{
  private static final String TAG = "RenderManager";
  private Bitmap backgroundBitmap;
  private WhiteboardConfig config;
  private float offsetX = 0.0F;
  private float offsetY = 0.0F;
  private int surfaceWidth = 0;
  private int surfaceHeight = 0;
  private float scaleX;
  private float scaleY;
  private float translateX = 0.0F;
  private float translateY = 0.0F;
  private Bitmap resizedBackground;
  private SurfaceHolder surfaceHolder;
  /**
   * 16:9. For the automatic fill modes, a bitmap wider than this fills horizontally and any other
   * fills vertically. A 2000x1000 bitmap (2.0) fills horizontally; a 1920x1080 one (equal) fills
   * vertically.
   */
  float aspectRatio = 1.7777778F;
  private final byte[] lock = new byte[1];
  private WhiteboardDataHandler dataHandler;
  private Matrix matrix;
  private RenderTimerTask drawTask = null;
  private Timer timer = null;
  /**
   * stopTimer clears this, so a frame in progress stops between items.
   */
  private AtomicBoolean running = new AtomicBoolean(false);
  /**
   * Only onSurfaceChanged sets this and onSurfaceDestroyed clears it; no frame is drawn while it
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
  
  public void onSurfaceDestroyed()
  {
    Logger.i("RenderManager", "surfaceDestroy");
    // Holding the lock makes teardown wait for a frame in progress. A tick already waiting then
    // sees drawFlag false and draws nothing.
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
  
  public void setAspectRatio(float paramFloat)
  {
    this.aspectRatio = paramFloat;
  }
  
  /**
   * A null bitmap clears both bitmaps and resets the translation; the offsets already passed to
   * the data handler are left as they were.
   */
  public void setBackground(Bitmap paramBitmap, FillMode paramFillMode)
  {
    if (paramBitmap == null)
    {
      clearBackground();
      this.translateX = 0.0F;
      this.translateY = 0.0F;
      return;
    }
    if (this.config == null) {
      this.config = WhiteboardManager.getInstance().getConfig();
    }
    if (paramFillMode != null) {
      this.config.setFillMode(paramFillMode);
    }
    synchronized (this.lock)
    {
      // Ownership of the passed bitmap moves here: it is recycled when it is replaced or cleared,
      // so the caller must not reuse it.
      recycleBackground();
      this.backgroundBitmap = paramBitmap;
      updateBackground();
      if (this.dataHandler != null) {
        this.dataHandler.setBackgroundOffset(this.offsetX, this.offsetY);
      }
    }
  }
  
  // Scales the background to the surface and computes the offsets that align it for the fill mode.
  private synchronized Bitmap resizeBitmap(int paramInt1, int paramInt2, int paramInt3, int paramInt4, FillMode paramFillMode)
  {
    if ((this.backgroundBitmap == null) || (this.backgroundBitmap.isRecycled()))
    {
      Logger.e("RenderManager", "resizeBitmap: backgroundBitmap is null or recycled.");
      return null;
    }
    // Width and height are the bitmap's own. The three automatic modes become horizontal or
    // vertical by comparing the bitmap's ratio with aspectRatio.
    if (((paramFillMode == FillMode.FILL_HORIZONTAL) || (paramFillMode == FillMode.FILL_VERTICAL) || (paramFillMode == FillMode.FILL_DEFAULT)) && (this.backgroundBitmap != null))
    {
      if (paramInt1 * 1.0F / paramInt2 > this.aspectRatio) {
        paramFillMode = FillMode.FILL_HORIZONTAL;
      } else {
        paramFillMode = FillMode.FILL_VERTICAL;
      }
    }
    Matrix localMatrix = new Matrix();
    switch (paramFillMode)
    {
    // Fits the height by forcing scaleX to scaleY, and centres horizontally when the width has
    // room. A 1000x1000 bitmap on a 1600x900 surface gives scale 0.9 and offsetX (1600 - 900) / 2
    // = 350.
    case FILL_VERTICAL:
      this.offsetY = 0.0F;
      if (this.scaleY < this.scaleX) {
        this.offsetX = ((paramInt3 - paramInt1 * this.scaleY) * 0.5F);
      } else {
        this.offsetX = 0.0F;
      }
      this.scaleX = this.scaleY;
      break;
    // Fits the width by forcing scaleY to scaleX, and centres vertically when the height has room.
    case FILL_HORIZONTAL:
      this.offsetX = 0.0F;
      if (this.scaleX < this.scaleY) {
        this.offsetY = ((paramInt4 - paramInt2 * this.scaleX) * 0.5F);
      } else {
        this.offsetY = 0.0F;
      }
      this.scaleY = this.scaleX;
      break;
    // The independent scales stretch the bitmap to the whole surface with no offset.
    case FILL_FILL:
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      break;
    // Uses the smaller scale. When the width limits, the bitmap is centred vertically; otherwise
    // it is pinned at x = 0.
    case FILL_ALIGN_LEFT:
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      if (this.scaleX < this.scaleY)
      {
        this.offsetY = ((paramInt4 - paramInt2 * this.scaleX) * 0.5F);
        this.scaleY = this.scaleX;
        break;
      }
      this.scaleX = this.scaleY;
      break;
    case FILL_ALIGN_TOP:
      this.offsetY = 0.0F;
      if (this.scaleY < this.scaleX)
      {
        this.offsetX = ((paramInt3 - paramInt1 * this.scaleY) * 0.5F);
        this.scaleX = this.scaleY;
        break;
      }
      this.offsetX = 0.0F;
      this.scaleY = this.scaleX;
      break;
    // When the height limits, the bitmap is pushed to the right edge: the 1000x1000 on 1600x900
    // case gives offsetX 1600 - 900 = 700.
    case FILL_ALIGN_RIGHT:
      if (this.scaleX < this.scaleY)
      {
        this.offsetX = 0.0F;
        this.offsetY = ((paramInt4 - paramInt2 * this.scaleX) * 0.5F);
        this.scaleY = this.scaleX;
        break;
      }
      this.offsetY = 0.0F;
      this.scaleX = this.scaleY;
      this.offsetX = (paramInt3 - paramInt1 * this.scaleX);
      break;
    // When the width limits, the bitmap is pushed to the bottom edge, with offsetY equal to
    // surface height minus scaled height.
    case FILL_ALIGN_BOTTOM:
      if (this.scaleY < this.scaleX)
      {
        this.offsetX = ((paramInt3 - paramInt1 * this.scaleY) * 0.5F);
        this.offsetY = 0.0F;
        this.scaleX = this.scaleY;
        break;
      }
      this.offsetX = 0.0F;
      this.scaleY = this.scaleX;
      this.offsetY = (paramInt4 - paramInt2 * this.scaleY);
      break;
    // An unhandled mode keeps independent scales and the offsets from the previous call.
    default:
      break;
    }
    // The translation mirrors the offsets until setTransform overwrites it.
    this.translateX = this.offsetX;
    this.translateY = this.offsetY;
    localMatrix.postScale(this.scaleX, this.scaleY);
    try
    {
      // Any Exception yields null, which updateBackground treats as a failed load.
      return Bitmap.createBitmap(this.backgroundBitmap, 0, 0, paramInt1, paramInt2, localMatrix, true);
    }
    catch (Exception localException)
    {
      Logger.e("RenderManager", "createBitmap failed: " + localException.toString());
      return null;
    }
  }
  
  private void startTimer()
  {
    // Stopping first means a second onSurfaceChanged never leaves two timers running. config must
    // be set before this call.
    stopTimer();
    this.timer = new Timer("drawTimer");
    this.drawTask = new RenderTimerTask();
    // The first tick fires after one period and then every period.
    this.timer.schedule(this.drawTask, this.config.getInvalidatePeriod(), this.config.getInvalidatePeriod());
    this.running.set(true);
    Logger.i("RenderManager", "initTimer: " + this.config.toString());
  }
  
  private void stopTimer()
  {
    // Both the timer and the task are cancelled; clearing running makes a loop already drawing
    // exit early.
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
    Logger.i("RenderManager", "stopTimer");
  }
  
  private void drawBackgroundColor()
  {
    // Paints only the fill colour, right away, so the surface is not blank until the first tick.
    // As in a frame, a board colour of -1 falls back to the config colour.
    if ((this.surfaceHolder == null) || (this.dataHandler == null)) {
      return;
    }
    Canvas localCanvas = null;
    try
    {
      // This returns null while the surface is not ready. The canvas is posted in finally only
      // when it was locked, so an error never leaves the surface locked.
      localCanvas = this.surfaceHolder.lockCanvas();
      if (localCanvas == null)
      {
        Logger.i("RenderManager", "no canvas available.");
        return;
      }
      int i;
      if (this.dataHandler.getBackgroundColor() == -1) {
        i = this.config.getBackgroundColor();
      } else {
        i = this.dataHandler.getBackgroundColor();
      }
      localCanvas.drawColor(i);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      Logger.e("RenderManager", "drawBackgroundColor: ", localIllegalArgumentException);
    }
    catch (Exception localException)
    {
      Logger.e("RenderManager", "drawBackgroundColor: ", localException);
    }
    finally
    {
      if (localCanvas != null) {
        this.surfaceHolder.unlockCanvasAndPost(localCanvas);
      }
    }
  }
  
  private void drawWhiteboardData()
  {
    Canvas localCanvas = null;
    // Runs on the timer thread and holds the lock for the whole frame, so the holder, handler and
    // bitmaps cannot change mid-frame.
    synchronized (this.lock)
    {
      if ((this.drawFlag) && (this.surfaceHolder != null) && (this.dataHandler != null))
      {
        List<DrawItem> localList = this.dataHandler.getDrawItems();
        try
        {
          localCanvas = this.surfaceHolder.lockCanvas();
          if (localCanvas == null)
          {
            Logger.e("RenderManager", "drawWhiteboardData::can not draw now: canvas not available.");
            return;
          }
          // -1 means the board has no own background colour, 0 clears to transparent
          int backgroundColor;
          if (this.dataHandler.getBackgroundColor() == -1) {
            backgroundColor = this.config.getBackgroundColor();
          } else {
            backgroundColor = this.dataHandler.getBackgroundColor();
          }
          if (backgroundColor == 0) {
            localCanvas.drawColor(backgroundColor, PorterDuff.Mode.CLEAR);
          } else {
            localCanvas.drawColor(backgroundColor);
          }
          if ((this.resizedBackground != null) && (!this.resizedBackground.isRecycled())) {
            // The matrix from setTransform applies the board's zoom and pan to the background too.
            localCanvas.drawBitmap(this.resizedBackground, this.matrix, null);
          }
          float scale = this.dataHandler.getScale();
          float dx = this.dataHandler.getTranslateX();
          float dy = this.dataHandler.getTranslateY();
          // Items draw in list order, later ones over earlier. Hidden action items and removed or
          // missing target shapes are skipped.
          for (DrawItem localDrawItem : localList)
          {
            if (!this.running.get()) {
              break;
            }
            if (localDrawItem instanceof ActionDrawItem)
            {
              Shape localShape = localDrawItem.getShape();
              if (localShape.isVisible()) {
                localShape.draw(localCanvas, dx, dy, scale);
              }
              continue;
            }
            if (localDrawItem instanceof ShapeItem)
            {
              Shape localShape = ((ShapeItem)localDrawItem).getTargetShape();
              if ((localShape != null) && (!localShape.isRemoved())) {
                localShape.draw(localCanvas, dx, dy, scale);
              }
            }
          }
          // The shape still being drawn goes last, on top of everything.
          if (this.dataHandler.getCurrentShape() != null) {
            this.dataHandler.getCurrentShape().draw(localCanvas, dx, dy, scale);
          }
        }
        catch (IllegalArgumentException localIllegalArgumentException)
        {
          Logger.e("RenderManager", "drawWhiteboardData: ", localIllegalArgumentException);
        }
        catch (Exception localException)
        {
          Logger.e("RenderManager", "drawWhiteboardData: ", localException);
        }
        finally
        {
          if (localCanvas != null) {
            this.surfaceHolder.unlockCanvasAndPost(localCanvas);
          }
        }
      }
      else
      {
        Logger.e("RenderManager", "drawWhiteboardData::not allow to draw anything, because  !drawFlag = " + !this.drawFlag + ", (surfaceHolder == null) = " + (this.surfaceHolder == null) + ", (whiteboardDataHanlder == null) = " + (this.dataHandler == null));
      }
    }
  }
  
  public void onSurfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2)
  {
    Logger.i("RenderManager", "surfaceChanged: width: " + paramInt1 + ", height: " + paramInt2);
    synchronized (this.lock)
    {
      // The size is stored before updateBackground so the scales use the new surface. The offsets
      // are passed on only after updateBackground has recomputed them.
      this.drawFlag = true;
      this.config = WhiteboardManager.getInstance().getConfig();
      this.surfaceHolder = paramSurfaceHolder;
      this.surfaceWidth = paramInt1;
      this.surfaceHeight = paramInt2;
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
  
  public void setDataHandler(WhiteboardDataHandler paramWhiteboardDataHandler, WhiteboardConfig paramWhiteboardConfig)
  {
    synchronized (this.lock)
    {
      // The config is replaced even when the handler is rejected.
      this.config = paramWhiteboardConfig;
      if (paramWhiteboardDataHandler == null)
      {
        Log.e("RenderManager", "updateDataHandler: invalid WhiteboardDataHanlder");
        return;
      }
      if (this.dataHandler != null) {
        // The old handler is detached so its transforms no longer move this background.
        this.dataHandler.setTransformListener(null);
      }
      this.dataHandler = paramWhiteboardDataHandler;
      this.dataHandler.setTransformListener(this);
      this.dataHandler.prepare();
      this.dataHandler.setBackgroundOffset(this.offsetX, this.offsetY);
      this.dataHandler.refresh();
      // The background is cleared when the board has no background URL and its file id is
      // "#DEFAULT".
      if ((TextUtils.isEmpty(WhiteboardManager.getInstance().getFileManager().getBackgroundUrlByBoardId(this.dataHandler.getBoardId()))) && (FileInfo.getFidInfoFromBoardId(this.dataHandler.getBoardId()).equals("#DEFAULT"))) {
        clearBackground();
      }
      return;
    }
  }
  
  public void setFillMode(FillMode paramFillMode)
  {
    Logger.i("RenderManager", "setFillMode: mode =  " + paramFillMode);
    synchronized (this.lock)
    {
      if (this.config == null) {
        this.config = WhiteboardManager.getInstance().getConfig();
      }
      if (paramFillMode != null) {
        this.config.setFillMode(paramFillMode);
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
  public void setTransform(float paramFloat1, float paramFloat2, float paramFloat3)
  {
    synchronized (this.lock)
    {
      this.translateX = paramFloat2;
      this.translateY = paramFloat3;
      this.matrix.setScale(paramFloat1, paramFloat1);
      this.matrix.postTranslate(paramFloat2, paramFloat3);
    }
  }
  
  /**
   * Called only with the lock held. It returns early without a usable bitmap or before the surface
   * has a size.
   */
  private void updateBackground()
  {
    if ((this.backgroundBitmap == null) || (this.backgroundBitmap.isRecycled())) {
      return;
    }
    if ((this.surfaceWidth == 0) || (this.surfaceHeight == 0))
    {
      Log.i("RenderManager", "surface not available now");
      return;
    }
    int i = this.backgroundBitmap.getWidth();
    int j = this.backgroundBitmap.getHeight();
    // These are recomputed on every call because resizeBitmap overwrites one with the other. A
    // 1000x500 bitmap on a 1600x900 surface gives 1.6 and 1.8.
    this.scaleX = ((float)this.surfaceWidth / i);
    this.scaleY = ((float)this.surfaceHeight / j);
    // A resize that changed nothing returns the source bitmap itself, which must not be recycled.
    if ((this.resizedBackground != null) && (this.resizedBackground != this.backgroundBitmap) && (!this.resizedBackground.isRecycled()))
    {
      this.resizedBackground.recycle();
      this.resizedBackground = null;
    }
    this.resizedBackground = resizeBitmap(i, j, this.surfaceWidth, this.surfaceHeight, this.config.getFillMode());
    if ((this.resizedBackground == null) || (this.resizedBackground.isRecycled()))
    {
      Logger.i("RenderManager", "setBackgroundBitmap: resizeBitmap failed, try again.");
      // A failed resize asks the manager to download the current board's background again.
      WhiteboardManager.getInstance().onRedownloadBackground(this.dataHandler.getBoardId());
    }
  }
  
  public void clearBackground()
  {
    // Drops both the source and the resized bitmap; the next frame shows only the colour fill.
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
