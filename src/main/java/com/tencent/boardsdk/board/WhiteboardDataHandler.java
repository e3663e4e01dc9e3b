package com.tencent.boardsdk.board;

import com.tencent.boardsdk.board.action.ActionType;
import com.tencent.boardsdk.board.action.PointAction;
import com.tencent.boardsdk.board.transform.TransformListener;
import com.tencent.boardsdk.board.item.ActionDrawItem;
import com.tencent.boardsdk.board.item.DrawItem;
import com.tencent.boardsdk.board.item.ShapeItem;
import com.tencent.boardsdk.board.shape.Shape;
import com.tencent.boardsdk.board.shape.ShapeId;
import com.tencent.boardsdk.config.WhiteboardConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data of one board: its draw list, the stroke in progress, its own background colour (-1: none,
 * the config's is used) and its zoom and pan. The board's origin sits at the background's offset,
 * moved by the pan: a board point p shows at p * scale + translate.
 */
public class WhiteboardDataHandler {
  private final String boardId;
  private final List<DrawItem> drawItems = new CopyOnWriteArrayList<>();
  private volatile Shape currentShape;
  private int backgroundColor = -1;
  private volatile float scale = 1, panX, panY, offsetX, offsetY;
  private volatile TransformListener transformListener;

  public WhiteboardDataHandler(String boardId) {
    this.boardId = boardId;
  }

  public String getBoardId() {
    return boardId;
  }

  public List<DrawItem> getDrawItems() {
    return drawItems;
  }

  public Shape getCurrentShape() {
    return currentShape;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public float getScale() {
    return scale;
  }

  public float getTranslateX() {
    return offsetX + panX;
  }

  public float getTranslateY() {
    return offsetY + panY;
  }

  public void setTransformListener(TransformListener listener) {
    transformListener = listener;
  }

  /**
   * Readies the board for a new surface or renderer: a stroke cut off midway is kept as drawn.
   */
  public void prepare() {
    Shape shape = currentShape;
    currentShape = null;
    if (shape != null) drawItems.add(new ActionDrawItem(shape));
  }

  public void setBackgroundOffset(float x, float y) {
    offsetX = x;
    offsetY = y;
    refresh();
  }

  /**
   * Tells the renderer the present zoom and pan, for the background.
   */
  public void refresh() {
    TransformListener listener = transformListener;
    if (listener != null) listener.setTransform(scale, getTranslateX(), getTranslateY());
  }

  /**
   * Zooms by factor about the view point (px, py), then pans by (dx, dy).
   */
  void transform(float factor, float dx, float dy, float px, float py) {
    panX = px - (px - getTranslateX()) * factor + dx - offsetX;
    panY = py - (py - getTranslateY()) * factor + dy - offsetY;
    scale *= factor;
    refresh();
  }

  /**
   * A stroke's point: START begins the shape in the config's pen, END puts it in the draw list.
   */
  void onPointAction(PointAction action, WhiteboardConfig config) {
    if (action.getType() == ActionType.START) {
      currentShape = new Shape(new ShapeId(action.getIdentifier(), action.getShapeSeq()),
          config.getPaintColor(), config.getPaintSize());
    }
    Shape shape = currentShape;
    if (shape == null) return;
    shape.addPoint(action.getX(), action.getY());
    if (action.getType() == ActionType.END) prepare();
  }

  /**
   * Sets the text of the box seq (made on first use) in the config's text style. While it is being
   * edited the editor shows it, and an empty finished text is removed; either way it is not drawn.
   * An empty text makes no box.
   */
  void setText(long seq, String text, float x, float y, WhiteboardConfig config, boolean finished) {
    Shape shape = findShape(seq);
    if (shape == null) {
      if (text.isEmpty()) return;
      shape = new Shape(new ShapeId(config.getUserId(), seq), config.getTextColor(), 0);
      drawItems.add(new ShapeItem(shape));
    }
    shape.setText(text, x, y, config.getTextColor(), config.getFontStyle(), config.getTextSize());
    shape.setRemoved(!finished || text.isEmpty());
  }

  /**
   * The topmost text box shown at a board point, or null.
   */
  Shape findText(float x, float y) {
    for (int i = drawItems.size() - 1; i >= 0; i--) {
      Shape shape = drawItems.get(i).getShape();
      if (drawItems.get(i) instanceof ShapeItem && !shape.isRemoved() && shape.contains(x, y)) return shape;
    }
    return null;
  }

  private Shape findShape(long seq) {
    for (DrawItem item : drawItems) {
      if (item instanceof ShapeItem && item.getShape().getId().getSeq() == seq) return item.getShape();
    }
    return null;
  }
}
