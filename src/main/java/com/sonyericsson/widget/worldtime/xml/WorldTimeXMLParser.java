/*
 * Reads time zone entries from a compiled XML resource into the caller's vector, through one
 * shared parser object. Each timezone start tag begins a new entry whose id comes from the tag's
 * id attribute. Text events set that entry's name, and the matching end tag appends the entry to
 * the vector.
 */
package com.sonyericsson.widget.worldtime.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.sonyericsson.widget.worldtime.WorldTimeTimeZone;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorldTimeXMLParser {

    private static final String TAG_TIMEZONE = "timezone"; //$NON-NLS-1$
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static WorldTimeXMLParser instance = new WorldTimeXMLParser();

    private WorldTimeXMLParser() {
        // nothing
    }

    /**
     * @return the singleton instance
     */
    public static WorldTimeXMLParser get() {
        return instance;
    }
    
    /**
     * Gathers the timezones from a file.
     * @param file should be a XmlPullparser object connected to a file containing timezones
     * @param timezones a vector to gather the timezones into
     */
    public void getTimeZonesFromAnXML(Context context, XmlResourceParser file,
            Vector<WorldTimeTimeZone> timezones) {

        int eventType;
        String tagname = ""; //$NON-NLS-1$
        try {
            // Moves past the parser's starting position so that the loop begins on the first real
            // event.
            file.next();
            eventType = file.getEventType();
            // Placeholder so that a text event before any timezone tag has an object to write to.
            WorldTimeTimeZone timeZoneBeingParsed = new WorldTimeTimeZone();
            
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.START_TAG) {
                    tagname = file.getName();
                    if (tagname.equals(TAG_TIMEZONE)) {
                        timeZoneBeingParsed = new WorldTimeTimeZone();
                        timeZoneBeingParsed.setTimeZone(file.getIdAttribute());
                    }

                } else if (eventType == XmlPullParser.END_TAG) {

                    String temp = file.getName();
                    if (temp.equals(TAG_TIMEZONE)) {
                        timezones.add(timeZoneBeingParsed);
                    }

                } else if (eventType == XmlPullParser.TEXT) {
                    String value = file.getText();
                    
                     // Every text event overwrites the name of the most recent entry, so if there
                     // are several, the last one wins. Text after an end tag still reaches the
                     // entry already in the vector, since the vector holds the same object.
                     timeZoneBeingParsed.setTimeZoneName(value);
                }
                eventType = file.next();
            }
        } catch (XmlPullParserException e1) {
            // A parse or read error ends the loop. Entries added before it stay in the vector, and
            // nothing is thrown to the caller.
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
