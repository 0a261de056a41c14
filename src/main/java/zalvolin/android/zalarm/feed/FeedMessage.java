package zalvolin.android.zalarm.feed;

import java.util.Date;

/**
 * One item of an RSS or Atom feed. Items compare by date, newest first; an item without a
 * readable date comes after every dated one.
 */
public class FeedMessage implements Comparable<FeedMessage> {

    String title = "";
    String description = "";
    String dateText = "";
    Date date;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDateText() {
        return dateText;
    }

    @Override
    public int compareTo(FeedMessage other) {
        // Undated items sort after dated ones and tie with each other.
        if (date == null) {
            return other.date == null ? 0 : 1;
        }
        if (other.date == null) {
            return -1;
        }
        // Arguments reversed so later dates come first: a 2 PM item sorts before a 1 PM one.
        return other.date.compareTo(date);
    }
}
