/*
 * Pairs a JsonResult with a CalendarItem. JsonResult starts as a new instance, while calendarItem
 * starts null until setCalendarItem runs.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.CalendarItem;

public class JsonResultForCalendarItem {
    public JsonResult JsonResult = new JsonResult();
    public CalendarItem calendarItem;

    public JsonResult getJsonResult() {
        return JsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        JsonResult = jsonResult;
    }

    public CalendarItem getCalendarItem() {
        return calendarItem;
    }

    public void setCalendarItem(CalendarItem calendarItem) {
        this.calendarItem = calendarItem;
    }
}
