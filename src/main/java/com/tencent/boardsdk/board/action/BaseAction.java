/*
 * Holds the state shared by whiteboard actions: sequence number, action time, type, sender
 * identifier, board id, a scale pair and an enabled flag. Subclasses set their type in
 * constructors or in initFromJson, and implement buildJson to serialise themselves. initFromJson
 * here only logs, so subclasses call it first and then parse their own fields. isContentAction
 * sorts actions by type.
 */
package com.tencent.boardsdk.board.action;

import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction
{
  protected String identifier;
  protected long seq;
  protected float scaleX;
  protected float scaleY;
  protected long timestamp;
  protected ActionType type;
  protected String boardId;
  /**
   * Set to the runtime subclass's simple name, so a log line from an AddFileAction is tagged
   * "AddFileAction".
   */
  protected final String tag;
  /**
   * True from both constructors until setEnabled(false) is called.
   */
  protected boolean enabled;
  
  /**
   * The type is left null here, so a subclass must assign it before isContentAction is called.
   */
  public BaseAction()
  {
    this.tag = getClass().getSimpleName();
    this.enabled = true;
  }
  
  public BaseAction(ActionType type, long seq)
  {
    this.tag = getClass().getSimpleName();
    this.enabled = true;
    this.type = type;
    this.seq = seq;
  }
  
  public BaseAction setScale(float scaleX, float scaleY)
  {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    return this;
  }
  
  public void setType(ActionType type)
  {
    this.type = type;
  }
  
  public void initFromJson(JSONObject json)
    throws JSONException
  {
    Logger.i(this.tag, "initFromJsonData: " + json);
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  // Rotates the 32-bit value left by one byte.
  public int rotateLeft8(int value)
  {
    // Masking after the signed shift keeps sign bits out of the low byte. Example: 0x12345678
    // gives 0x34567812, and 0x80000000 gives 0x00000080.
    return value >> 24 & 0xFF | value << 8;
  }
  
  protected void setSeq(long seq)
  {
    this.seq = seq;
  }
  
  // Rotates the 32-bit value right by one byte.
  public int rotateRight8(int value)
  {
    // The unsigned shift leaves the top byte zero, so the OR puts only the old low byte there.
    // Example: 0x12345678 gives 0x78123456.
    return (value & 0xFF) << 24 | value >>> 8;
  }
  
  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }
  
  public void setIdentifier(String identifier)
  {
    this.identifier = identifier;
  }
  
  public void setBoardId(String boardId)
  {
    this.boardId = boardId;
  }
  
  public abstract JSONObject buildJson()
    throws JSONException;
  
  public long getSeq()
  {
    return this.seq;
  }
  
  public ActionType getType()
  {
    return this.type;
  }
  
  public String getIdentifier()
  {
    return this.identifier;
  }
  
  public float getScaleX()
  {
    return this.scaleX;
  }
  
  public float getScaleY()
  {
    return this.scaleY;
  }
  
  public String getBoardId()
  {
    return this.boardId;
  }
  
  public long getTimestamp()
  {
    return this.timestamp;
  }
  
  public boolean isEnabled()
  {
    return this.enabled;
  }
  
  /**
   * Reads the clock held by the WhiteboardManager singleton, not this action's own timestamp
   * field.
   */
  public long getServerTimestamp()
  {
    return WhiteboardManager.getInstance().getTimestamp();
  }
  
  // Control actions (undo, clear, paging, ...) are not content actions.
  public boolean isContentAction()
  {
    // Switching on a null enum throws NullPointerException, so type must be set before this is
    // called.
    switch (this.type)
    {
    case REVOKE:
    case UNDO_REVOKE:
    case CLEAR:
    case CLEAR_DRAW:
    case LINE_ERASER:
    case DRAG:
    case DISPLAY:
    case SHAPE_MOVE:
    case PAGE_CTRL:
      return false;
    default:
      return true;
    }
  }
  
  @Override
  public String toString()
  {
    return "BaseAction{type=" + this.type + ", seq=" + this.seq + ", identifier='" + this.identifier + '\'' + ", boardId='" + this.boardId + '\'' + '}';
  }
}
