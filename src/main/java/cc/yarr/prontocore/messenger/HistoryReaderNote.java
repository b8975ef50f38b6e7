/*
 * Immutable history entry holding the text, the direction and a Date parsed from a UTC timestamp
 * string.
 */
package cc.yarr.prontocore.messenger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressWarnings({"unused", "NonJavaFileName"})
public class HistoryReaderNote {
    private final String text;
    private final boolean isFromMe;
    private final Date date;

    // Declares ParseException but catches it itself, so an unparsable date string never makes
    // construction fail.
    private HistoryReaderNote(String text, boolean isFromMe, String date) throws ParseException {
        this.text = text;
        this.isFromMe = isFromMe;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed_date;
        try {
            parsed_date = sdf.parse(date);
        } catch (ParseException ignored) {
            // Falls back to the time of construction, so a note always has a date even when its
            // timestamp is unreadable.
            parsed_date = new Date();
        }
        this.date = parsed_date;
    }

    public String getText() {
        return text;
    }

    public boolean getFromMe() {
        return isFromMe;
    }

    public Date getDate() {
        return date;
    }
}
