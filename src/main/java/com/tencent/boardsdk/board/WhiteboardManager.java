/*
 * Keeps a single board manager that owns the renderer, the current board's data handler and the
 * config, and turns the view's surface, touch and text-editor events into point and text data on
 * that handler. Touches are converted from view to board coordinates through the handler's scale
 * and translation before they are stored. Any drawing notifies the event listener after the
 * handler has applied it. A stroke only begins once a finger leaves the touch slop, so a short
 * press counts as a tap. release swaps in a fresh default handler, which the renderer picks up on
 * the next setSurfaceHolder.
 */
package com.tencent.boardsdk.board;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.tencent.boardsdk.BoardSDK;
import com.tencent.boardsdk.board.action.ActionType;
import com.tencent.boardsdk.board.action.PointAction;
import com.tencent.boardsdk.board.render.RenderManager;
import com.tencent.boardsdk.board.shape.Shape;
import com.tencent.boardsdk.board.listener.TextEditorEventListener;
import com.tencent.boardsdk.board.listener.WhiteboardEventListener;
import com.tencent.boardsdk.common.log.Logger;
import com.tencent.boardsdk.config.TextConfig;
import com.tencent.boardsdk.config.WhiteboardConfig;
import com.tencent.boardsdk.download.FileDownloadManager;
import com.tencent.boardsdk.file.FileManager;
import com.tencent.boardsdk.utils.Utils;

import java.util.HashSet;
import java.util.Set;

/**
 * The board: holds its config and data, hands WhiteboardView's surface to the RenderManager, and
 * turns the view's touches and text edits into board data. A drag draws a stroke; a tap opens the
 * text editor (on a text: edits it; while editing: closes it).
 */
public class WhiteboardManager {
  private static final String TAG = "WhiteboardManager";
  private static final String DEFAULT_BOARD_ID = "#DEFAULT";
  /**
   * Distance in view pixels, measured as |dx| + |dy| from the down point, that a finger must
   * travel before a move becomes a stroke. For example, down at (100,100) and a move to (104,103)
   * gives 4 + 3 = 7, which is under 8, so the gesture can still end as a tap.
   */
  private static final int TOUCH_SLOP = 8;
  /**
   * Volatile so the double-checked locking in getInstance never hands out a partly built instance.
   */
  private static volatile WhiteboardManager instance;

  private final RenderManager renderManager = new RenderManager();
  private final FileManager fileManager = new FileManager();
  /**
   * Background URLs already fetched again, so onRedownloadBackground fetches each URL at most once
   * for the life of this manager.
   */
  private final Set<String> redownloaded = new HashSet<>();
  private volatile WhiteboardConfig config = new WhiteboardConfig();
  /**
   * Replaced as a whole by release, so onTap copies it to a local variable to use one handler
   * throughout.
   */
  private volatile WhiteboardDataHandler dataHandler = new WhiteboardDataHandler(DEFAULT_BOARD_ID);
  private volatile TextEditorEventListener textEditorEventListener;
  private WhiteboardEventListener eventListener;
  private FileDownloadManager downloadManager;
  /**
   * Whether the text editor is open, as far as this manager knows. onTap toggles it, and a
   * finished addText or release clears it.
   */
  private boolean editing;
  /**
   * 0 means no stroke is in progress. Otherwise it holds the current stroke's sequence, which
   * every point of that stroke shares.
   */
  private long strokeSeq;
  /**
   * downX/downY belong to onTouchEvent; lastX, lastY and lastDistance, together with lastPointers,
   * are onBitmapDragOrScale's baseline from the previous event.
   */
  private float downX, downY, lastX, lastY, lastDistance;
  private int lastPointers;

  public static WhiteboardManager getInstance() {
    if (instance == null) {
      synchronized (WhiteboardManager.class) {
        if (instance == null) instance = new WhiteboardManager();
      }
    }
    return instance;
  }

  private WhiteboardManager() {
  }

  public void init(Context context, WhiteboardConfig config) {
    this.config = config;
  }

  public WhiteboardConfig getConfig() {
    return config;
  }

  public FileManager getFileManager() {
    return fileManager;
  }

  public String getCurrentWhiteboardId() {
    return dataHandler.getBoardId();
  }

  public long getTimestamp() {
    return System.currentTimeMillis();
  }

  public void setEventListener(WhiteboardEventListener listener) {
    eventListener = listener;
  }

  public void setTextEditorEventListener(TextEditorEventListener listener) {
    textEditorEventListener = listener;
  }

  /**
   * The view's ratio is height / width; the renderer's is width / height.
   */
  public void setTargetFator(float ratio) {
    // For example, a view ratio of 0.75 (height / width) becomes 1 / 0.75 ≈ 1.33 for the renderer.
    renderManager.setAspectRatio(1 / ratio);
  }

  /**
   * Gives the renderer this board's data for the surface; drawing starts with surfaceChanged.
   */
  public void setSurfaceHolder(SurfaceHolder holder) {
    // Rebinds only when the renderer holds a different handler, such as after release created a
    // new one. A repeated surfaceChanged keeps the current binding.
    if (holder != null && renderManager.getDataHandler() != dataHandler) renderManager.setDataHandler(dataHandler, config);
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    setSurfaceHolder(holder);
    renderManager.onSurfaceChanged(holder, width, height);
  }

  /**
   * Stops drawing; an open text editor closes and keeps its text.
   */
  public void surfaceDestroy() {
    renderManager.onSurfaceDestroyed();
    // Read once into a local, so a release that nulls the field between the check and the call
    // cannot cause a NullPointerException.
    TextEditorEventListener listener = textEditorEventListener;
    if (listener != null) listener.onTextHide();
  }

  /**
   * Stops drawing and starts an empty default board.
   */
  public void release() {
    renderManager.onSurfaceDestroyed();
    renderManager.clearBackground();
    dataHandler = new WhiteboardDataHandler(DEFAULT_BOARD_ID);
    textEditorEventListener = null;
    editing = false;
  }

  /**
   * Text from the editor at view point (x, y), under sequence seq; finished when the editor closes.
   */
  public void addText(long seq, String text, int x, int y, boolean finished) {
    // Clearing the flag first makes the next tap open a new editor rather than close one.
    if (finished) editing = false;
    dataHandler.setText(seq, text, boardX(x), boardY(y), config, finished);
  }

  public void onTouchEvent(MotionEvent event) {
    float x = event.getX(), y = event.getY();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        // Each gesture starts out as a possible tap; a stroke sequence is assigned only after the
        // slop is exceeded.
        strokeSeq = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        if (strokeSeq == 0) {
          if (Math.abs(x - downX) + Math.abs(y - downY) < TOUCH_SLOP) break;
          TextEditorEventListener listener = textEditorEventListener;
          // A stroke that starts while text is being edited closes the editor first.
          if (listener != null && editing) listener.onTextHide();
          strokeSeq = Utils.generateSequence();
          // START is placed at the down point rather than the current one, so the stroke includes
          // the distance covered inside the slop.
          addPoint(ActionType.START, downX, downY);
        }
        addPoint(ActionType.MOVE, x, y);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // A cancelled stroke is still ended at its last point, but a cancelled tap is dropped.
        if (strokeSeq != 0) {
          addPoint(ActionType.END, x, y);
          strokeSeq = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          onTap(x, y);
        }
        break;
      default:
        break;
    }
  }

  /**
   * One finger pans the board, two fingers zoom it about the first finger.
   */
  public void onBitmapDragOrScale(MotionEvent event) {
    int pointers = event.getPointerCount();
    float x = event.getX(), y = event.getY();
    // Distance between the first two pointers; it is 0 with one finger, which later makes the
    // scale factor 1.
    float distance = pointers > 1 ? (float) Math.hypot(event.getX(1) - x, event.getY(1) - y) : 0;
    // Only a move with the same pointer count as the previous event transforms the board. The
    // first event after a finger is added or lifted only resets the baseline, so the board does
    // not jump.
    if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == lastPointers) {
      // The scale is the ratio of finger spacing, for example 300 / 200 = 1.5. The pan is pointer
      // 0's movement, and pointer 0 is also the pivot.
      dataHandler.transform(distance > 0 && lastDistance > 0 ? distance / lastDistance : 1, x - lastX, y - lastY, x, y);
    }
    lastX = x;
    lastY = y;
    lastDistance = distance;
    lastPointers = pointers;
  }

  /**
   * The renderer could not scale the background of boardId: fetch its file again, once.
   */
  public void onRedownloadBackground(final String boardId) {
    String url = fileManager.getBackgroundUrlByBoardId(boardId);
    // Set.add returns false for a URL already present, so a second request for the same URL
    // returns here.
    if (TextUtils.isEmpty(url) || BoardSDK.getInstance().getContext() == null || !redownloaded.add(url)) return;
    if (downloadManager == null) downloadManager = new FileDownloadManager();
    downloadManager.downloadFile(url, new IWbProgressCallBack<String>() {
      @Override
      public void onSuccess(String path) {
        // The user may have switched boards during the download, so the bitmap is applied only if
        // boardId is still current.
        if (boardId.equals(getCurrentWhiteboardId())) renderManager.setBackground(BitmapFactory.decodeFile(path), null);
      }

      @Override
      public void onError(String tag, int errorCode, String errorMsg) {
        Logger.e(TAG, "onRedownloadBackground: " + tag + " " + errorCode + " " + errorMsg);
      }

      @Override
      public void onPrgress(int percent) {
      }
    });
  }

  private void addPoint(ActionType type, float x, float y) {
    // Each point gets its own new sequence and carries the stroke's sequence in strokeSeq.
    PointAction action = new PointAction(type, Utils.generateSequence(), strokeSeq, boardX(x), boardY(y));
    action.setIdentifier(config.getUserId());
    action.setBoardId(dataHandler.getBoardId());
    action.setTimestamp(getTimestamp());
    dataHandler.onPointAction(action, config);
    if (eventListener != null) eventListener.onAction(action);
  }

  private void onTap(float x, float y) {
    TextEditorEventListener listener = textEditorEventListener;
    if (listener == null) return;
    WhiteboardDataHandler handler = dataHandler;
    // Converts the text size to view pixels: a size of 36 at scale 2 gives 72.
    TextConfig textConfig = new TextConfig(config.getFontStyle(), config.getTextColor(), config.getTextSize() * handler.getScale());
    // While editing, a tap does not search for text under the finger; with text null it takes the
    // first branch below.
    Shape text = editing ? null : handler.findText(boardX(x), boardY(y));
    editing = !editing;
    if (text == null) {
      listener.onTextInputLayoutChange((int) x, (int) y, textConfig);
    } else {
      // Hides the old shape while it is edited; the editor receives its sequence, which addText
      // later passes back with the new text.
      text.setRemoved(true);
      // Board to view is p * scale + translate, the inverse of boardX/boardY, so the editor opens
      // exactly over the old text.
      listener.onTextReEdit(text.getText(), text.getId().getSeq(), (int) (text.getX() * handler.getScale() + handler.getTranslateX()),
          (int) (text.getY() * handler.getScale() + handler.getTranslateY()), textConfig);
    }
  }

  private float boardX(float x) {
    // For example, with translateX 50 and scale 2, view x 250 maps to board x (250 - 50) / 2 =
    // 100.
    return (x - dataHandler.getTranslateX()) / dataHandler.getScale();
  }

  private float boardY(float y) {
    return (y - dataHandler.getTranslateY()) / dataHandler.getScale();
  }
}
