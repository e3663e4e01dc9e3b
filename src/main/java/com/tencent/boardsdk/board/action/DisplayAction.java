/*
 * Models an action that shows or hides a set of shapes, each named by a uid and seq pair.
 * buildJson writes action code 8, display as 1 or 0, and the shapes as a "lines" array.
 * initFromJson reads the same layout, replacing any shapes already held.
 */
package com.tencent.boardsdk.board.action;

import com.tencent.boardsdk.board.shape.ShapeId;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayAction
  extends BaseAction
{
  private boolean display = true;
  private LinkedList<ShapeId> shapes = new LinkedList<>();
  
  /**
   * The type stays unset until initFromJson runs, and display defaults to true.
   */
  public DisplayAction() {}
  
  public DisplayAction(long seq, boolean display, long timestamp)
  {
    super(ActionType.DISPLAY, seq);
    this.display = display;
    this.timestamp = timestamp;
  }
  
  public void addShape(ShapeId shapeId)
  {
    this.shapes.add(shapeId);
  }
  
  @Override
  public JSONObject buildJson()
    throws JSONException
  {
    JSONObject json = new JSONObject();
    json.put("action", 8);
    json.put("seq", this.seq);
    json.put("display", this.display ? 1 : 0);
    json.put("time", this.timestamp);
    JSONArray lines = new JSONArray();
    for (ShapeId shapeId : this.shapes)
    {
      JSONObject line = new JSONObject();
      line.put("uid", shapeId.getUid());
      line.put("seq", shapeId.getSeq());
      lines.put(line);
    }
    json.put("lines", lines);
    return json;
  }
  
  public LinkedList<ShapeId> getShapes()
  {
    return this.shapes;
  }
  
  @Override
  public long getTimestamp()
  {
    return this.timestamp;
  }
  
  @Override
  public void initFromJson(JSONObject json)
    throws JSONException
  {
    super.initFromJson(json);
    this.type = ActionType.DISPLAY;
    this.seq = json.getLong("seq");
    // Any value other than 1 reads as hidden; for example, 2 gives false.
    this.display = 1 == json.getInt("display");
    this.timestamp = json.getLong("time");
    // Clearing first means parsing into a reused object does not append duplicates to the shapes
    // already held.
    if (!this.shapes.isEmpty()) {
      this.shapes.clear();
    }
    // "lines" is required: getJSONArray throws when it is absent, while an empty array leaves no
    // shapes.
    JSONArray lines = json.getJSONArray("lines");
    int i = 0;
    while (i < lines.length())
    {
      JSONObject line = lines.getJSONObject(i);
      this.shapes.add(new ShapeId(line.getString("uid"), line.getLong("seq")));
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
