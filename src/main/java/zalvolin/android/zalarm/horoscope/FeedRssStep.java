/*
 * Fetches each RSS feed listed in feedUrls and merges their messages into one list ordered by
 * FeedMessage.compareTo. It appends that list to changes.text as a section tagged "7:" that ends
 * in "||.||". Messages are joined with "|??|", and each gives its title, HTML-stripped description
 * and date text joined with "|+|". The list ends with "|!|", and a feed that fails to load is
 * logged and skipped so the others still contribute.
 */
package zalvolin.android.zalarm.horoscope;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.feed.FeedMessage;
import zalvolin.android.zalarm.feed.FeedReader;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.ToggleState;
import zalvolin.android.zalarm.utils.HttpLibrary;

public class FeedRssStep extends BaseStep {

    /**
     * Feed addresses joined by "|!|", for example "a|!|b"; an empty value means there are no
     * feeds.
     */
    public String feedUrls = "";

    public FeedRssStep(int type) {
        this.stepType = type;
    }

    /**
     * Splits on a literal separator without regex. The first pass counts separators to size the
     * array, adding a slot when text follows the last one, and the second pass fills it. "a|!|b"
     * gives {"a","b"}, "a|!|" gives {"a"}, "a|!||!|b" gives {"a","","b"}, and "" gives an empty
     * array.
     */
    private String[] splitBy(String source, String separator) {

        int si = 0;
        String sref = source;

        while(sref.indexOf(separator) >= 0) {
            sref = sref.substring(sref.indexOf(separator)+separator.length());
            si++;
        }

        String[] ret = new String[sref.length() > 0 ? si+1 : si];

        si = 0;

        while(source.indexOf(separator) >= 0) {
            ret[si] = source.substring(0, source.indexOf(separator));
            AppUtils.logDebug("WAD-Step", "TROVATO "+ret[si]);
            source = source.substring(source.indexOf(separator)+separator.length());
            si++;
        }

        if (source.length() > 0) {
            ret[si] = source;
        }

        return ret;
    }

    private String buildFeedText(Drawable drawable) {

        String combine = "";

        String[] urls = splitBy(feedUrls,  "|!|");

        // No urls, as from an empty feedUrls, returns "" without the trailing "|!|".
        if(urls.length > 0) {
            List<FeedMessage> newMessages = new ArrayList<FeedMessage>();

            for(int i = 0; i < urls.length; i++) {

                AppUtils.logDebug("WAD-Step", "ENTRATO CON URL "+urls[i]+" i "+i);

                // Empty pieces are skipped, and an interrupt stops further fetches; each check
                // clears the flag.
                if (urls[i] != null && urls[i].length() > 0 && !Thread.interrupted()) {

                    FeedReader facc = new FeedReader(urls[i]);

                    try {

                        List<FeedMessage> messages = facc.fetchMessages();

                        try {

                            AppUtils.logDebug("WAD-Step", "QUI CON MESSAGGI NUMERO "+messages.size());

                            // insert each message in order into the combined list
                            for(int j = 0; j < messages.size(); j++) {

                                boolean added = false;

                                // Insertion sort: a message goes before the first entry it
                                // compares lower than, otherwise at the end, so equal items keep
                                // their arrival order. A comparison that throws is reported and
                                // the scan moves on to the next entry.
                                for(int k = 0; k < newMessages.size() && !added && !Thread.interrupted(); k++) {
                                    try {
                                        if (messages.get(j).compareTo(newMessages.get(k)) < 0) {
                                            newMessages.add(k, messages.get(j));
                                            added = true;
                                        }
                                    } catch (Exception nParseDateExc) {
                                        CrashReporter.logException(nParseDateExc);
                                    }
                                }

                                if (!added) newMessages.add(messages.get(j));
                            }
                        } catch (Exception nParseExc) {
                            AppUtils.logError("WAD-Step", "eccezzione", nParseExc);
                            CrashReporter.logException(nParseExc);
                        }

                    } catch(Exception nteExc) {
                        AppUtils.logError("WAD-Step", "eccezzione", nteExc);
                    }
                }
            }

            for(int i = 0; i < newMessages.size(); i++) {

                if (i > 0) {
                    combine = combine + "|??|";
                }

                combine = combine + newMessages.get(i).getTitle()+"|+|"+HttpLibrary.stripHtml(newMessages.get(i).getDescription())+"|+|"+newMessages.get(i).getDateText();
            }

            combine = combine + "|!|";
        }

        return combine;
    }

    @Override
    public ToggleState execute(AlarmChanges changes) {

        AppUtils.logDebug("WAD-Step", "step processato StepFeedRss");

        ToggleState changeState = new ToggleState();

        try {

            changes.text = changes.text + "7:"+buildFeedText(ContextCompat.getDrawable(changes.mContext, R.drawable.transparent_dot))+"||.||";

        } catch (Exception e) {
            AppUtils.logError("WAD-Step", "eccezzione", e);
            CrashReporter.logException(e);
        }

        // Reports and clears any pending interrupt; the level is always 0.
        changeState.enabled = Thread.interrupted();
        changeState.level = 0;

        return changeState;
    }
}
