package com.tencent.boardsdk.board.action;

import com.tencent.boardsdk.board.shape.ShapeId;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action code 8: shows or hides the listed shapes, each identified by uid and seq.
 */
public class DisplayAction
  extends BaseAction
{
  /**
   * Written as 1 or 0. When parsed, only exactly 1 means show, so any other number hides.
   */
  private boolean display = true;
  private LinkedList<ShapeId> shapes = new LinkedList<>();
  
  /**
   * The type stays null until initFromJson sets it.
   */
  public DisplayAction() {}
  
  public DisplayAction(long paramLong1, boolean paramBoolean, long paramLong2)
  {
    super(ActionType.DISPLAY, paramLong1);
    this.display = paramBoolean;
    this.timestamp = paramLong2;
  }
  
  public void addShape(ShapeId paramShapeId)
  {
    this.shapes.add(paramShapeId);
  }
  
  @Override
  public JSONObject buildJson()
    throws JSONException
  {
    JSONObject localJSONObject1 = new JSONObject();
    localJSONObject1.put("action", 8);
    localJSONObject1.put("seq", this.seq);
    localJSONObject1.put("display", this.display ? 1 : 0);
    localJSONObject1.put("time", this.timestamp);
    JSONArray localJSONArray = new JSONArray();
    for (ShapeId localShapeId : this.shapes)
    {
      JSONObject localJSONObject2 = new JSONObject();
      localJSONObject2.put("uid", localShapeId.getUid());
      localJSONObject2.put("seq", localShapeId.getSeq());
      localJSONArray.put(localJSONObject2);
    }
    localJSONObject1.put("lines", localJSONArray);
    return localJSONObject1;
  }
  
  /**
   * This returns the live list, so changes made to it are sent by the next buildJson.
   */
  public LinkedList<ShapeId> getShapes()
  {
    return this.shapes;
  }
  
  @Override
  public long getTimestamp2()
  {
    return this.timestamp;
  }
  
  @Override
  public void initFromJson(JSONObject paramJSONObject)
    throws JSONException
  {
    super.initFromJson(paramJSONObject);
    this.type = ActionType.DISPLAY;
    this.seq = paramJSONObject.getLong("seq");
    this.display = 1 == paramJSONObject.getInt("display");
    this.timestamp = paramJSONObject.getLong("time");
    // The list is cleared so that parsing again replaces the shapes instead of appending. "lines"
    // is required; an empty array yields no shapes.
    if (!this.shapes.isEmpty()) {
      this.shapes.clear();
    }
    JSONArray localJSONArray = paramJSONObject.getJSONArray("lines");
    int i = 0;
    while (i < localJSONArray.length())
    {
      JSONObject localJSONObject = localJSONArray.getJSONObject(i);
      this.shapes.add(new ShapeId(localJSONObject.getString("uid"), localJSONObject.getLong("seq")));
      i += 1;
    }
  }
  
  public boolean isDisplay()
  {
    return this.display;
  }
  
  @Override
  public String toString()
  {
    return "DisplayAction{display=" + this.display + ", timestamp=" + this.timestamp + ", shapes=" + this.shapes + '}';
  }
}
