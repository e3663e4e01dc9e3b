package com.tencent.boardsdk.board.action;

/**
 * Kinds of board actions: the strokes' points, and the control actions that are not content.
 */
public enum ActionType {
  START, MOVE, END, DISPLAY, DRAG, CLEAR, CLEAR_DRAW, REVOKE, UNDO_REVOKE, LINE_ERASER, SHAPE_MOVE,
  PAGE_CTRL, ADD_FILE
}
