package com.tencent.boardsdk.board.listener;

import com.tencent.boardsdk.config.TextConfig;

/**
 * The text editor over the board (WhiteboardView): the board asks it to open, close or restyle.
 * Positions are in view pixels.
 */
public interface TextEditorEventListener {
  void onTextConfigChagne(TextConfig config);

  void onTextHide();

  void onTextInputLayoutChange(int x, int y, TextConfig config);

  void onTextReEdit(String text, long seq, int x, int y, TextConfig config);
}
