package com.tencent.boardsdk.board.listener;

import com.tencent.boardsdk.board.action.BaseAction;

/**
 * Receives each action drawn on this board, for sending to the classroom.
 */
public interface WhiteboardEventListener {
  void onAction(BaseAction action);
}
