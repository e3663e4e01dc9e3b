/*
 * Collects the whiteboard actions of one operator and board, converts them to and from JSON, and
 * turns them into report objects. initFromJson reads an "actions" array and builds each entry
 * through createActionFromJson. It stamps every kept action with the batch's operator and board
 * id, and toJson writes the same three keys back out. buildReports walks the action list in order,
 * produces zero, one or two reports per action (more for a shape move) and sends a telemetry event
 * through Reporter for many of them. A freehand line spans several actions: START opens a
 * LineReport held in a static field, MOVE adds points to it, and END emits it and clears the
 * field, so an unfinished line carries over across calls and builder instances.
 */
package com.tencent.boardsdk.board;

import android.util.Log;

import com.tencent.boardsdk.board.action.ActionType;
import com.tencent.boardsdk.board.action.AddFileAction;
import com.tencent.boardsdk.board.action.BaseAction;
import com.tencent.boardsdk.board.action.BgColorAction;
import com.tencent.boardsdk.board.action.CancelBgAction;
import com.tencent.boardsdk.board.action.CirclePatternAction;
import com.tencent.boardsdk.board.action.ClearAction;
import com.tencent.boardsdk.board.action.ClearGroupAction;
import com.tencent.boardsdk.board.action.DisplayAction;
import com.tencent.boardsdk.board.action.DisplayLineAction;
import com.tencent.boardsdk.board.action.DragAction;
import com.tencent.boardsdk.board.action.EndLineAction;
import com.tencent.boardsdk.board.action.ImageAction;
import com.tencent.boardsdk.board.action.LinePatternAction;
import com.tencent.boardsdk.board.action.PageCtrlAction;
import com.tencent.boardsdk.board.action.PointAction;
import com.tencent.boardsdk.board.action.RectanglePatternAction;
import com.tencent.boardsdk.board.action.ReportAction;
import com.tencent.boardsdk.board.action.ShapeMoveAction;
import com.tencent.boardsdk.board.action.StartLineAction;
import com.tencent.boardsdk.board.action.TextAction;
import com.tencent.boardsdk.board.action.TextReportAction;
import com.tencent.boardsdk.board.action.UpdateBgAction;
import com.tencent.boardsdk.board.shape.Shape;
import com.tencent.boardsdk.board.report.BoardBgReport;
import com.tencent.boardsdk.board.report.BoardSwitchReport;
import com.tencent.boardsdk.board.report.CirclePatternReport;
import com.tencent.boardsdk.board.report.ClearDrawsReport;
import com.tencent.boardsdk.board.report.ClearReport;
import com.tencent.boardsdk.board.report.DisplayReport;
import com.tencent.boardsdk.board.report.DragReport;
import com.tencent.boardsdk.board.report.GlobalBgReport;
import com.tencent.boardsdk.board.report.ImageReport;
import com.tencent.boardsdk.board.report.LinePatternReport;
import com.tencent.boardsdk.board.report.LineReport;
import com.tencent.boardsdk.board.report.PointReport;
import com.tencent.boardsdk.board.report.RectanglePatternReport;
import com.tencent.boardsdk.board.report.ReportFactory;
import com.tencent.boardsdk.board.report.TextReport;
import com.tencent.boardsdk.common.log.Logger;
import com.tencent.boardsdk.common.reporter.ReportEvent;
import com.tencent.boardsdk.common.reporter.Reporter;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardEventBuilder {

  private static final String TAG = "WhiteboardEvent";

  /**
   * Used as the operator of line, rectangle and circle reports. initFromJson overwrites it with
   * the JSON value.
   */
  private String operator;

  /**
   * The one-argument constructor sets this to "#DEFAULT". Reports take their board id from the
   * manager's current whiteboard instead, so this value only reaches actions and JSON.
   */
  private String boardId;

  /**
   * Keeps insertion order, which buildReportData relies on for START/MOVE/END sequences.
   * getActions returns this same list object, so callers can change it directly.
   */
  private List<BaseAction> actions;
  /**
   * Static, so all builders share it. It is non-null only between a START and its END.
   */
  private static LineReport currentReport = null;
  private static int counter = 0;

  public WhiteboardEventBuilder(String operator) {
    this.operator = operator;
    this.boardId = "#DEFAULT";
    this.actions = new LinkedList<>();
  }

  public WhiteboardEventBuilder(String operator, String boardId) {
    this.operator = operator;
    this.boardId = boardId;
    this.actions = new LinkedList<>();
  }

  public String getOperator() {
    return operator;
  }

  public void addAction(BaseAction action) {
    actions.add(action);
  }

  public void setOperator(String operator) {
    this.operator = operator;
  }

  /**
   * Appends to the existing list rather than replacing it. If a JSONException is thrown partway
   * through the array, the actions parsed before it stay in the list. Entries whose "action" code
   * is unknown are skipped without a log.
   */
  public void initFromJson(JSONObject jsonData) throws JSONException {
    if (jsonData.has("operator") || jsonData.has("boardId")) {
      operator = jsonData.getString("operator");
      boardId = jsonData.getString("boardId");
      JSONArray jsonArray = jsonData.getJSONArray("actions");
      if (jsonArray == null) {
        Log.e(TAG, "no action array");
      } else {
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          BaseAction action = createActionFromJson(jsonObject);
          if (action != null) {
            // Set after fromJson has run, so the batch's operator and board id override any values
            // the entry itself carried.
            action.setOperator(operator);
            action.setBoardId(boardId);
            Log.i(TAG, "initFromJsonData: " + action.toString());
            actions.add(action);
          }
        }
      }
    }
  }

  public String getBoardId() {
    return boardId;
  }

  public void setBoardId(String boardId) {
    this.boardId = boardId;
  }

  public List<BaseAction> getActions() {
    return actions;
  }

  /**
   * Uses the same keys that initFromJson reads, so its output can be parsed back. Each action
   * serializes itself.
   */
  public JSONObject toJson() throws JSONException {

    JSONObject json = new JSONObject();
    json.put("boardId", boardId);
    json.put("operator", operator);
    JSONArray array = new JSONArray();
    for (BaseAction action : actions) {
      array.put(action.toJson());
    }
    json.put("actions", array);

    return json;
  }

  /**
   * Walks the whole list again on every call, so calling it twice produces duplicate reports and
   * sends the telemetry events twice.
   */
  public List<ClearReport> buildReports() {
    return buildReportData();
  }

  /**
   * Maps the integer "action" field to a concrete action class. Codes with no case, such as 4 or
   * 5, return null before fromJson runs. fromJson then fills the new action from the same JSON
   * object.
   */
  private BaseAction createActionFromJson(JSONObject jsonData) throws JSONException {
    BaseAction action = null;
    int type = jsonData.getInt("action");
    switch (type) {
      case 1:
        action = new StartLineAction();
        break;
      case 2:
        action = new EndLineAction();
        break;
      case 3:
        action = new DisplayLineAction();
        break;
      case 6:
        action = new TextReportAction();
        break;
      case 7:
        action = new ClearAction();
        break;
      case 8:
        action = new ClearGroupAction();
        break;
      case 9:
        action = new ShapeMoveAction();
        break;
      case 10:
        action = new DisplayAction();
        break;
      case 11:
        action = new UpdateBgAction();
        break;
      case 12:
        action = new CancelBgAction();
        break;
      case 13:
        action = new TextAction();
        break;
      case 101:
        action = new CirclePatternAction();
        break;
      case 102:
        action = new LinePatternAction();
        break;
      case 103:
        action = new RectanglePatternAction();
        break;
      case 201:
        action = new ImageAction();
        break;
      case 202:
        action = new AddFileAction();
        break;
      case 203:
        action = new BgColorAction();
        break;
      case 301:
        action = new DragAction();
        break;
      case 401:
        action = new PageCtrlAction();
        break;
      case 501:
        action = new ReportAction();
        break;
      default:
        return null;
    }
    action.fromJson(jsonData);
    return action;
  }

  /**
   * Reads the manager's clock at build time. Page-switch and background-colour reports use this,
   * while most other reports use the action's own time.
   */
  private long currentTimestamp() {
    return WhiteboardManager.getInstance().getTimestamp();
  }

  /**
   * The whiteboard id and user id are read from the manager for each action, so every report gets
   * the board that is current at build time.
   */
  private List<ClearReport> buildReportData() {
    List<ClearReport> reports = new LinkedList<>();
    for (BaseAction action : actions) {
      // MOVE actions are not logged here, because there is one per touch point and logging them
      // would flood the log.
      if (action.getType() != ActionType.MOVE) {
        Logger.i(TAG, "handleReportDataBuild->action: " + action.toString());
      }
      final String whiteboardId = WhiteboardManager.getInstance().getCurrentWhiteboardId();
      final String clientUserId = WhiteboardManager.getInstance().getConfig().getUserId();
      final long timeStamp = action.getTimestamp();
      switch (action.getType()) {
        case START:
          StartLineAction lineAction = (StartLineAction) action;
          // A START that arrives while a line is still open replaces that line, and the unfinished
          // line is dropped without a report. The action's time is passed both as the report time
          // and as its start time.
          currentReport = new LineReport(ClearReport.generateId(),
              lineAction.getTime(), whiteboardId, this.operator, lineAction.getTime(),
              lineAction.getColor(), lineAction.getWidth(), lineAction.getStyle(), false);
          // add first point
          currentReport.addPoint(new PointReport(lineAction.getTimestamp(),
              lineAction.getX(), lineAction.getY()));
          break;

        case MOVE:
          PointAction moveAction = (PointAction) action;
          // A MOVE with no open line is only logged. Each accepted MOVE moves the report's time
          // forward to that point's time.
          if (currentReport != null) {
            currentReport.addPoint(new PointReport(moveAction.getTimestamp(),
                moveAction.getX(), moveAction.getY()));
            currentReport.setTime(moveAction.getTime());
          } else {
            Log.w(TAG, "handleReportDataBuild->ignore unexpect MOVE action");
          }
          break;

        case END:
          PointAction endAction = (PointAction) action;
          if (currentReport != null) {
            currentReport.addPoint(new PointReport(endAction.getTimestamp(),
                endAction.getX(), endAction.getY()));
            currentReport.setTime(endAction.getTime());
            // This is the only place a line report is added. One START, any number of MOVEs and
            // one END give exactly one LineReport. Clearing the field makes later MOVEs be ignored
            // until the next START.
            reports.add(currentReport);
            currentReport = null;

            Reporter.getInstance()
                .report(new ReportEvent("add_line", 0)
                    .setBoardId(whiteboardId).setUserId(clientUserId)
                    .setTimestamp(timeStamp));

          } else {
            Log.w(TAG, "handleReportDataBuild->ignore unexpect END action");
          }
          break;

        case DISPLAY:
          DisplayReport displayReport = new DisplayReport();
          reports.add(displayReport.fromAction(action)
              .setBoardId(whiteboardId));

          Reporter.getInstance()
              .report(new ReportEvent("display_line", 0)
                  .setBoardId(whiteboardId).setUserId(clientUserId)
                  .setTimestamp(timeStamp));
          break;

        case DRAG:
          // Position and scale are cast to int, which drops the fraction: a scale of 1.75 is
          // reported as 1.
          DragAction dragAction = (DragAction) action;
          DragReport dragReport = new DragReport(ClearReport.generateId(), dragAction.getTime(),
              whiteboardId, (int) dragAction.getX(), (int) dragAction.getY(),
              (int) dragAction.getScale());
          reports.add(dragReport);
          break;
        case CLEAR:
          // Uses getActionTime rather than getTimestamp for the report time. The telemetry event
          // uses the timestamp.
          ClearReport clearReport = new ClearReport("clean", ClearReport.generateId(),
              action.getActionTime(), whiteboardId);
          reports.add(clearReport);

          Reporter.getInstance()
              .report(new ReportEvent("clean", 0)
                  .setBoardId(whiteboardId).setUserId(clientUserId)
                  .setTimestamp(timeStamp));
          break;
        // Clearing a group and clearing drawings both become a ClearDrawsReport. fromAction fills
        // in which drawings it covers.
        case CLEAR_GROUP_DRAW:
        case CLEAR_DRAW:
          ClearDrawsReport cdReport = new ClearDrawsReport(
              ClearReport.generateId(), action.getActionTime(), whiteboardId);
          cdReport.fromAction(action);
          reports.add(cdReport);

          Reporter.getInstance()
              .report(new ReportEvent("clean_draws", 0)
                  .setBoardId(whiteboardId).setUserId(clientUserId)
                  .setTimestamp(timeStamp));
          break;
        case LINE:
          LinePatternReport linePatternReport = new LinePatternReport();
          linePatternReport.fromAction(action);
          linePatternReport.setBoardId(whiteboardId);
          // The pattern reports take the builder's operator. TEXT reports take the action's own
          // operator, and shape reports take each shape's operator.
          linePatternReport.setOperator(operator);
          reports.add(linePatternReport);

          Reporter.getInstance()
              .report(new ReportEvent("add_pattern_line", 0)
                  .setBoardId(whiteboardId).setUserId(clientUserId)
                  .setTimestamp(timeStamp));
          break;
        case RECTANGLE:
          RectanglePatternReport rectPatternReport = new RectanglePatternReport();
          rectPatternReport.fromAction(action);
          rectPatternReport.setBoardId(whiteboardId);
          rectPatternReport.setOperator(operator);
          reports.add(rectPatternReport);

          Reporter.getInstance()
              .report(new ReportEvent("add_pattern_rectangle", 0)
                  .setBoardId(whiteboardId).setUserId(clientUserId)
                  .setTimestamp(timeStamp));
          break;
        case CIRCLE:
          CirclePatternReport cirlcePatternReport = new CirclePatternReport();
          cirlcePatternReport.fromAction(action);
          cirlcePatternReport.setBoardId(whiteboardId);
          cirlcePatternReport.setOperator(operator);
          reports.add(cirlcePatternReport);

          Reporter.getInstance()
              .report(new ReportEvent("add_pattern_circle", 0)
                  .setBoardId(whiteboardId).setUserId(clientUserId)
                  .setTimestamp(timeStamp));
          break;

        // Setting and cancelling a background share ImageReport. Their telemetry carries the image
        // URL instead of a user id.
        case UPDATE_BG:
        case CANCEL_BG:
          ImageReport imageReport = new ImageReport();
          imageReport.fromAction(action);
          imageReport.setBoardId(whiteboardId);
          reports.add(imageReport);

          Reporter.getInstance()
              .report(new ReportEvent("image", 0, whiteboardId, imageReport.toString())
                  .setBoardId(whiteboardId).setUrl(imageReport.getUrl()));
          break;
        case PAGE_CTRL:
          PageCtrlAction pageCtrlAction = (PageCtrlAction) action;
          // Every page action produces a switchBoard report. It carries both the action's
          // timestamp and the manager's current time.
          BoardSwitchReport switchReport = new BoardSwitchReport(
              "switchBoard", timeStamp, currentTimestamp(), whiteboardId);
          reports.add(switchReport);

          Reporter.getInstance()
              .report(new ReportEvent("switch_board", 0, whiteboardId, pageCtrlAction.toString())
                  .setBoardId(whiteboardId)
                  .setTargetBoardId(pageCtrlAction.getTargetBoardId())
                  .setUserId(clientUserId)
                  .setTimestamp(timeStamp));

          // A second report, deleteBoards, is added only when the action lists deleted boards. One
          // page action can therefore yield two reports.
          if (pageCtrlAction.getDeletedBoardIds().size() > 0) {
            BoardSwitchReport delReport = new BoardSwitchReport(
                "deleteBoards", timeStamp, currentTimestamp(), whiteboardId);
            delReport.getBoardIds().addAll(pageCtrlAction.getDeletedBoardIds());
            reports.add(delReport);
          }
          break;
        case SHAPE_MOVE:
          // Appends one report for each shape that ReportFactory supports.
          buildShapeReports(reports, whiteboardId, (ShapeMoveAction) action);
          break;
        case TEXT:
          TextReport report = new TextReport();
          report.fromAction(action);
          report.setBoardId(whiteboardId);
          report.setOperator(action.getOperator());
          reports.add(report);

          // The text size is sent as the telemetry value.
          int size = ((TextAction) action).getTextSize();
          Reporter.getInstance()
              .report(new ReportEvent("add_text", 0, report.toString(), "")
                  .setBoardId(whiteboardId)
                  .setValue(size));
          break;
        case BG_COLOR:
          BgColorAction bgColorAction = (BgColorAction) action;
          ClearReport bgColorReport = null;
          // A global colour gives a GlobalBgReport with no board id. Otherwise the BoardBgReport
          // uses the action's own board id, although the telemetry event is still tagged with the
          // current whiteboard.
          if (bgColorAction.isGlobal()) {
            bgColorReport = new GlobalBgReport(
                ClearReport.generateId(), currentTimestamp(),
                bgColorAction.getColor());

            Reporter.getInstance()
                .report(new ReportEvent("set_global_bg", 0)
                    .setBoardId(whiteboardId)
                    .setExtra(String.valueOf(bgColorAction.getColor()))
                    .setValue(bgColorAction.getColor()));

          } else {
            bgColorReport = new BoardBgReport(
                ClearReport.generateId(), currentTimestamp(),
                bgColorAction.getBoardId(),
                bgColorAction.getColor());

            Reporter.getInstance()
                .report(new ReportEvent("set_board_bg", 0)
                    .setBoardId(whiteboardId)
                    .setValue(bgColorAction.getColor()));
          }
          reports.add(bgColorReport);
          break;
        // Action types with no case here produce no report, only a warning.
        default:
          Log.w(TAG, "buildReportData:: not support action type: " + action.getType());
          break;
      }
    }
    return reports;
  }

  /**
   * ReportFactory returns null for shapes it has no report type for, and those shapes are skipped.
   * The board id comes from the caller, and the operator comes from each shape.
   */
  private void buildShapeReports(List<ClearReport> reports, String whiteboardId,
      ShapeMoveAction sm) {
    ClearReport report;
    for (Shape shape : sm.getShapes()) {
      report = ReportFactory.create(shape);
      if (report != null) {
        report.fromShape(shape).setBoardId(whiteboardId);
        report.setBoardId(whiteboardId);
        report.setOperator(shape.getOperator());
        reports.add(report);
      }
    }
  }
}
