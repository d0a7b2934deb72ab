/*
 * Draws a date field's date and/or time part as text and turns key, pointer and traversal input
 * into focus, highlight and edit actions. refreshCachedValues formats the field's stored Date into
 * fDateString and fTimeString, which paint hands to the native painter. FIRE, or a pointer release
 * on the pressed part, opens the DateFieldEditor; adjustDate(Calendar) and adjustTime(Calendar)
 * write an edited value into the field and refresh the strings. The six flags are the shared
 * state: selected marks the part a pointer press began on, highlighted what is drawn as active,
 * and in-focus the part that key input acts on.
 */
package javax.microedition.lcdui;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class DateFieldPeer extends ItemPeer {

  static final int H_PADDING = 5;
  /**
   * Twice H_PADDING, that is 10.
   */
  static final int H_PADDING_TIMES_TWO = (2 * DateFieldPeer.H_PADDING);
  static final int H_BOX_PADDING = 0;
  static final int V_PADDING = 2, V_BOX_PADDING = 3;

  /**
   * Widths add H_BOX_PADDING, which is 0, to the editor's own widths, so the peer's boxes line up
   * with what DateFieldEditor uses.
   */
  static final int DATE_WIDTH = DateFieldPeer.H_BOX_PADDING + DateFieldEditor.DATE_WIDTH;
  static final int TIME_WIDTH = DateFieldPeer.H_BOX_PADDING + DateFieldEditor.TIME_WIDTH; 
  static final int BETWEEN_TIME_DATE = 6;
  /**
   * Date box, a gap of 6, then the time box; this is the minimum width in DATE_TIME mode.
   */
  static final int DATE_TIME_WIDTH = DateFieldPeer.DATE_WIDTH + DateFieldPeer.BETWEEN_TIME_DATE
                 + DateFieldPeer.TIME_WIDTH;
  /**
   * The time part starts after the date part plus the gap; isInTimeRegion uses it for DATE_TIME
   * hit testing.
   */
  static final int TIME_BOX_OFFSET = DateFieldPeer.DATE_WIDTH + DateFieldPeer.BETWEEN_TIME_DATE, 
                   TIME_TEXT_OFFSET = DateFieldPeer.TIME_BOX_OFFSET + DateFieldPeer.H_PADDING;
  /**
   * Default font height plus 2 * V_PADDING (4) plus V_BOX_PADDING (3); for a font height of 11
   * this gives 18. It is computed once, when the class loads.
   */
  static final int MIN_HEIGHT = Font.getDefaultFont().getHeightImpl() 
                                + (2 * DateFieldPeer.V_PADDING) 
                                + DateFieldPeer.V_BOX_PADDING;

  DateField fDateField; // parent of this peer
  /**
   * Created in the constructor and released in dispose(); it formats the strings and runs the
   * editing UI.
   */
  DateFieldEditor fDateFieldEditor;

  /**
   * Selected, highlighted and in-focus are kept separately for each part; pointer handlers drive
   * selection and highlight, while traverse and keyReleased use focus.
   */
  boolean fDateSelected = false, fTimeSelected = false,
          fDateHighlighted = false, fTimeHighlighted = false,
          fDateInFocus = false, fTimeInFocus = false;

  /*
    the following strings get recomputed to reflect external changes
    to the Date.
  */
  String fDateString, fTimeString;
  

  /**
   * The field is linked back to this peer before the editor is created, and the cached strings are
   * filled so that paint has text from the first draw.
   */
  DateFieldPeer(DateField pParent) {
    super(pParent);
    fDateField = pParent;
    fDateFieldEditor = new DateFieldEditor(pParent.getScreen().getDisplay(), pParent.getScreen(), this);
    fDateField.fPeer = this;

    fDateFieldEditor.create();
    refreshCachedValues();
  }

  /**
   * Also unlinks the field, so it no longer points at a peer whose editor is gone.
   */
  void dispose() {
    fDateFieldEditor.dispose();
    fDateField.fPeer = null;
  }

  /**
   * With no Date, anonCal stays null and the format methods return the placeholder strings. Only
   * the strings for the parts in the current input mode are rebuilt; in DATE mode, for example,
   * fTimeString keeps its earlier value.
   */
  void refreshCachedValues() {
    Calendar anonCal = null;

    if (fDateField.fDate != null) {
      anonCal = fDateField.getCalendar();
      anonCal.setTime(fDateField.fDate);
    }

    switch (fDateField.fInputMode) {
    case DateField.DATE:
      fDateString = formatDate(anonCal);
      break;
    case DateField.TIME:
      fTimeString = formatTime(anonCal);
      break;
    case DateField.DATE_TIME:
      fDateString = formatDate(anonCal);
      fTimeString = formatTime(anonCal);
      break;
    }
  }

  /**
   * Reformats from fDateField.fDate rather than from the argument, then repaints.
   */
  void setDate(Date pDate) {
    refreshCachedValues();
    repaint();
  }

  /**
   * A mode change alters the minimum width (see getMinContentWidth), so layout is invalidated
   * instead of merely repainted.
   */
  void updateInputMode() {
    refreshCachedValues();
    invalidate();
  }

  /**
   * An unset field starts editing from the current time; the field itself stays unset until an
   * edit is applied.
   */
  Date getDate() {
    return fDateField.fDate == null 
      ? new Date()
      : fDateField.fDate;
  }

  TimeZone getTimeZone() { return fDateField.fTimeZone; }

  protected void paint(Graphics pGraphics) {
    NativePainter.paintDateField(pGraphics, fDateString, fTimeString, 
                                 fDateHighlighted, fTimeHighlighted, 
                                 fHeight, fDateField.fInputMode);
  }

  private String formatDate(Calendar pCal) {
    if (pCal == null)
      return MsgDrawnCommon.getString("DateFieldPeer.DateString");
    else {
      pCal.setTime(fDateField.fDate);
      return fDateFieldEditor.formatDate(pCal);
    }
  }

  private String formatTime(Calendar pCal) {
    if (pCal == null)
      return MsgDrawnCommon.getString("DateFieldPeer.TimeString");
    else {
      pCal.setTime(fDateField.fDate);
      return fDateFieldEditor.formatTime(pCal);
    }
  }

  int getMinContentHeight() {
    return DateFieldPeer.MIN_HEIGHT;
  }

  /**
   * DATE_TIME and any other mode value fall into the widest case.
   */
  int getMinContentWidth() {
    switch (fDateField.fInputMode) {
    case DateField.DATE: return DateFieldPeer.DATE_WIDTH;
    case DateField.TIME: return DateFieldPeer.TIME_WIDTH;
    default: return DateFieldPeer.DATE_TIME_WIDTH;
    }
  }

  /**
   * Opens the date editor seeded with getDate(), the field's time zone and its label.
   */
  private void adjustDate() {
    fDateFieldEditor.editDate(getDate(), getTimeZone(), fDateField.getLabel());
  }

  private void adjustTime() {
    fDateFieldEditor.editTime(getDate(), getTimeZone(), fDateField.getLabel());
  }

  /**
   * Keeps the time of day of the current value and takes year, month and day from newCal. For
   * example, 14:30 on 5 March with newCal at 20 July 2001 gives 14:30 on 20 July 2001. The result
   * passes through the field's adjustDate before it is stored.
   */
  void adjustDate(Calendar newCal) {
    Calendar cal = fDateField.getCalendar();
    cal.setTime(getDate());
    cal.set(Calendar.DATE, 1);
    cal.set(Calendar.MONTH, Calendar.JANUARY);
    cal.set(Calendar.YEAR, 1976);
    cal.set(Calendar.YEAR, newCal.get(Calendar.YEAR));
    cal.set(Calendar.MONTH, newCal.get(Calendar.MONTH));
    cal.set(Calendar.DATE, newCal.get(Calendar.DATE));
    fDateField.updateDate(fDateField.adjustDate(cal.getTime()));
    refreshCachedValues();
  }

  /**
   * Takes hour and minute from newCal and keeps everything else, including seconds. For example, 5
   * March 09:15:40 with newCal at 18:05 gives 5 March 18:05:40.
   */
  void adjustTime(Calendar newCal) {
    Calendar cal = fDateField.getCalendar();
    cal.setTime(getDate());
    cal.set(Calendar.MINUTE, newCal.get(Calendar.MINUTE));
    cal.set(Calendar.HOUR_OF_DAY, newCal.get(Calendar.HOUR_OF_DAY));
    // A TIME-only field is pinned to 1 January 1970 in the calendar's zone, so values differ only
    // in time of day.
    if (fDateField.fInputMode == DateField.TIME) {
      cal.set(Calendar.DATE, 1);
      cal.set(Calendar.MONTH, Calendar.JANUARY);
      cal.set(Calendar.YEAR, 1970);
    }

    fDateField.updateDate(fDateField.adjustDate(cal.getTime()));
    refreshCachedValues();
  }

  /**
   * FIRE on key release opens the editor for whichever part has key focus; date focus wins if both
   * flags are set.
   */
  void keyReleased(int keyCode) {
    if (CanvasPeer.getGameAction(keyCode) == Canvas.FIRE) {
      if (fDateInFocus) {
        adjustDate();
        repaint();

      } else if (fTimeInFocus) {
        adjustTime();
        repaint();
      }
    }
  }

  /**
   * True only in modes that show a date, for points in the date box from x 0 and within the item
   * height.
   */
  boolean isInDateRegion(int pX, int pY) {
    if ((fDateField.fInputMode != DateField.TIME)
        && (pX >= 0) && (pX < DateFieldPeer.DATE_WIDTH)
        && (pY >= 0) && (pY < fHeight))
      return true;
    else
      return false;
  }

  /**
   * In TIME mode the time box starts at x 0. In DATE_TIME it runs from TIME_BOX_OFFSET to the item
   * width, so the gap between the boxes belongs to neither part.
   */
  boolean isInTimeRegion(int pX, int pY) {
    if ((pY < 0) || (pY >= fHeight) || (fDateField.fInputMode == DateField.DATE))
      return false;

    if (fDateField.fInputMode == DateField.TIME) {

      if ((pX >= 0) && (pX < DateFieldPeer.TIME_WIDTH))
        return true;
      else
        return false;

    } else if ((pX >= DateFieldPeer.TIME_BOX_OFFSET) 
        && (pX < fWidth))
      return true;
    else
      return false;
  }

  /**
   * Both selections are recomputed on every press; a press on a part moves the focus to it.
   */
  void pointerPressed(int pX, int pY) {
    fDateHighlighted = fDateSelected = isInDateRegion(pX, pY);
    fTimeHighlighted = fTimeSelected = isInTimeRegion(pX, pY);

    // A press outside both parts clears selection and highlight but keeps the previous key focus.
    if (fDateSelected || fTimeSelected) {
      fDateInFocus = fDateSelected;
      fTimeInFocus = fTimeSelected;
    }

    repaint();
  }

  /**
   * Tracks whether a drag that began on a part is still over it and redraws only when that
   * changes. Dragging out of the date box turns its highlight off, and dragging back turns it on.
   * A drag that began outside both parts is ignored.
   */
  void pointerDragged(int pX, int pY) {
    boolean isInRegion;

    if (!fDateSelected && !fTimeSelected)
      return;

    if (fDateSelected) {
      isInRegion = isInDateRegion(pX, pY);
      if (fDateHighlighted && isInRegion)
        return;
      if (!fDateHighlighted && !isInRegion)
        return;

      fDateHighlighted = isInRegion;

    } else if (fTimeSelected) {
      isInRegion = isInTimeRegion(pX, pY);
      if (fTimeHighlighted && isInRegion)
        return;
      if (!fTimeHighlighted && !isInRegion)
        return;

      fTimeHighlighted = isInRegion;
    }

    repaint();
  }

  /**
   * Edits only when the release lands on the part where the press began. Selection flags stay set
   * until the next press or traverseOut.
   */
  void pointerReleased(int pX, int pY) {
    if (fDateSelected && isInDateRegion(pX, pY))
      adjustDate();
    else if (fTimeSelected && isInTimeRegion(pX, pY))
      adjustTime();
    repaint();
  }

  /**
   * Reports the whole viewport as the visible area. On entry, UP or LEFT lands on the time part
   * when there is one, and RIGHT or DOWN on the date part when there is one. Inside the item, LEFT
   * and RIGHT move between the parts of a DATE_TIME field; otherwise they return false so that
   * traversal can leave.
   */
  boolean traverse(int pDir, int pViewportWidth, int pViewportHeight, int[] pVisRect_inout, int x, int y) {
    pVisRect_inout[0] = 0;
    pVisRect_inout[1] = 0;
    pVisRect_inout[2] = pViewportWidth;
    pVisRect_inout[3] = pViewportHeight;

    if (!hasFocus()) {
      switch (pDir) {
      case Canvas.UP:
      case Canvas.LEFT:
        if ((fDateField.fInputMode == DateField.TIME)
            || (fDateField.fInputMode == DateField.DATE_TIME)) {
          fTimeInFocus = true;
          fTimeHighlighted = true;
          fTimeSelected = false;
        } else {
          fDateInFocus = true;
          fDateHighlighted = true;
          fDateSelected = false;
        }
        repaint();
        return true;

      case Canvas.RIGHT:
      case Canvas.DOWN:
        if ((fDateField.fInputMode == DateField.DATE)
            || (fDateField.fInputMode == DateField.DATE_TIME)) {
          fDateInFocus = true;
          fDateHighlighted = true;
          fDateSelected = false;
        } else {
          fTimeInFocus = true;
          fTimeHighlighted = true;
          fTimeSelected = false;
        }
        repaint();
        return true;
      }
    }

    // Other directions, including any that fall through on entry, return true and keep focus here.
    switch (pDir) {
    case Canvas.RIGHT:
      if ((fDateField.fInputMode == DateField.DATE_TIME)
          && fDateInFocus) {
        fDateInFocus = false;
        fDateHighlighted = false;
        fTimeInFocus = true;
        fTimeHighlighted = true;
        repaint();
        return true;
      }
      return false;

    case Canvas.LEFT:
      if ((fDateField.fInputMode == DateField.DATE_TIME)
          && fTimeInFocus) {
        fDateInFocus = true;
        fDateHighlighted = true;
        fTimeInFocus = false;
        fTimeHighlighted = false;
        repaint();
        return true;
      }
      return false;

    // vertical traversal leaves the item
    case Canvas.UP:
    case Canvas.DOWN:
      return false;

    default:
      return true;
    }
  }

  /**
   * Clears every flag, so after focus leaves neither part is drawn highlighted or acts on keys.
   */
  void traverseOut() {
    fTimeSelected = false;
    fTimeHighlighted = false;
    fTimeInFocus = false;
    fDateInFocus = false;
    fDateSelected = false;
    fDateHighlighted = false;
    repaint();

  }
}
