/*
 * Hosts a transparent SurfaceView that the WhiteboardManager singleton draws on, with an EditText
 * placed over it for typing text. The surface lifecycle callbacks pass the holder to the manager
 * and register this view as its text-editor listener. Touch events go to the manager either as
 * drawing input or as drag and scale input. The manager calls back to show, restyle or hide the
 * text box, and each callback reposts its work to the main thread. While the box is visible, a
 * watcher sends every edit to the manager under currentSeq, hiding the box commits the final text,
 * and onMeasure keeps the size at aspectRatio.
 */
package com.tencent.boardsdk.board;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.MainThread;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tencent.boardsdk.BoardSDK;
import com.tencent.boardsdk.R;
import com.tencent.boardsdk.board.listener.TextEditorEventListener;
import com.tencent.boardsdk.common.log.Logger;
import com.tencent.boardsdk.config.TextConfig;
import com.tencent.boardsdk.utils.Utils;

/**
 * 白板视图
 */
public class WhiteboardView extends FrameLayout implements SurfaceHolder.Callback, TextEditorEventListener {

  private static final String TAG = "WhiteboardView";

  /**
   * Height divided by width: 9/16 gives 0.5625.
   */
  private static final float DEFAULT_ASPECT_RATIO = 9f / 16f; // 缺省比例

  /**
   * 缺省显示的白板
   */
  SurfaceView whiteboardView;

  /**
   * 当前包含白板的 SurfaceHolder
   */
  private SurfaceHolder surfaceHolder;
  /**
   * 输入文本的控件
   */
  EditText textInputer;

  /////////////////   text   /////////////////////

  FrameLayout.LayoutParams textInputParams;

  /**
   * 标记当前正在编辑的文本是第几笔
   * 如果是修改原有的笔，则复用原有笔的seq，如果是新增的，则自动赋予新的seq
   **/
  long currentSeq = Utils.generateSequence();

  /**
   * Used to show the soft keyboard when the text box opens and hide it when the box closes.
   */
  InputMethodManager inputMethodManager;

  /**
   * Attached only while the text box is visible. showTextInputer adds it and hideTextInputer
   * removes it.
   */
  TextWatcher textWatcher;

  /**
   * Height over width, applied in onMeasure.
   */
  private float aspectRatio = DEFAULT_ASPECT_RATIO;

  /**
   * 白板的交互功能是否可用
   */
  private boolean whiteboardEnable = true;

  /**
   * 对于与预定的图片，是否根据用户手势操作进行缩放
   */
  private boolean dragEnable = false;

  public WhiteboardView(Context context) {
    this(context, null);
  }

  public WhiteboardView(final Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Text styling is read from the manager's config here, so that config must be available before
   * this view is created.
   */
  public WhiteboardView(final Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    View contentView = LayoutInflater.from(context)
        .inflate(R.layout.whiteboard_layout, this);
    contentView.setBackgroundDrawable(null);

    // surface view
    whiteboardView = contentView.findViewById(R.id.default_whiteboard_view);
    // The surface takes the container's visibility at creation. The setVisibility override keeps
    // the two in step afterwards.
    whiteboardView.setVisibility(getVisibility());
    surfaceHolder = whiteboardView.getHolder();
    // 设置可以使其透明，而不是默认的黑色背景
    surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    surfaceHolder.addCallback(this);
    // text
    textInputer = contentView.findViewById(R.id.default_whiteboard_text_input);
    textInputer
        .setTypeface(textInputer.getTypeface(), WhiteboardManager.getInstance().getConfig().getFontStyle());
    textInputer.setTextColor(WhiteboardManager.getInstance().getConfig().getTextColor());
    textInputer.setTextSize(TypedValue.COMPLEX_UNIT_PX, WhiteboardManager.getInstance().getConfig().getTextSize());
    // Cached so showTextInputer can change the margins and apply the same object again.
    textInputParams = (LayoutParams) textInputer.getLayoutParams();

    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Every edit sends the whole current text under currentSeq at the box's position. The last
        // argument is false here and true in hideTextInputer.
        WhiteboardManager.getInstance().addText(currentSeq, s.toString(), (int) textInputer.getX(),
            (int) textInputer.getY(), false);
      }
    };
  }

  public SurfaceHolder getHolder() {
    return surfaceHolder;
  }

  /**
   * @return 当前正在编辑的白板的标识id
   */
  @Deprecated
  public String getWhiteboardId() {
    return WhiteboardManager.getInstance().getCurrentWhiteboardId();
  }

  /**
   * 当前白板背景图片是否支持拖拽缩放
   *
   * @return 如果可以根据用户手势操作进行拖拽或缩放，返回 true
   */
  @Deprecated
  public boolean isDragEnable() {
    return dragEnable;
  }

  public boolean isWhiteboardEnable() {
    return whiteboardEnable;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With a ratio of 0.5625: a 1000x1200 area (factor 1.2) becomes 1000x562; a 1000x400 area
    // (factor 0.4) becomes 711x400; a 1000x800 area becomes 1000x562. Both dimensions are then
    // forced as EXACTLY.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    float factor = height * 1.0f / width;
    if (factor > 1) {
      height = (int) (width * aspectRatio);
    } else { // 小于等于1 尽量填满
      if (factor < aspectRatio) {
        width = (int) (height / aspectRatio);
      } else {
        height = (int) (width * aspectRatio);
      }
    }
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  @Override
  public void onTextConfigChagne(final TextConfig config) {
    BoardSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        Logger.i(TAG, config.toString());
        textInputer.setTypeface(textInputer.getTypeface(), config.getFontStyle());
        textInputer.setTextColor(config.getTextColor());
        textInputer.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getTextSize());
      }
    });
  }

  @Override
  public void onTextHide() {
    BoardSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        hideTextInputer();
      }
    });
  }

  @Override
  public void onTextInputLayoutChange(final int x, final int y, final TextConfig config) {
    BoardSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Acts as a toggle. A hidden box opens empty with a fresh sequence, and a visible box is
        // committed and hidden. In any other visibility state, nothing happens.
        if (textInputer.getVisibility() == GONE) {
          showTextInputer("", Utils.generateSequence(), x, y, config);
        } else if (textInputer.getVisibility() == VISIBLE) {
          hideTextInputer();
        }
      }
    });
  }

  @Override
  public void onTextReEdit(final String text, final long seq, final int x, final int y,
      final TextConfig config) {
    BoardSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Reuses the sequence of the existing text, so the edits update that entry in the manager.
        showTextInputer(text, seq, x, y, config);
      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // When interaction is on, every event is reported as consumed, even one that is not forwarded
    // to the manager.
    boolean result = true;
    if (!whiteboardEnable) {
      result = super.onTouchEvent(event);
    } else {
      if (dragEnable) {
        WhiteboardManager.getInstance().onBitmapDragOrScale(event);
      } else {
        // 屏蔽多手指事件
        if (event.getPointerId(0) == 0) {
          WhiteboardManager.getInstance().onTouchEvent(event);
        }
      }
    }
    return result;
  }

  /**
   * 设置该变量使本白板的长宽比例为该变量的值
   */
  public void setAspectRatio(float aspectRatio) {
    this.aspectRatio = aspectRatio;
    // The new ratio is also passed to the manager. requestLayout makes onMeasure run again with
    // it.
    WhiteboardManager.getInstance().setTargetFator(this.aspectRatio);
    requestLayout();
    Logger.i(TAG, "setAspectRatio: " + this.aspectRatio);
  }

  /**
   * 设置白板图片底图是否支持拖拽缩放
   */
  @Deprecated
  public void setDragEnable(boolean dragEnable) {
    this.dragEnable = dragEnable;
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    whiteboardView.setVisibility(visibility);
  }

  /**
   * 设置白板是否可交互
   */
  public void setWhiteboardEnable(boolean whiteboardEnable) {
    this.whiteboardEnable = whiteboardEnable;
  }

  public void setZOrderMediaOverlay(boolean overlay) {
    whiteboardView.setZOrderMediaOverlay(overlay);
  }

  public void setZOrderOnTop(boolean onTop) {
    whiteboardView.setZOrderOnTop(onTop);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // The holder is replaced and passed to the manager on each change, before the manager is told
    // the new size.
    surfaceHolder = holder;
    WhiteboardManager.getInstance().setSurfaceHolder(surfaceHolder);
    WhiteboardManager.getInstance().surfaceChanged(surfaceHolder, format, width, height);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The manager sends text-editor callbacks here only while the surface exists. surfaceDestroyed
    // clears the listener again.
    WhiteboardManager.getInstance().setTextEditorEventListener(this);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    WhiteboardManager.getInstance().surfaceDestroy();
    WhiteboardManager.getInstance().setTextEditorEventListener(null);
  }

  @MainThread
  private void hideTextInputer() {
    BoardSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // The visibility check makes extra calls do nothing, which lets showTextInputer call this
        // without checking first.
        if (textInputer.getVisibility() == VISIBLE) {
          String text = textInputer.getText().toString();

          // The final text is committed under the current sequence before the watcher is removed
          // and the box is hidden.
          WhiteboardManager.getInstance().addText(currentSeq, text, (int) textInputer.getX(),
              (int) textInputer.getY(), true);

          textInputer.removeTextChangedListener(textWatcher);
          textInputer.setVisibility(GONE);
          inputMethodManager.hideSoftInputFromWindow(textInputer.getWindowToken(), 0);
          invalidate();
        }
      }
    });
  }

  @MainThread
  private void showTextInputer(final String text, final long seq, final int x, final int y,
      final TextConfig config) {
    // An edit still open is committed under its own sequence first, and its watcher removed, so
    // the watcher is attached once. currentSeq is assigned only when the UI work runs, after that.
    hideTextInputer();
    BoardSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        currentSeq = seq;
        textInputer.setTypeface(textInputer.getTypeface(), config.getFontStyle());
        textInputer.setTextColor(config.getTextColor());
        textInputer.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getTextSize());
        // The text is set before the watcher is added, so loading existing text does not report an
        // edit to the manager.
        textInputer.setText(text);
        if (!TextUtils.isEmpty(text)) {
          textInputer.setSelection(text.length());
        }

        textInputer.setVisibility(VISIBLE);
        textInputer.setFocusable(true);
        textInputer.requestFocus();
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Places the box at the requested pixel position, measured from this frame's top-left
        // corner.
        textInputParams.leftMargin = x;
        textInputParams.topMargin = y;
        textInputer.setLayoutParams(textInputParams);
        textInputer.addTextChangedListener(textWatcher);
        invalidate();
      }
    });
  }
}
