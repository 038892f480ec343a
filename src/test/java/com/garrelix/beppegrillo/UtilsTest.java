/*
 * Checks the helper rules the feed screens depend on. DateValidator and TimeValidator must accept
 * only real calendar dates and clock times. XMLParser must fetch a served document, parse it and
 * read element text, and it must give empty or null results on bad input instead of throwing. The
 * Helvetica views must replace the default typeface, and Utils.isNetworkAvailable must follow
 * Robolectric's ConnectivityManager shadow, with an offline start ending in an alert and no
 * request.
 */
package com.garrelix.beppegrillo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.garrelix.beppegrillo.utils.DateValidator;
import com.garrelix.beppegrillo.utils.TimeValidator;
import com.garrelix.beppegrillo.utils.Utils;
import com.garrelix.beppegrillo.utils.XMLParser;
import com.garrelix.beppegrillo.views.HelveticaButton;
import com.garrelix.beppegrillo.views.HelveticaEditText;
import com.garrelix.beppegrillo.views.HelveticaRadioButton;
import com.garrelix.beppegrillo.views.HelveticaTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/**
 * The rules the feeds rest on: date and time validation, the feed parser and the network check.
 */
public class UtilsTest extends AppTestBase {

    @Test
    public void datesAndTimesAreValidatedAsRealCalendarValues() {
        // Dates are day, month and year separated by spaces, and zero padding is not required. 29
        // 2 2016 passes because 2016 is a leap year while 29 2 2014 fails, 31 4 fails because
        // April has 30 days, and month 13 or free text is rejected.
        DateValidator dates = new DateValidator();
        assertTrue(dates.validateDate("5 3 2014"));
        assertTrue(dates.validateDate("31 12 1999"));
        assertTrue(dates.validateDate("29 2 2016"));
        assertFalse(dates.validateDate("29 2 2014"));
        assertFalse(dates.validateDate("31 4 2014"));
        assertFalse(dates.validateDate("5 13 2014"));
        assertFalse(dates.validateDate("post: Nuovo La"));

        // Times need all three fields, with hours 00 to 23 and minutes up to 59, so 24:00:00,
        // 10:60:00 and the two-field 10:15 all fail.
        TimeValidator times = new TimeValidator();
        assertTrue(times.validateTime("00:00:00"));
        assertTrue(times.validateTime("23:59:59"));
        assertFalse(times.validateTime("24:00:00"));
        assertFalse(times.validateTime("10:60:00"));
        assertFalse(times.validateTime("10:15"));
    }

    @Test
    public void theParserReadsAServedFeed() {
        // The description is CDATA, so its tags must come back verbatim as text rather than as
        // child elements.
        serve("/feed.xml", "application/rss+xml", "<rss><channel><item><title>Plain</title>"
                + "<description><![CDATA[<p>Marked <b>up</b></p>]]></description></item></channel></rss>");
        serve("/page.html", "text/html", "<html><body><p>not a feed");
        XMLParser parser = new XMLParser();

        // getXmlFromUrl returns the response body as a string and getDomElement parses it; the
        // first item holds both the plain and the CDATA values under test.
        Element item = (Element) parser.getDomElement(parser.getXmlFromUrl("http://www.myblog.example/feed.xml"))
                .getElementsByTagName("item").item(0);
        assertEquals("Plain", parser.getValue(item, "title"));
        assertEquals("<p>Marked <b>up</b></p>", parser.getValue(item, "description"));
        // A tag the item lacks reads as an empty string, not null.
        assertEquals("", parser.getValue(item, "pubDate"));
        // The unclosed HTML page cannot be parsed as XML, so getDomElement must give null rather
        // than throw.
        assertNull(parser.getDomElement(parser.getXmlFromUrl("http://www.myblog.example/page.html")));
        // A host under the reserved .invalid domain never resolves, and the failed fetch must come
        // back as an empty string, not an exception.
        assertEquals("", parser.getXmlFromUrl("http://unknown.host.invalid/feed.xml"));
    }

    @Test
    public void theHelveticaViewsUseTheFontFromTheAssets() {
        Context context = RuntimeEnvironment.getApplication();
        TextView[] views = {new HelveticaTextView(context), new HelveticaButton(context),
                new HelveticaEditText(context), new HelveticaRadioButton(context)};
        for (TextView view : views) {
            // Each view must already have swapped out the default typeface by the time its
            // constructor returns.
            assertNotEquals(Typeface.DEFAULT, view.getTypeface());
        }
    }

    @Test
    public void withoutANetworkTheAppStillOpensTheBlogAndSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Utils.isNetworkAvailable(context));
        // Robolectric reports an active network by default, and clearing the shadow's active
        // network info is what makes the check fail.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Utils.isNetworkAvailable(context));

        // An offline start must still raise the internet alert and must send no request at all,
        // which the empty request log confirms.
        startApp();
        CommentSocialTest.waitForAlert(context.getString(R.string.alert_internet));
        assertTrue(requests.isEmpty());
    }
}
